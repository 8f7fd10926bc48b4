/*
 * Handles the same action strings as MediaController, delivered as broadcast intent actions, to
 * pause and resume music and voice-message auto-play. Unlike MediaController, it keeps one pair of
 * flags for all events, and every stop branch except CHAT_VOICE_STOP clears both flags whether or
 * not it resumed anything. No branch checks the phone call state.
 */
package com.brilerix.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brilerix.sdk.basemodule.voice.VoicePlayerManager;
import com.brilerix.sdk.bizmodule.music.player.PlayDelegate;

public class MediaControllerReceiver extends BroadcastReceiver {
	public static final String RING_OFFHOOK = "PHONE_STATE_OFFHOOK";// 通话开始
	public static final String RING_IDLE = "PHONE_STATE_IDLE";// 通话结束

	public static final String NAVI_TTS_START = "NAVI_TTS_START";// 导航播报语音开始
	public static final String NAVI_TTS_STOP = "NAVI_TTS_STOP";// 导航播报语音停止

	public static final String RECORD_START = "RECORD_START";// 开始录音
	public static final String RECORD_STOP = "RECORD_STOP";// 录音结束

	public static final String MUSIC_START = "MUSIC_START";// 音乐播放开始
	public static final String MUSIC_STOP = "MUSIC_STOP";// 音乐播放停止

	public static final String CHAT_VOICE_START = "CHAT_VOICE_START";// 语音消息播放开始
	public static final String CHAT_VOICE_STOP = "CHAT_VOICE_END";// 语音消息播放停止

	
	private static final String TAG = "MediaControllerReceiver";
	/**
	 * Example: a navigation start pauses music and sets this flag. A record stop then arrives,
	 * resumes the music and clears the flag, so the later navigation stop resumes nothing.
	 */
	private static boolean mMusicForcePaused = false;
	private static boolean mChatForcePauseed = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// getAction returns null for an intent without an action, and the equals below would then
		// throw NullPointerException.
		String action = intent.getAction();
		if (action.equals(RING_OFFHOOK)) {
			Log.v(TAG, RING_OFFHOOK);
			/*
			 * 监听是在电话中还是空闲状态
			 */
			// 检测到开始打电话时，如果在播放歌曲，必须强制暂停歌曲
			if (PlayDelegate.getInstance().isPlaying()) {
				mMusicForcePaused = true;
				PlayDelegate.getInstance().pause();
			}
			if (VoicePlayerManager.getInstance().getAutoPlay().isPlaying()) {
				VoicePlayerManager.getInstance().getAutoPlay().stopPlayer();
				mChatForcePauseed = true;
			}
		} else if (action.equals(RING_IDLE)) {
			Log.v(TAG, RING_IDLE);
			/*
			 * 监听是在电话中还是空闲状态
			 */
			// 检测到电话结束时，需要恢复歌曲播放
			if (PlayDelegate.getInstance().isPaused()) {
				// Music is resumed only if it is paused and a start event paused it.
				if (mMusicForcePaused) {
					PlayDelegate.getInstance().resume();
				}
			}
			if (VoicePlayerManager.getInstance().getAutoPlay() != null) {
				if (!VoicePlayerManager.getInstance().getAutoPlay().isPlaying()) {
					if (mChatForcePauseed) {
						VoicePlayerManager.getInstance().getAutoPlay().resumePlayer();
					}
				} 
			}
			// Both flags are cleared even when nothing resumed, so a later stop event never acts
			// on a stale pause.
			mMusicForcePaused = false;
			mChatForcePauseed = false;
		} else if (action.equals(NAVI_TTS_START)) {
			// 导航播报语音开始,需要暂停掉歌曲播放以及语音消息播放
			if (PlayDelegate.getInstance().isPlaying()) {
				PlayDelegate.getInstance().pause();
				mMusicForcePaused = true;
			}

			if (VoicePlayerManager.getInstance().getAutoPlay().isPlaying()) {
				VoicePlayerManager.getInstance().getAutoPlay().stopPlayer();
				mChatForcePauseed = true;
			}
		} else if (action.equals(NAVI_TTS_STOP)) {
			// 导航播报语音停止
			if (PlayDelegate.getInstance().isPaused()) {
				if (mMusicForcePaused) {
					PlayDelegate.getInstance().resume();
				}
			}
			if (VoicePlayerManager.getInstance().getAutoPlay() != null) {
				if (!VoicePlayerManager.getInstance().getAutoPlay().isPlaying()) {
					if (mChatForcePauseed) {
						VoicePlayerManager.getInstance().getAutoPlay().resumePlayer();
					}
				} 
			}
			mMusicForcePaused = false;
			mChatForcePauseed = false;
		} else if (action.equals(RECORD_START)) {
			// 录音开始,需要停止歌曲播放以及语音消息播放
			if (PlayDelegate.getInstance().isPlaying()) {
				PlayDelegate.getInstance().pause();
				mMusicForcePaused = true;
			}

			if (VoicePlayerManager.getInstance().getAutoPlay().isPlaying()) {
				// Here recording stops the auto player outright, whereas MediaController pauses
				// it.
				VoicePlayerManager.getInstance().getAutoPlay().stopPlayer();
				mChatForcePauseed = true;
			}
		} else if (action.equals(RECORD_STOP)) {
			// 录音结束
			if (PlayDelegate.getInstance().isPaused()) {
				if (mMusicForcePaused) {
					PlayDelegate.getInstance().resume();
				}
			}
			if (VoicePlayerManager.getInstance().getAutoPlay() != null) {
				if (!VoicePlayerManager.getInstance().getAutoPlay().isPlaying()) {
					if (mChatForcePauseed) {
						// After recording, this branch calls playNext, not resumePlayer.
						VoicePlayerManager.getInstance().getAutoPlay().playNext();
					}
				} 
			}
			mMusicForcePaused = false;
			mChatForcePauseed = false;
		} else if (action.equals(MUSIC_START)) {
			// 无需处理
		} else if (action.equals(MUSIC_STOP)) {
			// 无需处理
		} else if (action.equals(CHAT_VOICE_START)) {
			// 语音消息播放开始
			Log.v(TAG, CHAT_VOICE_START);
			if (PlayDelegate.getInstance().isPlaying()) {
				Log.v(TAG, "music paused");
				PlayDelegate.getInstance().pause();
				mMusicForcePaused = true;
			}
		} else if (action.equals(CHAT_VOICE_STOP)) {
			// 语音消息播放结束
			Log.v(TAG, "CHAT_VOICE_STOP");
			// Music resumes regardless of queued voice messages or the call state, and only the
			// music flag is tested.
			if (PlayDelegate.getInstance().isPaused()) {
				if (mMusicForcePaused) {
					Log.v(TAG, "music resume");
					PlayDelegate.getInstance().resume();
				}
			}
			mMusicForcePaused = false;
			mChatForcePauseed = false;
		}
	}
}
