/*
 * Shows a group's profile (name, number, introduction, avatar) and lets the user enter that
 * group's chat. A caller sets the static currentGroupInfo before this activity starts. onCreate
 * then sends a group-info request over UDP. When the reply arrives, the shared mRespHandler fills
 * the views and saves the group to the local database. Pressing the button opens ChattingActivity
 * directly if the group already matches GroupManager's current group. Otherwise it sends an entry
 * request, and that reply either opens the chat or drops the group locally and closes the screen.
 */
package com.brilerix.sdk.activity.chatting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.framework.BaseDialog;
import com.brilerix.sdk.bizmodule.chatting.GroupManager;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ServerCacheManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.protocol.chatting.EntryGroupChat;
import com.brilerix.sdk.protocol.chatting.GetGroupInfoReq;
import com.brilerix.sdk.protocol.chatting.GroupInfo;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.utils.uiutils.CustomProgress;

public class GroupInfoActivity extends BaseActivity implements OnClickListener{
	
	private TextView mGroupNameTV;
	private TextView mGroupIdTV;
	private TextView mIntroductionTV;
	private TextView mLocationTV;
	private Button mButton;
	private ImageView image;
	
	private int mGroupNum = 0;
	/**
	 * Static so another screen can set it before starting this activity. The info reply replaces
	 * it with the server's GroupInfo, and onClick reads its GroupNum.
	 */
	protected static GroupInfo currentGroupInfo;  //点击的群
	private CustomProgress mProgress;

	/** 显示图片的配置  */
	private DisplayImageOptions options;
	
	/**
	 * One handler serves both requests and chooses a branch by action. Each branch, and
	 * onException, dismisses mProgress first so the spinner never outlives its request.
	 */
	private IPackageRespHandler mRespHandler = new IPackageRespHandler() {

		@Override
		public void onResp(int action, int packageId, EntityBase req) {
			// 57353: 获取群信息, 57345: 进入群聊
			if(action == 57353) {
				if(mProgress != null) {
					mProgress.dismiss();
				}
				GroupInfo info = (GroupInfo)req;
				currentGroupInfo = (GroupInfo)req;
				// The reply carries only a server id and a resource id, so the avatar URL is built
				// here before setGroupInfo passes it to ImageLoader.
				currentGroupInfo.ImgUrl = ServerCacheManager.getResourceUrl2(info.mServerId, info.mResId);
				// info and currentGroupInfo are the same object, so the saved row already includes
				// the ImgUrl set above. The row is stored under the signed-in user's id.
				SdcardDataBaseManager.getInstance().insertGroup(AccountInformation.getInstance().getUserId(), info);//保存到数据库文件 
				setGroupInfo(currentGroupInfo); 
			}
			else if(action == 57345) {
				if(mProgress != null) {
					mProgress.dismiss();
				}
				CommonResultResp resp = (CommonResultResp)req;
				if(resp.mResult) {
					// 跳转到群聊界面
					GroupManager.getinstance().setCurrentGroup(currentGroupInfo, true);
					Intent intent = new Intent(GroupInfoActivity.this, com.brilerix.sdk.activity.chatting.ChattingActivity.class);
					startActivity(intent);
					finish();
				}
				else {
					// The server's reason is shown for every failed entry. The G001 and G002 codes
					// also raise a modal alert saying the group was dissolved or that the user was
					// removed.
					Toast.makeText(GroupInfoActivity.this, resp.mReason, Toast.LENGTH_SHORT).show();
					//如果是群不存在返回 弹出已解散
					if(resp.mCode.equals("G001")) {
						new AlertDialog.Builder(GroupInfoActivity.this)
						.setTitle("温馨提示")
						.setMessage("群已被解散")
						.setPositiveButton("确定", null)
						.show();
					}
					else if(resp.mCode.equals("G002")){
						new AlertDialog.Builder(GroupInfoActivity.this)
						.setTitle("温馨提示")
						.setMessage("你已被移出群")
						.setPositiveButton("确定", null)
						.show();
					}
					
					// Any failure, whatever its code, removes the group from GroupManager by
					// number and closes this screen.
					if(currentGroupInfo != null) {
						GroupManager.getinstance().deleteGroup(currentGroupInfo.GroupNum);
						finish();
					}
				}
			}
			
		}

		// Error codes other than 250 and 300 only dismiss the progress dialog and show no message.
		@Override
		public void onException(int action, int packageId, int errorCode, String reason) {
			if(mProgress != null) {
				mProgress.dismiss();
			}
			// 250: 超时, 300: 请求未发送
			if (errorCode == 250){
				Toast.makeText(GroupInfoActivity.this, "进入群聊超时，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			else if(errorCode == 300) {
				Toast.makeText(GroupInfoActivity.this, "当前无网络连接", Toast.LENGTH_SHORT).show();
			}
		}
		
	};
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        
        initTitleBar();
        initUI();

    	//显示图片的配置
		options = new DisplayImageOptions.Builder()   
		.cacheInMemory(false)     //设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) //设置下载的图片是否缓存在SD卡(内部存储)中
		.bitmapConfig(Bitmap.Config.ARGB_8888)   
		.build();
    	
        // The info request is sent only for a positive group number. Without it, onResume shows
        // whatever currentGroupInfo already holds, or nothing if it is null.
        if(currentGroupInfo != null && currentGroupInfo.GroupNum > 0) {
			mProgress = CustomProgress.show(GroupInfoActivity.this, "正在获取群信息", true, null);
			GetGroupInfoReq req = new GetGroupInfoReq(currentGroupInfo.GroupNum);
			NetworkManager.getInstance().sendUdpEntity(57353, ShellPackageSender.getGlobalPackageId(), 
				req, mRespHandler, true);
        }

    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	
    }    

    @Override
    public void onResume() {
        super.onResume();
        
        // onResume runs right after onCreate, so cached data appears at once while the request is
        // pending, and the reply later overwrites it.
        setGroupInfo(currentGroupInfo);
    }
    
	/**
	 * A null group leaves the views unchanged. Text fields are set before the URL check, so a
	 * group without an avatar still shows its name, number and introduction.
	 */
	private void setGroupInfo(GroupInfo groupInfo) {
		if(groupInfo == null) {
			return;
		}
		mGroupNameTV.setText(groupInfo.GroupName);
		mIntroductionTV.setText(groupInfo.Intro);
		setBrileRixId(groupInfo.GroupNum + "");
		
		if(StringUtil.isNullOrEmpty(groupInfo.ImgUrl)) {
			return;
		}
		/**
	     * 加载图片
	     */
		ImageLoader.getInstance().displayImage(groupInfo.ImgUrl, image, options);
	}
	
	private void initTitleBar() {
		this.setTitle(R.string.create_group_introduction);
		this.setTitleLeftListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	/**
	 * Only mButton is registered with this activity as its listener, so the activity's onClick
	 * handles that button alone. The title bar's back action has its own listener.
	 */
	private void initUI() {
		mGroupNameTV = (TextView) findViewById(R.id.group_info_group_name_tv);
		mGroupIdTV = (TextView) findViewById(R.id.group_info_sunca_id_tv);
		mIntroductionTV = (TextView) findViewById(R.id.group_info_group_intro_tv);
		mLocationTV = (TextView) findViewById(R.id.group_info_group_loc_tv);
		mButton = (Button) findViewById(R.id.group_info_group_btn);
		mButton.setOnClickListener(this);
		image = (ImageView)findViewById(R.id.userinfo_head_image_iv);
	}
	private void setBrileRixId(String BrileRixId){
		// An int group number such as 10086 becomes the text "群号: 10086".
		mGroupIdTV.setText("群号: " + BrileRixId);
	}
	public void activityUpdate() {
		Intent intent = new Intent(this, GroupActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Builds a dialog from dialog_exit_group that cannot be cancelled. Its OK button both
	 * dismisses the dialog and finishes the activity.
	 */
	private void showExitGroup(String groupName) {

		View layout = getLayoutInflater().inflate(
				R.layout.dialog_exit_group, null);

		final Dialog dialog = new BaseDialog(this,R.style.SettingNameDialog, layout);

		// 点击外部不可dismiss
		dialog.setCancelable(false);
		
		TextView title = (TextView) layout.findViewById(R.id.dialog_title);
		title.setText("退出群聊");
		TextView tv = (TextView) layout.findViewById(R.id.dialog_content);
		String tvStr = null;
		// With groupName "Hiking" the text is "你已被移出Hiking". A null or empty name falls back to
		// the generic removal message.
		if(StringUtil.isNullOrEmpty(groupName)) {
			tvStr = "你已被移出群聊";
		}
		else {
			tvStr = "你已被移出" + groupName;
		}
		tv.setText(tvStr);
		Button okBt = (Button) layout.findViewById(R.id.ok_bt);
		okBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// Dismissing before finishing keeps the dialog's window from staying attached to a
				// finishing activity.
				dialog.dismiss();
				finish();
			}
		});
		
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setWindowAnimations(R.style.SettingNameDialogAnim); // 添加动画
		dialog.show();

	}
	/**
	 * Uses the same layout, title and OK behaviour as showExitGroup. Only the message differs: it
	 * reports the group as dissolved, e.g. "Hiking已被解散".
	 */
	private void showDismissGroup(String groupName) {

		View layout = getLayoutInflater().inflate(
				R.layout.dialog_exit_group, null);

		final Dialog dialog = new BaseDialog(this, R.style.SettingNameDialog, layout);

		// 点击外部不可dismiss
		dialog.setCancelable(false);
		
		TextView title = (TextView) layout.findViewById(R.id.dialog_title);
		title.setText("退出群聊");
		TextView tv = (TextView) layout.findViewById(R.id.dialog_content);
		String tvStr = null;
		if(StringUtil.isNullOrEmpty(groupName)) {
			tvStr = "群聊已被解散";
		}
		else {
			tvStr = groupName + "已被解散";
		}
		tv.setText(tvStr);
		Button okBt = (Button) layout.findViewById(R.id.ok_bt);
		okBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				dialog.dismiss();
				finish();
			}
		});

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setWindowAnimations(R.style.SettingNameDialogAnim); // 添加动画
		dialog.show();

	}
	
	@Override
	public void onClick(View v) {
		GroupInfo currentInfo = GroupManager.getinstance().getCurrentGroup();
		// No current group counts as number 0. For example, with current group 12 and tapped group
		// 15, the request is EntryGroupChat(12, 15, ""). If both numbers are 15, the chat opens
		// without a request.
		int oldGroupNum = currentInfo == null ? 0 : currentInfo.GroupNum;
		if(oldGroupNum == currentGroupInfo.GroupNum){
			Intent intent = new Intent(this, ChattingActivity.class);
			startActivity(intent);
			finish();
		}
		else {
			mProgress = CustomProgress.show(GroupInfoActivity.this, "正在进入群聊", true, null);
			EntryGroupChat req = new EntryGroupChat(oldGroupNum, currentGroupInfo.GroupNum, "");
			NetworkManager.getInstance().sendUdpEntity(57345, ShellPackageSender.getGlobalPackageId(), 
					req, mRespHandler, true);
		}
	}
	/**
	 * No input events are handled on this screen.
	 */
	@Override
	public void handleEvent(InputEventBase event) {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_group_info;
	}
	/**
	 * Nothing is tracked when switching activities here.
	 */
	@Override
	public void addSwitchActivity(Activity activity) {
		
	}
}
