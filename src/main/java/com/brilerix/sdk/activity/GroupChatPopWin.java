/*
 * Quick group switcher shown as a pop-up: refresh fills the centre from the chat status, the
 * current friend or the current group, and fills the four slots from the other-groups list. A tap
 * or a knob action (inputCmd uses performClick, so both follow the same path) on a slot sends a
 * group-entry request. mRespHandler receives the reply; on success it makes that group current,
 * stops voice auto-play, tells the listener and repaints. mEntryGroup holds the pending group and
 * allows only one request at a time. The centre instead opens the matching chat screen and
 * dismisses the pop-up.
 */
package com.brilerix.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.chatting.ChattingActivity;
import com.brilerix.sdk.activity.chatting.GroupActivity;
import com.brilerix.sdk.activity.framework.SCPopupWindow;
import com.brilerix.sdk.activity.friend.FriendChattingActivity;
import com.brilerix.sdk.basedata.UserSummary;
import com.brilerix.sdk.basemodule.voice.VoicePlayerManager;
import com.brilerix.sdk.bizmodule.chatting.GroupManager;
import com.brilerix.sdk.bizmodule.friend.FriendManager;
import com.brilerix.sdk.bizmodule.friend.PrivateChatManager;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.protocol.chatting.EntryGroupChat;
import com.brilerix.sdk.protocol.chatting.GroupInfo;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.saf.EntityBase;

import java.util.List;

/**
 * Quick group switch: the current chat in the centre, up to four of the user's other groups
 * around it (slot 0 up, 1 down, 2 left, 3 right) with their unread counts. A slot switches to its
 * group, the centre opens the current chat. Knob actions: 20 up, 21 down, 18 left, 19 right,
 * 16 centre. Events go to the listener as pop-up 3.
 */
public class GroupChatPopWin extends SCPopupWindow {
	private static final String TAG = "GroupChatPopWin";
	/**
	 * Must match the number of rows in the id table in initUI and the length of every slot array.
	 */
	private static final int SLOT_COUNT = 4;

	private View mCurrentRl;
	private TextView mCurrentTv;
	private View mCurrentUnreadFl;
	private TextView mCurrentUnreadTv;
	private ImageView mChatStatusIv;
	private View[] mSlotRl = new View[SLOT_COUNT];
	private ImageButton[] mSlotIb = new ImageButton[SLOT_COUNT];
	private TextView[] mSlotTv = new TextView[SLOT_COUNT];
	private View[] mSlotUnreadFl = new View[SLOT_COUNT];
	private TextView[] mSlotUnreadTv = new TextView[SLOT_COUNT];
	/** The group each slot shows, null for an empty slot. */
	private GroupInfo[] mSlotGroup = new GroupInfo[SLOT_COUNT];
	/** The group asked for, until the server answers. */
	private GroupInfo mEntryGroup;

	/**
	 * One listener serves the centre and all four slot buttons; it tells them apart by view
	 * identity.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mCurrentRl) {
				openCurrentChat();
			} else {
				for (int i = 0; i < SLOT_COUNT; i++) {
					if (v == mSlotIb[i]) {
						entryGroup(i);
					}
				}
			}
			// Reported after every click, including a click on an empty slot or one made while a
			// request is still pending.
			if (popupListener != null) {
				popupListener.popupEventHandle(3, 0, null);
			}
		}
	};

	private IPackageRespHandler mRespHandler = new IPackageRespHandler() {
		@Override
		public void onResp(int cmd, int result, EntityBase entity) {
			// Replies to any other command are ignored, as is a reply that arrives when no request
			// is pending.
			if (cmd != 57345 || mEntryGroup == null) {
				return;
			}
			CommonResultResp resp = (CommonResultResp) entity;
			// When mResult is false, only the failure toast is shown and the current group stays
			// unchanged.
			if (resp.mResult) {
				GroupManager.getinstance().setCurrentGroup(mEntryGroup, true);
				// Voice of the previous group is not played any more
				if (VoicePlayerManager.getInstance().getAutoPlay() != null) {
					VoicePlayerManager.getInstance().getAutoPlay().stopPlay(false);
					VoicePlayerManager.getInstance().getAutoPlay().clearToPlayList();
				}
				if (popupListener != null) {
					// 5: back in group chat, no friend on the menu item
					popupListener.popupEventHandle(3, 5, null);
				}
				// Reads the group name before mEntryGroup is cleared below.
				Toast.makeText(context, "已切换到 " + mEntryGroup.GroupName, Toast.LENGTH_SHORT).show();
				// Repaints the centre with the new current group and the slots with the refreshed
				// other-groups list.
				refresh();
			} else {
				Toast.makeText(context, "切群失败!", Toast.LENGTH_SHORT).show();
			}
			// Clearing the pending group, whether the request succeeded or failed, lets the next
			// slot click send a new request.
			mEntryGroup = null;
		}

		@Override
		public void onException(int cmd, int packageId, int errorCode, String errorMsg) {
			Log.e(TAG, "entry group failed, code = " + errorCode);
			// Error code 300 gets its own message and every other code gets the timeout message;
			// in both cases the pending group is cleared so the user can try again.
			if (cmd == 57345) {
				mEntryGroup = null;
				Toast.makeText(context, errorCode == 300 ? "当前无网络连接" : "进入群超时，请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	public GroupChatPopWin(View contentView, int width, int height, int actionType, Context context) {
		super(contentView, width, height, actionType, context);
		// The constructor binds and fills the views, so the pop-up is complete before it is shown.
		initUI();
	}

	@Override
	public void initUI() {
		mCurrentRl = contentView.findViewById(R.id.current_rl);
		mCurrentTv = (TextView) contentView.findViewById(R.id.current_chat_tv);
		mCurrentUnreadFl = contentView.findViewById(R.id.current_unread_msg_fl);
		mCurrentUnreadTv = (TextView) contentView.findViewById(R.id.current_unread_msg_tv);
		mChatStatusIv = (ImageView) contentView.findViewById(R.id.chat_status_iv);
		mCurrentRl.setOnClickListener(mOnClickListener);

		// Each row is one slot, in slot order, holding its container, button, name text, unread
		// frame and unread count.
		int[][] ids = {
				{ R.id.up_rl, R.id.up_ib, R.id.up_tv, R.id.up_unread_msg_fl, R.id.up_unread_msg_tv },
				{ R.id.down_rl, R.id.down_ib, R.id.down_tv, R.id.down_unread_msg_fl, R.id.down_unread_msg_tv },
				{ R.id.left_rl, R.id.left_ib, R.id.left_tv, R.id.left_unread_msg_fl, R.id.left_unread_msg_tv },
				{ R.id.right_rl, R.id.right_ib, R.id.right_tv, R.id.right_unread_msg_fl, R.id.right_unread_msg_tv } };
		for (int i = 0; i < SLOT_COUNT; i++) {
			mSlotRl[i] = contentView.findViewById(ids[i][0]);
			mSlotIb[i] = (ImageButton) contentView.findViewById(ids[i][1]);
			mSlotTv[i] = (TextView) contentView.findViewById(ids[i][2]);
			mSlotUnreadFl[i] = contentView.findViewById(ids[i][3]);
			mSlotUnreadTv[i] = (TextView) contentView.findViewById(ids[i][4]);
			// Only the button listens for clicks, not its container.
			mSlotIb[i].setOnClickListener(mOnClickListener);
		}
		refresh();
	}

	@Override
	public void refresh() {
		GroupInfo current = GroupManager.getinstance().getCurrentGroup();
		UserSummary friend = FriendManager.getInstance().getCurrentUser();
		// A private chat with a known friend takes precedence over the group, and it shows no
		// unread count.
		if (PrivateChatManager.getChatStatus() == PrivateChatManager.PRIVATE_CHAT && friend != null) {
			mCurrentTv.setText(friend.nickName);
			BaseActivity.showCount(mCurrentUnreadFl, mCurrentUnreadTv, 0);
		} else if (current != null) {
			mCurrentTv.setText(current.GroupName);
			BaseActivity.showCount(mCurrentUnreadFl, mCurrentUnreadTv, current.unreadMsgCount);
		} else {
			mCurrentTv.setText("未加入群");
			BaseActivity.showCount(mCurrentUnreadFl, mCurrentUnreadTv, 0);
		}
		// A mute flag of 1 shows the voice-off icon; any other value shows the voice-on icon.
		mChatStatusIv.setImageResource(AccountInformation.getInstance().getGroupChatMute() == 1
				? R.drawable.voice_status_off : R.drawable.voice_status_on);

		List<GroupInfo> others = GroupManager.getinstance().getOtherList();
		for (int i = 0; i < SLOT_COUNT; i++) {
			// With fewer than four other groups the last slots are empty (for example, two groups
			// leave slots 2 and 3 null), and INVISIBLE keeps their space in the layout. Groups
			// after the fourth are not shown.
			mSlotGroup[i] = i < others.size() ? others.get(i) : null;
			if (mSlotGroup[i] == null) {
				mSlotRl[i].setVisibility(View.INVISIBLE);
			} else {
				mSlotRl[i].setVisibility(View.VISIBLE);
				mSlotTv[i].setText(mSlotGroup[i].GroupName);
				BaseActivity.showCount(mSlotUnreadFl[i], mSlotUnreadTv[i], mSlotGroup[i].unreadMsgCount);
			}
		}
	}

	@Override
	public void inputCmd(int action) {
		// performClick runs mOnClickListener even on a hidden slot, but entryGroup then finds a
		// null group and returns.
		switch (action) {
		case 20:
			mSlotIb[0].performClick();
			break;
		case 21:
			mSlotIb[1].performClick();
			break;
		case 18:
			mSlotIb[2].performClick();
			break;
		case 19:
			mSlotIb[3].performClick();
			break;
		case 16:
			mCurrentRl.performClick();
			break;
		default:
			break;
		}
	}

	/** Asks the server to move the user into the slot's group; an empty slot does nothing. */
	private void entryGroup(int slot) {
		GroupInfo group = mSlotGroup[slot];
		// Blocks a second request while one is still waiting for its reply.
		if (group == null || mEntryGroup != null) {
			return;
		}
		mEntryGroup = group;
		EntryGroupChat req = new EntryGroupChat(GroupManager.getinstance().getCurrentGroupNumber(),
				group.GroupNum, "");
		// The reply or failure arrives in mRespHandler.
		NetworkManager.getInstance().sendUdpEntity(57345, ShellPackageSender.getGlobalPackageId(), req,
				mRespHandler, true);
	}

	private void openCurrentChat() {
		Intent intent;
		// Uses the same precedence as refresh, so the centre opens the chat it displays; when
		// there is neither a friend nor a group, it opens the group list.
		if (PrivateChatManager.getChatStatus() == PrivateChatManager.PRIVATE_CHAT
				&& FriendManager.getInstance().getCurrentUser() != null) {
			intent = new Intent(context, FriendChattingActivity.class);
		} else if (GroupManager.getinstance().getCurrentGroup() != null) {
			intent = new Intent(context, ChattingActivity.class);
		} else {
			intent = new Intent(context, GroupActivity.class);
		}
		// The pop-up is dismissed before the new screen starts.
		dismiss();
		context.startActivity(intent);
	}
}
