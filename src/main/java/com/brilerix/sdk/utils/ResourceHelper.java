package com.brilerix.sdk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResourceHelper {
	private static final String TAG = "ResourceHelper";

	public static Drawable getDrawable(Context context, int resId) {
		return context.getResources().getDrawable(resId);
	}

	/** Converts dp to pixels for the context's screen density, rounded to the nearest pixel. */
	public static int fromDPToPix(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
