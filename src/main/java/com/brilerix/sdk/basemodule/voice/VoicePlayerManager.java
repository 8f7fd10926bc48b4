/*
 * Records voice messages with the package's MediaRecorder, optionally over Bluetooth SCO, turns a
 * finished recording into a MsgInfo plus a VoiceInformation history row, and uploads it as a UDP
 * resource package whose reply updates the message status in MsgDatabase. A recording runs from
 * startRecording to stopRecording or cancelRecording; the Bluetooth path requests SCO and lets the
 * SCO state receiver call startRecording once connected, while stopRecordingBySunRing takes SCO
 * down and finishes the recording. The fields mStatus, mChatId and mActionType carry the chat
 * context between the start call, the receiver and the max-duration listener. init hooks an
 * auto-play queue to the message database so incoming voice messages are queued for playback. A
 * separate raw PCM path records the microphone to a file on one thread and plays that file back
 * with AudioTrack on another.
 */
package com.brilerix.sdk.basemodule.voice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.ToneGenerator;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.activity.MyActivityListManager;
import com.brilerix.sdk.activity.chatting.ChattingActivity;
import com.brilerix.sdk.activity.ponyda.PonyDaChatting;
import com.brilerix.sdk.application.MyApplication;
import com.brilerix.sdk.bizmodule.chatting.VoiceInformation;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ResourceSender;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.network.udp.SXinUdpEngine;
import com.brilerix.sdk.output.PackageSenderList;
import com.brilerix.sdk.protocol.resource.ResourceRemarkJson;
import com.brilerix.sdk.protocol.resource.ResourceUploadReq;
import com.brilerix.sdk.receiver.MediaController;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.FileManager;
import com.brilerix.sdk.storage.MsgDatabase;
import com.brilerix.sdk.storage.MsgInfo;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.FileOperationUtil;
import com.brilerix.sdk.utils.STEntryLock;
import com.brilerix.sdk.utils.STHandlerThread;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.UUID;

public class VoicePlayerManager {
	private final static String TAG = "VoicePlayerManager";
    /**
     * Monitor for the double-checked creation of the singleton in getInstance.
     */
    private static Object lock = new Object();
	private static VoicePlayerManager instance;
	private boolean haveInit = false;
	/**
	 * Set true only after recorder.start() succeeds, and cleared by stopRecording, cancelRecording
	 * and the stop failure path; failRecording reads it to decide whether to release the recorder.
	 */
	private boolean isRecording = false; // 是否正在录音
	/**
	 * Both sizes are computed once in the constructor for 44100 Hz, stereo, 16-bit PCM; they are
	 * the chunk sizes for recordSound's reads and playRecord's writes.
	 */
	private int minBufferSize = 0;
	private int minPlayBufferSize = 0;
	/**
	 * Volatile because recordSound's loop polls it on a worker thread while stopAudioRecord clears
	 * it from the caller's thread.
	 */
	private volatile boolean recordFlag = false;
	private boolean playFlag = false;
	private AudioRecord mAudioRecord; // 录音对象
	private AudioTrack mAudioTrack; // 播放对象
	/**
	 * Created lazily in startRecording and set back to null after stop or cancel, so a later
	 * recording builds a new recorder.
	 */
	private MediaRecorder recorder;
	/**
	 * Holds only a millisecond timestamp used as the file name; recordSound and playRecord both
	 * join it to FileManager.getRootPath().
	 */
	private String audioRecordFile = ""; // 录音的文件名
	/**
	 * Built in initVoicePlayerManager at a volume scaled to the music stream; stays null if that
	 * setup throws.
	 */
	private ToneGenerator tone;
	private static final int TONE_LENGTH = 200;
	/**
	 * Tells the SCO receiver which way a state change belongs: true after startRecordingBySunRing,
	 * false after stopRecordingBySunRing.
	 */
	private boolean btRecordStart = false;
	/**
	 * mStatus, mChatId and mActionType hold the last chat context; startRecording and
	 * startRecordingBySunRing write them, and the SCO receiver and BeyondMaxDurationListener read
	 * them back.
	 */
	private int mStatus = 0;
	private int mChatId = 0;
	private int mActionType = 0;
	/**
	 * Only one listener is kept; each setRecordingActionListener call replaces it, and null turns
	 * the callbacks off.
	 */
	private RecordingActionListener mRecordingListener = null;
	public final static int TURN_TO_NEW_VOICE = 1;
	private AudioManager mAudioManager;
	private PianoPlayer mMp3Player = new PianoPlayer();
	
	/**
	 * 60000 + 10000 gives 70000 ms for setMaxDuration; going past it sends info code 800 to
	 * BeyondMaxDurationListener.
	 */
	private static final int MAX_DURATION_SUPPORTED = 60000+10000;
	/**
	 * 录音开始和结束的事件监听器.<br>
	 * 注意一个act中只能设置一个监听器，否则非本act的录音动作也会触发本监听器，如果设置错误，将会引起act中的resource泄漏！<br>
	 */
	public interface RecordingActionListener {
		/**
		 * Called at the top of startRecording before any directory or recorder setup, so it fires
		 * even when that start then fails.
		 */
		void recordingStart(int status, int chatId, int actionType);
		/**
		 * Called on every stopRecording entry, including when no recorder exists or the take is
		 * discarded as too short.
		 */
		void recordingStopped(int status, int chatId, int actionType);
	}
	
	/**
	 * 蓝牙录音服务开启的广播接收器
	 */
	private BroadcastReceiver mRecordBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives -1, which falls into the non-connected branches below.
			int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
			Log.i(TAG, "state = " + state);
			// Start path: a connected state unregisters this receiver, forces SCO routing on and
			// starts recording with the stored context, turning SCO off again if that start fails;
			// any other state sleeps 500 ms and requests SCO again, so it keeps retrying until a
			// connected state arrives.
			if (btRecordStart) {
				if (AudioManager.SCO_AUDIO_STATE_CONNECTED == state) {
					// Unregistering first makes the receiver one-shot, so SCO changes during the
					// recording do not re-enter this branch.
					MyApplication.getAppContext().unregisterReceiver(mRecordBroadcastReceiver);
					if (!mAudioManager.isBluetoothScoOn()) {
						Log.i(TAG, "mAudioManager.isBluetoothScoOn() = false");
						mAudioManager.setBluetoothScoOn(true); 
					}
					Log.i(TAG, "startRecording");
					if(!startRecording(mStatus, mChatId, mActionType)) {
						mAudioManager.stopBluetoothSco(); 
					}
				} else {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mAudioManager.startBluetoothSco();
				}
			} else {
				// Stop path: a connected state means SCO is still up, so it is stopped again after
				// 500 ms; any other state ends the cycle by unregistering and switching SCO
				// routing off.
				if (AudioManager.SCO_AUDIO_STATE_CONNECTED == state) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mAudioManager.stopBluetoothSco();
					Log.i(TAG, "stopBluetoothSco()");
				} else {
					MyApplication.getAppContext().unregisterReceiver(mRecordBroadcastReceiver);
					Log.i(TAG, "stopRecording()");
					if (mAudioManager.isBluetoothScoOn()) {
						mAudioManager.setBluetoothScoOn(false); 
						Log.i(TAG, "setBluetoothScoOn(false);");
					}
					Log.i(TAG, "unregisterReceiver(this) btRecordStart = false");
				}
			}
		}
	};

	/**
	 * Both callbacks act only on the upload command, and both locate the message through the
	 * request id, which sendVoiceToServer2 sets to the MsgInfo id.
	 */
	private IPackageRespHandler mRespHandler = new IPackageRespHandler() {
		@Override
		public void onException(int cmd, int packageId, int errorCode,
				String errorMsg) {
			// 58881: 资源上传命令
			if (cmd == 58881) {
				Log.v(TAG, "Voice Send Failed");
				if (errorCode == 300) {
					Toast.makeText(MyActivityListManager.getInstance().getCurrentActivity(), "没有网络连接", Toast.LENGTH_SHORT).show();
				}
				// Status 5 is also what stopRecording writes when the UDP engine is disconnected,
				// and what sendVoiceToServer2 sets on a non-null-pointer exception.
				MsgDatabase.getInstance().updateMsgInfoBackward(errorMsg, 5);
			}
		}

		@Override
		public void onResp(int cmd, int packageId, EntityBase entity) {
			if (cmd == 58881) {
				// The sender list is looked up by a guid built from cmd and packageId to recover
				// the request originally sent; if the sender is gone, no status is updated.
				ShellPackageSender packSender = PackageSenderList.getInstance().getShellPackageSender(
						ShellPackageSender.getPackageGuid(cmd, packageId));
				if (null != packSender) {
					ResourceUploadReq uploadResp = (ResourceUploadReq) packSender.getShellPackage().getEntity();
					String errorMsg = uploadResp.getRequestId();
					// The request id read back here is the MsgInfo id, and that message's status
					// is set to 2.
					MsgDatabase.getInstance().updateMsgInfoBackward(errorMsg, 2);
				}
			}
		}
	};

	/**
	 * Queue of incoming voice messages: fed by initDataListener, cleared when Bluetooth recording
	 * starts, and stopped and emptied by stopPlay.
	 */
	private ActivityAutoPlay autoPlay = new ActivityAutoPlay();

	/**
	 * Uses MyApplication's context, so the application context must already be available the first
	 * time getInstance runs.
	 */
	private VoicePlayerManager() {
		// 获得缓冲区字节大小
		minBufferSize = AudioRecord.getMinBufferSize(44100,
				AudioFormat.CHANNEL_IN_STEREO,
				AudioFormat.ENCODING_PCM_16BIT);
		minPlayBufferSize = AudioRecord.getMinBufferSize(44100,
				AudioFormat.CHANNEL_IN_STEREO,
				AudioFormat.ENCODING_PCM_16BIT);
		mAudioManager = (AudioManager) MyApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
	}

	public static VoicePlayerManager getInstance() {
        if (null == instance) {
        	synchronized (lock) {
                if (null == instance) {
                	instance = new VoicePlayerManager();
                }
            }
        }
        return instance;
	}

	/**
	 * Runs its setup once: turns auto-play on, builds the tone, and registers the database change
	 * listener.
	 */
	public void init() {
		if (!haveInit) {
			initVoicePlayerManager();
			initDataListener();

			haveInit = true;
		}
	}
	
	/**
	 * 设置录音开始和结束的事件监听器.<br>注意一个act中只能设置一个，否则会引起act中资源泄漏。
	 * @param listener  录音开始和结束的事件监听器
	 */
	public void setRecordingActionListener(RecordingActionListener listener) {
		mRecordingListener = listener;
	}

	public ActivityAutoPlay getAutoPlay() {
		return autoPlay;
	}

	/**
	 * Each call starts a new recordSound thread, and recording continues until stopAudioRecord
	 * clears recordFlag.
	 */
	public void startAudioRecord() {
		new Thread(new recordSound()).start();
	}

	/**
	 * Blocks the caller for 3 s after clearing the flag and then starts playback of the PCM file
	 * named by audioRecordFile.
	 */
	public void stopAudioRecord() {
		recordFlag = false;

		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		stopAudioPlay();
	}

	/**
	 * Starts a playRecord thread that plays the file named by audioRecordFile.
	 */
	public void stopAudioPlay() {
		new Thread(new playRecord()).start();
	}

	/**
	 * Releases the recorder only if it never reached the recording state, always releases the
	 * keep_app_silent lock taken in startRecording, and returns false so callers can return its
	 * result directly.
	 */
	private boolean failRecording() {
		if (recorder != null && !isRecording) {
			recorder.release();
			recorder = null;
		}
		STEntryLock.unlock("keep_app_silent");
		return false;
	}

	// 开始录音
	public boolean startRecording(int status, int chatId, int actionType) {
		// The context is stored before anything can fail, so the SCO receiver and the max-duration
		// listener see these values.
		mActionType = actionType;
		mStatus = status;
		mChatId = chatId;
		if(mRecordingListener != null) {
			mRecordingListener.recordingStart(status, chatId, actionType);
		}
		MediaController.mediaControllerAction("RECORD_START");
		
		File amrFile = null;
		if (null == recorder) {
			recorder = new MediaRecorder();
		}
		if (null != recorder) {
			// From here every failure returns through failRecording, which releases this lock;
			// stopRecording and cancelRecording release it on the normal path.
			STEntryLock.lock("keep_app_silent");
			// Only status 1, 2 or 4 picks a per-chat directory; any other status, 3 included, has
			// no directory and fails. Example: status 2 with chatId 42 gives
			// getPrivateChatSendPath() + "42/".
			if (status == 1) {
				amrFile = new File(FileManager.getGroupChatVoiceSendPath()
						+ chatId + "/");
			} else if (status == 2) {
				amrFile = new File(FileManager.getPrivateChatSendPath() + chatId
						+ "/");
			} else if (status == 4) {
				amrFile = new File(FileManager.getPonyDaVoiceSendPath() + chatId
						+ "/");
			}			
			if (amrFile == null) {
				return failRecording();
			}
			if (!amrFile.exists()) {
				amrFile.mkdirs();
			}
			
			// The name is whole seconds since the epoch plus ".mapp", so two starts in the same
			// second in one chat target the same file.
			String voicePath = amrFile.toString() + "/" + System.currentTimeMillis()/1000 + ".mapp";
			// 创建音频文件,录音文件存放在@voicePath
			File voiceFile = new File(voicePath);
	        if (!voiceFile.exists()) {
	        	try {
					voiceFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					return failRecording();
				}
	        }
	        
			// Source, format, encoder and output file are set before prepare() and start(), the
			// order MediaRecorder's state machine accepts; any of the three caught exceptions ends
			// in failRecording.
			try {
				if (mMp3Player != null) {
					mMp3Player.start(8);
				}
				
				recorder.setAudioSource(android.media.MediaRecorder.AudioSource.MIC); // 设置音频录入源
				recorder.setOutputFormat(android.media.MediaRecorder.OutputFormat.AMR_NB); // 设置录音输出格式
				recorder.setAudioEncoder(android.media.MediaRecorder.AudioEncoder.AMR_NB); // 设置音频编码格式
				recorder.setOutputFile(voicePath); // 设置录音文件保存地址
				recorder.setMaxDuration(MAX_DURATION_SUPPORTED);
				recorder.setBeyondMaxDuration(new BeyondMaxDurationListener());

				recorder.prepare();
				recorder.start(); // 开始录音

				isRecording = true;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return failRecording();
			} catch (IOException e) {
				e.printStackTrace();
				return failRecording();
			} catch (NullPointerException e) {
				e.printStackTrace();
				return failRecording();
			}
		}
		return true;
	}

	/**
	 * recordingStart
	 * 使用蓝牙录音
	 */
	public void startRecordingBySunRing(final int status, final int chatId) {
		Log.i(TAG, "startRecordingBySunRing isRecording = " + isRecording);
		// A recording already in progress is finished with the old context, which also sends it,
		// before the new context replaces it.
		if(isRecording) {
			stopRecording(mStatus, mChatId, mActionType);
		}
		mStatus = status;
		mChatId = chatId;
		mActionType = 1;
		btRecordStart = true;
		// Without off-call SCO support the user only gets a toast; the context and btRecordStart
		// are already set by this point.
		if (!mAudioManager.isBluetoothScoAvailableOffCall()) {
			Log.i(TAG, "系统不支持蓝牙录音&quot;");
			STHandlerThread.postToMainThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MyApplication.getAppContext(), "不支持蓝牙录音", Toast.LENGTH_LONG).show();
				}
			});
			return;
		} else { // 支持蓝牙录音
			Log.i(TAG, "蓝牙支持录音");
			STHandlerThread.postToMainThread(new Runnable() {
				@Override
				public void run() {
					// 屏蔽掉重复按钮造成的多次弹窗
					VoiceStatusView.dismissPopwindow();
					if (null != AccountInformation.getInstance().detailInfo) {
						VoiceStatusView.showPopwindow("录音开始", AccountInformation.getInstance().detailInfo.mHeadImageUrl);
					} else {
						VoiceStatusView.showPopwindow("录音开始", null);
					}
				}
			});

			MediaController.mediaControllerAction("RECORD_START");
			autoPlay.clearToPlayList();
			// The receiver is registered before SCO is requested so the connected broadcast is not
			// missed; that broadcast is what actually calls startRecording.
			MyApplication.getAppContext().registerReceiver(mRecordBroadcastReceiver, new IntentFilter(
					AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED));
			if (mAudioManager.isBluetoothScoOn()) {
				Log.i(TAG, "startRecordingBySunRing isBluetoothScoOn = true;");
				mAudioManager.stopBluetoothSco();
			}
			mAudioManager.startBluetoothSco();
		}
	}

	/**
	 * 结束录音并停止蓝牙录音服务
	 * @return 返回是否停止了正在进行的录音
	 */
	public boolean stopRecordingBySunRing(int status, int chatId, int actionType) {
		Log.i(TAG, "stopRecordingBySunRing isRecording = " + isRecording);
		// Clearing the flag before registering the receiver makes it take the stop branch, which
		// unregisters it once SCO reports a non-connected state.
		btRecordStart = false;
		// 关闭蓝牙SCO
		mAudioManager.stopBluetoothSco();
		MyApplication.getAppContext().registerReceiver(mRecordBroadcastReceiver, new IntentFilter(
				AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED));
		Log.i(TAG, "stopRecordingBySunRing() stopBluetoothSco()");
		mAudioManager.setBluetoothScoOn(false);
		// Returns true only when a MediaRecorder recording was running and has been stopped and
		// sent.
		if (isRecording) {
			stopRecording(status, chatId, actionType);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 结束录音
	 * @param status
	 * @param chatId
	 * @param actionType
	 * @return  返回是否取消了录音(时间太短)
	 */
	public boolean stopRecording(int status, int chatId, int actionType) {
		Log.v(TAG, "status = " + status);
		Log.v(TAG, "chatId = " + chatId);
		mActionType = actionType;
		
		if(mRecordingListener != null) {
			mRecordingListener.recordingStopped(status, chatId, actionType);
		}
		
		boolean isTooshort = false;

		// With no recorder, the method only notifies the listener and returns false.
		if (null != recorder) {
			String recordFilePath = recorder.getOutputFile();
			try {
				Thread.sleep(500);
				recorder.stop();
				recorder.release();
				recorder = null;
				isRecording = false;
				MediaController.mediaControllerAction("RECORD_STOP");
				final AccountInformation accountInformation = AccountInformation
						.getInstance();

				// 录音时间长度保存在amr的header中
				if (AmrParser.getDuration(recordFilePath) < 1000) {
					isTooshort = true;
					FileManager.deleteFile(recordFilePath);
					STHandlerThread.postToMainThread(new Runnable() {
						@Override
						public void run() {
							Toast toast = Toast.makeText(MyApplication
									.getAppContext(), "录音时长太短！",
									Toast.LENGTH_SHORT);
							toast.show();
						}
					});
					STEntryLock.unlock("keep_app_silent");
					return true;
				}

				final MsgInfo msgInfo = new MsgInfo();
				msgInfo.senderName = accountInformation.getNickNameOrPhone();
				byte resType = (byte) 0;
				msgInfo.contentType = 3;
				msgInfo.mUserId = AccountInformation.getInstance().getUserId();
				msgInfo.timestamp = System.currentTimeMillis();

				msgInfo.senderGroupNumber = chatId;
				msgInfo.senderPhoneNumber = accountInformation.getAccount();

				msgInfo.sentTime = new Date();
				msgInfo.Attachment = recordFilePath;
				msgInfo.type = 7;
				msgInfo.setStatus(1);

				// This random UUID is the message id and becomes the upload request id that links
				// the server reply back to this message.
				msgInfo.id = UUID.randomUUID().toString();
				/** 设置显示时间标签 */
				if (MsgDatabase.getInstance().getLastMsg() == null) {
					msgInfo.timeTag = 1;
				} else {
					if (msgInfo.sentTime.getTime()
							- MsgDatabase.getInstance().getLastMsg().sentTime
									.getTime() > 1000 * 60 * 10)
						msgInfo.timeTag = 1;
					else {
						msgInfo.timeTag = 0;
					}
				}
				// Status 2 and 3 map to resType 2 and chatType 25, 1 to 1 and 26, 4 to 31 and 27;
				// any other status keeps resType 0 and leaves chatType unset. Status 4 also pushes
				// the message to an open PonyDaChatting screen.
				if (status == 2) {
					resType = (byte) 2;
					msgInfo.chatType = 25;
				} else if (status == 1) {
					resType = (byte) 1;
					msgInfo.chatType = 26;
				} else if (status == 3) {
					resType = (byte) 2;
					msgInfo.chatType = 25;
				} else if (status == 4) {
					resType = (byte) 31;
					msgInfo.chatType = 27;
					if (MyActivityListManager.getInstance()
							.getCurrentActivity() instanceof PonyDaChatting) {
						STHandlerThread.postToMainThread(new Runnable() {
							@Override
							public void run() {
								((PonyDaChatting) MyActivityListManager
										.getInstance().getCurrentActivity())
										.updateYourselfRecording(msgInfo);
							}
						});
					}
				}

				// 保存语音到历史记录
				VoiceInformation voiceInfo = new VoiceInformation();
				voiceInfo.userId = accountInformation.getUserId();
				voiceInfo.senderUserId = accountInformation.getUserId();
				voiceInfo.groupID = chatId;
				voiceInfo.senderName = accountInformation.getNickNameOrPhone();
				voiceInfo.voiceName = msgInfo.Attachment;
				voiceInfo.voiceType = 2;
				voiceInfo.chatType = msgInfo.chatType;
				voiceInfo.contentType = msgInfo.contentType;
				voiceInfo.voiceState = 2; // 2代表录音结束
				voiceInfo.guid = msgInfo.id;
				voiceInfo.mTimestamp = System.currentTimeMillis();

				// Recomputes the same ten-minute rule and writes it to both voiceInfo and msgInfo.
				if (MsgDatabase.getInstance().getLastMsg() == null) {
					voiceInfo.timeTag = 1;
					msgInfo.timeTag = 1;
				} else {
					if (msgInfo.sentTime.getTime()
							- MsgDatabase.getInstance().getLastMsg().sentTime
									.getTime() > 1000 * 60 * 10) {
						voiceInfo.timeTag = 1;
						msgInfo.timeTag = 1;
					} else {
						voiceInfo.timeTag = 0;
						msgInfo.timeTag = 0;
					}
				}
				/**Pony达语音用于即时显示，无需作为历史语音保存在DB里面*/
				if (status != 4) {
					SdcardDataBaseManager.getInstance().insertVoice(
							AccountInformation.getInstance().getUserId(),
							voiceInfo);
				}

				// The upload runs on its own thread; its result comes back through mRespHandler.
				sendVoiceToServer2(msgInfo, resType, actionType);

				// On the main thread: non-PonyDa messages are added to the database, and if the
				// UDP engine is disconnected the message is set to status 5 and the engine is
				// restarted with stop then init.
				STHandlerThread.postToMainThread(new Runnable() {
					@Override
					public void run() {
						if (status != 4) {
							MsgDatabase.getInstance().addMsgInfo(msgInfo);
							MsgDatabase.getInstance().addSendingVoice(msgInfo);
						}

						if (!SXinUdpEngine.getInstance().isConnected()) {// 考虑网络异常
							Toast.makeText(MyApplication.getAppContext(), "网络连接异常",
									Toast.LENGTH_SHORT).show();

							if (status != 4) {
								MsgDatabase.getInstance().updateMsgInfoBackward(msgInfo.id, 5);
							}

							SXinUdpEngine.getInstance().stop();
							SXinUdpEngine.getInstance().init();
						}
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
				if (recorder != null) {
					recorder.release();
					recorder = null;
				}
				isRecording = false;
			}
			// Reached on both the normal and exception paths, but not on the too-short return,
			// which unlocks for itself.
			STEntryLock.unlock("keep_app_silent");
		}
		return isTooshort;
	}

	/**
	 * On code 800 it ends the recording through stopRecordingBySunRing, which also stops SCO and
	 * sends the take, then closes the popup and tells the user.
	 */
	private class BeyondMaxDurationListener implements android.media.MediaRecorder.OnInfoListener {
		
		@Override
		public void onInfo(android.media.MediaRecorder mr, int what, int extra) {			
			if(what == 800) {
				stopRecordingBySunRing(mStatus, mChatId, mActionType);
				if (VoiceStatusView.isShowing()) {
					VoiceStatusView.dismissPopwindow();
				}

				Toast toast = Toast.makeText(MyApplication.getAppContext(), "您已经超过录音时长", 1000);
				toast.show();
			}
		}
	}
	
	// 取消录制
	public void cancelRecording() {
		MediaController
				.mediaControllerAction("RECORD_STOP");
		if (recorder != null) {
			recorder.stop();
			recorder.release();
			isRecording = false;
			recorder = null;
		}
		STEntryLock.unlock("keep_app_silent");
	}

	public boolean isRecording() {
		return isRecording;
	}

	// 上传语音资源到服务器
	public void sendVoiceToServer2(final MsgInfo msgInfo,
			final byte resType, final int actionType) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ResourceUploadReq msgReq = new ResourceUploadReq();
					msgReq.setServerId(1);
					msgReq.setResType(resType);
					msgReq.setRequestId(msgInfo.id);
					msgReq.setReceiverId(msgInfo.senderGroupNumber);
					Gson gson = new Gson();
					Type type = new TypeToken<ResourceRemarkJson>() {
					}.getType();
					ResourceRemarkJson remarkJson = new ResourceRemarkJson();
					remarkJson.actiontype = actionType;
					String jsonString = gson.toJson(remarkJson, type);
					msgReq.setRemarks(jsonString);
					if (msgInfo.contentType == 3
							|| msgInfo.contentType == 2) {
						ResourceSender res = new ResourceSender();
						res.setAttachment(msgInfo.Attachment);
						NetworkManager.getInstance().sendUdpEntity(
								58881,
								ShellPackageSender.getGlobalPackageId(), msgReq,
								res, mRespHandler, true);
					} else if (msgInfo.contentType == 1) {
						msgReq.setResId(msgInfo.Attachment);

						NetworkManager.getInstance().sendUdpEntity(
								58881,
								ShellPackageSender.getGlobalPackageId(), msgReq,
								mRespHandler, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (e instanceof NullPointerException) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					} else {
						msgInfo.setStatus(5);
					}
				}
			}
		}, "Send_Voice").start();
	}

	public void sendVoiceToServer(final MsgInfo msgInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}, "Send_Voice").start();
	}

	private void initVoicePlayerManager() {
		// Auto-play is switched on here, so until init runs, incoming messages are queued under
		// whatever default ActivityAutoPlay has.
		autoPlay.setEnableAutoPlay(true);
		autoPlay.enableAutoPlayingWhenNotify();
		try {
			AudioManager manager = (AudioManager) MyApplication
					.getAppContext().getSystemService(Context.AUDIO_SERVICE);
			int MaxVoiceLevel = manager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int CurrVoiceLevel = manager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Example: max 15 and current 5 give a ratio of 0.33 and a tone volume of 33. Any
			// exception leaves tone null.
			float Ratio = CurrVoiceLevel / (float) MaxVoiceLevel;
			int finalLevel = (int) (Ratio * 100.0f);
			tone = new ToneGenerator(AudioManager.STREAM_MUSIC, finalLevel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Routing: incoming chatType 27 messages are always queued. Other new incoming messages are
	 * queued when a ChattingActivity is not in front, unless they need a download; when it is in
	 * front, the list is refreshed on the main thread, and a message is queued only while the
	 * screen is on.
	 */
	private void initDataListener() {
		MsgDatabase.getInstance().setMsgDataChangedListener(
				new MsgDatabase.IMsgDataChangedListener() {

					@Override
					public void onMsgDataChanged(final MsgInfo msgInfo,
							final boolean isNew) {

						// Pony达语音
						if (msgInfo.chatType == 27) {
							if (!msgInfo.isOutgoing()) {
								autoPlay.notifyVoiceMsgReceived(msgInfo);
							}
						} else {
							if (!(MyActivityListManager.getInstance()
									.getCurrentActivity() instanceof ChattingActivity)) {
								if (isNew && (null != msgInfo)
										&& !msgInfo.isOutgoing()) {
									System.out.println("onMsgDataChanged");
									if (!msgInfo.needDownload)
										autoPlay.notifyVoiceMsgReceived(msgInfo);
								}

							} else {
								STHandlerThread.postToMainThread(new Runnable() {
									@Override
									public void run() {
										ChattingActivity activity = null;
										// The cast is repeated on the main thread, and the method
										// returns if the front activity is no longer a
										// ChattingActivity.
										try {
											activity = (ChattingActivity) MyActivityListManager
													.getInstance()
													.getCurrentActivity();
										} catch (Exception e) {
											e.printStackTrace();
											return;
										}
										if (null != activity.adapter) {
											activity.adapter
													.notifyDataSetChanged();
											Log.i(TAG,
													"adapter.notifyDataSetChanged();");
										}
										// 屏幕亮着时才自动播放新收到的消息
										if (isNew
												&& (null != msgInfo)
												&& !msgInfo.isOutgoing()
												&& activity.isScreenOn) {
											autoPlay.notifyVoiceMsgReceived(msgInfo);
											activity.chatHistoryList.setSelection(activity.adapter.getCount() - 1);
										}
										// Outgoing messages also scroll the list to its last row.
										if (null != msgInfo && msgInfo.isOutgoing()) {
											activity.chatHistoryList.setSelection(activity.adapter.getCount() - 1);
										}
									}
								});
							}
						}
					}
				});
	}

	public void startRecordToClearPlayList() {
		autoPlay.startRecordToClearPlayList();
	}

	public boolean isPlayListEmpty() {
		return autoPlay.getToPlayList().isEmpty();
	}

	public void notifyPlayList() {
		autoPlay.playNext();
	}

	/**
	 * Stops the current playback and empties the queue.
	 */
	public void stopPlay() {
		if (autoPlay != null) {
			autoPlay.stopPlayer();
			autoPlay.clearToPlayList();
		}
	}

	/****************************************************************************
	 * 多媒体数据类实现方法区
	 */

	class recordSound implements Runnable {
		/**
		 * Lazily creates the AudioRecord, then reads minBufferSize chunks and appends each one to
		 * the file until recordFlag is cleared, and finally stops, releases and nulls the recorder
		 * so the next run builds a new one.
		 */
		@Override
		public void run() {
			Log.i(TAG, "........recordSound run()......");
			recordFlag = true;

			if (null == mAudioRecord) {
				mAudioRecord = new AudioRecord(android.media.MediaRecorder.AudioSource.MIC,
						// 设置音频采样率，44100是目前的标准，但是某些设备仍然支持22050，16000，11025
						44100,
						// 设置音频的录制的声道CHANNEL_IN_STEREO为双声道，CHANNEL_IN_MONO为单声道
						AudioFormat.CHANNEL_IN_STEREO,
						// 音频数据格式:PCM 16位每个样本。保证设备支持。PCM 8位每个样本。不一定能得到设备支持。
						AudioFormat.ENCODING_PCM_16BIT,
						// 缓冲区字节大小
						minBufferSize);
			}
			mAudioRecord.startRecording();// 开始录制
			byte[] bytes_pkg;
			bytes_pkg = new byte[minBufferSize];

			String dir = FileManager.getRootPath();

			// A new millisecond name is chosen for each run, and playRecord reads whatever name
			// was set last.
			audioRecordFile = "" + System.currentTimeMillis();
			Log.v(TAG, "audio file = " + dir + audioRecordFile);
			while (recordFlag) {
				// 从MIC读取数据并追加写入文件
				mAudioRecord.read(bytes_pkg, 0, minBufferSize);
				FileOperationUtil.appendBuf(dir, audioRecordFile, bytes_pkg);
			}
			if (mAudioRecord != null) {
				mAudioRecord.stop();
				mAudioRecord.release();
				mAudioRecord = null;
			}
		}
	}

	// 播放录制的PCM文件
	class playRecord implements Runnable {
		/**
		 * Reads the whole file into memory and writes it in minPlayBufferSize chunks until offset
		 * reaches len. Example: len 7168 with 3584-byte chunks writes at offset 0, then at 3584,
		 * then stops at 7168; the track is then stopped, released and nulled.
		 */
		@Override
		public void run() {
			Log.i(TAG, "........playRecord run()......");
			if (null == mAudioTrack) {
				mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
						AudioFormat.CHANNEL_IN_STEREO,
						AudioFormat.ENCODING_PCM_16BIT, minPlayBufferSize,
						AudioTrack.MODE_STREAM);
			}
			mAudioTrack.play();// 开始播放
			// 读取文件
			int len = FileOperationUtil.readFileLength(FileManager.getRootPath()
					+ audioRecordFile);

			byte[] bytes_pkg = FileOperationUtil.readFromFile(FileManager.getRootPath() + audioRecordFile, 0, len);
			// 开始播放
			int offset = 0;
			int length = minPlayBufferSize;
			playFlag = true;

			while (playFlag) {
				try {
					mAudioTrack.write(bytes_pkg, offset, length);// 往播放器写数据
					offset += length;
					// An exception from write also ends the loop, so playFlag is never cleared by
					// this loop itself.
					if (offset >= len)
						break;
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
			if (mAudioTrack != null) {
				Log.v(TAG, "mAudioTack stop");
				mAudioTrack.stop();// 停止播放
				mAudioTrack.release();
				mAudioTrack = null;
			}
		}
	}
}
