/*
 * Handles taps and long presses on the friend chat list. A tap reads the view's ItemDataTag. On
 * the state button of an outgoing message it resends the message; otherwise it passes the message
 * to the auto-play helper for playback. Voice messages still flagged needDownload are fetched by
 * dealDownloadVoiveEvent, whose VoiceDownload callback clears the flag in both message stores,
 * writes the bytes to the attachment path and then plays them. A long press stores the tagged
 * message and opens a dialog with delete and, for status 5 only, resend.
 */
package com.brilerix.sdk.activity.friend;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.chatting.ItemDataTag;
import com.brilerix.sdk.activity.framework.BaseDialog;
import com.brilerix.sdk.application.MyApplication;
import com.brilerix.sdk.basemodule.voice.ActivityAutoPlay;
import com.brilerix.sdk.basemodule.voice.VoicePlayerManager;
import com.brilerix.sdk.storage.MsgDatabase;
import com.brilerix.sdk.storage.MsgInfo;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.FileOperationUtil;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.utils.network.HttpDownloader;

/**
 * Every view handled here must carry an ItemDataTag as its tag, because both callbacks cast
 * getTag() without a check.
 */
class FriendChattingListClickListener implements View.OnClickListener, View.OnLongClickListener {
	
	/**
	 * Compared against ItemDataTag.viewType; of these values, only VIEW_TYPE_STATE_BTN changes the
	 * path a tap takes.
	 */
	public static final int VIEW_TYPE_AVATAR = 1;
	public static final int VIEW_TYPE_NORMAL = 0;
	public static final int VIEW_TYPE_STATE_BTN = 2;

	private ActivityAutoPlay autoPlay;
	/**
	 * The message of the most recent long press; the parameterless dialog's delete action marks
	 * this one.
	 */
	private MsgInfo msg;
	/**
	 * Static, so it is shared by every instance; true while the parameterless dialog last left
	 * audio in MODE_NORMAL, and it also picks that dialog's label.
	 */
	private static boolean isNormal = true;
	public static boolean isDelete = false;

	public FriendChattingListClickListener(FriendChattingActivity ui, ActivityAutoPlay autoPlay) {
		this.ui = ui;
		this.autoPlay = autoPlay;
	}

	private FriendChattingActivity ui;
	private static final String TAG = "ChattingListClickListener";

	@Override
	public void onClick(View v) {
		ItemDataTag tag = (ItemDataTag) v.getTag();
		MsgInfo msg = tag.msgInfo;
		// A tag without a message is ignored.
		if (msg != null) {
			Log.v(TAG, "msg.id = " + msg.id);
			Log.v(TAG, "msg.path = " + msg.Attachment);

			// 如果点击的是用户自己的状态按钮，则重发
			if (tag.viewType == VIEW_TYPE_STATE_BTN && msg.isOutgoing()) {
				// A tap on the state button of an incoming message does not reach here; it falls
				// through to playback.
				dealClickStateBtn(tag.position, msg);
			} else {
				// 播放语音
				dealClickVoiceEvent(tag.position, msg);
			}

		}
	}

	private void dealClickStateBtn(int position, MsgInfo msg) {
		VoicePlayerManager.getInstance().sendVoiceToServer(msg);
	}

	private void dealClickVoiceEvent(int position, MsgInfo msg) {
		// Messages still flagged needDownload are ignored here, so they need
		// dealDownloadVoiveEvent first; its callback calls back into this method once the file is
		// written.
		if (!msg.needDownload) {
			autoPlay.dealClickEvent(position, msg);
		}
	}

	/**
	 * The download is keyed by msg.id so that the callback can reread the message; a null or empty
	 * voiceUrl only shows a failure toast.
	 */
	public void dealDownloadVoiveEvent(int position, MsgInfo msg) {
		if (!StringUtil.isNullOrEmpty(msg.voiceUrl)) {
			Log.v(TAG, "msg.voiceUrl = " + msg.voiceUrl);
			HttpDownloader hd = new HttpDownloader(msg.id, new VoiceDownload(position));
			hd.get(msg.voiceUrl);
		} else {
			Toast.makeText(MyApplication.getAppContext(), "下载失败", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 历史语音消息下载回调
	 * 
	 */
	private class VoiceDownload implements HttpDownloader.DownloadListener {
		/**
		 * Row position kept so the message can be played through the same path as a tap once its
		 * bytes arrive.
		 */
		private int position = 0;
		public VoiceDownload(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onDownloadFinished(String id, int result, byte[] binaryData) {
			// A result of 0 shows a toast, 1 with data is processed, and any other value is
			// ignored.
			if (result == 0) {
				Toast.makeText(MyApplication.getAppContext(), "语音下载失败", Toast.LENGTH_SHORT).show();
			} else if (result == 1) {
				if (binaryData != null) {
					// The flag is cleared in the message database and in the SD-card store, and
					// the group unread counter drops by one, before the message is reread and its
					// file written.
					MsgDatabase.getInstance().updateMsgInfoNeedDownloadStaus(id, false);
					MsgInfo msg = MsgDatabase.getInstance().getMsgInfo(id);
					SdcardDataBaseManager.getInstance().updateVoiceDownloadState(AccountInformation.getInstance().getUserId(), id, false);
					BaseActivity.unreadGroupMsg--;
					BaseActivity.setGroupMsgCount(BaseActivity.unreadGroupMsg);
					if (msg != null) {
						String filePath = msg.Attachment;
						int ret = FileOperationUtil.writeFile(filePath, binaryData, 0, binaryData.length);
						// A return of 0 from writeFile is treated as success, and only then is the
						// message played.
						if (ret == 0) {
							dealClickVoiceEvent(position, msg); // 历史语音下载成功,回调到这里
						}
					}
				}
			}

		}
	}

	@Override
	public boolean onLongClick(View v) {
		ItemDataTag tag = (ItemDataTag) v.getTag();
		msg = tag.msgInfo;
		showVoiceConfigDialog(msg);
		// Returning true consumes the long press, so no ordinary click is delivered for it.
		return true;
	}
	
	/**
	 * Opens a dialog that can't be cancelled, titled with the user's own nickname or phone, for
	 * one message.
	 */
	private void showVoiceConfigDialog(final MsgInfo msg) {
		LayoutInflater voiceConfigInflater = ui.getLayoutInflater();
		View voiceConfigView = voiceConfigInflater.inflate(R.layout.alert_dialog_voice_config_select, null);
		final Dialog dialog = new BaseDialog(ui, R.style.SexSelectDialog, voiceConfigView);
		dialog.setCancelable(false);
		LinearLayout separateLl = (LinearLayout) voiceConfigView.findViewById(R.id.separate_ll);
		LinearLayout voiceRepeat = (LinearLayout) voiceConfigView.findViewById(R.id.voice_select_ll);
		LinearLayout voiceDelete = (LinearLayout) voiceConfigView.findViewById(R.id.voice_delete);
		TextView tv = (TextView) voiceConfigView.findViewById(R.id.voice_config_dialog_title_tv);
		tv.setText(AccountInformation.getInstance().getNickNameOrPhone());
		TextView voiceRepeatTV = (TextView) voiceConfigView.findViewById(R.id.voice_select_tv);
		// Only status 5 shows the resend row; pressing it sets status 1 before sending through
		// sendVoiceToServer2. Other statuses hide both the resend row and its separator.
		if (msg.getStatus() == 5) {
			voiceRepeat.setVisibility(View.VISIBLE);
			voiceRepeat.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					msg.setStatus(1);
					VoicePlayerManager.getInstance().sendVoiceToServer2(msg, (byte) 1, 2);
					dialog.dismiss();
				}
			});
		} else {
			separateLl.setVisibility(View.GONE);
			voiceRepeat.setVisibility(View.GONE);
		}
		voiceDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Deletes the record by id and the voice file by attachment path, then refreshes
				// the activity's list.
				MsgDatabase.getInstance().removeMsg(msg.id);
				SdcardDataBaseManager.getInstance().deleteVoice(msg.Attachment);
				dialog.dismiss();
				ui.adapter.notifyDataSetChanged();
			}
		});
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setWindowAnimations(R.style.HeadImgDialog);
		dialog.show();
	}
	
	/**
	 * Alternative dialog that relies on the msg field set by onLongClick. Its first row toggles
	 * the audio mode; its delete row removes nothing and instead switches the activity into delete
	 * mode.
	 */
	private void showVoiceConfigDialog() {
		LayoutInflater voiceConfigInflater = ui.getLayoutInflater();
		View voiceConfigView = voiceConfigInflater.inflate(R.layout.alert_dialog_voice_config_select, null);
		final Dialog dialog = new BaseDialog(ui, R.style.SexSelectDialog, voiceConfigView);
		dialog.setCancelable(false);
		LinearLayout voicePlayMethod = (LinearLayout) voiceConfigView.findViewById(R.id.voice_select_ll);
		LinearLayout voiceDelete = (LinearLayout) voiceConfigView.findViewById(R.id.voice_delete);
		TextView tv = (TextView) voiceConfigView.findViewById(R.id.voice_config_dialog_title_tv);
		TextView voicePlayMethodTV = (TextView) voiceConfigView.findViewById(R.id.voice_select_tv);
		// The label names the mode a press switches to: while isNormal is true it reads earpiece
		// mode, and a press sets MODE_IN_CALL.
		if (isNormal) {
			voicePlayMethodTV.setText("听筒模式");
		} else {
			voicePlayMethodTV.setText("扬声器模式");
		}
		voicePlayMethod.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AudioManager am = (AudioManager) ui.getSystemService(Context.AUDIO_SERVICE);
				if (isNormal) {
					am.setMode(AudioManager.MODE_IN_CALL);
					isNormal = false;
				} else {
					am.setMode(AudioManager.MODE_NORMAL);
					isNormal = true;
				}
				dialog.dismiss();
			}
		});
		voiceDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// Marks the long-pressed message, this class and the activity as deleting, then
				// shows the activity's delete button and redraws.
				msg.isDelete = true;
				isDelete = true;
				ui.isDelete = true;
				ui.showDeleteBtn();
				ui.adapter.notifyDataSetChanged();
			}
		});
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setWindowAnimations(R.style.HeadImgDialog);
		dialog.show();
	}
}
