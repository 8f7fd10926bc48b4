package com.brilerix.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.brilerix.sdk.R;

/**
 * View whose background changes with its state: the attributes nor_bg (normal), press_bg
 * (pressed) and select_bg (selected) give the drawables.
 */
public class SCView extends View {

	public SCView(Context context) {
		super(context);
	}

	public SCView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.scview);
		Drawable normal = a.getDrawable(R.styleable.scview_nor_bg);
		Drawable pressed = a.getDrawable(R.styleable.scview_press_bg);
		Drawable selected = a.getDrawable(R.styleable.scview_select_bg);
		a.recycle();
		if (normal == null) {
			return;
		}
		StateListDrawable background = new StateListDrawable();
		if (pressed != null) {
			background.addState(new int[] { android.R.attr.state_pressed }, pressed);
		}
		if (selected != null) {
			background.addState(new int[] { android.R.attr.state_selected }, selected);
		}
		background.addState(new int[] {}, normal);
		setBackgroundDrawable(background);
	}
}
