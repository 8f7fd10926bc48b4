/*
 * Adapter that fills a list view with blacklisted users, one row per entry, built from the
 * friend_list_item layout. The row count and the user opened on a tap come from the BlacklistList
 * singleton, while names and avatars come from the list handed to setList, so the two must stay in
 * step. Each row has a left pane filling the width and a right pane of the fixed width given to
 * the constructor. Tapping a row's info area opens FriendInfoActivity for that user.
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
import com.brilerix.sdk.bizmodule.friend.BlacklistList;
import com.brilerix.sdk.bizmodule.friend.UserBrief;

import java.util.List;

public class BlacklistListAdapter extends BaseAdapter 
{
    private static final String TAG = "FriendListAdapter";
    private List<UserBrief> mBlacklistList;
    private LayoutInflater inflater;
    private Context mContext;
    private ViewHolder viewHolder;
    public final int type=0;
    
    private int mRightWidth = 0;
    
    class ViewHolder
    {
        public RelativeLayout mBlacklsitItemRl;
        public ImageView mHeadImgIv;
        public TextView mNickNameTv;
        public LinearLayout mDetailInfoLl;
        public LinearLayout mSeparateLineLl;
        
    }
    
    /**
     * 构造函数
     * 
     * @param context application context
     */
    public BlacklistListAdapter(Context context, int rightWidth)
    {
        // rightWidth is the pixel width later given to every row's right pane; the context is kept
        // so row clicks can start FriendInfoActivity.
        inflater = LayoutInflater.from(context);
        mRightWidth = rightWidth;
        mContext = context;
    }
    
    public void setList(List<UserBrief> list)
    {
        // getView indexes this list by position, so it must be set and cover every position up to
        // BlacklistList's size before the list is drawn; a null list throws on the first row.
        mBlacklistList = list;
    }
    
    @Override
    public int getCount()
    {
        // The count comes from the singleton, not from the list passed to setList.
        BlacklistList curFriendList = BlacklistList.getInstance();
        return curFriendList.getSize();
    }
    
    @Override
    public Object getItem(int position)
    {
        BlacklistList curFriendList = BlacklistList.getInstance();
        return curFriendList.getMember(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0.
        return 0;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A new row is inflated on each call instead of reusing convertView, so each row's
        // listeners capture that row's own position.
        convertView = inflater.inflate(R.layout.friend_list_item, null);
        TextView nameTV = (TextView)convertView.findViewById(R.id.friend_item_name);
        RoundCornerImageView image = (RoundCornerImageView)convertView.findViewById(R.id.friend_item_img_rciv);
        nameTV.setText(mBlacklistList.get(position).getNickName());
        String imgUrl = mBlacklistList.get(position).getHeadImgUrl();
        ImageLoader.getInstance().displayImage(imgUrl, image);
        
        // The left pane fills the row while the right pane takes the fixed mRightWidth.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout left = (RelativeLayout)convertView.findViewById(R.id.item_left);
        left.setLayoutParams(lp1);
        
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout right = (RelativeLayout)convertView.findViewById(R.id.item_right);
        
        right.setLayoutParams(lp2);
        // The right pane has a listener that does nothing, so taps on it are taken without any
        // action.
        right.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
            }
        });
        
        LinearLayout groupLL = (LinearLayout)convertView.findViewById(R.id.friend_item_info_ll);
        groupLL.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // The user is read from the singleton at this position, not from mBlacklistList.
                UserBrief user = (UserBrief)getItem(position);
                Intent intent = new Intent(mContext,FriendInfoActivity.class);
                // FriendInfoActivity reads the id as int extra "UserId"
                intent.putExtra("UserId", (int) user.getUserId());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
