/*
 * Builds and binds the list row for incoming voice messages, which the adapter maps to type 6.
 * inflating reuses a recycled row only when its holder has the same viewType, and otherwise
 * inflates the incoming layout and stores a new VoiceItemHolder as its tag. filling then binds one
 * MsgInfo to that holder: the sender avatar and name, the delete checkbox, the text, picture or
 * voice panel chosen by contentType, the timestamps, and the unread marker. VoiceDownload handles
 * a finished voice download: it clears the download flag in both message stores, lowers the group
 * unread count, writes the bytes to the attachment path and plays them.
 */
package com.brilerix.sdk.activity.chatting;

import android.graphics.Bitmap;
import android.util.Log;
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

import java.text.SimpleDateFormat;

final class ChattingItemVoiceIncoming extends ChattingItem
{
    
    public ChattingItemVoiceIncoming(int t)
    {
        super(t);
    }

    public View inflating(LayoutInflater inflater, View convertView)
    {
        // The cast assumes the recycled view carries a holder; the adapter's getView clears
        // tagless convertViews before calling, so a view with no tag never reaches this check.
        if(convertView == null || ((BaseViewHolder)convertView.getTag()).type != viewType){
            convertView = inflater.inflate(R.layout.chatting_item_incoming_voice, null);
            VoiceItemHolder item = new VoiceItemHolder(viewType);
            // The holder is kept as the view's tag so a later inflating call can test its type and
            // the adapter can pass it to filling.
            convertView.setTag(item.createHolder(convertView, true));
        }
        return convertView;
    }

    /**
     * 图片显示选项
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
    .cacheInMemory(true)
    .cacheOnDisc(true)
    .bitmapConfig(Bitmap.Config.ARGB_8888).build();
    
    /**
     * 语音播放完成监听
     */
    private IPlayer.OnCompletionListener onCompletionListener = new IPlayer.OnCompletionListener() {

        // Nothing is reset when playback ends; only errors get a reaction.
        @Override
        public void onCompletion() {
            
        }
    };
    
    /**
     * 语音发生错误监听
     */
    private IPlayer.OnErrorListener onErrorListener = new IPlayer.OnErrorListener() {

        // Any playback error shows a short toast reading "playback failed" through the application
        // context.
        @Override
        public void onError() {
            Toast.makeText(MyApplication.getAppContext(), "播放失败", Toast.LENGTH_SHORT).show();
        }
    };
    
    /**
     * Receives the result of a voice download keyed by message id and turns a successful one into
     * a saved file that plays at once.
     */
    private class VoiceDownload implements HttpDownloader.DownloadListener 
    {
        public void onDownloadFinished(String msgId, int errorCode, byte[] data)
        {
            // errorCode 0 shows the download-failed toast and 1 is the success path; any other
            // code, or code 1 with null data, does nothing.
            if(errorCode == 0)
            {
                Toast.makeText(MyApplication.getAppContext(), "语音下载失败", Toast.LENGTH_SHORT).show();
            }
            else if(errorCode == 1)
            {
                if(data != null)
                {                    
                    // 置下载标志位为false
                    MsgDatabase.getInstance().updateMsgInfoNeedDownloadStaus(msgId, false);
                    // The message is read back after its flag is cleared, so curMsgInfo already
                    // reflects the update.
                    MsgInfo curMsgInfo = MsgDatabase.getInstance().getMsgInfo(msgId);

                    // The same not-needed-download flag is cleared in the SD-card store, keyed by
                    // the logged-in user's id as well as the message id.
                    SdcardDataBaseManager.getInstance().updateVoiceDownloadState(
                            AccountInformation.getInstance().getUserId(),
                            msgId,
                            false);
                    // 占时更新数字
                    BaseActivity.unreadGroupMsg--;
                    // The count is lowered first and then pushed to setGroupMsgCount, so each
                    // successful download takes one off the shown number, even when the message
                    // can't be found below.
                    BaseActivity.setGroupMsgCount(BaseActivity.unreadGroupMsg);

                    if (curMsgInfo != null) {
                        // The whole buffer, from offset 0 for data.length bytes, is written to the
                        // path held in Attachment; playback follows only when the write returns 0.
                        int result = FileOperationUtil.writeFile(
                                curMsgInfo.Attachment, data, 0, data.length);
                        if (result == 0 /* SUCCESS */) {
                            // A new player is made for each download, so stop acts on this fresh
                            // instance before start.
                            MediaPlayer mp = new MediaPlayer();
                            mp.stop();
                            // The listeners are attached only when start reports success; a failed
                            // start gets no error toast from onErrorListener.
                            if (mp.start(curMsgInfo.Attachment, true)) {
                                // 开始播放，设置完成和错误监听
                                mp.setOnCompletionListener(onCompletionListener);
                                mp.setOnErrorListener(onErrorListener);
                            }
                        }                        
                    }            
                }
            }
        }
    }
    
    /**
     * Holds a user id; its callback ignores the object it receives.
     */
    private class SimpleInfoCallBack implements GroupCallBack
    {
        public long    userId;
        
        public void onCallBack(Object obj)
        {
            
        }
    }
    
    public void filling(BaseViewHolder tag, int position, ChattingActivity ui, MsgInfo msg)
    {
        final VoiceItemHolder holder = (VoiceItemHolder)tag;
        // A final copy of the message lets the anonymous click listeners below refer to it after
        // filling returns.
        final MsgInfo msg4Holder = msg;
        
        holder.userTV.setVisibility(View.VISIBLE);
        holder.avatarIV.setVisibility(View.VISIBLE);

        // Both views are tagged with the message id, which lets code holding only the view tell
        // which message it belongs to.
        holder.avatarIV.setTag(msg.id);
        holder.stateIV.setTag(msg.id);
        
        if (!StringUtil.isNullOrEmpty(msg.mImgUrl)) {
            // 使用ImageLoader对图片进行加装！
            ImageLoader.getInstance().displayImage(msg.mImgUrl, holder.avatarIV);
        }
        else
        {
            holder.avatarIV.setImageResource(R.drawable.default_friend_head_img);
        }
        
        // Tapping the avatar sends a GetUserInfoReq for the sender over UDP under command 60161
        // with a fresh global package id; the reply goes to a RespHandler built with the same user
        // id.
        holder.avatarIV.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                GetUserInfoReq getUserInfoReq = new GetUserInfoReq(msg4Holder.mUserId, "");
                NetworkManager.getInstance().sendUdpEntity(
                        60161, 
                        ShellPackageSender.getGlobalPackageId(), getUserInfoReq, 
                        new RespHandler(msg4Holder.mUserId), true);
            }
        });

        // Delete mode is a static flag shared by all rows; in it the checkbox mirrors
        // msg.isDelete, and each tap writes the checked state back to the message.
        if (ChattingListClickListener.isDelete == true) {
            if (msg.isDelete) {
                holder.checkBox.setChecked(true);
            }
            else {
                holder.checkBox.setChecked(false);
            }
            
            holder.checkBox.setVisibility(View.VISIBLE);
            // The listener is set again on every bind because the holder is recycled and must
            // write to the message shown now.
            holder.checkBox.setOnClickListener	(new View.OnClickListener() {            
                @Override
                public void onClick(View v) {
                    if (holder.checkBox.isChecked()) {
                        msg4Holder.isDelete = true;
                    }
                    else
                    {
                        msg4Holder.isDelete = false;
                    }
                    
                }
            });
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        
        // contentType picks the panel: 1 shows Attachment as text, 2 the picture panel and 3 the
        // voice panel. Any other value leaves the panels as the row's previous binding set them.
        if (msg.contentType == 1) {
            holder.stateIV.setVisibility(View.GONE);
            holder.picRl.setVisibility(View.GONE);
            holder.voiceRl.setVisibility(View.GONE);
            holder.textRl.setVisibility(View.VISIBLE);
            holder.contentITV.setVisibility(View.GONE);
            
            holder.contentText.setText(msg.Attachment);
            // Showing a text message sets its status to 4 at once; a picture message does so only
            // once its bitmap is present.
            msg.setStatus(4);
            holder.textRl.setTag(new ItemDataTag(msg, position));
            holder.textRl.setOnClickListener(ui.adapter.clickListener);
            holder.textRl.setOnLongClickListener(ui.adapter.clickListener);
        } else if (msg.contentType == 2) {
            holder.stateIV.setVisibility(View.VISIBLE);
            holder.picRl.setVisibility(View.VISIBLE);
            holder.voiceRl.setVisibility(View.GONE);
            holder.textRl.setVisibility(View.GONE);
            holder.contentITV.setVisibility(View.GONE);
            
            holder.picRl.setTag(new ItemDataTag(msg, position));
            holder.picRl.setOnClickListener(ui.adapter.clickListener);
            holder.picRl.setOnLongClickListener(ui.adapter.clickListener);

            if (msg.image != null) {
                msg.setStatus(4);
                holder.contentImage.setImageBitmap(msg.image);
            } else {
                // Until msg.image is loaded a placeholder is shown, and the status is left
                // unchanged.
                holder.contentImage.setImageResource(R.drawable.pic_downloading);
            }
        } else if (msg.contentType == 3) {
            holder.stateIV.setVisibility(View.VISIBLE);
            holder.picRl.setVisibility(View.GONE);
            holder.voiceRl.setVisibility(View.VISIBLE);
            holder.textRl.setVisibility(View.GONE);
            holder.animVoice.setIncomingVoice(true);
            holder.voiceRl.setTag(new ItemDataTag(msg, position));
            holder.voiceRl.setOnClickListener(ui.adapter.clickListener);
            holder.voiceRl.setOnLongClickListener(ui.adapter.clickListener);
            // parseVoiceItem fills the rest of the voice panel from the message after the panel is
            // shown and its click handlers are set.
            VoiceItemHolder.parseVoiceItem(holder, msg, position, ui);
        }
         
        if (StringUtil.isNullOrEmpty(msg.senderName))
        {
            holder.userTV.setText("");
        }
        else
        {
            holder.userTV.setText(msg.senderName);            
        }

        // Only a message with timeTag 1 gets the minute-precision time header; every row still
        // gets the seconds-precision time in timeTV2 below.
        if (msg.timeTag == 1) {
            holder.timeTV.setVisibility(View.VISIBLE);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            holder.timeTV.setText(sdf.format(msg.sentTime));
        } else {
            holder.timeTV.setVisibility(View.GONE);
        }

        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        holder.timeTV2.setText(sdf2.format(msg.sentTime));
        
        // 显示是否已读
        if (msg.isRead()) {
            // This runs after the content branches, so read state has the final say on stateIV: a
            // read message hides it even where the picture or voice branch made it visible.
            holder.stateIV.setImageBitmap(null);
            holder.stateIV.setVisibility(View.GONE);
        }
        else {
            holder.stateIV.setVisibility(View.VISIBLE);
            holder.stateIV.setImageResource(R.drawable.icon_unread);
        }
    }
    
    /**
     * Logs the click and returns false, so the click is not treated as handled here.
     */
    public boolean onItemClick(View v, ChattingActivity ui, MsgInfo msg)
    {
        Log.v("Sunbox.ChattingItem", "onItemClick");
        return false;
    }
}
