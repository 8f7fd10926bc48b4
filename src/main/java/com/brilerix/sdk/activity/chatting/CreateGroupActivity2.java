/*
 * Lets the user pick friends to add to an existing group, identified by the "GroupNumber" intent
 * extra. Loading is chained through one response handler: the group's member list is fetched
 * first, its reply triggers the friend-list request, and that reply builds GroupMember rows, marks
 * current members and hands them to the adapter. The title bar's right button sends the checked
 * friends' ids in one add-member request. On success the checked friends are stored in the local
 * database and the screen closes. A search button narrows the shown rows by nickname while
 * friendList keeps every row.
 */
package com.brilerix.sdk.activity.chatting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.bizmodule.chatting.GroupCallBack;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ServerCacheManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.protocol.chatting.GetGroupMemberListResp;
import com.brilerix.sdk.protocol.chatting.GroupMemberManagerReq;
import com.brilerix.sdk.protocol.chatting.SimpleUserInfo;
import com.brilerix.sdk.protocol.common.CommonIntDataReq;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.protocol.friend.GetRelationshipListReq;
import com.brilerix.sdk.protocol.friend.GetRelationshipListResp;
import com.brilerix.sdk.protocol.friend.UserBriefEntity;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupActivity2 extends BaseActivity implements View.OnClickListener{
    public static final String TAG = "CreateGroupActivity2";
    private CreateGroupAdapter adapter;
    private ListView friendListView;
    /**
     * Group being edited, read from the "GroupNumber" extra, or 0 when the extra is absent. It is
     * sent with the member-list and add-member requests and stamped onto every GroupMember built
     * here.
     */
    private int groupNumber;
    /**
     * Null until the friend-list reply arrives. The adapter holds these same GroupMember objects,
     * so checkbox clicks in the list change the entries read here by addGroupMemmber and the
     * success branch.
     */
    private List<GroupMember> friendList;
    /**
     * Current members of the group. compareList reads it, and each path that stores it calls
     * getFriendList afterwards, so it is set before the friend rows are built.
     */
    private List<SimpleUserInfo> memberList;
    private Button searchBtn;
    private EditText editText;
    /**
     * One handler serves all three requests and branches on the command id each was sent with.
     * onException is empty, so a failed request leaves the screen unchanged.
     */
    private IPackageRespHandler mRespHandler = new IPackageRespHandler() {
        @Override
        public void onException(int reqMsgId, int packageId, int errorCode, String errorMsg) {
        }

        @Override
        public void onResp(int cmdId, int packageId, EntityBase data) {
            // Reply to getMenberList. Only the first amount entries of memberList are copied, and
            // the friend request is sent after them so compareList has members to match.
            if(cmdId == 57356){
                GetGroupMemberListResp resp = (GetGroupMemberListResp)data;
                ArrayList<SimpleUserInfo> memberList = new ArrayList<SimpleUserInfo>();
                for(int i=0; i< resp.amount; i++){
                    memberList.add(resp.memberList[i]);
                }
                CreateGroupActivity2.this.memberList = memberList;
               getFriendList();
               
            }else if(cmdId == 61185){
                // Reply to getFriendList. friendList is rebuilt from scratch, so checks made
                // before the reply are lost. Each friend starts unchecked and marked as a
                // non-member.
                GetRelationshipListResp resp = (GetRelationshipListResp)data;
                List<UserBriefEntity> list = new ArrayList<UserBriefEntity>();
                friendList = new ArrayList<GroupMember>();
                for(int i=0;i<resp.mMount;i++) {
           
                	 UserBriefEntity userBrief = resp.mRelationshipArray[i];
                     list.add(userBrief);
                     GroupMember member = new GroupMember();
                     UserBriefEntity user = list.get(i);
                     // The head image path is resolved against the friend's server id by
                     // ServerCacheManager before it reaches the adapter.
                     member.getUserInfo().mHeadImgUrl = ServerCacheManager.getResourceUrl2(userBrief.mServerId, userBrief.mHeadImgUrl);
                     member.getUserInfo().UserId = user.mUserId;
                     member.getUserInfo().NickName = user.mNickName;
                     member.setChecked(false);
                     member.setIsMember(false);
                     member.setGroupId(groupNumber);
                     friendList.add(member);
                }
                // Members are marked before the list is handed over, so rows for existing members
                // are drawn with the member icon in place of a checkbox.
                compareList();
                adapter.setList(friendList);
                adapter.notifyDataSetChanged();                
            }else if(cmdId == 57349){
                // Reply to the add-member request. On success each friend still checked is
                // inserted into the local database under the current account, and then the
                // activity finishes. On failure the server's reason is shown and the selection is
                // kept.
                CommonResultResp resp = (CommonResultResp)data;
                if(resp.mResult){
                	for(GroupMember mem : friendList) {
                		if( mem.getChecked() ) {
                			SdcardDataBaseManager.getInstance().insertGroupMem(AccountInformation.getInstance().getUserId(), mem);
                		}
                	}
                    Toast.makeText(CreateGroupActivity2.this, "添加成员完成", Toast.LENGTH_SHORT).show();
                    CreateGroupActivity2.this.finish();
                }else{
                    Toast.makeText(CreateGroupActivity2.this, resp.mReason, Toast.LENGTH_SHORT).show();
                }
            }        
        }      
    };
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        groupNumber = intent.getIntExtra("GroupNumber", 0);       
        Log.i(TAG, "groupNumber = " + groupNumber);
        
        initTitleBar();
        initUI();
    }

    private void initTitleBar() {
        setTitle("选择好友");
        setTitleLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleRightText("完成");
        setTitleRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               addGroupMemmber();
            }
        });
    }

    private void initUI() {
        friendListView = (ListView)findViewById(R.id.search_group_list_view);
        adapter = new CreateGroupAdapter(this);
        friendListView.setAdapter(adapter);
        friendListView.setSelector(new ColorDrawable(0));
        // Sent only after the adapter exists, because the friend-list reply calls adapter.setList.
        getMenberList();
        searchBtn = (Button)findViewById(R.id.activity_create_group_search_btn);
        searchBtn.setOnClickListener(this);
        editText = (EditText)findViewById(R.id.activity_create_group_text_et);        
    }

    private void getMenberList() {
         CommonIntDataReq req = new CommonIntDataReq(groupNumber);
         NetworkManager.getInstance().sendUdpEntity(57356,
                  ShellPackageSender.getGlobalPackageId(), req, mRespHandler, true);
        
    }
    
    private void getFriendList() {
        GetRelationshipListReq req = new GetRelationshipListReq((byte)2);
        NetworkManager.getInstance().sendUdpEntity(61185,
                 ShellPackageSender.getGlobalPackageId(), req, mRespHandler, true);       
    }
    
    private void addGroupMemmber() {    
       
        // Builds a comma-separated id string. For example, checked ids 12 and 34 give "12,34," and
        // then "12,34".
        String memberIds = "";
        // Walks the full friend list rather than the adapter, so checked friends hidden by a
        // search are still included.
        for(int i=0;friendList != null && i<friendList.size();i++ ){
        	GroupMember member = friendList.get(i);
        	if(member.getChecked()){
        		memberIds += member.getUserInfo().UserId + ",";
        	}
        }
        // finish() does not return from this method. The non-empty check further down is what
        // stops an empty request from being sent.
        if( StringUtil.isNullOrEmpty(memberIds) ) {
        	finish();
        }
        // Drops the single trailing comma left by the loop above.
        if(memberIds.endsWith(",")){
        	int tag = memberIds.lastIndexOf(",");
        	memberIds = memberIds.substring(0,tag);
        }
        if( !StringUtil.isNullOrEmpty(memberIds) ) {
        	  // Sends the group number, the literal 1 and the id list. The reply comes back to
        	  // mRespHandler under the same command id.
        	  GroupMemberManagerReq req = new GroupMemberManagerReq(groupNumber, 1,memberIds);
              NetworkManager.getInstance().sendUdpEntity(57349,
                       ShellPackageSender.getGlobalPackageId(), req, mRespHandler, true);
        }     
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_group_2;
    }

    @Override
    public void handleEvent(InputEventBase input) {
    }

    @Override
    public void addSwitchActivity(Activity activity) {
    }
    
    /**
     * Nested scan: for each member, the first friend with the same UserId is flagged and the inner
     * loop stops. Members who are not friends are skipped.
     */
    private void compareList() {
        for (int i = 0; i < memberList.size(); i++) {
            SimpleUserInfo info = memberList.get(i);
            for (int j = 0; j < friendList.size(); j++) {
                if (info.UserId == friendList.get(j).getUserInfo().UserId) {                    
                    friendList.get(j).setIsMember(true);
                    break;
                }
            }
        }
    }

	@Override
	public void onClick(View v) {
		if( v == searchBtn ) {
			searchList();
		}	
	}
	
	/**
	 * Filters by nickname substring into a fresh list and leaves friendList untouched. An empty
	 * box changes nothing. Whitespace-only input passes the empty check and is trimmed to "",
	 * which every nickname contains, so all friends are shown.
	 */
	private void searchList() {
		List<GroupMember> searchList = new ArrayList<GroupMember>();
		String searchStr = editText.getText().toString();
		if( !StringUtil.isNullOrEmpty(searchStr) ) {
			searchStr = searchStr.trim();
			for(int i=0;i<friendList.size();i++){			
				if(friendList.get(i).getUserInfo().NickName.contains(searchStr) ){
					searchList.add(friendList.get(i));
				}
			}
			adapter.setList(searchList);
			adapter.notifyDataSetChanged();
		}
		
	}



	/**
	 * Callback form of the member-list step: stores the list passed in and continues with the
	 * friend request, like the 57356 branch.
	 */
	GroupCallBack getGroupMemList = new GroupCallBack() {
		
		@Override
		public void onCallBack(Object obj) {
			Log.i(TAG, "getGroupMemList");
			CreateGroupActivity2.this.memberList = (List<SimpleUserInfo>) obj;
			getFriendList();
		}
	};
	
	/**
	 * Callback form of the add-member result. It shows the same toast and finishes, but writes
	 * nothing to the local database.
	 */
	GroupCallBack addCallBack = new GroupCallBack() {
		
		@Override
		public void onCallBack(Object obj) {
			CommonResultResp resp = (CommonResultResp)obj;
            if(resp.mResult){
                Toast.makeText(CreateGroupActivity2.this, "添加成员完成", Toast.LENGTH_SHORT).show();
                CreateGroupActivity2.this.finish();
            }else{
                Toast.makeText(CreateGroupActivity2.this, resp.mReason, Toast.LENGTH_SHORT).show();
            }			
		}
	};
	
}
