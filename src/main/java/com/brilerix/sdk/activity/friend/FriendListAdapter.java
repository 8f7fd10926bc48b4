package com.brilerix.sdk.activity.friend;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.RoundCornerImageView;
import com.brilerix.sdk.activity.framework.SwipeAdapter;
import com.brilerix.sdk.basedata.UserSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe list of friends: a row shows the head image and nick name, swiping it reveals the right
 * part (delete), and the info part opens the friend's profile.
 */
public class FriendListAdapter extends SwipeAdapter {
	/** List type of setList for friends; the blacklist and stranger adapters use 0 and 1. */
	private static final int TYPE_FRIEND = 2;

	private Context mContext;
	private LayoutInflater mInflater;
	private List<UserSummary> mList = new ArrayList<UserSummary>();
	private int mType;
	private int mRightWidth;

	public FriendListAdapter(Context context, int rightWidth) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mRightWidth = rightWidth;
	}

	/**
	 * Keeps the list by reference; the caller calls notifyDataSetChanged.
	 */
	public void setList(List<UserSummary> list, int type) {
		mList = list;
		mType = type;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.friend_list_item, null);
		final UserSummary user = mList.get(position);
		TextView nameTv = (TextView) view.findViewById(R.id.friend_item_name);
		RoundCornerImageView headIv = (RoundCornerImageView) view.findViewById(R.id.friend_item_img_rciv);
		nameTv.setText(user.nickName);
		ImageLoader.getInstance().displayImage(user.headImgUrl, headIv);

		// The left part fills the row; the right part, mRightWidth wide, shows when swiped.
		RelativeLayout left = (RelativeLayout) view.findViewById(R.id.item_left);
		left.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		RelativeLayout right = (RelativeLayout) view.findViewById(R.id.item_right);
		right.setLayoutParams(new LinearLayout.LayoutParams(mRightWidth,
				LinearLayout.LayoutParams.MATCH_PARENT));
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightItemClick(v, position);
				}
			}
		});

		// FriendInfoActivity reads the friend from the local friend table, so only friends open it.
		LinearLayout infoLl = (LinearLayout) view.findViewById(R.id.friend_item_info_ll);
		infoLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mType == TYPE_FRIEND) {
					Intent intent = new Intent(mContext, FriendInfoActivity.class);
					intent.putExtra("UserId", user.userId);
					mContext.startActivity(intent);
				}
			}
		});
		return view;
	}
}
