/*
 * Shows the current group's members in a grid, followed by one trailing cell whose tap opens
 * CreateGroupActivity2 for the current group. A member's tag icon is visible while its checked
 * flag is set. Tapping the tag sends a removal request as command 57349 and records the member in
 * pendingRemovals under that request's package id. mRespHandler looks the member up by the reply's
 * package id, drops the entry on any reply or exception, and takes the member out of friendList
 * only when the result is successful. setList supplies the list that getView, the listeners and
 * the reply handler all share.
 */
package com.brilerix.sdk.activity.chatting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brilerix.sdk.R;
import com.brilerix.sdk.bizmodule.chatting.GroupCallBack;
import com.brilerix.sdk.bizmodule.chatting.GroupManager;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.protocol.chatting.GroupInfo;
import com.brilerix.sdk.protocol.chatting.GroupMemberManagerReq;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupSettingGridAdapter2 extends BaseAdapter{
	private static final String TAG = "GroupSettingGridAdapter2";
	private Context context;
	private LayoutInflater inflater; 
	private List<GroupMember> friendList;
	private DisplayImageOptions options;
	/**
	 * Backgrounds for the cells after the members, indexed by position minus the member count.
	 */
	private int[] imageId = new int[]{ R.drawable.add_group_member};
	/**
	 * The member whose tag was tapped last; each tap overwrites it, and deleCallBack reads it.
	 */
	private GroupMember currentMem;
	/**
	 * Keyed by package id so each reply removes the member it was sent for, even when several
	 * removals are in flight and currentMem has moved on.
	 */
	private Map<Integer, GroupMember> pendingRemovals = new HashMap<Integer, GroupMember>();
	public GroupSettingGridAdapter2(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Head images are cached on disk but not in memory, and decoded as ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
	}

	public void setList(List<GroupMember> list) {
		friendList = list;
	}

	@Override
	public int getCount() {
		// One cell more than the member count, or a single cell with no list; for example, 3
		// members give 4 cells, with positions 0 to 2 for members and 3 for the add cell.
		return friendList != null ? friendList.size() + 1 : 1;
	}

	@Override
	public Object getItem(int position) {
		// Valid only for member positions; the trailing cell has no list entry.
		return friendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused, so each row gets
		// listeners bound to its own position.
		View addressLayout = inflater.inflate(R.layout.group_setting_grid_view_item, null);
		TextView nameTV = (TextView)addressLayout.findViewById(R.id.group_setting_item_member_name_tv);
		ImageView image = (ImageView)addressLayout.findViewById(R.id.group_setting_head_image_iv);
		ImageView tag = (ImageView)addressLayout.findViewById(R.id.group_setting_head_image_tag_iv);
		
		tag.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The position captured when the row was built picks the member.
				currentMem  = friendList.get(position);
				GroupInfo currentGroup = GroupManager.getinstance().getCurrentGroup();
				GroupMemberManagerReq req = new GroupMemberManagerReq(currentGroup.GroupNum,2,(currentMem.getUserInfo().UserId+""));
				int packageId = ShellPackageSender.getGlobalPackageId();
				// Recorded before sending, so the reply handler can find the member whenever the
				// reply arrives.
				pendingRemovals.put(packageId, currentMem);
				// The package id is narrowed to short for the send; 57349 is the command
				// mRespHandler checks.
				NetworkManager.getInstance().sendUdpEntity(57349, (short) packageId, req, 
						mRespHandler, true);
				// No member leaves friendList here; removal waits for a successful reply.
				GroupSettingGridAdapter2.this.notifyDataSetChanged();
			}
		});
		
		if(friendList == null){
			image.setBackgroundResource(imageId[position]);
			if(position == 0){
				image.setOnClickListener(addMenberListener );
			}else if(position == 1){
				image.setOnClickListener(deleteMenberListener );
			}
		}else{//添加按钮加在最后面
			// Positions at or past the member count are trailing cells; with 3 members, position 3
			// gives pos 0, the add cell.
			if(position >= friendList.size()){
				int pos = position - friendList.size();
				image.setBackgroundResource(imageId[pos]);
				// Clears any foreground image so the background drawable shows.
				image.setImageDrawable(null);
				if(pos == 0){
					image.setOnClickListener(addMenberListener);
				}else{
					image.setOnClickListener(deleteMenberListener);
				}
			}else{
				// The checked flag, toggled by deleteMenberListener, decides whether the tag
				// shows.
				if(friendList.get(position).getChecked()){
					tag.setVisibility(View.VISIBLE);
				}else{
					tag.setVisibility(View.GONE);
				}
				nameTV.setText(friendList.get(position).getUserInfo().NickName);
				
				// Falls back to the default head image when the URL is null or empty.
				if(StringUtil.isNullOrEmpty(friendList.get(position).getUserInfo().mHeadImgUrl)){
					image.setImageResource(R.drawable.default_friend_head_img);
				}else{
					ImageLoader.getInstance().displayImage(friendList.get(position).getUserInfo().mHeadImgUrl, image, options);
				}
			}
		}
		
		return addressLayout;
	}
	
	View.OnClickListener addMenberListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent itent = new Intent(context,CreateGroupActivity2.class);
			itent.putExtra("GroupNumber", GroupManager.getinstance().getCurrentGroup().GroupNum);
			context.startActivity(itent);
		}
	};
	
	/**
	 * Toggles each member's flag instead of setting one value, so a second tap hides the tags
	 * again.
	 */
	View.OnClickListener deleteMenberListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(friendList!=null){
			for(int i=0;i<friendList.size();i++){
				friendList.get(i).setChecked(!friendList.get(i).getChecked());
			}
			GroupSettingGridAdapter2.this.notifyDataSetChanged();
			}
		}
	};
	
	
	private IPackageRespHandler mRespHandler= new IPackageRespHandler() {
		
		@Override
		public void onResp(int cmd, int packageId, EntityBase entity) {
			if(cmd == 57349){
				CommonResultResp resultResp = (CommonResultResp)entity;
				// The entry is taken out whatever the result, so the map holds only requests still
				// awaiting a reply.
				GroupMember removedMem = pendingRemovals.remove(packageId);
				if(resultResp.mResult){
					Toast.makeText(context, "删除成功!", Toast.LENGTH_SHORT).show();
					// Removes the member recorded for this reply's package id.
					friendList.remove(removedMem);
					GroupSettingGridAdapter2.this.notifyDataSetChanged();
				}else{
					// On failure the server's reason is shown and the list is left as is.
					Toast.makeText(context, resultResp.mReason, Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		@Override
		public void onException(int cmd, int packageId, int reasonType,
				String reason) {
			// An exception also drops the pending entry, and the member stays listed.
			pendingRemovals.remove(packageId);
			Toast.makeText(context, "删除失败!", Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * On a successful result it removes currentMem, the member tapped last.
	 */
	private GroupCallBack deleCallBack = new GroupCallBack() {
		
		@Override
		public void onCallBack(Object obj) {
			CommonResultResp resultResp = (CommonResultResp)obj;
			if(resultResp.mResult){
				Toast.makeText(context, "删除成功!", Toast.LENGTH_SHORT).show();
				friendList.remove(currentMem);
				GroupSettingGridAdapter2.this.notifyDataSetChanged();
			}else{
				Toast.makeText(context, resultResp.mReason, Toast.LENGTH_SHORT).show();
			}
		}
	};
}
