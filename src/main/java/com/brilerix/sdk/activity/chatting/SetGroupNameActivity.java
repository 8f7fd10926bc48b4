/*
 * Lets the user rename the current group. onCreate takes the group from GroupManager, sets up the
 * title bar and fills the edit box with the existing name. The right title button checks the text
 * and sends a setting request over UDP. mRespHandler receives the reply and, on success, updates
 * the GroupInfo, saves it locally and closes the screen. The left title button closes the screen
 * without sending anything.
 */
package com.brilerix.sdk.activity.chatting;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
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
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.StringUtil;

/**
 * 设置群名称
 */
public class SetGroupNameActivity extends BaseActivity {

	/**
	 * GroupInfo returned by GroupManager in onCreate; both reply handlers write the new name into
	 * this object.
	 */
	private GroupInfo currentGroup;

	@Override
	public int getLayoutId() {
		return R.layout.activity_group_setting_name;
	}

	@Override
	public void handleEvent(InputEventBase inputEvent) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The group comes from GroupManager's current selection.
		currentGroup = GroupManager.getinstance().getCurrentGroup();
		initTitleBar();
		initUI();
		// Filled once, so a return to the screen keeps what the user typed.
		editText.setText(currentGroup.GroupName);
	}

	private void initTitleBar() {
		this.setTitle("群名称");
		this.setTitleLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		this.setTitleRightText("提交");
		this.setTitleRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check trims, so input made only of spaces brings up the prompt dialog
				// instead of a request. The request itself carries the text exactly as typed,
				// without trimming.
				if (!StringUtil.isNullOrEmpty(editText.getText().toString().trim())) {
					// The outer request holds "1" and the group number, turned into a string with
					// "" +. The name travels as one dictionary entry keyed "1". The introduction
					// and password screens build the same outer shape with other keys.
					CommonSettingReq mReq = new CommonSettingReq("1", "" + currentGroup.GroupNum);
					CommonStringDictionaryReq bodyReq = new CommonStringDictionaryReq("1", editText.getText()
							.toString());
					mReq.addValue(bodyReq);
					// Sent over UDP with message id 60929 and a new global package id. The reply
					// goes to mRespHandler, which ignores any other result id.
					NetworkManager.getInstance().sendUdpEntity(60929,
							ShellPackageSender.getGlobalPackageId(), mReq, mRespHandler, true);
				} else {
					new AlertDialog.Builder(SetGroupNameActivity.this).setTitle("温馨提示").setMessage("请输入群名称")
							.setPositiveButton("确定", null).show();
				}
			}

		});
	}

	private EditText editText;
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			s.length();
		}
	};

	private void initUI() {
		editText = (EditText) findViewById(R.id.group_setting_name_et);
		editText.addTextChangedListener(mTextWatcher);
	}

	@Override
	public void addSwitchActivity(Activity activity) {

	}

	/**
	 * On success the trimmed name goes into currentGroup and is saved to the local database under
	 * the current user id, and only then does the screen close. On failure the server's reason is
	 * shown as a toast and the screen stays open for another try. onException is empty, so a send
	 * error leaves the screen as it was.
	 */
	private IPackageRespHandler mRespHandler = new IPackageRespHandler() {
		@Override
		public void onResp(int resultId, int subResultId, EntityBase entity) {
			if (resultId == 60929) {
				CommonResultResp mResp = (CommonResultResp) entity;
				if (mResp.mResult) {
					Toast.makeText(SetGroupNameActivity.this, "设置群名称成功", Toast.LENGTH_SHORT).show();
					currentGroup.GroupName = editText.getText().toString().trim();
					SdcardDataBaseManager.getInstance().insertGroup(AccountInformation.getInstance().getUserId(),
							currentGroup);
					finish();
				} else {
					Toast.makeText(SetGroupNameActivity.this, mResp.mReason, Toast.LENGTH_SHORT).show();
				}
			}

		}

		@Override
		public void onException(int resultId, int subResultId, int exceptionType, String exceptionMessage) {

		}
	};

	/**
	 * Treats a CommonResultResp passed as a plain Object the same way mRespHandler does, but
	 * updates only currentGroup and writes nothing to the database.
	 */
	GroupCallBack callBack = new GroupCallBack() {

		@Override
		public void onCallBack(Object object) {
			CommonResultResp mResp = (CommonResultResp) object;
			if (mResp.mResult) {
				Toast.makeText(SetGroupNameActivity.this, "设置群名称成功", Toast.LENGTH_SHORT).show();
				currentGroup.GroupName = editText.getText().toString().trim();
				finish();
			} else {
				Toast.makeText(SetGroupNameActivity.this, mResp.mReason, Toast.LENGTH_SHORT).show();
			}
		}
	};
}
