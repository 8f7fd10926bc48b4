/*
 * Runs the chat screen for one group, whose number is read from GroupManager once in onCreate and
 * then scopes every load, request, file path and message. Startup closes any open PonyDa chat,
 * caches the group's members (asking the server over UDP when the cache is empty), then builds the
 * title bar, footer and message list from the shared MsgDatabase. Input takes three paths:
 * ChatFooter voice callbacks go to VoicePlayerManager, while typed text and picked, scaled images
 * are each built into a MsgInfo plus a VoiceInformation. Each such message is stored, appended to
 * the list and sent, and mRespHandler later updates its status by request id. The shared
 * ActivityAutoPlay is bound to this screen on resume and stopped on pause or screen-off, and
 * delete mode swaps the footer for a delete button.
 */
package com.brilerix.sdk.activity.chatting;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.MyActivityListManager;
import com.brilerix.sdk.activity.advicereport.ImageUploadActivity;
import com.brilerix.sdk.activity.framework.BaseDialog;
import com.brilerix.sdk.activity.framework.STPullDownView;
import com.brilerix.sdk.activity.ponyda.PonyDaInfoManager;
import com.brilerix.sdk.basemodule.voice.ActivityAutoPlay;
import com.brilerix.sdk.basemodule.voice.MediaPlayer;
import com.brilerix.sdk.basemodule.voice.MediaRecorder;
import com.brilerix.sdk.basemodule.voice.VoicePlayerManager;
import com.brilerix.sdk.basemodule.voice.VoiceStatusView;
import com.brilerix.sdk.bizmodule.chatting.GroupManager;
import com.brilerix.sdk.bizmodule.chatting.VoiceInformation;
import com.brilerix.sdk.bizmodule.friend.PrivateChatManager;
import com.brilerix.sdk.cmd.GroupActivityCmdMap;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ServerCacheManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.output.PackageSenderList;
import com.brilerix.sdk.protocol.chatting.GetGroupMemberListResp;
import com.brilerix.sdk.protocol.chatting.GroupInfo;
import com.brilerix.sdk.protocol.chatting.SimpleUserInfo;
import com.brilerix.sdk.protocol.common.CommonIntDataReq;
import com.brilerix.sdk.protocol.ponyda.LeftPonyDaResp;
import com.brilerix.sdk.protocol.resource.ResourceUploadReq;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.FileManager;
import com.brilerix.sdk.storage.MsgDatabase;
import com.brilerix.sdk.storage.MsgInfo;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.BitmapUtil;
import com.brilerix.sdk.utils.FileOperationUtil;
import com.brilerix.sdk.utils.STimerHandler;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.utils.network.HttpDownloader;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ChattingActivity extends BaseActivity {
	private ScreenBroadcastReceiver mScreenReceiver;
	protected ChatFooter footer;
	public static final int TURN_TO_NEW_VOICE = 1;
	private MediaPlayer player;
	/**
	 * Built during field initialisation, before onCreate, so it uses whatever group number
	 * GroupManager holds when the activity object is constructed.
	 */
	private String footPath = Environment.getExternalStorageDirectory()
			.toString()
			+ "/MAPPRecords/send/"
			+ GroupManager.getinstance().getCurrentGroupNumber() + "/";
	public ChattingListAdapter adapter;

	/**
	 * Created in initView at a volume matching the music stream and released in onDestroy; stays
	 * null if construction threw.
	 */
	private ToneGenerator tone;// 声音效果
	private static final int TONE_LENGTH = 200;// 声音长度
	private static final int MAX_DURATION_SUPPORTED = 70 * 1000;// 最大的录音时间70秒
	public ListView chatHistoryList;
	private Button chatModeBt;

	private ActivityAutoPlay autoPlay = null;

	private Button picSelectBt;
	private EditText textInputEt;

	/**
	 * Kept in step with the static ChattingListClickListener.isDelete; both places that leave
	 * delete mode (deleteBtn and onBackPressed) clear the two flags together.
	 */
	public boolean isDelete = false;

	private STPullDownView pullDownView;

	/**
	 * Set once in onCreate and reused by list loading, member caching, image paths and outgoing
	 * messages, so all of them refer to the same group.
	 */
	private int mCurrentGroupId = 0;

	/**
	 * Set true in onCreate and then toggled only by ScreenBroadcastReceiver.
	 */
	public boolean isScreenOn;
	private Button deleteBtn;
	/**
	 * Bound to the thread that constructs the activity; what 2 stops and releases the
	 * MediaRecorder carried in obj, and scrollToMsg posts its selection runnable here so the
	 * scroll runs after the current UI work.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Once the activity is finishing every message is ignored, including a recorder
			// hand-off for what 2.
			if (isFinishing()) {
			} else if (msg.what == TURN_TO_NEW_VOICE) {
			} else if (msg.what == 2) {
				// 停止并释放录音机
				MediaRecorder med = (MediaRecorder) msg.obj;
				if (med != null) {
					med.stop();
					med.release();
				}
			}
		}
	};

	/**
	 * 录音响应者
	 */
	private final RecordResponser recordresp = new RecordResponser();
	private STimerHandler msgSendTimer = new STimerHandler(Looper.myLooper(),
			new STimerHandler.CallBack() {

				@Override
				public boolean onTimerExpired() {
					return false;
				}
			}, false);

	/**
	 * 录音响应者
	 */
	private class RecordResponser implements ChatFooter.OnVoiceRcdStartRequest,
			ChatFooter.OnVoiceRcdStopRequest, ChatFooter.OnVoiceRcdCancelRequest {
		/**
		 * 录制音频开始时的操作
		 */
		@Override
		public boolean onStartRequest() {
			// The popup is sized from the history list's current height, and autoPlay is told
			// recording is starting before VoicePlayerManager actually starts it.
			footer.showPopupWindow(chatHistoryList.getHeight());
			autoPlay.dealStartRecordEvent();
			startRecording();
			return false;
		}

		/**
		 * 录制音频停止时的操作
		 */
		@Override
		public boolean onStopRequest() {
			footer.resetRcdStatus();
			autoPlay.dealStopRecordEvent();
			// stopRecording runs on a new thread so the footer callback returns at once; its
			// boolean result is discarded.
			new Thread() {
				@Override
				public void run() {
					stopRecording();
				}
			}.start();
			return false;
		}

		/**
		 * 录制音频取消时的操作
		 */
		@Override
		public boolean onVoiceCancelRequest() {
			footer.resetRcdStatus();
			autoPlay.dealStopRecordEvent();
			// Unlike stop, cancel runs synchronously on the calling thread.
			cancelRecording();
			return false;
		}
	}

	private HttpDownloader.DownloadListener mDownloaderListener = new HttpDownloader.DownloadListener() {

		@Override
		public void onDownloadFinished(String id, int status, byte[] binaryData) {
			// Only status 1 makes the userData folder and forms a per-id ".img" path; any other
			// status does nothing.
			if (status == 1) {
				String folder = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/BrileRix/userData/";
				FileOperationUtil.createFolder(folder);
				String imageFile = folder + id + ".img";
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 检查之前是否开启马上嗒
		if (PonyDaInfoManager.getPonyDaGroupId() > 0) {
			PrivateChatManager.closePonyDaChat();
			PonyDaInfoManager.closePonyDaStatus();
		}
		// Must come first: initGroupCache, initTitleBar and initView all read mCurrentGroupId.
		mCurrentGroupId = GroupManager.getinstance().getCurrentGroupNumber();
		initGroupCache(mCurrentGroupId);
		initTitleBar();
		initView();
		initDataListener();

		// Has to follow initView, because scrollToMsg walks the adapter that initList creates.
		if (MsgDatabase.getInstance().getLastMsg() != null)
			scrollToMsg(MsgDatabase.getInstance().getLastMsg());

		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		mScreenReceiver = new ScreenBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.SCREEN_ON");
		filter.addAction("android.intent.action.SCREEN_OFF");
		filter.addAction("android.intent.action.USER_PRESENT");
		registerReceiver(mScreenReceiver, filter);
		isScreenOn = true;

		GroupActivityCmdMap.getInstance().init();
	}

	private void initTitleBar() {
		// The group is looked up by the stored id and made current even if null; the title is set
		// only when a group was found.
		GroupInfo groupInfo = GroupManager.getinstance().getCurrentGroup(
				mCurrentGroupId);
		GroupManager.getinstance().setCurrentGroup(groupInfo, true);
		if (groupInfo != null) {
			setTitle(groupInfo.GroupName);
		}
		setTitleLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		setTitleLeftText(R.string.heart_break_back);
		setTitleRightImage(R.drawable.group_chatting_setting_btn);
		setTitleRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Owners go to GroupSettingActivity and everyone else to GroupSettingActivity2;
				// with no current group the button does nothing.
				GroupInfo groupInfo = GroupManager.getinstance()
						.getCurrentGroup();
				if (groupInfo != null) {
					if (groupInfo.IsOwner != false) {
						Intent it = new Intent(ChattingActivity.this,
								GroupSettingActivity.class);
						startActivity(it);
					} else {
						Intent it = new Intent(ChattingActivity.this,
								GroupSettingActivity2.class);
						startActivity(it);
					}
				}
			}
		});

	}

	@Override
	public void onStart() {
		// Closes any private chat before the base class start-up runs.
		PrivateChatManager.closePrivateChat();
		super.onStart();
		hideSatelliteView();
	}

	@Override
	protected void onStop() {
		// Any recording still in progress is cancelled whenever the screen leaves view, so it
		// never continues in the background.
		super.onStop();
		// 停止录音
		cancelRecording();
	}

	@Override
	public void onDestroy() {
		// autoPlay is null-checked because it is only assigned in initView and onResume.
		if (autoPlay != null) {
			autoPlay.clearToPlayList();
			autoPlay.onDestroy();
		}
		// Empties the shared message list that initList loaded for this group.
		MsgDatabase.getInstance().clear();
		unregisterReceiver(mScreenReceiver);
		if (tone != null) tone.release();
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The auto player is a shared instance from VoicePlayerManager, so it is re-bound to this
		// activity each time the screen comes forward.
		autoPlay = VoicePlayerManager.getInstance().getAutoPlay();
		autoPlay.setContext(this);
		VoiceStatusView.dismissPopwindow();
		// 开启自动播放线程
		if (!autoPlay.isPlaying()) {
			autoPlay.playNext();
		}
		// 设置当前群未读消息
		if (GroupManager.getinstance().getCurrentGroup() == null) {
			ChattingActivity.this.finish();
		} else {
			// Removes this group's unread count from the total, clamped at zero: total 5 minus
			// group 3 gives 2, while total 5 minus group 8 gives -3, stored as 0. The group's own
			// count is then zeroed so a later resume does not subtract it again.
			unreadGroupMsg -= GroupManager.getinstance().getCurrentGroup().unreadMsgCount;
			if (unreadGroupMsg <= 0) {
				unreadGroupMsg = 0;
			}
			setGroupMsgCount(unreadGroupMsg);
			GroupManager.getinstance().getCurrentGroup().unreadMsgCount = 0;
			setTitle(GroupManager.getinstance().getCurrentGroup().GroupName);
		}
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onPause() {
		// Auto playback stops whenever the screen is paused; onResume restarts it through
		// playNext.
		super.onPause();
		// 停止自动播放
		autoPlay.stopPlay(false);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_chatting;
	}

	protected void initView() {
		autoPlay = VoicePlayerManager.getInstance().getAutoPlay();
		autoPlay.setContext(this);
		try {
			// Tone volume follows the music stream on a 0 to 100 scale: current 9 of max 15 gives
			// ratio 0.6 and volume 60. Any exception is only logged and leaves tone null.
			AudioManager mgr = (AudioManager) getSystemService(AUDIO_SERVICE);
			int streamMaxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			int c = streamMaxVolume;
			float ratio = (float) streamVolume / c;
			int cVolume = (int) (100 * ratio);
			tone = new ToneGenerator(AudioManager.STREAM_MUSIC, cVolume);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Footer before list: initFooter sets up the widgets the rest of the screen uses, then
		// initList loads messages and creates the adapter.
		initFooter();
		initList();

	}

	private void initList() {
		chatHistoryList = (ListView) findViewById(R.id.chatting_history_lv);
		// Clears whatever the shared list held before loading this group's first page with anchor
		// -1; later pages come from the pull-down, anchored on the first loaded message.
		MsgDatabase.getInstance().clear();
		MsgDatabase.getInstance().loadMsg(-1, mCurrentGroupId);
		initPullDownView();
		adapter = new ChattingListAdapter(ChattingActivity.this, new MsgInfo(),
				autoPlay);
		chatHistoryList.setAdapter(adapter);
	}

	private void initPullDownView() {
		pullDownView = (STPullDownView) findViewById(R.id.chatting_pull_down_view);
		pullDownView.setOnTopLoadDataListener(new STPullDownView.OnTopLoadDataListener() {

			@Override
			public void onTopLoadData() {
				// Uses the voiceId of the message at index 0 as the anchor for the next load; with
				// an empty list nothing is requested.
				List<MsgInfo> msgList = MsgDatabase.getInstance().getMsgList();
				if (msgList.size() > 0) {
					MsgDatabase.getInstance().loadMsg(
							msgList.get(0).voiceId,
							mCurrentGroupId);
					adapter.notifyDataSetChanged();
				}
			}
		});
		pullDownView.setOnBottomLoadDataListener(new STPullDownView.OnBottomLoadListener() {

			@Override
			public void onBottomLoadData() {

			}
		});
		pullDownView.setTopViewVisible(true);
		pullDownView.setAtBottomCallBack(new STPullDownView.IsAtBottomCallBack() {

			@Override
			public boolean isAtBottom() {
				// An empty list counts as at bottom (v is null). Otherwise the last child must end
				// within the list height and the last visible position must be the adapter's last
				// index: with 20 items, position 19 visible and bottom 800 in an 800-high list,
				// this is true.
				View v = chatHistoryList.getChildAt(chatHistoryList
						.getChildCount() - 1);
				return (v == null || (v.getBottom() <= chatHistoryList
						.getHeight() && chatHistoryList
						.getLastVisiblePosition() == chatHistoryList
						.getAdapter().getCount() - 1));
			}
		});

		pullDownView.setAtTopCallBack(new STPullDownView.IsAtTopCallBack() {

			@Override
			public boolean isAtTop() {
				// True only when a child is found at that index with its top at 0, so an empty
				// list is never at top, unlike isAtBottom.
				View v = chatHistoryList.getChildAt(chatHistoryList
						.getFirstVisiblePosition());
				return (v != null && v.getTop() == 0);
			}
		});
		pullDownView.setIsBottomShowAll(true);
		pullDownView.setBottomViewVisible(true);

	}

	private void initFooter() {
		chatModeBt = (Button) findViewById(R.id.chatmode_bt);
		picSelectBt = (Button) findViewById(R.id.pic_select_bt);
		textInputEt = (EditText) findViewById(R.id.chat_text_et);
		// picSelectBt is both the picture picker and the send button; mWatcher swaps its look and
		// mClickListener picks the action from the same text-length test.
		textInputEt.addTextChangedListener(mWatcher);
		chatModeBt.setOnClickListener(mClickListener);
		picSelectBt.setOnClickListener(mClickListener);
		footer = (ChatFooter) findViewById(R.id.nav_footer);
		// The same RecordResponser instance answers start, stop and cancel for the footer's voice
		// control.
		footer.setOnVoiceRcdStartRequest(recordresp);
		footer.setOnVoiceRcdStopRequest(recordresp);
		footer.setOnVoiceCancelRequest(recordresp);
		// Delete mode (long-press menu) swaps the footer for this button, as in the friend chat
		deleteBtn = (Button) findViewById(R.id.activity_chatting_delete_btn);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the marked messages, then leaves delete mode in the same way
				// onBackPressed does.
				MsgDatabase.getInstance().removeMsg();
				footer.setVisibility(View.VISIBLE);
				deleteBtn.setVisibility(View.GONE);
				ChattingListClickListener.isDelete = false;
				isDelete = false;
				adapter.notifyDataSetChanged();
			}
		});
	}

	private TextWatcher mWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Any non-empty text shows the send drawable; clearing the field after a send fires
			// this again and restores the picture drawable.
			if (textInputEt.getText().toString().length() > 0) {
				picSelectBt.setBackgroundResource(R.drawable.advice_send_text_btn);
			} else {
				picSelectBt.setBackgroundResource(R.drawable.advice_pic_mode_btn);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable et) {
		}
	};

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == chatModeBt) {
				// Toggles between typing and voice: showing the text field focuses it and raises
				// the keyboard while hiding the footer, and the reverse hides the keyboard and
				// restores the footer.
				if (textInputEt.getVisibility() == View.GONE) {
					textInputEt.setVisibility(View.VISIBLE);
					textInputEt.setFocusable(true);
					textInputEt.requestFocusFromTouch();
					textInputEt.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.showSoftInput(textInputEt, 0);

					footer.setVisibility(View.GONE);
					chatModeBt
							.setBackgroundResource(R.drawable.advice_voice_mode_btn);
				} else {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					textInputEt.setVisibility(View.GONE);
					footer.setVisibility(View.VISIBLE);

					chatModeBt
							.setBackgroundResource(R.drawable.advice_text_mode_btn);
				}

			} else if (v == picSelectBt) {

				// With text present this sends it as a message; with an empty field the same
				// button opens the image picker instead.
				if (textInputEt.getText().toString().length() > 0) {
					MsgInfo msgInfo = new MsgInfo();
					msgInfo.senderName = AccountInformation.getInstance()
							.getNickNameOrPhone();
					msgInfo.contentType = 1;
					msgInfo.mUserId = AccountInformation.getInstance()
							.getUserId();
					msgInfo.timestamp = System.currentTimeMillis();
					msgInfo.senderGroupNumber = mCurrentGroupId;
					msgInfo.senderPhoneNumber = AccountInformation
							.getInstance().getAccount();
					msgInfo.sentTime = new Date();
					msgInfo.Attachment = textInputEt.getText().toString();
					msgInfo.type = 7;
					msgInfo.setStatus(1);
					msgInfo.id = UUID.randomUUID().toString();
					// timeTag is 1 for the first message or when more than ten minutes have passed
					// since the last one: 11 minutes after is 660,000 ms over the 600,000 limit,
					// giving 1, while 5 minutes or exactly 10 gives 0.
					if (MsgDatabase.getInstance().getLastMsg() == null) {
						msgInfo.timeTag = 1;
					} else {
						long tempTime = msgInfo.sentTime.getTime()
								- MsgDatabase.getInstance().getLastMsg().sentTime
										.getTime();
						// 发送的时间大于10分钟
						if (tempTime > 10 * 60 * 1000)
							msgInfo.timeTag = 1;
						else
							msgInfo.timeTag = 0;
					}

					// Text sends use contentType 1 and packageType 22, whereas image sends in
					// onActivityResult use contentType 2 and packageType 21.
					msgInfo.chatType = 26;
					byte packageType = 22;
					int msgType = 2;
					VoiceInformation voiceInfo = new VoiceInformation();
					voiceInfo.userId = AccountInformation.getInstance()
							.getUserId();
					voiceInfo.senderUserId = AccountInformation.getInstance()
							.getUserId();
					voiceInfo.groupID = mCurrentGroupId;
					voiceInfo.senderName = AccountInformation.getInstance()
							.getNickNameOrPhone();
					voiceInfo.voiceName = textInputEt.getText().toString();
					voiceInfo.voiceType = 2;
					voiceInfo.chatType = msgInfo.chatType;
					voiceInfo.contentType = msgInfo.contentType;
					voiceInfo.voiceState = 2;
					// The guid copies msgInfo.id, linking the stored record, the list entry and
					// the outgoing request to one random UUID.
					voiceInfo.guid = msgInfo.id;
					voiceInfo.mTimestamp = System.currentTimeMillis();
					// The same ten-minute rule is applied again so voiceInfo and msgInfo end up
					// with matching tags.
					if (MsgDatabase.getInstance().getLastMsg() == null) {
						voiceInfo.timeTag = 1;
						msgInfo.timeTag = 1;
					} else {
						long tempTime = msgInfo.sentTime.getTime()
								- MsgDatabase.getInstance().getLastMsg().sentTime
										.getTime();
						if (tempTime > 10 * 60 * 1000) {
							voiceInfo.timeTag = 1;
							msgInfo.timeTag = 1;
						} else {
							voiceInfo.timeTag = 0;
							msgInfo.timeTag = 0;
						}
					}
					// Order: store the record, append to the visible list, clear the input, then
					// hand the message to VoicePlayerManager for sending.
					SdcardDataBaseManager.getInstance().insertVoice(
							AccountInformation.getInstance().getUserId(),
							voiceInfo);
					MsgDatabase.getInstance().addMsgInfo(msgInfo);
					textInputEt.getText().clear();
					VoicePlayerManager
							.getInstance()
							.sendVoiceToServer2(msgInfo, packageType, msgType);
				} else {
					// Request code 1 is handled in onActivityResult, which passes the picked file
					// to ImageUploadActivity.
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					startActivityForResult(intent, 1);
				}

			}

		}
	};

	private IPackageRespHandler mRespHandler = new IPackageRespHandler() {

		@Override
		public void onResp(int cmdFromServer, int packageId, EntityBase entity) {
			// 57356 is the command initGroupCache sends; each of resp.amount members gets a head
			// image URL from its server and resource ids and is stored against this group.
			if (cmdFromServer == 57356) {
				GetGroupMemberListResp resp = (GetGroupMemberListResp) entity;
				for (int i = 0; i < resp.amount; i++) {
					SimpleUserInfo userInfo = resp.memberList[i];
					userInfo.mHeadImgUrl = ServerCacheManager
							.getResourceUrl2(userInfo.mServerId,
									userInfo.mResId);
					GroupMember member = new GroupMember();
					member.setGroupId(mCurrentGroupId);
					member.setUserInfo(userInfo);
					SdcardDataBaseManager.getInstance().insertGroupMem(
							AccountInformation.getInstance().getUserId(),
							member);
				}
			} else if (cmdFromServer == 57365) {
				LeftPonyDaResp resp = (LeftPonyDaResp) entity;
				// Only return code "0" shows the success toast; any other code is silent.
				if (resp.mReturnCode.equals("0")) {
					Toast.makeText(ChattingActivity.this, "退出马上嗒成功",
							Toast.LENGTH_SHORT).show();
				}
			} else if (cmdFromServer == 58881) {
				// The original request is found by its package guid so its request id can be read,
				// then the matching message is set to status 2.
				ShellPackageSender packSender = PackageSenderList
						.getInstance()
						.getShellPackageSender(
								ShellPackageSender.getPackageGuid(
										cmdFromServer, packageId));
				if (packSender != null) {
					String id = ((ResourceUploadReq) packSender
							.getShellPackage().getEntity()).getRequestId();
					MsgDatabase.getInstance().updateMsgInfoBackward(id, 2);

				}
			}
		}

		@Override
		public void onException(int cmdFromServer, int packageId, int code,
				String id) {
			// Failures of command 58881 set the message named by id to status 5; code 300 also
			// shows a toast on whatever activity is current.
			if (cmdFromServer == 58881) {
				Log.v("BaseActivity", "Voice Send Failed");
				if (code == 300) {
					Toast.makeText(
							MyActivityListManager.getInstance()
									.getCurrentActivity(), "没有网络连接",
							Toast.LENGTH_SHORT).show();
				}
				MsgDatabase.getInstance().updateMsgInfoBackward(id, 5);

			}
		}

	};

	private void initGroupCache(int groupId) {
		// The group's update time is refreshed before reading the cache; the request goes out only
		// when no members are cached, and replies are stored by mRespHandler.
		SdcardDataBaseManager.getInstance().updateGroupUpdateTime(
				AccountInformation.getInstance().getUserId(), groupId);
		List<GroupMember> memlist = GroupManager.getinstance()
				.loadGroupMemsCache(groupId);
		if (memlist.size() <= 0) {
			CommonIntDataReq atlistQueryReq = new CommonIntDataReq(groupId);
			NetworkManager.getInstance().sendUdpEntity(
					57356,
					ShellPackageSender.getGlobalPackageId(), atlistQueryReq,
					mRespHandler,true);
		}
	}

	public void activityUpdate() {
		// Replaces this screen with GroupActivity.
		Intent intent = new Intent(this, GroupActivity.class);
		startActivity(intent);
		finish();
	}

	private void showExitGroup(String name) {
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_exit_group, null);
		final Dialog dialog = new BaseDialog(this, R.style.SettingNameDialog,
				dialogView);
		// Not cancelable, so the OK button is the only way out, and it also finishes the chat
		// screen.
		dialog.setCancelable(false);
		TextView dialogTitle = (TextView) dialogView
				.findViewById(R.id.dialog_title);
		dialogTitle.setText("退出群聊");
		TextView dialogContent = (TextView) dialogView
				.findViewById(R.id.dialog_content);
		String content = "";
		// A null or empty name falls back to the generic text.
		if (StringUtil.isNullOrEmpty(name)) {
			content = "你已被移出群聊";
		} else {
			content = "你已被移出" + name;
		}
		dialogContent.setText(content);
		Button okBt = (Button) dialogView.findViewById(R.id.ok_bt);
		okBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				ChattingActivity.this.finish();
			}
		});

		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.SettingNameDialogAnim);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Registers this activity as current again after returning from the picker or upload
		// screen.
		MyActivityListManager.getInstance().setCurrentActivity(ChattingActivity.this);
		if (requestCode == 1) {
			if (data != null) {
				// The picked URI is resolved to a file path through the DATA column; a null
				// cursor, an empty result or a missing column ends handling silently, closing the
				// cursor where one exists.
				ContentResolver contentResolver = getContentResolver();
				Cursor cursor;
				cursor = contentResolver.query(data.getData(), null, null,
						null, null);
				if (cursor == null) {
					return;
				}
				int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (!cursor.moveToFirst() || columnIndex < 0) {
					cursor.close();
					return;
				}
				String imageFilePath = cursor.getString(columnIndex);
				cursor.close();
				Bundle bundle = new Bundle();
				bundle.putString("fileName", imageFilePath);
				// Request code 2 brings the result back with a "PicFile" extra that the next
				// branch reads.
				bundle.putInt("source", 0);
				Intent it = new Intent(this, ImageUploadActivity.class);
				it.putExtras(bundle);
				startActivityForResult(it, 2);
			}
		} else if (requestCode == 2) {
			if (data != null) {
				final String PicFile = data.getStringExtra("PicFile");
				if (StringUtil.isNullOrEmpty(PicFile)) {
					Toast.makeText(this, "图像选取失败", Toast.LENGTH_SHORT).show();
				} else {
					Bitmap bm = BitmapUtil.getBitmapNative(PicFile);
					if (bm == null) {
						Toast.makeText(this, "图像选取失败", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					int imageScaleWidth = 0;
					int imageScaleHeigth = 0;
					int imageOldWidth = bm.getWidth();
					int imageOldHeigth = bm.getHeight();
					// The shorter side is capped at 300 with aspect kept: 1200x800 gives height
					// 300, scale 0.375 and width 450; 600x900 gives width 300, scale 0.5 and
					// height 450. Images whose shorter side is under 300 keep their size.
					if (imageOldWidth >= imageOldHeigth) {// 横图
						if (imageOldHeigth >= 300) {
							imageScaleHeigth = 300;
							float bHeigthScale = (float) 300 / imageOldHeigth;
							imageScaleWidth = (int) (imageOldWidth * bHeigthScale);
						} else {
							imageScaleHeigth = imageOldHeigth;
							imageScaleWidth = imageOldWidth;
						}
					} else {// 竖图
						if (imageOldWidth >= 300) {
							imageScaleWidth = 300;
							float bWidthScale = (float) 300 / imageOldWidth;
							imageScaleHeigth = (int) (imageOldHeigth * bWidthScale);
						} else {
							imageScaleHeigth = imageOldHeigth;
							imageScaleWidth = imageOldWidth;
						}
					}
					final Bitmap scaleBm = BitmapUtil.scaleBtmap(bm,
							imageScaleWidth, imageScaleHeigth);
					String path = FileManager.getChatPath() + "groupchat/"
							+ mCurrentGroupId + "/image/";
					FileOperationUtil.createFolder(path);
					// Each scaled copy gets a random UUID file name in the group's image folder,
					// so repeated picks never overwrite each other.
					final String scaleImageFile = FileManager.getChatPath()
							+ "groupchat/" + mCurrentGroupId + "/image/"
							+ UUID.randomUUID().toString();
					try {
						// Saved as JPEG at quality 100; if saving fails no message is created or
						// sent.
						BitmapUtil.saveBitmapToImage(scaleBm, 100,
								Bitmap.CompressFormat.JPEG, scaleImageFile, false);
					} catch (IOException e1) {
						e1.printStackTrace();
						Toast.makeText(this, "图像选取失败", Toast.LENGTH_SHORT).show();
						return;
					}
					MsgInfo msgInfo = new MsgInfo();
					msgInfo.senderName = AccountInformation.getInstance()
							.getNickNameOrPhone();
					msgInfo.image = scaleBm;
					msgInfo.imageFile = scaleImageFile;
					// Attachment and voiceName keep the picked file's path, while imageFile points
					// to the scaled copy.
					msgInfo.Attachment = PicFile;
					msgInfo.contentType = 2;
					msgInfo.mUserId = AccountInformation.getInstance()
							.getUserId();
					msgInfo.timestamp = System.currentTimeMillis();
					msgInfo.senderGroupNumber = mCurrentGroupId;
					msgInfo.senderPhoneNumber = AccountInformation
							.getInstance().getAccount();
					msgInfo.sentTime = new Date();
					msgInfo.type = 7;
					msgInfo.setStatus(1);
					msgInfo.id = UUID.randomUUID().toString();
					if (MsgDatabase.getInstance().getLastMsg() == null) {
						msgInfo.timeTag = 1;
					} else {
						long tempTime = msgInfo.sentTime.getTime()
								- MsgDatabase.getInstance().getLastMsg().sentTime
										.getTime();
						// 发送的时间大于10分钟
						if (tempTime > 10 * 60 * 1000)
							msgInfo.timeTag = 1;
						else
							msgInfo.timeTag = 0;
					}
					msgInfo.chatType = 26;
					byte packageType = 21;
					int msgType = 2;
					VoiceInformation voiceInfo = new VoiceInformation();
					voiceInfo.userId = AccountInformation.getInstance()
							.getUserId();
					voiceInfo.senderUserId = AccountInformation.getInstance()
							.getUserId();
					voiceInfo.groupID = mCurrentGroupId;
					voiceInfo.senderName = AccountInformation.getInstance()
							.getNickNameOrPhone();
					voiceInfo.voiceName = msgInfo.Attachment;
					voiceInfo.imageFile = msgInfo.imageFile;
					voiceInfo.voiceType = 2;
					voiceInfo.chatType = msgInfo.chatType;
					voiceInfo.contentType = msgInfo.contentType;
					voiceInfo.voiceState = 2;
					voiceInfo.guid = msgInfo.id;
					voiceInfo.mTimestamp = System.currentTimeMillis();
					if (MsgDatabase.getInstance().getLastMsg() == null) {
						voiceInfo.timeTag = 1;
						msgInfo.timeTag = 1;
					} else {
						long tempTime = msgInfo.sentTime.getTime()
								- MsgDatabase.getInstance().getLastMsg().sentTime
										.getTime();
						if (tempTime > 10 * 60 * 1000) {
							voiceInfo.timeTag = 1;
							msgInfo.timeTag = 1;
						} else {
							voiceInfo.timeTag = 0;
							msgInfo.timeTag = 0;
						}
					}
					SdcardDataBaseManager.getInstance().insertVoice(
							AccountInformation.getInstance().getUserId(),
							voiceInfo);
					MsgDatabase.getInstance().addMsgInfo(msgInfo);
					VoicePlayerManager
							.getInstance()
							.sendVoiceToServer2(msgInfo, packageType, msgType);
				}
			}
		}

	}

	private void initDataListener() {
	}

	// 调用启动录音机MediaRecord录音
	private void startRecording() {
		// stopRecording passes the same 1, group id, 2 arguments; the footer hint changes only
		// after recording has been started.
		VoicePlayerManager.getInstance().startRecording(1,
				mCurrentGroupId, 2);
		footer.setVoiceRcdHintReady();
	}

	private void cancelRecording() {
		VoicePlayerManager.getInstance().cancelRecording();
	}

	private void showDismissGroup(String name) {
		LayoutInflater inflater = getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.dialog_exit_group, null);
		final Dialog dialog = new BaseDialog(this, R.style.SettingNameDialog,
				dialogView);
		dialog.setCancelable(false);
		TextView dialogTitle = (TextView) dialogView
				.findViewById(R.id.dialog_title);
		dialogTitle.setText("退出群聊");
		TextView dialogContent = (TextView) dialogView
				.findViewById(R.id.dialog_content);
		// Unlike showExitGroup, the name is always used, with no fallback text.
		String content = name + "已被解散";
		dialogContent.setText(content);
		Button okBt = (Button) dialogView.findViewById(R.id.ok_bt);
		okBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				ChattingActivity.this.finish();
			}
		});

		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.SettingNameDialogAnim);
		dialog.show();
	}

	/**
	 * Called on a background thread from onStopRequest.
	 */
	private boolean stopRecording() {
		return VoicePlayerManager.getInstance().stopRecording(1,
				mCurrentGroupId, 2);
	}

	/***
	 * 监听MediaRecord上的事件，如音频文件达到最大值。
	 */
	private class BeyondMaxDurationListener implements android.media.MediaRecorder.OnInfoListener {
		@Override
		public void onInfo(android.media.MediaRecorder mr, int what, int extra) {
			// Reacts only to the maximum-duration event; every other info code is ignored.
			if (what == android.media.MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
				Toast.makeText(ChattingActivity.this, "您已经超过录音时长", 1000).show();
			}
		}
	}

	// 播放录制的音频
	public void startPlaying(String name) {
		// Each call replaces the player field with a new MediaPlayer for the given name.
		player = new MediaPlayer();
		player.start(name, true);
	}

	@Override
	public void onBackPressed() {
		// In delete mode back leaves delete mode without removing anything; otherwise it behaves
		// as normal.
		if (isDelete) {
			footer.setVisibility(View.VISIBLE);
			deleteBtn.setVisibility(View.GONE);
			ChattingListClickListener.isDelete = false;
			isDelete = false;
			adapter.notifyDataSetChanged();
		} else {
			super.onBackPressed();
		}
	}

	public void scrollToMsg(final MsgInfo msgInfo) {
		// Scans from the last item backwards and posts a selection for the first match only; with
		// no match nothing happens.
		for (int i = adapter.getCount() - 1; i >= 0; i--) {
			final MsgInfo mInfo = adapter.getItem(i);
			if (mInfo.id == msgInfo.id) {
				final int index = i;
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						chatHistoryList.setSelection(index);
					}
				};
				handler.post(runnable);
				break;
			}
		}
	}

	public void showDeleteBtn() {
		// Only swaps the views; deleteBtn or back undoes the swap.
		footer.setVisibility(View.GONE);
		deleteBtn.setVisibility(View.VISIBLE);
	}

	/** 监听锁屏广播事件 */
	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		private String action = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			action = intent.getAction();
			// Screen-on alone does nothing; playback resumes only on USER_PRESENT, which the
			// system sends once the user is back past the lock screen.
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				autoPlay.stopPlay(false);
				isScreenOn = false;
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				autoPlay.playNext();
				isScreenOn = true;
			}
		}

	}

	@Override
	public void handleEvent(InputEventBase event) {
		// Event commands are mapped through GroupActivityCmdMap, initialised in onCreate; -1 means
		// unmapped, action 7 closes the screen, and all others are ignored.
		int action = GroupActivityCmdMap.getInstance().cmd2Action(event.mEventCmd);
		if (action == -1) {
			return;
		}
		switch (action) {
			case 7:
				finish();
				break;
		}
	}

	@Override
	public void addSwitchActivity(Activity activity) {

	}
}
