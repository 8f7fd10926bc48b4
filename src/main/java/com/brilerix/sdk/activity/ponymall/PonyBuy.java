/*
 * Shows a mall web page inside a ProgressWebView under the app's title bar, whose left button
 * closes the activity. The back key steps back through the page's history before falling through
 * to the base activity. The satellite view is hidden both on creation and on every start so it
 * stays hidden when the screen comes back.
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
import com.brilerix.sdk.utils.uiutils.ProgressWebView;

public class PonyBuy extends BaseActivity {
	private ProgressWebView wv;
	private String URL = "http://m.shop.example/mall/buyRing.aspx";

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
		hideSatelliteView();
		hideMessageBox();
	}

	@Override
	protected void onStart() {
		super.onStart();
		hideSatelliteView();
	}

	private void initTitleBar() {
		setTitle("小马商城");
		setTitleLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initUI() {
		wv = (ProgressWebView) findViewById(R.id.pony_ring_by_wv);
		// JavaScript is turned on before the page loads so its scripts run.
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		wv.loadUrl(URL);
		wv.getSettings().setSupportZoom(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
        // Consumes back only while the web view can go back; once history is exhausted the base
        // class decides, which can close the screen.
        if((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()){
            wv.goBack();
            consumed = true;
        } else {
        	consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
	}
	
}
