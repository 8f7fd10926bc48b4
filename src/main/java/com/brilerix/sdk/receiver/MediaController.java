/*
 * Keeps music playback, voice-message auto-play and recording from overlapping with phone calls,
 * navigation prompts and other voice messages. A single static method branches on an action
 * string: a start event pauses or stops whatever is playing and sets a flag, and the matching stop
 * event resumes only what that event interrupted. The flags are static, and each event has its own
 * pair, so one event's stop does not undo another event's pause. The navigation, recording and
 * voice-message stop branches read PhoneStateReceiver.state and resume nothing while a call is
 * ringing or active.
 */
package com.brilerix.sdk.receiver;

import android.telephony.TelephonyManager;
import android.util.Log;

import com.brilerix.sdk.basemodule.voice.VoicePlayerManager;
import com.brilerix.sdk.bizmodule.music.player.PlayDelegate;
import com.brilerix.sdk.storage.MsgInfo;

import java.util.LinkedList;

public class MediaController
{
	public static final String RING_OFFHOOK = "PHONE_STATE_OFFHOOK";// 通话开始
	public static final String RING_IDLE = "PHONE_STATE_IDLE";// 通话结束

	public static final String NAVI_TTS_START = "NAVI_TTS_START";// 导航播报语音开始
	public static final String NAVI_TTS_STOP = "NAVI_TTS_STOP";// 导航播报语音停止

	public static final String RECORD_START = "RECORD_START";// 开始录音
	public static final String RECORD_STOP = "RECORD_STOP";// 录音结束

	public static final String MUSIC_START = "MUSIC_START";// 音乐播放开始
	public static final String MUSIC_STOP = "MUSIC_STOP";// 音乐播放停止

	public static final String CHAT_VOICE_START = "CHAT_VOICE_START";// 语音消息播放开始
	/**
	 * The action value is "CHAT_VOICE_END", so senders must pass this constant rather than a
	 * string spelled from its name.
	 */
	public static final String CHAT_VOICE_STOP = "CHAT_VOICE_END";// 语音消息播放停止

	
	private static final String TAG = "MediaControllerReceiver";
	/**
	 * Set by the call-start branch only when music or a voice message was actually playing, so the
	 * call-end branch leaves alone anything the user had paused before the call.
	 */
	private static boolean phoneCallMusicPaused = false;
	private static boolean phoneCallChattingPaused = false;

	/**
	 * Set by the navigation-start branch. A call-end branch never clears these, so after a prompt
	 * that ends during a call they stay set until a later NAVI_TTS_STOP arrives while idle.
	 */
	private static boolean naviMusicPaused = false;
	private static boolean naviChattingPaused = false;
	
	private static boolean recordMusicPaused = false ;
	private static boolean recordChattingPaused = false ;
	private static boolean musicMusicPaused = false ;
	private static boolean musicChattingPaused = false ;
	private static boolean chattingMusicPaused = false ;
	private static boolean chattingChattingPaused = false ;
	
	/**
	 * Runs on the caller's thread. A null action throws NullPointerException at the first equals,
	 * and an unrecognised action does nothing.
	 */
	public static void mediaControllerAction(String action){
			if (action.equals(RING_OFFHOOK)) {
				Log.v(TAG, RING_OFFHOOK);
				/*
				 * 监听是在电话中还是空闲状态
				 */
				// 检测到开始打电话时，如果在播放歌曲，必须强制暂停歌曲
				if (PlayDelegate.getInstance().isPlaying()) {
					phoneCallMusicPaused = true;
					PlayDelegate.getInstance().pause();
				}
				if (VoicePlayerManager.getInstance().getAutoPlay().isPlaying()) {
					VoicePlayerManager.getInstance().getAutoPlay().stopPlayer();
					phoneCallChattingPaused = true;
				}

				/*
				 * 检测录音是否在进行，如果存在，必须停止
				 */
				if (VoicePlayerManager.getInstance().isRecording()) {
					// The recording is cancelled, not paused, and no flag is set, so nothing
					// restarts it after the call.
					VoicePlayerManager.getInstance().cancelRecording();
				}
			} else if (action.equals(RING_IDLE)) {
				Log.v(TAG, RING_IDLE);
				/*
				 * 监听是在电话中还是空闲状态
				 */
				// 检测到电话结束时，需要恢复歌曲播放
				if (PlayDelegate.getInstance().isPaused()) {
					// Both checks are needed. The player must be paused, and the pause must have
					// come from the call.
					if (phoneCallMusicPaused) {
						phoneCallMusicPaused = false;
						PlayDelegate.getInstance().resume();
					}
				}
				if (VoicePlayerManager.getInstance().getAutoPlay() != null) {
					if (!VoicePlayerManager.getInstance().getAutoPlay().isPlaying()) {
						if (phoneCallChattingPaused) {
							phoneCallChattingPaused = false;
							VoicePlayerManager.getInstance().getAutoPlay().resumePlayer();
						}
					} 
				}
			} else if (action.equals(NAVI_TTS_START)) {
				// 导航播报语音开始,需要暂停掉歌曲播放以及语音消息播放
				if (PlayDelegate.getInstance().isPlaying()) {
					PlayDelegate.getInstance().pause();
					naviMusicPaused = true;
				}

				if (VoicePlayerManager.getInstance().getAutoPlay().isPlaying()) {
					VoicePlayerManager.getInstance().getAutoPlay().stopPlayer();
					naviChattingPaused = true;
				}
			} else if (action.equals(NAVI_TTS_STOP)) {
				// 有可能在电话中播报结束，此时不恢复播放
				if (PhoneStateReceiver.state == TelephonyManager.CALL_STATE_IDLE) {
					if (PlayDelegate.getInstance().isPaused()) {
						if (naviMusicPaused) {
							naviMusicPaused = false;
							PlayDelegate.getInstance().resume();
						}
					}
					if (VoicePlayerManager.getInstance().getAutoPlay() != null) {
						if (!VoicePlayerManager.getInstance().getAutoPlay()
								.isPlaying()) {
							if (naviChattingPaused) {
								naviChattingPaused = false;
								VoicePlayerManager.getInstance().getAutoPlay().resumePlayer();
							}
						} 
					}
				}
			} else if (action.equals(RECORD_START)) {
				// 录音开始,需要停止歌曲播放以及语音消息播放
				if (PlayDelegate.getInstance().isPlaying()) {
					PlayDelegate.getInstance().pause();
					recordMusicPaused = true;
				}

				if (VoicePlayerManager.getInstance().getAutoPlay().isPlaying()) {
					// Recording pauses the voice message rather than stopping it, so RECORD_STOP
					// can test isPausing and continue the same message.
					VoicePlayerManager.getInstance().getAutoPlay().pausePlayer();
					recordChattingPaused = true;
				}
			} else if (action.equals(RECORD_STOP)) {
				// 有可能在电话时录音
				if (PhoneStateReceiver.state == TelephonyManager.CALL_STATE_IDLE) {
					if (PlayDelegate.getInstance().isPaused()) {
						if (recordMusicPaused) {
							recordMusicPaused = false;
							PlayDelegate.getInstance().resume();
						}
					}

					if (VoicePlayerManager.getInstance().getAutoPlay() != null) {
						// Example: a message was paused by recording and the player is still
						// pausing, so it resumes. In every other case, including when nothing was
						// paused, playNext is called, so queued messages start once recording
						// ends.
						boolean resumedChatting = false;
						if (recordChattingPaused) {
							if (VoicePlayerManager.getInstance().getAutoPlay().isPausing()) {
								recordChattingPaused = false;
								VoicePlayerManager.getInstance().getAutoPlay().resumePlayer();
								resumedChatting = true;
							} 
						} 
						if (!resumedChatting) {
							VoicePlayerManager.getInstance().getAutoPlay().playNext();
						}
					}
				}
			} else if (action.equals(MUSIC_START)) {
				// 无需处理
			} else if (action.equals(MUSIC_STOP)) {
				// 无需处理
			} else if (action.equals(CHAT_VOICE_START)) {
				// 语音消息播放开始
				Log.v(TAG, CHAT_VOICE_START);
				// Only music is paused here, because the voice message is what just started.
				if (PlayDelegate.getInstance().isPlaying()) {
					Log.v(TAG, "music paused");
					chattingMusicPaused = true;
					PlayDelegate.getInstance().pause();
				}
			} else if (action.equals(CHAT_VOICE_STOP)) {
				// 语音消息播放结束
				Log.v(TAG, "CHAT_VOICE_STOP");
				//有可能在电话中播放结束
				if (PhoneStateReceiver.state == TelephonyManager.CALL_STATE_IDLE) {
					//判断将要播放的语音列表
					boolean hasPlayMsg = false;
					// The cast requires getToPlayList to return a LinkedList, otherwise a
					// ClassCastException is thrown.
					LinkedList<MsgInfo> toPlayList = (LinkedList<MsgInfo>) VoicePlayerManager.getInstance().getAutoPlay().getToPlayList();
					Log.v(TAG, "CHAT_VOICE_STOP toPlayList size = " + toPlayList.size());
					// Looks for the first queued message that needs no download. Queue [needs
					// download, ready] gives true. An empty queue, or one whose entries all need
					// download, gives false.
					for (MsgInfo voiceMsg : toPlayList) {
						if (!voiceMsg.needDownload) {
							Log.v(TAG, "CHAT_VOICE_STOP voiceMsg id = " + voiceMsg.senderName);
							hasPlayMsg = true;
							break;
						}
					}
					
					Log.v(TAG, "CHAT_VOICE_STOP PlayDelegate.getInstance().isPaused() = " + PlayDelegate.getInstance().isPaused());
					Log.v(TAG, "CHAT_VOICE_STOP hasPlayMsg = " + hasPlayMsg);
					// While a ready message is queued, chattingMusicPaused stays true, so a later
					// CHAT_VOICE_STOP with nothing ready still resumes the music.
					if (PlayDelegate.getInstance().isPaused() && chattingMusicPaused) {
						if (!hasPlayMsg) {
							Log.v(TAG, "music resume");
							chattingMusicPaused = false;
							PlayDelegate.getInstance().resume();
						}
					} 
				}
			}
	}
}
