/*
 * A settings screen for choosing one of three notify modes for stranger messages, stored as 1, 2
 * or 3 under "stranger_msg_notify_mode" in "application_settting". Each row click updates the
 * check icons and saves at once, so both title buttons only finish. Every onResume reloads the
 * stored mode through loadData, using 2 when the stored value is zero or below.
 */
package com.brilerix.sdk.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.utils.PreferUtil;

public class StrangerMsgNotify extends BaseActivity {

	private RelativeLayout mAutoPlayRl;//自动播放
	private ImageView mAutoPlayIv;
	private RelativeLayout mNoAutoPlayRl;//不自动播放
	private ImageView mNoAutoPlayIv;
	private RelativeLayout mNumNotifyRl;//仅提示数目
	private ImageView mNumNotifyIv;
	
	/**
	 * One listener serves all three rows. It matches the clicked view by identity and maps it to a
	 * mode: auto-play row 1, no-auto-play row 2, count-only row 3.
	 */
	private OnClickListener mListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v == mAutoPlayRl) {
				updateMsgNotifyUI(1);
				// Saved immediately, so leaving with either back or save keeps the choice.
				PreferUtil.saveInt("application_settting", "stranger_msg_notify_mode", 1);
			}else if (v == mNoAutoPlayRl) {
				updateMsgNotifyUI(2);
				PreferUtil.saveInt("application_settting", "stranger_msg_notify_mode", 2);

			}else if (v == mNumNotifyRl) {
				updateMsgNotifyUI(3);
				PreferUtil.saveInt("application_settting", "stranger_msg_notify_mode", 3);

			}
			
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		initUI();
		
	}
	
	@Override
	protected void onResume() {
		// Runs on every resume, after onCreate has looked up the icons, so the checks match the
		// stored mode when the user comes back.
		loadData();
		super.onResume();
	}

	private void loadData() {
		int msgNotifyMode =  PreferUtil.getInt("application_settting", "stranger_msg_notify_mode");
		// A zero or negative value falls back to mode 2; for example, a stored 0 shows the
		// no-auto-play check.
		if(msgNotifyMode <= 0){
			msgNotifyMode = 2;//默认设置为2
		}
		updateMsgNotifyUI(msgNotifyMode);
		
	}

	private void initTitleBar() {
		setTitle(R.string.setting_app_friends_msg_notify_mode);
		setTitleLeftListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleRightText(R.string.setting_save);
		setTitleRightListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initUI(){
		mAutoPlayRl = (RelativeLayout) findViewById(R.id.stranger_auto_rl);
		mAutoPlayIv = (ImageView) findViewById(R.id.stranger_auto_play_iv);
		mAutoPlayRl.setOnClickListener(mListener);
		mNoAutoPlayRl = (RelativeLayout) findViewById(R.id.stranger_no_auto_rl);
		mNoAutoPlayIv = (ImageView) findViewById(R.id.stranger_no_auto_play_iv);
		mNoAutoPlayRl.setOnClickListener(mListener);
		mNumNotifyRl = (RelativeLayout) findViewById(R.id.stranger_num_notify_rl);
		mNumNotifyIv = (ImageView) findViewById(R.id.stranger_num_notify_iv);
		mNumNotifyRl.setOnClickListener(mListener);
	}

	/**
	 * Shows exactly one check for modes 1 to 3. Any other value, such as a stored 5, leaves the
	 * icons as they were.
	 */
	private void  updateMsgNotifyUI(int msgNotifyMode){
		if (msgNotifyMode == 1) {
			mAutoPlayIv.setVisibility(View.VISIBLE);
			mNoAutoPlayIv.setVisibility(View.INVISIBLE);
			mNumNotifyIv.setVisibility(View.INVISIBLE);
		}else if (msgNotifyMode == 2) {
			mAutoPlayIv.setVisibility(View.INVISIBLE);
			mNoAutoPlayIv.setVisibility(View.VISIBLE);
			mNumNotifyIv.setVisibility(View.INVISIBLE);
		}else if (msgNotifyMode == 3) {
			mAutoPlayIv.setVisibility(View.INVISIBLE);
			mNoAutoPlayIv.setVisibility(View.INVISIBLE);
			mNumNotifyIv.setVisibility(View.VISIBLE);

		}
	}
	@Override
	public int getLayoutId() {
		return R.layout.stranger_msg_notify;
	}

	@Override
	public void addSwitchActivity(Activity activity) {
	}

	@Override
	public void handleEvent(InputEventBase event) {
	}

}
