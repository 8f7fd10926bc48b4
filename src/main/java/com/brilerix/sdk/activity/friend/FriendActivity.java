package com.brilerix.sdk.activity.friend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.framework.SwipeAdapter;
import com.brilerix.sdk.activity.framework.SwipeListView;
import com.brilerix.sdk.activity.ponyda.PonyDaInfoManager;
import com.brilerix.sdk.basedata.UserSummary;
import com.brilerix.sdk.bizmodule.friend.FriendAPI;
import com.brilerix.sdk.bizmodule.friend.FriendAPIFactory;
import com.brilerix.sdk.bizmodule.friend.FriendManager;
import com.brilerix.sdk.bizmodule.friend.PrivateChatManager;
import com.brilerix.sdk.bizmodule.friend.UserBrief;
import com.brilerix.sdk.cmd.GroupActivityCmdMap;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.ServerCacheManager;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.protocol.friend.GetRelationshipListResp;
import com.brilerix.sdk.protocol.friend.UserBriefEntity;
import com.brilerix.sdk.protocol.ponyda.LeftPonyDaResp;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.utils.uiutils.CustomProgress;

import java.util.ArrayList;
import java.util.List;

public class FriendActivity extends BaseActivity implements OnClickListener{

	private CustomProgress mProgress;
	private View[] buttonGroup;
	private int currentGroupIndex = -1;
	private int itemIndex = -1;
	private SwipeListView listView;
	private FriendListAdapter adapter; 
	private View preView;
	private boolean isFoucusInItem = false;
	private List<UserSummary> mFriendList = new ArrayList<UserSummary>();
	private List<UserSummary> searchList = new ArrayList<UserSummary>();
	private FriendAPI mFriendApi;
	private EditText mSearchEt;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initTitleBar();
		GroupActivityCmdMap.getInstance().init();
		mFriendApi = FriendAPIFactory.createFriendAPI();
	}
	
	@Override
	protected void onStart() {
		initFriendList();
		super.onStart();
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		setTitle(R.string.friend);
		
		setTitleLeftListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		setTitleRightImage(R.drawable.add_btn);
		setTitleRightListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FriendActivity.this, AddFriendEntryActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initUI(){
		buttonGroup = new View[3];
		mSearchEt = (EditText) findViewById(R.id.activity_group_text_et);
		mSearchEt.addTextChangedListener(mTextWatcher);
		listView = (SwipeListView)findViewById(R.id.activity_friend_list_view);
		
		listView.setSelector(new ColorDrawable(0));
		adapter = new FriendListAdapter(this,listView.getRightViewWidth());
		adapter.setOnRightItemClickListener(rightItemListener);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView , View view, int position, long rowId) {
				//要获取当前UserSummary
				UserSummary user = (UserSummary)adapter.getItem(position);
				if(PonyDaInfoManager.getPonyDaGroupId() > 0){
					//退出马上嗒，并且设置为非马上嗒状态
					PrivateChatManager.closePonyDaChat();
					PonyDaInfoManager.closePonyDaStatus();;
				}
				FriendManager.getInstance().setCurrentUser(user, true);
				Intent intent = new Intent(FriendActivity.this, FriendChattingActivity.class);
				startActivity(intent);
			}
		});
		
		listView.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (preView != null) {
					preView.setSelected(false);
				}
				View v = view
						.findViewById(R.id.activity_group_item_select_tag);
				if (v != null) {
					v.requestFocusFromTouch();
					v.setSelected(true);
					preView = v;
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});

	}
	
	private void initFriendList(){
		mFriendList = FriendManager.getInstance().getFriendList();
		if (mFriendList.size() > 0) {
			UserSummary currentSummary = FriendManager.getInstance()
					.getCurrentUser();
			int removeIndex = -1;
			int removeFriendId = -1;
			int totalUnreadMsg = 0;
			if (currentSummary != null) {
				removeFriendId = currentSummary.userId;
			}
			UserSummary friendSummary = null;
			for (int i = 0; i < mFriendList.size(); i++) {
				friendSummary = mFriendList.get(i);
				if (friendSummary.userId == removeFriendId) {
					removeIndex = i;
				}
				int unreadMsg = SdcardDataBaseManager.getInstance()
						.getUnreadMsgCount(
								AccountInformation.getInstance().getUserId(),
								friendSummary.userId, friendSummary.updateTime);
				friendSummary.unreadMsgCount = unreadMsg;
				totalUnreadMsg += unreadMsg;
				// 查询数据库获得未读消息
			}
			BaseActivity.unreadFriendMsg = totalUnreadMsg;
			BaseActivity.setFriendMsgCount(BaseActivity.unreadFriendMsg);
			if (removeIndex != -1) {
				currentSummary = mFriendList.get(removeIndex);
				mFriendList.remove(removeIndex);
			}
			if (currentSummary != null) {
				mFriendList.add(0, currentSummary);
			}
		} else {
			if (mFriendList.size() <= 0 && !FriendManager.getInstance().hasInit()) {
				mProgress = CustomProgress.show(this, "正在获取好友列表", true, null);
				mFriendApi.getFriendshipList(mRespHandler);
			} else {
				UserSummary currentSummary = FriendManager.getInstance()
						.getCurrentUser();
				int removeIndex = -1;
				if (currentSummary != null) {
					// 好友信息已获取正常处理
					for (int i = 0; i < mFriendList.size(); i++) {
						if (mFriendList.get(i).userId == currentSummary.userId) {
							removeIndex = i;
							break;
						}
					}
					if (removeIndex != -1) {
						mFriendList.remove(removeIndex);
					}
					mFriendList.add(0, currentSummary);
				}
			}
		}
		adapter.setList(mFriendList, 2);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 根据input方向获得执行list index
	 */
	private int itemPositionTo(int action){
		if(action == 5){//一直循环
			if(itemIndex<=0){
				itemIndex = adapter.getCount()-2;
			}else{
				itemIndex--;
			}
		}else{
			if(itemIndex >= adapter.getCount()-2){
				itemIndex = 0;
			}else{
				itemIndex++;
			}
		}
		return itemIndex;
	}
	
	private void itemSelect(int position){
		listView.requestFocusFromTouch();//强制获取焦点
		listView.setSelection(position);
	}
	
	private void itemConfirm(int selectedItem){
		if(selectedItem>=0 && selectedItem<=(mFriendList.size()-1)){
			//要获取当前UserSummary
			UserSummary user = mFriendList.get(selectedItem);
			FriendManager.getInstance().setCurrentUser(user, true);
			Intent intent = new Intent(this, FriendChattingActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.friend_main;
	}

	@Override
	public void handleEvent(InputEventBase inputEvent) {
		int action = GroupActivityCmdMap.getInstance().cmd2Action(inputEvent.mEventCmd);
		if (action != -1) {
			switch (action) {
			case 5:
			case 6:
				itemPositionTo(action);
				itemSelect(itemIndex);
				break;
			case 2:
				itemConfirm(itemIndex);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	private void filterFriend(String searchStr) {
		searchList.clear();
		if (!StringUtil.isNullOrEmpty(searchStr)) {// 不为空
			for (int i = 0; i < mFriendList.size(); i++) {
				if (mFriendList.get(i).nickName.contains(searchStr)) {
					searchList.add(mFriendList.get(i));
				}
			}
			adapter.setList(searchList, 2);
			adapter.notifyDataSetChanged();
		} else {// 为空
			adapter.setList(mFriendList, 2);
			adapter.notifyDataSetChanged();
		}
	}
	
	SwipeAdapter.OnRightItemClickListener rightItemListener = new SwipeAdapter.OnRightItemClickListener() {
		
		@Override
		public void onRightItemClick(View v, int position) {
			mPosition = position;
			mProgress = CustomProgress.show(FriendActivity.this, "请求提交中", true, null);
			UserSummary user = (UserSummary)adapter.getItem(position);
			if(user != null){
				mFriendApi.delFriend("", user.userId, mRespHandler);
			}
			
		}
	};
	
	private int mPosition = 0;
	
	private TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String searchStr = mSearchEt.getText().toString();
			filterFriend(searchStr);
		}
	};
	
	IPackageRespHandler mRespHandler = new IPackageRespHandler(){

		@Override
		public void onResp(int cmd, int requestId, EntityBase resp) {
			if(cmd == 61185){
				GetRelationshipListResp msg = (GetRelationshipListResp)resp;
				if(msg.mType == 2){
					if(mProgress!=null){
						mProgress.dismiss();
					}
					UserBriefEntity[] entities = msg.mRelationshipArray;
					if(msg.mMount>0){
						for(int i=0;i<msg.mMount;i++){
							UserBriefEntity userEntity = entities[i];
							UserSummary summary = new UserSummary();
							summary.userId = (int)userEntity.mUserId;
							summary.headImgUrl = userEntity.mHeadImgUrl;
							summary.nickName = userEntity.mNickName;
							summary.sex = userEntity.mSex;
							summary.status = 13;
							mFriendList.add(summary);
							SdcardDataBaseManager.getInstance().insertFriend(AccountInformation.getInstance().getUserId(), summary, true);
						}
						adapter.setList(mFriendList, 2);
						adapter.notifyDataSetChanged();
						FriendManager.getInstance().setInit(true);
					}else{
						Toast.makeText(FriendActivity.this, "你还没有好友", Toast.LENGTH_SHORT).show();
					}
				}else if(msg.mType==0){
					Log.v("BaseActivity", "GET_FRIEND_SHIP");
					UserBriefEntity[] entities = msg.mRelationshipArray;
					if(msg.mMount>0){
						for(int i=0;i<msg.mMount;i++){
							UserBrief brief = new UserBrief();
							brief.setUserId(entities[i].mUserId);
							String url = ServerCacheManager.getResourceUrl2(entities[i].mServerId, entities[i].mHeadImgUrl);
							brief.setHeadImgUrl(url);
							brief.setNickName(entities[i].mNickName);
							brief.setSex(entities[i].mSex);
							brief.setType((byte)0);
						}
						adapter.notifyDataSetChanged();
					}
				}
			}else if(cmd == 61187){
				CommonResultResp restMsg = (CommonResultResp)resp;
				if(restMsg.mResult){
					if(mProgress!=null){
						mProgress.dismiss();
					}
					// mPosition is a row of the list shown, which may be the search result
					UserSummary user = (UserSummary)adapter.getItem(mPosition);
					SdcardDataBaseManager.getInstance().deleteFriend(AccountInformation.getInstance().getUserId(),user.userId);
					mFriendList.remove(user);
					searchList.remove(user);
					adapter.notifyDataSetChanged();
					Toast.makeText(FriendActivity.this, "操作成功！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(FriendActivity.this, restMsg.mReason, Toast.LENGTH_SHORT).show();
				}
			}else if(cmd == 57365){
				LeftPonyDaResp msg = (LeftPonyDaResp)resp;
				if(msg.mReturnCode.equals("0")){
					Toast.makeText(FriendActivity.this, "退出马上嗒成功", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onException(int cmd, int requestId, int errId, String errInfo) {
			if(mProgress!=null){
				mProgress.dismiss();
			}
		}
		
	};
	
	@Override
	public void addSwitchActivity(Activity activity) {
		
	}
}
