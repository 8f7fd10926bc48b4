/*
 * Backs the friend-picker ListView. It draws one row per GroupMember, plus one blank row from the
 * empty-item layout at the end. A checkbox click writes straight into the member object, and
 * existing members show an icon in place of the checkbox.
 */
package com.brilerix.sdk.activity.chatting;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brilerix.sdk.R;
import com.brilerix.sdk.utils.StringUtil;

import java.util.List;

public class CreateGroupAdapter extends BaseAdapter {
    private static final String TAG = "CreateGroupAdapter";
    private List<GroupMember> friendList;
    private DisplayImageOptions options;
    private LayoutInflater inflater;
    
    public CreateGroupAdapter(Context ctx) {
        inflater = LayoutInflater.from(ctx);
        
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    public void setList(List<GroupMember> list) {
        this.friendList = list;
    }
    
    @Override
    public int getCount() {
        // One extra position for the trailing blank row. A null list gives 0 rows, so getView is
        // never asked for positions before setList runs.
        return friendList==null?0:(friendList.size()+1);
    }

    @Override
    public Object getItem(int position) {
        return friendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View viewItem = null;
		 
		// The last position, equal to the list size, is the blank row and has no member behind it.
		if( position == friendList.size() ) {
			viewItem = inflater.inflate(R.layout.list_view_empty_item_alpha, null);
		} else {
			// convertView is not reused. Every call inflates a new row, and the checkbox state is
			// always taken from the member.
			viewItem = inflater.inflate(R.layout.activity_create_group_list_view_item, null);
		    final GroupMember member = friendList.get(position);
	        final CheckBox checkBox = (CheckBox)viewItem.findViewById(R.id.create_group_list_item_cb);
	        checkBox.setChecked(member.getChecked());
	        checkBox.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // Writes into the shared GroupMember, which is the state the activity reads
	                // when sending its add-member request.
	                member.setChecked(checkBox.isChecked());
	            }
	        });
	        
	        // Existing members cannot be selected, because their checkbox is hidden and replaced
	        // by a marker image.
	        if(member.getIsMember()){
	            checkBox.setVisibility(View.GONE);
	            ImageView image = (ImageView) viewItem.findViewById(R.id.create_group_list_item_cb_iv);
	            image.setVisibility(View.VISIBLE);
	        }	        
	        
	        TextView nameTV = (TextView)viewItem.findViewById(R.id.create_group_list_item_tv);
	        nameTV.setText(member.getUserInfo().NickName);
	        ImageView image = (ImageView) viewItem.findViewById(R.id.create_group_list_item_iv);
	        
	        if(!StringUtil.isNullOrEmpty(member.getUserInfo().mHeadImgUrl)){
                 ImageLoader.getInstance().displayImage(member.getUserInfo().mHeadImgUrl, image, options);
             }
		}
        return viewItem;
    }
    
}
