/*
 * Turns a password requirement for the current group on or off and sets the password. A switch
 * shows or hides the password row, and a button flips the field between plain and masked input.
 * Saving calls sendEditPasswordReq, which sends either the trimmed password or an empty value
 * under key "2" and records which one it sent. mRespHandler copies that recorded state into the
 * group's NeedPassword field on success. Nothing here sets the switch from the group's current
 * NeedPassword, so its starting position comes from the layout.
 */
package com.brilerix.sdk.activity.chatting;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.setting.SwitchButton;
import com.brilerix.sdk.bizmodule.chatting.GroupCallBack;
import com.brilerix.sdk.bizmodule.chatting.GroupManager;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.protocol.chatting.GroupInfo;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.protocol.common.CommonSettingReq;
import com.brilerix.sdk.protocol.common.CommonStringDictionaryReq;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.utils.StringUtil;

/**
 * 设置群密码
 */
public class SettingGroupPwd extends BaseActivity {

	@Override
	public int getLayoutId() {
		return R.layout.activity_setting_group_pwd;
	}

	@Override
	public void handleEvent(InputEventBase inputEvent) {

	}

	/**
	 * Its checked state decides at save time whether a password is sent and whether the password
	 * row is visible.
	 */
	private SwitchButton sBtn;
	private LinearLayout pwdLL;
	private EditText newPwdET;
	private GroupInfo currentGroup;
	private Button pwdBtn ;
	
	/**
	 * currentGroup is read only by the reply handlers, so assigning it after initUI is fine: no
	 * reply can arrive before the first save tap.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		initUI();
		currentGroup = GroupManager.getinstance().getCurrentGroup();
	}
	
	private void initTitleBar() {
		this.setTitle(R.string.group_password);
		this.setTitleLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		this.setTitleRightText(R.string.setting_save);
		this.setTitleRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEditPasswordReq();
			}
		});
	}

	private void initUI(){
		sBtn=(SwitchButton)findViewById(R.id.setting_group_pwd_sb);
		// pwdLL is assigned just below. The listener reads it only when the switch is toggled,
		// which happens after initUI has returned.
		sBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					pwdLL.setVisibility(View.VISIBLE);
				}else{
					pwdLL.setVisibility(View.GONE);
				}
			}
		});
		pwdLL = (LinearLayout)findViewById(R.id.setting_group_pwd_ll);
		newPwdET = (EditText)findViewById(R.id.group_setting_pwd_new_et);
		newPwdET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		pwdBtn = (Button)findViewById(R.id.create_group_password_visible_set);
		pwdBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changePwdState();
			}
		});
	}
	
	/**
	 * Starts false, so the first tap sets it true, shows the visible-password icon and reveals the
	 * typed text.
	 */
	private boolean visible = false;
	// toggles between visible-password and hidden-password input
	private void changePwdState(){
		visible = !visible;
		if (visible) {
			// The icon and the input type change together, so the button always shows the field's
			// current mode.
			pwdBtn.setBackgroundResource(R.drawable.password_visible_icon);
			newPwdET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			pwdBtn.setBackgroundResource(R.drawable.password_invisible_icon);
			newPwdET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}
	@Override
	public void addSwitchActivity(Activity activity) {
		
	}

	/**
	 * With the switch on, a blank or whitespace-only password stops at a dialog and sends nothing.
	 * Otherwise the trimmed password is sent. With the switch off, an empty string is sent,
	 * whatever is in the field. In both sending paths sentNeedPassword is set before the request
	 * goes out.
	 */
	private void sendEditPasswordReq(){
		if (sBtn.isChecked()) {
			if (StringUtil.isNullOrEmpty(newPwdET.getText().toString().trim())) {
				new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setMessage("请输入密码")
				.setPositiveButton("确定", null).show();
			}else{
				
				sentNeedPassword = true;
				// The group number is read from GroupManager again rather than from currentGroup.
				// Both are taken from getCurrentGroup, one in onCreate and one at send time.
				CommonSettingReq mReq = new CommonSettingReq("1", ""+GroupManager.getinstance().getCurrentGroup().GroupNum);
				CommonStringDictionaryReq bodyReq = new CommonStringDictionaryReq("2",newPwdET.getText().toString().trim());
				mReq.addValue(bodyReq);
				NetworkManager.getInstance().sendUdpEntity(60929,
						ShellPackageSender.getGlobalPackageId(), mReq,mRespHandler, true);
			}  
		}else{
			
			CommonSettingReq mReq = new CommonSettingReq("1", ""+GroupManager.getinstance().getCurrentGroup().GroupNum);
			sentNeedPassword = false;
			// An empty value under key "2" is the request sent when the switch is off.
			CommonStringDictionaryReq bodyReq = new CommonStringDictionaryReq("2","");
			mReq.addValue(bodyReq);
			NetworkManager.getInstance().sendUdpEntity(60929,
					ShellPackageSender.getGlobalPackageId(), mReq,mRespHandler, true);
		}
	}

	/**
	 * Holds the switch state of the last sent request; it stays false until a request is sent with
	 * the switch on.
	 */
	private boolean sentNeedPassword;

	private IPackageRespHandler mRespHandler = new IPackageRespHandler() {
		
		@Override
		public void onResp(int resultId, int subResultId, EntityBase entity) {
			// Other result ids are ignored. On failure the server's reason is shown and the screen
			// stays open; send exceptions are ignored entirely.
			if (resultId == 60929) {
				CommonResultResp mResp = (CommonResultResp)entity;
				if (mResp.mResult) {
					Toast.makeText(SettingGroupPwd.this, "设置密码成功", Toast.LENGTH_SHORT).show();
					// The flag follows the switch state at send time. No local database write
					// happens here.
					currentGroup.NeedPassword =  sentNeedPassword;
					finish();
				}else{
					Toast.makeText(SettingGroupPwd.this, mResp.mReason, Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		@Override
		public void onException(int resultId, int subResultId, int exceptionType, String exceptionMessage) {
			
		}
	};
	
	/**
	 * Unlike mRespHandler, this reads the switch when the reply arrives, so a toggle made after
	 * sending would change what gets stored.
	 */
	GroupCallBack callBack = new GroupCallBack() {
		
		@Override
		public void onCallBack(Object object) {
			CommonResultResp mResp = (CommonResultResp)object;
			if (mResp.mResult) {
				Toast.makeText(SettingGroupPwd.this, "设置密码成功", Toast.LENGTH_SHORT).show();
				currentGroup.NeedPassword =  sBtn.isChecked();
				finish();
			}else{
				Toast.makeText(SettingGroupPwd.this, mResp.mReason, Toast.LENGTH_SHORT).show();
			}
		}
	};
}
