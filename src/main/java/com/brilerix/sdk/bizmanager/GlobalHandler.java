/*
 * Carries out the device-wide action for each key command. Handle turns the event's command into
 * an action number through GlobalCmdMap and runs the matching branch, returning whether the event
 * was consumed so BizManager knows whether to forward it to activities. Branches drive voice
 * recording for the current group, private or PonyDa chat, music playback, quick phone,
 * navigation, capture and FM popups, and spoken prompts. Toasts, activity starts and dismissing
 * the recording popup are posted to the main thread, while manager calls run on the caller's
 * thread. The static receiveTime records when the latest recording began.
 */
package com.brilerix.sdk.bizmanager;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.activity.MyActivityListManager;
import com.brilerix.sdk.activity.framework.globalpopwin.FmPopWin;
import com.brilerix.sdk.activity.framework.globalpopwin.PopWinManager;
import com.brilerix.sdk.activity.navi.NavigationActivity;
import com.brilerix.sdk.activity.ponyda.PonyDaInfoManager;
import com.brilerix.sdk.application.MyApplication;
import com.brilerix.sdk.basemodule.tts.TTSManager;
import com.brilerix.sdk.basemodule.voice.VoicePlayerManager;
import com.brilerix.sdk.basemodule.voice.VoiceStatusView;
import com.brilerix.sdk.bizmodule.chatting.GroupManager;
import com.brilerix.sdk.bizmodule.friend.PrivateChatManager;
import com.brilerix.sdk.bizmodule.music.framework.Song;
import com.brilerix.sdk.bizmodule.music.player.MusicManager;
import com.brilerix.sdk.bizmodule.music.player.PlayDelegate;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.storage.DBManager;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.STHandlerThread;

import java.util.LinkedList;

public class GlobalHandler implements EventHandlerBase {

	private static final String TAG = "GlobalHandler";
	public static long receiveTime = 0;
	public static final String HANDLER_TAG = "GlobalHandler";

	public GlobalHandler() {

	}

	public boolean Handle(InputEventBase event) {

		int action = GlobalCmdMap.getInstance().cmd2Action(event.mEventCmd);
		Log.v(TAG, "action = " + action);
		
		// Commands with no global mapping are left for the activity layer.
		if (action == -1) {
			return false;
		}
		
		boolean isHandled = false;
		
		switch (action) {
			case 4:
				STHandlerThread.postToMainThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(MyApplication.getAppContext(), "语音识别功能，正在玩命开发中，近期开放", Toast.LENGTH_SHORT).show();
				}
				
				});
				isHandled = true;
				break;
			case 5 :
				Log.i(TAG, "GlobalAction.ACTION_CHAT_RECORD_BEGIN");
				receiveTime = System.currentTimeMillis();
				// Recording starts only if a target exists. Chat status 1 uses the current group
				// number, 2 the private chat id and 4 the PonyDa group id; any other status
				// records with type 0 and id 0.
				boolean isRecord = true;
				int type = 0;
				int groupId1 = 0;
				// 1：群聊，2：私聊，4：PonyDa
				if(PrivateChatManager.getChatStatus() == 1) {
					type = 1;
					groupId1 = GroupManager.getinstance().getCurrentGroupNumber();
					if(groupId1 <= 0) {
						isRecord = false;
						STHandlerThread.postToMainThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(MyApplication.getAppContext(), "你当前没有群聊对象", Toast.LENGTH_SHORT).show();
						}});
						
					}
				} else if(PrivateChatManager.getChatStatus() == 2) {
					type = 2;
					groupId1 = PrivateChatManager.getChatId();
					if(groupId1 <= 0) {
						isRecord = false;
						STHandlerThread.postToMainThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(MyApplication.getAppContext(), "你当前没有私聊对象", Toast.LENGTH_SHORT).show();
						}});
						
					}
				} else if (PrivateChatManager.getChatStatus() == 4) {
					type = 4;
					groupId1 = (int)PonyDaInfoManager.getPonyDaGroupId();
					// Unlike the group and private cases, a missing PonyDa group skips recording
					// without a toast.
					if(groupId1 <= 0) {
						isRecord = false;
					}
				}
				if(isRecord) {
					VoicePlayerManager.getInstance().startRecordingBySunRing(type, groupId1);
				}
				
				
				isHandled = true;
				break;
			case 12 :
				Log.i(TAG, "GlobalAction.ACTION_CHAT_RECORD_END");
				// Stop targets are chosen like the start targets but without the id check, so
				// stopRecordingBySunRing is called even when the id is 0 or the status is none of
				// 1, 2 or 4.
				int stopType = 0;
				int groupId3 = 0;
				if(PrivateChatManager.getChatStatus() == 1) {
					stopType = 1;
					groupId3 = GroupManager.getinstance().getCurrentGroupNumber();
				} else if(PrivateChatManager.getChatStatus() == 2) {
					stopType = 2;
					groupId3 = PrivateChatManager.getChatId();
				} else if(PrivateChatManager.getChatStatus() == 4) {
					stopType = 4;
					groupId3 = (int)PonyDaInfoManager.getPonyDaGroupId();
				}
				
				// The dismissal runs later on the main thread, independently of the stop call made
				// right after on this thread.
				STHandlerThread.postToMainThread(new Runnable() {
					
					@Override
					public void run() {
						Log.v(TAG, "VoiceStatusView.dismissPopwindow()");
						VoiceStatusView.dismissPopwindow();
					}
				});
				VoicePlayerManager.getInstance().stopRecordingBySunRing(stopType, groupId3, 1);
				
				isHandled = true;
				break;
			case 24:
				// 开启电话快捷
				TTSManager.getInstance().addText("快捷电话");
				PopWinManager.getInstance().showQuickPhoneSet(
						2);
				
				isHandled = true;
				break;
			case 26:
				// 开启导航快捷
				PopWinManager.getInstance().dismiss();
				TTSManager.getInstance().addText("快捷导航");
				STHandlerThread.postToMainThread(new Runnable() {
					
					@Override
					public void run() {
						Intent intent = new Intent(MyApplication.getAppContext(), NavigationActivity.class);
						MyActivityListManager.getInstance().getCurrentActivity().startActivity(intent);
				}});
				
								
				isHandled = true;
				break;
			case 11:
				// 分享路况
				Log.i(TAG, "GlobalAction.ACTION_SHARE_TRAFFIC");
				STHandlerThread.postToMainThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(MyApplication.getAppContext(), "路况分享功能，正在玩命开发中，近期开放", Toast.LENGTH_SHORT).show();
						
				}});
				
				isHandled = true;
				break;
			case 22:
				isHandled = true;
				// If the popup with id 3 is already showing, the event is consumed without opening
				// another capture dialog; long press passes 2 and a single click passes 1 as the
				// first argument.
				if(PopWinManager.getInstance().isShowing()
						&& PopWinManager.getInstance().getPopWindowId() == 3) {
					break;					
				}
				
				PopWinManager.getInstance().showCaptureDialog(
						2,
						2);	
				break;
			case 17:
				isHandled = true;
				if(PopWinManager.getInstance().isShowing()
						&& PopWinManager.getInstance().getPopWindowId() == 3) {
					break;					
				}
				PopWinManager.getInstance().showCaptureDialog(
						1,
						2);	
				break;
			// Long-press end of the capture key is consumed with no action, so it never reaches
			// activities.
			case 23:
				isHandled = true;
				break;
			case 2:
				Log.i(TAG, "GlobalAction.ACTION_NEXT_SONG");
				PlayDelegate.getInstance().skip();
				isHandled = true;
				break;
			case 1:
				Log.i(TAG, "GlobalAction.ACTION_PREVIOUS_SONG");
				PlayDelegate.getInstance().previous();
				isHandled = true;
				break;
			case 10:
				Log.i(TAG, "GlobalAction.ACTION_PAUSE_MUSIC");
				// Pause is requested only while playing; the event is consumed either way.
				if (PlayDelegate.getInstance().isPlaying()) {
					PlayDelegate.getInstance().pause();
				}
				isHandled = true;
				break;
			case 7:
				// The song is picked in order: the one currently playing, then the stored native
				// song for this user, then the first of the native song list; if all are absent
				// nothing plays.
				Song song = MusicManager.getInstance().getCurrentPlayingSong();
				
				if (song == null) {
					song = SdcardDataBaseManager.getInstance().getNativeSongs(AccountInformation
							.getInstance().getUserId());
				}				
				if (song == null) {
					LinkedList<Song> songList = MusicManager.getInstance().getNativeSongList();
					int size = songList.size();						
					if (size > 0) {
						song = songList.get(0);
					}
				}
				
				if (song != null) {
					LinkedList<Song> mPlayingList = new LinkedList<Song>();
					// Song kind 3 plays the user's loved songs, 2 the native list and 1 the
					// current playing list; any other kind sets an empty list.
					if (song.kind == 3) {
						mPlayingList = (LinkedList<Song>) DBManager
								.getInstance().getLoveSongs(AccountInformation
										.getInstance().getUserId());
					} else if (song.kind == 2) {
						mPlayingList = MusicManager.getInstance()
								.getNativeSongList();
					} else if (song.kind == 1) {
						mPlayingList = MusicManager.getInstance()
								.getPlayingList();
					}
					MusicManager.getInstance().setMusicKind(song.kind);
					MusicManager.getInstance().setPlayingList(mPlayingList);
					MusicManager.getInstance().setPlaySong(song);
					
					// A player that is already playing is left alone; a paused player resumes
					// rather than restarting.
					if(!PlayDelegate.getInstance().isPlaying()) {
						Log.v(TAG, "play");
						if (PlayDelegate.getInstance().isPaused()) {
							PlayDelegate.getInstance().resume();
						} else {
							PlayDelegate.getInstance().play();
						}
					}
					
				}
				
				isHandled = true;
				break;
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
				// Presses within one second of FmPopWin.mFmTime are ignored. isHandled stays false
				// for all five channels, so BizManager still forwards the event to activities.
				if(System.currentTimeMillis() - FmPopWin.mFmTime > 1000) {
					PopWinManager.getInstance().showFMPopWin(2);
				}
				break;
			case 25:
				/**展示群聊内容**/
				TTSManager.getInstance().addText("快捷群聊");
				PopWinManager.getInstance().showGroupChatPopWin(2);
				
				isHandled = true;
				break;
			default:
				break;
		}
		return isHandled;
	}

}
