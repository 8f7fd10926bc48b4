/*
 * Binds voice-message rows of the friend chat list to their views. createHolder looks the views up
 * once per row, choosing either the incoming set (type 6, with a loading animation) or the
 * outgoing set (type 7, with a sending progress bar and its background). parseVoiceItem then fills
 * those views for one message on each bind. The bubble width comes from getVoiceUnitSpace, which
 * maps the clip length in seconds to a dp width that grows in steps and is capped. The playback
 * animation is shown only on the row whose message id matches the adapter's currently playing
 * voice.
 */
package com.brilerix.sdk.activity.friend;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.chatting.AnimImageView;
import com.brilerix.sdk.activity.chatting.ItemDataTag;
import com.brilerix.sdk.storage.MsgInfo;
import com.brilerix.sdk.utils.ResourceHelper;

final class VoiceItemHolder extends FriendChattingItem.BaseViewHolder {
    private static final int DISPLAY_UNITS_COUNT_1 = 7;
    private static final int DISPLAY_UNITS_COUNT_ALL = 13;
    private static final int DISPLAY_UNIT_2 = 10;
    private static final int DISPLAY_LIMIT_0 = 2;
    private static final int DISPLAY_LIMIT_1 = 10;
    private static final int DISPLAY_LIMIT_2 = 60;
    /**
     * The 80 dp floor and the 204 dp ceiling bound every width getVoiceUnitSpace returns, and
     * DISPLAY_UNITS_COUNT_1 + 2 gives its 9 dp step.
     */
    private static final int BASE_VOICE_CONTENT_LENGTH = 80;
    private static final int MAX_VOICE_CONTENT_LENGTH = 204;
    TextView voiceTV;
    ImageView voiceStateTV;
    AnimImageView animVoice;
    AnimImageView voiceLoading;
    ProgressBar voiceSending;

    TextView contentITV;

    TextView voiceSendingBg;

    FrameLayout voicePlayContent;

    public VoiceItemHolder(int type) {
        super(type);
    }

    /**
     * Only the views for the chosen direction are looked up: voiceLoading stays null in outgoing
     * holders, and voiceSending and voiceSendingBg stay null in incoming ones, so later code must
     * branch the same way.
     */
    public FriendChattingItem.BaseViewHolder createHolder(View convertView, boolean incomingMsg) {
        timeTV = (TextView) convertView.findViewById(R.id.chatting_time_tv);
        userTV = (TextView) convertView.findViewById(R.id.chatting_user_tv);
        avatarIV = (ImageView) convertView.findViewById(R.id.chatting_avatar_iv);
        voiceTV = (TextView) convertView.findViewById(R.id.chatting_voice_play_anim_tv);
        checkBox = (CheckBox) convertView.findViewById(R.id.chatting_voice_choose_cb);
        timeTV2 = (TextView) convertView.findViewById(R.id.time_tv);
        stateIV = (ImageView) convertView.findViewById(R.id.chatting_state_iv);
        contentITV = (TextView) convertView.findViewById(R.id.chatting_content_itv);
        voicePlayContent = (FrameLayout) convertView.findViewById(R.id.chatting_voice_play_content);
        animVoice = (AnimImageView) convertView.findViewById(R.id.chatting_voice_anim);
        if (incomingMsg) {
            type = 6;
            animVoice.setIncomingVoice(true);
            animVoice.setType(1);
            voiceLoading = (AnimImageView) convertView.findViewById(R.id.chatting_voice_loading);
            voiceLoading.setIncomingVoice(true);
            voiceLoading.setType(0);
        } else {
            voiceSending = (ProgressBar) convertView.findViewById(R.id.chatting_voice_sending);
            voiceSendingBg = (TextView) convertView.findViewById(R.id.chatting_voice_sending_bg);
            animVoice.setIncomingVoice(false);
            animVoice.setType(1);
            type = 7;
        }
        checkBox.setVisibility(View.GONE);

        return this;
    }

    public static void parseVoiceItem(VoiceItemHolder holder, MsgInfo msg, int position, FriendChattingActivity ui) {
        if(holder != null) {
            // Dividing by 1000 gives seconds as a float, and the int casts below truncate it, so a
            // 2.9 s clip counts as 2 and gets the minimum width.
            float duration = (float) (msg.getDuration() / 1000.0f);

            // The rows are recycled, so both branches are needed: the matching row shows and runs
            // the animation, and every other row hides and stops it so it cannot keep a stale
            // animation.
            String playingVoiceId = ui.adapter.autoPlay.getPlayingVoiceId();
            if (msg.id.equals(playingVoiceId)) {
                holder.animVoice.setVisibility(View.VISIBLE);
                holder.animVoice.startAnim();
            } else {
                holder.animVoice.setVisibility(View.GONE);
                holder.animVoice.stopAnim();
            }

            // 6: incoming voice
            if (msg.type == 6) {
                // The loading animation is stopped as well as hidden, so it does not keep running
                // while it is off screen.
                setAnimVisiable(holder, View.GONE, View.VISIBLE, true);
                holder.voiceLoading.stopAnim();
                holder.voiceLoading.setVisibility(View.GONE);
                holder.contentITV.setVisibility(View.VISIBLE);
                holder.voiceTV.setWidth(ResourceHelper.fromDPToPix(ui, VoiceItemHolder.getVoiceUnitSpace((int) duration)));
                // A clip that still needs downloading shows no length text; otherwise the whole
                // seconds are formatted into fmt_time_length.
                if (msg.needDownload) {
                    holder.contentITV.setText(null);
                } else {
                    holder.contentITV.setText(ui.getString(R.string.fmt_time_length, (int)duration));
                }
                holder.animVoice.setWidth(ResourceHelper.fromDPToPix(ui,VoiceItemHolder.getVoiceUnitSpace((int) duration)));
            }

            // 7: outgoing voice
            if (msg.type == 7) {
                setAnimVisiable(holder, View.GONE, View.VISIBLE, false);
                holder.contentITV.setVisibility(View.VISIBLE);
                holder.voiceTV.setWidth(ResourceHelper.fromDPToPix(ui, VoiceItemHolder.getVoiceUnitSpace((int) duration)));
                holder.contentITV.setText(ui.getString(R.string.fmt_time_length, (int)duration));
                holder.animVoice.setWidth(ResourceHelper.fromDPToPix(ui,VoiceItemHolder.getVoiceUnitSpace((int) duration)));
            }

            holder.contentITV.setShadowLayer(0, 0, 0, 0x00000000);
            holder.contentITV.setBackgroundColor(0);
            // The ItemDataTag carries the message and the row position, so the adapter's shared
            // clickListener, used for both tap and long press, can tell which message was hit.
            holder.voiceTV.setTag(new ItemDataTag(msg, position));
            holder.voiceTV.setOnClickListener(ui.adapter.clickListener);
            holder.voiceTV.setOnLongClickListener(ui.adapter.clickListener);
            // Backgrounds follow msg.type: type 6 gets the incoming drawable and any other type
            // the outgoing one, which touches voiceSendingBg and so needs a holder built for
            // outgoing messages.
            if (msg.type == 6) {
                holder.animVoice.setBackgroundResource(R.drawable.chat_incoming_bg_voice);
                holder.voiceTV.setBackgroundResource(R.drawable.chat_incoming_bg_voice);
            }else{
                holder.voiceSendingBg.setBackgroundResource(R.drawable.chat_outgoing_bg_voice);
                holder.animVoice.setBackgroundResource(R.drawable.chat_outgoing_bg_voice);
                holder.voiceTV.setBackgroundResource(R.drawable.chat_outgoing_bg_voice);
            }
        }
    }

    /**
     * Applies the first visibility to the progress indicator of one direction and the second to
     * the state icon, content text and play frame; incomingMsg must match how the holder was
     * created, since only that direction's indicator was looked up.
     */
    private static void setAnimVisiable(VoiceItemHolder holder, int animVisiable, int contentVisiable, boolean incomingMsg) {
        holder.stateIV.setVisibility(contentVisiable);
        holder.contentITV.setVisibility(contentVisiable);
        holder.voicePlayContent.setVisibility(contentVisiable);
        if (incomingMsg) {
            holder.voiceLoading.setVisibility(animVisiable);
        } else {
            holder.voiceSending.setVisibility(animVisiable);
            holder.voiceSendingBg.setVisibility(animVisiable);
        }
    }

    // Bubble width in dp for a voice message of the given length in seconds
    public static int getVoiceUnitSpace(int duration) {
        // Worked widths: 2 s or less gives 80. From 3 to 9 s it adds 9 dp per second past 2, so 5
        // s is 80 + 3 × 9 = 107. From 10 to 59 s it adds (duration / 10 + 7) × 9 with integer
        // division, so 10 s is 80 + 8 × 9 = 152 and 59 s is 80 + 12 × 9 = 188. At 60 s or more it
        // is capped at 204. Zero and negative input fall into the first case.
        if (duration <= DISPLAY_LIMIT_0) {
            return BASE_VOICE_CONTENT_LENGTH;
        } else if (duration < DISPLAY_LIMIT_1) {
            return BASE_VOICE_CONTENT_LENGTH + (duration - DISPLAY_LIMIT_0) * (DISPLAY_UNITS_COUNT_1 + 2);
        } else if (duration < DISPLAY_LIMIT_2) {
            return BASE_VOICE_CONTENT_LENGTH
                    + (duration / DISPLAY_UNIT_2 + DISPLAY_UNITS_COUNT_1)
                    * (DISPLAY_UNITS_COUNT_1 + 2);
        } else {
            return MAX_VOICE_CONTENT_LENGTH;
        }
    }
}
