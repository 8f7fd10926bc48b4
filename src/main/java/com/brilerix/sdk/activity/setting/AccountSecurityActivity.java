/*
 * Shows which identities are bound to the account (BrileRix id, phone, email, Sina Weibo, WeChat)
 * and opens the screens that change them. onCreate wires every row's click listener, then creates
 * the Weibo and WeChat SDK clients. onResume calls loadMessage each time, so values edited in the
 * child screens appear on return. Weibo binding starts an SsoHandler whose result comes back
 * through onActivityResult into AuthListener, which stores the token and the "sina_boung"
 * preference that loadMessage reads. The WeChat row sends an image message to the WeChat timeline
 * when the installed app supports the API.
 */
package com.brilerix.sdk.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.utils.BitmapUtil;
import com.brilerix.sdk.utils.PreferUtil;
import com.brilerix.sdk.utils.StringUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the account's bindings (BrileRix id, phone, email, Sina Weibo, WeChat) and opens the screens
 * that change them.
 */
public class AccountSecurityActivity extends BaseActivity {

	private final static String TAG = "AccountSecurityActivity";
	private TextView mPhoneNum_Tv, mEmail_Tv,mWeixinBound_Tv, mSinaBlogBound_Tv, mQQBound_Tv, mBrileRixId_Tv;
	private WeiboAuth mWeiboAuth;
	/**
	 * Holds the "sina_boung" preference from "application_settting"; loadMessage reloads it and
	 * AuthListener sets it to true. It decides whether a tap on the Weibo row starts authorization
	 * or only logs.
	 */
	private boolean mSinaBound;
	
	private Oauth2AccessToken mAccessToken;
	/**
	 * Stays null until the Weibo row is first tapped, which is why onActivityResult checks it
	 * before forwarding.
	 */
	private SsoHandler mSsoHandler;
	private LogOutRequestListener mLogoutListener;
	private IWXAPI mWeixinAPI;
	private RelativeLayout settingRL,noRL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		initUI();
		// The Weibo row's listener, wired in initUI, only reads mWeiboAuth when tapped, so
		// creating it here after initUI is fine.
		mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY",
				"http://www.redirect.example", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		mWeixinAPI = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID",
				false);
	}

	@Override
	protected void onResume() {
		// Also runs on first display right after onCreate, when every view loadMessage touches has
		// already been found by initUI.
		loadMessage();
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mSsoHandler != null) {
			// The SSO login returns through this activity result; forwarding it lets the handler
			// finish authorization and call AuthListener.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	private void loadMessage() {
		// These preference names must match the ones AuthListener and LogOutRequestListener write,
		// or the bound state shown here will not follow them.
		mSinaBound=PreferUtil.getBoolean("application_settting","sina_boung");
		// Without a BrileRix id, the row that leads to SettingBrileRixIdActivity is shown and the id
		// row is hidden.
		if(StringUtil.isNullOrEmpty(AccountInformation.getInstance().getDaDaId())){
			noRL.setVisibility(View.VISIBLE);
			settingRL.setVisibility(View.GONE);
		}else{
			noRL.setVisibility(View.GONE);
			settingRL.setVisibility(View.VISIBLE);
			mBrileRixId_Tv.setText(AccountInformation.getInstance().getDaDaId());
		}
		if (mSinaBound) {
			mSinaBlogBound_Tv.setText(R.string.setting_account_security_bound);
		} else {
			mSinaBlogBound_Tv.setText(R.string.setting_account_security_not_bound);
		}
		// A null or empty phone number shows the unbound text instead of a blank row.
		if(!StringUtil.isNullOrEmpty(AccountInformation.getInstance().getPhoneNum())){
			mPhoneNum_Tv.setText(AccountInformation.getInstance().getPhoneNum());
		}else{
			mPhoneNum_Tv.setText("未绑定"); 
		}
		if(StringUtil.isNullOrEmpty(AccountInformation.getInstance().getEmail())){
			mEmail_Tv.setText("未设置"); 
		}else{
			mEmail_Tv.setText(AccountInformation.getInstance().getEmail()); 
		}
	}

	private void initTitleBar() {
		setTitle(R.string.setting_userinfo_account_security);
		setTitleLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initUI() {
		mBrileRixId_Tv = (TextView) findViewById(R.id.account_security_brilerix_id_setting_tv);
		noRL = (RelativeLayout) findViewById(R.id.account_security_brilerix_id_no_rl);
		noRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountSecurityActivity.this, SettingBrileRixIdActivity.class);
				startActivity(intent);
			}
		});
		settingRL= (RelativeLayout) findViewById(R.id.account_security_brilerix_id_setting_rl);
		
		RelativeLayout changePwdRl = (RelativeLayout) findViewById(R.id.account_security_change_pwd_rl);
		changePwdRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountSecurityActivity.this, ChangePwdActivity.class);
				startActivity(intent);
			}
		});
		mPhoneNum_Tv = (TextView) findViewById(R.id.account_security_phone_number);
		RelativeLayout phoneNumRl = (RelativeLayout) findViewById(R.id.account_security_phone_number_title);
		phoneNumRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountSecurityActivity.this, BindPhoneActivity.class);
				startActivity(intent);
			}
		});
		mEmail_Tv = (TextView) findViewById(R.id.account_security_email);
		RelativeLayout emailRl = (RelativeLayout) findViewById(R.id.account_security_email_title);
		emailRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AccountSecurityActivity.this, BindEmailActivity.class);
				startActivity(intent);
			}
		});
		mWeixinBound_Tv = (TextView) findViewById(R.id.bound_weixin_tv);
		RelativeLayout weixinBoundRL = (RelativeLayout) findViewById(R.id.account_security_bound_weixin_title);
		weixinBoundRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A false result covers both a missing WeChat app and one too old for the API,
				// which is what the toast tells the user.
				if(isSupportWeixin()){
					shareWeixin();
				}else{
					Toast.makeText(AccountSecurityActivity.this, "没有安装微信或者微信版本过低，请下载最新版本", Toast.LENGTH_SHORT).show();
				}
			}
		});
		mSinaBlogBound_Tv = (TextView) findViewById(R.id.bound_sina_blog_tv);
		RelativeLayout sinaBlogBoundRl = (RelativeLayout) findViewById(R.id.account_security_bound_sina_blog_title);
		sinaBlogBoundRl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When already bound, a tap only logs, so the row never starts authorization a
				// second time.
				if(mSinaBound) {
					Log.v(TAG, "unbind sina weibo");
				} else {
					Log.v(TAG, "bind sina weibo");
					bingSinaBlog();
				}
			}
		});
	}
	
	private boolean isSupportWeixin() {
		return mWeixinAPI.isWXAppSupportAPI();
	}
	
	private void shareWeixin() {
		Log.v(TAG, "bind weixin");
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.dada_icon);
		WXImageObject imgObj = new WXImageObject(bmp);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		// 设置缩略图
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
		bmp.recycle();
		msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, true);
		msg.description = "小马嗒嗒一键分享";
		msg.title = "嗒嗒Tile";
		msg.messageExt = "ext消息";

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction is the type followed by the current milliseconds, so a clock value of
		// 12345 gives "img12345".
		req.transaction = buildTransaction("img");
		req.message = msg;
		// WXSceneTimeline sends the message to the timeline scene instead of a single chat.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;

		// 调用api接口发送数据到微信
		mWeixinAPI.sendReq(req);
	}
	
	private String buildTransaction(final String type) {
		// A null type yields only the milliseconds, with no prefix.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
				+ System.currentTimeMillis();
	}
	
	private void bingSinaBlog() {
		// Each tap builds a new handler, replacing the one onActivityResult forwards to, so only
		// the latest authorization receives the result.
		mSsoHandler = new SsoHandler(AccountSecurityActivity.this, mWeiboAuth);
		mSsoHandler.authorize(new AuthListener());
	}
	

	/**
	 * Receives the Weibo authorization outcome; only a valid session changes the bound state.
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // On a valid session the token is saved, the label changes and the flag is persisted,
            // so the next loadMessage keeps showing the account as bound.
            if (mAccessToken.isSessionValid()) {
				Log.v(TAG, "token is valid");
                // 保存 Token
                AccessTokenKeeper.writeAccessToken(AccountSecurityActivity.this, mAccessToken);
                Toast.makeText(AccountSecurityActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
                mSinaBlogBound_Tv.setText(R.string.setting_account_security_bound);
                mSinaBound = true;
                PreferUtil.saveBoolean("application_settting", "sina_boung", mSinaBound);
            } else {
                // On an invalid session the returned code, when present, is added to the failure
                // toast to help diagnose the rejected authorization.
                String code = values.getString("code");
    			String message = "授权失败";
    			if (!TextUtils.isEmpty(code)) {
    				message = message + "\nObtained the code: " + code;
    			}
    			Toast.makeText(AccountSecurityActivity.this, message, Toast.LENGTH_LONG).show();
            }
		}

		@Override
		public void onCancel() {
			Toast.makeText(AccountSecurityActivity.this, "取消", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Log.e(TAG, "onWeiboException = " + e.toString());
			Toast.makeText(AccountSecurityActivity.this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Parses a JSON reply and, when its "result" field equals "true" ignoring case, clears the
	 * saved token, the label and the persisted flag. An empty reply changes nothing, and a reply
	 * without "result" throws a JSONException that is caught and printed.
	 */
	private class LogOutRequestListener implements RequestListener {

		@Override
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String value = obj.getString("result");

                    if ("true".equalsIgnoreCase(value)) {
						Log.v(TAG, "logout");
                        AccessTokenKeeper.clear(AccountSecurityActivity.this);
						mSinaBlogBound_Tv.setText(R.string.setting_account_security_not_bound);
						PreferUtil.saveBoolean("application_settting", "sina_boung", false);
                    }
                } catch (JSONException e) {
                	e.printStackTrace();
                }
            }
		}

		/**
		 * A failed request leaves the stored token and the bound flag as they were.
		 */
		@Override
		public void onWeiboException(WeiboException e) {
		}
		
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_setting_account_security;
	}

	@Override
	public void addSwitchActivity(Activity activity) {
		
	}

	@Override
	public void handleEvent(InputEventBase event) {
		
	}

}
