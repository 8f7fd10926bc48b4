/*
 * Shows and edits the signed-in account's profile: nickname, sex, avatar, area, car model, voice
 * tag and contact-upload status. Each row starts its own editing activity, and onResume reruns
 * loadMessage so the rows show any changes when the user comes back. If the account data is not
 * yet initialised, loadMessage asks the server for it, and mRespHandler runs loadMessage again
 * when the reply arrives. The avatar row opens a camera-or-gallery popup. Both sources come back
 * through onActivityResult and pass a file path and orientation to SettingAvatarActivity. The
 * logoff row asks for confirmation, clears session state and goes to LoginActivity.
 */
package com.brilerix.sdk.activity.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.MainService;
import com.brilerix.sdk.activity.MyActivityListManager;
import com.brilerix.sdk.activity.SettingAvatarActivity;
import com.brilerix.sdk.activity.SelectPicPopupWindow;
import com.brilerix.sdk.activity.framework.BaseDialog;
import com.brilerix.sdk.activity.login.LoginActivity;
import com.brilerix.sdk.activity.ponyda.PonyDaInfoManager;
import com.brilerix.sdk.activity.setting.carselect.CarBrand;
import com.brilerix.sdk.activity.setting.carselect.CarBrandDatabaseHelper;
import com.brilerix.sdk.activity.setting.contactUpload.UploadSelectActivity;
import com.brilerix.sdk.basemodule.setting.SettingEventHandler;
import com.brilerix.sdk.bizmodule.chatting.GroupManager;
import com.brilerix.sdk.bizmodule.friend.PrivateChatManager;
import com.brilerix.sdk.bizmodule.music.player.PlayDelegate;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.protocol.ponyda.LeftPonyDaReq;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.utils.BitmapUtil;
import com.brilerix.sdk.utils.FileUtil;
import com.brilerix.sdk.utils.PreferUtil;
import com.brilerix.sdk.utils.STimerHandler;
import com.brilerix.sdk.utils.StringUtil;

import java.io.File;

/**
 * Profile screen; its views come from the layout given by getLayoutId and are bound once in
 * initUI.
 */
public class PersonInfoActivity extends BaseActivity {

	private TextView				mArea_Tv;
	private RelativeLayout			mVoice_Tag_RL;
	private TextView				mSex_Tv;
	private TextView				mVoice_Tag_Tv;
	private RelativeLayout			mLogoffRl;
	private TextView				mCarCategoryTv;
	private RelativeLayout			mCarCategoryRl;
	private ImageView				mUserInfo_HeadImage_Iv;
	private TextView				nickNameTV;
	private SelectPicPopupWindow	mSelectPicPopupWindow;
	private TextView				mContactUploadStatus;
	private DisplayImageOptions		options;
	/**
	 * Default is true, but onCreate replaces it from the stored preference before initUI reads it.
	 */
	private boolean					isMan	= true;
	/**
	 * updateSexResult and the timer callback both dismiss this dialog and reset it to null, so
	 * null means no dialog is showing.
	 */
	private ProgressDialog			progressDialog	= null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();

		// The stored value 0 means male and any other value means female. For example, 1 sets
		// isMan to false. The sex label itself comes from AccountInformation in loadMessage, not
		// from this preference.
		int temp = PreferUtil.getInt("person_info", "person_info_sex");
		if (temp == 0) {
			isMan = true;
		} else {
			isMan = false;
		}
		// Runs after isMan is set, because initUI passes isMan to changeBackGround.
		initUI();
	}
	@Override
	public void onResume() {
		super.onResume();

		// Refreshes every row on each resume, so values edited in the child activities started
		// from this screen appear when the user returns.
		loadMessage();
	}
	/**
	 * When the account data is initialised, every row is filled from the AccountInformation
	 * singleton and local lookup tables. Otherwise only the cached nickname and avatar are shown,
	 * and fresh data is requested from the server.
	 */
	private void loadMessage() {
		if (AccountInformation.getInstance().getInit()) {
			if (!StringUtil.isNullOrEmpty(AccountInformation.getInstance().getNickNameOrPhone())) {
				nickNameTV.setText(AccountInformation.getInstance().getNickNameOrPhone());
			} else {
				nickNameTV.setText(R.string.setting_userinfo_default_nick_name);
			}
			//设置性别
			if (AccountInformation.getInstance().getSex() == 0) {
				mSex_Tv.setText("男");
			} else if (AccountInformation.getInstance().getSex() == 1) {
				mSex_Tv.setText("女");
			}

			// 设置头像
			if (!StringUtil.isNullOrEmpty(AccountInformation.getInstance().getHeadImgUrl())) {
				ImageLoader.getInstance().displayImage(AccountInformation.getInstance().getHeadImgUrl(), mUserInfo_HeadImage_Iv, options);
			}

			// 设置地区
			AreaDatabaseHelper mDatabaseHelper = new AreaDatabaseHelper(this);
			// Province and city are stored as codes and turned into names through
			// AreaDatabaseHelper. The label is the two names joined by one space.
			String province = mDatabaseHelper.getProvince(AccountInformation.getInstance().getProvince());
			String city = mDatabaseHelper.getCity(AccountInformation.getInstance().getCity());
			mArea_Tv.setText(province + " " + city);//省+市

			// 设置品牌
			CarBrandDatabaseHelper helper = new CarBrandDatabaseHelper(this);
			// A model of 0 means no car is chosen, so the code skips the lookup and shows 未选择.
			if (AccountInformation.getInstance().getCarModel() != 0) {
				mCarCategoryTv.setText(helper.getModel(AccountInformation.getInstance().getCarModel()));
			} else {
				mCarCategoryTv.setText("未选择");
			}

			// 设置语音签名
			if (!StringUtil.isNullOrEmpty(AccountInformation.getInstance().getVoiceTagUrl())) {
				mVoice_Tag_Tv.setText("已录制");
			} else {
				mVoice_Tag_Tv.setText("未录制");
			}
			boolean contactUpload = PreferUtil.getBoolean("application_settting",
					"contact_upload_prefer");
			
			// Only a true flag changes the text. When it is false, the status keeps whatever text
			// it had before.
			if(contactUpload){
				
				mContactUploadStatus.setText("已上传");
			}
		} else {
			if (!StringUtil.isNullOrEmpty(AccountInformation.getInstance().getNickNameOrPhone())) {
				nickNameTV.setText(AccountInformation.getInstance().getNickNameOrPhone());
			}
			if (!StringUtil.isNullOrEmpty(AccountInformation.getInstance().getHeadImgUrl())) {
				ImageLoader.getInstance().displayImage(AccountInformation.getInstance().getHeadImgUrl(), mUserInfo_HeadImage_Iv, options);
			}
			// Account types 1 and 3 fetch user info with mRespHandler, whose reply reruns
			// loadMessage. Type 4 uses the WeChat request, which has no handler here. Any other
			// type sends no request.
			if (AccountInformation.getInstance().getAccountType() == 1 || AccountInformation.getInstance().getAccountType() == 3) {
				// 获取用户信息
				SettingEventHandler.getInstance().getUserInfo(mRespHandler, AccountInformation.getInstance().getUserId());
			} else if (AccountInformation.getInstance().getAccountType() == 4) {
				// 获取微信用户信息
				SettingEventHandler.getInstance().getWXUserInfo();
			}
		}
	}
	private void initTitleBar() {
		setTitle(R.string.setting_personinfo_title);
		setTitleLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PersonInfoActivity.this.finish();
			}
		});
	}
	private void initUI() {
		// The popup gets itemsOnClick, so its camera and gallery buttons are handled by this
		// activity.
		mSelectPicPopupWindow = new SelectPicPopupWindow(this, itemsOnClick);
		mUserInfo_HeadImage_Iv = (ImageView) findViewById(R.id.userinfo_head_image_iv);
		RelativeLayout mUserInfo_HeadImage_Rl = (RelativeLayout) findViewById(R.id.user_info_head_image_rl);
		mUserInfo_HeadImage_Rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Anchors the popup to the root layout, at the bottom and centred horizontally.
				mSelectPicPopupWindow.showAtLocation((View) findViewById(R.id.user_info_root_Ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			}
		});
		nickNameTV = (TextView) findViewById(R.id.person_info_nick_name_tv);
		RelativeLayout mUserInfo_NickName_Rl = (RelativeLayout) findViewById(R.id.person_info_nick_name_rl);
		mUserInfo_NickName_Rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonInfoActivity.this, SettingNameActivity.class);
				startActivity(intent);
			}
		});
		mSex_Tv = (TextView) findViewById(R.id.user_info_sex_tv);
		RelativeLayout userInfo_Sex_Rl = (RelativeLayout) findViewById(R.id.user_info_sex_rl);
		userInfo_Sex_Rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonInfoActivity.this, SettingSexActivity.class);
				startActivity(intent);
			}
		});
		changeBackGround(isMan);
		mVoice_Tag_RL = (RelativeLayout) findViewById(R.id.user_info_voice_tag);

		mVoice_Tag_RL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent2=new Intent(PersonInfoActivity.this, VoiceTag.class);
				startActivity(intent2);
			}
		});

		mVoice_Tag_Tv = (TextView) findViewById(R.id.user_info_voice_tag_tv);
		mCarCategoryTv = (TextView) findViewById(R.id.car_brand_tv);
		mCarCategoryRl = (RelativeLayout) findViewById(R.id.user_info_car_brand);
		mCarCategoryRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonInfoActivity.this, CarBrand.class);
				startActivity(intent);

			}
		});

		mArea_Tv = (TextView) findViewById(R.id.user_info_area_tv);
		RelativeLayout mArea_Rl = (RelativeLayout) findViewById(R.id.user_info_area_rl);
		mArea_Rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonInfoActivity.this, SettingProvinceActivity.class);
				startActivity(intent);

			}
		});
		
		RelativeLayout uploadContact = (RelativeLayout)findViewById(R.id.user_info_upload_contact);
		mContactUploadStatus = (TextView) findViewById(R.id.contact_upload_status);
		uploadContact.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonInfoActivity.this, UploadSelectActivity.class);
				startActivity(intent);
			}
		});
		
		RelativeLayout accountSecurityRl = (RelativeLayout) findViewById(R.id.user_info_account_security);
		accountSecurityRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent;
				intent = new Intent(PersonInfoActivity.this, AccountSecurityActivity.class);
				startActivity(intent);
			}
		});
		mLogoffRl = (RelativeLayout) findViewById(R.id.user_info_logff);
		// This row uses the shared mClickListener, which matches views by identity against
		// mLogoffRl.
		mLogoffRl.setOnClickListener(mClickListener);
	}
	/**
	 * Any progress dialog is closed first. On success the code flips the current isMan instead of
	 * reading a value from resp, then stores it as 0 or 1. For example, isMan true becomes false
	 * and 1 is saved. On failure an alert shows the server's reason.
	 */
	public void updateSexResult(CommonResultResp resp) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		if (resp.mResult) {
			isMan = !isMan;
			changeBackGround(isMan);
			if (isMan) {
				PreferUtil.saveInt("person_info", "person_info_sex", 0);
			} else {
				PreferUtil.saveInt("person_info", "person_info_sex", 1);
			}

		} else {

			new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("修改失败，" + resp.mReason)
					.setPositiveButton("确定", null).show();

		}

	}

	private void changeBackGround(boolean b) {

	}
	
	private void showLogoffDialog() {
		
		LayoutInflater inflater = getLayoutInflater();
		View contentView = inflater.inflate(R.layout.dialog_logoff, null);
		// Builds a cancelable dialog from the dialog_logoff layout and styles it with the
		// SettingName dialog style and animation.
		final BaseDialog dialog = new BaseDialog(this, R.style.SettingNameDialog, contentView);
		
		dialog.setCancelable(true);
		
		Button calcelBtn = (Button) contentView.findViewById(R.id.setting_clear_music_cancel_btn);
		calcelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		Button confirmBtn = (Button) contentView.findViewById(R.id.setting_clear_music_confirm_btn);
		confirmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Order matters here: the dialog closes, then session state is torn down, then the
				// login screen starts and this activity finishes.
				dialog.dismiss();
				processLogoff();
				Intent intent = new Intent(PersonInfoActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setWindowAnimations(R.style.SettingNameDialogAnim);
		dialog.show();
	}
	
	private void processLogoff() {
		// If chat status is 4, the user first leaves that group. The leave request goes over UDP
		// with no response handler, then local group and chat state is cleared.
		if(PrivateChatManager.getChatStatus() == 4) {
			// 如果正在小马达中，就退出小马达
			LeftPonyDaReq req = new LeftPonyDaReq(PonyDaInfoManager.getPonyDaGroupId());
			NetworkManager.getInstance().sendUdpEntity(57365, ShellPackageSender.getGlobalPackageId(), req, null, true);
			PonyDaInfoManager.clearPonyDa();
			PrivateChatManager.closePonyDaChat();
		}
		// The user is marked logged out before the logoff request is sent. Then the code notifies
		// MainService, closes every tracked activity, and clears group data, account info and the
		// local cache. Music playback is stopped last.
		AccountInformation.getInstance().setLogin(false);
		SettingEventHandler.getInstance().logoffReq(logout);
		MainService.SendMessage(86, 0, 0, null);
		MyActivityListManager.getInstance().closeAllActivity();
		GroupManager.getinstance().clearAllGroupInfo();
		AccountInformation.getInstance().clearAccountInfo();
		AccountInformation.getInstance().clearLocalCache();
		PlayDelegate.getInstance().closeMusicService();//关闭音乐服务
	}

	private View.OnClickListener	mClickListener	= new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Logoff is the only view this listener reacts to. Clicks on any other view are
			// ignored.
			if (v == mLogoffRl) {
				showLogoffDialog();
			}
		}
	};

	private IPackageRespHandler		mRespHandler	= new IPackageRespHandler() {

		@Override
		public void onResp(int cmd, int packetId, EntityBase resp) {
			// Only command 60161 reloads the rows and shows a success toast. Other commands and
			// all exceptions are ignored.
			if (cmd == 60161) {
				loadMessage();
				Toast.makeText(PersonInfoActivity.this, "获取信息成功！", Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onException(int cmd, int packetId, int retCode, String msg) {

		}

	};

	private IPackageRespHandler		logout	= new IPackageRespHandler() {

												// The logoff reply is only logged. The session is
												// already cleared locally before it arrives.
												@Override
												public void onResp(int cmd, int packetId, EntityBase resp) {
													Log.i("BaseActivity", "退出登录");
												}
												@Override
												public void onException(int cmd, int packetId, int retCode, String msg) {

												}

											};

	private View.OnClickListener	itemsOnClick			= new View.OnClickListener() {

																public void onClick(View v) {

																	// The popup closes before the chosen source is
																	// started.
																	mSelectPicPopupWindow.dismiss();
																	switch (v.getId()) {
																	case R.id.btn_take_photo:
																		// 拍照

																		try {
																			Intent intent = null;
																			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
																			// 指定调用相机拍照后照片的储存路径
																			String targetPath = Environment.getExternalStorageDirectory() + "/brilerix";
																			// The camera is told to write into picture.jpg under
																			// the external storage's brilerix folder. Request
																			// code 2 later reads the photo back from that same
																			// fixed path. Any exception, such as no camera app,
																			// is only printed.
																			intent.putExtra(MediaStore.EXTRA_OUTPUT,
																					Uri.fromFile(new File(targetPath, "picture.jpg")));
																			startActivityForResult(intent, 2);

																		} catch (Exception e) {
																			e.printStackTrace();
																		}

																		break;
																	case R.id.btn_pick_photo:
																		// 图库选择图片
																		Intent intent = new Intent(Intent.ACTION_PICK, null);
																		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

																		startActivityForResult(intent, 1);

																		break;

																	}

																}

															};
	private STimerHandler			loginTimer	= new STimerHandler(Looper.myLooper(), new STimerHandler.CallBack() {

													@Override
													public boolean onTimerExpired() {
														// When the timer runs out, any open progress dialog
														// is closed and a timeout alert is shown.
														if (progressDialog != null) {
															progressDialog.dismiss();
															progressDialog = null;
														}

														new AlertDialog.Builder(PersonInfoActivity.this).setTitle("温馨提示").setMessage("修改超时！")
																.setPositiveButton("确定", null).show();

														return false;
													}
												}, false);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is the gallery pick and 2 is the camera. Both build the same bundle keys:
		// fileName, source 0 and orientation.
		switch (requestCode) {
		case 1:
			if (data == null) {
				return;
			}
			Uri uri = null;
			// A file scheme is turned into a MediaStore content URI through FileUtil, and a
			// content scheme is used as it is. Any other or empty scheme leaves uri null, so
			// nothing more happens.
			String scheme = data.getScheme();
			if (!StringUtil.isNullOrEmpty(scheme) && scheme.equals("file")) {
				String filePath = data.getData().getPath();
				File f = new File(filePath);
				uri = FileUtil.getImageContentUri(this, f);
			} else if (!StringUtil.isNullOrEmpty(scheme) && scheme.equals("content")) {
				uri = data.getData();
			}
			if (uri != null) {
				// 获取到这个图片的uri
				Cursor mCursor = getContentResolver().query(uri, null, null, null, null);
				if (mCursor != null) {
					// Only the first row is read: its file path and orientation column (null if
					// absent) are passed on as strings.
					int dataIdx = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
					// An empty cursor or a missing DATA column closes the cursor and leaves the
					// switch without opening the avatar screen.
					if (!mCursor.moveToFirst() || dataIdx == -1) {
						mCursor.close();
						break;
					}

					// 可以用来查找本地存储中的这张图片的路径
					String vChatFile = mCursor.getString(dataIdx);
					// Providers without an orientation column give a null orientation, and it is
					// passed on as null.
					int orientationIdx = mCursor.getColumnIndex("orientation");
					String orientation = orientationIdx == -1 ? null : mCursor.getString(orientationIdx);
					mCursor.close();

					Bundle _bundle = new Bundle();
					_bundle.putString("fileName", vChatFile);
					_bundle.putInt("source", 0);
					_bundle.putString("orientation", orientation);

					Intent intent = new Intent(PersonInfoActivity.this, SettingAvatarActivity.class);
					intent.putExtras(_bundle);
					startActivity(intent);

				}
			}
			break;
		case 2:
			// 调用相机拍照时
			if (resultCode != RESULT_OK) {
				break;
			}
			if (data != null) {
				Log.i("BaseActivity", "data = " + data);
			} else {
				Log.i("BaseActivity", "data = null");
			}
			File temp = new File(Environment.getExternalStorageDirectory() + "/brilerix/picture.jpg");

			// The rotation in degrees is read from the saved file and passed on as a string. For
			// example, 90 becomes "90".
			int degress = BitmapUtil.getBitmapDegree(temp.getAbsolutePath());
			String orientation = degress + "";
			Bundle _bundle = new Bundle();
			_bundle.putString("fileName", temp.toString());
			_bundle.putInt("source", 0);
			_bundle.putString("orientation", orientation);

			Intent intent = new Intent(PersonInfoActivity.this, SettingAvatarActivity.class);
			intent.putExtras(_bundle);
			startActivity(intent);

			break;

		default:
			break;
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_setting_person_msg;
	}

	@Override
	public void handleEvent(InputEventBase event) {

	}

	@Override
	public void addSwitchActivity(Activity activity) {

	}

}
