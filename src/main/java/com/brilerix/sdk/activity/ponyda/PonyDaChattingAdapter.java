/*
 * Binds chat members to grid cells showing nickname, round avatar, voice-playing icon and voice
 * length. The member list comes from setMemList and is read by reference. Each getView call looks
 * up the cell's widgets and sets every one from the member, so recycled cells never keep another
 * member's data. Avatars load asynchronously through ImageLoader with shared options built once in
 * the constructor.
 */
package com.brilerix.sdk.activity.ponyda;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.framework.CircleImageView;
import com.brilerix.sdk.utils.StringUtil;

import java.util.List;

public class PonyDaChattingAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<PonyDaChattingMem> memList;
	private CircleImageView mChattingHeadImg;
	private ImageView mVoiceStatusIv;
	private TextView mVoiceLenTv;
	private TextView mNickName;

	private DisplayImageOptions options;

	public PonyDaChattingAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);

		// Avatar images are cached in memory and on disk and decoded as ARGB_8888, reused for
		// every cell.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
	}

	public void setMemList(List<PonyDaChattingMem> list) {
		memList = list;
	}

	public int getCount() {
		// A null list reports zero cells, so the grid stays empty until setMemList is called.
		return memList == null ? 0 : memList.size();
	}

	public Object getItem(int position) {
		return memList != null ? memList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ponyda_gridview_item, null);
		}

		// The widgets are stored in fields but re-found on each call, so they always point at the
		// cell being bound now.
		mChattingHeadImg = (CircleImageView) convertView.findViewById(R.id.chatting_headimg_iv);
		mVoiceStatusIv = (ImageView) convertView.findViewById(R.id.voice_status_iv);
		mVoiceLenTv = (TextView) convertView.findViewById(R.id.voice_len_tv);
		mNickName = (TextView) convertView.findViewById(R.id.nick_name_tv);

		PonyDaChattingMem mem = memList.get(position);
		String name = mem.userInfo.NickName;
		// Falls back to a fixed placeholder nickname when the name is null or empty.
		if(!StringUtil.isNullOrEmpty(name)){
			mNickName.setText(name);
		} else {
			mNickName.setText("未设置昵称");
		}
		
		// With no avatar URL the default head image is set explicitly, replacing whatever a
		// recycled cell showed.
		if(!StringUtil.isNullOrEmpty(mem.userInfo.mHeadImgUrl)){
			ImageLoader.getInstance().displayImage(mem.userInfo.mHeadImgUrl,
					mChattingHeadImg, options);
		} else {
			mChattingHeadImg.setImageResource(R.drawable.default_friend_head_img);
		}
		
		// Marks the member flagged isMe with an 8-pixel red border; other members get width 0.
		if (mem.isMe) {
			mChattingHeadImg.setBorderColor(Color.RED);
			mChattingHeadImg.setBorderWidth(8);
		} else {
			mChattingHeadImg.setBorderWidth(0);
			mChattingHeadImg.setBorderColor(mContext.getResources().getColor(R.color.alpha_all));
		}

		// PLAYING shows the play icon; READY_TO_PLAY and IDLE both hide it while keeping its space
		// in the layout.
		if (mem.voiceStatus == PonyDaChattingMem.PLAYING) {
			mVoiceStatusIv.setVisibility(View.VISIBLE);
			mVoiceStatusIv.setImageResource(R.drawable.voice_play_icon);
		} else if (mem.voiceStatus == PonyDaChattingMem.READY_TO_PLAY) {
			mVoiceStatusIv.setVisibility(View.INVISIBLE);
		} else if (mem.voiceStatus == PonyDaChattingMem.IDLE) {
			mVoiceStatusIv.setVisibility(View.INVISIBLE);
		}

		// Shows the length followed by a double quote, e.g. voiceLen 12 displays as 12"; zero or
		// negative hides the text.
		if (mem.voiceLen > 0) {
			mVoiceLenTv.setVisibility(View.VISIBLE);
			mVoiceLenTv.setText(new StringBuilder().append(mem.voiceLen).append(
			"\"").toString());
		} else {
			mVoiceLenTv.setVisibility(View.INVISIBLE);
		}
		

		return convertView;
	}
}
