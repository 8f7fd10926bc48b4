/*
 * Searches groups by keyword and lets the user join one. The search button sends command 57354
 * behind a progress dialog, and mRespHandler fills SearchGroupAdapter from the reply, listing
 * groups not yet joined first. A join tap reaches addEvent, which stores the chosen group in
 * currentGroup and either opens AddGroupPwdActivity for a result with request code 1 or sends
 * command 57345 directly. A successful join, from the reply or the returned result, marks the
 * group joined, adds and stores it, makes it the current group and opens ChattingActivity.
 */
package com.brilerix.sdk.activity.chatting;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.brilerix.sdk.bizmodule.chatting.GroupManager;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ServerCacheManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.protocol.chatting.EntryGroupChat;
import com.brilerix.sdk.protocol.chatting.GetGroupChatListResp;
import com.brilerix.sdk.protocol.chatting.GroupInfo;
import com.brilerix.sdk.protocol.chatting.SearchGroupReq;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.utils.uiutils.CustomProgress;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupActivity extends BaseActivity implements View.OnClickListener{
	private Button searchBtn;
	private EditText editText;
	private ListView listView;
	private SearchGroupAdapter adapter;
	private CustomProgress mProgress;
	/**
	 * Set by addEvent before any join, and read by the join reply and by onActivityResult.
	 */
	private GroupInfo currentGroup;//选中的群

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initTitleBar();
	}
	
	private IPackageRespHandler mRespHandler = new IPackageRespHandler() {
		@Override
		public void onResp(int cmd, int packagId, EntityBase entity) {
			if(cmd == 57354){
				if(mProgress!=null){
					mProgress.dismiss();
				}
				GetGroupChatListResp resp = (GetGroupChatListResp)entity;
				// Only the first amount entries of groupList are read; zero results leave the old
				// list in place and show a toast.
				if(resp.amount > 0){
					List<GroupInfo> groupList = GroupManager.getinstance().getAllList();
					List<GroupInfo> gList = new ArrayList<GroupInfo>();
					for(int i=0; i< resp.amount; i++){
						GroupInfo groupInfo = resp.groupList[i];
						// The server's joined flag is kept only when the group number is also in
						// the locally known list; for example, a group 42 reported as joined but
						// missing locally is shown with a join button.
						if(groupInfo.InGroup){
							boolean isInclude = false;
							for(int j=0; j<groupList.size(); j++){
								if(groupInfo.GroupNum == groupList.get(j).GroupNum){
									isInclude = true;
								}
							}
							if(!isInclude){
								groupInfo.InGroup = false;
							}
						}
						// The image URL is rebuilt from the server and resource ids before
						// display.
						groupInfo.ImgUrl = ServerCacheManager.getResourceUrl2(groupInfo.mServerId,groupInfo.mResId);
						// Groups not joined go to the front and joined ones to the back, so a
						// reply of A (not joined), B (joined), C (not joined) lists C, A, B;
						// remove first drops any entry equal to the group so it is not listed
						// twice.
						if(!groupInfo.InGroup){
							gList.remove(groupInfo);
							gList.add(0,groupInfo);
						}else{
							gList.add(groupInfo);
						}
					}
					// The adapter's list is replaced, not merged with earlier results.
					adapter.setList(gList);
					adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(SearchGroupActivity.this, "没有搜索到群", Toast.LENGTH_SHORT).show();
				}
			}else if(cmd == 57345){//加群反馈
				CommonResultResp resultResp = (CommonResultResp)entity;
				if(resultResp.mResult){
					Toast.makeText(SearchGroupActivity.this, "加群成功！", Toast.LENGTH_SHORT).show();
					// The chosen group is updated in place, so its row switches to the joined
					// label on redraw.
					currentGroup.InGroup = true;
					currentGroup.isActivite=1;
					currentGroup.ImgUrl = ServerCacheManager.getResourceUrl2(currentGroup.mServerId, currentGroup.mResId);
					adapter.notifyDataSetChanged();
					// The group is added to the manager and saved under the logged-in account
					// before it becomes current and the chat opens.
					GroupManager.getinstance().addGroup(currentGroup);
					SdcardDataBaseManager.getInstance().insertGroup(AccountInformation.getInstance().getUserId(), currentGroup);
					GroupManager.getinstance().setCurrentGroup(currentGroup,true);
					Intent intent = new Intent(SearchGroupActivity.this, ChattingActivity.class);
					SearchGroupActivity.this.startActivity(intent);
				}else{
					Toast.makeText(SearchGroupActivity.this, resultResp.mReason, Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onException(int cmd, int packageId, int resultCode, String msg) {
			// Only search errors reach the user: 250 and 300 get their own messages, and other
			// codes just close the dialog; join errors show nothing.
			if(cmd == 57354){
				if(mProgress!=null){
					mProgress.dismiss();
				}
				if(resultCode==250){
					Toast.makeText(SearchGroupActivity.this, "搜索群超时，请稍后重试", Toast.LENGTH_SHORT).show();
				}else if(resultCode==300){
					Toast.makeText(SearchGroupActivity.this, "当前无网络连接", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	private void initTitleBar() {
		setTitle(R.string.search_group);
		setTitleLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initUI(){
		editText = (EditText)findViewById(R.id.group_search_friend_et);
		editText.setOnClickListener(this);
		searchBtn = (Button)findViewById(R.id.group_search_btn);
		searchBtn.setOnClickListener(this);
		listView = (ListView)findViewById(R.id.search_group_list_view);
		// A ColorDrawable of 0 makes the row selector transparent.
		listView.setSelector(new ColorDrawable(0));
		adapter = new SearchGroupAdapter(this);
		adapter.setListener(listener);
		listView.setAdapter(adapter);
	}
	
	SearchGroupAdapter.AddGroupListener listener=new SearchGroupAdapter.AddGroupListener() {
		
		@Override
		public void addEvent(GroupInfo groupInfo) {
			currentGroup = groupInfo;
			if(groupInfo.NeedPassword){//需要密码
				Intent intent = new Intent(SearchGroupActivity.this, AddGroupPwdActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("GroupNumber", groupInfo.GroupNum);
				intent.putExtras(bundle);
				// Request code 1 is the one onActivityResult checks.
				SearchGroupActivity.this.startActivityForResult(intent, 1);
			}else{
				// No password is sent here; the reply arrives at mRespHandler as command 57345.
				EntryGroupChat groupChat = new EntryGroupChat(0, groupInfo.GroupNum, "");
				NetworkManager.getInstance().sendUdpEntity(57345, 
						ShellPackageSender.getGlobalPackageId(), groupChat, mRespHandler, true);
			}
			
		}
	};
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_search_group;
	}

	@Override
	public void handleEvent(InputEventBase event) {}

	@Override
	public void onClick(View v) {
		// Clicks on the text field arrive here too but do nothing.
		if(v == searchBtn){
			// An empty keyword shows a prompt and sends nothing.
			if(StringUtil.isNullOrEmpty(editText.getText().toString())){
				new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setMessage("请输入关键字！")
				.setPositiveButton("确定", null).show();
			}else{
				mProgress = CustomProgress.show(this,"正在搜索群列表", true, null);
				SearchGroupReq req = new SearchGroupReq(editText.getText().toString(),1);
				NetworkManager.getInstance().sendUdpEntity(57354, 
						ShellPackageSender.getGlobalPackageId(), req, mRespHandler, true);
			}
		}
	}

	@Override
	public void addSwitchActivity(Activity activity) {}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 with returned data is handled.
		if(requestCode == 1 && data != null){
			Bundle b=data.getExtras(); //data为B中回传的Intent
			if(b== null){
				return;
			}
			// Bundle.getInt gives 0 when the key is absent.
			int GroupNumber=b.getInt("GroupNumber");
		Log.i("BaseActivity", "int GroupNumber = " + GroupNumber);
		// Looks for the listed group with the returned number. On a match the activity finishes,
		// so only the first match is handled. The last row is the adapter's spacer, with no group.
		for(int i=0;i<adapter.getCount() - 1;i++){
			GroupInfo info=(GroupInfo)adapter.getItem(i);
			if(info.GroupNum==GroupNumber){
				// The row's group is marked joined and added to the manager, while the database
				// write and the current group use currentGroup, the group chosen in addEvent.
				info.InGroup=true;
				GroupManager.getinstance().addGroup(info);
				SdcardDataBaseManager.getInstance().insertGroup(AccountInformation.getInstance().getUserId(), currentGroup);
				GroupManager.getinstance().setCurrentGroup(currentGroup,true);
				Intent intent = new Intent(this, ChattingActivity.class);
				this.startActivity(intent);
				finish();
				break;
			}
		}
		// Redraws whether or not a matching group was found.
		adapter.notifyDataSetChanged();
		}
	}
}
