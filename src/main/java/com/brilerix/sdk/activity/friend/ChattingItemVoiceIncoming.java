/*
 * Builds and fills chat list rows for voice messages received from a friend. inflating reuses a
 * recycled row only when its holder was made for the same viewType, otherwise it inflates the
 * incoming voice layout and tags it with a VoiceItemHolder; filling then casts that tag back and
 * binds one MsgInfo onto it. The binding covers avatar, sender name, timestamps, the delete
 * checkbox, voice playback setup through parseVoiceItem, and the download or unread state icon. A
 * nested download listener records a finished download in both MsgDatabase and
 * SdcardDataBaseManager, lowers the shared unread group counter, writes the bytes to the message's
 * attachment path and plays them.
 */
package com.brilerix.sdk.activity.friend;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.application.MyApplication;
import com.brilerix.sdk.basemodule.voice.IPlayer;
import com.brilerix.sdk.basemodule.voice.MediaPlayer;
import com.brilerix.sdk.bizmodule.chatting.GroupCallBack;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.protocol.account.GetUserInfoReq;
import com.brilerix.sdk.storage.MsgDatabase;
import com.brilerix.sdk.storage.MsgInfo;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.FileOperationUtil;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.utils.network.HttpDownloader;

/**
 * 接收的声音item
 *
 */
final class ChattingItemVoiceIncoming extends FriendChattingItem{
	private DisplayImageOptions options;
	public ChattingItemVoiceIncoming(int type) {
		super(type);
		options = new DisplayImageOptions.Builder().
			cacheInMemory(true).
			cacheOnDisc(true).
			bitmapConfig(Bitmap.Config.ARGB_8888).
			build();
	}
	@Override
	public View inflating(LayoutInflater inflater, View convertView) {
		// A recycled row built for another item type has different child views, so a fresh layout
		// is inflated; the true flag marks the holder as incoming, where the outgoing item passes
		// false.
		if(convertView == null || ((BaseViewHolder)convertView.getTag()).type != viewType) {
			convertView = inflater.inflate(R.layout.chatting_item_incoming_voice, null);
			convertView.setTag(new VoiceItemHolder(viewType).createHolder(convertView,true));
		}

		return convertView;
	}

	@Override
	public void filling(BaseViewHolder bvh, final int position, final FriendChattingActivity ui, final MsgInfo msg) {
		final VoiceItemHolder holder = (VoiceItemHolder)bvh;
		holder.userTV.setVisibility(View.VISIBLE);
		holder.avatarIV.setVisibility(View.VISIBLE);
		
		//指定id
		holder.avatarIV.setTag(msg.id);
		//指定id
		holder.stateIV.setTag(msg.id);
		
		// Without an avatar URL the default head drawable is set explicitly, so a recycled row
		// never keeps the previous sender's picture.
		if(!StringUtil.isNullOrEmpty(msg.mImgUrl)){
			ImageLoader.getInstance().displayImage(msg.mImgUrl, holder.avatarIV);
		}else{
			holder.avatarIV.setImageResource(R.drawable.default_friend_head_img);
		}
		
		//点击头像显示详情
		holder.avatarIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//请求用户信息
				GetUserInfoReq userReq = new GetUserInfoReq(msg.mUserId, "");

				// Tapping the avatar sends a user-info request for the sender over UDP with a new
				// global package id, and the reply goes to a RespHandler built with the same user
				// id.
				NetworkManager.getInstance().sendUdpEntity(60161, ShellPackageSender.getGlobalPackageId(), 
					userReq, 
					new RespHandler(msg.mUserId), true);
				
			}
		});
		// The delete-mode flag is static and shared by all rows. The checked state is reloaded
		// from msg.isDelete on every bind because recycled views keep old state, and the click
		// listener writes the choice back to the message.
		if(FriendChattingListClickListener.isDelete){
			if(msg.isDelete){
				holder.checkBox.setChecked(true);
			}else{
				holder.checkBox.setChecked(false);
			}
			holder.checkBox.setVisibility(View.VISIBLE);	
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
		// A null or empty sender name clears the text instead of leaving a recycled row's name.
		if(StringUtil.isNullOrEmpty(msg.senderName)){
			holder.userTV.setText("");
		}else{
			holder.userTV.setText(msg.senderName);
		}
		
		// Only messages with timeTag 1 show the minute-resolution header, while timeTV2 always
		// gets the full seconds timestamp.
		if(msg.timeTag == 1) {
			holder.timeTV.setVisibility(View.VISIBLE);
			java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
			holder.timeTV.setText(formatter.format(msg.sentTime));
		} else {
			holder.timeTV.setVisibility(View.GONE);
		}
		java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		holder.timeTV2.setText(formatter.format(msg.sentTime));
		
		holder.animVoice.setIncomingVoice(true);
		holder.parseVoiceItem(holder, msg,position,ui);
		// An undownloaded voice keeps the state icon visible and sends taps to the adapter's
		// download handler with this position and message. Otherwise the icon's bitmap and
		// listener are cleared, and it stays visible only while the message is unread.
		if(msg.needDownload){
			holder.stateIV.setVisibility(View.VISIBLE);
			holder.stateIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ui.adapter.clickListener.dealDownloadVoiveEvent(position, msg);
				}
			});
		}else{
			holder.stateIV.setImageBitmap(null);
			holder.stateIV.setOnClickListener(null);
			if(msg.isRead()){
				holder.stateIV.setVisibility(View.GONE);
			}else{
				holder.stateIV.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public boolean onItemClick(View view, FriendChattingActivity ui, MsgInfo msg) {
		return false;
	}

	//声音下载完成回调
	private class VoiceDownload  implements HttpDownloader.DownloadListener{

		@Override
		public void onDownloadFinished(String id, int state, final byte[] buffer) {
			// State 0 shows a failure toast, state 1 with a non-null buffer is handled as success,
			// and any other combination does nothing.
			if(state == 0) { //失败
				Toast.makeText(MyApplication.getAppContext(), "语音下载失败", Toast.LENGTH_SHORT).show();
			} else if(state == 1 && null != buffer) { //成功 下载成功
				//更改这个msg的声音下载状态
				MsgDatabase.getInstance().updateMsgInfoNeedDownloadStaus(id, false);
				
				MsgInfo msg = MsgDatabase.getInstance().getMsgInfo(id);
				
				//更新SdcardDataBaseManager中的声音下载状态
				SdcardDataBaseManager.getInstance().updateVoiceDownloadState(AccountInformation.getInstance().getUserId(), id, false);
				
				// The static unread counter drops by one before the file write is checked, for
				// example 3 becomes 2 and the badge is updated to 2.
				BaseActivity.unreadGroupMsg--;
				BaseActivity.setGroupMsgCount(BaseActivity.unreadGroupMsg);
				
				// Playback happens only when the message is found and writeFile returns 0.
				if(msg != null && 0 == FileOperationUtil.writeFile(msg.Attachment, buffer, 0, buffer.length)){

					MediaPlayer player = new MediaPlayer();
					player.stop();
					// The completion and error listeners are attached only when start reports
					// true.
					if(player.start(msg.Attachment,true)){
						player.setOnCompletionListener(onCompletionListener);
						player.setOnErrorListener(onErrorListener);
					}
					
				}
			
			}
		}
		
	}
	private IPlayer.OnCompletionListener onCompletionListener = new IPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion() {
			
		}
	};
	private IPlayer.OnErrorListener onErrorListener = new IPlayer.OnErrorListener() {
		
		@Override
		public void onError() {
			Toast.makeText(MyApplication.getAppContext(), "播放失败", Toast.LENGTH_SHORT).show();
		}
	};
	private class SimpleInfoCallBack implements GroupCallBack{
		public long userId;
		
		@Override
		public void onCallBack(Object rspHandler){
		}
	}
}
