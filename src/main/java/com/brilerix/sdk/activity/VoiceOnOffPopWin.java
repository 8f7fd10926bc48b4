/*
 * Shows and toggles the group voice chat mute flag held by the AccountInformation singleton, where
 * 1 means muted and any other value means voice is on. initUI paints the icon, status text and
 * action label from the current flag. A tap on the confirm button and input command 16 both flip
 * the flag, repaint the same three views and notify popupListener with event 4 and the new flag
 * value. The handler created in the constructor only undoes the simulated press, so inputCmd must
 * not run before construction finishes.
 */
package com.brilerix.sdk.activity;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.framework.SCPopupWindow;

public class VoiceOnOffPopWin extends SCPopupWindow implements View.OnClickListener
{
    /** 视图元素 */
    private ImageView voiceStatusIv;
    private TextView voiceStatusTv;
    private ImageButton confirmIb;
    private TextView voiceActionTv;
    /**
     * Bound to the looper of the thread that constructs the popup, and created after initUI; it
     * only schedules the release of the simulated button press.
     */
    private Handler mHandler;

    /**
     * log tag
     */
    private static final String TAG = "MusicPopWin";

    public VoiceOnOffPopWin(View contentView, int width, int height, int actionType, Context context) {
        super(contentView, width, height, actionType, context);
        initUI();
        mHandler = new Handler();
    }

    @Override
    public void refresh() {
    }

    @Override
    public void inputCmd(int cmd) {
        // Only command 16 does anything. It repeats the onClick toggle instead of calling it,
        // because setPressed gives visual feedback but never fires the click listener, so any
        // change to one branch must be mirrored in onClick.
        switch (cmd) {
            case 16:
                simulateOnClick(confirmIb);
                if (AccountInformation.getInstance().getGroupChatMute() == 1) {
                    AccountInformation.getInstance().setGroupChatMute(0);
                    voiceStatusIv.setBackgroundResource(R.drawable.voice_status_on);
                    voiceStatusTv.setText("语音聊天已开启");
                    voiceActionTv.setText("关闭语音");

                    // The listener receives the flag just written, so 0 here reports that voice
                    // was turned on and 1 in the other branch reports it was muted.
                    if (popupListener != null) {
                        popupListener.popupEventHandle(4, 0, null);
                    }
                } else {
                    AccountInformation.getInstance().setGroupChatMute(1);
                    voiceStatusIv.setBackgroundResource(R.drawable.voice_status_off);
                    voiceStatusTv.setText("语音聊天已关闭");
                    voiceActionTv.setText("开启语音");

                    if (popupListener != null) {
                        popupListener.popupEventHandle(4, 1, null);
                    }
                }
                break;

            default:
                break;

        }
    }

    /**
     * Shows the pressed state for 100 ms so a command-driven action looks like a tap. The reset is
     * posted to mHandler rather than done inline so the pressed drawable has time to appear.
     */
    private void simulateOnClick(final View view) {
        view.setPressed(true);
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                view.setPressed(false);
            }
        }, 100);
    }

    @Override
    public void initUI() {
        voiceStatusIv = (ImageView) contentView.findViewById(R.id.voice_status_iv);
        voiceStatusTv = (TextView) contentView.findViewById(R.id.voice_status_tv);
        confirmIb = (ImageButton) contentView.findViewById(R.id.confirm_ib);
        voiceActionTv = (TextView) contentView.findViewById(R.id.confirm_tv);

        confirmIb.setOnClickListener(this);

        // The initial state matches the toggle: flag 1 shows the off icon with a label offering to
        // turn voice on, while 0 or any other value shows the on icon.
        if (AccountInformation.getInstance().getGroupChatMute() == 1) {
            voiceStatusIv.setBackgroundResource(R.drawable.voice_status_off);
            voiceStatusTv.setText("语音聊天已关闭");
            voiceActionTv.setText("开启语音");
        } else {
            voiceStatusIv.setBackgroundResource(R.drawable.voice_status_on);
            voiceStatusTv.setText("语音聊天已开启");
            voiceActionTv.setText("关闭语音");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == confirmIb) {
            if (AccountInformation.getInstance().getGroupChatMute() == 1) {
                AccountInformation.getInstance().setGroupChatMute(0);
                voiceStatusIv.setBackgroundResource(R.drawable.voice_status_on);
                voiceStatusTv.setText("语音聊天已开启");
                voiceActionTv.setText("关闭语音");

                if (popupListener != null) {
                    popupListener.popupEventHandle(4, 0, null);
                }
            } else {
                AccountInformation.getInstance().setGroupChatMute(1);
                voiceStatusIv.setBackgroundResource(R.drawable.voice_status_off);
                voiceStatusTv.setText("语音聊天已关闭");
                voiceActionTv.setText("开启语音");

                if (popupListener != null) {
                    popupListener.popupEventHandle(4, 1, null);
                }
            }
        }
    }

}
