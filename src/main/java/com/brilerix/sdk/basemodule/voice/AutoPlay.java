package com.brilerix.sdk.basemodule.voice;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.activity.MyActivityListManager;
import com.brilerix.sdk.activity.chatting.ChattingActivity;
import com.brilerix.sdk.storage.DBManager;
import com.brilerix.sdk.storage.MsgDatabase;
import com.brilerix.sdk.storage.MsgInfo;
import com.brilerix.sdk.utils.STEntryLock;
import com.brilerix.sdk.utils.STHandlerThread;
import com.brilerix.sdk.utils.StringUtil;

import java.util.LinkedList;
import java.util.List;

import junit.framework.Assert;

/**
 * Queues unread voice messages and plays them oldest first. Each completion or error moves on to
 * the next one. Recording stops playback and empties the queue.
 */
public class AutoPlay implements IPlayer.OnCompletionListener,IPlayer.OnErrorListener, IOnVoiceMsgReceivedNotify
{
    private final static String TAG = "SunTalk.AutoPlay";

    //键显示信息
    private TextView textView;
    private View popupWindowView;
    /**
     * 显示和隐藏popwindow
     */
    private PopupWindow mPopupWindow;

    /**
     * 表示是否可以自动播放
     */
    private boolean auto;

    /**
     * 自动播放时的悬浮框位置
     */
    private int locationX = 0;
    private int locationY = 80;

    /**
     * 待播放的列表
     */
    private final List<MsgInfo> toPlayList = new LinkedList<MsgInfo>();
    /**
     * 是否在录音中
     */
    private boolean isRecording = false;
    /**
     * 当前正在播放,Id
     */
    private String playingVoiceId = null;

    private boolean isSpeakOn = true;

    /**
     * While true, an incoming voice notification is ignored unless the queue already holds
     * something.
     */
    private boolean isShieldNotifyWhenNotAutoPlaying = true;

    private boolean hasSkip = false;

    /**
     * This wrapper builds a new AmrPlayer on every start, so an earlier error does not block later
     * playback.
     */
    private final IPlayer player = new MediaPlayer();

    private final static int RESET_DELAY = 1000;
    @SuppressLint("HandlerLeak")
    final private Handler resetSpeakerHandler = new Handler(Looper
            .getMainLooper())
    {

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

        }
    };

    public AutoPlay()
    {
    }

    public void onDestroy()
    {
    }

    /**
     * 设置是否自动播放，并清空待播放列表
     */
    public void setEnableAutoPlay(boolean auto)
    {
        this.auto = auto;
        clearToPlayList();
    }

    /**
     * 清空待播放列表
     */
    public void clearToPlayList()
    {
        toPlayList.clear();
    }

    /**
     * 添加当前pos以后的未读消息到待播放列表
     */
    public void addNext(int pos)
    {
        // Walks from pos to the end of the database and queues unread messages of type 6. Each
        // step recurses, so the depth equals the number of remaining messages. A null message ends
        // the walk.
        if (pos < 0 || pos >= MsgDatabase.getInstance().getMsgCount())
        {
            return;
        }
        MsgInfo msg = MsgDatabase.getInstance().getMsgInfo(pos);
        if (msg != null)
        {
            if (msg.type == 6 && !msg.isRead())
            {
                addVoiceMsg(msg);
            }
            addNext(pos + 1);
        }
    }

    /**
     * Null is ignored and a duplicate id is rejected. When auto play is off, the queue holds at
     * most one message.
     */
    public void addVoiceMsg(MsgInfo msg)
    {
        if (msg != null)
        {
            final int size = toPlayList.size();
            for (int i = 0; i < size; ++i)
            {
                if (TextUtils.equals(toPlayList.get(i).id, msg.id))
                {
                    return;
                }
            }
            /**
             * 非自动播放模式，
             * 则如果待播放列表中存在播放内容就不能再添加了
             */
            if (!auto && toPlayList.size() != 0)
            {
                return;
            }
            toPlayList.add(msg);
        }
    }

    /**
     * 响应点击事件，手动播放语音的处理
     */
    public void dealClickEvent(int position, MsgInfo msg)
    {
        if (msg == null)
        {
            return;
        }

        // A click replaces the whole queue. Tapping the message that is playing stops it.
        // Otherwise the clicked message and the later unread ones are queued; with auto play off,
        // only the clicked one is kept.
        clearToPlayList();
        if (player.isPlaying() && TextUtils.equals(msg.id, playingVoiceId))
        {
            stopPlay(true);
        }
        else
        {
            addVoiceMsg(msg);
            addNext(position + 1);
            playNext();
        }
    }

    public void enableAutoPlayingWhenNotify()
    {
        isShieldNotifyWhenNotAutoPlaying = false;
    }

    @Override
    public void notifyVoiceMsgReceived(MsgInfo msg)
    {
        if (isShieldNotifyWhenNotAutoPlaying && toPlayList.isEmpty())
        {
            // 屏蔽通知且待播放列表为空时不处理
            return;
        }

        addVoiceMsg(msg);

        // Playback never starts during recording or over a current message. Completion picks up
        // the queued item later.
        if (!isRecording && !player.isPlaying())
        {
            playNext();
        }
    }

    public void dealStartRecordEvent()
    {
        isRecording = true;
        stopPlay(true);
        clearToPlayList();
    }

    public void dealStopRecordEvent()
    {
        isRecording = false;
        playNext();
    }

    public void dealSensorEvent()
    {
        if (player.isPlaying())
        {
            playNext();
        }
    }

    /**
     * Removes the last entry whose id matches playingVoiceId.
     */
    private void removePlayingVoiceMsg()
    {
        int pos = -1;
        final int size = toPlayList.size();
        for (int i = 0; i < size; ++i)
        {
            if (TextUtils.equals(toPlayList.get(i).id, playingVoiceId))
            {
                pos = i;
            }
        }
        if (pos != -1)
        {
            toPlayList.remove(pos);
        }
    }

    public String getPlayingVoiceId()
    {
        return playingVoiceId;
    }

    /**
     * Picks the entry with the earliest sentTime. Ties keep the lower index. Example: times 30,
     * 10, 10 give index 1. An empty queue posts a message on resetSpeakerHandler after RESET_DELAY
     * (1000 ms). Exceptions, such as a null sentTime, are swallowed.
     */
    public void playNext()
    {
        try
        {
            if (toPlayList.size() > 0)
            {

                int index = 0;
                long lastTime = toPlayList.get(0).sentTime.getTime();
                final int size = toPlayList.size();
                for (int i = 1; i < size; ++i)
                {
                    if (lastTime > toPlayList.get(i).sentTime.getTime())
                    {
                        index = i;
                        lastTime = toPlayList.get(i).sentTime.getTime();
                    }
                }

                MsgInfo msg = toPlayList.get(index);
                if (msg != null)
                {
                    startPlay(msg);
                }
            }
            else
            {
                resetSpeakerHandler.sendEmptyMessageDelayed(0, RESET_DELAY);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 切换扬声器
     * 
     * @param isOn
     *            是否为扬声器；true为扬声器，否则为听筒
     */
    public void speakerOn(boolean isOn)
    {
        isSpeakOn = isOn;
    }

    /**
     * 扬声器是否免提打开
     */
    public boolean isSpeakerOn()
    {
        return isSpeakOn;
    }

    public void switchSpeaker()
    {
        if (player != null)
        {
            if (player.isPlaying())
            {
                player.setSpeakerOn(isSpeakOn);
            }
        }
    }

    /**
     * @param msg
     *            要播放的消息体
     */
    private void startPlay(final MsgInfo msg)
    {
        // Callers pass only non-null entries taken from the queue.
        Assert.assertTrue(msg != null);

        // A message with no attachment drops the entire queue, which ends the playback chain.
        if (StringUtil.isNullOrEmpty(msg.Attachment))
        {
            toPlayList.clear();
            return;
        }
        else if (!(MyActivityListManager.getInstance().getCurrentActivity() instanceof ChattingActivity))
        {
            // 不在聊天界面时弹出语音播放窗口
            STHandlerThread.postToMainThread(new Runnable()
            {

                @Override
                public void run()
                {
                    VoiceStatusView.dismissPopwindow();
                    String url = DBManager.getInstance().getImageURL(
                            AccountInformation.getInstance().getUserId(),
                            msg.mToUserId);
                    VoiceStatusView.showPopwindow(msg.senderName, url);
                }
            });
        }

        // Taken before playback and released in stopPlay, stopComplete or on a failed start.
        STEntryLock.lock("keep_app_silent");

        if (!msg.isOutgoing())
        {
            msg.setStatus(4);
        }

        // Stops the previous message so only one plays at a time.
        player.stop();

        if (player.start(msg.Attachment, isSpeakOn))
        {
            // Attaching the listeners after start still delivers callbacks, because the wrapper
            // reads its fields only when a callback fires.
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            // 只有播放成功才记为当前播放语音
            playingVoiceId = msg.id;
        }
        else
        {
            // No completion or stop follows a failed start.
            STEntryLock.unlock("keep_app_silent");
            playingVoiceId = null;
        }
    }

    public void stopPlay(boolean auto)
    {
        STEntryLock.unlock("keep_app_silent");

        player.stop();
        removePlayingVoiceMsg();
        playingVoiceId = null;

        dismissToast();
    }

    /**
     * Playback has already ended here, so the player is not stopped again.
     */
    public void stopComplete(boolean auto)
    {
        STEntryLock.unlock("keep_app_silent");

        removePlayingVoiceMsg();
        playingVoiceId = null;

        dismissToast();
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying()
    {
        return player.isPlaying();
    }

    @Override
    public void onCompletion()
    {
        // The finished message leaves the queue before playNext, so the chain cannot replay it.
        stopComplete(true);
        STHandlerThread.postToMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                VoiceStatusView.dismissPopwindow();
            }
        });
        playNext();
    }

    @Override
    public void onError()
    {
        stopPlay(true);
        playNext();
    }


    private void dismissToast()
    {
    }
}
