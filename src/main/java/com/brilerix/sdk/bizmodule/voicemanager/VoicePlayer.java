/*
 * Lazily created singleton that holds one MediaPlayer reference, a listener and the current voice
 * item. isPlaying is true only when that player exists and reports that it is playing.
 */
package com.brilerix.sdk.bizmodule.voicemanager;

import android.media.MediaPlayer;

/**
 * 语音辅助播放器
 */
public class VoicePlayer {
	private MediaPlayer mediaPlayer; //辅助播放器
	private PlayerListener listener;    //语音播放监听实例，用于返回当前语音播放结果
	private VoiceItem voiceItem;    //当前语音播放数据项

	private static VoicePlayer instance;
	private static final Object lock = new Object();

	private VoicePlayer() {
	}

	public static VoicePlayer getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new VoicePlayer();
				}
			}
		}
		return instance;
	}

	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	public void stop() {

	}

	public void start(VoiceItem voiceItem, final PlayerListener listener) {
	}

	public interface PlayerListener {
		/**
		 * VoiceListManager removes the item on either code before moving to the next one.
		 */
		public static final int ERROR_CODE = 1;
		public static final int COMPLETE_CODE = 2;

		public void play(int returnType, VoiceItem voiceItem);
	}
}
