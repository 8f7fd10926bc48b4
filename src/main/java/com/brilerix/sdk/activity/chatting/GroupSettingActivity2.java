/*
 * Group settings screen for the group GroupManager reports as current. It shows name, intro,
 * member count and a share-location switch, and lets the user open the name and intro editors,
 * clear local chat records, or leave or dismiss the group. onCreate reads the group once into
 * currentGroupInfo and asks the server for the member list, and onResume refills the views from
 * that object. Requests go out through NetworkManager with the shared mRespHandler, which branches
 * on the command number and updates currentGroupInfo, GroupManager, the SD-card database and the
 * grid adapter. The switch, mPendingShare and IsSharePos together keep the shown switch and the
 * stored flag in step.
 */
package com.brilerix.sdk.activity.chatting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.framework.BaseDialog;
import com.brilerix.sdk.activity.framework.TagsGridView;
import com.brilerix.sdk.activity.setting.SwitchButton;
import com.brilerix.sdk.bizmodule.chatting.GroupCallBack;
import com.brilerix.sdk.bizmodule.chatting.GroupManager;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ServerCacheManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.protocol.chatting.DismissGroupReq;
import com.brilerix.sdk.protocol.chatting.ExitGroupChatReq;
import com.brilerix.sdk.protocol.chatting.GetGroupMemberListResp;
import com.brilerix.sdk.protocol.chatting.GroupChatSettingReq;
import com.brilerix.sdk.protocol.chatting.GroupInfo;
import com.brilerix.sdk.protocol.chatting.SimpleUserInfo;
import com.brilerix.sdk.protocol.common.CommonIntDataReq;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.MsgDatabase;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupSettingActivity2 extends BaseActivity implements OnClickListener {
	
	private static final String TAG = "GroupSettingActivity2";
	private TagsGridView gridView;
	private SwitchButton shareBtn;
	private TextView groupNameTV;
	private TextView groupMenCountTV;
	private TextView groupIntroTV;
    private Button backBtn;
    private List<GroupMember> groupMemBerList;
    /**
     * Read once in onCreate; the share reply changes IsSharePos on this object in place and stores
     * the same object back into GroupManager and the database.
     */
    private GroupInfo currentGroupInfo;
    private GroupSettingGridAdapter2 adapter;
    private RelativeLayout groupIntroRL;
    private RelativeLayout groupNameRL;
    private RelativeLayout deleteChatRL;
    /**
     * Value carried by the last share-setting request sent; the success reply copies it into
     * IsSharePos, so it must be set before the request goes out.
     */
    private boolean mPendingShare;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null; loadData and the member-list request skip their work when no group is
        // current.
        currentGroupInfo = GroupManager.getinstance().getCurrentGroup();
        initTitleBar();
        // initUI must run first, because loadData in onResume writes into the views it looks up.
        initUI();
        if (currentGroupInfo != null) {
        	initGroupMems(currentGroupInfo.GroupNum);
		}
	}

    @Override
    public void onResume() {
    	super.onResume();
    	// Runs on each return to the screen, so name, intro and switch are re-read from
    	// currentGroupInfo every time.
    	loadData();
    }
    
    private void initTitleBar() {
        setTitle("群设置");
        setTitleLeftListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				GroupSettingActivity2.this.finish();
			}
		});
    }
    
	private void initUI(){
		gridView = (TagsGridView) this.findViewById(R.id.group_setting_2_grid_view);
		groupNameRL = (RelativeLayout) this.findViewById(R.id.group_setting_2_group_name_rl);
		groupNameRL.setOnClickListener(this);
		groupNameTV = (TextView) this.findViewById(R.id.group_setting_2_group_name_tv);
		groupMenCountTV = (TextView) this.findViewById(R.id.group_setting_2_group_count_tv);
		groupIntroRL = (RelativeLayout) this.findViewById(R.id.group_setting_2_group_introduction_rl);
		groupIntroRL.setOnClickListener(this);
		groupIntroTV = (TextView) this.findViewById(R.id.group_setting_2_group_introduction_tv);
		deleteChatRL = (RelativeLayout) this.findViewById(R.id.group_setting_2_delete_chatting_record_rl);
		deleteChatRL.setOnClickListener(this);
		adapter = new GroupSettingGridAdapter2(this);
		gridView.setAdapter(adapter);
		gridView.setSelector(new ColorDrawable(0));
		// Group type 2 hides the share-location row and its separator; the switch below is still
		// looked up and given its listener.
		if (currentGroupInfo != null && currentGroupInfo.GroupType == 2) {
			findViewById(R.id.group_setting_2_share_loc_rl).setVisibility(View.GONE);
			findViewById(R.id.group_setting_2_share_loc_sprate_ll).setVisibility(View.GONE);
		}
		shareBtn = (SwitchButton) this.findViewById(R.id.group_setting_2_share_loc_sb);
		// The listener also fires when the code itself calls setChecked, as loadData and the
		// failure paths do; since those set the switch to IsSharePos, the check below sends
		// nothing in those cases.
		shareBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.i(TAG, "isChecked = " + isChecked);
				// Only send a request when the switch differs from the stored share state
				if (shareBtn.isChecked()) {
					if (!currentGroupInfo.IsSharePos) {
						sendShareSetting(true);
					}
				}else {
					if(currentGroupInfo.IsSharePos){
						sendShareSetting(false);
					}
				}
			}
		});
		backBtn = (Button) this.findViewById(R.id.group_setting_2_exit_btn);
		backBtn.setOnClickListener(this);
	}
	
	private void initGroupMems(int groupId) {
		// The reply arrives in mRespHandler under command 57356 and fills the grid.
		CommonIntDataReq req = new CommonIntDataReq(groupId);
		NetworkManager.getInstance().sendUdpEntity(57356, ShellPackageSender.getGlobalPackageId(), req, mRespHandler, true);
	}
	
	private void sendShareSetting(boolean on) {
		// Recorded before sending so the success reply knows which value the server accepted, even
		// if the switch has moved since.
		mPendingShare = on;
		GroupChatSettingReq req = new GroupChatSettingReq(currentGroupInfo.GroupNum);
		// Setting type 2, with the voice-status byte 1 for on and 0 for off.
		req.setSettingType((byte)2);
		req.setVoiceStatus((byte)(on ? 1 : 0));
		NetworkManager.getInstance().sendUdpEntity(57350, ShellPackageSender.getGlobalPackageId(), req, mRespHandler, true);
	}
	
	private void loadData(){
		if (currentGroupInfo != null) {
			groupNameTV.setText(currentGroupInfo.GroupName);
			shareBtn.setChecked(currentGroupInfo.IsSharePos);
			groupIntroTV.setText(currentGroupInfo.Intro);
			// Until the member-list reply arrives, the shown member number is the adapter count
			// minus one; the reply then replaces it with the received list size.
			setGroupMemberCount(adapter.getCount()-1, currentGroupInfo.Count);
		}
	}
	
	public void activityUpdate() {
		// Opens GroupActivity and closes this screen, the same step taken after a successful exit.
		Intent intent = new Intent(this , GroupActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_group_setting2;
	}

	@Override
	public void addSwitchActivity(Activity start_activity) {
	}

	@Override
	public void handleEvent(InputEventBase event) {
	}

	@Override
	public void onClick(View v) {
		if (v == groupIntroRL) {
			Intent intent = new Intent(this, GroupIntroduction.class);
			startActivity(intent);
		} else if (v == groupNameRL) {
			Intent intent = new Intent(this, SetGroupNameActivity.class);
			startActivity(intent);
		} else if(v == backBtn){
			// The owner's button dismisses the group (57351); anyone else leaves it (57352). Both
			// replies are handled in mRespHandler.
			if (currentGroupInfo.IsOwner) {
				DismissGroupReq req = new DismissGroupReq(currentGroupInfo.GroupNum);
				NetworkManager.getInstance().sendUdpEntity(57351, ShellPackageSender.getGlobalPackageId(), req, mRespHandler, true);
				
			} else {
				ExitGroupChatReq req = new ExitGroupChatReq(currentGroupInfo.GroupNum);
				NetworkManager.getInstance().sendUdpEntity(57352, ShellPackageSender.getGlobalPackageId(), req, mRespHandler, true);
			}
		} else if (v == deleteChatRL) {
			// Asks for confirmation before removing the group's stored voice records.
			showDialog();
		}
	}
	
	/**
	 * Single handler for every request this screen sends; onResp picks its branch by packageCmd
	 * and casts resp to that command's reply type, so a new request type needs its own branch
	 * here.
	 */
	private IPackageRespHandler mRespHandler = new IPackageRespHandler() {
		
		@Override
		public void onResp(int packageCmd, int packageId, EntityBase resp) {
			if (packageCmd == 57356) {
				GetGroupMemberListResp memlist = (GetGroupMemberListResp) resp;
				List<GroupMember> memList = new ArrayList<GroupMember>();
				// Builds one GroupMember per returned entry, up to amount, each stamped with the
				// current group number.
				for (int i = 0; i < memlist.amount; i++) {
					GroupMember mem = new GroupMember();
					mem.setGroupId(currentGroupInfo.GroupNum);
					SimpleUserInfo userInfo = memlist.memberList[i];
					// The head image URL is rebuilt from the entry's server id and resource id
					// before the user info is stored.
					userInfo.mHeadImgUrl = ServerCacheManager.getResourceUrl2(userInfo.mServerId,userInfo.mResId);
					mem.setUserInfo(userInfo);
					memList.add(mem);
					// Each member is also saved in the SD-card database under the signed-in
					// account's user id.
					SdcardDataBaseManager.getInstance().insertGroupMem(AccountInformation.getInstance().getUserId(), mem);
				}
				updateGroupMemList(memList);
				// The count label now shows the received list size over the group's Count.
				setGroupMemberCount(memList.size(), currentGroupInfo.Count);
			} else if (packageCmd == 57350) {
				 CommonResultResp r = (CommonResultResp) resp;
                 if (r.mResult) {
                	 // The stored flag is taken from the last value sent to the server.
                	 currentGroupInfo.IsSharePos = mPendingShare;
                	 // The updated object is stored in GroupManager and in the SD-card database
                	 // under the account's user id.
                	 GroupManager.getinstance().addGroup(currentGroupInfo);
                	 SdcardDataBaseManager.getInstance().insertGroup(AccountInformation.getInstance().getUserId(), 
                			 currentGroupInfo);
                     Toast.makeText(GroupSettingActivity2.this, "设置成功", Toast.LENGTH_SHORT).show();
                     // If the user moved the switch while the request was out, the newer state is
                     // sent now. Example: flag false, switch turned on (true sent), then off
                     // before the reply; the listener sent nothing for the second change because
                     // the flag was still false, so this success sets the flag true, sees the
                     // switch off and sends false.
                     if (shareBtn.isChecked() != currentGroupInfo.IsSharePos) {
                         sendShareSetting(shareBtn.isChecked());
                     }
                 }
                 else {
                     // On refusal the switch goes back to the stored flag; that setChecked fires
                     // the listener, which sends nothing because the two now match.
                     shareBtn.setChecked(currentGroupInfo.IsSharePos);
                     Toast.makeText(GroupSettingActivity2.this, r.mReason, Toast.LENGTH_LONG).show();
                 }
			} else if (packageCmd == 57352) {
				CommonResultResp r = (CommonResultResp) resp;
                if (r.mResult) {
                    Toast.makeText(GroupSettingActivity2.this, "退群成功", Toast.LENGTH_SHORT ).show();
                    // The group is removed from GroupManager and cleared as current before its
                    // database row is deleted; currentGroupInfo still holds the number used for
                    // that delete.
                    GroupManager.getinstance().deleteGroup(currentGroupInfo);
                    GroupManager.getinstance().setCurrentGroup(null, false);
                    SdcardDataBaseManager.getInstance().deleteGroup(AccountInformation.getInstance().getUserId(), currentGroupInfo.GroupNum);
                    // After leaving, the user is taken to GroupActivity and this screen closes.
                    Intent intent = new Intent(GroupSettingActivity2.this , GroupActivity.class);
                    startActivity(intent);
                    finish();
                }
                else {
                    Toast.makeText(GroupSettingActivity2.this, r.mReason, Toast.LENGTH_LONG ).show();
                }
			} else if (packageCmd == 57351) {
				CommonResultResp r = (CommonResultResp) resp;
                if (r.mResult) {
                    Toast.makeText(GroupSettingActivity2.this, "解散群成功", Toast.LENGTH_SHORT ).show();
                    GroupManager.getinstance().deleteGroup(currentGroupInfo);
                    GroupManager.getinstance().setCurrentGroup(null, false);
                    SdcardDataBaseManager.getInstance().deleteGroup(AccountInformation.getInstance().getUserId(), currentGroupInfo.GroupNum);
                    // Unlike the exit branch, dismissal only closes this screen and opens nothing
                    // else.
                    finish();
                }
                else {
                    Toast.makeText(GroupSettingActivity2.this, r.mReason, Toast.LENGTH_LONG ).show();
                }
			}
		}
		
		@Override
		public void onException(int packageCmd, int packageId, int code, String reason) {
			// A null or empty reason shows a timeout message instead.
			Toast.makeText(GroupSettingActivity2.this, StringUtil.isNullOrEmpty(reason) ? "请求超时" : reason, Toast.LENGTH_LONG).show();
			// A failed share request resets the switch to the stored flag, as a refusal does;
			// other commands only get the toast.
			if (packageCmd == 57350 && currentGroupInfo != null) {
				shareBtn.setChecked(currentGroupInfo.IsSharePos);
			}
		}
	};
	
	GroupCallBack getGroupMemList = new GroupCallBack() {
		
		@Override
		public void onCallBack(Object obj) {
			Log.i(TAG, "getGroupMemList");
			List<SimpleUserInfo> list = (List<SimpleUserInfo>) obj;
			 setGroupMemberCount(list.size(), currentGroupInfo.Count);
		}
	};
	
	private GroupCallBack setShareLoc = new GroupCallBack() {
		
		@Override
		public void onCallBack(Object obj) {
			CommonResultResp r = (CommonResultResp) obj;
            if (r.mResult) {
           	 currentGroupInfo.IsSharePos = shareBtn.isChecked();
           	 GroupManager.getinstance().addGroup(currentGroupInfo);
                Toast.makeText(GroupSettingActivity2.this, "设置成功", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(GroupSettingActivity2.this, r.mReason, Toast.LENGTH_LONG).show();
            }
		}
	};
	
	private void showExitGroup(String groupName) {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_exit_group, null);
		final Dialog dialog = new BaseDialog(this, R.style.SettingNameDialog, view);
		dialog.setCancelable(false);
		TextView titleTv = (TextView) view.findViewById(R.id.dialog_title);
		titleTv.setText("退出群聊");
		TextView contentTv = (TextView) view.findViewById(R.id.dialog_content);
		String contentStr = "";
		if (StringUtil.isNullOrEmpty(groupName)) {
			contentStr = "你已被移出群聊";
		}else {
			contentStr = "你已被移出" + groupName;
		}
		contentTv.setText(contentStr);
		Button confirmBtn = (Button) view.findViewById(R.id.ok_bt);
		confirmBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				GroupSettingActivity2.this.finish();
			}
		});
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.SettingNameDialogAnim);
		dialog.show();
	}
	
	private void showDismissGroup(String groupName) {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_exit_group, null);
		final Dialog dialog = new BaseDialog(this, R.style.SettingNameDialog, view);
		dialog.setCancelable(false);
		TextView titleTv = (TextView) view.findViewById(R.id.dialog_title);
		titleTv.setText("退出群聊");
		TextView contentTv = (TextView) view.findViewById(R.id.dialog_content);
		String contentStr = "";
		if (StringUtil.isNullOrEmpty(groupName)) {
			contentStr = "群聊已被解散";
		}else {
			contentStr = groupName + "已被解散";
		}
		contentTv.setText(contentStr);
		Button confirmBtn = (Button) view.findViewById(R.id.ok_bt);
		confirmBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				GroupSettingActivity2.this.finish();
			}
		});
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.SettingNameDialogAnim);
		dialog.show();
	}
	
	private void updateGroupMemList(List<GroupMember> memList) {
		adapter.setList(memList);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Shows the two numbers as "members/total", e.g. 5 and 20 give "5/20".
	 */
	private void setGroupMemberCount(int memCount, int allCount) {
		groupMenCountTV.setText(memCount + "/" + allCount);
	}

	private void showDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.group_setting_dialog, null);
		final Dialog dialog = new BaseDialog(this, R.style.SettingNameDialog, view);
		// Not cancelable, so only the confirm or cancel button closes it.
		dialog.setCancelable(false);
		Button confirmButton = (Button) view.findViewById(R.id.group_setting_dialog_confirm_btn);
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Removes this group's voice records from MsgDatabase by group number, then closes
				// the dialog.
				MsgDatabase.getInstance().deleteVoiceByGroupNum(currentGroupInfo.GroupNum);
				dialog.dismiss();
			}
		});
		Button cancelBtn = (Button) view.findViewById(R.id.group_setting_dialog_cancel_btn);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();	
			}
		});
		TextView text = (TextView) view.findViewById(R.id.group_setting_dialog_tv);
		// The prompt names the group whose records will be cleared.
		text.setText("您将删除" + currentGroupInfo.GroupName + "群的聊天记录！");
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.SettingNameDialogAnim);
		dialog.show();
	}

}
