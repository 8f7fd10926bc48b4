/*
 * Shows a mobile web page inside a ProgressWebView under the app's title bar. The left title
 * button closes the activity and the right one places a phone call through PhoneUtils. The back
 * key first walks the page's browsing history, and only when there is none left does it fall
 * through to the base activity's handling.
 */
package com.brilerix.sdk.activity.ponymall;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.utils.PhoneUtils;
import com.brilerix.sdk.utils.uiutils.ProgressWebView;

public class MobileCoupon extends BaseActivity {
	
	private ProgressWebView wv;
	private String URL = "http://m.shop.example/coupons.html";

	@Override
	public int getLayoutId() {
		return R.layout.pony_ring_buy;
	}

	@Override
	public void handleEvent(InputEventBase event) {

	}

	@Override
	public void addSwitchActivity(Activity activity) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		initUI();
		hideMessageBox();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not just creation, so the satellite view is hidden again each time
		// this screen returns to the foreground.
		hideSatelliteView();
	}

	private void initTitleBar() {
		setTitle("优惠券");
		setTitleLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleRightText("咨询电话");
		setTitleRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dials the fixed number with this activity as the context.
				PhoneUtils.phoneCall(MobileCoupon.this, "0270000000");
			}
		});

	}

	private void initUI() {
		wv = (ProgressWebView) findViewById(R.id.pony_ring_by_wv);
		// JavaScript is enabled before loading so scripts on the page can run; zoom support is set
		// afterwards on the same settings object.
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		wv.loadUrl(URL);
		wv.getSettings().setSupportZoom(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
        // Back navigates the web view's history while it has any; otherwise the key goes to the
        // base class.
        if((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()){
            wv.goBack();
            consumed = true;
        } else {
        	consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
	}
	
}
