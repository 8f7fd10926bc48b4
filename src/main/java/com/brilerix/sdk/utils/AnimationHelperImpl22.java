/*
 * Implements the animation helper interface by calling cancel on the given Animation, an API
 * available from Froyo onward.
 */
package com.brilerix.sdk.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;

class AnimationHelperImpl22 implements BackwardSupportUtil.AnimationHelper.IHelper {

	@TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	public void cancelAnimation(View view, Animation ani) {
		ani.cancel();
	}
	
}
