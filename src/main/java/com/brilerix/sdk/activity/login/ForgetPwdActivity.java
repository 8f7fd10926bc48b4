/*
 * Password reset screen in two steps. The user first requests a code by phone number; a successful
 * reply stores its body as mSeqCode and starts a one-second Timer. Each Timer tick posts a message
 * to VerifyTimerHandler, which counts the button text down on the main thread and re-enables the
 * button at the end. The title bar's right button then checks the fields and sends account, MD5
 * password, code and mSeqCode together. Both requests report back through mRespHandler, keyed by
 * command number.
 */
package com.brilerix.sdk.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.MyActivityListManager;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.authenticate.AuthenticateAPI;
import com.brilerix.sdk.protocol.common.CommonRespEntity;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.utils.AlgorithmHelper;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.utils.uiutils.CustomProgress;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPwdActivity extends Activity {
	private static final String TAG = "ForgetPwdActivity";
	
	private CustomProgress mProgress;

	/**
	 * Message id for countdown ticks, also used by onDestroy to drop pending ticks.
	 */
	private static final int VERIFY_MESSAGE = 0;
	
	private LinearLayout mTitleContentLl;
	private RelativeLayout mRl_Back;
	private EditText mEt_Account;
	private EditText mEt_Verify_Code;
	private EditText mEt_Password;
	private EditText mEt_Verify_Pwd;
	private ImageButton mShowPwdIb;

	private Button mBt_GetVerifyCode;
	
	/**
	 * Created up front, set to null when a countdown ends or the activity is destroyed, and
	 * created again by the next successful code reply.
	 */
	private Timer mTimer = new Timer();
	private VerifyTimerHandler mVerifyHandler = new VerifyTimerHandler();
	/**
	 * Stays empty until a code request succeeds; it is sent with the reset request whether or not
	 * a code was ever requested.
	 */
	private String mSeqCode = "";
	/**
	 * Seconds left in the countdown: set to 60 on a successful code reply and lowered by one on
	 * each tick.
	 */
	private int mVerifyCount = 0;
	
	private boolean isShowPwd = false;
	
	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves both the code button and the show-password button, so it
			// dispatches on view identity.
			if (v == mBt_GetVerifyCode) {
				String num = mEt_Account.getText().toString();
				if (StringUtil.isNullOrEmpty(num)) {
					new AlertDialog.Builder(ForgetPwdActivity.this).setTitle("温馨提示").setMessage("请输入手机号码").setPositiveButton("确定", null).show();
				} else {
					// The progress dialog is dismissed in mRespHandler when the reply or an
					// exception arrives.
					mProgress = CustomProgress.show(ForgetPwdActivity.this, "正在发送", true, null);
					AuthenticateAPI.getValidationCode(num, (byte) 3, mRespHandler);
				}
			} else if (v == mShowPwdIb) {
				if (isShowPwd) {
					mShowPwdIb.setBackgroundResource(R.drawable.password_invisible_icon);
					// Switching the text variation between PASSWORD and VISIBLE_PASSWORD is what
					// masks or reveals the typed characters.
					mEt_Password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
					isShowPwd = false;
				} else {
					mShowPwdIb.setBackgroundResource(R.drawable.password_visible_icon);
					mEt_Password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					isShowPwd = true;
				}
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The layout must be set before initTitleBar and initUI, because both look up views in it.
		setContentView(R.layout.forget_pwd);

		initTitleBar();
		initUI();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		MyActivityListManager.getInstance().setCurrentActivity(this);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks, and nulling the field lets a later code reply build a
		// new Timer.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		// Removes ticks already queued so the handler does not touch the button after the activity
		// is gone.
		mVerifyHandler.removeMessages(VERIFY_MESSAGE);
		super.onDestroy();
	}
	

	public void initTitleBar() {
		
		mTitleContentLl = (LinearLayout)this.findViewById(R.id.title_content_ll);
		mTitleContentLl.setVisibility(View.GONE);
		TextView title_text = (TextView) this.findViewById(R.id.title_content_tv);
		LinearLayout title_back_ll = (LinearLayout) this.findViewById(R.id.title_ll);
		LinearLayout title_forward_ll = (LinearLayout) this.findViewById(R.id.title_right_ll);
		TextView title_forward_tv = (TextView) this.findViewById(R.id.title_right_tv);
		
		title_text.setText(R.string.forget_pwd_title);
		title_back_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ForgetPwdActivity.this.finish();
			}
		});
		title_forward_tv.setVisibility(View.VISIBLE);
		title_forward_tv.setText(R.string.setting_save);
		title_forward_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = mEt_Account.getText().toString();
				String pwd = mEt_Password.getText().toString();
				String verifyCode = mEt_Verify_Code.getText().toString();
				
				// Fields are checked in order: account, then password, then code. The first empty
				// one shows a dialog and nothing is sent.
				if (StringUtil.isNullOrEmpty(account)) {
					new AlertDialog.Builder(ForgetPwdActivity.this).setTitle("温馨提示").setMessage("请输入手机号码").setPositiveButton("确定", null).show();
				} else if (StringUtil.isNullOrEmpty(pwd)) {
					new AlertDialog.Builder(ForgetPwdActivity.this).setTitle("温馨提示").setMessage("请输入密码").setPositiveButton("确定", null).show();
				} else if (StringUtil.isNullOrEmpty(verifyCode)) {
					new AlertDialog.Builder(ForgetPwdActivity.this).setTitle("温馨提示").setMessage("请输入验证码").setPositiveButton("确定", null).show();
				} else {
					// The password is sent only as its MD5 hash, with the sequence code from the
					// earlier code request.
					AuthenticateAPI.forgetPwd(account, AlgorithmHelper.md5(pwd), verifyCode, mSeqCode, mRespHandler);
				}
			}
		});
	}
	
	public void initUI() {
		mEt_Account = (EditText)findViewById(R.id.input_phone_num_et);
		mEt_Verify_Code = (EditText)findViewById(R.id.input_verify_code_et);
		mEt_Password = (EditText)findViewById(R.id.input_password_et);
		mBt_GetVerifyCode = (Button)findViewById(R.id.bt_verify_code);
		mShowPwdIb = (ImageButton)findViewById(R.id.show_pwd_ib);
		
		mBt_GetVerifyCode.setOnClickListener(mListener);
		mShowPwdIb.setOnClickListener(mListener);
	}
	
	private IPackageRespHandler mRespHandler = new IPackageRespHandler() {
		
		@Override
		public void onResp(int cmd, int seq, EntityBase data) {
			
			// 5: verification code request
			if (cmd == 5) {
				
				if (mProgress != null) {
					mProgress.dismiss();
				}
				
				CommonRespEntity resp = (CommonRespEntity)data;
				// A successful reply with a null body only dismisses the progress dialog; no
				// countdown starts.
				if (resp.getStatus()) {
					if (resp.getBody() != null) {
						mSeqCode = new String(resp.getBody());
						// A cancelled java.util.Timer cannot schedule again, so a fresh one is
						// needed after a previous countdown ended.
						if (mTimer == null) {
							mTimer = new Timer();
						}
						mVerifyCount = 60;
						// A delay of 0 fires the first tick at once, then one every 1000 ms. The
						// button shows 60, 59, … 0, so 61 ticks pass, about 60 seconds, before it
						// is re-enabled.
						mTimer.schedule(new VerifyTimerTask(), 0, 1000);
						// The button stays disabled until the countdown drops below zero.
						mBt_GetVerifyCode.setClickable(false);
						mBt_GetVerifyCode.setBackgroundColor(getResources().getColor(R.color.button_bg_dark_grey));
					}
				} else {
					// On failure the button is restored, and the body is read as the reason text
					// shown in the dialog.
					mBt_GetVerifyCode.setClickable(true);
					mBt_GetVerifyCode.setBackgroundResource(R.drawable.purple_bt);
					String reason = new String(resp.getBody());
					new AlertDialog.Builder(ForgetPwdActivity.this).setTitle("温馨提示").setMessage(reason).setPositiveButton("确定", null).show();
				}
			// 262: password reset
			} else if (cmd == 262) {
				CommonRespEntity resp = (CommonRespEntity)data;
				if (resp.getStatus()) {
					Toast.makeText(ForgetPwdActivity.this, "密码修改成功", Toast.LENGTH_LONG).show();
					// Closes the reset screen once the server accepts the new password.
					finish();
				} else {
					String reason = new String(resp.getBody());
					new AlertDialog.Builder(ForgetPwdActivity.this).setTitle("温馨提示").setMessage(reason).setPositiveButton("确定", null).show();
				}
			}
			
		}

		@Override
		public void onException(int cmd, int seq, int resultCode, String reason) {
			
			// The progress dialog is dismissed for an exception on any command, but a message is
			// shown only for the code request.
			if (mProgress != null) {
				mProgress.dismiss();
			}
			
			if (cmd == 5) {
				// 300: no network, 250: timeout
				if (resultCode == 300) {
					Toast.makeText(ForgetPwdActivity.this, R.string.no_connected_network, Toast.LENGTH_SHORT).show();
				} else if (resultCode == 250) {
					Toast.makeText(ForgetPwdActivity.this, "请求超时", Toast.LENGTH_SHORT).show();;
				}
				
			}
			
		}
		
	};
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may update the
	 * button, which the Timer thread may not.
	 */
	class VerifyTimerHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			mBt_GetVerifyCode.setText(""+mVerifyCount);
			mVerifyCount--;
			// After the tick that shows 0, the count becomes -1: the button is reset and the Timer
			// is cancelled and released.
			if (mVerifyCount < 0) {
				mBt_GetVerifyCode.setClickable(true);
				mBt_GetVerifyCode.setBackgroundResource(R.drawable.purple_bt);
				mBt_GetVerifyCode.setText(R.string.resend_verify_code);
				mTimer.cancel();
				mTimer = null;
			}
			super.handleMessage(msg);
		}
	}
	
	class VerifyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's own thread, so it only posts a message rather than touching
			// views.
			mVerifyHandler.sendEmptyMessage(VERIFY_MESSAGE);
		}
	}
	
	
}
