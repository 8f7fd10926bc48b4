/*
 * Abstract base for one kind of row in the chat message list. A subclass creates its view in
 * inflating, binds a MsgInfo to a BaseViewHolder in filling, and handles taps in onItemClick.
 * viewType tells the row kinds apart. BaseViewHolder caches the child views that every row shares,
 * so binding does not repeat view lookups.
 */
package com.brilerix.sdk.activity.chatting;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.storage.MsgInfo;

public abstract class ChattingItem {
    static final String TAG = "Sunbox.ChattingItem";

    /**
     * create finds only the time, avatar and state views. The other view fields stay null unless a
     * subclass assigns them.
     */
    public static class BaseViewHolder {

        public int type;
        public long playingMsgId;

        public TextView timeTV;
        public TextView timeTV2;
        public TextView userTV;
        public ImageView avatarIV;
        public ImageView stateIV;
        public CheckBox checkBox;

        public BaseViewHolder(int type) {
            // Rows built with this constructor start with playingMsgId 0.
            this(type, 0L);
        }

        public BaseViewHolder(int type, long playingMsgId) {
            this.type = type;
            this.playingMsgId = playingMsgId;
        }

        public void create(View view) {
            timeTV = (TextView) view.findViewById(R.id.chatting_time_tv);
            avatarIV = (ImageView) view.findViewById(R.id.chatting_avatar_iv);
            stateIV = (ImageView) view.findViewById(R.id.chatting_state_iv);
        }
    }

    protected final int viewType;

    public ChattingItem(int viewType) {
        this.viewType = viewType;
    }

    /**
     * 返回该类型
     */
    public int viewType() {
        return viewType;
    }


    public abstract View inflating(LayoutInflater inflater, View view);

    public abstract void filling(BaseViewHolder holder,
            int position, ChattingActivity activity,
            MsgInfo msgInfo);

    public static void setScreenAvatar(ImageView avatarIV, String from) {
    }

    public abstract boolean onItemClick(View view, ChattingActivity activity, MsgInfo msgInfo);

}
