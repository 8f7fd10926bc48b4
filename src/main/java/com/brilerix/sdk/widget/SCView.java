package com.brilerix.sdk.widget;

import android.content.Context;
import android.view.View;

/**
 * Plain view; RoadSharePopWin names it only as the element type of a list it never fills.
 */
public class SCView extends View {

	public SCView(Context context) {
		super(context);
	}
}
