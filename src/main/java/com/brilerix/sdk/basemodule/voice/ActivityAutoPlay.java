/*
 * Plays queued voice messages one after another through an IPlayer, downloading any audio file
 * that is missing before it plays. Clicks (dealClickEvent), incoming-message notices
 * (notifyVoiceMsgReceived), recording start and stop, and the player callbacks onCompletion and
 * onError all lead to playNext. playNext picks an entry of toPlayList and either calls startPlay
 * or hands it to downloadVoice, whose VoiceDownload listener calls startPlay once the file is
 * written. Which screen is on top at call time (ChattingActivity, FriendChattingActivity or
 * another) decides which adapter is refreshed and whether the VoiceStatusView popup is shown.
 * toPlayList, playingVoiceId, autoPlay and voiceDownloadFlag are shared across these paths, and
 * the keep_app_silent entry lock is taken in startPlay and released by stopPlay, stopComplete or a
 * failed start.
 */
package com.brilerix.sdk.basemodule.voice;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.MyActivityListManager;
import com.brilerix.sdk.activity.chatting.ChattingActivity;
import com.brilerix.sdk.activity.chatting.ChattingListAdapter;
import com.brilerix.sdk.activity.framework.STPopupWindow;
import com.brilerix.sdk.activity.friend.FriendChattingActivity;
import com.brilerix.sdk.activity.friend.FriendChattingListAdapter;
import com.brilerix.sdk.activity.ponyda.PonyDaChatting;
import com.brilerix.sdk.application.MyApplication;
import com.brilerix.sdk.bizmodule.chatting.GroupManager;
import com.brilerix.sdk.protocol.chatting.GroupInfo;
import com.brilerix.sdk.receiver.MediaController;
import com.brilerix.sdk.receiver.PhoneStateReceiver;
import com.brilerix.sdk.storage.MsgDatabase;
import com.brilerix.sdk.storage.MsgInfo;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.FileOperationUtil;
import com.brilerix.sdk.utils.STEntryLock;
import com.brilerix.sdk.utils.STHandlerThread;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.utils.network.HttpDownloader;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import junit.framework.Assert;

/**
 * 语音消息自动播放、下载管理类
 */
public class ActivityAutoPlay implements IPlayer.OnCompletionListener, IPlayer.OnErrorListener,
        IOnVoiceMsgReceivedNotify {

    private static final String TAG = "ActivityAutoPlay";

    /**
     * Guards only context and mFriendContext through their setters and getters; the queue and
     * playback fields are read and written without it.
     */
    private Object lock = new Object();

    private ChattingActivity context;
    private FriendChattingActivity mFriendContext;

    /**
     * Playback queue. addVoiceMsg rejects duplicate ids, and an entry leaves only through
     * removePlayingVoiceMsg (after stop or completion), clearToPlayListPreMsg, or a full clear.
     */
    private final List<MsgInfo> toPlayList = new LinkedList<MsgInfo>();
    private boolean isRecording = false;

    /**
     * Set only after player.start succeeds in startPlay, and reset to null by stopPlay,
     * stopComplete or a failed start; dealClickEvent compares it with the clicked id to detect a
     * second click on the playing message.
     */
    private String playingVoiceId = null;
    private MsgInfo mPlayingMsgInfo = null;

    private static final int RESET_DELAY = 1000;

    private boolean isSpeakOn = true;// 默认打开扬声器

    /**
     * downloadVoice does nothing unless this is true; a click that starts playback sets it, and a
     * click that stops the playing message clears it.
     */
    private boolean voiceDownloadFlag = false;
    // 语音自动播放标志位，若autoPlay为true，则需要下载后播放未读语音消息；若autoPlay为false，不自动播放未读消息。
    private boolean autoPlay = false;

    private boolean auto;// 为false时待播放列表只接收一条语音消息
    private STPopupWindow chattingToast;
    private STPopupWindow speakOffToast;

    /**
     * Index chosen by the last playNext; onCompletion starts its prefetch scan from here.
     */
    private int playIndex = 0;

    // 在未点击语音消息的情况下，语音消息来的时候是不播放的。但在点击后，点击该条语音消息后的所有未读都依次播放。
    private boolean isShieldNotifyWhenNotAutoPlaying = true;

    private final IPlayer player = new MediaPlayer();

    public void setContext(ChattingActivity context) {
        synchronized (lock) {
            this.context = context;
        }
    }

    public void setFriendContext(FriendChattingActivity context) {
        synchronized (lock) {
            this.mFriendContext = context;
        }
    }

    private FriendChattingActivity getFriendContext() {
        synchronized (lock) {
            return mFriendContext;
        }
    }

    private ChattingActivity getContext() {
        synchronized (lock) {
            return context;
        }
    }

    public void onDestroy() {
        setContext(null);
    }

    /**
     * Changing the mode also empties the queue, so entries gathered under the other acceptance
     * rule in addVoiceMsg do not carry over.
     */
    public void setEnableAutoPlay(boolean auto) {
        this.auto = auto;
        clearToPlayList();
    }

    public void clearToPlayList() {
        // speakOffToast is dismissed only while ChattingActivity is on top; the queue is emptied
        // on every screen.
        if (isChattingActivity() && speakOffToast != null) {
            speakOffToast.dismiss();
        }
        toPlayList.clear();
    }

    public void startRecordToClearPlayList() {
        VoiceStatusView.dismissPopwindow();
    }

    /**
     * 当用户点击到一条语音消息，要去除所有toPlayList中该点击消息以前的语音消息项。
     *
     * @param msg 当前点击的语音消息
     */
    public void clearToPlayListPreMsg(MsgInfo msg) {
        // Drops entries from the head until the clicked id is reached. Example: queue [a, b, c]
        // and a click on b leaves [b, c]; if the id is not queued at all, every entry is removed.
        Iterator<MsgInfo> it = toPlayList.iterator();
        while (it.hasNext()) {
            MsgInfo data = it.next();
            if (data.id.equals(msg.id)) {
                break;
            }
            it.remove();
        }
    }

    /**
     * Walks the message source from position to its end by recursion, one call per item, queuing
     * unread type-6 items. The source is the adapter of the chat screen on top, or MsgDatabase on
     * any other screen. The walk stops at the first out-of-range position or null item; for
     * example, position 3 with a count of 5 checks 3 and 4, then returns at 5.
     */
    public void addNext(int position) {
        MsgInfo msg;
        if (isChattingActivity()) {
            if (getContext() == null) {
                return;
            }
            final ChattingListAdapter adapter = getContext().adapter;
            if (adapter == null || position < 0 || position >= adapter.getCount()) {
                return;
            }
            msg = adapter.getItem(position);
        } else if (isFriendChattingActivity()) {
            if (getFriendContext() == null) {
                return;
            }
            final FriendChattingListAdapter adapter = getFriendContext().adapter;
            if (adapter == null || position < 0 || position >= adapter.getCount()) {
                return;
            }
            msg = adapter.getItem(position);
        } else {
            if (position < 0 || position >= MsgDatabase.getInstance().getMsgCount()) {
                return;
            }
            msg = MsgDatabase.getInstance().getMsgInfo(position);
        }
        if (msg != null) {
            // addVoiceMsg filters these again by contentType, so only voice content is actually
            // queued.
            if (msg.type == 6 && !msg.isRead()) {
                addVoiceMsg(msg);
            }
            addNext(position + 1);
        }
    }

    public void addVoiceMsg(MsgInfo msg) {
        // Only voice is queued: playNext plays nothing else and would stop at it.
        if (msg != null && msg.contentType == MsgInfo.CONTENT_VOICE) {
            // Ids are compared with TextUtils.equals, so the same message clicked twice or also
            // delivered by a notification is queued once.
            int size = toPlayList.size();
            for (int i = 0; i < size; i++) {
                if (TextUtils.equals(toPlayList.get(i).id, msg.id)) {
                    return;
                }
            }
            // With auto off only the first message gets in: queue [a] and an arriving b leaves
            // [a].
            if (!auto) {
                if (toPlayList.size() != 0) {
                    return;
                }
            }
            toPlayList.add(msg);
            Log.v(TAG, "addVoiceMsg size = " + toPlayList.size());
        }
    }

    public List<MsgInfo> getToPlayList() {
        // Returns the live queue rather than a copy, so a caller's changes alter what playNext
        // will play.
        return toPlayList;
    }

    /*****
     * 从语音消息列表上点击播放 1.若消息正在播放，停止播放；否则 置为autoPlay, 2.在点击后所有的语音都播放
     */
    public void dealClickEvent(int position, MsgInfo msg) {
        if (msg != null) {
            // Trimming first makes the clicked message the head of the queue, so playback
            // continues forward from it rather than replaying earlier items.
            clearToPlayListPreMsg(msg);
            Log.v(TAG, "toPlayList size = " + toPlayList.size());
            // A second click on the message that is playing stops it and turns off autoPlay and
            // downloads, so a later playNext neither starts nor fetches anything.
            if (player.isPlaying() && TextUtils.equals(msg.id, playingVoiceId)) {
                stopPlay(true);
                autoPlay = false;
                voiceDownloadFlag = false;
            } else {
                // Otherwise the clicked message plus every later unread voice item is queued and
                // playback starts at once unless VoicePlayerManager reports recording.
                autoPlay = true;
                voiceDownloadFlag = true;
                addVoiceMsg(msg);
                addNext(position + 1);
                if (!VoicePlayerManager.getInstance().isRecording()) {
                    playNext();
                }
            }
        }
    }

    /******
     * 注：仅对于未点击场景，所有后来语音都不进行自动播放 对于未点击场景，autoPlay都为false，所以第一个未读语音也不播放 对于点击后场景，点击后所有的未读语音按顺序依次播放
     ******************/
    public void enableAutoPlayingWhenNotify() {
        // After this call, notifications queue messages even when the queue is empty, instead of
        // only extending a playback chain already in progress.
        isShieldNotifyWhenNotAutoPlaying = false;
    }

    public void notifyVoiceMsgReceived(MsgInfo msg) {
        // While shielded, a notice is taken only if the queue is non-empty, i.e. a click started a
        // chain that the new message joins.
        if (!isShieldNotifyWhenNotAutoPlaying || !toPlayList.isEmpty()) {
            addVoiceMsg(msg);// 会对语音消息判重
            // A message that still needs downloading sets autoPlay to false, so the playNext calls
            // below start and fetch nothing until something sets autoPlay back to true.
            if (msg.needDownload) {
                autoPlay = false;
            } else {
                autoPlay = true;
            }
            if (isChattingActivity()) {
                // On a chat screen playback starts only when the stored activity is the one on
                // top, nothing is recording, and the player is idle; other screens skip the
                // activity match.
                if (!VoicePlayerManager.getInstance().isRecording() && !player.isPlaying()) {
                    if (getContext() != null) {
                        if (MyActivityListManager.getInstance()
                                .getCurrentActivity() == getContext()) {
                            playNext();
                        }
                    }
                }
            } else if (isFriendChattingActivity()) {
                if (!VoicePlayerManager.getInstance().isRecording() && !player.isPlaying()) {
                    if (getFriendContext() != null) {
                        if (MyActivityListManager.getInstance()
                                .getCurrentActivity() == getFriendContext()) {
                            playNext();
                        }
                    }
                }
            } else {
                if (!VoicePlayerManager.getInstance().isRecording() && !player.isPlaying()) {
                    playNext();
                }
            }
        }
    }

    // 开始录音的时候，如果有语音正在播放，会停止播放
    public void dealStartRecordEvent() {
        isRecording = true;
        // Stopping with refresh redraws the list, and clearing the queue keeps a later playNext
        // from resuming the interrupted chain.
        stopPlay(true);
        clearToPlayList();
    }

    public void dealStopRecordEvent() {
        isRecording = false;
        if (!VoicePlayerManager.getInstance().isRecording()) {
            playNext();
        }
    }

    public void dealSensorEvent() {
        // Runs only during playback: playNext reaches startPlay, which stops the player and starts
        // again using the current isSpeakOn value.
        if (player.isPlaying()) {
            if (!VoicePlayerManager.getInstance().isRecording()) {
                playNext();
            }
        }
    }

    private void removePlayingVoiceMsg() {
        Log.v(TAG, "removePlayingVoiceMsg");
        // Matches by playingVoiceId; when the playing message is not queued, nothing is removed.
        final int size = toPlayList.size();
        int index = -1;
        for (int i = 0; i < size; i++) {
            if (TextUtils.equals(toPlayList.get(i).id, playingVoiceId)) {
                index = i;
                Log.v(TAG, "index = " + index);
            }
        }
        if (index != -1) {
            toPlayList.remove(index);
        }
    }

    public String getPlayingVoiceId() {
        return playingVoiceId;
    }

    public void playNext() {
        Log.v(TAG, "playNext size = " + toPlayList.size());
        try {
            // Starts from the head and moves to a later entry whose sentTime is earlier, but only
            // while the head entry is unread. Example: unread head with times [30, 10, 20] picks
            // index 1; a read head keeps index 0.
            if (toPlayList.size() > 0) {
                playIndex = 0;
                MsgInfo msg = toPlayList.get(0);
                long time = msg.sentTime.getTime();
                int size = toPlayList.size();
                for (int i = 1; i < size; i++) {
                    if (time > toPlayList.get(i).sentTime.getTime()) {
                        if (!msg.isRead()) {
                            playIndex = i;
                            time = toPlayList.get(i).sentTime.getTime();
                        }
                    }
                }
                MsgInfo info = toPlayList.get(playIndex);
                if (info != null) {
                    // Nothing happens unless autoPlay is set and the contentType is 3. A file with
                    // bytes at Attachment plays at once; otherwise downloadVoice is called with
                    // playFlag true so VoiceDownload starts it after writing the file.
                    if (autoPlay && info.contentType == 3) {
                        if (FileOperationUtil.readFileLength(info.Attachment) > 0) {
                            startPlay(info);
                            return;
                        } else {
                            downloadVoice(info, true);
                        }
                    }
                }
            } else {
                resetSpeakerHandler.sendEmptyMessageDelayed(0, RESET_DELAY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only records the choice; it reaches the player at the next startPlay or switchSpeaker.
     */
    public void speakerOn(boolean on) {
        isSpeakOn = on;
    }

    public boolean isSpeakerOn() {
        return isSpeakOn;
    }

    public void switchSpeaker() {
        // Applies the stored speaker choice only to a playback already running.
        if (player != null && player.isPlaying()) {
            player.setSpeakerOn(isSpeakOn);
        }
    }

    public void pausePlayer() {
        player.pause();
    }

    public void stopPlayer() {
        player.stop();
    }

    public void resumePlayer() {
        player.resume();
    }

    private void startPlay(final MsgInfo msg) {
        // Any phone state other than idle returns before any UI update, lock or read-marking.
        if (PhoneStateReceiver.state != TelephonyManager.CALL_STATE_IDLE) {
            return;
        }
        Assert.assertTrue(msg != null);
        Log.v(TAG, "msg attachment = " + msg.Attachment);
        // Away from both chat screens the VoiceStatusView popup is replaced (shown only when the
        // message needs no download) and a PonyDaChatting screen on top updates its list; on a
        // chat screen the adapter is redrawn instead. Both are posted to the main thread.
        if (!isChattingActivity() && !isFriendChattingActivity()) {
            STHandlerThread.postToMainThread(new Runnable() {
                public void run() {
                    VoiceStatusView.dismissPopwindow();
                    if (!msg.needDownload) {
                        VoiceStatusView.showPopwindow(msg.senderName, msg.mImgUrl);
                    }
                    // 在PonyDaChatting界面时更新列表
                    if (MyActivityListManager.getInstance()
                            .getCurrentActivity() instanceof PonyDaChatting) {
                        Activity activity = MyActivityListManager.getInstance()
                                .getCurrentActivity();
                        ((PonyDaChatting) activity).updateMemList(msg);
                    }
                }
            });

        } else {
            if (getContext() != null) {
                STHandlerThread.postToMainThread(new Runnable() {
                    public void run() {
                        ChattingActivity current = getContext();
                        if (current != null) {
                            current.adapter.notifyDataSetChanged();
                        }
                    }
                });
            } else if (getFriendContext() != null) {
                STHandlerThread.postToMainThread(new Runnable() {
                    public void run() {
                        mFriendContext.adapter.notifyDataSetChanged();
                    }
                });
            }
        }
        // An empty attachment path empties the whole queue, which ends the chain rather than
        // retrying the same entry.
        if (StringUtil.isNullOrEmpty(msg.Attachment)) {
            toPlayList.clear();
        } else {
            // Held until stopPlay or stopComplete releases it, or a failed start below.
            STEntryLock.lock("keep_app_silent");
            // 只有收到的语音才标记为已读
            if (!msg.isOutgoing()) {
                // wasRead is taken before setStatus so the unread counters drop only the first
                // time a message is played; replaying a read voice leaves them unchanged.
                boolean wasRead = msg.isRead();
                msg.setStatus(4);
                Log.v(TAG, "msg.Attachment have read! " + msg.Attachment);

                SdcardDataBaseManager.getInstance().updateVoiceState(AccountInformation.getInstance().getUserId(),
                        msg.Attachment, 1);
                // Counters change only when a ChattingActivity is registered, and the group count
                // is never taken below 0.
                if (getContext() != null && !wasRead) {
                    BaseActivity.unreadGroupMsg--;
                    BaseActivity.setGroupMsgCount(BaseActivity.unreadGroupMsg);
                    GroupInfo currentGroup = GroupManager.getinstance().getCurrentGroup();
                    if (currentGroup != null && currentGroup.unreadMsgCount > 0) {
                        currentGroup.unreadMsgCount--;
                    }
                }
            }
            // The previous playback is stopped first, and MediaController is told a chat voice is
            // starting before the new file begins.
            player.stop();
            MediaController.mediaControllerAction("CHAT_VOICE_START");
            // Listeners and playingVoiceId are set only on success; on failure the lock is
            // released at once while the ids are cleared and an error toast shown on the main
            // thread.
            if (player.start(msg.Attachment, isSpeakOn)) {
                player.setOnCompletionListener(this);
                player.setOnErrorListener(this);
                playingVoiceId = msg.id;
                mPlayingMsgInfo = msg;
            } else {
                STEntryLock.unlock("keep_app_silent");
                STHandlerThread.postToMainThread(new Runnable() {
                    public void run() {
                        playingVoiceId = null;
                        mPlayingMsgInfo = null;
                        Toast.makeText(MyApplication.getAppContext(),
                                MyApplication.getAppContext().getString(R.string.chatting_play_err),
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * stopPlay stops the player and can refresh either chat screen's adapter; stopComplete, used
     * after playback has ended, skips player.stop but sends CHAT_VOICE_END and notifies
     * PonyDaChatting.
     */
    public void stopPlay(boolean fresh) {
        STEntryLock.unlock("keep_app_silent");
        player.stop();
        removePlayingVoiceMsg();
        if (fresh) {
            if (isChattingActivity() && getContext() != null) {
                context.adapter.notifyDataSetChanged();
            } else if (isFriendChattingActivity() && getFriendContext() != null) {
                mFriendContext.adapter.notifyDataSetChanged();
            }
        }
        playingVoiceId = null;
        mPlayingMsgInfo = null;
        dismissToast();
    }


    public void stopComplete(boolean fresh) {
        STEntryLock.unlock("keep_app_silent");
        removePlayingVoiceMsg();
        if (fresh) {
            if (isChattingActivity() && context != null) {
                context.adapter.notifyDataSetChanged();
            }
            if (isPonyDaChattingActivity()) {
                Activity activity = MyActivityListManager.getInstance().getCurrentActivity();
                ((PonyDaChatting) activity).voicePlayCompleteNotify(mPlayingMsgInfo);
            }
        }
        playingVoiceId = null;
        mPlayingMsgInfo = null;
        MediaController.mediaControllerAction("CHAT_VOICE_END");
        dismissToast();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public boolean isPausing() {
        return player.isPausing();
    }

    public void downloadVoice(final MsgInfo msg, final boolean playFlag) {
        // The download is created on the main thread and keyed by msg.id; its result goes to
        // VoiceDownload, which plays the file only when playFlag is true.
        if (msg != null && voiceDownloadFlag) {
            STHandlerThread.postToMainThread(new Runnable() {
                public void run() {
                    HttpDownloader downloader = new HttpDownloader(msg.id, new VoiceDownload(msg,
                            playFlag));
                    downloader.get(msg.voiceUrl);
                }
            });
        }
    }

    public void showVoiceResumePop() {
        // Re-shows the popup for the current message when neither chat screen is on top, replacing
        // any popup that is already open.
        if (!isChattingActivity() && !isFriendChattingActivity() && mPlayingMsgInfo != null) {
            STHandlerThread.postToMainThread(new Runnable() {

                public void run() {
                    if (VoiceStatusView.isShowing()) {
                        VoiceStatusView.dismissPopwindow();
                    }
                    VoiceStatusView.showPopwindow(mPlayingMsgInfo.senderName,
                            mPlayingMsgInfo.mImgUrl);
                }
            });
        }
    }

    @Override
    public void onCompletion() {
        // On ChattingActivity nothing happens unless a context is registered; on other screens the
        // popup is also dismissed. Either way playNext follows unless recording.
        if (isChattingActivity()) {
            if (context != null) {
                stopComplete(true);
                if (!VoicePlayerManager.getInstance().isRecording()) {
                    playNext();
                }
            }
        } else {
            stopComplete(true);
            STHandlerThread.postToMainThread(new Runnable() {
                public void run() {
                    VoiceStatusView.dismissPopwindow();
                }

            });
            if (!VoicePlayerManager.getInstance().isRecording()) {
                playNext();
            }
        }
        // 预先下载后续最多3条未缓存的语音
        int cacheSize = 0;
        // Scans from the playIndex set by the playNext call above and fetches at most 3 uncached
        // files with playFlag false, so they are only stored. Example: 5 queued and none cached
        // starts 3 downloads.
        for (int i = playIndex; (i < toPlayList.size()) && cacheSize < 3; i++) {
            MsgInfo msg = toPlayList.get(i);
            if (FileOperationUtil.readFileLength(msg.Attachment) <= 0) {
                downloadVoice(msg, false);
                cacheSize++;
            }
        }
    }

    @Override
    public void onError() {
        Log.v(TAG, "onError");
        // stopPlay removes the failed entry from the queue, so playNext moves on to the next one
        // instead of retrying it.
        stopPlay(true);
        if (!VoicePlayerManager.getInstance().isRecording()) {
            playNext();
        }
    }

    private Handler resetSpeakerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private boolean hasSkip = false;

    private void dismissToast() {
        // chattingToast is dismissed only while ChattingActivity is on top.
        if (isChattingActivity() && chattingToast != null) {
            chattingToast.dismiss();
        }
    }

    /**
     * 当前界面是否为FriendChattingActivity
     */
    private boolean isFriendChattingActivity() {
        // Each screen check reads the top activity at call time, so two calls made during one
        // playback can take different branches.
        return MyActivityListManager
                .getInstance().getCurrentActivity() instanceof FriendChattingActivity;
    }

    /**
     * 当前界面是否为ChattingActivity
     */
    private boolean isChattingActivity() {
        return MyActivityListManager
                .getInstance().getCurrentActivity() instanceof ChattingActivity;
    }

    /**
     * 当前界面是否为PonyDaChatting
     */
    private boolean isPonyDaChattingActivity() {
        return MyActivityListManager
                .getInstance().getCurrentActivity() instanceof PonyDaChatting;
    }

    private class VoiceDownload implements HttpDownloader.DownloadListener {
        private MsgInfo downloadMsg;
        private boolean playFlag = false;

        public VoiceDownload(MsgInfo msg, boolean flag) {
            this.downloadMsg = msg;
            this.playFlag = flag;
        }

        /**
         * Status 0 shows a failure toast; status 1 with data clears needDownload in memory and in
         * the SD database, then writes the bytes to Attachment and plays them only if writeFile
         * returns 0 and playFlag is set. Any other status is ignored.
         */
        public void onDownloadFinished(String id, int status, byte[] binaryData) {
            if (status == 0) {
                Toast.makeText(MyApplication.getAppContext(), "语音下载失败", Toast.LENGTH_SHORT).show();
            } else if (status == 1 && binaryData != null) {
                downloadMsg.needDownload = false;
                SdcardDataBaseManager.getInstance().updateVoiceDownloadState(AccountInformation.getInstance().getUserId(), downloadMsg.id, false);

                int res = FileOperationUtil.writeFile(downloadMsg.Attachment, binaryData, 0, binaryData.length);
                if (res == 0) {
                    if (playFlag) {
                        startPlay(downloadMsg);
                    }
                }
            }
        }
    }
}
