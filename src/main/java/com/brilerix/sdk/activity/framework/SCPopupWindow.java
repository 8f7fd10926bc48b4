/*
 * Serves as the abstract base for popup windows: each constructor wraps the given content view,
 * makes the window focusable, sets a rounded white background from the application context and
 * reloads the default command map through PopWindowCmdMap. Subclasses build their layout in
 * initUI, redraw in refresh and react to numeric commands in inputCmd. Showing and dismissing are
 * overridden so that an attached BaseActivity.PopupEventListener hears of each before the
 * PopupWindow call runs.
 */
package com.brilerix.sdk.activity.framework;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.application.MyApplication;
import com.brilerix.sdk.bizmanager.PopWindowCmdMap;

/**
 * PopupWindow base-class
 */
public abstract class SCPopupWindow extends PopupWindow{
	private static final String TAG = "SCPopupWindow";
	/**
	 * Possible values of mActionType, which stays 0 unless the five-argument constructor sets it.
	 */
	public static final int ACTION_TOUCH = 1;
	public static final int ACTION_SUNRING = 2;

	protected int mActionType = 0;
	
	/**
	 * Left null by the three-argument constructor.
	 */
	protected Context context;
	protected BaseActivity.PopupEventListener popupListener;

	protected View contentView;
	protected int width;
	protected int height;
	protected int currentItem;

	protected int marginLeft;
	protected int marginRight;
	protected int marginTop;
	protected int marginBottom;

	public SCPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
		this.contentView = contentView;
		this.width = width;
		this.height = height;
		setFocusable(true);
		// The background is loaded through the application context, so it doesn't depend on the
		// context field.
		setBackgroundDrawable(MyApplication.getAppContext().getResources().getDrawable(R.drawable.round_corner_white_bg));
		
		loadDefaultCmd();
		
	}
		
	public SCPopupWindow(View contentView, int width, int height, int actionId, Context context) {
		// The fourth argument makes PopupWindow focusable at construction; setFocusable below
		// repeats it.
		super(contentView,width,height,true);
		mActionType = actionId;
		this.contentView = contentView;
		this.width = width;
		this.height = height;
		this.context = context;
		setFocusable(true);
		setBackgroundDrawable(MyApplication.getAppContext().getResources().getDrawable(R.drawable.round_corner_white_bg));
		
		loadDefaultCmd();
		
	}
	
	public SCPopupWindow(View contentView, Context context) {
		super(contentView);
		this.contentView = contentView;
		this.context = context;
		setFocusable(true);
		setBackgroundDrawable(MyApplication.getAppContext().getResources().getDrawable(R.drawable.round_corner_white_bg));
		loadDefaultCmd();
		
	}
	
	// layout ui of popwindow
	public abstract void initUI();

	public  abstract void refresh();

	// 接收发来的指令
	public abstract void inputCmd(int whichCmd);

	public void loadDefaultCmd(){
		// Runs on every construction, so the default command map is reloaded each time a popup is
		// created.
		PopWindowCmdMap.getInstance().loadDefault();
	}

	public void setPopupEventListener(BaseActivity.PopupEventListener lis) {
		this.popupListener = lis;
	}
	

	/**
	 * show PopWnd
	 *@see android.widget.PopupWindow#showAtLocation(android.view.View, int, int, int)
	 */
	public void showAtLocation(View parent, int gravity, int x, int y) {
		if (popupListener != null) {
			// -1: popup shown
			popupListener.popupEventHandle(-1, 0, null);
		}
		super.showAtLocation(parent, gravity, x, y);
	}

	/**
	 * show PopWnd
	 *@see android.widget.PopupWindow#showAsDropDown(android.view.View, int, int)
	 */
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		if (popupListener != null) {
			// -1: popup shown
			popupListener.popupEventHandle(-1, 0, null);
		}
		super.showAsDropDown(anchor, xoff, yoff);
	}

	/**
	 * dismiss PopWnd
	 *@see android.widget.PopupWindow#dismiss()
	 */
	public void dismiss() {
		// Any exception from the listener or from super.dismiss is logged and not thrown; if the
		// listener throws, super.dismiss is skipped and the window stays shown.
		try {
			if (popupListener != null) {
				// -2: popup dismissed
				popupListener.popupEventHandle(-2, 0, null);
			}
			super.dismiss();
		} catch (Exception e) {
			Log.e(TAG, "dismiss exception, e = "+e.getMessage());
		}
	}

}
