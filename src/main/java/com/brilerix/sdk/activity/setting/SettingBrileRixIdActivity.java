/*
 * Lets the user enter an ID, prefilled from the "application_settting" preferences, and submit it
 * to the server. The title bar's save action stores the trimmed text under "brilerix_id", shows a
 * CustomProgress and hands `handler` and the text to SettingEventHandler.setBrileRixId. `handler`
 * then dismisses the progress and either records the ID in AccountInformation and finishes, or
 * toasts the failure. The timer callback and updateResult share progressDialog, and each dismisses
 * it and clears it. updateResult and onDestroy both stop the timer.
 */
package com.brilerix.sdk.activity.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.framework.BaseDialog;
import com.brilerix.sdk.basemodule.setting.SettingEventHandler;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.protocol.setting.SettingBrileRixIdReq;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.utils.PreferUtil;
import com.brilerix.sdk.utils.STHandlerThread;
import com.brilerix.sdk.utils.STimerHandler;
import com.brilerix.sdk.utils.uiutils.CustomProgress;

public class SettingBrileRixIdActivity extends BaseActivity
{	
	private ProgressDialog progressDialog = null;
	/**
	 * Built at field initialisation on the creating thread's looper. On expiry it posts to the
	 * main thread, where it dismisses and clears progressDialog and then shows a timeout alert.
	 */
	private STimerHandler timerHandler = new STimerHandler(Looper.myLooper(), new STimerHandler.CallBack(){
		@Override
		public boolean onTimerExpired()
		{
			STHandlerThread.postToMainThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Clearing the field after dismiss means this callback and updateResult
					// dismiss the same dialog at most once.
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					
					AlertDialog.Builder dlg = new AlertDialog.Builder(SettingBrileRixIdActivity.this);
					dlg.setTitle("温馨提示");
			    	dlg.setMessage("绑定超时");
			    	dlg.setPositiveButton("确定", null);
			    	dlg.show();
				}
			});
			
			return false;
		}
		
	}, false);
	
	private EditText editText;
	private ImageButton mClear_Ib;//清除输入框中的内容
	private TextView mSave_Tv;
	private CustomProgress mProgress = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initTitleBar();
		initUI();
	}

	private void initTitleBar() {
		setTitle(R.string.setting_account_security_settting_brilerix_id);
		setTitleLeftListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleRightText(R.string.title_bar_save);
		setTitleRightListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The trimmed text is written to preferences before the request is sent, so initUI
				// shows it next time even if the server rejects it.
				String brilerixId = editText.getText().toString().trim();
				PreferUtil.saveString("application_settting",
						"brilerix_id", brilerixId);
				// Kept in mProgress so either handler callback can dismiss it.
				mProgress = CustomProgress.show(
						SettingBrileRixIdActivity.this, "正在设置嗒嗒号", true,
						null);
				// The outcome comes back only through handler's onResp or onException.
				SettingEventHandler.getInstance().setBrileRixId(handler,
						brilerixId);
			}
		});
	}

	
	/**
	 * 初始化页面.
	 */
	private void initUI() {
		mClear_Ib = (ImageButton) findViewById(R.id.brilerix_id_clear_btn);
		mClear_Ib.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});

		editText = (EditText) findViewById(R.id.sun_brilerix_id_et);
		// Only a non-empty stored value replaces the field's layout text.
		String brileRixId = PreferUtil.getString("application_settting",
				"brilerix_id");
		if (brileRixId.length() > 0) {
			editText.setText(brileRixId);
		}
		editText.addTextChangedListener(new TextWatcher() {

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
			}

		});
	}

	private void sendBrileRixId(SettingBrileRixIdReq req)
	{
	}

	@Override
	public void addSwitchActivity(Activity activity) {
		
	}

	@Override
	public int getLayoutId() {
		
		return R.layout.activity_setting_brilerix_id;
	}

	@Override
	public void handleEvent(InputEventBase event) {
		
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Stopping the timer here keeps its callback from building an alert for a destroyed
		// activity.
		timerHandler.stopTimer();
	}
	
	/**
	 * Success stores the untrimmed field text under "person_info_brilerix_id" and reopens
	 * PersonInfoActivity. Failure shows the server's reason and keeps this screen open.
	 */
	public void updateResult(CommonResultResp resp)
	{
		// Stopped first, so a timeout alert cannot follow a result that has already been handled.
		timerHandler.stopTimer();
		
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		if (resp.mResult == true) { // 账号设置成功才回到个人信息页面
			PreferUtil.saveString("application_settting",
					"person_info_brilerix_id", editText.getText().toString());
			finish();
			Intent intent = new Intent(this, PersonInfoActivity.class);
			startActivity(intent);
		} else {
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setTitle("温馨提示");
	    	dlg.setMessage(resp.mReason);
	    	dlg.setPositiveButton("确定", null);
	    	dlg.show();
		}
	}
	/**
	 * Receives the setBrileRixId result. onException posts its UI work to the main thread, while
	 * onResp dismisses, toasts and finishes directly on whatever thread calls it.
	 */
	IPackageRespHandler handler = new IPackageRespHandler() {
		@Override
		public void onException(int eventId, int eventType, int transId,
				String message) {
			STHandlerThread.postToMainThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (mProgress != null)
						mProgress.dismiss();
					Toast.makeText(SettingBrileRixIdActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void onResp(int eventId, int eventType, EntityBase msgEntity) {
			if (mProgress != null)
				mProgress.dismiss();

			// The cast expects a CommonResultResp; any other entity type throws
			// ClassCastException.
			CommonResultResp resp = (CommonResultResp) msgEntity;
			if (resp.mResult == true) {
				Toast.makeText(SettingBrileRixIdActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
				// The field is read again and trimmed at response time, so the stored ID is the
				// current text; for example, "  abc " becomes "abc".
				AccountInformation.getInstance().setDaDaId(editText.getText()
						.toString().trim());
				finish();
			} else {
				
				Toast.makeText(SettingBrileRixIdActivity.this, resp.mReason, Toast.LENGTH_SHORT).show();
			}
		}

	};
	
	/**
	 * Shows the setting_name_dialog layout in a BaseDialog, centred on screen with its animation
	 * style. Back cannot cancel it, so only its button closes it.
	 */
	private void showDialog()
	{
		View dialogView = getLayoutInflater().inflate(R.layout.setting_name_dialog, null);
		
		final Dialog dialog = new BaseDialog(this, R.style.SettingNameDialog, dialogView);
		dialog.setCancelable(false);
		
		Button btn = (Button) dialogView.findViewById(R.id.setting_name_dialog_btn);
		btn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		
		Window win = dialog.getWindow();
		win.setGravity(Gravity.CENTER);
		win.setWindowAnimations(R.style.SettingNameDialogAnim);
		
		dialog.show();
	}
}
