/*
 * Login screen with a password path and a WeChat path that both finish in mRespHandler. The
 * password path checks the fields and calls AuthenticateAPI.login with the MD5 password. The
 * WeChat path sends a SendAuth request. The reply returns through mWXHandler, registered with
 * WXEntryActivity in onCreate. It exchanges the code for a token via WXAPI.getToken, and
 * HttpRespHandler parses the JSON, stores token and openid, and logs in with the openid. A
 * successful login opens MainActivity and closes this screen. The shared mProgress dialog is
 * dismissed on each failure path and in onDestroy.
 */
package com.brilerix.sdk.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.MainActivity;
import com.brilerix.sdk.activity.MyActivityListManager;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.authenticate.AuthenticateAPI;
import com.brilerix.sdk.protocol.common.CommonRespEntity;
import com.brilerix.sdk.protocol.json.AccessToken;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.utils.AlgorithmHelper;
import com.brilerix.sdk.utils.PreferUtil;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.utils.uiutils.CustomProgress;
import com.brilerix.sdk.wxapi.WXAPI;
import com.brilerix.sdk.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;

import org.apache.http.Header;

/**
 * 登陆界面
 * 
 */
public class LoginActivity extends Activity {
	private static final String TAG = "LoginActivity";
	
	/**
	 * Created in onCreate and used by the WeChat button to send the authorization request.
	 */
	private IWXAPI api;
	/**
	 * One progress dialog shared by both login paths; it is replaced each time a new one is shown.
	 */
	private CustomProgress mProgress;
	private EditText mEt_Account;
	private EditText mEt_Password;
	private TextView mTv_Register;
	private TextView mTv_ForgetPwd;
	private Button mBt_Login;
	
	private ImageButton mSinaIb;
	private ImageButton mWeixinIb;
	private ImageButton mQQIb;
	
	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mBt_Login) { // 登陆
				// Input is trimmed, so an account or password of only spaces counts as empty.
				String account = mEt_Account.getText().toString().trim();
				String password = mEt_Password.getText().toString().trim();
				
				if (StringUtil.isNullOrEmpty(account)) {
					new AlertDialog.Builder(LoginActivity.this).setTitle("温馨提示").setMessage("请输入手机号码").setPositiveButton("确定", null).show();
				} else if (StringUtil.isNullOrEmpty(password)) {
					new AlertDialog.Builder(LoginActivity.this).setTitle("温馨提示").setMessage("请输入登录密码").setPositiveButton("确定", null).show();
				} else {
					mProgress = CustomProgress.show(LoginActivity.this, "登录中", true, null);
					// The reply comes back to mRespHandler, which routes commands 266 and 258 to
					// loginResp.
					AuthenticateAPI.login(account, AlgorithmHelper.md5(password), mRespHandler);
				}
				
			} else if (v == mTv_Register) { // 注册
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);		
			} else if (v == mTv_ForgetPwd) {
				Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
				startActivity(intent);		
			} else if (v == mSinaIb) {

			} else if (v == mWeixinIb) {
				
				final SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "ponydada";
				// The transaction value "login" is matched in mWXHandler to pick out the reply to
				// this request.
				req.transaction = "login";
				api.sendReq(req);
				
			}
		}
	};
	
	private WXEntryActivity.WXHandlerListener mWXHandler = new WXEntryActivity.WXHandlerListener() {
		@Override
		public void onResp(BaseResp resp) {
			// Replies carrying any other transaction are ignored.
			if (resp.transaction.equals("login")) { 
				// An errCode of 0 means the user authorized. Codes other than denied or cancelled
				// give no feedback.
				if (resp.errCode == 0) {
					mProgress = CustomProgress.show(LoginActivity.this, "登录中", true, null);
					// The reply carries the one-time code that WXAPI.getToken exchanges for an
					// access token.
					SendAuth.Resp authResp = (SendAuth.Resp) resp;
					Log.v(TAG, "onResp code received");
					WXAPI.getToken(authResp.code, new HttpRespHandler());
				} else if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
					if (mProgress != null) {
						mProgress.dismiss();
					}
					Toast.makeText(LoginActivity.this, "用户拒绝授权", Toast.LENGTH_SHORT).show();
				} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
					if (mProgress != null) {
						mProgress.dismiss();
					}
					Toast.makeText(LoginActivity.this, "用户取消授权", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.login);
	
		initUI();
		
		// The API object must exist before the WeChat button is clicked, since the click handler
		// calls api.sendReq.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		
		// Lets WXEntryActivity hand WeChat replies to this screen's mWXHandler.
		WXEntryActivity.setWXHandlerListener(mWXHandler);
		
		super.onCreate(savedInstanceState);
	}
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
	}



	@Override
	protected void onStop() {
		super.onStop();
	}

	

	@Override
	protected void onResume() {
		MyActivityListManager.getInstance().setCurrentActivity(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {  
		// Also covers the success path, where loginResp finishes the activity without dismissing
		// the dialog itself.
		if (mProgress != null) {
			mProgress.dismiss();
		}
		super.onDestroy();
	}

	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	private void initUI() {
		mEt_Account = (EditText)findViewById(R.id.login_account_et);
		mEt_Password = (EditText)findViewById(R.id.login_password_et);
		mBt_Login = (Button)findViewById(R.id.login_bt);
		mTv_Register = (TextView)findViewById(R.id.register_tv);
		mTv_ForgetPwd = (TextView)findViewById(R.id.forget_pwd_tv);
		
		mSinaIb = (ImageButton)findViewById(R.id.sina_login_bt);
		mWeixinIb = (ImageButton)findViewById(R.id.weixin_login_bt);
		mQQIb = (ImageButton)findViewById(R.id.qq_login_bt);
		
		mSinaIb.setOnClickListener(mListener);
		mWeixinIb.setOnClickListener(mListener);
		mQQIb.setOnClickListener(mListener);
		mBt_Login.setOnClickListener(mListener);
		mTv_Register.setOnClickListener(mListener);
		mTv_ForgetPwd.setOnClickListener(mListener);
	}
	
	private IPackageRespHandler mRespHandler = new IPackageRespHandler() {
		
		@Override
		public void onResp(int cmd, int seq, EntityBase data) {
			// 266: login, 258: WeChat login
			if (cmd == 266 || cmd == 258) {
				CommonRespEntity resp = (CommonRespEntity)data;
				loginResp(resp);
			}
		}

		@Override
		public void onException(int cmd, int seq, int resultCode, String reason) {
			
			if (mProgress != null) {
				mProgress.dismiss();
			}
			
			if (cmd == 266 || cmd == 258) {
				// 300: no network, 250: timeout
				if (resultCode == 300) {
					Toast.makeText(LoginActivity.this, R.string.no_connected_network, Toast.LENGTH_SHORT).show();
				} else if (resultCode == 250) {
					Toast.makeText(LoginActivity.this, "登陆超时，请稍后重试", Toast.LENGTH_SHORT).show();;
				}
				
			}
			
		}
		
	};
	
	private void loginResp(CommonRespEntity resp) {
		// Finishing after starting MainActivity keeps the login screen out of the back stack.
		if (resp.getStatus()) {
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, MainActivity.class);  
			startActivity(intent); 
			finish();
		} else {
			if (mProgress != null) {
				mProgress.dismiss();
			}
			// On failure the response body holds the reason text shown in the dialog.
			String reason = new String(resp.getBody());
			new AlertDialog.Builder(LoginActivity.this).setTitle("温馨提示").setMessage(reason).setPositiveButton("确定", null).show();
		}
	}
	/**
	 * Receives the HTTP reply to the token exchange started in mWXHandler.
	 */
	private class HttpRespHandler extends AsyncHttpResponseHandler {

		@Override
		public void onFailure(int status, Header[] headers, byte[] data, Throwable error) {
			if (mProgress != null) {
				mProgress.dismiss();
			}
			// A failed token request is reported with the same message as a reply that lacks an
			// openid.
			Toast.makeText(LoginActivity.this, "没有获取到openId", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(int status, Header[] headers, byte[] data) {
			
			String result = new String(data);
			Log.v(TAG, "token response received");
			// The raw JSON is kept in preferences before it is parsed.
			PreferUtil.saveString("account_preference", "wx_config", result); 
			
			Gson gson = new Gson();
			Type type = new TypeToken<AccessToken>(){}.getType();  
			// Gson fills AccessToken by matching JSON keys to its field names, such as
			// access_token and openid.
			AccessToken token = gson.fromJson(result, type);
			// Token and openid are stored before the openid check, so an empty openid still
			// replaces earlier values.
			AccountInformation.getInstance().setAccessToken(token.access_token);
			AccountInformation.getInstance().setOpenId(token.openid);
			
			if (!StringUtil.isNullOrEmpty(token.openid)) {
				// Logs in with the openid and type byte 4; the reply follows the same mRespHandler
				// and loginResp path as a password login.
				AuthenticateAPI.login(token.openid, (byte) 4, mRespHandler);
			} else {
				if (mProgress != null) {
					mProgress.dismiss();
				}
				Toast.makeText(LoginActivity.this, "没有获取到openId", Toast.LENGTH_SHORT).show();
			}
			
		}
		
	}
	
}
