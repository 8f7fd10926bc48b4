/*
 * Shows the user's chat groups in two lists, group type 1 under the common button and type 2 under
 * the drive button, plus a third focus slot for the group-voice mute switch, and lets the user
 * move through them by touch or by input events that GroupActivityCmdMap turns into numbered
 * actions. Lists come from GroupManager when it already holds one, otherwise from a request sent
 * through NetworkManager.sendUdpEntity. Every request in this activity shares mRespHandler, which
 * dispatches replies by command number. currentGroupInfo records which group an enter, dismiss or
 * exit request concerns, so it must be set before sending; groupList holds whatever list was last
 * handed to the adapter.
 */
package com.brilerix.sdk.activity.chatting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.framework.SwipeAdapter;
import com.brilerix.sdk.activity.framework.SwipeListView;
import com.brilerix.sdk.basemodule.voice.VoicePlayerManager;
import com.brilerix.sdk.bizmodule.chatting.GroupManager;
import com.brilerix.sdk.cmd.GroupActivityCmdMap;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ServerCacheManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.protocol.chatting.CreateGroupInfo;
import com.brilerix.sdk.protocol.chatting.CreateGroupStep1Req;
import com.brilerix.sdk.protocol.chatting.CreateGroupStep1Resp;
import com.brilerix.sdk.protocol.chatting.DismissGroupReq;
import com.brilerix.sdk.protocol.chatting.EntryGroupChat;
import com.brilerix.sdk.protocol.chatting.ExitGroupChatReq;
import com.brilerix.sdk.protocol.chatting.GetGroupChatListReq;
import com.brilerix.sdk.protocol.chatting.GetGroupChatListResp;
import com.brilerix.sdk.protocol.chatting.GroupInfo;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.BitmapUtil;
import com.brilerix.sdk.utils.FileOperationUtil;
import com.brilerix.sdk.utils.network.HttpDownloader;
import com.brilerix.sdk.utils.uiutils.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements View.OnClickListener so one onClick serves the two tab buttons, the search button and
 * the voice image button.
 */
public class GroupActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "GroupActivity";
	
	/**创建群的事件*/
    public static final int CREATE_GROUP_EVENT = 1;

    /**获取群列表的事件*/
    public static final int GET_GROUP_LIST_EVENT = 2;
    
    /**进入群的事件**/
    public static final int ENTRY_GROUP_EVENT = 3;
    
    /**
     * Replaced by search results, by the cached list for the focused type, or by a list reply;
     * dismiss and exit replies remove the affected group from it.
     */
    private List<GroupInfo> groupList;
    
    /**
     * Indexes match currentGroupIndex: slot 0 holds the common button, slot 1 the drive button and
     * slot 2 the voice switch layout.
     */
    private View[] buttonGroup;
    /**
     * The select-tag view marked selected last; it is cleared when another row is selected, so
     * only one tag shows as selected.
     */
    private View preView;

    /**
     * groupSkipTo keeps this in 0..2 by wrapping around.
     */
    private int currentGroupIndex = 0; //当前焦点群的索引 0是普通群，1是自驾群，2是群语音控制按钮
    /**
     * Kept in 0..getCount()-2, because key navigation and onItemClick both leave out the adapter's
     * last row.
     */
    private int itemIndex = 0;   //群列表选中的索引    
    private Button commonBtn;
    private Button driveBtn;
    private LinearLayout voiceLL;
    private ImageButton voiceIB;
    private Button searchBtn;
    private TextView mUnreadMsgTv;
    private EditText searchET;
    /**
     * mRespHandler reads this when a reply arrives, so each path that sends an enter, dismiss or
     * exit request sets it first.
     */
    private GroupInfo currentGroupInfo;
    
    private boolean isGroupVoiceBtSelected = false; //群语音按钮是否选中
    private SwipeListView listView;
    private GroupActivityAdapter adapter;
    
    /**
     * 加载进度窗口
     * */
    private CustomProgress mProgress;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // GroupManager is initialised before initUI reads its current group, and the command map
        // is initialised after the UI exists.
        super.onCreate(savedInstanceState);
        initGroupList(); 
        initUI();
        initTitleBar();
        GroupActivityCmdMap.getInstance().init();
    }
 
    
    @Override
    public void onResume(){
    	// Redraws the voice icon and rows, reapplies the focused tab, then reloads the list for
    	// tab 0 or 1; on tab 2 no list is loaded and switchGroup empties it.
    	super.onResume();    	
    	GroupInfo group = GroupManager.getinstance().getCurrentGroup();
    	
    	// switchGroup below sets the flag again for whichever tab has focus.
    	if(group != null){
    		isGroupVoiceBtSelected = false;
    	}

    	showGroupVoice();
    	adapter.refresh();
    	switchGroup(currentGroupIndex);
    	if(currentGroupIndex == 0){	    	
    		sendGetGroupListReq(1); 
    	}else if(currentGroupIndex == 1){	    	
    		sendGetGroupListReq(2);
    	}
    }
    
	private void initTitleBar() {
		// Left title text closes the activity; right title text opens SearchGroupActivity to find
		// new groups.
		setTitle(R.string.group_chat);
    	setTitleLeftText(R.string.heart_break_back);
    	setTitleLeftListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	setTitleRightText("加新群");
    	setTitleRightListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GroupActivity.this,SearchGroupActivity.class);
				startActivity(intent);
			}
		});
	}
    
	/**
	 * Looks up every view, wires the listeners and builds the adapter; it must run before
	 * onResume, which uses adapter and voiceIB.
	 */
	private void initUI() {
		mUnreadMsgTv = (TextView) findViewById(R.id.unread_msg_tv);
		currentGroupInfo = GroupManager.getinstance().getCurrentGroup();
		buttonGroup = new View[3];		
				
    	voiceLL = (LinearLayout)findViewById(R.id.activity_group_voice_switch_ll);
        buttonGroup[2] = voiceLL;    	
    	voiceIB = (ImageButton)findViewById(R.id.activity_group_voice_switch_iv);
    	voiceIB.setOnClickListener(this);
    	
    	commonBtn = (Button)findViewById(R.id.activity_group_common_btn);
        buttonGroup[0] = commonBtn;
        commonBtn.setOnClickListener(this);
        driveBtn = (Button)findViewById(R.id.activity_group_drive_btn);
        buttonGroup[1] = driveBtn;
        driveBtn.setOnClickListener(this);
        searchBtn = (Button)findViewById(R.id.activity_group_search_btn);
        searchBtn.setOnClickListener(this);
        
        /*搜索群编辑*/
        searchET = (EditText)findViewById(R.id.activity_group_text_et); 
        // Only afterTextChanged does work, so the list is filtered again after each edit of the
        // search text.
        searchET.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			    				
			}			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
								
			}			
			@Override
			public void afterTextChanged(Editable s) {
				searchList(); 
			}
		});
        
        listView = (SwipeListView)findViewById(R.id.activity_group_list_view);    
        // A transparent selector hides the default row highlight; the selected row is shown
        // instead by its select-tag view.
        listView.setSelector(new ColorDrawable(0));
        
        // The adapter is built with the list's right view width, so the swiped-in item area
        // matches the list.
        adapter = new GroupActivityAdapter(this,listView.getRightViewWidth());      
        adapter.setOnRightItemClickListener(rightItemListener);
        adapter.setOnCreateListener(createGroupListener);
        listView.setAdapter(adapter);  
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		// Taps on the last adapter row are ignored here.
        		if(position<adapter.getCount()-1){        			
        			currentGroupInfo = (GroupInfo)adapter.getItem(position);
        			// Tapping the group that is already current opens the chat at once; any other
        			// group first goes through an entry request, and because sendEntryGroupReq
        			// clears mEntryGroupBySunRing, a successful reply then opens the chat.
        			if(currentGroupInfo.GroupNum == GroupManager.getinstance().getCurrentGroupNumber()){
        				 /**
		        			  * 跳转到聊天界面
		        			  * */
	    		    	 Intent intent = new Intent(GroupActivity.this, ChattingActivity.class);
	    		    	 startActivity(intent);
        			}else{
        				sendEntryGroupReq(currentGroupInfo.GroupNum);
            		}        			
        		}        		
        	}        	
		});
        
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Unmarking the previous tag first keeps a single selected tag as selection moves.
				if(preView != null){
					preView.setSelected(false);
				}
				View v = (View)view.findViewById(R.id.activity_group_item_select_tag);
			    if(v!=null){		        
			        // Focus is requested from touch before marking the tag selected, so the
			        // selected state is visible even after a touch.
			        v.requestFocusFromTouch();  
			        v.setSelected(true);  
			        preView=v;
			    }
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}

    private void initGroupList() {
        GroupManager.getinstance().init();
    }
    

    /**
     * Action 4 moves focus forward and action 3 backward, wrapping over 0..2: at 2, action 4 gives
     * 0; at 0, action 3 gives 2. Any other action leaves the index unchanged.
     */
    private int groupSkipTo(int action) {
        if (action == 4) {
            if (currentGroupIndex >= 2) {
                currentGroupIndex = 0;
            } else {
                currentGroupIndex++;
            }
        } else if (action == 3) {
            if (currentGroupIndex <= 0) {
                currentGroupIndex = 2;
            } else {
                currentGroupIndex--;
            }
        }
        Log.i(TAG, "currentGroupIndex = " + currentGroupIndex);
        return currentGroupIndex;
    }
    
    /**
     * For 0 and 1, highlights that tab button, shows the unselected voice icon, and resets the row
     * selection to 0. For 2, greys both buttons, shows the selected voice icon and clears the
     * list. Any other value changes nothing.
     */
    private void switchGroup(int skipTo) {
        if (skipTo == 2) {
            // Here a mute value of 0 draws the open icon and any other value the closed icon.
            if (AccountInformation.getInstance().getGroupChatMute() == 0) {
                voiceIB.setBackgroundResource(R.drawable.selected_group_voice_open);
            } else {
                voiceIB.setBackgroundResource(R.drawable.selected_group_voice_closed);
            }             
            commonBtn.setBackgroundResource(R.drawable.dialog_grey_bg);
            driveBtn.setBackgroundResource(R.drawable.dialog_grey_bg);
            isGroupVoiceBtSelected = true;
            // While the voice slot has focus, the list shows no group rows.
            adapter.setList(null);
            adapter.notifyDataSetChanged();
        } else if (skipTo == 0) {
        	if (AccountInformation.getInstance().getGroupChatMute() == 0) {
                voiceIB.setBackgroundResource(R.drawable.no_selected_group_voice_open);
            } else {
                voiceIB.setBackgroundResource(R.drawable.no_selected_group_voice_closed);
            }            
            commonBtn.setBackgroundResource(R.drawable.dialog_purple_bg);
            driveBtn.setBackgroundResource(R.drawable.dialog_grey_bg);
            isGroupVoiceBtSelected = false;
            itemIndex=0;
            itemSelect(0);
        } else if (skipTo == 1) {
        	if (AccountInformation.getInstance().getGroupChatMute() == 0) {
                voiceIB.setBackgroundResource(R.drawable.no_selected_group_voice_open);
            } else {
                voiceIB.setBackgroundResource(R.drawable.no_selected_group_voice_closed);
            }            
            commonBtn.setBackgroundResource(R.drawable.dialog_grey_bg);
            driveBtn.setBackgroundResource(R.drawable.dialog_purple_bg);
            isGroupVoiceBtSelected = false;
            itemIndex=0;
            itemSelect(0);
        }
    }
    
    /**
     * Greys both tab buttons without changing currentGroupIndex; searchList calls it because
     * search results belong to neither tab.
     */
    private void nonFoucusState(){
        commonBtn.setBackgroundResource(R.drawable.dialog_grey_bg);
        driveBtn.setBackgroundResource(R.drawable.dialog_grey_bg);	    	
    }
    
    /**
     * Action 5 moves up and action 6 down, wrapping over 0..getCount()-2. With 4 adapter rows the
     * range is 0..2: at 0, action 5 gives 2, and at 2, action 6 gives 0.
     */
    private int itemPositionTo(int action) {
        if (action == 5) {
            if (itemIndex == 0) {
                itemIndex = adapter.getCount()-2;
            } else {
                itemIndex -= 1;
            }
        } else if (action == 6) {
            if (itemIndex == adapter.getCount()-2) {
                itemIndex = 0;
            } else {
                itemIndex += 1;
            }
        }
        return itemIndex;
    }
    
    private void itemSelect(int itemIndex){    	
    	// Focus is requested from touch first, so setSelection shows a selection even when the
    	// list was last used by touch.
    	listView.requestFocusFromTouch();
    	listView.setSelection(itemIndex);
    	
    }
    
    /**
     * On the voice slot this flips the mute flag between 1 and 0 and saves it. On a tab it acts on
     * the row at itemIndex: it opens the chat for the current group, or otherwise asks to enter
     * the selected group.
     */
    private void btnConfirm() {
        if (currentGroupIndex == 2) {
            if(AccountInformation.getInstance().getGroupChatMute() == 1){
            	AccountInformation.getInstance().setGroupChatMute(0);;
            }else{
            	AccountInformation.getInstance().setGroupChatMute(1);;
            }
            AccountInformation.getInstance().save();
            showGroupVoice();
        }else{
        	currentGroupInfo = (GroupInfo)adapter.getItem(itemIndex);
        	// An empty row position leaves nothing to act on.
        	if(currentGroupInfo == null){return ;}
        	if(currentGroupInfo.GroupNum == GroupManager.getinstance().getCurrentGroupNumber()){
    			/**
      			  * 跳转到聊天界面
      			  * */
	    		 Intent intent = new Intent(this, ChattingActivity.class);
	    		 startActivity(intent);
	    	}else{
	    		mProgress = CustomProgress.show(this, "切群中", true, null);
	    		// Setting the flag makes a successful reply refresh the list and stay here,
	    		// instead of opening the chat as a tap does.
	    		mEntryGroupBySunRing = true;
	    		EntryGroupChat req = new EntryGroupChat(GroupManager.getinstance().getCurrentGroupNumber(), currentGroupInfo.GroupNum,"");
	    		// Same command number as sendEntryGroupReq; the reply goes to the 57345 branch of
	    		// mRespHandler. The request is sent on the calling thread, not on a worker thread.
	    		NetworkManager.getInstance().sendUdpEntity(57345, ShellPackageSender.getGlobalPackageId(), req, mRespHandler, true);
	    	}
        }
        Log.i(TAG, "itemIndex = " + itemIndex);
    }
    
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_group;
    }
    
    @Override
    public void handleEvent(InputEventBase eventReaction) {
        // An action of -1 means the command has no mapping, and the event is ignored.
        int action = GroupActivityCmdMap.getInstance().cmd2Action(eventReaction.mEventCmd);
        Log.v(TAG, "action = " + action);
        if (action == -1) {
            return;
        }
        // After a tab change, only tabs 0 and 1 load a list, for group types 1 and 2.
        if (action == 4 || action == 3) {
            groupSkipTo(action);
            switchGroup(currentGroupIndex);
            if(currentGroupIndex == 0){	    	
	    		sendGetGroupListReq(1);
	    	}else if(currentGroupIndex == 1){	    	
	    		sendGetGroupListReq(2);
	    	}
        }else if(action == 6 || action == 5){
        	itemPositionTo(action);
        	Log.i(TAG, "itemPositionTo");
        	itemSelect(itemIndex);
        	Log.i(TAG, "itemIndex = " + itemIndex);
        }
        
        // Confirm and close are checked separately from the navigation branch above; actions 2 and
        // 7 only reach this part.
        if (action == 2) {
            btnConfirm();
        } else if(action == 7) {
        	finish();
        }
    } 

    /**
     * Handles the button a row reveals when swiped. The group owner sends a dismiss request
     * (57351); any other member sends an exit request (57352). currentGroupInfo is set so the
     * reply knows which group to remove.
     */
    SwipeAdapter.OnRightItemClickListener rightItemListener = new SwipeAdapter.OnRightItemClickListener() {
		
		@Override
		public void onRightItemClick(View v, int position) {
			GroupInfo info = (GroupInfo)adapter.getItem(position);
			currentGroupInfo = info;
			if(info.IsOwner){
				mProgress = CustomProgress.show(GroupActivity.this, "解散群提交中", true, null);
			    DismissGroupReq req = new DismissGroupReq(info.GroupNum);
			    NetworkManager.getInstance().sendUdpEntity(57351, ShellPackageSender.getGlobalPackageId(), req, mRespHandler, true);
				
			}else{
				mProgress = CustomProgress.show(GroupActivity.this, "退出群提交中", true, null);
				ExitGroupChatReq req = new ExitGroupChatReq(info.GroupNum);
		    	NetworkManager.getInstance().sendUdpEntity(57352, ShellPackageSender.getGlobalPackageId(), req, mRespHandler, true);
			}			
		}
	};
    
    /**
     * view点击监听器
     * */
	@Override
	public void onClick(View view) {
		// Tab buttons set the focus index directly and then load the list for that tab's group
		// type.
		if(view == commonBtn){
			currentGroupIndex = 0;
			switchGroup(currentGroupIndex);
			sendGetGroupListReq(1);
	    }else if(view == driveBtn){
	    	currentGroupIndex = 1;
	    	switchGroup(currentGroupIndex);
	    	sendGetGroupListReq(2);
	    }else if(view == searchBtn){	    
	    	searchList();
	    	
		}else if(view == voiceLL || view == voiceIB){
			// Same mute toggle as btnConfirm, saved at once so the setting persists.
			if(AccountInformation.getInstance().getGroupChatMute() == 1){
            	AccountInformation.getInstance().setGroupChatMute(0);;
            }else{
            	AccountInformation.getInstance().setGroupChatMute(1);;
            }
            AccountInformation.getInstance().save();
            showGroupVoice();
		}		
		
	}
	
	/**
	 * Handed to the adapter, which calls it from its create control; the reply is handled in the
	 * 57347 branch.
	 */
	View.OnClickListener createGroupListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			sendCreateGroupReq();
		}
	};

	/**
	 * Keeps groups from GroupManager.getOtherList() whose name contains the trimmed search text,
	 * case-sensitively. An empty text matches every group, because String.contains("") is true. A
	 * new list is built each time, so earlier results are not changed.
	 */
	public void searchList(){
      List<GroupInfo> list = GroupManager.getinstance().getOtherList();
      groupList = new ArrayList<GroupInfo>();
      String matching = searchET.getText().toString().trim();
      for(int i = 0;i<list.size();i++){                	
      	if(list.get(i).GroupName.contains(matching)){
      		groupList.add(list.get(i));                    		
      	}
      }
      
      adapter.setList(groupList);
      adapter.refresh();
      nonFoucusState();
	}
    
    private void updateVoiceState(boolean isOpen){
    }
    
    /**显示群语音开关图标**/
    private void showGroupVoice(){
        // The selected icon set is used only while the voice slot has focus. Here a mute value of
        // 1 draws the closed icon and any other value the open icon.
        if (currentGroupIndex == 2) {
        	if(AccountInformation.getInstance().getGroupChatMute() == 1){
                voiceIB.setBackgroundResource(R.drawable.selected_group_voice_closed);
            }else{
                voiceIB.setBackgroundResource(R.drawable.selected_group_voice_open);
            }            
        } else{
        	if(AccountInformation.getInstance().getGroupChatMute() == 1){
                voiceIB.setBackgroundResource(R.drawable.no_selected_group_voice_closed);
            }else{
                voiceIB.setBackgroundResource(R.drawable.no_selected_group_voice_open);
            }            
           
        }
    }
 
    /**
     * Each branch matches the command number of the request it answers. 57347 answers the create
     * check, 57345 the entry, 57351 the dismiss, 57352 the exit and 57346 the list request. 57350
     * updates the current group's mute flag but is never sent from here.
     */
    private IPackageRespHandler mRespHandler = new IPackageRespHandler() {
		
		@Override
		public void onResp(int cmd, int seq, EntityBase entity) {
			if (cmd == 57347) {	
				
				if(mProgress != null) {
		            mProgress.dismiss();
		        }
				CreateGroupStep1Resp resp = (CreateGroupStep1Resp)entity;int groupSize = 0;
				int groupType;
				// Tab 0 asks about group type 1; every other focus index asks about type 2.
				if(currentGroupIndex == 0){
					groupType = 1;
				}else{
					groupType = 2;
				}
				
				List<CreateGroupInfo> list = new ArrayList<CreateGroupInfo>();
				// Entries are copied only when the count is positive, so a zero count yields an
				// empty list even if the array has items.
				if(resp.mCount>0){
					CreateGroupInfo[] info = resp.mCreateGroupArr;
					for(int i = 0;i<info.length;i++){
						list.add(info[i]);
					}
				}
				// groupSize comes from the last entry whose type matches. Any entry with mAmount
				// above 0 sets tag and records its type in CreateGroupActivity1.groupTypeMap,
				// creating the map on first use. On tab 0 with entries {type 1, amount 0, size 50}
				// and {type 2, amount 2, size 100}, groupSize is 50, tag is true and the map gets
				// {2: true}.
				boolean tag = false;
				if(list.size()>0){
					for(int i = 0;i<list.size();i++){
						CreateGroupInfo info = list.get(i);
						if(info.mGroupType == groupType){
							groupSize = info.mSize;
						}
						if(info.mAmount>0){
							tag = true;
							if(CreateGroupActivity1.groupTypeMap == null){
								CreateGroupActivity1.groupTypeMap = new HashMap<Integer, Boolean>();
							}
							CreateGroupActivity1.groupTypeMap.put(info.mGroupType, true);
						}
					}
				}	
						
				// If no entry has a positive amount, a dialog reports that the group limit has
				// been reached instead.
				if(tag){					
				    Intent intent = new Intent(GroupActivity.this, CreateGroupActivity1.class);
				    intent.putExtra("groupSize", groupSize);
				    intent.putExtra("groupType", groupType);
				    startActivity(intent);			
				}else{
					new AlertDialog.Builder(GroupActivity.this).setTitle("温馨提示").setMessage("建群数量已经到达最大，不能再创建群！").setPositiveButton("确定", null).show();
				}
				
			}else if(cmd == 57350){
				CommonResultResp resp = (CommonResultResp)entity;
				if(resp.mResult){
					// On success the local mute flag of the current group is flipped and stored; a
					// failure only shows the server's reason.
					GroupInfo groupInfo = GroupManager.getinstance().getCurrentGroup();
					if(groupInfo!=null){
						groupInfo.IsMute = !groupInfo.IsMute;
						showGroupVoice();
						SdcardDataBaseManager.getInstance().insertGroup(AccountInformation.getInstance().getUserId(), groupInfo);
				    }
				}else{
					Toast.makeText(GroupActivity.this, resp.mReason, Toast.LENGTH_SHORT).show();
				}				
			}else if(cmd == 57345){
				CommonResultResp resp = (CommonResultResp)entity;
				if(mProgress != null) {
		            mProgress.dismiss();
		        }
		    	if (resp.mResult) {
                    // The reply does not carry the group, so currentGroupInfo, set before sending,
                    // becomes the current group.
                    GroupManager.getinstance().setCurrentGroup(currentGroupInfo,true);
                    /**
                     * 切群后停止并清空待播放的语音
                     * */
                    if(VoicePlayerManager.getInstance().getAutoPlay() != null){
	                    VoicePlayerManager.getInstance().getAutoPlay().stopPlay(false);
	                    VoicePlayerManager.getInstance().getAutoPlay().clearToPlayList();
                    }
                    
	    		    // True when the entry came from btnConfirm, which only refreshes the rows;
	    		    // false when it came from a row tap, which opens the chat.
	    		    if(mEntryGroupBySunRing) {
                        adapter.refresh();
                    } 
	    		    else {
			    		 /**
			     		  * 跳转到聊天界面
			     		  * */
	                    Intent intent = new Intent(GroupActivity.this, ChattingActivity.class);
			    		startActivity(intent);	                   
			    	}
		    	}else{
		    		// Codes G001 and G002 add a dialog saying the group was dismissed or the user
		    		// was removed. Any failure then deletes the group locally and redraws the list
		    		// from GroupManager.
		    		Toast.makeText(GroupActivity.this,"切群失败!" , Toast.LENGTH_LONG).show();
		    		if(resp.mCode.equals("G001")){
		    			new AlertDialog.Builder(GroupActivity.this).setTitle("温馨提示").setMessage("群已被解散").setPositiveButton("确定", null).show();
		    		}else if(resp.mCode.equals("G002")){
		    			new AlertDialog.Builder(GroupActivity.this).setTitle("温馨提示").setMessage("你已被移出群").setPositiveButton("确定", null).show();
		    		}
		    		GroupManager.getinstance().deleteGroup(currentGroupInfo.GroupNum);
		    		forceUpdateGroup();
		    	}
			}else if(cmd == 57351){
				if(mProgress != null) {
		            mProgress.dismiss();
		        }
				CommonResultResp resp = (CommonResultResp)entity;
				// The success toast appears only when GroupManager reports that it deleted the
				// group; groupList is updated either way.
				if(resp.mResult){
					boolean tag = GroupManager.getinstance().deleteGroup(currentGroupInfo);
					groupList.remove(currentGroupInfo);
					if(tag){
						Toast.makeText(GroupActivity.this, "解散群成功!", Toast.LENGTH_SHORT).show();	
					}
					adapter.refresh();													
				}else{
					// A G001 failure still removes the group locally, since the dialog text for
					// that code says the group was already dismissed.
					if(resp.mCode.equals("G001")){
						GroupManager.getinstance().deleteGroup(currentGroupInfo);
						groupList.remove(currentGroupInfo);
                        adapter.refresh();
					}
					Toast.makeText(GroupActivity.this, resp.mReason, Toast.LENGTH_SHORT).show();
				}
			}else if(cmd == 57352){
				if(mProgress != null) {
		            mProgress.dismiss();
		        }	
				CommonResultResp resp = (CommonResultResp)entity;
				// Unlike the dismiss branch, a failed exit keeps the group and only shows the
				// reason.
				if(resp.mResult){
					boolean tag = GroupManager.getinstance().deleteGroup(currentGroupInfo);
					groupList.remove(currentGroupInfo);
					if(tag){
						Toast.makeText(GroupActivity.this, "退群成功!", Toast.LENGTH_SHORT).show();	
					}
					adapter.refresh();						
				}else{
					Toast.makeText(GroupActivity.this, resp.mReason, Toast.LENGTH_SHORT).show();
				}
			}			/**获取群列表响应**/
			else if(cmd == 57346){
				if(mProgress != null) {
                    mProgress.dismiss();
                }
				GetGroupChatListResp listResp = (GetGroupChatListResp)entity;
				ArrayList<GroupInfo> list = new ArrayList<GroupInfo>();
				// Each group's image URL is built from its server id and resource id before
				// storing. Each group is written to the database and added to GroupManager.
				for(int i = 0;i < listResp.amount;i++){
					listResp.groupList[i].ImgUrl = ServerCacheManager.getResourceUrl2(listResp.groupList[i].mServerId,listResp.groupList[i].mResId);
					list.add(listResp.groupList[i]);
				}				
				if(list.size()>0){
					for(int i = 0;i<list.size();i++){
                    	SdcardDataBaseManager.getInstance().insertGroup(AccountInformation.getInstance().getUserId(),list.get(i));
                    	GroupManager.getinstance().addGroup(list.get(i));
						
					}
					// The shown list is GroupManager's full list for the first entry's type, not
					// only this reply. An empty reply leaves the list unchanged.
					groupList = GroupManager.getinstance().getGroupList(list.get(0).GroupType);
					adapter.setList(groupList);   
					adapter.refresh();
				}				
			}
		}
         
		@Override
		public void onException(int type, int seq, int what, String message) {
			// The progress dialog is dismissed for every failure. Codes 250 and 300 get the
			// timeout or no-network message for the request type; other codes show nothing.
			if(mProgress != null) {
	            mProgress.dismiss();
	        }
			if(type == 57347){
				if(what == 250){
					Toast.makeText(GroupActivity.this, "创建群超时，请稍后重试", Toast.LENGTH_SHORT).show();
				}else if(what == 300){
					Toast.makeText(GroupActivity.this, "当前无网络连接", Toast.LENGTH_SHORT).show();
				}
			}else if(type == 57345){
				if(what == 250){
					Toast.makeText(GroupActivity.this, "进入群超时，请稍后重试", Toast.LENGTH_SHORT).show();
				}else if(what == 300){
					Toast.makeText(GroupActivity.this, "当前无网络连接", Toast.LENGTH_SHORT).show();
				}
			}else if(type == 57351){
				if(what == 250){
					Toast.makeText(GroupActivity.this, "解散群超时，请稍后重试", Toast.LENGTH_SHORT).show();
				}else if(what == 300){
					Toast.makeText(GroupActivity.this, "当前无网络连接", Toast.LENGTH_SHORT).show();
				}
			}else if(type == 57352){
				if(what == 250){
					Toast.makeText(GroupActivity.this, "退出群超时，请稍后重试", Toast.LENGTH_SHORT).show();
				}else if(what == 300){
					Toast.makeText(GroupActivity.this, "当前无网络连接", Toast.LENGTH_SHORT).show();
				}
			}/**获取群列表异常**/
			else if(type == 57346){
				if(what == 250){
					Toast.makeText(GroupActivity.this, "获取群列表超时，请稍后重试", Toast.LENGTH_SHORT).show();
				}else if(what == 300){
					Toast.makeText(GroupActivity.this, "当前无网络连接", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	private void sendCreateGroupReq() {
        // The progress dialog is shown on the UI thread; only the send runs on the worker thread.
        mProgress = CustomProgress.show(GroupActivity.this, "创建提交中", true, null);

        new Thread() {
            public void run() {
                CreateGroupStep1Req req = new CreateGroupStep1Req(1,"");

                NetworkManager.getInstance().sendUdpEntity(57347, ShellPackageSender.getGlobalPackageId(),
                        req, mRespHandler, true);
            };
        }.start();
    }
	
	/**
	 * 发送进入群的请求
	 * @param groupNumber 要进入的群号
	 */
	private void sendEntryGroupReq(final int groupNumber){
		mProgress = CustomProgress.show(GroupActivity.this, "切群中", true, null);
        
        new Thread() {
            public void run() {
                // Cleared so a successful reply opens the chat. The flag is set on the worker
                // thread.
                mEntryGroupBySunRing = false;
                EntryGroupChat req = new EntryGroupChat();
                int oldGroupNum = 0;
                int newGroupNum = 0;
                String pwd = "";
                // With no current group the old group number stays 0, and the password is always
                // empty.
                if(GroupManager.getinstance().getCurrentGroup() != null) {
                    oldGroupNum = GroupManager.getinstance().getCurrentGroup().GroupNum;
                    newGroupNum = groupNumber;
                } else {
                    newGroupNum = groupNumber;
                }
                req.setOldGroupNum(oldGroupNum);
                req.setNewGroupNum(newGroupNum);
                req.setPassword(pwd);
                NetworkManager.getInstance().sendUdpEntity(57345, ShellPackageSender.getGlobalPackageId(), req, mRespHandler, true);
            };
        }.start();
	}

	private void sendGetGroupListReq(final int groupType) {
	    // A non-null cached list is shown at once with no request. Only when GroupManager returns
	    // null does this show progress and fetch the list on a worker thread.
	    if(GroupManager.getinstance().getGroupList(groupType) != null) {
	        groupList = GroupManager.getinstance().getGroupList(groupType);
	        adapter.setList(groupList);	    
	        adapter.refresh();
	    } else {
	    	mProgress = CustomProgress.show(GroupActivity.this, "正在获取群列表", true, null);
		    new Thread() {
		        public void run() {
		            GetGroupChatListReq req = new GetGroupChatListReq(groupType);
		            Log.v(TAG, "send Get GroupList");
		            NetworkManager.getInstance().sendUdpEntity(57346, ShellPackageSender.getGlobalPackageId(), req,
		                    mRespHandler, true);
		        };
		    }.start();
	    }
	    
	}
    /** 刷新群列表的未读消息 **/
	public void updateUnreadMsg() {		
		// Redraws the rows from data the adapter already holds; nothing is fetched.
		adapter.notifyDataSetChanged();
	}



	public void activityUpdate() {
		// Public entry that reloads the shown list from GroupManager without a network request.
		forceUpdateGroup();
		
	}
    /**
     * Read by the 57345 reply branch; written by btnConfirm (true) and sendEntryGroupReq (false).
     */
    private boolean mEntryGroupBySunRing = false;

	private void forceUpdateGroup() {
		 // Maps tab 0 to type 1 and tab 1 to type 2; on the voice slot the list is left as it is.
		 if(currentGroupIndex == 0){
		        groupList = GroupManager.getinstance().getGroupList(1);
		        adapter.setList(groupList);	    
		        adapter.refresh();
		    }else if(currentGroupIndex == 1){
		    	groupList = GroupManager.getinstance().getGroupList(2);
		        adapter.setList(groupList);	    
		        adapter.refresh();
		    }
		
	}
	
	private void downLoadGroupImg(int groupId,String url){
		// The group id becomes the download id as a string; the listener parses it back with
		// Integer.parseInt.
		HttpDownloader downloader = new HttpDownloader(groupId + "", mDownloadListener);
        downloader.get(url);
	}
	
	private HttpDownloader.DownloadListener mDownloadListener = new HttpDownloader.DownloadListener() {

        @Override
        public void onDownloadFinished(String id, int status, byte[] data) {
            // Only status 1 is handled; any other status leaves the database and rows unchanged.
            if(status == 1){
            	String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
				String dirPath = rootPath + "/BrileRix/Group/" + id + "/";
				FileOperationUtil.createFolder(dirPath);
				// The file is written to <external storage>/BrileRix/Group/<id>/<id>.img. The
				// database path is updated only when writeFile returns 0.
				String imgFileName = dirPath + id + ".img" ;
				int ret = FileOperationUtil.writeFile(imgFileName, data, 0, data.length);
				if (ret == 0) {
					SdcardDataBaseManager.getInstance().updateGroupImgFile(AccountInformation.getInstance().getUserId(),Integer.parseInt(id), imgFileName);					
					// The saved file is decoded again with the 50, 50 size arguments, and the rows
					// are redrawn.
					Bitmap bm = BitmapUtil.getBitmapNative(imgFileName,50 ,50);
					updateGroupImg(Integer.parseInt(id), bm);
					adapter.notifyDataSetChanged();
				}
            }        
        }
    };
    
    /**更新头像**/
    private void updateGroupImg(int groupId,Bitmap bm){
    	if(groupList!=null){
    		for(GroupInfo group : groupList) {
    			if(group.GroupNum == groupId){
    			}
    		}
    	}

    }

	@Override
	public void addSwitchActivity(Activity activity) {
		
	}




}
