/*
 * Settings screen with three mutually exclusive options for the friend message notification mode,
 * kept as 1, 2 or 3 under "friend_msg_notify_mode" in the "application_settting" preferences. Each
 * row click writes its mode to preferences at once and moves the checkmark, so both title bar
 * buttons only close the screen. Each onResume reloads the stored mode and redraws the checkmarks
 * from it.
 */
package com.brilerix.sdk.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.utils.PreferUtil;

/**
 * 好友消息通知设置页面
 * */
public class FriendMsgNotify extends BaseActivity {
	
	/**
	 * Rows and checkmarks pair by position: mAutoPlayRl with mAutoPlayIv, mNoAutoPlayRl with
	 * mNoAutoPlayIv, mNumNotifyRl with mNumNotifyIv.
	 */
	private RelativeLayout mAutoPlayRl, mNoAutoPlayRl, mNumNotifyRl;

	private ImageView mAutoPlayIv, mNoAutoPlayIv, mNumNotifyIv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		initUI();
	}

	@Override
	protected void onResume() {
		loadData();
		super.onResume();
	}
	
	private void loadData(){
		int mode = PreferUtil.getInt("application_settting",
				"friend_msg_notify_mode");
		// A stored value of 0 or below falls back to mode 1. A value above 3 passes through
		// unchanged, and updateMsgNotifyUI then leaves every checkmark as it was.
		if (mode <= 0) {
			mode = 1;
		}
		updateMsgNotifyUI(mode);
	}

	private void initTitleBar() {
		setTitle(R.string.setting_app_friends_msg_notify_mode);
		setTitleLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		setTitleRightText(R.string.setting_save);
		// The save button writes nothing itself; the choice was already stored when its row was
		// clicked.
		setTitleRightListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initUI() {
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
	 * Modes 1 to 3 show one checkmark and hide the other two; INVISIBLE keeps the hidden icons'
	 * space in the layout.
	 */
	private void updateMsgNotifyUI(int mode){
		if (mode == 1) {
			mAutoPlayIv.setVisibility(ImageView.VISIBLE);
			mNoAutoPlayIv.setVisibility(ImageView.INVISIBLE);
			mNumNotifyIv.setVisibility(ImageView.INVISIBLE);
		} else if (mode == 2) {
			mAutoPlayIv.setVisibility(ImageView.INVISIBLE);
			mNoAutoPlayIv.setVisibility(ImageView.VISIBLE);
			mNumNotifyIv.setVisibility(ImageView.INVISIBLE);
		} else if (mode == 3) {
			mAutoPlayIv.setVisibility(ImageView.INVISIBLE);
			mNoAutoPlayIv.setVisibility(ImageView.INVISIBLE);
			mNumNotifyIv.setVisibility(ImageView.VISIBLE);
		}
	}
	
	private View.OnClickListener mListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Each branch updates the checkmarks first and then persists, so after a click the
			// stored mode matches the visible checkmark; views other than the three rows are
			// ignored.
			if (view == mAutoPlayRl) {
				updateMsgNotifyUI(1);
				PreferUtil.saveInt("application_settting", "friend_msg_notify_mode", 1);
				return;
			}
			if (view == mNoAutoPlayRl) {
				updateMsgNotifyUI(2);
				PreferUtil.saveInt("application_settting", "friend_msg_notify_mode", 2);
				return;
			}
			if (view == mNumNotifyRl) {
				updateMsgNotifyUI(3);
				PreferUtil.saveInt("application_settting", "friend_msg_notify_mode", 3);
				return;
			}
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.stranger_msg_notify;
	}

	@Override
	public void handleEvent(InputEventBase event) {

	}

	@Override
	public void addSwitchActivity(Activity activity) {

	}

}
