/*
 * Bottom sheet that passes clicks on the take-photo and pick-photo buttons to the caller's
 * listener; the cancel button dismisses it itself.
 */
package com.brilerix.sdk.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brilerix.sdk.R;

/**
 * Bottom sheet offering take photo / pick photo. Those two buttons go to the caller's listener,
 * cancel and a touch outside close it.
 */
public class SelectPicPopupWindow extends PopupWindow {
	private static final String TAG = "SelectPicPopupWindow";

	public SelectPicPopupWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.select_pic_layout, null);
		view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable together with outside-touchable lets a touch outside the sheet dismiss it.
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.AnimBottom);
		// Semi-transparent black backdrop; on older Android versions, PopupWindow also needs a
		// background drawable before a touch outside will dismiss it.
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
