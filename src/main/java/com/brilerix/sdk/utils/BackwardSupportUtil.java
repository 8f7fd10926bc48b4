/*
 * Groups small helpers in nested classes: BitmapFactory hands dp-to-pixel conversion straight to
 * ResourceHelper, and AnimationHelper declares just a callback interface for cancelling a view's
 * animation.
 */
package com.brilerix.sdk.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

public class BackwardSupportUtil {
	private static final String TAG = "BackwardSupportUtil";

	public static class BitmapFactory {
		public static int fromDPToPix(Context context, int dp) {
			return ResourceHelper.fromDPToPix(context, dp);
		}
	}

	public static class AnimationHelper {
		public interface IHelper {
			void cancelAnimation(View view, Animation ani);
		}
	}
}
