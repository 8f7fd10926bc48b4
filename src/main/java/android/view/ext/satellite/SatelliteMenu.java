/*
 * Builds a bottom-left menu button that fans its item images out on an arc and pulls them back.
 * Each item is positioned by left and bottom margins on a circle of radius mSatelliteDistance
 * around the main image's corner, and its place is recomputed every time an item is added. mOpen
 * gates open and close, so a repeated call does nothing. Open slides every item from the main
 * image's corner to its place, and close slides it back and then hides it. Both call the toggle
 * listener first and the status listener second. An item click plays a short animation, reports
 * the item's id and, when closeOnClick is set, closes the menu.
 */
package android.view.ext.satellite;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brilerix.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 卫星菜单: a main image in the bottom-left corner. A click on it fans the items out on an arc
 * above and right of it, a second click pulls them back. Attributes come from
 * styleable SatelliteMenu.
 */
public class SatelliteMenu extends FrameLayout {
	private static final String TAG = "SatelliteMenu";
	/**
	 * Length in milliseconds of each item's slide, used both for opening and for closing; the
	 * expandDuration attribute overrides it.
	 */
	private static final int DEFAULT_EXPAND_DURATION = 400;
	private static final float DEFAULT_TOTAL_SPACING_DEGREE = 90f;
	/**
	 * Converted to pixels with the screen density when no satelliteDistance attribute is given;
	 * for example, density 2 gives a radius of 220 px.
	 */
	private static final int DEFAULT_SATELLITE_DISTANCE_DP = 110;

	public interface MenuStatusListener {
		void menuOpen();

		void menuClosed();
	}

	public interface SateliteClickedListener {
		void eventOccured(int id);
	}

	private ImageView mMainImage;
	private List<ImageView> mItemViews = new ArrayList<ImageView>();
	private boolean mOpen = false;

	private int mExpandDuration;
	private boolean mCloseOnClick;
	private float mTotalSpacingDegree;
	private int mSatelliteDistance;

	private MenuStatusListener mMenuStatusListener;
	/**
	 * Called before mMenuStatusListener in both open and close.
	 */
	private MenuStatusListener mToggleListener;
	private SateliteClickedListener mItemClickedListener;

	// Spreads the items evenly from 0 (right) to the total spacing (90 = straight up)
	private IDegreeProvider mDegreeProvider = new IDegreeProvider() {
		@Override
		public float[] getDegrees(int count, float totalDegrees) {
			// Example: count 3 with 90 degrees gives 0, 45 and 90; a single item goes to 45, which
			// also avoids dividing by count - 1 = 0.
			float[] degrees = new float[count];
			for (int i = 0; i < count; i++) {
				degrees[i] = count == 1 ? totalDegrees / 2 : totalDegrees * i / (count - 1);
			}
			return degrees;
		}
	};

	public SatelliteMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SatelliteMenu);
		mExpandDuration = a.getInt(R.styleable.SatelliteMenu_expandDuration, DEFAULT_EXPAND_DURATION);
		mCloseOnClick = a.getBoolean(R.styleable.SatelliteMenu_closeOnClick, true);
		mTotalSpacingDegree = a.getFloat(R.styleable.SatelliteMenu_totalSpacingDegree, DEFAULT_TOTAL_SPACING_DEGREE);
		mSatelliteDistance = a.getDimensionPixelSize(R.styleable.SatelliteMenu_satelliteDistance,
				(int) (DEFAULT_SATELLITE_DISTANCE_DP * getResources().getDisplayMetrics().density));
		int mainImage = a.getResourceId(R.styleable.SatelliteMenu_mainImage, R.drawable.dada_logo);
		// Every attribute has been read by this point, so the array is released before any view is
		// built.
		a.recycle();

		mMainImage = new ImageView(context);
		mMainImage.setImageResource(mainImage);
		addView(mMainImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.LEFT));
		mMainImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOpen) {
					close();
				} else {
					open();
				}
			}
		});
	}

	public void setMenuStatusListener(MenuStatusListener listener) {
		mMenuStatusListener = listener;
	}

	/** A second open/close listener, kept apart from the one the screens set. */
	public void setOnToggleListener(MenuStatusListener listener) {
		mToggleListener = listener;
	}

	public void setOnItemClickedListener(SateliteClickedListener listener) {
		mItemClickedListener = listener;
	}

	/**
	 * Adds one item; its view is placed again for every item added, so all stay evenly spread.
	 */
	public void addItem(final int id, int imgResId) {
		final ImageView item = new ImageView(getContext());
		item.setImageResource(imgResId);
		// An item added while the menu is open shows at once; otherwise it stays hidden until the
		// next open.
		item.setVisibility(mOpen ? View.VISIBLE : View.INVISIBLE);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.sat_item_anim_click));
				if (mItemClickedListener != null) {
					mItemClickedListener.eventOccured(id);
				}
				if (mCloseOnClick) {
					close();
				}
			}
		});
		mItemViews.add(item);
		// Items sit under the main image so that it stays on top
		addView(item, getChildCount() - 1);

		// Example with a radius of 220 px and two items: the angles are 0 and 90, so the first
		// item gets left 220 and bottom 0, and the second gets left 0 (cos 90 rounds to 0) and
		// bottom 220.
		float[] degrees = mDegreeProvider.getDegrees(mItemViews.size(), mTotalSpacingDegree);
		for (int i = 0; i < mItemViews.size(); i++) {
			double radian = Math.toRadians(degrees[i]);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.BOTTOM | Gravity.LEFT);
			lp.leftMargin = (int) Math.round(mSatelliteDistance * Math.cos(radian));
			lp.bottomMargin = (int) Math.round(mSatelliteDistance * Math.sin(radian));
			mItemViews.get(i).setLayoutParams(lp);
		}
	}

	public void open() {
		if (mOpen) {
			return;
		}
		mOpen = true;
		// Fill-after keeps the main image at the rotation where the animation ends, until close
		// starts the opposite rotation.
		mMainImage.startAnimation(loadMainAnimation(R.anim.sat_main_rotate_left));
		Interpolator interpolator = AnimationUtils.loadInterpolator(getContext(),
				R.anim.sat_item_overshoot_interpolator);
		for (ImageView item : mItemViews) {
			LayoutParams lp = (LayoutParams) item.getLayoutParams();
			// Fly out from the main image to the item's own place
			item.setTranslationX(-lp.leftMargin);
			item.setTranslationY(lp.bottomMargin);
			// A positive Y translation moves the view down, so these two offsets put the item
			// exactly on the main image's corner before it becomes visible.
			item.setVisibility(View.VISIBLE);
			item.animate().translationX(0).translationY(0).setDuration(mExpandDuration)
					.setInterpolator(interpolator);
		}
		if (mToggleListener != null) {
			mToggleListener.menuOpen();
		}
		if (mMenuStatusListener != null) {
			mMenuStatusListener.menuOpen();
		}
	}

	public void close() {
		if (!mOpen) {
			return;
		}
		mOpen = false;
		mMainImage.startAnimation(loadMainAnimation(R.anim.sat_main_rotate_right));
		Interpolator interpolator = AnimationUtils.loadInterpolator(getContext(),
				R.anim.sat_item_anticipate_interpolator);
		for (final ImageView item : mItemViews) {
			LayoutParams lp = (LayoutParams) item.getLayoutParams();
			// The offsets are the same as the starting point in open, so each item travels back
			// onto the main image.
			item.animate().translationX(-lp.leftMargin).translationY(lp.bottomMargin)
					.setDuration(mExpandDuration).setInterpolator(interpolator)
					.withEndAction(new Runnable() {
						@Override
						public void run() {
							// Reopened meanwhile: the open animation has taken over
							if (!mOpen) {
								item.setVisibility(View.INVISIBLE);
							}
						}
					});
		}
		if (mToggleListener != null) {
			mToggleListener.menuClosed();
		}
		if (mMenuStatusListener != null) {
			mMenuStatusListener.menuClosed();
		}
	}

	private Animation loadMainAnimation(int animId) {
		Animation anim = AnimationUtils.loadAnimation(getContext(), animId);
		// Without fill-after, the main image would snap back to its unrotated state as soon as the
		// animation ends.
		anim.setFillAfter(true);
		return anim;
	}
}
