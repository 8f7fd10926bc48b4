/*
 * Edits the introduction text of the current group and shows how many characters remain out of
 * 200. onCreate loads the group from GroupManager, sets up the title bar, finds the views and
 * fills the edit box. That fill also starts the counter through mTextWatcher. Submitting sends the
 * text in a UDP setting request, and mRespHandler applies a successful reply locally and in the
 * database before closing the screen. The request shape matches the group-name screen; only the
 * dictionary key differs.
 */
package com.brilerix.sdk.activity.chatting;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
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
 * 设置群介绍
 */
public class SettingGroupIntroduction extends BaseActivity {

	@Override
	public int getLayoutId() {
		return R.layout.activity_group_create_introduction;
	}

	@Override
	public void handleEvent(InputEventBase inputEvent) {

	}

	/**
	 * Group whose Intro field is shown and, after a successful reply, overwritten with the trimmed
	 * text.
	 */
	private GroupInfo currentGroup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentGroup = GroupManager.getinstance().getCurrentGroup();
		initTitleBar();
		initUI();
		// Filled once, so a return to the screen keeps what the user typed. Setting the text also
		// fires mTextWatcher, so the remaining-count label gets its first value here.
		editText.setText(currentGroup.Intro);
	}

	private void initTitleBar() {
		this.setTitle("群介绍");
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
				// Whitespace-only input counts as empty and brings up the prompt dialog, so no
				// request is sent for it.
				if (!StringUtil.isNullOrEmpty(editText.getText().toString().trim())) {
					
					CommonSettingReq mReq = new CommonSettingReq("1", ""+currentGroup.GroupNum);
					// Same outer request as the name screen, with the group number as a string.
					// The introduction goes in a single entry keyed "3", sent untrimmed.
					CommonStringDictionaryReq bodyReq = new CommonStringDictionaryReq("3", editText.getText().toString());
					mReq.addValue(bodyReq);
					NetworkManager.getInstance().sendUdpEntity(60929,
							ShellPackageSender.getGlobalPackageId(), mReq, mRespHandler, true);
				} else {
					new AlertDialog.Builder(SettingGroupIntroduction.this)
					.setTitle("温馨提示")
					.setMessage("请输入群介绍!")
					.setPositiveButton("确定", null).show();
				}
			}

		});
	}

	private EditText editText;
	private TextView textView;
	/**
	 * Recomputes the counter after every edit, including the programmatic fill in onCreate. For
	 * example, 150 characters shows "50" and an empty box shows "200".
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// remaining characters out of 200
			int total = s.length();
			textView.setText(""+(200-total));
		}
	};

	private void initUI() {
		editText = (EditText) findViewById(R.id.create_group_introduction_et);
		editText.addTextChangedListener(mTextWatcher);
		// The watcher writes to textView, so it has to be found before any text is set. The first
		// setText happens in onCreate, after this.
		textView = (TextView)findViewById(R.id.create_group_introdution_count_tv);
	}

	@Override
	public void addSwitchActivity(Activity activity) {

	}

	/**
	 * Reacts only to result id 60929. On success it stores the trimmed introduction in
	 * currentGroup, saves the group under the current user id and finishes. On failure it shows
	 * the server's reason and keeps the screen open. A send exception is ignored, so the user
	 * stays on this screen.
	 */
	private IPackageRespHandler mRespHandler = new IPackageRespHandler() {
		@Override
		public void onResp(int resultId, int subResultId, EntityBase entity) {
			if (resultId == 60929) {
				CommonResultResp mResp = (CommonResultResp) entity;
				if (mResp.mResult) {
					Toast.makeText(SettingGroupIntroduction.this, "设置群名称成功", Toast.LENGTH_SHORT).show();
					currentGroup.Intro = editText.getText().toString().trim();
					SdcardDataBaseManager.getInstance().insertGroup(AccountInformation.getInstance().getUserId(),
							currentGroup);
					finish();
				} else {
					Toast.makeText(SettingGroupIntroduction.this, mResp.mReason, Toast.LENGTH_SHORT).show();
				}
			}

		}

		@Override
		public void onException(int resultId, int subResultId, int exceptionType, String exceptionMessage) {

		}
	};

	/**
	 * Same success and failure branches as mRespHandler for a reply given as an Object. It updates
	 * only the in-memory Intro and writes nothing to the database.
	 */
	GroupCallBack callBack = new GroupCallBack() {

		@Override
		public void onCallBack(Object object) {
			CommonResultResp mResp = (CommonResultResp) object;
			if (mResp.mResult) {
				Toast.makeText(SettingGroupIntroduction.this, "设置群名称成功", Toast.LENGTH_SHORT).show();
				currentGroup.Intro = editText.getText().toString().trim();
				finish();
			} else {
				Toast.makeText(SettingGroupIntroduction.this, mResp.mReason, Toast.LENGTH_SHORT).show();
			}
		}
	};
}
