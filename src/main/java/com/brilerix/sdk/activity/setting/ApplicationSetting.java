/*
 * Shows a settings screen whose switches and segmented button groups mirror values stored through
 * PreferUtil under the "application_settting" group, and whose rows open further settings
 * activities. initUI looks up the views and attaches listeners once in onCreate. loadData runs on
 * every onResume: it reads the stored ints and booleans and pushes them into the views through the
 * update helpers, so values changed in child screens appear when the user comes back. Switch
 * toggles are written back by one shared listener, while taps in onClick first repaint their
 * button group and then save the chosen code. Choices are stored as small integer codes (1 to 3,
 * or 1 to 2); any other stored value leaves the matching views as they were.
 */
package com.brilerix.sdk.activity.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.framework.BaseDialog;
import com.brilerix.sdk.activity.setting.offlinemap.BaiduOfflineMapActivity;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.protocol.common.CommonIntDictionaryReq;
import com.brilerix.sdk.protocol.setting.SettingIndexValueType;
import com.brilerix.sdk.utils.PreferUtil;

/**
 * 应用设置详情界面
 */
public class ApplicationSetting extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "ApplicationSetting";
	
	private SwitchButton mRealTrafficSb,mWatchdogSb; //实时路况开关，防盗开关
	private RelativeLayout mOfflineMapRl,mNaviRl,mRoutePlanRl,mConstantlyNumRl,mCacheAmountRl,mClearCacheRl,
	mFriendMsgNotifyRl,mStrangerMsgNotifyRl; //离线地图，定位导航，路线规划，常用联系人，缓存音乐量，清空缓存，好友消息通知，陌生人消息通知
	private TextView routPlanTV; //路线规划
	private TextView musicAmountTV; //音乐缓存量
	private SwitchButton realTrafficReportSB,eDogSB,savePic,cacheMusicSB; //实时交通上报，电子狗偏好，保存图片，缓存音乐
	public static final int SETTING_CONSTANTLY_ADDRESS = 1; //标示设置常用地点
	public static final int GETTING_CONSTANTLY_ADDRESS = 2; //获取常用地点
	private Button voiceLowBtn,voiceHighBtn; //语音提示
	private Button mVideoQualityHighBt,mVideoQualityMediumBt,mVideoQualityLowBt; //视频录像质量
	private Button mPicQualityHighBt,mPicQualityMediumBt,mPicQualityLowBt; //截图质量
	private RelativeLayout mDriveRecordAccidentRl; //事故锁时间设置
	private TextView mFriendMsgNotifyTv,mStrangerMsgNotifyTv; //好友消息通知，陌生人消息通知
	private TextView mDriveRecordLockTimeTv; //事故锁时间
	private SwitchButton mFriendShareSb,mStrangerShareSb; //好友位置共享，陌生人位置共享
	private Button dayModeBtn,nightModeBtn,autoModeBtn; //白天模式，夜晚模式，自动切换
	
	/**
	 * One listener is shared by all switches that initUI wires to it. It finds the source by
	 * reference against the switch fields and saves isChecked as a boolean under that switch's own
	 * key. A source that matches none of the branches is ignored.
	 */
	private CompoundButton.OnCheckedChangeListener mCheckedListener = new CompoundButton.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The real-traffic and watchdog keys are read back only in initUI, not in loadData, so
			// these two switches are restored once per creation rather than on every resume.
			if(buttonView == mRealTrafficSb){
				PreferUtil.saveBoolean("application_settting", "real_traffic_onoff", isChecked);
			}else if(buttonView == mWatchdogSb){
				PreferUtil.saveBoolean("application_settting", "watchdog_onoff", isChecked);
			}else if(buttonView == mStrangerShareSb){
				PreferUtil.saveBoolean("application_settting", "stranger_location_shared_mode", isChecked);
				
				CommonIntDictionaryReq common = new CommonIntDictionaryReq(SettingIndexValueType.FriendShareLocation.toInt(), 0);
				
			}else if(buttonView == mFriendShareSb){
				
				PreferUtil.saveBoolean("application_settting", "friend_location_shared_mode", isChecked);
				CommonIntDictionaryReq common = new CommonIntDictionaryReq(SettingIndexValueType.FriendShareLocation.toInt(), 0);
				
			}else if(buttonView == realTrafficReportSB){
				PreferUtil.saveBoolean("application_settting", "real_traffic_report", isChecked);
			}else if(buttonView == eDogSB){
				PreferUtil.saveBoolean("application_settting", "e_dog_prefer", isChecked);
			}else if(buttonView == savePic){
				PreferUtil.saveBoolean("application_settting", "save_pic", isChecked);
			}else if(buttonView == cacheMusicSB){
				PreferUtil.saveBoolean("application_settting", "cache_music_prefer", isChecked);
			}
		
		}
		
	};
	
	/**
	 * Every view that initUI looks up must exist in this layout, because the code uses the results
	 * of findViewById without checking for null.
	 */
	@Override
	public int getLayoutId() {
		return R.layout.activity_application_setting;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: initTitleBar and initUI run here, before the Activity reaches
		// onResume, so every view field is already set when loadData dereferences it.
		super.onCreate(savedInstanceState);
		
		initTitleBar();
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on each resume picks up values that other screens may have saved, such as the
		// route plan, music count, notify modes and accident lock time.
		loadData();
	}
	
	/**
	 * Only reads stored values and redraws views; it saves nothing itself. Each int is passed to a
	 * helper that acts only on its known codes, so an unrecognised stored value leaves that
	 * control's look unchanged.
	 */
	private void loadData(){
		
		int pictureQualityPrefer = PreferUtil.getInt("application_settting", "picture_prefer");
		int videoQualityPrefer = PreferUtil.getInt("application_settting", "record_prefer");
		int strangerMsgNotifyMode = PreferUtil.getInt("application_settting", "stranger_msg_notify_mode");
		boolean strangerShareLocationMode = PreferUtil.getBoolean("application_settting", "stranger_location_shared_mode");
		
		int friendNeedNofity = PreferUtil.getInt("application_settting", "friend_msg_notify_mode");
		boolean friendShareLocation = PreferUtil.getBoolean("application_settting", "friend_location_shared_mode");
		// The picture and video groups share the same code meaning: 3 is the left (high) segment,
		// 2 the middle and 1 the right (low). This matches what onClick saves.
		updatePicQualityUI(pictureQualityPrefer);
		updateVideoQualityUI(videoQualityPrefer);
		updateStrangerMsgUI(strangerMsgNotifyMode);
		updateStragerShared(strangerShareLocationMode);
		updateFriendMsgUI(friendNeedNofity);
		updateFriendShared(friendShareLocation);
		
		boolean realTrafficReport = PreferUtil.getBoolean("application_settting", "real_traffic_report");
		realTrafficReportSB.setChecked(realTrafficReport);
		
		boolean eDogPrefer = PreferUtil.getBoolean("application_settting", "e_dog_prefer");
		eDogSB.setChecked(eDogPrefer);
		
		boolean savePicHint = PreferUtil.getBoolean("application_settting", "save_pic");
		savePic.setChecked(savePicHint);
		
		boolean cacheMusicPreder = PreferUtil.getBoolean("application_settting", "cache_music_prefer");
		cacheMusicSB.setChecked(cacheMusicPreder);
		
		int routePlanModel = PreferUtil.getInt("application_settting", "route_plan");
		// The stored route-plan code is turned into its label text by RoutePlanActivity's static
		// helper before it is shown.
		String mode = RoutePlanActivity.getRoutePlanMode(routePlanModel);
		routPlanTV.setText(mode);
		
		int musicCount = PreferUtil.getInt("application_settting", "music_count_prefer");
		// Shown as the count followed by the unit character. For example, a stored 20 displays
		// "20首".
		musicAmountTV.setText(String.valueOf(musicCount) + "首");
		
		int voicePrompt = PreferUtil.getInt("application_settting", "voice_prompt_prefer");
		updateVoiceNotifyUI(voicePrompt);
		
		int styleMode = PreferUtil.getInt("application_settting", "style_choose_prefer");
		updateModeUI(styleMode);
		// The accident lock time is read inside updateDriveRecord rather than here, so it is
		// refreshed on every resume like the other values.
		updateDriveRecord();
	}

	
	/**
	 * The left title action starts SettingActivity with FLAG_ACTIVITY_REORDER_TO_FRONT, so an
	 * instance already in the task is brought forward instead of a new one being stacked. It then
	 * finishes this screen so it is not left behind in the back stack.
	 */
	private void initTitleBar(){
		
		setTitle(R.string.app_setting_title);
		setTitleLeftListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ApplicationSetting.this, SettingActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				ApplicationSetting.this.finish();
			}
			
		});
	}
	
	/**
	 * Binds every view field and attaches listeners. loadData depends on these fields, so this
	 * must run first.
	 */
	private void initUI(){
		
		mRealTrafficSb = (SwitchButton)findViewById(R.id.real_traffic_sb);
		mWatchdogSb = (SwitchButton)findViewById(R.id.watchdog_sb);
		// These two switches get their stored state before mCheckedListener is attached, so this
		// first setChecked cannot reach the listener and write the value back.
		mRealTrafficSb.setChecked(PreferUtil.getBoolean("application_settting", "real_traffic_onoff"));
		mWatchdogSb.setChecked(PreferUtil.getBoolean("application_settting", "watchdog_onoff"));
		mRealTrafficSb.setOnCheckedChangeListener(mCheckedListener);
		mWatchdogSb.setOnCheckedChangeListener(mCheckedListener);
		
		mOfflineMapRl = (RelativeLayout)findViewById(R.id.app_setting_map_setting_rl);
		mOfflineMapRl.setOnClickListener(this);
		mNaviRl = (RelativeLayout)findViewById(R.id.app_setting_location_setting_rl);
		mNaviRl.setOnClickListener(this);
		mRoutePlanRl = (RelativeLayout)findViewById(R.id.app_setting_route_plan_rl);
		mRoutePlanRl.setOnClickListener(this);
		routPlanTV = (TextView)findViewById(R.id.app_setting_route_plan_tv);
		realTrafficReportSB = (SwitchButton)findViewById(R.id.app_setting_real_traffic_report_sb);
		realTrafficReportSB.setOnCheckedChangeListener(mCheckedListener);
		eDogSB = (SwitchButton)findViewById(R.id.app_setting_e_dog_sb);
		eDogSB.setOnCheckedChangeListener(mCheckedListener);
		savePic = (SwitchButton)findViewById(R.id.app_setting_save_pic);
		savePic.setOnCheckedChangeListener(mCheckedListener);
		voiceLowBtn = (Button)findViewById(R.id.drive_video_navi_voice_frequency_normal);
		voiceLowBtn.setOnClickListener(this);
		voiceHighBtn = (Button)findViewById(R.id.drive_video_navi_voice_frequency_high);
		voiceHighBtn.setOnClickListener(this);		
		dayModeBtn = (Button)findViewById(R.id.drive_video_daynight_day);
		dayModeBtn.setOnClickListener(this);
		nightModeBtn = (Button)findViewById(R.id.drive_video_daynight_night);
		nightModeBtn.setOnClickListener(this);
		autoModeBtn = (Button)findViewById(R.id.drive_video_daynight_auto);
		autoModeBtn.setOnClickListener(this);
		
		
		mConstantlyNumRl = (RelativeLayout)findViewById(R.id.app_setting_constantly_num);
		mConstantlyNumRl.setOnClickListener(this);
		cacheMusicSB = (SwitchButton)findViewById(R.id.app_setting_cache_music_sb);
		cacheMusicSB.setOnCheckedChangeListener(mCheckedListener);
		
		mCacheAmountRl = (RelativeLayout)findViewById(R.id.app_setting_cache_music_amount);
		mCacheAmountRl.setOnClickListener(this);
		musicAmountTV = (TextView)findViewById(R.id.app_setting_music_amount_tv);
		
		mClearCacheRl = (RelativeLayout)findViewById(R.id.app_setting_music_clear_cache_rl);
		mClearCacheRl.setOnClickListener(this);
		mFriendShareSb = (SwitchButton)findViewById(R.id.friend_location_shared_sbt);
		mFriendShareSb.setOnCheckedChangeListener(mCheckedListener);
		mFriendMsgNotifyTv = (TextView)findViewById(R.id.app_setting_friends_msg_notify_mode_tv);
		mFriendMsgNotifyRl = (RelativeLayout)findViewById(R.id.app_setting_friends_msg_notify_mode_rl);
		mFriendMsgNotifyRl.setOnClickListener(this);
		
		mStrangerShareSb = (SwitchButton)findViewById(R.id.stranger_share_location_sb);
		mStrangerShareSb.setOnCheckedChangeListener(mCheckedListener);
		mStrangerMsgNotifyRl = (RelativeLayout)findViewById(R.id.app_setting_stranger_msg_notify_node_rl);
		mStrangerMsgNotifyTv = (TextView)findViewById(R.id.app_setting_strange_msg_notify_tv);
		mStrangerMsgNotifyRl.setOnClickListener(this);
		
		mVideoQualityHighBt = (Button)findViewById(R.id.drive_video_video_quality_high_bt);
		mVideoQualityMediumBt = (Button)findViewById(R.id.drive_video_video_quality_medium_bt);
		mVideoQualityLowBt = (Button)findViewById(R.id.drive_video_video_quality_low_bt);
		mVideoQualityHighBt.setOnClickListener(this);
		mVideoQualityMediumBt.setOnClickListener(this);
		mVideoQualityLowBt.setOnClickListener(this);
		
		mPicQualityHighBt = (Button)findViewById(R.id.drive_video_pic_quality_high_bt);
		mPicQualityMediumBt = (Button)findViewById(R.id.drive_video_pic_quality_medium_bt);
		mPicQualityLowBt = (Button)findViewById(R.id.drive_video_pic_quality_low_bt);
		mPicQualityHighBt.setOnClickListener(this);
		mPicQualityMediumBt.setOnClickListener(this);
		mPicQualityLowBt.setOnClickListener(this);
		
		mDriveRecordAccidentRl = (RelativeLayout)findViewById(R.id.app_setting_drive_record_accident_rl);
		mDriveRecordAccidentRl.setOnClickListener(this);
		mDriveRecordLockTimeTv = (TextView)findViewById(R.id.drive_record_lock_time_tv);
	}
	
	/**
	 * Builds a dialog from its own layout with the SettingNameDialog style. Because
	 * setCancelable(false) is set, the back key and outside touches do not close it; only its two
	 * buttons do.
	 */
	private void showDialog(){
		
		View v = this.getLayoutInflater().inflate(R.layout.dialog_app_setting_clear_music,null);
		
		final Dialog dialog = new BaseDialog(this, R.style.SettingNameDialog, v);
		
		dialog.setCancelable(false);
		
		Button cancelBtn, confirmBtn;
		cancelBtn = (Button)v.findViewById(R.id.setting_clear_music_cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
			
		});
		
		confirmBtn = (Button)v.findViewById(R.id.setting_clear_music_confirm_btn);
		confirmBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
			
		});
		
		// The window is centred and given its animation style before show(), so the first
		// appearance already uses them.
		Window win = dialog.getWindow();
		//显示的位置 
		win.setGravity(Gravity.CENTER);
		win.setWindowAnimations(R.style.SettingNameDialogAnim);

		dialog.show();
	}

	/**
	 * Sets the friend notify label from the stored mode: 1, 2 and 3 each pick one string resource.
	 * Any other value leaves the previous text in place.
	 */
	public void updateFriendMsgUI(int type){
		if(type == 1){ //弹窗并且自动播放
			mFriendMsgNotifyTv.setText(R.string.msg_notify_window_auto_play);
		}else if(type == 2){
			mFriendMsgNotifyTv.setText(R.string.msg_notify_window_no_auto_play);
		}else if(type == 3){
			mFriendMsgNotifyTv.setText(R.string.msg_notify_no_window_num_notify);
		}
	}
	
	/**
	 * Sets the friend location-sharing switch from the stored boolean read in loadData.
	 */
	public void updateFriendShared(boolean isChecked){
		mFriendShareSb.setChecked(isChecked);
	}
	
	/**
	 * Sets the stranger location-sharing switch in the same way.
	 */
	public void updateStragerShared(boolean isChecked){
		mStrangerShareSb.setChecked(isChecked);
	}
	
	/**
	 * Uses the same 1/2/3 mapping and string resources as updateFriendMsgUI, but for the stranger
	 * label.
	 */
	public void updateStrangerMsgUI(int type){
		if(type == 1){ //弹窗并且自动播放
			mStrangerMsgNotifyTv.setText(R.string.msg_notify_window_auto_play);
		}else if(type == 2){
			mStrangerMsgNotifyTv.setText(R.string.msg_notify_window_no_auto_play);
		}else if(type == 3){
			mStrangerMsgNotifyTv.setText(R.string.msg_notify_no_window_num_notify);
		}
	}
	
	/**
	 * Paints a three-segment control using left, middle and right drawables. The chosen segment
	 * gets the green drawable and the other two get white. For example, code 2 gives white_l,
	 * green_m, white_r, so the middle segment is selected. Any other code changes nothing.
	 */
	private void updateVideoQualityUI(int videoQuality){
		
		if(videoQuality == 1){
			
			mVideoQualityHighBt.setBackgroundResource(R.drawable.app_setting_switch_white_l);
			mVideoQualityMediumBt.setBackgroundResource(R.drawable.app_setting_switch_white_m);
			mVideoQualityLowBt.setBackgroundResource(R.drawable.app_setting_switch_green_r);
			
		}else if (videoQuality == 2){
			
			mVideoQualityHighBt.setBackgroundResource(R.drawable.app_setting_switch_white_l);
			mVideoQualityMediumBt.setBackgroundResource(R.drawable.app_setting_switch_green_m);
			mVideoQualityLowBt.setBackgroundResource(R.drawable.app_setting_switch_white_r);
			
		}else if (videoQuality == 3){
			
			mVideoQualityHighBt.setBackgroundResource(R.drawable.app_setting_switch_green_l);
			mVideoQualityMediumBt.setBackgroundResource(R.drawable.app_setting_switch_white_m);
			mVideoQualityLowBt.setBackgroundResource(R.drawable.app_setting_switch_white_r);
		}
	}
	
	/**
	 * Same painting rule as updateVideoQualityUI, but applied to the picture quality buttons. The
	 * parameter holds the picture code even though it shares the video name.
	 */
	private void updatePicQualityUI(int videoQuality){
		
		if(videoQuality == 1){
			
			mPicQualityHighBt.setBackgroundResource(R.drawable.app_setting_switch_white_l);
			mPicQualityMediumBt.setBackgroundResource(R.drawable.app_setting_switch_white_m);
			mPicQualityLowBt.setBackgroundResource(R.drawable.app_setting_switch_green_r);
			
		}else if (videoQuality == 2){
			
			mPicQualityHighBt.setBackgroundResource(R.drawable.app_setting_switch_white_l);
			mPicQualityMediumBt.setBackgroundResource(R.drawable.app_setting_switch_green_m);
			mPicQualityLowBt.setBackgroundResource(R.drawable.app_setting_switch_white_r);
			
		}else if (videoQuality == 3){
			
			mPicQualityHighBt.setBackgroundResource(R.drawable.app_setting_switch_green_l);
			mPicQualityMediumBt.setBackgroundResource(R.drawable.app_setting_switch_white_m);
			mPicQualityLowBt.setBackgroundResource(R.drawable.app_setting_switch_white_r);
		}
	}
	
	/**
	 * The code selects one of three styles: 1 is day, 2 is night and 3 is auto. The selected
	 * button gets a green background with white text. The other two get white backgrounds with
	 * dark grey text, so both the colour and the background change together.
	 */
	private void updateModeUI(int videoQuality){
		
		if(videoQuality == 1){
			
			dayModeBtn.setTextColor(getResources().getColor(R.color.white));	
			dayModeBtn.setBackgroundResource(R.drawable.app_setting_switch_green_l);	
			nightModeBtn.setBackgroundResource(R.drawable.app_setting_switch_white_m);
			nightModeBtn.setTextColor(getResources().getColor(R.color.common_dark_grey_normal));
			autoModeBtn.setBackgroundResource(R.drawable.app_setting_switch_white_r);
			autoModeBtn.setTextColor(getResources().getColor(R.color.common_dark_grey_normal));
		
		}else if (videoQuality == 2){
			
			dayModeBtn.setTextColor(getResources().getColor(R.color.common_dark_grey_normal));	
			dayModeBtn.setBackgroundResource(R.drawable.app_setting_switch_white_l);	
			nightModeBtn.setBackgroundResource(R.drawable.app_setting_switch_green_m);
			nightModeBtn.setTextColor(getResources().getColor(R.color.white));
			autoModeBtn.setBackgroundResource(R.drawable.app_setting_switch_white_r);
			autoModeBtn.setTextColor(getResources().getColor(R.color.common_dark_grey_normal));

			
		}else if (videoQuality == 3){
			
			dayModeBtn.setTextColor(getResources().getColor(R.color.common_dark_grey_normal));	
			dayModeBtn.setBackgroundResource(R.drawable.app_setting_switch_white_l);	
			
			nightModeBtn.setTextColor(getResources().getColor(R.color.common_dark_grey_normal));
			nightModeBtn.setBackgroundResource(R.drawable.app_setting_switch_white_m);

			autoModeBtn.setBackgroundResource(R.drawable.app_setting_switch_green_r);
			autoModeBtn.setTextColor(getResources().getColor(R.color.white));
			
		}
	}
	
	/**
	 * A two-segment version of the same pattern. Code 1 selects the normal (left) button and code
	 * 2 the high (right) button. Only the l and r drawables are used because there is no middle
	 * segment.
	 */
	private void updateVoiceNotifyUI(int volume){
		if(volume == 1){
			voiceLowBtn.setTextColor(getResources().getColor(R.color.white));
			voiceLowBtn.setBackgroundResource(R.drawable.app_setting_switch_green_l);	
			voiceHighBtn.setBackgroundResource(R.drawable.app_setting_switch_white_r);
			voiceHighBtn.setTextColor(getResources().getColor(R.color.common_dark_grey_normal));
		}else if(volume == 2){
			voiceLowBtn.setTextColor(getResources().getColor(R.color.common_dark_grey_normal));
			voiceLowBtn.setBackgroundResource(R.drawable.app_setting_switch_white_l);
			voiceHighBtn.setBackgroundResource(R.drawable.app_setting_switch_green_r);
			voiceHighBtn.setTextColor(getResources().getColor(R.color.white));
		}
	}
	
	/**
	 * Reads the accident lock time in minutes. A positive value shows as the number followed by
	 * the minutes unit, so 5 becomes "5分钟". Zero or a negative value shows empty text, not "0".
	 */
	private void updateDriveRecord(){
		int recordTime = PreferUtil.getInt("application_settting", "drive_record_accident");
		String text = "";
		if(recordTime > 0){
			text = String.valueOf(recordTime) + "分钟";
		}
		mDriveRecordLockTimeTv.setText(text);
	}

	/**
	 * Left empty: this screen takes no action when BaseActivity asks it to register a switch
	 * activity.
	 */
	@Override
	public void addSwitchActivity(Activity mActivity) {
		
	}

	/**
	 * Left empty: input events passed in by BaseActivity are ignored on this screen.
	 */
	@Override
	public void handleEvent(InputEventBase event) {
		
	}
	
	/**
	 * Matches the tapped view by reference. Segment buttons repaint right away and then save their
	 * code, so the screen and the stored value agree without waiting for loadData. Row taps start
	 * a child activity, and the next onResume shows whatever that screen saved. A view that
	 * matches no branch is ignored.
	 */
	@Override
	public void onClick (View v){
		if(v == mPicQualityHighBt){
			updatePicQualityUI(3);
			PreferUtil.saveInt("application_settting", "picture_prefer", 3);
		}else if(v == mPicQualityMediumBt){
			updatePicQualityUI(2);
			PreferUtil.saveInt("application_settting", "picture_prefer", 2);
		}else if(v == mPicQualityLowBt){
			updatePicQualityUI(1);
			PreferUtil.saveInt("application_settting", "picture_prefer", 1);
		}else if(v == mVideoQualityHighBt){
			updateVideoQualityUI(3);
			PreferUtil.saveInt("application_settting", "record_prefer", 3);
		}else if(v == mVideoQualityMediumBt){
			updateVideoQualityUI(2);
			PreferUtil.saveInt("application_settting", "record_prefer", 2);
		}else if(v == mVideoQualityLowBt){
			updateVideoQualityUI(1);
			PreferUtil.saveInt("application_settting", "record_prefer", 1);
		}else if(v == mNaviRl){
			Intent intent = new Intent(this, ConstantlyAddressActivity.class);
			startActivity(intent);
		}else if(v == mRoutePlanRl){
			Intent intent = new Intent(this, RoutePlanActivity.class);
			startActivity(intent);
		}else if(v == mConstantlyNumRl){
			Intent intent = new Intent(this, ConstantlyPeopleActivity.class);
			startActivity(intent);
		}else if(v == mCacheAmountRl){
			Intent intent = new Intent(this, MusicCountSetting.class);
			startActivity(intent);
		}else if(v == mClearCacheRl){
			// The clear-cache row opens the dialog built in showDialog instead of starting another
			// screen.
			showDialog();
		}else if(v == mFriendMsgNotifyRl){
			Intent intent = new Intent(this, FriendMsgNotify.class);
			startActivity(intent);
		}else if(v == mStrangerMsgNotifyRl){
			Intent intent = new Intent(this, StrangerMsgNotify.class);
			startActivity(intent);
		}else if(v == voiceLowBtn){
			updateVoiceNotifyUI(1);
			PreferUtil.saveInt("application_settting", "voice_prompt_prefer", 1);
		}else if(v == voiceHighBtn){
			updateVoiceNotifyUI(2);
			PreferUtil.saveInt("application_settting", "voice_prompt_prefer", 2);
		}else if(v == dayModeBtn){
			updateModeUI(1);
			PreferUtil.saveInt("application_settting", "style_choose_prefer", 1);
		}else if(v == nightModeBtn){
			updateModeUI(2);
			PreferUtil.saveInt("application_settting", "style_choose_prefer", 2);
		}else if(v == autoModeBtn){
			updateModeUI(3);
			PreferUtil.saveInt("application_settting", "style_choose_prefer", 3);
		}else if(v == mDriveRecordAccidentRl){
			Intent intent = new Intent(this, DriveRecordAccidentSetting.class);
			startActivity(intent);
		}else if(v == mOfflineMapRl) {
			Intent intent = new Intent(this, BaiduOfflineMapActivity.class);
			startActivity(intent);
		}
	}
}
