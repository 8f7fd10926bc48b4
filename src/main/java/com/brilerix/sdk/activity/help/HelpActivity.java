/*
 * Shows a help page in a ProgressWebView inside the BaseActivity frame. The title bar's left
 * button closes the screen, and the back key first walks back through the page history before
 * leaving.
 */
package com.brilerix.sdk.activity.help;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.utils.uiutils.ProgressWebView;

@SuppressLint("SetJavaScriptEnabled")
public class HelpActivity extends BaseActivity {
	private ProgressWebView wv;
	private String URL = "http://help.example/help.html";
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
		hideSatelliteView();
	}
	private void initTitleBar() {
		this.setTitle("帮助文档");
		this.setTitleLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@SuppressWarnings("deprecation")
	private void initUI() {
		wv = (ProgressWebView) this.findViewById(R.id.pony_ring_by_wv);
		// JavaScript is switched on before loadUrl, so scripts on the page run from the first
		// load.
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wv.loadUrl(URL);
		wv.getSettings().setSupportZoom(true);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only while the page has history to return to; otherwise the
		// default handling runs and leaves the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
			wv.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public int getLayoutId() {
		return R.layout.pony_ring_buy;
	}
	@Override
	public void handleEvent(InputEventBase eventBase) {
		
	}
	@Override
	public void addSwitchActivity(Activity activity) {
		
	}

}
