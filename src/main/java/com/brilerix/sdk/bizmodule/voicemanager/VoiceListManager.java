/*
 * Keeps a queue of voice messages and works through it from the head: it downloads the head item
 * if needed, plays it, and sometimes prefetches the second item. Download and player callbacks
 * remove the finished or failed item, then call operateNext to continue, so the queue keeps moving
 * by callbacks alone. Only the add that makes the queue non-empty starts this chain. Failure
 * toasts are posted to the main thread because the callbacks may run elsewhere.
 */
package com.brilerix.sdk.bizmodule.voicemanager;

import android.widget.Toast;

import com.brilerix.sdk.application.MyApplication;
import com.brilerix.sdk.bizmodule.friend.FriendManager;
import com.brilerix.sdk.storage.MsgInfo;
import com.brilerix.sdk.utils.STHandlerThread;
import com.brilerix.sdk.utils.network.HttpDownloader;

import java.util.LinkedList;

/**
 * 语音队列管理类
 */
public class VoiceListManager {
	private static VoiceListManager instance;
	private static final Object lock = new Object();

	private LinkedList<VoiceItem> mVoiceList;
	private boolean isPrivateChat = false;	//当前聊天状态（是否私聊）

	/**
	 * 语音下载器监听实例
	 */
	private HttpDownloader.DownloadListener downloadListener = new HttpDownloader.DownloadListener() {
		/**
		 * 当语音下载完成后，要执行的操作：
		 * 返回码为0时提示下载失败并移除当前语音，返回码为1时移除当前语音，
		 * 之后再判断是否下载和播放队列中的语音
		 *
		 * @param id 语音Id
		 * @param returnCode 下载器下载返回码
		 * @param content 语音
		 */
		@Override
		public void onDownloadFinished(final String id, final int returnCode, final byte[] content) {
			// Code 0 removes the item and shows a toast, and code 1 removes it silently. Any other
			// code leaves the item queued. Every code then calls operateNext.
			if (returnCode == 0) {
				removeVoiceItem(id);

				STHandlerThread.postToMainThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MyApplication.getAppContext(), "该条语音下载失败！将被移除队列！", Toast.LENGTH_SHORT).show();
					}
				});
			} else if (returnCode == 1) {
				removeVoiceItem(id);
			}

			operateNext();
		}
	};

	/**
	 * 语音辅助播放器监听实例
	 */
	private VoicePlayer.PlayerListener playListener = new VoicePlayer.PlayerListener() {
		@Override
		public void play(int returnCode, VoiceItem voiceItem) {
			// Removes by object equality, unlike the download path, which matches by voiceId.
			// Other codes leave the item at the head before operateNext runs.
			if (returnCode == VoicePlayer.PlayerListener.ERROR_CODE) {
				mVoiceList.remove(voiceItem);

				STHandlerThread.postToMainThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MyApplication.getAppContext(), "该条语音播放失败！", Toast.LENGTH_SHORT).show();
					}
				});
			} else if (returnCode == VoicePlayer.PlayerListener.COMPLETE_CODE) {
				mVoiceList.remove(voiceItem);
			}

			operateNext();
		}
	};

	/** Fetches the next voice while more than one is queued, else plays the one left. */
	private void operateNext() {
		// Example: three items left calls downloadOperate. One item calls playOperate. With none
		// left, playOperate does nothing.
		if (mVoiceList.size() > 1) {
			downloadOperate();
		} else {
			playOperate();
		}
	}

	private VoiceListManager() {
		mVoiceList = new LinkedList<>();
	}

	public static VoiceListManager getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new VoiceListManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 语音播入口函数
	 *
	 * @param voiceItem
	 */
	public void addVoiceItem(VoiceItem voiceItem) {
		// While private chat is open, nothing is queued. A private-chat item calls
		// removeVoiceByType with GROUP_CHAT, and a group item is simply dropped.
		boolean isPrivateChatOpen = FriendManager.getInstance().isPrivateChatOpen();

		if (!isPrivateChatOpen) {
			mVoiceList.add(voiceItem);
			// Later adds only append. They are reached through operateNext when callbacks fire.
			if (mVoiceList.size() == 1) {
				playOperate();
			}
		} else {
			if (voiceItem.voiceType ==  VoiceItem.PRIVATE_CHAT) {
				removeVoiceByType(VoiceItem.GROUP_CHAT);
			}
		}

	}

	/**
	 * 移除语音文件
	 *
	 * @param voiceId
	 */
	private void removeVoiceItem(String voiceId) {
		// Removes only the first item with a matching id. If no item matches, the queue is
		// unchanged. A null voiceId argument throws NullPointerException.
		for (int i = 0; i < mVoiceList.size(); i++) {
			VoiceItem voiceItem = mVoiceList.get(i);
			if (voiceId.equals(voiceItem.voiceId)) {
				mVoiceList.remove(i);
				break;
			}
		}
	}

	private void removeVoiceByType(int voiceType) {
	}

	/**
	 * 判断是否要下载语音
	 */
	private void downloadOperate() {
		// With two or more items: if the head is not downloaded, only the head is fetched.
		// Otherwise the head starts playing and the second item is prefetched if needed.
		if (mVoiceList.size() > 1) {
			VoiceItem nowVoiceItem = mVoiceList.getFirst();
			// voiceMsg must hold a MsgInfo, or the cast throws.
			MsgInfo voiceMsg = (MsgInfo) nowVoiceItem.voiceMsg;
			if (!nowVoiceItem.haveDownloaded) {
				HttpDownloader httpDownloader = new HttpDownloader(nowVoiceItem.voiceId, downloadListener);
				httpDownloader.get(voiceMsg.voiceUrl);
			} else {
				VoicePlayer.getInstance().start(nowVoiceItem, playListener);

				VoiceItem nextVoiceItem = mVoiceList.get(1);
				MsgInfo nextVoiceMsg = (MsgInfo) nextVoiceItem.voiceMsg;
				if (!nextVoiceItem.haveDownloaded) {
					HttpDownloader httpDownloader = new HttpDownloader(nextVoiceItem.voiceId, downloadListener);
					httpDownloader.get(nextVoiceMsg.voiceUrl);
				}
			}
		} else if (mVoiceList.size() > 0) {
			// With exactly one item, this branch only downloads and never starts playback.
			VoiceItem nowVoiceItem = mVoiceList.getFirst();
			MsgInfo voiceMsg = (MsgInfo) nowVoiceItem.voiceMsg;
			if (!nowVoiceItem.haveDownloaded) {
				HttpDownloader httpDownloader = new HttpDownloader(nowVoiceItem.voiceId, downloadListener);
				httpDownloader.get(voiceMsg.voiceUrl);
			}
		}
	}

	/**
	 * 判断是否要播放语音
	 */
	private void playOperate() {
		if (mVoiceList.size() > 0) {
			VoiceItem nowVoiceItem = mVoiceList.getFirst();

			if (nowVoiceItem.haveDownloaded) {
				VoicePlayer.getInstance().start(nowVoiceItem, playListener);
			} else {
				HttpDownloader httpDownloader = new HttpDownloader(nowVoiceItem.voiceId, downloadListener);
				httpDownloader.get(((MsgInfo)nowVoiceItem.voiceMsg).voiceUrl);
			}
		}
	}
}
