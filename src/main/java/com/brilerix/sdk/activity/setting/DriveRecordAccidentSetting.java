/*
 * Lets the user pick one of three durations, 5, 10 or 15 minutes, for keeping accident recordings
 * while driving, and stores the choice under the "drive_record_accident" key of the
 * "application_settting" preferences. Each onResume reads the stored value into mSettingTime and
 * maps it to a checkmark mode. Row clicks change both the checkmark and mSettingTime, but nothing
 * is written until the title bar's save button copies mSettingTime back to preferences. The back
 * button finishes without saving, so a pick made here is lost unless saved.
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

public class DriveRecordAccidentSetting extends BaseActivity {

	/**
	 * Clickable rows; the click listener tells them apart by object identity.
	 */
	private RelativeLayout mFiveMinRl, mTenMinRl, mFifteenMinRl;

	/**
	 * One checkmark per row; updateMsgNotifyUI keeps exactly one of them visible for modes 1 to 3.
	 */
	private ImageView mFiveMinIv, mTenMinIv, mFifteenMinIv;

	/**
	 * 保存录音录像时长，单位分钟
	 * */
	private int mSettingTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		initUI();
	}

	@Override
	protected void onResume() {
		// This runs on every resume, not just the first, so coming back to this screen resets the
		// checkmark and mSettingTime to the stored value and drops an unsaved pick.
		loadData();
		super.onResume();
	}

	private void loadData() {
		mSettingTime = PreferUtil.getInt("application_settting",
				"drive_record_accident");
		int mode;
		// Minutes map to modes as 5 to 1, 10 to 2 and 15 to 3. Any other stored value, for example
		// 0, shows the 5-minute checkmark but leaves mSettingTime at 0, so pressing save without a
		// click writes 0 back, not 5.
		if (mSettingTime == 5) {
			mode = 1;
		} else if (mSettingTime == 10) {
			mode = 2;
		} else if (mSettingTime == 15) {
			mode = 3;
		} else {
			mode = 1;
		}
		updateMsgNotifyUI(mode);
	}

	private void initTitleBar() {
		setTitle(R.string.setting_app_drive_car_record_accident);
		setTitleLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		setTitleRightText(R.string.setting_save);
		setTitleRightListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The selection is persisted only here, and it writes whatever mSettingTime holds,
				// whether that came from a click or from loadData.
				PreferUtil.saveInt("application_settting",
						"drive_record_accident", mSettingTime);
				finish();
			}
		});
	}

	private void initUI() {
		mFiveMinRl = (RelativeLayout) findViewById(R.id.five_min_rl);
		mFiveMinIv = (ImageView) findViewById(R.id.five_min_iv);
		mFiveMinRl.setOnClickListener(mListener);

		mTenMinRl = (RelativeLayout) findViewById(R.id.ten_min_rl);
		mTenMinIv = (ImageView) findViewById(R.id.ten_min_iv);
		mTenMinRl.setOnClickListener(mListener);

		mFifteenMinRl = (RelativeLayout) findViewById(R.id.fifteen_min_rl);
		mFifteenMinIv = (ImageView) findViewById(R.id.fifteen_min_iv);
		mFifteenMinRl.setOnClickListener(mListener);
	}

	/**
	 * Modes 1, 2 and 3 show the matching row's checkmark and hide the other two with INVISIBLE,
	 * which keeps their space in the layout; any other mode changes nothing.
	 */
	private void updateMsgNotifyUI(int mode) {
		if (mode == 1) {
			mFiveMinIv.setVisibility(ImageView.VISIBLE);
			mTenMinIv.setVisibility(ImageView.INVISIBLE);
			mFifteenMinIv.setVisibility(ImageView.INVISIBLE);
		} else if (mode == 2) {
			mFiveMinIv.setVisibility(ImageView.INVISIBLE);
			mTenMinIv.setVisibility(ImageView.VISIBLE);
			mFifteenMinIv.setVisibility(ImageView.INVISIBLE);
		} else if (mode == 3) {
			mFiveMinIv.setVisibility(ImageView.INVISIBLE);
			mTenMinIv.setVisibility(ImageView.INVISIBLE);
			mFifteenMinIv.setVisibility(ImageView.VISIBLE);
		}
	}

	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Each branch sets both the checkmark and the minutes so the two stay in step; a click
			// on any other view does nothing.
			if (view == mFiveMinRl) {
				updateMsgNotifyUI(1);
				mSettingTime = 5;
				return;
			}
			if (view == mTenMinRl) {
				updateMsgNotifyUI(2);
				mSettingTime = 10;
				return;
			}
			if (view == mFifteenMinRl) {
				updateMsgNotifyUI(3);
				mSettingTime = 15;
				return;
			}
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.drive_record_accident;
	}

	@Override
	public void handleEvent(InputEventBase event) {

	}

	@Override
	public void addSwitchActivity(Activity activity) {

	}

}
