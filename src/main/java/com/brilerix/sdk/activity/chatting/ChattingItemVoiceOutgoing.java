/*
 * Builds and binds the list row for outgoing voice messages, which the adapter maps to type 7.
 * inflating reuses a recycled row only if its holder's type matches, otherwise inflating the
 * outgoing layout with a new VoiceItemHolder. filling binds one MsgInfo: the logged-in account's
 * avatar, the delete checkbox, the panel chosen by contentType, a full timestamp, and a state icon
 * driven by the message's send status.
 */
package com.brilerix.sdk.activity.chatting;

import android.view.LayoutInflater;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.storage.MsgInfo;
import com.brilerix.sdk.utils.StringUtil;

import java.text.SimpleDateFormat;

final class ChattingItemVoiceOutgoing extends ChattingItem
{
    private static final String TAG = "ChattingItemVoiceOutgoing";
    
    public ChattingItemVoiceOutgoing(int t)
    {
        super(t);
    }

    public View inflating(LayoutInflater inflater, View convertView)
    {
        // The adapter clears tagless convertViews first, so the cast here always finds a holder.
        if(convertView == null || ((BaseViewHolder)convertView.getTag()).type != viewType)
        {
            convertView = inflater.inflate(R.layout.chatting_item_outgoing_voice, null);
            VoiceItemHolder item = new VoiceItemHolder(viewType);
            convertView.setTag(item.createHolder(convertView, false));
        }
        return convertView;
    }
    
    public void filling(BaseViewHolder tag, int position, ChattingActivity ui, MsgInfo msg)
    {
        final VoiceItemHolder holder = (VoiceItemHolder)tag;
        holder.avatarIV.setVisibility(View.VISIBLE); 

        // Outgoing rows show the logged-in account's head image rather than a URL from the
        // message, with a default drawable when that URL is null or empty.
        if (!StringUtil.isNullOrEmpty(AccountInformation.getInstance().detailInfo.mHeadImageUrl)) {
        // 使用ImageLoader对图片进行加装！
            ImageLoader.getInstance().displayImage(
                    AccountInformation.getInstance().detailInfo.mHeadImageUrl,                
                    holder.avatarIV);
        } else {   
            holder.avatarIV.setImageResource(R.drawable.default_friend_head_img);
        }
        
        if (msg.timeTag == 1) {
            holder.timeTV.setVisibility(View.VISIBLE);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            holder.timeTV.setText(sdf.format(msg.sentTime));
        } else {
            holder.timeTV.setVisibility(View.GONE);
        }

        // In the shared delete mode the checkbox shows msg.isDelete, and tapping it writes the new
        // checked state back to the same message.
        if (ChattingListClickListener.isDelete == true) {
            
            holder.checkBox.setVisibility(View.VISIBLE);
            if (msg.isDelete) {
                holder.checkBox.setChecked(true);
            }
            else {
                holder.checkBox.setChecked(false); 
            }
            
            holder.checkBox.setOnClickListener(new View.OnClickListener() {            
                @Override
                public void onClick(View v) {
                    if (holder.checkBox.isChecked()) {
                        msg.isDelete = true;
                    }
                    else
                    { 
                        msg.isDelete = false;
                    }
                    
                }
            });
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        
        // contentType 1 shows Attachment as text, 2 the picture panel with a placeholder until
        // msg.image exists, and 3 the voice panel; unlike incoming rows, none of these changes the
        // message status.
        if (msg.contentType == 1) {
            holder.picRl.setVisibility(View.GONE);
            holder.voiceRl.setVisibility(View.GONE);
            holder.textRl.setVisibility(View.VISIBLE);
            holder.contentITV.setVisibility(View.GONE);
            
            holder.contentText.setText(msg.Attachment);
            holder.textRl.setTag(new ItemDataTag(msg, position));
            holder.textRl.setOnClickListener(ui.adapter.clickListener);
            holder.textRl.setOnLongClickListener(ui.adapter.clickListener);
        } else if (msg.contentType == 2) {
            holder.picRl.setVisibility(View.VISIBLE);
            holder.voiceRl.setVisibility(View.GONE);
            holder.textRl.setVisibility(View.GONE);
            holder.contentITV.setVisibility(View.GONE);

            if (msg.image != null) {
                holder.contentImage.setImageBitmap(msg.image);
            } else {
                holder.contentImage.setImageResource(R.drawable.pic_downloading);
            }
            holder.picRl.setTag(new ItemDataTag(msg, position));
            holder.picRl.setOnClickListener(ui.adapter.clickListener);
            holder.picRl.setOnLongClickListener(ui.adapter.clickListener);
        } else if (msg.contentType == 3) {
            holder.picRl.setVisibility(View.GONE);
            holder.voiceRl.setVisibility(View.VISIBLE);
            holder.textRl.setVisibility(View.GONE);
            holder.voiceRl.setTag(new ItemDataTag(msg, position));
            holder.voiceRl.setOnClickListener(ui.adapter.clickListener);
            holder.voiceRl.setOnLongClickListener(ui.adapter.clickListener);
            holder.animVoice.setIncomingVoice(false);
            // The voice panel is marked as outgoing before parseVoiceItem fills it.
            VoiceItemHolder.parseVoiceItem(holder, msg, position, ui);
        }

        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // On outgoing rows userTV holds the seconds-precision send time instead of a sender name.
        holder.userTV.setText(sdf2.format(msg.sentTime));
        holder.userTV.setVisibility(View.VISIBLE);

        // The state icon gets its own tag carrying an extra value 2 and the shared click listener,
        // so taps on it reach the adapter's handler along with the content taps.
        holder.stateIV.setTag(new ItemDataTag(msg,position, 2));
        holder.stateIV.setOnClickListener(ui.adapter.clickListener);
        
        // Status picks the indicator: 5 shows the failed icon, 2 the sent icon, and 1 the sending
        // indicator in place of the icon; any other status hides both.
        if (msg.getStatus() == 5) {
            holder.stateIV.setImageResource(R.drawable.msg_state_failed_btn);
            holder.stateIV.setVisibility(View.VISIBLE);
            holder.voiceSending.setVisibility(View.GONE);
        } else if (msg.getStatus() == 2) {
            holder.stateIV.setImageResource(R.drawable.msg_state_sent);
            holder.stateIV.setVisibility(View.VISIBLE);
            holder.voiceSending.setVisibility(View.GONE);
        } else if (msg.getStatus() == 1) {
            holder.voiceSending.setVisibility(View.VISIBLE);
            holder.stateIV.setVisibility(View.GONE);
        } else {
            holder.stateIV.setVisibility(View.GONE);
            holder.voiceSending.setVisibility(View.GONE);
        } 
    }
    
    /**
     * Returns false, leaving the click unhandled here.
     */
    public boolean onItemClick(View v, ChattingActivity ui, MsgInfo msg)
    {
        return false;
    }

}
