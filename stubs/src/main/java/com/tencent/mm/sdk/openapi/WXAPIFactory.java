package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the old WeChat SDK's WXAPIFactory (no registry serves the SDK; the WeChat sign-in
 * and sharing service is not rebuilt). Its API answers as on a device without WeChat: nothing can
 * be registered or sent, no WeChat API is supported, and no WeChat reply ever arrives.
 */
public class WXAPIFactory {
	private static final String TAG = "WXAPIFactory";

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Log.w(TAG, "no WeChat app installed; request not sent");
				return false;
			}

			/** WeChat sent nothing, so no intent holds a request or response to hand on. */
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				return false;
			}
		};
	}
}
