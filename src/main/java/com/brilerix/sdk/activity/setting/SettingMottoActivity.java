/*
 * Edits the user's motto, which is kept in preferences under "person_info"/"person_info_motto".
 * The field is filled from that stored value, and its text watcher shows the delete button only
 * while the field has text. Save checks that the text is 1 to 20 characters as counted by
 * StringUtil.getCharacterNum, then starts a 1000 * 10 timer whose expiry shows the error dialog.
 * updateResult writes the text back to preferences only when the result succeeds. Cancel returns
 * to PersonInfoActivity.
 */
package com.brilerix.sdk.activity.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.framework.BaseDialog;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.utils.PreferUtil;
import com.brilerix.sdk.utils.STHandlerThread;
import com.brilerix.sdk.utils.STimerHandler;
import com.brilerix.sdk.utils.StringUtil;

public class SettingMottoActivity extends BaseActivity{
	private String mMotto;
	private EditText editText;
	private Button saveBtn;
	private Button deleteBtn;
	private Button cancelBtn;
	@Override
	public int getLayoutId() {
		return R.layout.activity_setting_motto;
	}

	@Override
	public void handleEvent(InputEventBase event) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initUI, which places it into the field at the end.
		mMotto = PreferUtil.getString("person_info", "person_info_motto");
		initUI();
	}
	
	private void initUI() {
		cancelBtn = (Button)findViewById(R.id.setting_motto_cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns to the profile screen without saving, so the stored motto is unchanged.
				SettingMottoActivity.this.finish();
				Intent intent = new Intent(SettingMottoActivity.this,PersonInfoActivity.class);
				SettingMottoActivity.this.startActivity(intent);
				timerHandler.stopTimer();
			}
		});
		
		saveBtn = (Button)findViewById(R.id.setting_motto_save_btn);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty field counts 0 and fails the check, as does anything over 20.
				if (StringUtil.getCharacterNum(editText.getText().toString()) > 0 && 
								StringUtil.getCharacterNum(editText.getText().toString()) <= 20) {
					new Thread(){
						@Override
						public void run(){
							
						}
					}.start();
				}
				// This sits outside the check, so the timer starts on every save tap, valid text
				// or not.
				timerHandler.startTimer(1000 * 10, 0);
			}
		});
		
		deleteBtn = (Button)findViewById(R.id.setting_motto_delete_btn);
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
		
		// The button listeners above read this field only when clicked, which happens after initUI
		// has assigned it.
		editText = (EditText)findViewById(R.id.setting_motto_et);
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
				if (StringUtil.isNullOrEmpty(s.toString())) {
					deleteBtn.setVisibility(View.GONE);
				}else {
					deleteBtn.setVisibility(View.VISIBLE);
				}
			}
		});
		// Set after the watcher is added, so afterTextChanged runs once and sets the delete button
		// for the loaded motto. For example, the button is GONE when nothing was stored.
		editText.setText(mMotto);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		timerHandler.stopTimer();
	}
	
	private STimerHandler timerHandler = new STimerHandler(Looper.myLooper(), new STimerHandler.CallBack() {

		@Override
		public boolean onTimerExpired() {
			STHandlerThread.postToMainThread(new Runnable() {

				@Override
				public void run() {
					showDialog();
				}
			});
			return false;
		}
	}, false);
	
	/**
	 * Only a successful result writes the field's current text to preferences. A failure keeps the
	 * old stored motto and shows the dialog.
	 */
	public void updateResult(CommonResultResp resp) {
		boolean result = resp.mResult;
		if (result) {
			PreferUtil.saveString("person_info", "person_info_motto", editText.getText().toString());
			SettingMottoActivity.this.finish();
			Intent intent = new Intent(this, PersonInfoActivity.class);
			this.startActivity(intent);
		} else {
			showDialog();
		}
	}
	
	/**
	 * Non-cancelable error dialog: back and outside taps leave it open, and only its button closes
	 * it.
	 */
	private void showDialog() {
		View contentView = this.getLayoutInflater().inflate(R.layout.setting_name_dialog, null);
		final Dialog dialog = new BaseDialog(this, R.style.SettingNameDialog, contentView);
		dialog.setCancelable(false);
		
		Button button = (Button)contentView.findViewById(R.id.setting_name_dialog_btn);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER );
		dialogWindow.setWindowAnimations(R.style.SettingNameDialogAnim);
		
		dialog.show();
	}
	@Override
	public void addSwitchActivity(Activity activity) {
		
	}
}
