/*
 * Adapter for the group list with swipe support. It shows one row per GroupInfo, then a final
 * "create group" row that uses the listener from setOnCreateListener. Each group row has a left
 * part that opens GroupInfoActivity and a right part of width mRightWidth that reports clicks
 * through the SwipeAdapter listener. refresh moves the current group to the front, and that is the
 * only position where the selected marker is drawn.
 */
package com.brilerix.sdk.activity.chatting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.framework.SwipeAdapter;
import com.brilerix.sdk.bizmodule.chatting.GroupManager;
import com.brilerix.sdk.protocol.chatting.GroupInfo;
import com.brilerix.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupActivityAdapter extends SwipeAdapter {
    private static final String TAG = "GroupActivityAdapter";
    private Context context;
    private LayoutInflater inflater;
    private List<GroupInfo> groupList;
    private DisplayImageOptions options;
    private View.OnClickListener listener;
    /**
     * Width in pixels of each row's swipe-revealed right panel, applied in getView.
     */
    private int mRightWidth = 0;

    public GroupActivityAdapter(Context ctx, int rightWidth) {
		this.mRightWidth = rightWidth;
		context = ctx;
        inflater = LayoutInflater.from(context);
        groupList = new ArrayList<GroupInfo>();
        
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    public void setList(List<GroupInfo> list) {
        groupList = list;
    }
    
    @Override
    public int getCount() {
        // Always at least one row, so the create row still shows when the list is null or empty.
        return (groupList==null)?1:(groupList.size()+1);
    }

    @Override
    public Object getItem(int position) {
    	// Returns null for the create row and any other position outside the list.
    	return (groupList!=null && position>=0 && position<groupList.size())?groupList.get(position):null;
    }
    
    /**
     * Finds the group whose number matches GroupManager's current one and moves it to index 0. It
     * is re-stored as current with false as the second argument, and the instance that
     * getCurrentGroup returns is the one placed first. Without a match the order stays the same.
     * The list is redrawn in both cases.
     */
    public void refresh() {
        if (groupList != null) {
            for (int i = 0; i < groupList.size(); i++) {
                if (groupList.get(i).GroupNum == GroupManager.getinstance().getCurrentGroupNumber()) {
                    GroupManager.getinstance().setCurrentGroup(groupList.get(i), false);
                    groupList.remove(i);
                    groupList.add(0, GroupManager.getinstance().getCurrentGroup());
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    public void setOnCreateListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	View fview = null;
		 
		if (groupList!=null && position<groupList.size()) {
			fview = inflater.inflate(R.layout.activity_group_item, null);
			TextView nameTV = (TextView)fview.findViewById(R.id.activity_group_item_group_name);
			ImageView image = (ImageView) fview.findViewById(R.id.activity_group_item_group_img_rciv);
			TextView right = (TextView) fview.findViewById(R.id.item_right_txt);
            FrameLayout unread_msg_fl = (FrameLayout) fview.findViewById(R.id.unread_msg_fl);
            TextView unreadMsgTv = (TextView)fview.findViewById(R.id.unread_msg_tv);
			
			// The selected marker is checked only at position 0. It depends on refresh having
			// moved the current group there, and otherwise no row is marked.
			if(position == 0 &&  GroupManager.getinstance().getCurrentGroupNumber() == groupList.get(0).GroupNum) {
				ImageView tagImage = (ImageView) fview.findViewById(R.id.activity_group_item_select_tag);
				tagImage.setBackgroundResource(R.drawable.activity_group_item_selected);	
			}
		    GroupInfo group = groupList.get(position);
            if (group.unreadMsgCount > 0) {
                unread_msg_fl.setVisibility(View.VISIBLE);
                unreadMsgTv.setText(group.unreadMsgCount + "");
            } else {
                unread_msg_fl.setVisibility(View.INVISIBLE);
            }
            nameTV.setText(group.GroupName);		        
	        // Owners get a different label on the swipe panel. For other users the layout's own
	        // text stays.
	        if( group.IsOwner ) {
	        	right.setText("解散群");
	        }
	        if(!StringUtil.isNullOrEmpty(group.ImgUrl)){
	            ImageLoader.getInstance().displayImage(group.ImgUrl, image, options);
	        }
	        
	        // The left part fills the row and the right part gets the fixed mRightWidth, so the
	        // right panel sits past the visible width until the row is swiped.
	        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			RelativeLayout item_left = (RelativeLayout)fview.findViewById(R.id.item_left);
			item_left.setLayoutParams(lp1);
			
			//right
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			RelativeLayout item_right = (RelativeLayout)fview.findViewById(R.id.item_right);
			item_right.setLayoutParams(lp2);
			
			item_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// mListener comes from SwipeAdapter and may be unset, in which case
					// right-panel clicks do nothing.
					if (mListener!= null) {
						mListener.onRightItemClick(v,position);
					}
				}
			});		
		     LinearLayout groupLL = (LinearLayout)fview.findViewById(R.id.activity_group_item_group_info_ll);
		     groupLL.setOnClickListener(new View.OnClickListener() {
		         @Override
		         public void onClick(View v) {
		        	 	// The group is passed through a static field, which has to be set before
		        	 	// startActivity.
		        	 	GroupInfoActivity.currentGroupInfo = groupList.get(position);
		                 Intent intent = new Intent(context, GroupInfoActivity.class);
		                 context.startActivity(intent);
		         }
		     });
		     		     
		} else {
			// The trailing create row. Its click goes to the listener given to
			// setOnCreateListener, or nowhere if none was set.
			fview = inflater.inflate(R.layout.activity_group_create_item, null);
			LinearLayout ll = (LinearLayout)fview.findViewById(R.id.activity_group_create_ll);
			ll.setOnClickListener(listener);
		}
        return fview;
    }

}
