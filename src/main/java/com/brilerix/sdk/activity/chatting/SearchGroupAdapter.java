/*
 * Lists searched groups followed by a spacer row. Each group row shows its name, its image and
 * either a join button or a joined label, and a join tap on a group not yet joined is passed to
 * the AddGroupListener set by the screen.
 */
package com.brilerix.sdk.activity.chatting;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brilerix.sdk.R;
import com.brilerix.sdk.application.MyApplication;
import com.brilerix.sdk.protocol.chatting.GroupInfo;
import com.brilerix.sdk.utils.StringUtil;

import java.util.List;

public class SearchGroupAdapter extends BaseAdapter{	
	private List<GroupInfo> groupList;
	private LayoutInflater inflater;
	/**
	 * Images are cached on disk, not in memory.
	 */
	private DisplayImageOptions options;
	private AddGroupListener listener;//向界面发送一个加群事件
	
	public SearchGroupAdapter(Context context){
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
	}
	
	public void setList(List<GroupInfo> list){
		groupList = list;
	}
	
	public void setListener(AddGroupListener listener){
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		// Zero rows until setList is called, so getView never runs without a list; otherwise one
		// spacer row follows the groups, so 2 groups give 3 rows with the spacer at position 2.
		return groupList != null ? groupList.size() + 1 : 0;
	}
	
	@Override
	public Object getItem(int position) {
		return groupList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// The position equal to the list size is the spacer row.
		if(position == groupList.size()){
			view = inflater.inflate(R.layout.list_view_empty_item_alpha, null);
		}else{
			view = inflater.inflate(R.layout.search_group_list_item, null);
			final GroupInfo groupInfo = (GroupInfo)getItem(position);
			Button btn = (Button)view.findViewById(R.id.search_group_item_btn);
			TextView tv = (TextView)view.findViewById(R.id.search_group_item_tag_tv);
			// The joined flag shows the label instead of the button.
			if(groupInfo.InGroup){
				btn.setVisibility(View.GONE);
				tv.setVisibility(View.VISIBLE);
			}else{
				btn.setVisibility(View.VISIBLE);
				tv.setVisibility(View.GONE);
			}
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The flag is read again at click time, so a group joined after the row was
					// drawn shows a toast instead of firing the listener.
					if(groupInfo.InGroup){
						Toast.makeText(MyApplication.getAppContext(), "你已经加入该群",
								Toast.LENGTH_SHORT).show();
					}else{
						// Without a listener the tap is ignored.
						if(listener!=null){
							listener.addEvent(groupInfo);
						}
					}
				}
			});
			ImageView imageView = (ImageView)view.findViewById(R.id.search_group_item_iv);
			// With no URL the image view keeps whatever the layout gives it.
			if(!StringUtil.isNullOrEmpty(groupInfo.ImgUrl)){
				ImageLoader.getInstance().displayImage(groupInfo.ImgUrl, imageView, options);
			}
			TextView name = (TextView)view.findViewById(R.id.search_group_item_tv);
			name.setText(groupInfo.GroupName);
		}
		return view;
	}
	/**
	 * Implemented by the screen to start a join for the tapped group.
	 */
	public interface AddGroupListener{
		public void addEvent(GroupInfo info);
	}
}
