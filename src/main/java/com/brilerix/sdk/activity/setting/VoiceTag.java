/*
 * Records, uploads and plays back the current user's voice tag, kept as "VoiceTag.data" in the
 * user's local directory. Pressing the record icon beeps, starts the recorder in AMR-NB with a
 * maximum duration and runs a one-second countdown timer; dragging outside the icon marks the take
 * as cancelled. Releasing either deletes the file or stops the recorder and hands the path to
 * SettingEventHandler.setVoiceTag on a new thread, whose reply reaches mRespHandler. The play row
 * toggles playback of the same file with a frame animation. MediaController receives start and end
 * actions around both recording and playback.
 */
package com.brilerix.sdk.activity.setting;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaRecorder.AudioEncoder;
import android.media.MediaRecorder.AudioSource;
import android.media.MediaRecorder.OnInfoListener;
import android.media.MediaRecorder.OutputFormat;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.basemodule.setting.SettingEventHandler;
import com.brilerix.sdk.basemodule.voice.IPlayer;
import com.brilerix.sdk.basemodule.voice.MediaPlayer;
import com.brilerix.sdk.basemodule.voice.MediaRecorder;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.ServerCacheManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.output.PackageSenderList;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.protocol.resource.ResourceUploadReq;
import com.brilerix.sdk.receiver.MediaController;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.FileManager;
import com.brilerix.sdk.utils.STHandlerThread;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VoiceTag extends BaseActivity {
	/**
	 * Passed to setMaxDuration. When the recorder reports code 800 through
	 * BeyondMaxDurationListener, stopRecording runs as if the icon were released.
	 */
	private static final int MAX_DURATION_SUPPORTED = 10000;

	private ImageView voiceRcdBtn, imageAnim;
	private TextView titleTextView, bottomTextView;

	private MediaRecorder recorder;
	private MediaPlayer player;
	private FrameLayout frameLayout;
	private AnimationDrawable anim;
	private Timer timer;
	/**
	 * Countdown shown in titleTextView. It is reset to 10 on each press and lowered by one per
	 * timer tick on the main thread.
	 */
	private int leftTime = 10;

	/**
	 * Created before each recording if it does not exist yet.
	 */
	String voiceTagDir = FileManager.getVoiceTagPath();

	private ToneGenerator tone;
	/**
	 * Set by ACTION_MOVE when the finger leaves the icon, and read by ACTION_UP to choose between
	 * cancel and upload.
	 */
	private boolean isCancel = false;
	private boolean isOverTime = false;
	private LinearLayout mVoiceTag_Ll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		initUI();
		initRecorderUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The timer goes first so no further ticks are posted to views of a finished activity;
		// recorder and tone are then released and cleared.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		if (tone != null) {
			tone.release();
			tone = null;
		}
		super.onDestroy();
	}

	private void initTitleBar() {
		setTitle(R.string.setting_userinfo_voice_tag);
		setTitleLeftListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initUI() {
		mVoiceTag_Ll = (LinearLayout) findViewById(R.id.setting_voice_tag_ll);

		RelativeLayout playRl = (RelativeLayout) findViewById(R.id.setting_voice_tag_play_rl);
		playRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// player is created in initUI, so the row toggles: it stops while playing, and
				// otherwise plays only if the tag file exists.
				if (player.isPlaying()) {
					stopVoiceTag();
				} else {
					if (hasVoiceTag()) {
						playVoiceTag();
					} else {
						Toast.makeText(VoiceTag.this, "请先录制语音标签",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		});

		imageAnim = (ImageView) findViewById(R.id.voice_tag_player_iv);
		// The cast expects the view's background to be an AnimationDrawable, which is started and
		// stopped around playback.
		anim = (AnimationDrawable) imageAnim.getBackground();
		recorder = new MediaRecorder();
		AudioManager audioMgr = (AudioManager) getSystemService(AUDIO_SERVICE);
		int maxVolume = audioMgr
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currVolume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Current stream volume as a percentage of max, e.g. max 15 and current 5 give 33, and
		// current 15 gives 100.
		int cVolume = (int) (((float) currVolume / (float) maxVolume) * 100);
		// The beep plays on the music stream at the same percentage as the stream's current
		// volume. startRecording rebuilds it whenever it recreates the recorder.
		tone = new ToneGenerator(AudioManager.STREAM_MUSIC, cVolume);
		player = new MediaPlayer();
	}

	private void playVoiceTag() {
		if (!anim.isRunning()) {
			anim.start();
		}
		if (player == null) {
			player = new MediaPlayer();
		}
		MediaController.mediaControllerAction("CHAT_VOICE_START");
		// Listeners are set again on each play. Both completion and error send CHAT_VOICE_END to
		// MediaController.
		player.setOnCompletionListener(intComp);
		player.setOnErrorListener(errorListener);
		player.start(FileManager.getUserLocal(AccountInformation.getInstance()
				.getUserId())
				+ "VoiceTag.data", true);
	}

	private void stopVoiceTag() {
		if (anim.isRunning()) {
			anim.stop();
		}
		if (player != null) {
			player.stop();
		}
		MediaController.mediaControllerAction("CHAT_VOICE_END");
	}

	/**
	 * Only existence is checked, so an empty file left by startRecording counts. A cancelled take,
	 * which deletes the file, makes this false.
	 */
	private boolean hasVoiceTag() {
		File file = new File(FileManager.getUserLocal(AccountInformation
				.getInstance().getUserId())
				+ "VoiceTag.data");
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}

	private void initRecorderUI() {
		RelativeLayout contentRl = (RelativeLayout) findViewById(R.id.voice_tag_popupwindow_record_content_rl);
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rllp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		contentRl.setLayoutParams(rllp);
		voiceRcdBtn = (ImageView) findViewById(R.id.voice_tag_popwindow_record_iv);

		titleTextView = (TextView) findViewById(R.id.voice_tag_popwindow_record_title_tv);
		bottomTextView = (TextView) findViewById(R.id.voice_tag_popwindow_record_bottom_tv);
		frameLayout = (FrameLayout) findViewById(R.id.voice_tag_popwindow_record_img_fl);
		voiceRcdBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				if (arg0 == voiceRcdBtn) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						isCancel = false;
						startRecording();
						// startRecording sets recorder to null when setup throws, and then no
						// countdown is started.
						if (recorder == null) {
							break;
						}
						leftTime = 10;
						timer = new Timer();
						// TimerTask runs on the timer's own thread, so each tick posts its change
						// to the main thread. The first tick comes after 1000 ms; for example,
						// after three ticks the title reads 7 seconds left.
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								STHandlerThread.postToMainThread(new Runnable() {
									@Override
									public void run() {
										leftTime--;
										titleTextView
												.setVisibility(View.VISIBLE);
										titleTextView.setText("录音剩余时间:"
												+ leftTime + "秒!");
									}
								});
							}
						}, 1000, 1000);
						break;

					case MotionEvent.ACTION_UP:
						Log.v("BaseActivity", "action up");
						// A cancelled take is stopped and its file deleted; any other release
						// stops recording and uploads the file.
						if (isCancel) {
							cancelRecording();
						} else if (isCancel && isOverTime) {

						} else
							stopRecording();
						break;

					case MotionEvent.ACTION_MOVE:
						// The take stays active only while the touch is strictly inside the icon's
						// bounds in its own coordinates. For a width of 200, an x of 210 or of 0
						// marks it cancelled and swaps the background and hint text.
						if (event.getX() > 0 && event.getY() > 0
								&& event.getX() < voiceRcdBtn.getWidth()
								&& event.getY() < voiceRcdBtn.getHeight()) {
							isCancel = false;
							voiceRcdBtn
									.setBackgroundResource(R.drawable.voice_tag_record_pop);
							bottomTextView
									.setText(R.string.setting_voice_tag_record_cancel);
						} else {
							voiceRcdBtn
									.setBackgroundResource(R.drawable.voice_tag_record_cancel);
							bottomTextView
									.setText(R.string.setting_voice_tag_cancel);
							isCancel = true;
						}
						break;

					default:
						break;
					}
				}
				return false;
			}
		});
	}

	private void showInitView() {
		voiceRcdBtn.setBackgroundResource(R.drawable.voice_tag_record_nor);
		titleTextView.setVisibility(View.GONE);
		bottomTextView.setText("长按图标录音");
	}

	/**
	 * 开始录音.
	 */
	private void startRecording() {
		// A recorder released by a previous stop or cancel is rebuilt here. The tone is rebuilt
		// with it at the current volume, after the old generator is released.
		if (recorder == null) {
			recorder = new MediaRecorder();
			AudioManager audioMgr = (AudioManager) getSystemService(AUDIO_SERVICE);
			int maxVolume = audioMgr
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int currVolume = audioMgr
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			int cVolume = (int) (((float) currVolume / (float) maxVolume) * 100);
			if (tone != null) {
				tone.release();
			}
			tone = new ToneGenerator(AudioManager.STREAM_MUSIC, cVolume);
		}

		if (recorder != null) {
			File videoDir = new File(voiceTagDir);
			if (!videoDir.exists()) {
				videoDir.mkdirs();
			}
			MediaController.mediaControllerAction("RECORD_START");
			// Same path as hasVoiceTag and playVoiceTag, so each take is written where the
			// previous tag was kept. If creating the missing file reports false, the method
			// returns before the beep and recorder setup.
			final File file = new File(FileManager.getUserLocal(AccountInformation.getInstance().getUserId())+ "VoiceTag.data");
			if (!file.exists()) {
				try {
					boolean ok = file.createNewFile();
					if (!ok) {
						return;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (tone != null) {
				tone.startTone(ToneGenerator.TONE_PROP_BEEP);
			}
			// If any setup step throws one of the caught exceptions, the recorder is released and
			// set to null, which ACTION_DOWN checks before starting the timer.
			try {
				recorder.setAudioSource(AudioSource.MIC);
				recorder.setOutputFormat(OutputFormat.AMR_NB);
				recorder.setAudioEncoder(AudioEncoder.AMR_NB);
				recorder.setOutputFile(file.toString());
				recorder.setMaxDuration(MAX_DURATION_SUPPORTED);
				recorder.setBeyondMaxDuration(new BeyondMaxDurationListener());
				recorder.prepare();
				recorder.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				recorder.release();
				recorder = null;
			} catch (IOException e) {
				e.printStackTrace();
				recorder.release();
				recorder = null;
			} catch (NullPointerException e) {
				e.printStackTrace();
				recorder.release();
				recorder = null;
			}
		}

	}

	/**
	 * Shared by ACTION_UP and the max-duration listener. It resets the icon and text, stops the
	 * countdown, waits 500 ms on the calling thread, stops and releases the recorder, then starts
	 * the upload on a new thread. Always returns true.
	 */
	private boolean stopRecording() {
		showInitView();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (recorder != null) {
			try {
				MediaController.mediaControllerAction("RECORD_STOP");

				Thread.sleep(500);
				// The output path is read before release because recorder is cleared afterwards
				// and the upload thread needs it.
				final String recordFilePath = recorder.getOutputFile();
				recorder.stop();
				recorder.release();
				recorder = null;
				new Thread() {
					public void run() {
						SettingEventHandler.getInstance().setVoiceTag(
								mRespHandler, recordFilePath);
					};
				}.start();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Resets the view and countdown like stopRecording, but deletes the recorded file instead of
	 * uploading it. Always returns false.
	 */
	private boolean cancelRecording() {
		showInitView();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (recorder != null) {
			MediaController.mediaControllerAction("RECORD_STOP");

			String recordFilePath = recorder.getOutputFile();
			File file = new File(recordFilePath);
			recorder.stop();
			recorder.release();
			file.delete();
			recorder = null;
		}
		return false;
	}

	/**
	 * Attached in startRecording through setBeyondMaxDuration. Any info code other than 800 is
	 * ignored.
	 */
	private class BeyondMaxDurationListener implements OnInfoListener {

		@Override
		public void onInfo(android.media.MediaRecorder mr, int what, int extra) {
			if (what == 800) {
				stopRecording();
			}

		}

	}

	IPlayer.OnErrorListener errorListener = new IPlayer.OnErrorListener() {
		@Override
		public void onError() {
			MediaController.mediaControllerAction("CHAT_VOICE_END");
		}
	};

	IPlayer.OnCompletionListener intComp = new IPlayer.OnCompletionListener() {
		@Override
		public void onCompletion() {
			if (anim.isRunning()) {
				anim.stop();
			}
			MediaController.mediaControllerAction("CHAT_VOICE_END");
		}
	};

	/**
	 * On success it looks up the sender in PackageSenderList using the GUID made from cmd and
	 * packageId, to get back the ResourceUploadReq that was sent. It then stores the URL built
	 * from that request's server ID and resource ID in AccountInformation. A failure toasts the
	 * server's reason, and onException does nothing.
	 */
	IPackageRespHandler mRespHandler = new IPackageRespHandler() {

		@Override
		public void onResp(int cmd, int packageId, EntityBase entity) {
			CommonResultResp resp = (CommonResultResp) entity;
			if (resp.mResult == true) {
				Toast.makeText(VoiceTag.this, "上传成功!", Toast.LENGTH_SHORT).show();

				ShellPackageSender packSender = PackageSenderList.getInstance()
						.getShellPackageSender(
								ShellPackageSender.getPackageGuid(cmd,
										packageId));
				ResourceUploadReq req = (ResourceUploadReq) packSender
						.getShellPackage().getEntity();
				AccountInformation.getInstance().setVoiceTagUrl(
						ServerCacheManager.getResourceUrl2(req.getServerId(),
								req.getResId()));
			} else {
				Toast.makeText(VoiceTag.this, resp.mReason, Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void onException(int cmd, int packageId, int transId,
				String message) {
		}
	};

	@Override
	public void addSwitchActivity(Activity activity) {
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_setting_voice_tag;
	}

	@Override
	public void handleEvent(InputEventBase event) {
	}

}
