/*
 * A one-to-one chat screen for the user whose id and type arrive in the launching intent, with
 * hold-to-record voice messages. The footer's start, stop and cancel callbacks go through
 * RecordResponser to startRecording, stopRecording and cancelRecording. These share the recorder
 * field, guarded by the activity's monitor, and the "keep_app_silent" STEntryLock, which is taken
 * when recording starts and released when it fails to start, is cancelled or is stopped.
 * stopRecording runs on a worker thread: it drops clips that are too short, otherwise stores the
 * voice, then posts to the main thread to add the message to MsgDatabase and refresh the list. A
 * MsgDatabase listener and a screen receiver drive AutoPlay, and a delete mode swaps the footer
 * for a delete button.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.framework.STPullDownView;
import com.brilerix.sdk.basemodule.voice.AmrParser;
import com.brilerix.sdk.basemodule.voice.AutoPlay;
import com.brilerix.sdk.basemodule.voice.MediaPlayer;
import com.brilerix.sdk.basemodule.voice.MediaRecorder;
import com.brilerix.sdk.bizmodule.chatting.GroupManager;
import com.brilerix.sdk.bizmodule.chatting.VoiceInformation;
import com.brilerix.sdk.bizmodule.friend.UserBrief;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.udp.SXinUdpEngine;
import com.brilerix.sdk.storage.FileManager;
import com.brilerix.sdk.storage.MsgDatabase;
import com.brilerix.sdk.storage.MsgInfo;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.STEntryLock;
import com.brilerix.sdk.utils.STHandlerThread;
import com.brilerix.sdk.utils.STimerHandler;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.UUID;

public class PrivateChattingActivity extends BaseActivity {
	private STPullDownView pullDownView;
	private ListView chatHistoryList;
	/** 语音开始提示音时长* */
	private static final int TONE_LENGTH = 200;
	/**
	 * Passed to the recorder's setMaxDuration in startRecording; the BeyondMaxDurationListener
	 * registered next to it handles Android's max-duration-reached info.
	 */
	private static final int MAX_DURATION_SUPPORTED = 70000;
	public FriendChattingListAdapter adapter;
	protected ChatFooter footer;
	private MediaRecorder recorder;
	private ToneGenerator tone;
	/**
	 * startRecording creates this directory if it is missing and writes each recording here, named
	 * by the current time in whole seconds plus ".mapp".
	 */
	private String footPath = Environment.getExternalStorageDirectory()
			.toString() + "/MAPPRecords/send/";
	private MediaPlayer player;
	/**
	 * Created in initView, so initView must run before the footer callbacks, onResume, onPause or
	 * the screen receiver touch it.
	 */
	private AutoPlay autoPlay = null;

	private Button deleteBtn;
	/**
	 * While true, onBackPressed leaves delete mode instead of closing the screen; the delete
	 * button and onBackPressed clear it together with FriendChattingListClickListener.isDelete,
	 * and showDeleteBtn does not set it.
	 */
	public boolean isDelete = false;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
		};
	};
	private UserBrief mUserBrief;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		long userId;
		byte type;

		Intent intent = getIntent();
		// A missing "userId" extra gives 0 and a missing "type" extra gives 0.
		userId = intent.getLongExtra("userId", 0);
		type = intent.getByteExtra("type", (byte) 0);
		mUserBrief = new UserBrief();
		mUserBrief.setUserId(userId);
		mUserBrief.setType(type);
		// The nickname comes from the local friend table for the signed-in account, and
		// initTitleBar reads it, so this has to happen before the title bar is set up.
		mUserBrief.setNickName(SdcardDataBaseManager.getInstance().getFriend(
				AccountInformation.getInstance().getUserId(), (int) userId).nickName);
		// Order matters: the title bar needs mUserBrief, initView creates autoPlay, the footer and
		// the list, and the data listener then uses both the adapter and autoPlay.
		initTitleBar();
		initView();
		initDataListener();
		// Jumps to the stored last message when one exists; scrollToMsg does nothing if the
		// adapter holds no item with that id.
		if (MsgDatabase.getInstance().getLastMsg() != null) {
			scrollToMsg(MsgDatabase.getInstance().getLastMsg());
		}
		// Registered here and unregistered in onDestroy; isScreenOn starts true because the screen
		// is on when this screen opens.
		mScreenReceiver = new ScreenBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(mScreenReceiver, filter);
		isScreenOn = true;
	}

	public static long mUserId = 0;
	private STimerHandler msgSendTimer = new STimerHandler(Looper.myLooper(),
			new STimerHandler.CallBack() {
				@Override
				public boolean onTimerExpired() {
					return false;
				}
			}, false);
	/**
	 * One instance is registered in initFooter for all three footer voice callbacks.
	 */
	private final RecordResponser recordresp = new RecordResponser();
	private ScreenBroadcastReceiver mScreenReceiver;
	/**
	 * Gates auto-play of newly received voice messages in initDataListener; the screen receiver
	 * clears it on screen-off and sets it on unlock.
	 */
	private boolean isScreenOn;// 屏幕是否亮屏

	private void initTitleBar() {
		if( mUserBrief != null ){ 
			setTitle(mUserBrief.getNickName());
		}
		// The left button closes the screen; the right one opens FriendInfoActivity with the user
		// id narrowed to int under "UserId" and the byte type under "type".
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
				Intent intent = new Intent(PrivateChattingActivity.this,
						FriendInfoActivity.class);
				if( mUserBrief != null ){ 
					intent.putExtra("UserId", (int) mUserBrief.getUserId());
					intent.putExtra("type", mUserBrief.getType());
				}
				startActivity(intent);
			}
		});
	}

	private class BeyondMaxDurationListener implements
			android.media.MediaRecorder.OnInfoListener {
		public void onInfo(android.media.MediaRecorder mr, int what, int extra) {
			// Only the max-duration-reached code shows a toast; any other info code is ignored.
			if (what == android.media.MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
				Toast.makeText(PrivateChattingActivity.this, "您已经超过录音时长",
						(int) 1000).show();
			}
		}
	}

	/**
	 * Each callback updates the footer and tells autoPlay before touching the recorder, and each
	 * returns false.
	 */
	private class RecordResponser implements
			ChatFooter.OnVoiceRcdStartRequest,
			ChatFooter.OnVoiceRcdStopRequest,
			ChatFooter.OnVoiceRcdCancelRequest {
		@Override
		public boolean onStartRequest() {
			// The recording popup is sized from the chat list's current height.
			footer.showPopupWindow(chatHistoryList.getHeight());
			autoPlay.dealStartRecordEvent();
			startRecording();
			return false;
		}

		@Override
		public boolean onStopRequest() {
			footer.resetRcdStatus();
			autoPlay.dealStopRecordEvent();
			// stopRecording sleeps 500 ms and parses the file, so it runs on a new thread; the
			// footer reset and autoPlay call stay on the calling thread.
			new Thread() {
				@Override
				public void run() {
					stopRecording();
				}
			}.start();
			return false;
		}

		@Override
		public boolean onVoiceCancelRequest() {
			// Unlike stop, cancel tears the recorder down synchronously on the calling thread.
			footer.resetRcdStatus();
			autoPlay.dealStopRecordEvent();
			cancelRecording();
			return false;
		}
	}

	private void startRecording() {
		// Uses the same monitor as stopRecording, which takes and nulls the field, so a start
		// after a stop gets a fresh recorder.
		synchronized (this) {
			if (recorder == null) {
				recorder = new MediaRecorder();
			}
		}
		if (recorder != null) {
			// The lock is held for the whole recording and is released on the failure path below,
			// in cancelRecording and in stopRecording.
			STEntryLock.lock("keep_app_silent");

			File folder = new File(footPath);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			// For example, 1234567 ms from currentTimeMillis becomes 1234 seconds and the path
			// footPath + "1234.mapp"; two recordings in the same second get the same name.
			String recordFilePath = footPath + System.currentTimeMillis()
					/ 1000 + ".mapp";
			File file = new File(recordFilePath);
			if (!file.exists()) {
				try {
					// A failure here is only logged; the recorder is still pointed at this path
					// below.
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Stays false if any of the three caught exceptions is thrown while configuring or
			// starting, and then the recorder is released, the field is nulled and the lock is
			// released before returning, with no beep.
			boolean started = false;
			try {
				recorder.setAudioSource(android.media.MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(android.media.MediaRecorder.OutputFormat.AMR_NB);
				recorder.setAudioEncoder(android.media.MediaRecorder.AudioEncoder.AMR_NB);
				recorder.setOutputFile(recordFilePath);
				recorder.setMaxDuration(MAX_DURATION_SUPPORTED);
				recorder.setBeyondMaxDuration(new BeyondMaxDurationListener());
				recorder.prepare();
				recorder.start();
				started = true;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			if (!started) {
				recorder.release();
				recorder = null;
				STEntryLock.unlock("keep_app_silent");
				return;
			}
			// The beep plays only if initView managed to build the ToneGenerator, and the runnable
			// below stops it after TONE_LENGTH ms on the handler's thread.
			if (tone != null) {
				tone.startTone(ToneGenerator.TONE_PROP_BEEP);
			}
			footer.setVoiceRcdHintReady();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (tone != null) {
						tone.stopTone();
					}
				}
			}, TONE_LENGTH);
			adapter.notifyDataSetChanged();
		}
	}

	private void cancelRecording() {
		if (recorder != null) {
			recorder.stop();
			recorder.release();
			recorder = null;
		}
		STEntryLock.unlock("keep_app_silent");
	}

	private boolean stopRecording() {
		boolean isTooshort = false;
		final MediaRecorder rec;
		// Taking the recorder and nulling the field under the monitor means only one caller gets
		// it, and a later startRecording builds a new one.
		synchronized (this) {
			rec = recorder;
			recorder = null;
		}
		if (rec != null) {
			String recordFilePath = rec.getOutputFile();
			try {
				// Blocks this worker thread for 500 ms before stopping the recorder.
				Thread.sleep(500);
				rec.stop();
				rec.release();

				final AccountInformation accountInformation = AccountInformation
						.getInstance();

				// A result below 1000 counts as too short: the file is deleted, a toast is posted
				// to the main thread, the lock is released and the method returns true without
				// storing or sending anything.
				int duration = AmrParser.getDuration(recordFilePath);
				if (duration < 1000) {
					FileManager.deleteFile(recordFilePath);
					STHandlerThread.postToMainThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(PrivateChattingActivity.this,
									"录音时长太短！",
									Toast.LENGTH_SHORT).show();

						}
					});
					STEntryLock.unlock("keep_app_silent");
					return true;
				}

				final MsgInfo msgInfo = new MsgInfo();
				msgInfo.senderName = accountInformation.getNickNameOrPhone();
				msgInfo.senderGroupNumber = GroupManager.getinstance()
						.getCurrentGroup().GroupNum;
				msgInfo.senderPhoneNumber = accountInformation.getAccount();
				msgInfo.sentTime = new Date();
				msgInfo.Attachment = recordFilePath;
				// The message has type 7, a random UUID as its id and the recording path as its
				// attachment.
				msgInfo.type = 7;
				msgInfo.id = UUID.randomUUID().toString();

				final VoiceInformation voiceInfo = new VoiceInformation();
				voiceInfo.userId = accountInformation.getUserId();
				voiceInfo.groupID = GroupManager.getinstance()
						.getCurrentGroup().GroupNum;
				voiceInfo.senderName = accountInformation.getNickNameOrPhone();
				voiceInfo.voiceName = msgInfo.Attachment;
				voiceInfo.voiceType = 2;
				voiceInfo.voiceState = 2;
				// timeTag is 1 when there is no previous message or the gap exceeds 600000 ms (ten
				// minutes); for example, a gap of 11 minutes gives 660000 > 600000 and tag 1,
				// while 5 minutes or exactly 10 minutes gives 0.
				if (MsgDatabase.getInstance().getLastMsg() == null) {
					voiceInfo.timeTag = 1;
					msgInfo.timeTag = 1;
				} else if (msgInfo.sentTime.getTime()
						- MsgDatabase.getInstance().getLastMsg().sentTime
								.getTime() > 1000 * 60 * 10) {
					voiceInfo.timeTag = 1;
					msgInfo.timeTag = 1;
				} else {
					voiceInfo.timeTag = 0;
					msgInfo.timeTag = 0;
				}
				// The voice record is written to the sdcard database before the send thread starts
				// and before the message reaches MsgDatabase.
				SdcardDataBaseManager.getInstance().insertVoice(
						AccountInformation.getInstance().getUserId(), voiceInfo);
				sendVoiceToServer(msgInfo);
				// MsgDatabase and the adapter are updated on the main thread; if the UDP engine is
				// disconnected, it is stopped and re-initialised, a toast is shown and the message
				// is updated with the value 5.
				STHandlerThread.postToMainThread(new Runnable() {
					public void run() {

						MsgDatabase.getInstance().addMsgInfo(msgInfo);
						MsgDatabase.getInstance().addSendingVoice(msgInfo);
						adapter.notifyDataSetChanged();
						if (!SXinUdpEngine.getInstance().isConnected()) {
							SXinUdpEngine.getInstance().stop();
							SXinUdpEngine.getInstance().init();
							Toast.makeText(getApplicationContext(), "网络异常",
									Toast.LENGTH_SHORT).show();
							MsgDatabase.getInstance().updateMsgInfoBackward(
									msgInfo.id, 5);
							return;
						}
					}
				});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			STEntryLock.unlock("keep_app_silent");
		}
		return isTooshort;
	}

	public void startPlaying(String fileName) {
		// Each call builds a new player and replaces the field.
		player = new MediaPlayer();
		player.start(fileName, true);
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public void onDestroy() {
		// The receiver and the tone are released before super.onDestroy.
		unregisterReceiver(mScreenReceiver);
		if (tone != null) {
			tone.release();
			tone = null;
		}
		super.onDestroy();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_friend_chatting;
	}

	protected void initView() {

		autoPlay = new AutoPlay();
		autoPlay.setEnableAutoPlay(true);
		autoPlay.enableAutoPlayingWhenNotify();
		try {
			// Tone volume is (cur / max) * 100, e.g. max 15 and cur 15 gives 100. If this fails,
			// tone stays null, which startRecording checks for.
			AudioManager audioMgr = ((AudioManager) getSystemService(Activity.AUDIO_SERVICE));
			int max = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int cur = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			// The float cast keeps the ratio from truncating to 0 under integer division.
			int cVolume = (int) (((float) cur / max) * 100);
			tone = new ToneGenerator(AudioManager.STREAM_MUSIC, cVolume);
		} catch (Exception e) {
		}
		initFooter();
		// initList attaches the adapter only after the pull-down view is configured.
		initList();
		initDeleteBtn();
	}

	private void initList() {
		chatHistoryList = (ListView) findViewById(R.id.chatting_history_lv);
		initPullDownView();
		chatHistoryList.setAdapter(adapter);
	}

	/**
	 * 初始化下拉刷新控件
	 */
	private void initPullDownView() {
		pullDownView = (STPullDownView) findViewById(R.id.chatting_pull_down_view);
		// Pulling from the top only refreshes the adapter; no older messages are fetched here.
		pullDownView.setOnTopLoadDataListener(new STPullDownView.OnTopLoadDataListener() {

			@Override
			public void onTopLoadData() {
				adapter.notifyDataSetChanged();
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
				boolean result = true;
				View view = null;
				view = chatHistoryList.getChildAt(chatHistoryList
						.getChildCount() - 1);
				if (view != null) {
					if (view.getBottom() <= chatHistoryList.getHeight()) {
						if (chatHistoryList.getLastVisiblePosition() != chatHistoryList
								.getAdapter().getCount() - 1) {
							result = false;
						}
					} else {
						result = false;
					}
				}
				return result;
			}
		});
		pullDownView.setAtTopCallBack(new STPullDownView.IsAtTopCallBack() {

			@Override
			public boolean isAtTop() {
				boolean result = false;
				View view = null;
				view = chatHistoryList.getChildAt(chatHistoryList
						.getFirstVisiblePosition());
				if (view != null) {
					if (view.getTop() == 0) {
						result = true;
					}
				}
				return result;
			}
		});
		pullDownView.setIsBottomShowAll(true);
		pullDownView.setBottomViewVisible(true);
	}

	/**
	 * 初始化底部输入框
	 */
	private void initFooter() {
		footer = (ChatFooter) findViewById(R.id.nav_footer);
		// Wiring must happen before any press reaches the footer, since recordresp handles every
		// voice start, stop and cancel.
		footer.setOnVoiceRcdStartRequest(recordresp);
		footer.setOnVoiceRcdStopRequest(recordresp);
		footer.setOnVoiceCancelRequest(recordresp);
	}

	private void initDeleteBtn() {
		deleteBtn = (Button) findViewById(R.id.activity_chatting_delete_btn);
		deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Performs the same exit from delete mode as onBackPressed, after first removing
				// the marked messages.
				MsgDatabase.getInstance().removeMsg();
				footer.setVisibility(View.VISIBLE);
				deleteBtn.setVisibility(View.GONE);
				FriendChattingListClickListener.isDelete = false;
				isDelete = false;
				adapter.notifyDataSetChanged();
			}
		});
	}

	public void sendVoiceToServer(final MsgInfo msgInfo) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

			}
		}, "Send_Voice");
		thread.start();
	}

	public void scrollToMsg(MsgInfo msg) {
		// Scans from the newest item backwards, so the match closest to the end is chosen;
		// TextUtils.equals also matches two null ids. The selection is posted so that it runs on
		// the handler's thread after the current work.
		for (int i = adapter.getCount() - 1; i >= 0; i--) {
			MsgInfo m = adapter.getItem(i);
			if (TextUtils.equals(m.id, msg.id)) {
				final int index = i;
				handler.post(new Runnable() {
					@Override
					public void run() {
						chatHistoryList.setSelection(index);
					}
				});
				break;
			}
		}
	}

	private void initDataListener() {
		MsgDatabase.getInstance().setMsgDataChangedListener(
				new MsgDatabase.IMsgDataChangedListener() {
					@Override
					public void onMsgDataChanged(
							final MsgInfo msgInfo,
							final boolean isNew) {
						// The listener's work is posted onto the handler, so the list and autoPlay
						// are touched only on its thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}

								// Only new, incoming messages are auto-played, and only while the
								// screen is on; outgoing messages instead jump the list to its
								// last item.
								if (isNew
										&& !msgInfo.isOutgoing()
										&& isScreenOn) {
									autoPlay.notifyVoiceMsgReceived(msgInfo);
								}

								if (msgInfo.isOutgoing()) {
									chatHistoryList.setSelection(adapter
											.getCount() - 1);
								}
							}
						});
					}
				});
	}

	public void showDeleteBtn() {
		// Hides the footer in favour of the delete button; isDelete is set elsewhere.
		footer.setVisibility(View.GONE);
		deleteBtn.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Playback resumes on resume and stops on pause, as it also does on screen unlock and
		// screen-off.
		autoPlay.playNext();
	}

	@Override
	public void onPause() {
		super.onPause();
		autoPlay.stopPlay(false);
	}

	@Override
	public void onBackPressed() {
		// In delete mode the back key only leaves the mode; otherwise it closes the screen.
		if (isDelete) {
			footer.setVisibility(View.VISIBLE);
			deleteBtn.setVisibility(View.GONE);
			FriendChattingListClickListener.isDelete = false;
			isDelete = false;
			adapter.notifyDataSetChanged();
		} else {
			super.onBackPressed();
		}

	}

	@Override
	public void handleEvent(InputEventBase pInputEvent) {
		
	}

	@Override
	public void addSwitchActivity(Activity pActivity) {
		
	}

	private class ScreenBroadcastReceiver extends BroadcastReceiver {

		private String action = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			action = intent.getAction();
			// Screen-on alone does nothing; playback resumes only after unlock, which also sets
			// isScreenOn back to true.
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				// screen on
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				// screen off
				autoPlay.stopPlay(false);
				isScreenOn = false;
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				// unlock
				autoPlay.playNext();
				isScreenOn = true;
			}
		}
	}
}
