/*
 * Builds and fills chat list rows for voice messages sent by the logged-in user. inflating mirrors
 * the incoming item: it reuses a row only when its holder type matches viewType, otherwise it
 * inflates the outgoing voice layout with a holder flagged as not incoming. filling binds the
 * account's own avatar, the time header, the delete checkbox and voice playback through
 * parseVoiceItem. It also sets a status icon whose clicks go to the adapter's shared click
 * listener together with an ItemDataTag.
 */
package com.brilerix.sdk.activity.friend;

import android.view.LayoutInflater;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.chatting.ItemDataTag;
import com.brilerix.sdk.storage.MsgInfo;
import com.brilerix.sdk.utils.StringUtil;

/***
 * 好友声音item(发送中、发送成功、发送失败的样式)
 *
 */
final class ChattingItemVoiceOutgoing extends FriendChattingItem {
	/* 日志标记 */
	private static final String TAG = "ChattingItemVoiceOutgoing";

	public ChattingItemVoiceOutgoing(int type) {
		super(type);
	}

	@Override
	public View inflating(LayoutInflater inflater, View convertView) {
		if(convertView == null || ((BaseViewHolder)convertView.getTag()).type != viewType) {
			convertView = inflater.inflate(R.layout.chatting_item_outgoing_voice, null);
			convertView.setTag(new VoiceItemHolder(viewType).createHolder(convertView,false));
		}

		return convertView;
	}

	@Override
	public void filling(BaseViewHolder bvh, final int position, FriendChattingActivity ui, final MsgInfo msg) {
		final VoiceItemHolder holder = (VoiceItemHolder)bvh;

		holder.avatarIV.setVisibility(View.VISIBLE);
		// The avatar comes from the logged-in account's detail info rather than from the message,
		// and it is only set when that URL is non-empty.
		if(!StringUtil.isNullOrEmpty(AccountInformation.getInstance().detailInfo.mHeadImageUrl)){
			ImageLoader.getInstance().displayImage(AccountInformation.getInstance().detailInfo.mHeadImageUrl, holder.avatarIV);
		}
		
		
		if(msg.timeTag == 1) {
			holder.timeTV.setVisibility(View.VISIBLE);
			java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
			holder.timeTV.setText(formatter.format(msg.sentTime));
		} else {
			holder.timeTV.setVisibility(View.GONE);
		}

		//---根据这条信息isDelete 属性显示checkbox------
		if(FriendChattingListClickListener.isDelete){
			// The checked state is reloaded from msg.isDelete on each bind because recycled views
			// keep old state, and clicks write the choice back to the message.
			holder.checkBox.setVisibility(View.VISIBLE);
			if(msg.isDelete){
				holder.checkBox.setChecked(true);
			}else{
				holder.checkBox.setChecked(false);
			}
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(holder.checkBox.isChecked()){
						msg.isDelete = true;
					}else{
						msg.isDelete = false;
					}
				}
			});
		}else{
			holder.checkBox.setVisibility(View.GONE);
		}
		holder.animVoice.setIncomingVoice(false);
		holder.parseVoiceItem(holder, msg,position,ui);

		// In this layout userTV carries the seconds-resolution send time, not a name.
		java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		holder.userTV.setText(formatter.format(msg.sentTime));
		holder.userTV.setVisibility(View.VISIBLE);
		
		//指定tag,供点击状态图标时使用
		holder.stateIV.setTag(new ItemDataTag(msg, position, 2));
		// The shared adapter listener handles the click and receives the view carrying this tag
		// with the message and its position.
		holder.stateIV.setOnClickListener(ui.adapter.clickListener);
		
		// Status 5 shows the failed icon, status 2 shows the sent icon, and status 1 shows the
		// sending indicator with the icon hidden. Any other status hides both, and each branch
		// sets both views because rows are recycled.
		if(msg.getStatus() == 5){
			holder.stateIV.setImageResource(R.drawable.msg_state_failed_btn);
			holder.stateIV.setVisibility(View.VISIBLE);
			holder.voiceSending.setVisibility(View.GONE);
		}else if(msg.getStatus() == 2){
			holder.stateIV.setImageResource(R.drawable.msg_state_sent);
			holder.stateIV.setVisibility(View.VISIBLE);
			holder.voiceSending.setVisibility(View.GONE);
		}else if(msg.getStatus()==1){
			holder.voiceSending.setVisibility(View.VISIBLE);
			holder.stateIV.setVisibility(View.GONE);
		} else{
			holder.stateIV.setVisibility(View.GONE);
			holder.voiceSending.setVisibility(View.GONE);
		}
		
		
	}

	@Override
	public boolean onItemClick(View view, FriendChattingActivity ui, MsgInfo msg) {
		return false;
	}

}
