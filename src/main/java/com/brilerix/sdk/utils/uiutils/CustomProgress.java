package com.brilerix.sdk.utils.uiutils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilerix.sdk.R;

/**
 * Small modal dialog with a spinning image and a message, shown while a request runs.
 */
public class CustomProgress extends Dialog {
	public CustomProgress(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The spinner starts once the window has focus, since the animation does not run before.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
		AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
		spinner.start();
	}

	/**
	 * Builds and shows the dialog. An empty message hides the text line.
	 */
	public static CustomProgress show(Context context, String message, boolean cancelable,
			OnCancelListener cancelListener) {
		CustomProgress dialog = new CustomProgress(context, R.style.Custom_Progress);
		dialog.setTitle("");
		dialog.setContentView(R.layout.progress_custom);
		TextView messageTv = (TextView) dialog.findViewById(R.id.message);
		if (message == null || message.length() == 0) {
			messageTv.setVisibility(View.GONE);
		} else {
			messageTv.setText(message);
		}
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		dialog.show();
		return dialog;
	}
}
