package com.brilerix.sdk.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat returns here after a login or share request (the SDK requires this class name). The
 * response goes to the screen that registered a WXHandlerListener, and the activity closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "WXEntryActivity";
	private static final String APP_ID = "YOUR_WX_APP_ID";

	private static WXHandlerListener mListener;

	public interface WXHandlerListener {
		void onResp(BaseResp resp);
	}

	/**
	 * The screen that sent the last request registers here; only one listener is kept.
	 */
	public static void setWXHandlerListener(WXHandlerListener listener) {
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.v(TAG, "onResp errCode = " + resp.errCode);
		if (mListener != null) {
			mListener.onResp(resp);
		}
	}
}
