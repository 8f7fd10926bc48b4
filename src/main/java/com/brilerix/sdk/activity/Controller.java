/*
 * Wraps an Activity's title bar. The constructor looks up each title view once, and the methods
 * then set text, icons, listeners and visibility on them. The plain title and the content row of
 * two buttons replace each other: setTitle hides the row and shows the title, while each
 * setContent* method hides the title. Most setters skip views the layout lacks, but setTitle and
 * the setContent* methods use their views directly, so they need a layout that contains them.
 */
package com.brilerix.sdk.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilerix.sdk.R;

 class Controller {
	private final Activity activity;
	// title
	private Button mTitleLeftBt = null;
	private Button mTitleRightBt = null;
	private RelativeLayout leftRL = null;
	private TextView leftText = null;
	private TextView title = null;// 页面标题
	private LinearLayout titleContentLl = null;// 页面显示部分
	private TextView rightTV = null;
	private ImageView rightIV = null;
	private LinearLayout rightLl = null;
	private RelativeLayout titlebar = null;// 页面的标题（整体）


	/**
	 * The views are found by id here, so the Activity's content view must already be set;
	 * otherwise every lookup returns null.
	 */
	public Controller(Activity activity) {
		this.activity = activity;

		mTitleLeftBt = (Button) activity.findViewById(R.id.download_bt);
		mTitleRightBt = (Button) activity.findViewById(R.id.city_bt);
		titleContentLl = (LinearLayout) activity.findViewById(R.id.title_content_ll);
		titlebar = (RelativeLayout) activity.findViewById(R.id.top_ll);
		leftRL = (RelativeLayout) activity.findViewById(R.id.title_back_rl);
		leftText = (TextView) activity.findViewById(R.id.title_back_tv);
		title = (TextView) activity.findViewById(R.id.title_content_tv);
		rightTV = (TextView) activity.findViewById(R.id.title_right_tv);
		rightIV = (ImageView) activity.findViewById(R.id.title_right_iv);
		rightLl = (LinearLayout) activity.findViewById(R.id.title_right_ll);
	}

	/**
	 * 返回主页面
	 */
	public void setToTop(View.OnClickListener listener) {
		if (title != null) {
			title.setOnClickListener(listener);
		}
	}

	/**
	 * A GestureDetector is created once per call. onTouch returns that detector's result, so the
	 * touch event is consumed only when the detector handles it.
	 */
	public void setTitleClickAction(final GestureDetector.SimpleOnGestureListener listener) {
		if (title != null && listener != null) {
			title.setClickable(true);
			title.setEnabled(true);
			title.setOnTouchListener(new View.OnTouchListener() {
				private GestureDetector gestureDetector = new GestureDetector(activity, listener);

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return gestureDetector.onTouchEvent(event);
				}
			});
		}
	}

	/**
	 * @category TITLE 取消页面标题左边的按钮
	 */
	public void hideTitleLeft() {
		if (leftRL != null) {
			leftRL.setVisibility(View.GONE);
		}
	}

	/**
	 * @category TITLE 设置页面标题左边的按钮文字
	 */
	public View setTitleLeftText(Object msgType) {

		// Returns the clickable container leftRL rather than the text view, or null when the
		// layout has no left text.
		View tv_back = null;

		if (leftText == null) {
			return null;
		}

		leftRL.setVisibility(View.VISIBLE);

		// msgType must be a String or an Integer string-resource id; any other type fails the
		// Integer cast.
		if (msgType instanceof String) {
			leftText.setText((String) msgType);
		} else {
			leftText.setText(((Integer) msgType).intValue());
		}

		tv_back = leftRL;
		// This runs only when leftText is not visible: GONE becomes INVISIBLE, so the text keeps
		// its layout space but stays hidden.
		if (leftText != null && leftText.getVisibility() != View.VISIBLE) {
			leftText.setVisibility(View.INVISIBLE);
		}
		return tv_back;
	}

	/**
	 * @category TITLE 设置页面标题左边按钮的点击事件
	 */
	public void setTitleLeftListener(View.OnClickListener listener) {
		if (leftRL != null) {
			leftRL.setOnClickListener(listener);
		}
	}

	/**
	 * @category TITLE 设置标题右边的按钮
	 */
	public TextView setTitleRightBtn(Object msgType) {

		TextView tv_back = null;

		if (rightTV == null) {
			return null;
		}

		rightTV.setVisibility(View.VISIBLE);

		// msgType is either a String or an Integer string-resource id, just as on the left side.
		if (msgType instanceof String) {
			rightTV.setText((String) msgType);
		} else {
			rightTV.setText(((Integer) msgType).intValue());
		}

		tv_back = rightTV;
		if (rightTV != null && rightTV.getVisibility() != View.VISIBLE) {
			rightTV.setVisibility(View.INVISIBLE);
		}
		return tv_back;
	}

	/**
	 * @category TITLE 设置标题右边的图标显示
	 */
	public ImageView setTitleRightBtnIcon(Object msgType) {

		ImageView tv_back = null;

		if (rightIV == null) {
			return null;
		}

		rightIV.setVisibility(View.VISIBLE);

		// msgType is either a Drawable or an Integer drawable-resource id.
		if (msgType instanceof Drawable) {
			rightIV.setBackgroundDrawable((Drawable) msgType);
		} else {
			rightIV.setBackgroundResource((Integer) msgType);
		}

		tv_back = rightIV;
		if (rightIV != null && rightIV.getVisibility() != View.VISIBLE) {
			rightIV.setVisibility(View.INVISIBLE);
		}
		return tv_back;
	}

	/**
	 * @category TITLE 设置标题右边的按钮带来的触发事件
	 */
	public void setTitleRightListener(View.OnClickListener listener) {
		if (rightLl != null) {
			rightLl.setOnClickListener(listener);
		}
	}

	/**
	 * @category TITLE 设置标题（整体，包括左键，右键以及标题按钮）是否可见
	 */
	public void setTitleVisibility(int visibility) {
		if (titlebar != null) {
			titlebar.setVisibility(visibility);
		}
	}

	/**
	 * @category TITLE 返回标题的整个view
	 */
	public View getTitleView() {
		return titlebar;
	}

	/**
	 * @category TITLE 返回左边按钮的view
	 */
	public View getTitleLeftView() {
		return leftRL;
	}

	/**
	 * @category TITLE 返回标题（包括标题名）
	 */
	public CharSequence getTitle() {
		if (title == null)
			return null;
		return title.getText();
	}

	/**
	 * @category TITLE 设置标题名称
	 */
	public void setTitle(Object msgType) {
		// Showing the plain title hides the content row of buttons.
		titleContentLl.setVisibility(View.GONE);
		title.setVisibility(View.VISIBLE);
		if (msgType instanceof String) {
			title.setText((String) msgType);
		} else if (msgType instanceof Integer) {
			title.setText(((Integer) msgType).intValue());
		}
	}

	// title content
	public void setContentLeftText(String btText) {
		// Setting content-button text hides the plain title.
		title.setVisibility(View.GONE);
		mTitleLeftBt.setText(btText);
	}

	public void setContentRightText(String btText) {
		title.setVisibility(View.GONE);
		mTitleRightBt.setText(btText);
	}

	public void setContentLeftListener(View.OnClickListener onClickListener) {
		title.setVisibility(View.GONE);
		mTitleLeftBt.setOnClickListener(onClickListener);
	}

	public void setContentRightListener(View.OnClickListener onClickListener) {
		title.setVisibility(View.GONE);
		mTitleRightBt.setOnClickListener(onClickListener);
	}
	
	/**
	 * 设置标题两侧的图标
	 */
	public void setTitleLogo(int left_logo, int right_logo) {
		// A resource id of 0 on either side leaves that side without a drawable.
		if (title != null)
			title.setCompoundDrawablesWithIntrinsicBounds(left_logo, 0,
					right_logo, 0);
	}

}
