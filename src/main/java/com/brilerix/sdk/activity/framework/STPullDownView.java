package com.brilerix.sdk.activity.framework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Holds a list. Pulling down while the list is at its top (or up while at its bottom) drags the
 * content and shows the hint above (below) it; letting go far enough asks for more data.
 */
public class STPullDownView extends FrameLayout {
	private static final String TAG = "STPullDownView";
	private static final int LOAD_DISTANCE_DP = 50;

	public interface OnTopLoadDataListener {
		void onTopLoadData();
	}

	public interface OnBottomLoadListener {
		void onBottomLoadData();
	}

	public interface IsAtTopCallBack {
		boolean isAtTop();
	}

	public interface IsAtBottomCallBack {
		boolean isAtBottom();
	}

	private OnTopLoadDataListener mTopLoadListener;
	private OnBottomLoadListener mBottomLoadListener;
	private IsAtTopCallBack mAtTopCallBack;
	private IsAtBottomCallBack mAtBottomCallBack;
	private boolean mTopViewVisible = false;
	private boolean mBottomViewVisible = false;
	/** Everything is loaded at the bottom, so pulling up loads nothing. */
	private boolean mIsBottomShowAll = false;

	private TextView mTopView, mBottomView;
	private int mTouchSlop;
	private int mLoadDistance;
	private float mDownY;
	/** 1: pulling down at the top, -1: pulling up at the bottom, 0: not pulling. */
	private int mPullDirection = 0;

	public STPullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLoadDistance = (int) (LOAD_DISTANCE_DP * getResources().getDisplayMetrics().density);
		// The hints sit just outside the view and come in with the drag
		mTopView = createHint(context, Gravity.TOP);
		mBottomView = createHint(context, Gravity.BOTTOM);
	}

	private TextView createHint(Context context, int gravity) {
		TextView hint = new TextView(context);
		hint.setText("Loading...");
		hint.setGravity(Gravity.CENTER);
		hint.setVisibility(View.GONE);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mLoadDistance, gravity);
		if (gravity == Gravity.TOP) {
			lp.topMargin = -mLoadDistance;
		} else {
			lp.bottomMargin = -mLoadDistance;
		}
		addView(hint, lp);
		return hint;
	}

	public void setOnTopLoadDataListener(OnTopLoadDataListener listener) {
		mTopLoadListener = listener;
	}

	public void setOnBottomLoadDataListener(OnBottomLoadListener listener) {
		mBottomLoadListener = listener;
	}

	public void setAtTopCallBack(IsAtTopCallBack callBack) {
		mAtTopCallBack = callBack;
	}

	public void setAtBottomCallBack(IsAtBottomCallBack callBack) {
		mAtBottomCallBack = callBack;
	}

	public void setTopViewVisible(boolean visible) {
		mTopViewVisible = visible;
		mTopView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setBottomViewVisible(boolean visible) {
		mBottomViewVisible = visible;
		mBottomView.setVisibility(visible && !mIsBottomShowAll ? View.VISIBLE : View.GONE);
	}

	public void setIsBottomShowAll(boolean showAll) {
		mIsBottomShowAll = showAll;
		mBottomView.setVisibility(mBottomViewVisible && !showAll ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPullDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && mTopViewVisible && mAtTopCallBack != null && mAtTopCallBack.isAtTop()) {
				mPullDirection = 1;
			} else if (dy < -mTouchSlop && mBottomViewVisible && !mIsBottomShowAll
					&& mAtBottomCallBack != null && mAtBottomCallBack.isAtBottom()) {
				mPullDirection = -1;
			}
			break;
		}
		return mPullDirection != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPullDirection == 0) {
			return super.onTouchEvent(ev);
		}
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// The content follows the finger at half its speed
			if (mPullDirection == 1) {
				scrollTo(0, -(int) Math.max(0, dy) / 2);
			} else {
				scrollTo(0, (int) Math.max(0, -dy) / 2);
			}
			break;
		case MotionEvent.ACTION_UP:
			boolean load = Math.abs(getScrollY()) >= mLoadDistance;
			int direction = mPullDirection;
			scrollTo(0, 0);
			mPullDirection = 0;
			if (load && direction == 1 && mTopLoadListener != null) {
				mTopLoadListener.onTopLoadData();
			} else if (load && direction == -1 && mBottomLoadListener != null) {
				mBottomLoadListener.onBottomLoadData();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			scrollTo(0, 0);
			mPullDirection = 0;
			break;
		}
		return true;
	}
}
