/*
 * Runs the voice chat screen for one friend. It loads that friend's message history from the
 * shared MsgDatabase into a pull-down list, records voice messages from the footer button, and
 * auto-plays new incoming voice messages. The friend comes from FriendManager when the screen is
 * created, and every history load and recording call is keyed by that friend's user id. Database
 * change callbacks are posted to the main-thread handler, which refreshes the list, starts
 * auto-play and scrolls after sends. Screen broadcasts and the pause/resume cycle stop and restart
 * the shared auto-player, and a delete mode swaps the footer for a delete button until it is
 * confirmed or left with Back.
 */
package com.brilerix.sdk.activity.friend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.framework.STPullDownView;
import com.brilerix.sdk.activity.ponyda.PonyDaInfoManager;
import com.brilerix.sdk.basedata.UserSummary;
import com.brilerix.sdk.basemodule.voice.ActivityAutoPlay;
import com.brilerix.sdk.basemodule.voice.MediaPlayer;
import com.brilerix.sdk.basemodule.voice.MediaRecorder;
import com.brilerix.sdk.basemodule.voice.VoicePlayerManager;
import com.brilerix.sdk.basemodule.voice.VoiceStatusView;
import com.brilerix.sdk.bizmodule.friend.FriendManager;
import com.brilerix.sdk.bizmodule.friend.PrivateChatManager;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.protocol.ponyda.LeftPonyDaResp;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.MsgDatabase;
import com.brilerix.sdk.storage.MsgInfo;
import com.brilerix.sdk.utils.STimerHandler;

import java.util.List;

/**
 * 好友聊天主界面
 */
public class FriendChattingActivity extends BaseActivity {
	/**
	 * Upper recording limit in milliseconds: 70 * 1000 = 70000, which is 70 seconds.
	 */
	private static final int MAX_DURATION_SUPPORTED = 70 * 1000;
	public final static int TURN_TO_NEW_VOICE = 1; // 切到新的语音
	private STPullDownView pullDownView;/* 下拉刷新控件 */
	private ListView chatHistoryList;/* 聊天列表 */
	public FriendChattingListAdapter adapter;/* 聊天列表适配器 */
	protected ChatFooter footer; // 底部语音按钮
	private Button deleteBtn;// 删除按钮
	/**
	 * Directory for recorded voice files to send, built from the external storage root when the
	 * activity object is constructed.
	 */
	private String footPath = Environment.getExternalStorageDirectory()
			.toString() + "/MAPPRecords/send/";/* 录音路径 */
	private MediaRecorder recorder;// 录音
	private MediaPlayer player;// 播放器
	private ToneGenerator tone;
	private static final int TONE_LENGTH = 200;
	private ActivityAutoPlay autoPlay = null;
	/**
	 * True while the list is in delete mode. The delete button and Back both clear it, together
	 * with FriendChattingListClickListener.isDelete.
	 */
	public boolean isDelete = false;// 是否可删除
	/**
	 * Starts as an empty summary so the title and user ids are never read from null. onCreate
	 * replaces it only when FriendManager has a current user.
	 */
	private UserSummary mUserSummary = new UserSummary();
	private ScreenBroadcastReceiver mScreenReceiver;
	
	/**
	 * Built during activity construction on the main thread, so the no-arg constructor binds it to
	 * the main looper. Every Runnable posted to it, such as list refreshes and scrolls, therefore
	 * runs on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message newTurnMessage) {
			if (!FriendChattingActivity.this.isFinishing()) {
				
			}
		}
	};


	// 录音
	private final RecordResponser recordresp = new RecordResponser();

	/**
	 * Bound to the looper of the thread that constructs the activity, which is the main thread.
	 */
	private STimerHandler msgSendTimer = new STimerHandler(
			Looper.myLooper(), new STimerHandler.CallBack() {
				@Override
				public boolean onTimerExpired() {
					return false;
				}
			}, false);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The null check keeps the default empty summary instead of storing null.
		if (FriendManager.getInstance().getCurrentUser() != null) {
			mUserSummary = FriendManager.getInstance().getCurrentUser();
		}

		// Order matters here. The title reads mUserSummary, initView loads the history and creates
		// the adapter, and scrollToMsg then searches that adapter.
		initTitleBar();
		initView();
		initDataListener();
		
		// Jumps to the database's last message only when one exists. scrollToMsg finds it by id
		// among the adapter rows.
		if(MsgDatabase.getInstance().getLastMsg()!= null){
			scrollToMsg(MsgDatabase.getInstance().getLastMsg());	
		}
		
		// Takes this friend's unread count out of the overall friend unread total and publishes
		// the result. For example, a total of 5 with 2 from this friend leaves 3.
		unreadFriendMsg = unreadFriendMsg - mUserSummary.unreadMsgCount;
		BaseActivity.setFriendMsgCount(unreadFriendMsg);
		
		// This receiver drives auto-play when the screen changes state. It is registered here and
		// unregistered in onDestroy.
		mScreenReceiver = new ScreenBroadcastReceiver();
		IntentFilter filter = new IntentFilter();

		filter.addAction("android.intent.action.SCREEN_ON");
		filter.addAction("android.intent.action.SCREEN_OFF");
		filter.addAction("android.intent.action.USER_PRESENT");
		registerReceiver(mScreenReceiver, filter);
		// The screen is assumed on when the activity is entered, so incoming messages auto-play
		// until a SCREEN_OFF broadcast arrives.
		isScreenOn = true;
	}

	private void initTitleBar() {
		setTitle(mUserSummary.nickName);
		setTitleLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		setTitleRightImage(R.drawable.friend_info_btn);
		setTitleRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the friend's profile, passing the user id under the "UserId" extra.
				Intent intent = new Intent(FriendChattingActivity.this,
						FriendInfoActivity.class);
				intent.putExtra("UserId", mUserSummary.userId);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onStart() {
		// When the PonyDa group id is positive, that chat and its status are closed before this
		// screen starts.
		if (PonyDaInfoManager.getPonyDaGroupId() > 0) {
			PrivateChatManager.closePonyDaChat();
			PonyDaInfoManager.closePonyDaStatus();
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mScreenReceiver);
		// tone stays null if creating it failed in initView, hence the check before release.
		if (tone != null) {
			tone.release();
			tone = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The player is fetched again on each resume and pointed at this activity. The voice
		// status popup is dismissed before queued playback continues.
		autoPlay = VoicePlayerManager.getInstance().getAutoPlay();
		autoPlay.setFriendContext(this);
		VoiceStatusView.dismissPopwindow();
		autoPlay.playNext();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Playback stops while the screen is hidden; onResume restarts it with playNext.
		autoPlay.stopPlay(false);
	}

	protected void initView() {
		// Set here as well as in onResume because initList passes autoPlay to the adapter and its
		// click listener before the first onResume.
		autoPlay = VoicePlayerManager.getInstance().getAutoPlay();
		autoPlay.setFriendContext(this);

		try {
			AudioManager audioMgr;

			audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int max = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int cur = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			// The tone volume is the music stream level as a percentage. For example, a current
			// level of 7 out of a maximum of 15 gives (7/15)*100 = 46.
			int cVolume =(int) (((float)cur / (float)max) * 100);
			tone = new ToneGenerator(AudioManager.STREAM_MUSIC, cVolume);
		} catch (Exception e) {
		}

		// The footer is set up first, then the list, which creates the adapter. The delete button
		// comes last because its handler uses both the footer and the adapter.
		initFooter();
		initList();
		initDeleteBtn();
	}

	private void initList() {
		chatHistoryList = (ListView) this.findViewById(R.id.chatting_history_lv);
		// Empties the shared database before loading this friend's first page with anchor -1.
		// Later pages pass a message's voiceId as the anchor instead.
		MsgDatabase.getInstance().clear();
		MsgDatabase.getInstance()
				.loadMsg(-1, mUserSummary.userId);
		initPullDownView();
		// The adapter reads its rows straight from MsgDatabase; the new MsgInfo only goes to the
		// base class.
		adapter = new FriendChattingListAdapter(this, new MsgInfo(),
				autoPlay);
		chatHistoryList.setAdapter(adapter);
	}

	private void initPullDownView() {
		pullDownView = (STPullDownView) findViewById(R.id.chatting_pull_down_view);
		pullDownView
				.setOnTopLoadDataListener(new STPullDownView.OnTopLoadDataListener() {
					public void onTopLoadData() {
						// Pulling at the top loads messages anchored at the first held message's
						// voiceId. When the list is empty, nothing is loaded.
						List<MsgInfo> mMsgList = MsgDatabase
								.getInstance().getMsgList();
						if (mMsgList.size() > 0) {
							MsgDatabase
									.getInstance()
									.loadMsg(mMsgList.get(0).voiceId,
											mUserSummary.userId);
							adapter.notifyDataSetChanged();
						}
					}
				});
		pullDownView
				.setOnBottomLoadDataListener(new STPullDownView.OnBottomLoadListener() {
					@Override
					public void onBottomLoadData() {
						// 无反应，仅仅通知pull view显示loading...
					}
				});
		pullDownView.setTopViewVisible(true);
		pullDownView
				.setAtBottomCallBack(new STPullDownView.IsAtBottomCallBack() {
					@Override
					public boolean isAtBottom() {
						// With no rows the list counts as at the bottom. It is not at the bottom
						// if the last child extends below the list, or if the last visible
						// position is not the last item. For example, 10 items with position 9
						// fully shown gives true.
						View bottomChild = chatHistoryList
								.getChildAt(chatHistoryList.getChildCount() - 1);
						if (bottomChild == null)
							return true;
						if ((bottomChild.getBottom() > chatHistoryList
								.getHeight())
								|| (chatHistoryList
										.getLastVisiblePosition() != chatHistoryList
										.getAdapter().getCount() - 1))
							return false;
						else
							return true;

					}
				});
		pullDownView
				.setAtTopCallBack(new STPullDownView.IsAtTopCallBack() {
					@Override
					public boolean isAtTop() {
						View child = chatHistoryList.getChildAt(chatHistoryList
								.getFirstVisiblePosition());
						// True only when that child exists and its top edge sits exactly at 0.
						if (child != null && child.getTop() == 0) {
							return true;
						} else {
							return false;
						}
					}
				});
		pullDownView.setIsBottomShowAll(true);
		pullDownView.setBottomViewVisible(true);
	}

	// 底部语音按钮
	private void initFooter() {
		footer = (ChatFooter) findViewById(R.id.nav_footer);
		// One RecordResponser handles start, stop and cancel from the footer.
		footer.setOnVoiceRcdStartRequest(recordresp);
		footer.setOnVoiceRcdStopRequest(recordresp);
		footer.setOnVoiceCancelRequest(recordresp);
	}

	private void initDeleteBtn() {
		deleteBtn = (Button) this
				.findViewById(R.id.activity_chatting_delete_btn);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls removeMsg on the database, then leaves delete mode. The footer returns,
				// the button hides, both flags are cleared and the list is redrawn.
				MsgDatabase.getInstance().removeMsg();
				footer.setVisibility(android.view.View.VISIBLE);
				deleteBtn.setVisibility(android.view.View.GONE);
				FriendChattingListClickListener.isDelete = false;
				isDelete = false;
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 录音开始
	 */
	private void startRecording() {
		// Records for the current friend; the same 2 arguments are passed to stopRecording.
		VoicePlayerManager.getInstance().startRecording(2, mUserSummary.userId, 
				2);
		footer.setVoiceRcdHintReady();
	}

	private void cancelRecording() {
		VoicePlayerManager.getInstance().cancelRecording();
	}

	/**
	 * 录音完成
	 */
	private boolean stopRecording() {
		// Returns the manager's result. onStopRequest calls this from a separate thread.
		return VoicePlayerManager.getInstance().stopRecording(2, mUserSummary.userId, 
				2);
	}

	/**
	 * 播放录音
	 * 
	 * @param path
	 */
	public void startPlaying(final String path) {
		// Plays the file at path with a newly created MediaPlayer.
		player = new MediaPlayer();
		player.start(path, true);
	}

	public void sendVoiceToServer(final MsgInfo msgInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {

			}
		}, "Send_Voice").start();
	}

	private boolean isScreenOn;
	public void scrollToMsg(MsgInfo msg){
		// Searches from the newest row down and stops at the first id match. The selection is
		// posted so it runs later on the UI thread. If no row matches, nothing scrolls.
		for(int i = adapter.getCount() - 1; i >= 0; i --){
			final MsgInfo m = adapter.getItem(i);
			if(m.id == msg.id){
				final int index = i;
				handler.post(new Runnable() {
				    public void run() {
				    	chatHistoryList.setSelection(index);
				    }
				});
				break;
			}
		}
	}
	// 录音开始、取消、结束
	private class RecordResponser implements ChatFooter.OnVoiceRcdStartRequest,
			ChatFooter.OnVoiceRcdStopRequest, ChatFooter.OnVoiceRcdCancelRequest {
		@Override
		public boolean onStartRequest() {
			// The recording popup is sized to the list height, and auto-play is told that
			// recording has started before the recorder starts.
			footer.showPopupWindow(chatHistoryList.getHeight());
			autoPlay.dealStartRecordEvent();
			startRecording();

			return false;
		}

		@Override
		public boolean onStopRequest() {
			// The footer reset and the auto-play notice run on the main thread. Stopping the
			// recorder runs on a new thread so the UI is not blocked.
			footer.resetRcdStatus();
			autoPlay.dealStopRecordEvent();
			new Thread() {
				public void run() {
					if (stopRecording()){
						
					}
				}
			}.start();

			return false;
		}

		@Override
		public boolean onVoiceCancelRequest() {
			// Cancel mirrors stop, but it discards the recording directly on the calling thread.
			footer.resetRcdStatus();
			autoPlay.dealStopRecordEvent();
			cancelRecording();

			return false;
		}
	}

	// 监听语音数据
	private void initDataListener() {
		MsgDatabase.getInstance()
				.setMsgDataChangedListener(new MsgDatabase.IMsgDataChangedListener() {
					@Override
					public void onMsgDataChanged(final MsgInfo msgInfo,
							final boolean isNew) {
						// This work touches views, so it is posted to the main-thread handler.
						handler.post(new Runnable() {
							public void run() {
								if (adapter != null) {
									adapter.notifyDataSetChanged();

								}

								// Only new incoming messages are auto-played, and only while
								// isScreenOn is true.
								if (isNew && !msgInfo.isOutgoing()) {
									if (isScreenOn){
										autoPlay.notifyVoiceMsgReceived(msgInfo);
									}
								}
								// 发送消息之后滚动条到底
								if (msgInfo.isOutgoing()) {
									chatHistoryList.setSelection(adapter
											.getCount() - 1);
								}
							}
						});

					}
				});
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_friend_chatting;
	}

	@Override
	public void addSwitchActivity(Activity newActivity) {

	}

	/**
	 * 隐藏底部语音按钮，显示删除按钮
	 */
	public void showDeleteBtn() {
		// Only swaps the visible views; it does not set isDelete.
		footer.setVisibility(android.view.View.GONE);
		deleteBtn.setVisibility(android.view.View.VISIBLE);
	}
	@Override
	public void onBackPressed() {
		// In delete mode, Back only leaves that mode with the same reset as the delete button,
		// without removing anything. Otherwise Back behaves normally.
		if(isDelete){
			footer.setVisibility(android.view.View.VISIBLE);
			deleteBtn.setVisibility(android.view.View.GONE);
			FriendChattingListClickListener.isDelete = false;
			isDelete = false;
			adapter.notifyDataSetChanged();
		}else{
			super.onBackPressed();
		}
	}
	

	private class BeyondMaxDurationListener implements android.media.MediaRecorder.OnInfoListener {
		@Override
		public void onInfo(android.media.MediaRecorder mr, int what, int extra) {
			// Only the max-duration info code produces a toast; other codes are ignored.
			if (what == android.media.MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
				Toast.makeText(FriendChattingActivity.this,
						"您已经超过录音时长", 1000).show();
			}
		}
	}

	@Override
	public void handleEvent(InputEventBase event) {

	}
	
	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		private String action = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			action = intent.getAction();
			// Screen-on alone does nothing. Playback stops at SCREEN_OFF and resumes only at
			// USER_PRESENT, after the user unlocks.
			if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏

			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
				autoPlay.stopPlay(false);
				isScreenOn = false;
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
				autoPlay.playNext();
				isScreenOn = true;
			}
		}
	}
	
	/**
	 * 用于响应马上聊相关的动作
	 */
	private IPackageRespHandler mRespHandler = new IPackageRespHandler() {
		@Override
		public void onException(int serviceId, int methodId, int reason,
				String description) {

		}

		@Override
		public void onResp(int serviceId, int respId, EntityBase obj) {
			// Only this service id is handled. The body is cast to LeftPonyDaResp, and a success
			// toast shows when its return code is the string "0".
			if (serviceId == 57365) {// 退出
				LeftPonyDaResp resp = (LeftPonyDaResp) obj;
				if (resp.mReturnCode.equals("0")) {
					Toast.makeText(FriendChattingActivity.this, "退出马上嗒成功",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
}
