package com.brilerix.sdk.activity.framework;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Hint window shown over the screen (e.g. while recording). It takes no focus, so the view that
 * opened it keeps receiving its touch.
 */
public class STPopupWindow extends PopupWindow {
	private static final String TAG = "STPopupWindow";

	public STPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height, false);
	}
}
