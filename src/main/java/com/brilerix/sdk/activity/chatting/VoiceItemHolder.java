/*
 * View holder for one voice message row in the chat list. createHolder binds the row's views and
 * marks the holder as incoming (type 6) or outgoing (type 7). The static parseVoiceItem then fills
 * a holder from a MsgInfo for each bind: it shows or hides the playing animation, sets the
 * duration text and sizes the bubble through getVoiceUnitSpace. It also picks the incoming or
 * outgoing background.
 */
package com.brilerix.sdk.activity.chatting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.storage.MsgInfo;
import com.brilerix.sdk.utils.ResourceHelper;

final class VoiceItemHolder extends ChattingItem.BaseViewHolder {

	AnimImageView animVoice;
	TextView voiceTV;
	ProgressBar voiceSending;
	TextView commentTV;
	ImageView voiceStateTV;
	TextView contentITV;
	FrameLayout voicePlayContent;
	
	/**
	 * Bubble widths in dp: 80 for short clips and a fixed 204 for clips of 60 seconds or more.
	 */
	private static final int BASE_VOICE_CONTENT_LENGTH = (int)(40*2);
	private static final int MAX_VOICE_CONTENT_LENGTH = (int)(102*2);
	
	/**
	 * Thresholds in whole seconds that choose which width rule getVoiceUnitSpace applies.
	 */
	private static final int DISPLAY_LIMIT_0 = 2;
	private static final int DISPLAY_LIMIT_1 = 10;
	private static final int DISPLAY_LIMIT_2 = 60;
	
	private static final int DISPLAY_UNITS_COUNT_1 = 7;
	private static final int DISPLAY_UNITS_COUNT_ALL = 13;

	private static final int DISPLAY_UNIT_2 = 10;
	
	public ImageView contentImage;
	public RelativeLayout textRl;
	public RelativeLayout picRl;
	public RelativeLayout voiceRl;
	public TextView contentText;
	
	public VoiceItemHolder(int resId) {
		super(resId);
	}
	
	public ChattingItem.BaseViewHolder createHolder(View view, boolean isComing) {
		timeTV =    (TextView) view.findViewById(R.id.chatting_time_tv);
		userTV =    (TextView) view.findViewById(R.id.chatting_user_tv);
		avatarIV =  (ImageView) view.findViewById(R.id.chatting_avatar_iv);
		
		voiceTV =    (TextView) (view.findViewById(R.id.chatting_voice_play_anim_tv));
		checkBox = (CheckBox) view.findViewById(R.id.chatting_voice_choose_cb);
        timeTV2 = (TextView) view.findViewById(R.id.time_tv);

        textRl = (RelativeLayout) view.findViewById(R.id.text_rl);
        picRl = (RelativeLayout) view.findViewById(R.id.pic_rl);
        voiceRl = (RelativeLayout) view.findViewById(R.id.voice_rl);
        
        contentText = (TextView) view.findViewById(R.id.chatting_text_tv);
        contentImage = (ImageView)view.findViewById(R.id.chatting_pic_iv);
        
        stateIV =   (ImageView) view.findViewById(R.id.chatting_state_iv);
        contentITV =    (TextView) view.findViewById(R.id.chatting_content_itv);
        voicePlayContent = (FrameLayout) view.findViewById(R.id.chatting_voice_play_content);
		animVoice = (AnimImageView) view.findViewById(R.id.chatting_voice_anim);

		// The type values match the info.type checks in parseVoiceItem: 6 for incoming rows, 7 for
		// outgoing rows.
		if (isComing) {
			type = 6;
			animVoice.setIncomingVoice(true);
			animVoice.setType(1);
        }else{
        	// The sending progress bar is looked up only for outgoing rows, so it stays null on
        	// incoming holders. setAnimVisiable guards against this with its isComing flag.
        	voiceSending = (ProgressBar) view.findViewById(R.id.chatting_voice_sending);
        	
			animVoice.setIncomingVoice(false);
			animVoice.setType(1);
			type = 7;
        }
		
		checkBox.setVisibility(View.GONE);
		return this;
	}
	
	public static void parseVoiceItem(VoiceItemHolder holder, MsgInfo info, final int position, ChattingActivity mContext ){

        String str = null;
        
		if (holder != null) {
			// The duration is divided by 1000 and truncated, so 2900 gives 2.9 and then 2. The
			// label and the width both use whole seconds.
			float mVoiceLength = info.getDuration()/1000f;
			final int intlength = (int)mVoiceLength;

			// Both branches set the animation state explicitly, so only the message whose id
			// matches the playing voice animates, whatever the view showed before.
			if (info.id == mContext.adapter.autoPlay.getPlayingVoiceId()) {
				 holder.animVoice.setVisibility(View.VISIBLE);
				 holder.animVoice.startAnim();
			}else{
				 holder.animVoice.setVisibility(View.GONE);
				 holder.animVoice.stopAnim();
			}
			
			// 6: incoming voice
			if(info.type == 6) {
				setAnimVisiable(holder, View.GONE, View.VISIBLE, true);
				holder.contentITV.setVisibility(View.VISIBLE);
				holder.voiceTV.setWidth(ResourceHelper.fromDPToPix(mContext,(getVoiceUnitSpace(intlength))) );
				
				// An incoming clip that still needs downloading shows an empty label instead of a
				// length.
				if (info.needDownload) {
					holder.contentITV.setText(null);
				} else {
					str = mContext.getString(R.string.fmt_time_length, intlength);
					holder.contentITV.setText(str);
				}
				
				holder.animVoice.setWidth(ResourceHelper.fromDPToPix(mContext,(getVoiceUnitSpace(intlength))) );
			}

			// 7: outgoing voice
			if(info.type == 7) {
				setAnimVisiable(holder, View.GONE, View.VISIBLE, false);
				holder.contentITV.setVisibility(View.VISIBLE);
				
				holder.voiceTV.setWidth(ResourceHelper.fromDPToPix(mContext,getVoiceUnitSpace(intlength)));
				str = mContext.getString(R.string.fmt_time_length, intlength);
				holder.contentITV.setText(str);
				
				holder.animVoice.setWidth(ResourceHelper.fromDPToPix(mContext,(getVoiceUnitSpace(intlength))) );
			}
			holder.contentITV.setShadowLayer(0, 0, 0, 0);
			holder.contentITV.setBackgroundColor(0);


			// Any type other than 6, including 7, gets the outgoing backgrounds.
			if (info.type == 6) {
				holder.animVoice.setBackgroundResource(R.drawable.chat_incoming_bg_voice);
				holder.voiceTV.setBackgroundResource(R.drawable.chat_incoming_bg_voice);
			}else {
				holder.animVoice.setBackgroundResource(R.drawable.chat_outgoing_bg_voice);
				holder.voiceTV.setBackgroundResource(R.drawable.chat_outgoing_bg_voice);
			}
		}
	}
	
	private static void setAnimVisiable(VoiceItemHolder holder, int animVisiable, int contentVisiable, boolean isComing) {
		holder.stateIV.setVisibility(contentVisiable);
		holder.contentITV.setVisibility(contentVisiable);
		holder.voicePlayContent.setVisibility(contentVisiable);
		// Only outgoing holders have voiceSending bound, so incoming calls (isComing true) skip
		// it.
		if(!isComing) {
			holder.voiceSending.setVisibility(animVisiable);
		}
	}

	// bubble width in dp, growing with the voice length up to a maximum
	public static  int getVoiceUnitSpace(int length) {
		
		// Worked widths: 0 to 2 s gives 80. At 5 s it is 80 + 3*9 = 107, and at 9 s it is 143. At
		// 10 s it is 80 + (1+7)*9 = 152, and at 59 s it is 80 + (5+7)*9 = 188. At 60 s or more it
		// is 204. Negative lengths fall into the first case.
		if (length <= DISPLAY_LIMIT_0) {
			return BASE_VOICE_CONTENT_LENGTH;
		}
		
		if ( length < DISPLAY_LIMIT_1 ){
			return  BASE_VOICE_CONTENT_LENGTH + (length - DISPLAY_LIMIT_0) * 9;
		}
		
		if ( length < DISPLAY_LIMIT_2 ){
			return  BASE_VOICE_CONTENT_LENGTH + (length/DISPLAY_UNIT_2 + DISPLAY_UNITS_COUNT_1) * 9;
		}
		
		return MAX_VOICE_CONTENT_LENGTH;
	}
	
}
