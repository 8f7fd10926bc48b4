/*
 * Fills a list of strangers in which each row shows a nickname and head image and is split into a
 * left part that fills the row and a right part with a width fixed at construction. The row count
 * and getItem come from the StrangerList singleton, while getView reads names and images from the
 * list given to setList. Tapping a row's info area opens FriendInfoActivity for the singleton's
 * member at that position.
 */
package com.brilerix.sdk.activity.friend;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.RoundCornerImageView;
import com.brilerix.sdk.bizmodule.friend.StrangerList;
import com.brilerix.sdk.bizmodule.friend.UserBrief;

import java.util.ArrayList;
import java.util.List;

public class StrangerListAdapter extends BaseAdapter {

	@SuppressWarnings("unused")
	private static final String TAG = "FriendListAdapter";
	public final int type = 1; 
	private LayoutInflater inflater;
	private List<UserBrief> mStrangerList;
	private Context mContext;
	/**
	 * Pixel width for each row's right part, as LayoutParams widths are in pixels.
	 */
	private int mRightWidth = 0;
	
	public StrangerListAdapter(Context context, int rightWidth) {
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mRightWidth = rightWidth;
		// Starts empty so the field is never null before setList, which stores the caller's list
		// reference in its place.
		mStrangerList = new ArrayList<UserBrief>();
	}
	
	public void setList(List<UserBrief> friendList) {
		mStrangerList = friendList;
	}
	/**
	 * 刷新数据
	 */
	public void refreshData() {
		notifyDataSetChanged();				
	}
	public int getCount() {
		// The count comes from the singleton, not from mStrangerList.
		return StrangerList.getInstance().getSize();

	}

	public Object getItem(int position) {
		return StrangerList.getInstance().getMember(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused.
		View view = inflater.inflate(R.layout.friend_list_item, null);
		TextView nameTV = (TextView)view.findViewById(R.id.friend_item_name);
		RoundCornerImageView image = (RoundCornerImageView) view.findViewById(R.id.friend_item_img_rciv);
		nameTV.setText(mStrangerList.get(position).getNickName());
		ImageLoader.getInstance().displayImage(mStrangerList.get(position).getHeadImgUrl(),image);
		
		// The left part is MATCH_PARENT in both directions, and the right part gets exactly
		// mRightWidth, e.g. 200 px if 200 was passed in.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		

		RelativeLayout left = (RelativeLayout) view
				.findViewById(R.id.item_left);
		left.setLayoutParams(lp1);

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				mRightWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		RelativeLayout right = (RelativeLayout) view
				.findViewById(R.id.item_right);
		right.setLayoutParams(lp2);
		
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});

		LinearLayout groupLL = (LinearLayout) view
				.findViewById(R.id.friend_item_info_ll);
		// position is final so the click handler can look up the item for this row when it is
		// tapped.
		groupLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens FriendInfoActivity with only UserId; no "type" extra is sent.
				UserBrief user = (UserBrief) getItem(position);
				Intent intent = new Intent(mContext, FriendInfoActivity.class);
				intent.putExtra("UserId", (int) user.getUserId());
				mContext.startActivity(intent);
			}
		});
		
		return view;
	}

	class ViewHolder {
		public LinearLayout mDetailInfoLl;
		public ImageView mHeadImgIv;
		public TextView mNickNameTv;
		public RelativeLayout mStrangerItemRl;
		public LinearLayout mSeparateLineLl; 
	}
	private ViewHolder viewHolder;
	
}
