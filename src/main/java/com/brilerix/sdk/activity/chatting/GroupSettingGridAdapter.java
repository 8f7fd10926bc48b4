/*
 * Grid adapter for group members followed by two fixed cells, an add button and a delete-mode
 * button. Tapping add opens CreateGroupActivity2 for the current group; tapping delete flips every
 * member's checked flag, which shows a remove tag on each checked member except the first. Tapping
 * a tag sends a removal request and keeps the member in pendingRemovals under the request's
 * package id. The reply handler uses that entry to delete the member from the database and the
 * list, then tells the GroupManagerListener.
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
import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.bizmodule.chatting.GroupManager;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.protocol.chatting.GroupInfo;
import com.brilerix.sdk.protocol.chatting.GroupMemberManagerReq;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupSettingGridAdapter extends BaseAdapter {
	private final static String TAG = "GroupSettingGridAdapter";
    /**
     * Index 0 is the add cell and index 1 the delete cell; getView picks from it for positions
     * past the members.
     */
    private int[] imageId = { R.drawable.add_group_member, R.drawable.delete_group_member };
    private Context context;
    private LayoutInflater inflater;
    private List<GroupMember> friendList;
    private GroupMember currentMem;
    /**
     * Members with a removal request out, keyed by the package id they were sent under; entries
     * leave on reply or exception.
     */
    private Map<Integer, GroupMember> pendingRemovals = new HashMap<Integer, GroupMember>();
    /**
     * May be null; it is checked before onDelMemNotify is called.
     */
    private GroupManagerListener mGroupManagerListener = null;
    private DisplayImageOptions options;
    
    public GroupSettingGridAdapter(Context context, GroupManagerListener listener){
        this.context = context;
        this.mGroupManagerListener = listener;
        inflater = LayoutInflater.from(context);
        // Head images are kept on disc but not in memory, decoded as ARGB_8888.
        options = new DisplayImageOptions.Builder()
			.cacheInMemory(false)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.build();
    }
    
    public interface GroupManagerListener {
        void onAddMemClick();

        /**
         * Called after a successful removal reply, once the member is gone from the database and
         * the list.
         */
        void onDelMemNotify();
    }
    
    public void setList(List<GroupMember> list) {
        // The list is kept by reference, so removals made here change the caller's list too.
        this.friendList = list;
    }
    
	// Two extra cells for the add and delete buttons
	@Override
	public int getCount() {
		return friendList != null ? friendList.size() + 2 : 2;
	}

	@Override
	public Object getItem(int position) {
		return friendList.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		// Every position reports id 0.
		return 0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is not reused, so the listeners
        // below are set fresh each time.
        View view = inflater.inflate(R.layout.group_setting_grid_view_item, null);
        TextView nameTV = (TextView) view.findViewById(R.id.group_setting_item_member_name_tv);
        ImageView image = (ImageView) view.findViewById(R.id.group_setting_head_image_iv);
        final ImageView tag = (ImageView) view.findViewById(R.id.group_setting_head_image_tag_iv);
        // The member is kept per package id so the reply handler knows whom to drop, even when
        // several taps precede the replies. Type 2 is sent with the user id as a string.
        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                currentMem = friendList.get(position);
                int packageId = ShellPackageSender.getGlobalPackageId();
                pendingRemovals.put(packageId, currentMem);
                GroupInfo group = GroupManager.getinstance().getCurrentGroup();
                GroupMemberManagerReq req = new GroupMemberManagerReq(group.GroupNum,
                          2, currentMem.getUserInfo().UserId+"");
                NetworkManager.getInstance().sendUdpEntity(57349,
                		(short) packageId, req, mRespHandler, true);
                notifyDataSetChanged();
            }
        });
        // With no list set, positions 0 and 1 are the add and delete cells.
        if (friendList == null) {
        	image.setBackgroundResource(imageId[position]);
			if (position == 0) {
				image.setOnClickListener(addMenberListener);
			}else if (position == 1) {
				image.setOnClickListener(deleteMenberListener);
			}
		} else {
			if (position >= friendList.size()) {
				// Positions past the members map onto imageId: with 3 members, position 3 gives
				// index 0 (add) and position 4 gives index 1 (delete).
				int index = position - friendList.size();
				image.setBackgroundResource(imageId[index]);
				// Clears the foreground image so only the button background shows.
				image.setImageDrawable(null);
				if (index == 0) {
					image.setOnClickListener(addMenberListener);
				}else {
					image.setOnClickListener(deleteMenberListener);
				}
			}else {
				// The remove tag appears on checked members, but never on position 0.
				if (friendList.get(position).getChecked() && position != 0) {
					tag.setVisibility(View.VISIBLE);
				}else {
					tag.setVisibility(View.GONE);
				}
				nameTV.setText(friendList.get(position).getUserInfo().NickName);
				// Loads the head image from its URL, or shows the default head when the URL is
				// null or empty.
				if (!StringUtil.isNullOrEmpty(friendList.get(position).getUserInfo().mHeadImgUrl)) {
					ImageLoader.getInstance().displayImage(friendList.get(position).getUserInfo().mHeadImgUrl, image, options);
				}else {
					image.setImageResource(R.drawable.default_friend_head_img);
				}
			}
		}
		return view;
	}
	
    View.OnClickListener addMenberListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
        	Intent intent = new Intent(context,CreateGroupActivity2.class);
            // Passes the current group's number as the "GroupNumber" extra.
            intent.putExtra("GroupNumber", GroupManager.getinstance().getCurrentGroup().GroupNum);
            context.startActivity(intent);
        }
    };
    
	View.OnClickListener deleteMenberListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            if (friendList != null) {
				for (int i = 0; i < friendList.size(); i++) {
					// Flips each member's flag, so tapping twice turns the remove tags on and then
					// off again.
					friendList.get(i).setChecked(!friendList.get(i).getChecked());
				}
				notifyDataSetChanged();
			}
        }
    };
    
    private IPackageRespHandler mRespHandler = new IPackageRespHandler() {
        @Override
        public void onResp(int packageCmd, int packageId, EntityBase resp) {
            if (packageCmd == 57349){
                CommonResultResp r = (CommonResultResp) resp;
                // Takes the member stored for this reply's package id; if none matches, the member
                // last tapped is used.
                GroupMember mem = pendingRemovals.remove(packageId);
                if (mem == null) {
                    mem = currentMem;
                }
                if (r.mResult) {
                	// On success the member is deleted from the database by account, group id and
                	// user id, then from the list, and the listener is told.
                	SdcardDataBaseManager.getInstance().deleteGroupMem(AccountInformation.getInstance().getUserId(), 
                			mem.getGroupId(), (int)mem.getUserInfo().UserId);
                    Toast.makeText(context, "删除成功!", Toast.LENGTH_SHORT ).show();
                    friendList.remove(mem);
                    notifyDataSetChanged();
                    if (mGroupManagerListener != null) {
                        mGroupManagerListener.onDelMemNotify();
                    }
                }
                else {
                    Toast.makeText(context, r.mReason, Toast.LENGTH_SHORT ).show();
                }
            }
        }

        @Override
        public void onException(int packageCmd, int packageId, int errorCode, String errorReason) {
            // The pending entry is dropped and the user is told; the member stays in the list.
            pendingRemovals.remove(packageId);
            Toast.makeText(context, "删除失败!", Toast.LENGTH_SHORT ).show();
            return;
        }

    };
}
