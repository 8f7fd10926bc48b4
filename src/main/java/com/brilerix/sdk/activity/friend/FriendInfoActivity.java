/*
 * Shows a friend's profile. onStart reads the "UserId" extra, fills the avatar and nickname from
 * the locally stored friend record, then requests the details through FriendAPI. mRespHandler
 * copies the detail response into mUserSummary, stores it locally and fills the id, area and
 * voice-tag URL. On a delete response it clears the current chat user if that user is this friend,
 * removes the local record and returns to FriendActivity. The voice tag row plays a downloaded tag
 * file, first downloading it through mDownloadListener if needed, with an animation running during
 * playback.
 */
package com.brilerix.sdk.activity.friend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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
import com.brilerix.sdk.activity.framework.CircleImageView;
import com.brilerix.sdk.activity.setting.AreaDatabaseHelper;
import com.brilerix.sdk.basedata.UserSummary;
import com.brilerix.sdk.basemodule.voice.IPlayer;
import com.brilerix.sdk.basemodule.voice.MediaPlayer;
import com.brilerix.sdk.bizmodule.friend.FriendAPI;
import com.brilerix.sdk.bizmodule.friend.FriendAPIFactory;
import com.brilerix.sdk.bizmodule.friend.FriendManager;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.protocol.account.GetUserInfoResp;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.FileManager;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.FileOperationUtil;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.utils.network.HttpDownloader;
import com.brilerix.sdk.utils.uiutils.CustomProgress;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FriendInfoActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Codes for mUIHandler: HEAD_IMG_MSG sets the Bitmap in msg.obj as the avatar, and
	 * VOICE_TAG_MSG has no effect.
	 */
	private final static int HEAD_IMG_MSG = 1;
	private final static int VOICE_TAG_MSG = 2;

	private CircleImageView	mHeadImgIv;
	private TextView mNicknameTv;
	private TextView mBrilerixIdTv;
	private TextView mAreaTv;
	private RelativeLayout mVoiceTagRl;
	private Button mDeleteFriendBt;
	private Button mSendMsgBt;
	/**
	 * Starts empty and is filled only by the detail response; voiceTagFile is set only after a
	 * voice tag download succeeds.
	 */
	private UserSummary mUserSummary = new UserSummary();
	/**
	 * Stays empty until the detail response arrives, so a tap on the voice tag row before then
	 * shows the no-voice-tag toast.
	 */
	private String mVoiceTagUrl = "";
	/**
	 * Zero until onStart reads the intent; only a positive id starts loading.
	 */
	private int mUserId = 0;
	private CustomProgress mProgress;
	private ImageView imageAnim;
	private AnimationDrawable anim;

	private MediaPlayer mPlayer;
	private FriendAPI mFriendAPI;
	private DisplayImageOptions options;

	/**
	 * Created without a Looper, so it binds to the thread constructing the activity, which is the
	 * main thread.
	 */
	private Handler mUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HEAD_IMG_MSG) {
				Bitmap bitmap = (Bitmap) msg.obj;
				mHeadImgIv.setImageBitmap(bitmap);
			} else if (msg.what == VOICE_TAG_MSG) {

			}
			super.handleMessage(msg);
		}
	};

	private HttpDownloader.DownloadListener mDownloadListener = new HttpDownloader.DownloadListener()
		{
			// The progress dialog is dismissed first. Result 1 with content writes the file,
			// records its path in mUserSummary, saves the friend and plays the tag; any other
			// result shows a failure toast.
			public void onDownloadFinished(String id, int result, byte[] content) {
				if (mProgress != null) {
					mProgress.dismiss();
				}
				if (result == 1) {
					if (content != null) {
						String dir = FileManager.getUserLocal(mUserSummary.userId);
						// The file name is appended directly to the user's local directory, with
						// no separator added.
						int ret = FileOperationUtil.writeFile(dir + "voiceTag.data", content, 0, content.length);
						if (ret == 0) {
							mUserSummary.voiceTagFile = dir + "voiceTag.data";
							SdcardDataBaseManager.getInstance().insertFriend(AccountInformation.getInstance().getUserId(),
								mUserSummary, false);
							playVoiceTag();
						}
					}
				} else {
					Toast.makeText(FriendInfoActivity.this, "语音标签下载失败", Toast.LENGTH_SHORT).show();
				}
			}
		};

	private IPackageRespHandler mRespHandler = new IPackageRespHandler() {

		@Override
		public void onException(int fid, int sn, int resultCode, String friendMobilePhone) {
			if (mProgress != null) {
				mProgress.dismiss();
			}
			if (fid == 60161) {
				if (resultCode == 250) {
					Toast.makeText(FriendInfoActivity.this, "获取失败", 0).show();
				} else if (resultCode == 300) {
					Toast.makeText(FriendInfoActivity.this, "当前无网络连接", 0).show();
				}
			} else if (fid == 61187) {
				if (resultCode == 250) {
					Toast.makeText(FriendInfoActivity.this, "删除失败", 0).show();
				} else if (resultCode == 300) {
					Toast.makeText(FriendInfoActivity.this, "当前无网络连接", 0).show();
				}
			}
		}

		@Override
		public void onResp(int fid, int sn, EntityBase resp) {
			if (fid == 60161) {
                 if (mProgress != null) {
                 	mProgress.dismiss();
				 }
				// The fid 60161 reply is read as a GetUserInfoResp; voiceTagFile is not taken from
				// it, so the stored record keeps whatever mUserSummary already holds.
				GetUserInfoResp getUserInfoResp = (GetUserInfoResp)resp;
				mUserSummary.userId = mUserId;
				mUserSummary.nickName = getUserInfoResp.mNickName;
				mUserSummary.headImgUrl = getUserInfoResp.mHeadImgUrl;
				mUserSummary.voiceTagUrl = getUserInfoResp.mVoiceTagUrl;
				mUserSummary.sex = getUserInfoResp.mSex;
				mUserSummary.carBrand = getUserInfoResp.mCarBrand;
				mUserSummary.carModel = getUserInfoResp.mCarModel;

				SdcardDataBaseManager.getInstance().insertFriend(AccountInformation.getInstance().getUserId(),
					mUserSummary, false);
				loadFriendData(getUserInfoResp);
			} else if (fid == 61187) {
				 if (mProgress != null) {
				 	mProgress.dismiss();
				}
				CommonResultResp commonResultResp = (CommonResultResp)resp;
				if (commonResultResp.mResult) {
					Toast.makeText(FriendInfoActivity.this, "好友删除成功", 0).show();
					UserSummary user = FriendManager.getInstance().getCurrentUser();
					// Clears the current chat user only when it is this friend.
					if (user != null && (user.userId == mUserId)) {
						FriendManager.getInstance().setCurrentUser(null, true);
					}
					SdcardDataBaseManager.getInstance().deleteFriend(AccountInformation.getInstance().getUserId(),
						mUserId);
					Intent intent = new Intent(FriendInfoActivity.this, FriendActivity.class);
					startActivity(intent);
					finish();
				} else {
					// A failed deletion shows the server's reason text and leaves the screen open.
					Toast.makeText(FriendInfoActivity.this, commonResultResp.mReason, 0).show();
				}
			}
		}};

	@Override
	public int getLayoutId() {
		return R.layout.friend_info;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Memory and disk caching are turned off, so the avatar is fetched again on every display.
		mFriendAPI = FriendAPIFactory.createFriendAPI();
        options = new DisplayImageOptions.Builder()
			.cacheInMemory(false)
			.cacheOnDisc(false)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.build();
		initTitleBar();
		// initUI must have run before onStart, since loadFriendData and the click handling use the
		// views it looks up.
		initUI();
		initPlayer();
	}
	 
	private void initTitleBar() {
		setTitle(R.string.friend_detail);
		setTitleLeftListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				FriendInfoActivity.this.finish();
			}
		});
	}

	@Override
	protected void onStart() {
		// onStart runs whenever the activity becomes visible, so the progress dialog and the
		// detail request repeat on each return.
		Intent intent = getIntent();
		mUserId = intent.getIntExtra("UserId", 0);
		Log.v("BaseActivity", "mUserId = " + mUserId);
		if (mUserId > 0) {
			mProgress = CustomProgress.show(FriendInfoActivity.this, "正在获取好友详情", true, null);
			UserSummary user = SdcardDataBaseManager.getInstance()
					.getFriend(AccountInformation.getInstance().getUserId(), mUserId);
			// The local record is shown at once, before the server reply replaces it.
			loadFriendData(user);
			mFriendAPI.getFriendDetailReq("", user.userId, mRespHandler);
			loadFriendData(user);
		}
		super.onStart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		// Stops playback and the animation before the activity is torn down.
		stopVoiceTag();
		super.onDestroy();
	}

	private void initUI() {
		mHeadImgIv = (CircleImageView) findViewById(R.id.userinfo_head_image_iv);
		mNicknameTv = (TextView) findViewById(R.id.user_nick_name_tv);
		mBrilerixIdTv = (TextView) findViewById(R.id.brilerix_id_tv);
		mAreaTv = (TextView) findViewById(R.id.user_area_tv);
		mVoiceTagRl = (RelativeLayout) findViewById(R.id.voice_tag_play_Rl);
		mDeleteFriendBt = (Button) findViewById(R.id.del_friend_bt);
		mSendMsgBt = (Button) findViewById(R.id.send_msg_bt);
		imageAnim = (ImageView) findViewById(R.id.voice_tag_iv);
		// The voice tag image's background must be an AnimationDrawable, because it is cast
		// without a check.
		anim = (AnimationDrawable) imageAnim.getBackground();

		mVoiceTagRl.setOnClickListener(this);
		mDeleteFriendBt.setOnClickListener(this);
		mSendMsgBt.setOnClickListener(this);
	}

	private void initPlayer() {
		mPlayer = new MediaPlayer();
		// intComp stops the animation when playback ends.
		mPlayer.setOnCompletionListener(intComp);
	}

	/**
	 * Builds the path voicetag.amr inside the user's personal voicetag folder.
	 */
	private String createVoiceTagFilePath(long userId) {
		String filePath = "";
		filePath = FileManager.getUserPersonalFolder(userId, "voicetag")
			+ "voicetag.amr";
		return filePath;
	}

	/**
	 * Blocking HTTP read on the calling thread, so on Android it needs a background thread. Each
	 * chunk of up to 1024 bytes is passed to writeFile for the same path, and any exception is
	 * only printed.
	 */
	private void saveVoiceTag(String voiceTagUrl, String filePath) {

		URL myurl;
		try {
			myurl = new URL(voiceTagUrl);
			HttpURLConnection conn = (HttpURLConnection) myurl.openConnection();
			conn.setConnectTimeout(6000);
			conn.setDoInput(true);
			conn.setUseCaches(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			int length;
			byte[]bs = new byte[1024];
			while ((length = is.read(bs)) != -1) {
				FileOperationUtil.writeFile(filePath, bs, 0, length);
			}
			
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadFriendData(UserSummary userSummary) {
		// Sets only the avatar and nickname; the id, area and voice tag URL come from the response
		// overload.
		ImageLoader.getInstance().displayImage(userSummary.headImgUrl, mHeadImgIv, options);
		mNicknameTv.setText(userSummary.nickName);
	}
	
	private void loadFriendData(GetUserInfoResp resp) {
		ImageLoader.getInstance().displayImage(resp.mHeadImgUrl, mHeadImgIv, options);
		mNicknameTv.setText(resp.mNickName);
		mBrilerixIdTv.setText(resp.mDaDaId);
		// Province and city names are looked up by their ids and joined with a space, for example
		// "A B".
		AreaDatabaseHelper dbHelper = new AreaDatabaseHelper(this);
		String proviceName = dbHelper.getProvince(resp.mProvince);
		String cityName = dbHelper.getCity(resp.mCity);
		mAreaTv.setText(proviceName + " " + cityName);
		// Saved so a tap on the voice tag row can start a download.
		mVoiceTagUrl = resp.mVoiceTagUrl;
	}

	/**
	 * Refreshes the text fields but not the avatar; the area is set only when getArea returns a
	 * non-empty string.
	 */
	public void activityUpdate(GetUserInfoResp resp) {
		mNicknameTv.setText(resp.mNickName);
		mBrilerixIdTv.setText(resp.mDaDaId);
		String area = getArea(resp.mProvince, resp.mCity);
		if (area.length() > 0) {
			mAreaTv.setText(area);
		}
	}

	private String getArea(int provinceId, int cityId) {
		String area = "";

		AreaDatabaseHelper dbHelper = new AreaDatabaseHelper(this);
		// When copyAreaData returns false, the area stays "" and the caller keeps its old text.
		if (dbHelper.copyAreaData()){
			// The names are looked up by province id and city id.
			area = dbHelper.getProvince(provinceId) +" " + dbHelper.getCity(cityId);
		}

		return area;
	}
	private void playVoiceTag() {
		// The animation runs alongside playback and is stopped by stopVoiceTag or intComp.
		if (!anim.isRunning()) {
			anim.start();
		}

		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		} 

		mPlayer.start(mUserSummary.voiceTagFile, true);
		
		
	}

	private void stopVoiceTag() {
		if (anim.isRunning()) {
			anim.stop();
		}
		if (mPlayer != null) {
			mPlayer.stop();
		}

	}
	
	IPlayer.OnCompletionListener intComp = new IPlayer.OnCompletionListener() {

		@Override
		public void onCompletion() {
			if (anim.isRunning()) {
				anim.stop();
			}
		}

	};

	@Override
	public void handleEvent(InputEventBase ev) {
	}

	@Override
	public void addSwitchActivity(Activity activity) {
	}


	@Override
	public void onClick(View view) {
		// Plays or stops a known tag file; without a file, downloads from mVoiceTagUrl if one is
		// set, and otherwise shows a toast.
		if (view == mVoiceTagRl) {
			if (!StringUtil.isNullOrEmpty(mUserSummary.voiceTagFile)) {
				if (mPlayer.isPlaying()) {
					stopVoiceTag();
				} else {
					playVoiceTag();
				}
			} else {
				if (!StringUtil.isNullOrEmpty(mVoiceTagUrl)) {
					mProgress = CustomProgress.show(FriendInfoActivity.this, "正在下载语音标签", true, null);
					// The URL itself serves as the download id.
					HttpDownloader hd = new HttpDownloader(mVoiceTagUrl, mDownloadListener);
					hd.get(mVoiceTagUrl);
                } else {
					Toast.makeText(FriendInfoActivity.this, "该用户没有录制语音标签", Toast.LENGTH_SHORT).show();
				}
			}

		} else if (view == mDeleteFriendBt) {
			mProgress = CustomProgress.show(FriendInfoActivity.this, "正在删除好友", true, null);
			if (mUserSummary != null) {
				// mUserId from the intent is used, since mUserSummary.userId stays 0 until the
				// detail response arrives.
				mFriendAPI.delFriend("", mUserId, mRespHandler);
			}
		} else if (view == mSendMsgBt) {
			// Before the detail response arrives, mUserSummary is still the empty initial summary.
			FriendManager.getInstance().setCurrentUser(mUserSummary, true);
			Intent intent = new Intent(FriendInfoActivity.this, FriendChattingActivity.class);
			startActivity(intent);
		}
	}
}
