/*
 * Edits the account nickname. The field shows AccountInformation's current nickname on create and
 * again on every resume. The title's right-hand save text trims the input. When the trimmed text
 * is 1 to 20 characters by StringUtil.getCharacterNum, it is sent through
 * SettingEventHandler.setNickName with the handler field. A successful response caches the trimmed
 * field text in detailInfo.mNickName and closes the screen. A rejection toasts the server's
 * reason, and an exception toasts a fixed failure message posted to the main thread.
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
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.framework.BaseDialog;
import com.brilerix.sdk.basemodule.setting.SettingEventHandler;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.protocol.setting.EditNickNameResp;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.utils.STHandlerThread;
import com.brilerix.sdk.utils.STimerHandler;
import com.brilerix.sdk.utils.StringUtil;

public class SettingNameActivity extends BaseActivity {

	private ImageButton mClear_Ib;
	private EditText editText;

	@Override
	public int getLayoutId() {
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

	@Override
	public void onResume() {
		super.onResume();
		// Runs right after onCreate too. Each return to this screen replaces whatever is in the
		// field with the cached nickname.
		editText.setText(AccountInformation.getInstance().getNickName());
	}

	private void initTitleBar() {
		this.setTitle(R.string.setting_userinfo_nick_name);
		setTitleLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setTitleRightText("保存");
		setTitleRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed before counting, so "  ab  " is sent as "ab". A field of only spaces
				// counts 0 and sends nothing.
				String nickName = editText.getText().toString().trim(); 
				if (StringUtil.getCharacterNum(nickName) > 0
						&& StringUtil.getCharacterNum(nickName) <= 20) {
					// Out-of-range input sends no request and shows no message.
					SettingEventHandler.getInstance().setNickName(handler, nickName);
				}
			}
		});
	}

	private void initUI() {
		mClear_Ib = (ImageButton) findViewById(R.id.setting_name_clear_btn);
		mClear_Ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the field. With empty text, a save tap sends nothing.
				editText.setText("");
			}
		});

		editText = (EditText) findViewById(R.id.setting_name_nick_name_et);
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
		
		editText.setText(AccountInformation.getInstance().getNickName());
	}
	IPackageRespHandler handler = new IPackageRespHandler() {
		
		@Override
		public void onResp(int funAddr, int packageID, EntityBase result) {
			CommonResultResp resp = (CommonResultResp)result;
			// Server accepted: the cached nickname is updated only here, not at send time.
			if (resp.mResult) {
				Toast.makeText(SettingNameActivity.this, "设置昵称成功！", Toast.LENGTH_SHORT).show();
				AccountInformation.getInstance().detailInfo.mNickName = editText.getText().toString().trim();
				finish();
			}else {
				Toast.makeText(SettingNameActivity.this, resp.mReason, Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		public void onException(int funAddr, int packageID, int exceptionCode,
				String description) {
			// Posted to the main thread through STHandlerThread, unlike the onResp toasts, which
			// are shown directly.
			STHandlerThread.postToMainThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(SettingNameActivity.this, "设置昵称失败！", Toast.LENGTH_SHORT).show();
				}
			});
		}
	};

	/**
	 * Uses the looper of the thread constructing the activity. On expiry the error dialog is
	 * posted to the main thread.
	 */
	private STimerHandler timerHandler = new STimerHandler(Looper.myLooper(),
			new STimerHandler.CallBack() {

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
	 * Non-cancelable error dialog: back and outside taps leave it open, and only its button closes
	 * it.
	 */
	private void showDialog() {
		View contentView = this.getLayoutInflater().inflate(
				R.layout.setting_name_dialog, null);
		final Dialog dialog = new BaseDialog(this, R.style.SettingNameDialog,
				contentView);
		dialog.setCancelable(false);

		Button button = (Button) contentView
				.findViewById(R.id.setting_name_dialog_btn);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setWindowAnimations(R.style.SettingNameDialogAnim);

		dialog.show();
	}

	@Override
	public void addSwitchActivity(Activity activity) {

	}
}
