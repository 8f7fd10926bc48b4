/*
 * Shows one pending friend request, taken from FriendManager, and lets the user accept it, discard
 * it or play the requester's voice tag. onCreate marks the entry read and stores it, draws it from
 * the cached summary, then asks FriendAPI for full details. mRespHandler receives the replies,
 * updates the shared mUserSummary and the SD-card database, and redraws or closes the screen. The
 * voice-tag row plays a saved file if one is known; otherwise HttpDownloader fetches it, and its
 * listener saves the bytes, records the path and starts playback. A single mProgress dialog is
 * shown before each request and dismissed in the matching callback.
 */
package com.brilerix.sdk.activity.friend.newfriend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

/**
 * The activity is its own click listener for the voice-tag row and the add and delete buttons, and
 * onClick tells them apart by view identity.
 */
public class NewFriendInfoActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private CircleImageView mHeadImgIv;
	private TextView mNicknameTv;
	private TextView mBrilerixIdTv;
	private TextView mAreaTv;
	private ImageView imageAnim;
	private RelativeLayout mVoiceTagRl;
	private Button mAddFriendBt;
	private Button mDelFriendBt;
	/**
	 * onCreate replaces this object with FriendManager's current entry, which may be null. The
	 * callbacks then change it in place, so the screen, the database writes and the click handling
	 * all work on the same record.
	 */
	private UserSummary mUserSummary = new UserSummary();

	private FriendAPI mFriendAPI;
	private MediaPlayer mPlayer;
	private DisplayImageOptions options;
	private static final int HEAD_IMG_MSG = 1;
	private static final int VOICE_TAG_MSG = 2;
	private AnimationDrawable anim;
	private CustomProgress mProgress;
	/**
	 * HEAD_IMG_MSG shows the Bitmap carried in msg.obj; VOICE_TAG_MSG is accepted but does
	 * nothing.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == HEAD_IMG_MSG) {
				Bitmap bm = (Bitmap) msg.obj;
				mHeadImgIv.setImageBitmap(bm);
			} else if (msg.what == VOICE_TAG_MSG) {
			}
			super.handleMessage(msg);
		}
	};
	private HttpDownloader.DownloadListener mDownloadListener = new HttpDownloader.DownloadListener() {

		@Override
		public void onDownloadFinished(String url, int nResult, byte[] content) {
			if (mProgress != null) {
				mProgress.dismiss();
			}
			// Only nResult 1 counts as success. A null body on success just closes the dialog
			// without a message.
			if (nResult == 1) {

				if (content != null) {
			    	String strWorkDir = FileManager.getUserLocal(mUserSummary.userId);
			    	
					String fileName = strWorkDir + "voiceTag.data";
					int recode = FileOperationUtil.writeFile(fileName, content, 0,
							content.length);
					// The path is recorded and playback starts only when writeFile returns 0. The
					// friend row is inserted with false as its last argument, so the saved path is
					// kept with the record.
					if(recode == 0){
						mUserSummary.voiceTagFile = fileName;
						SdcardDataBaseManager.getInstance().insertFriend(
								AccountInformation.getInstance().getUserId(),
								mUserSummary, false);
						playVoiceTag();
						// 进行该文件的播放
					}
				}
			} else {
				Toast.makeText(NewFriendInfoActivity.this, "语音标签下载失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private IPackageRespHandler mRespHandler = new IPackageRespHandler() {
		@Override
		public void onResp(int cmd, int transID, EntityBase entity) {
			// For command 60161, the reply's profile fields are copied into mUserSummary and saved
			// as a new-friend row before the screen is redrawn. The GetUserInfoResp overload also
			// fills in the id and the area.
			if (cmd == 60161) {
				if (mProgress != null) {
					mProgress.dismiss();
				}
				GetUserInfoResp resp = (GetUserInfoResp) entity;
				mUserSummary.nickName = resp.mNickName;
				mUserSummary.headImgUrl = resp.mHeadImgUrl;
				mUserSummary.voiceTagUrl = resp.mVoiceTagUrl;
				mUserSummary.sex = resp.mSex;
				mUserSummary.carBrand = resp.mCarBrand;
				mUserSummary.carModel = resp.mCarModel;
				SdcardDataBaseManager.getInstance().insertNewFriend(
						AccountInformation.getInstance().getUserId(),
						mUserSummary);
				loadFriendData(resp);
			} else if (cmd == 61187) {
				if (mProgress != null) {
					mProgress.dismiss();
				}
				// For command 61187, success shows a toast and closes the screen; failure shows
				// the server's mReason and leaves the screen open.
				CommonResultResp resq = (CommonResultResp) entity;
				if (resq.mResult) {
					Toast.makeText(NewFriendInfoActivity.this, "操作成功",
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(NewFriendInfoActivity.this, resq.mReason,
							Toast.LENGTH_SHORT).show();
				}
			}else if (cmd == 61188) {
				if (mProgress != null) {
					mProgress.dismiss();
				}
				CommonResultResp resq = (CommonResultResp) entity;
				// For command 61188, success moves the user into the friend list: first insert the
				// friend (last argument true), then delete the new-friend row, then close.
				if (resq.mResult) {
					SdcardDataBaseManager.getInstance().insertFriend(
							AccountInformation.getInstance().getUserId(),
							mUserSummary, true);
					SdcardDataBaseManager.getInstance().deleteNewFriend(
							AccountInformation.getInstance().getUserId(),
							mUserSummary.userId);
					Toast.makeText(NewFriendInfoActivity.this, "好友添加成功",
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(NewFriendInfoActivity.this, resq.mReason,
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		// The dialog is dismissed for any command. A toast appears only when responseCode is 250
		// or 300; other codes fail silently. The duration 0 is Toast.LENGTH_SHORT.
		@Override
		public void onException(int cmd, int transID, int responseCode,
				String errorInfo) {
			if (mProgress != null) {
				mProgress.dismiss();
			}
			if (cmd == 60161) {
				if (responseCode == 250) {
					Toast.makeText(NewFriendInfoActivity.this, "请求发送超时", 0).show();
				} else if (responseCode == 300) {
					Toast.makeText(NewFriendInfoActivity.this, "当前无网络连接", 0).show();
				}
			}else if (cmd == 61187) {
				if (responseCode == 250) {
					Toast.makeText(NewFriendInfoActivity.this, "请求发送超时", 0).show();
				} else if (responseCode == 300) {
					Toast.makeText(NewFriendInfoActivity.this, "当前无网络连接", 0).show();
				}
			}else if (cmd == 61188) {
				if (responseCode == 250) {
					Toast.makeText(NewFriendInfoActivity.this, "请求发送超时", 0).show();
				} else if (responseCode == 300) {
					Toast.makeText(NewFriendInfoActivity.this, "当前无网络连接", 0).show();
				}
			}
		}
	};
	/**
	 * The order matters: initUI must bind the views before anything draws into them, and
	 * initPlayer must run before a click can reach mPlayer. If there is no current new friend,
	 * nothing is loaded and onClick ignores every click.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFriendAPI = FriendAPIFactory.createFriendAPI();
		// Memory and disk caching are off, so the head image is fetched again each time it is
		// displayed.
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisc(false).bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
		initTitleBar();
		initUI();
		initPlayer();
		mUserSummary = FriendManager.getInstance().getCurrentNewFriend();
		if (mUserSummary != null) {
			// Only an unread entry lowers the unread-stranger count. Setting hasRead to 1, saved
			// by insertNewFriend just below, keeps a reopened entry from lowering it again.
			if(mUserSummary.hasRead == 0){
				unreadStrangerMsg--;
				setStrangerMsgCount(unreadStrangerMsg);
				mUserSummary.hasRead = 1;
				
			}
			SdcardDataBaseManager.getInstance().insertNewFriend(
					AccountInformation.getInstance().getUserId(),
					mUserSummary);
			mProgress= CustomProgress.show(NewFriendInfoActivity.this,
					"正在获取新朋友详情", true, null);
			// The detail request goes out first; the cached summary is drawn straight away so a
			// name and image show while the reply is pending.
			mFriendAPI.getFriendDetailReq("", mUserSummary.userId,
					mRespHandler);
			loadFriendData(mUserSummary);
		}

	}

	@Override
	public void handleEvent(InputEventBase event) {

	}

	@Override
	public void addSwitchActivity(Activity activity) {

	}

	@Override
	public int getLayoutId() {
		return R.layout.new_friend_info;
	}

	private void initTitleBar() {
		setTitle(R.string.friend_detail);
		setTitleLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initUI() {
		mHeadImgIv = (CircleImageView) findViewById(R.id.userinfo_head_image_iv);
		mNicknameTv = (TextView) findViewById(R.id.user_nick_name_tv);
		mBrilerixIdTv = (TextView) findViewById(R.id.brilerix_id_tv);
		mAreaTv = (TextView) findViewById(R.id.user_area_tv);
		mVoiceTagRl = (RelativeLayout) findViewById(R.id.voice_tag_play_Rl);
		mAddFriendBt = (Button) findViewById(R.id.add_friend_bt);
		mDelFriendBt = (Button) findViewById(R.id.del_friend_bt);
		imageAnim = (ImageView) findViewById(R.id.voice_tag_iv);
		// The background of voice_tag_iv must be an AnimationDrawable, or this cast throws.
		anim = (AnimationDrawable) imageAnim.getBackground();
		mVoiceTagRl.setOnClickListener(this);
		mAddFriendBt.setOnClickListener(this);
		mDelFriendBt.setOnClickListener(this);
	}

	private void initPlayer() {
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(intComp);

	}

	/**
	 * Builds a path to "voicetag.amr" inside the user's "voicetag" personal folder.
	 */
	private String createVoiceTagFilePath(long userId) {
		String strWorkDir = FileManager.getUserPersonalFolder(userId, "voicetag");

		return strWorkDir + "voicetag.amr";
	}

	// 下载语音标签并写入文件
	private void saveVoiceTag(String voiceTagUrl, String path) {
		// Connects with a 6-second timeout and reads 1 KB chunks. Each chunk goes to writeFile at
		// offset 0 with the number of bytes read. Any exception is printed and swallowed, so the
		// caller gets no sign of failure.
		try {
			URL myurl = new URL(voiceTagUrl);
			// 下面对获取到的输入流进行读取
			HttpURLConnection conn = (HttpURLConnection) myurl
					.openConnection();
			conn.setConnectTimeout(6 * 1000);
			conn.setDoInput(true);
			conn.setUseCaches(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			byte[] buffer = new byte[1024];
			int length = -1;
			while ((length = is.read(buffer)) != -1) {
				FileOperationUtil.writeFile(path, buffer, 0, length);
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The cached summary has only the head image URL and nickname; the id and area wait for the
	 * detail reply.
	 */
	private void loadFriendData(UserSummary userSummary) {
		ImageLoader.getInstance().displayImage(userSummary.headImgUrl,
				mHeadImgIv, options);
		mNicknameTv.setText(userSummary.nickName);
	}

	private void loadFriendData(GetUserInfoResp detail) {
		ImageLoader.getInstance().displayImage(detail.mHeadImgUrl, mHeadImgIv,
				options);
		mNicknameTv.setText(detail.mNickName);
		mBrilerixIdTv.setText(detail.mDaDaId);
		// Province and city ids are turned into names, joined by one space, for example a province
		// name and a city name becoming "Name1 Name2".
		AreaDatabaseHelper areaHelper = new AreaDatabaseHelper(this);
		String proviceName = areaHelper.getProvince(detail.mProvince);
		String cityName = areaHelper.getCity(detail.mCity);
		mAreaTv.setText(proviceName + " " + cityName);
		mUserSummary.voiceTagUrl = detail.mVoiceTagUrl;
	}

	/**
	 * The area text is replaced only when getArea returns something. If copyAreaData fails, the
	 * empty string leaves the previous text in place.
	 */
	public void activityUpdate(GetUserInfoResp userInfo) {

		mNicknameTv.setText(userInfo.mNickName);
		mBrilerixIdTv.setText(userInfo.mDaDaId);

		String areaCode = getArea(userInfo.mProvince, userInfo.mCity);
		if (areaCode.length() > 0) {
			mAreaTv.setText(areaCode);
		}
	}

	private String getArea(int nProvinceId, int nCityId) {

		String strArea = "";
		AreaDatabaseHelper adh = new AreaDatabaseHelper(this);
		if (adh.copyAreaData()) {
			// The names are looked up by province id and city id.
			strArea = adh.getProvince(nProvinceId) + " " + adh.getCity(nCityId);
		}

		return strArea;
	}

	private void playVoiceTag() {
		// The icon animation is started only if it is not already running, so a second play does
		// not restart it.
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

	@Override
	protected void onDestroy() {
		// Playback and the animation are stopped before the activity is torn down.
		stopVoiceTag();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (mUserSummary == null) {
			return;
		}
		if (v == mVoiceTagRl) {
			// A saved file toggles playback. A URL with no file starts a download, which plays
			// when it finishes. With neither, a toast says there is no voice tag.
			if (!StringUtil.isNullOrEmpty(mUserSummary.voiceTagFile)) {
				if (mPlayer.isPlaying()) {
					stopVoiceTag();
				} else {
					playVoiceTag();
				}
			}else if (!StringUtil.isNullOrEmpty(mUserSummary.voiceTagUrl)) {   //下载语音标签
					mProgress= CustomProgress.show(NewFriendInfoActivity.this,
							"正在下载语音标签", true, null);
				    HttpDownloader voiceDownload = new HttpDownloader(mUserSummary.voiceTagUrl
							, mDownloadListener);
					voiceDownload.get(mUserSummary.voiceTagUrl);
			} else {
				Toast.makeText(this, "该用户没有录制语音标签", Toast.LENGTH_SHORT)
						.show();
			}

		}else if (v == mAddFriendBt) {
			//添加好友
			if (mUserSummary.userId > 0 ) {
				// The request is answered only for users with a positive id whose from value is
				// 20, using the stored mTransId. Other from values do nothing.
				if (mUserSummary.from == 20) {
					mFriendAPI.answerAddFriend(mUserSummary.mTransId, true, mRespHandler);
				}else {
					
				}
				
			} else {
				Toast.makeText(this, "没有获取到用户信息", Toast.LENGTH_SHORT)
				.show();
			}
		}else if (v == mDelFriendBt) {
			// The new-friend row is deleted only for a positive id, but the list screen opens and
			// this one closes either way.
			if (mUserSummary.userId > 0) {
				SdcardDataBaseManager.getInstance()
				.deleteNewFriend(
						AccountInformation.getInstance()
								.getUserId(),
						mUserSummary.userId);
			} else {
				Toast.makeText(this, "没有获取到用户信息", Toast.LENGTH_SHORT)
				.show();
			}
		
			Intent activity = new Intent(this,NewFriendActivity.class);
			startActivity(activity);
			finish();
		}

	}

	/**
	 * When playback completes, the voice icon's animation is stopped.
	 */
	IPlayer.OnCompletionListener intComp = new IPlayer.OnCompletionListener() {
		@Override
		public void onCompletion() {
			if (anim.isRunning()) {
				anim.stop();
			}
		}
	};
}
