/*
 * Feeds the friend chat ListView straight from the shared MsgDatabase. The count and the items are
 * read from the database on every call, so notifyDataSetChanged after a database change is what
 * refreshes the rows. Each row goes to a FriendChattingItem chosen by the message's type, which
 * first inflates or reuses the row view and then fills its holder.
 */
package com.brilerix.sdk.activity.friend;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilerix.sdk.basemodule.voice.ActivityAutoPlay;
import com.brilerix.sdk.storage.MsgDatabase;
import com.brilerix.sdk.storage.MsgInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 聊天列表适配器
 */
public class FriendChattingListAdapter extends SListAdapter<MsgInfo> {
	private static final String TAG = "SunTalk.ChattingListAdapter";

	protected final ActivityAutoPlay autoPlay;

	private LayoutInflater inflater;
	protected FriendChattingListClickListener clickListener;
	private List<MsgInfo> mMsgList = null;
	/**
	 * Maps a message type to its renderer: 7 to outgoing voice and 6 to incoming voice. No other
	 * type has an entry.
	 */
	private HashMap<Integer, FriendChattingItem> ITEM_MAPPING = new HashMap<Integer, FriendChattingItem>();

	public FriendChattingListAdapter(FriendChattingActivity context,
			MsgInfo item, ActivityAutoPlay autoPlay) {
		super(context, item);

		ITEM_MAPPING.put(7,
				new ChattingItemVoiceOutgoing(7));
		ITEM_MAPPING.put(6,
				new ChattingItemVoiceIncoming(6));
		this.autoPlay = autoPlay;
		// The click listener gets the same activity and auto-player that the adapter uses.
		clickListener = new FriendChattingListClickListener(context, autoPlay);
		inflater = LayoutInflater.from(context);
		mMsgList = new ArrayList<MsgInfo>();
	}

	public void setChatListData(List<MsgInfo> listMsg){
	}
	
	@Override
	public int getCount() {
		return MsgDatabase.getInstance().getMsgCount();
	}

	@Override
	public MsgInfo getItem(int position) {
		return MsgDatabase.getInstance().getMsgInfo(position);
	}

	@Override
	public long getItemId(int position) {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MsgInfo msg = getItem(position);
		View tmpView = convertView;
		// If inflating throws, the error is logged and the original convertView is kept, so the
		// row still reaches filling.
		try {
			tmpView = inflating(tmpView, position, msg, parent);
		} catch (Exception e) {
			e.printStackTrace();
			Log.v(TAG, e.toString());
		}
		FriendChattingItem.BaseViewHolder tag = (FriendChattingItem.BaseViewHolder) tmpView.getTag();

		filling(tag, msg, position);
		return tmpView;
	}

	private View inflating(View convertView, int position, MsgInfo msg,
			ViewGroup parent) throws Exception {
		FriendChattingItem item = ITEM_MAPPING.get(msg.type);
		// For a type with no renderer, convertView is returned unchanged.
		convertView = (item != null) ? item.inflating(inflater, convertView)
				: convertView;
		return convertView;
	}

	private void filling(FriendChattingItem.BaseViewHolder tag, MsgInfo msg, int position) {
		// A null message or a type with no renderer leaves the row view as it is.
		if (msg == null)
			return;
		FriendChattingItem item = ITEM_MAPPING.get(msg.type);
		if (item != null) {
			// Reset so that a recycled holder does not carry a previous row's playing id into this
			// row.
			tag.playingMsgId = 0;
			item.filling(tag, position, (FriendChattingActivity) this.context, msg);
		}

	}
}
