/*
 * Drives the account registration screen: the user types a phone number, requests a verification
 * code, then enters the code and a password and submits. Both network requests go through
 * AuthenticateAPI with the shared response handler mRespHandler, which tells the replies apart by
 * their connection flow id. A successful code request stores the returned sequence code in
 * mSeqCode, which the later register call sends back. It also starts a one-second Timer whose task
 * posts to VerifyTimerHandler, which runs the countdown shown on the button. The timer and its
 * pending messages are torn down on code failure, on successful registration and on destroy.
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

/**
 * 注册界面
 */
public class RegisterActivity extends Activity {

	private static final String TAG = "RegisterActivity";
	/**
	 * What-code of the only message the countdown timer posts to mVerifyHandler; onDestroy removes
	 * pending messages by this code.
	 */
	private static final int VERIFY_MESSAGE = 0;
	private LinearLayout mTitleContentLl;
	private EditText mEt_Account, mEt_Password, mEt_Verify_Code;
	private TextView mTv_Login;
	private Button mBt_GetVerifyCode;
	private ImageButton mShowPwdIb;
	private CustomProgress mProgress;
	/**
	 * A cancelled Timer cannot be scheduled again, so every place that cancels this one also sets
	 * it to null, and the code response creates a fresh one when it finds null.
	 */
	private Timer mTimer = new Timer();
	/**
	 * Created with the activity, so handleMessage runs on the thread that constructs the activity
	 * and can touch views even though the timer ticks on its own thread.
	 */
	private VerifyTimerHandler mVerifyHandler = new VerifyTimerHandler();
	/**
	 * Sequence code from the last successful verification-code reply; stays empty until such a
	 * reply arrives and is sent along with the register request.
	 */
	private String mSeqCode = "";
	/**
	 * Seconds left in the resend countdown; set to 60 when a code is issued and decremented once
	 * per timer tick.
	 */
	private int mVerifyCount = 0;
	private boolean isShowPwd = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.register);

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
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stopping the timer and dropping queued ticks keeps the handler from updating the button
		// after the activity is gone.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mVerifyHandler.removeMessages(VERIFY_MESSAGE);
		super.onDestroy();
	}

	public void initTitleBar() {
		mTitleContentLl = (LinearLayout) findViewById(R.id.title_content_ll);
		mTitleContentLl.setVisibility(View.GONE);

		TextView titleTv = (TextView) findViewById(R.id.title_content_tv);

		LinearLayout leftLl = (LinearLayout) findViewById(R.id.title_ll);
		LinearLayout rightRl = (LinearLayout) findViewById(R.id.title_right_ll);
		TextView rightTv = (TextView) findViewById(R.id.title_right_tv);

		titleTv.setText(R.string.register_bt);

		leftLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightTv.setVisibility(View.VISIBLE);
		rightTv.setText(R.string.setting_save);
		// The right title button submits the form. Fields are checked in the order phone number,
		// verification code, password, and only the first empty one is reported in a dialog.
		rightRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = mEt_Account.getText().toString().trim();
				String pwd = mEt_Password.getText().toString().trim();
				// The code is sent as typed, without the trimming applied to the phone number and
				// password.
				String verifycode = mEt_Verify_Code.getText().toString();
				if (StringUtil.isNullOrEmpty(account)) {
					new AlertDialog.Builder(RegisterActivity.this)
							.setTitle("温馨提示")
							.setMessage("请输入手机号码")
							.setPositiveButton("确定",
									null).show();
				} else if (StringUtil.isNullOrEmpty(verifycode)) {
					new AlertDialog.Builder(RegisterActivity.this)
							.setTitle("温馨提示")
							.setMessage("请输入验证码")
							.setPositiveButton("确定",
									null).show();
				} else if (StringUtil.isNullOrEmpty(pwd)) {
					new AlertDialog.Builder(RegisterActivity.this)
							.setTitle("温馨提示")
							.setMessage("请输入密码")
							.setPositiveButton("确定",
									null).show();
				} else {
					// The progress dialog is kept in mProgress so whichever callback answers the
					// request can dismiss it.
					mProgress = CustomProgress.show(RegisterActivity.this, "正在注册", true,
							null);
					// The password goes out through AlgorithmHelper.md5 rather than as typed,
					// together with the sequence code from the earlier code request, which is an
					// empty string if none succeeded.
					AuthenticateAPI.register(account,
							AlgorithmHelper.md5(pwd), verifycode, mSeqCode,
							mRespHandler);
				}
			}

		});
	}

	public void initUI() {
		mEt_Account = (EditText) findViewById(R.id.input_phone_num_et);
		mEt_Verify_Code = (EditText) findViewById(R.id.input_verify_code_et);
		mEt_Password = (EditText) findViewById(R.id.input_password_et);
		mBt_GetVerifyCode = (Button) findViewById(R.id.bt_verify_code);
		mShowPwdIb = (ImageButton) findViewById(R.id.show_pwd_ib);

		mBt_GetVerifyCode.setOnClickListener(mListener);
		mShowPwdIb.setOnClickListener(mListener);
	}

	/**
	 * One click listener serves both the get-code button and the password visibility toggle,
	 * telling them apart by view identity.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == mBt_GetVerifyCode) {
				// Here the phone number is used untrimmed, unlike on submit.
				String account = mEt_Account.getText().toString();
				if (StringUtil.isNullOrEmpty(account)) {
					new AlertDialog.Builder(RegisterActivity.this)
							.setTitle("温馨提示")
							.setMessage("请输入手机号码")
							.setPositiveButton("确定",
									null).show();
				} else {
					// 请求验证码
					mProgress = CustomProgress.show(RegisterActivity.this,
							"正在获取验证码", true, null);
					// The reply comes back to mRespHandler under flow id 5, which also dismisses
					// this progress dialog.
					AuthenticateAPI.getValidationCode(account,
							(byte) 1, mRespHandler);
				}
			} else if (v == mShowPwdIb) {
				// Switches between masked and visible text by swapping the input variation and
				// swaps the icon to match; isShowPwd records which state is active.
				if (isShowPwd) {
					mShowPwdIb.setBackgroundResource(R.drawable.password_invisible_icon);
					mEt_Password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					isShowPwd = false;
				} else {
					mShowPwdIb.setBackgroundResource(R.drawable.password_visible_icon);
					mEt_Password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					isShowPwd = true;
				}
			}
		}
	};

	/**
	 * Runs on the Timer's background thread, so it only posts a message and leaves all view work
	 * to VerifyTimerHandler.
	 */
	class VerifyTimerTask extends TimerTask {
		@Override
		public void run() {
			mVerifyHandler.sendEmptyMessage(VERIFY_MESSAGE);

		}
	}

	/**
	 * Each tick shows the current count on the button and then decrements it. Starting from 60 the
	 * button shows 60, 59 … 0; the tick that shows 0 drops the count to -1, which makes the button
	 * clickable again with the resend label and purple background and stops the timer, so the
	 * countdown spans 61 ticks about a second apart.
	 */
	class VerifyTimerHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			mBt_GetVerifyCode.setText(mVerifyCount + "");
			mVerifyCount--;
			if (mVerifyCount < 0) {
				mBt_GetVerifyCode.setClickable(true);
				mBt_GetVerifyCode.setText(R.string.resend_verify_code);

				mBt_GetVerifyCode.setBackgroundResource(R.drawable.purple_bt);
				mBt_GetVerifyCode.setTextColor(0xffffffff);
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Receives the replies to both requests made on this screen; mConnFlowId picks the branch, and
	 * onResp ignores any other id.
	 */
	private IPackageRespHandler mRespHandler = new IPackageRespHandler() {
		@Override
		public void onResp(int mConnFlowId, int mTransFlowId, EntityBase mResp) {
			// 获取验证码的响应
			if (mConnFlowId == 5) {
				if (mProgress != null) {
					mProgress.dismiss();
				}
				// The reply is cast to CommonRespEntity, so a different entity type on this flow
				// would throw here.
				CommonRespEntity result = (CommonRespEntity) mResp;
				if (result.getStatus()) {
					if (result.getBody() != null) {
						// The body bytes become the sequence code, decoded with the platform
						// default charset.
						mSeqCode = new String(result.getBody());
						// While the countdown runs, the button is made unclickable and greyed so
						// no second code can be requested.
						mBt_GetVerifyCode.setClickable(false);

						mBt_GetVerifyCode
								.setBackgroundColor(getResources()
										.getColor(
												R.color.button_bg_dark_grey));

						mBt_GetVerifyCode.setTextColor(0xff000000);

						// A timer cancelled earlier is null here, so a new one is created before
						// scheduling.
						if (mTimer == null) {
							mTimer = new Timer();
						}
						mVerifyCount = 60;
						// The first tick fires at once, then one every 1000 ms.
						mTimer.schedule(new VerifyTimerTask(), 0, 1 * 1000);
					}
				} else {
					// On failure the button returns to its first label, clickable and purple, and
					// any countdown is stopped; a non-empty body is shown as the reason.
					String reason = new String(result.getBody());
					mBt_GetVerifyCode.setText(R.string.send_verify_code);

					mBt_GetVerifyCode.setClickable(true);
					mBt_GetVerifyCode.setBackgroundResource(R.drawable.purple_bt);
					if (mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}

					if (reason != null && reason.length() > 0) {

						new AlertDialog.Builder(RegisterActivity.this)
								.setTitle("温馨提示")
								.setMessage(reason)
								.setPositiveButton("确定",
										null).show();
					}
				}
			// 注册的响应
			} else if (mConnFlowId == 257) {
				if (mProgress != null) {
					mProgress.dismiss();
				}

				CommonRespEntity result = (CommonRespEntity) mResp;
				// On success the countdown is stopped, a toast confirms the new account and the
				// screen closes.
				if (result.getStatus()) {
					if (mTimer != null) {
						mTimer.cancel();
						mTimer = null;
					}
					Toast.makeText(RegisterActivity.this, "账号注册成功",
							Toast.LENGTH_LONG).show();
					finish();
				} else {
					String reason = new String(result.getBody());
					if (reason != null && reason.length() > 0) {
						// Keeps a dialog from being attached to a window that is already closing.
						if (!isFinishing()) {
							new AlertDialog.Builder(RegisterActivity.this)
									.setTitle("温馨提示")
									.setMessage(reason)
									.setPositiveButton("确定",
											null).show();
						}
					}
				}
			}
		}

		@Override
		public void onException(int mConnFlowId, int mTransFlowId, int errorCode,
				String errorMsg) {
			// The progress dialog is dismissed for errors on any flow. Only the code request gets
			// toasts, and only for the two error codes below; other errors pass without notice.
			if (mProgress != null) {
				mProgress.dismiss();
			}
			if (mConnFlowId == 5) {
				// 300：无网络连接；250：请求超时
				if (errorCode == 300) {
					Toast.makeText(RegisterActivity.this,
							R.string.no_connected_network, Toast.LENGTH_SHORT)
							.show();
				} else if (errorCode == 250) {
					Toast.makeText(RegisterActivity.this, "请求超时",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

}
