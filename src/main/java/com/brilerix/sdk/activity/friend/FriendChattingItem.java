/*
 * Base type for the renderers of one row kind in the friend chat list. Each subclass builds or
 * reuses a row view, fills it from a MsgInfo at a given position, and handles clicks on it. The
 * adapter chooses a renderer by message type and passes in the row's BaseViewHolder, which it
 * takes from the view tag.
 */
package com.brilerix.sdk.activity.friend;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.storage.MsgInfo;

public abstract class FriendChattingItem {
    static final String TAG = "Sunbox.ChattingItem";

    public static void setScreenAvatar(ImageView avatar, String user) {

    }

    /**
     * Holds the cached child views of one row plus its type. The adapter resets playingMsgId to 0
     * before each fill.
     */
    public static class BaseViewHolder {
        public int type;

        public ImageView avatarIV;

        public TextView timeTV;

        public TextView timeTV2;

        public TextView userTV;

        public CheckBox checkBox;

        public ImageView stateIV;

        public long playingMsgId;

        /**
         * Sets playingMsgId to 0.
         */
        public BaseViewHolder(int type) {
            this(type, 0);
        }

        public BaseViewHolder(int type, long playingMsgId) {
            this.type = type;
            this.playingMsgId = playingMsgId;
        }

        /**
         * Looks up only the time, avatar and state views in the row; the other view fields are not
         * set here.
         */
        public void create(View view) {
            timeTV = (TextView) view.findViewById(R.id.chatting_time_tv);
            avatarIV = (ImageView) view.findViewById(R.id.chatting_avatar_iv);
            stateIV = (ImageView) view.findViewById(R.id.chatting_state_iv);
        }
    }

    /**
     * The returned view's tag must be a BaseViewHolder, because the adapter casts the tag right
     * after this call.
     */
    public abstract View inflating(LayoutInflater inflater, View convertView);

    public abstract void filling(BaseViewHolder tag, int position,
            FriendChattingActivity activity, MsgInfo msgInfo);

    public abstract boolean onItemClick(View view, FriendChattingActivity activity, MsgInfo msgInfo);

    /**
     * Fixed at construction. The adapter registers each renderer under the same number it passes
     * here.
     */
    protected final int viewType;

    public int viewType() {
        return viewType;
    }

    public FriendChattingItem(int viewType) {
        this.viewType = viewType;
    }
}
