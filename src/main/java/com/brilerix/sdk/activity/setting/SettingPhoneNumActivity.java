/*
 * Shows the account's nickname-or-phone value in an editable field, reusing the nickname screen's
 * layout and view ids. The title's left control brings PersonInfoActivity forward and closes this
 * screen, and the clear button empties the field. updateSeq keeps the sequence data from a
 * verify-code response. updateResult either closes the screen or shows the shared error dialog.
 * The timer, whose expiry also shows that dialog, is stopped in onDestroy.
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
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.framework.BaseDialog;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.protocol.login.GetVerifyCodeResp;
import com.brilerix.sdk.protocol.setting.EditNickNameResp;
import com.brilerix.sdk.utils.STHandlerThread;
import com.brilerix.sdk.utils.STimerHandler;

public class SettingPhoneNumActivity extends BaseActivity{

	private ImageButton mClear_Ib;
	private EditText editText;
	private TextView mSave_Tv;
	/**
	 * Sequence data from the latest successful verify-code response. It is null until one arrives,
	 * and failures leave it unchanged.
	 */
	private String seqNum;
	@Override
	public int getLayoutId() {
		// Reuses the nickname layout, so the view ids below are the nickname screen's ids.
		return R.layout.activity_setting_name;
	}

	@Override
	public void handleEvent(InputEventBase event) {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		initUI();
	}
	
	private void initTitleBar() {
		this.setTitle(R.string.setting_account_security_settting_brilerix_id);
		this.setTitleLeftText(R.string.setting_personinfo_title);
		this.setTitleLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingPhoneNumActivity.this,PersonInfoActivity.class);
				// REORDER_TO_FRONT moves an existing PersonInfoActivity in the task to the top
				// instead of stacking a second copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				SettingPhoneNumActivity.this.startActivity(intent);
				finish();
			}
		});
		this.setTitleRightText("保存");
		this.setTitleRightListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	private void initUI() {
		mClear_Ib = (ImageButton)findViewById(R.id.setting_name_clear_btn);
		mClear_Ib.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
		
		editText = (EditText)findViewById(R.id.setting_name_nick_name_et);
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
		
		// Filled from getNickNameOrPhone rather than getNickName.
		editText.setText(AccountInformation.getInstance().getNickNameOrPhone());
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
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		timerHandler.stopTimer();
	}

	/**
	 * Reads success from an EditNickNameResp. True closes this screen and opens
	 * PersonInfoActivity; false shows the error dialog.
	 */
	public void updateResult(EditNickNameResp resp) {
		boolean result = resp.success;
		if (result) {
			this.finish();
			Intent intent = new Intent(this, PersonInfoActivity.class);
			this.startActivity(intent);
		} else {
			showDialog();
		}
	}

	/**
	 * Only a successful response replaces seqNum. A failure keeps the earlier value and shows the
	 * reason in a toast of duration 0, which is Toast.LENGTH_SHORT's value.
	 */
	public void updateSeq(GetVerifyCodeResp resp) {
		if(resp.mResult){
			seqNum = resp.mSeqData;
		}else {
			Toast.makeText(this, resp.mReason , 0 ).show();
		}
	}
	
	/**
	 * Not cancelable: back and outside taps leave it open, and only its button dismisses it.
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
