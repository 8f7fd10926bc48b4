/*
 * Each test launches the app through the AppRun rule, registers accounts on its server where a job
 * needs one, and works the screens by clicking views found by id and typing into EditTexts, with
 * mRun.next and mRun.back returning the screen reached. The private helpers at the end chain the
 * navigation: loginScreen launches to the login screen, personInfo registers, logs in and reaches
 * the profile screen, and accountSecurity opens the account security screen from there. Server
 * replies arrive asynchronously, so checks poll through mRun.waitFor with WAIT as the limit.
 * Answers from WeChat and Weibo are handed to the app's callbacks directly.
 */
package com.brilerix.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.AppRun.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.MainActivity;
import com.brilerix.sdk.activity.MainService;
import com.brilerix.sdk.activity.login.ForgetPwdActivity;
import com.brilerix.sdk.activity.login.LoginActivity;
import com.brilerix.sdk.activity.login.RegisterActivity;
import com.brilerix.sdk.activity.quicksetting.QuickSettingSetp1;
import com.brilerix.sdk.activity.quicksetting.QuickSettingSetp2;
import com.brilerix.sdk.activity.setting.AccountSecurityActivity;
import com.brilerix.sdk.activity.setting.PersonInfoActivity;
import com.brilerix.sdk.utils.AlgorithmHelper;
import com.brilerix.sdk.utils.PreferUtil;
import com.brilerix.sdk.wxapi.WXAPI;
import com.brilerix.sdk.wxapi.WXEntryActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.AppRun;
import stubserver.Peer;

/**
 * The account jobs as a user does them from the app's start, against the stand-in server:
 * WeChat login, register, forgotten and changed password, bindings, log-out and exit, and the
 * first-run profile screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private static final String PHONE = "13800000003";
	private static final String PASSWORD = "123456";
	/**
	 * Milliseconds; the limit for every poll and every wait for the next screen.
	 */
	private static final long WAIT = 10000;

	@Rule
	public final AppRun mRun = new AppRun();

	@Test
	public void weChatLogin() throws Exception {
		Activity login = loginScreen();
		login.findViewById(R.id.weixin_login_bt).performClick();
		// Runs the work the click posted before the test checks that nothing came of it.
		shadowOf(Looper.getMainLooper()).idle();
		// no WeChat app answers: the screen stays as it is, with no progress shown
		assertFalse(login.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(AccountInformation.getInstance().getLogin());

		// WeChat's answer, as WeChat hands it to the app, and its web API's token lead to the sign-in
		// (258), which the stand-in refuses: the reason shows and the progress closes
		AsyncHttpClient web = ReflectionHelpers.getStaticField(WXAPI.class, "sClient");
		// Every GET, both the token request and the user-info request, is answered at once with
		// the same JSON body and no network.
		ReflectionHelpers.setStaticField(WXAPI.class, "sClient", new AsyncHttpClient() {
			@Override
			public RequestHandle get(String url, RequestParams params, ResponseHandlerInterface handler) {
				// Status 200, no headers; the handler gets only the body to parse.
				handler.sendSuccessMessage(200, null, "{\"access_token\":\"t1\",\"openid\":\"o1\"}".getBytes());
				return null;
			}
		});
		try {
			SendAuth.Resp answer = new SendAuth.Resp();
			// transaction "login" and code "c1" are what the login flow reads from WeChat's
			// answer.
			answer.transaction = "login";
			answer.code = "c1";
			// A bare instance skips onCreate, so nothing finishes; onResp passes the answer to the
			// static listener that the login screen registered.
			new WXEntryActivity().onResp(answer);
			mRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, WAIT);
			assertEquals("this sign-in is not available", message(ShadowAlertDialog.getLatestAlertDialog()));
			// No open dialog holds the spinner view, so the progress has closed.
			assertNull(shown(R.id.spinnerImageView));
			assertFalse(login.isFinishing());
		} finally {
			ReflectionHelpers.setStaticField(WXAPI.class, "sClient", web);
		}
	}

	@Test
	public void register() throws Exception {
		Activity register = open(loginScreen(), R.id.register_tv);
		assertTrue(register instanceof RegisterActivity);
		// The code must have been sent before sentCode can read it from the server.
		requestCode(register, R.id.input_phone_num_et, PHONE, R.id.bt_verify_code);
		// a wrong code is refused, and the countdown to a new code goes on
		type(register, R.id.input_verify_code_et, mRun.sentCode(PHONE) + "1");
		type(register, R.id.input_password_et, PASSWORD);
		register.findViewById(R.id.title_right_ll).performClick();
		mRun.waitFor(() -> "wrong verify code".equals(message(ShadowAlertDialog.getLatestAlertDialog())), WAIT);
		// The button's label is read after the refusal and must then change, which shows the
		// countdown kept running.
		String count = text(register, R.id.bt_verify_code);
		mRun.waitFor(() -> !count.equals(text(register, R.id.bt_verify_code)), WAIT);
		type(register, R.id.input_verify_code_et, mRun.sentCode(PHONE));
		register.findViewById(R.id.title_right_ll).performClick();
		// The screen's toast after the second submit; the screen then closes.
		mRun.waitForToast("账号注册成功", WAIT);
		assertTrue(register.isFinishing());
		// back returns the login screen under the register screen.
		AppRun.logIn(mRun.back(), PHONE, PASSWORD);
		assertEquals(MainActivity.class, mRun.next(WAIT).getClass());
	}

	@Test
	public void forgotPassword() throws Exception {
		// The reset needs an existing account for its phone number.
		mRun.register(PHONE, PASSWORD);
		Activity forget = open(loginScreen(), R.id.forget_pwd_tv);
		assertTrue(forget instanceof ForgetPwdActivity);
		requestCode(forget, R.id.input_phone_num_et, PHONE, R.id.bt_verify_code);
		type(forget, R.id.input_verify_code_et, mRun.sentCode(PHONE));
		type(forget, R.id.input_password_et, "654321");
		forget.findViewById(R.id.title_right_ll).performClick();
		mRun.waitForToast("密码修改成功", WAIT);
		assertTrue(forget.isFinishing());
		// Only the new password "654321" is tried, so this login proves the reset took effect.
		AppRun.logIn(mRun.back(), PHONE, "654321");
		assertEquals(MainActivity.class, mRun.next(WAIT).getClass());
	}

	@Test
	public void changePassword() throws Exception {
		// accountSecurity registered the account with PASSWORD, so the old password matches.
		Activity change = open(accountSecurity(), R.id.account_security_change_pwd_rl);
		type(change, R.id.change_pwd_old_pwd_et, PASSWORD);
		type(change, R.id.change_pwd_new_pwd_et, "654321");
		type(change, R.id.change_pwd_confirm_pwd_et, "654321");
		change.findViewById(R.id.title_right_ll).performClick();
		mRun.waitForToast("修改成功", WAIT);
		assertTrue(change.isFinishing());
		// The stored password is the MD5 of the new one, not the plain text.
		assertEquals(AlgorithmHelper.md5("654321"), PreferUtil.getString("account_preference", "password"));
	}

	@Test
	public void bindPhone() throws Exception {
		Activity bind = open(accountSecurity(), R.id.account_security_phone_number_title);
		// typed with blanks around it
		requestCode(bind, R.id.bind_phone_input_phone_num_et, " 13900000009 ", R.id.bind_phone_send_verify_code_bt);
		type(bind, R.id.bind_phone_verify_code_et, mRun.sentCode("13900000009"));
		bind.findViewById(R.id.title_right_ll).performClick();
		mRun.waitForToast("绑定成功!", WAIT);
		// The number is stored trimmed, without the blanks typed around it.
		assertEquals("13900000009", PreferUtil.getString("account_preference", "account"));
		// The security screen, back on top, shows the new number.
		assertEquals("13900000009", text(mRun.back(), R.id.account_security_phone_number));
	}

	@Test
	public void bindEmailAndOwnId() throws Exception {
		Activity email = open(accountSecurity(), R.id.account_security_email_title);
		type(email, R.id.bind_email_input_address_et, "driver@mail.example");
		email.findViewById(R.id.title_right_ll).performClick();
		mRun.waitForToast("保存成功", WAIT);
		// back returns the security screen, which already shows the saved address.
		Activity security = mRun.back();
		assertEquals("driver@mail.example", text(security, R.id.account_security_email));

		Activity ownId = open(security, R.id.account_security_brilerix_id_no_rl);
		type(ownId, R.id.sun_brilerix_id_et, "driver7");
		ownId.findViewById(R.id.title_right_ll).performClick();
		mRun.waitForToast("设置成功", WAIT);
		security = mRun.back();
		assertEquals("driver7", text(security, R.id.account_security_brilerix_id_setting_tv));
		// After an own id is set, its row is visible.
		assertEquals(View.VISIBLE, security.findViewById(R.id.account_security_brilerix_id_setting_rl).getVisibility());

		// a Weibo sign-on, as Weibo answers it, shows as bound when the screen opens again
		Bundle token = new Bundle();
		token.putString("access_token", "t1");
		token.putString("expires_in", "3600");
		// The screen's inner listener class, found by its binary name; asSubclass checks that it
		// is a WeiboAuthListener.
		Class<? extends WeiboAuthListener> auth = Class.forName(AccountSecurityActivity.class.getName() + "$AuthListener").asSubclass(WeiboAuthListener.class);
		// The constructor takes the enclosing security screen; onComplete gets the token bundle as
		// Weibo hands it over.
		ReflectionHelpers.callConstructor(auth, ClassParameter.from(AccountSecurityActivity.class, security)).onComplete(token);
		// The screen is opened again from the profile so the bound label is the one it reads when
		// it opens.
		security = open(mRun.back(), R.id.user_info_account_security);
		assertEquals(security.getString(R.string.setting_account_security_bound), text(security, R.id.bound_sina_blog_tv));
	}

	@Test
	public void weiboBindAndWeChatShare() throws Exception {
		Activity security = accountSecurity();
		security.findViewById(R.id.account_security_bound_sina_blog_title).performClick();
		// Weibo sign-on is refused; the toast carries the reason, and the label stays not bound.
		mRun.waitForToast("Auth exception : Weibo sign-in is not available", WAIT);
		assertEquals(security.getString(R.string.setting_account_security_not_bound), text(security, R.id.bound_sina_blog_tv));
		security.findViewById(R.id.account_security_bound_weixin_title).performClick();
		// The toast is read right after the click, with no wait, so the screen shows it on the
		// click itself.
		assertEquals("没有安装微信或者微信版本过低，请下载最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logOutAndExit() throws Exception {
		// the log-off row of the profile screen
		Activity person = personInfo();
		person.findViewById(R.id.user_info_logff).performClick();
		// The log-off row opens a dialog; shown finds the one holding the confirm button, which is
		// then clicked.
		shown(R.id.setting_clear_music_confirm_btn).findViewById(R.id.setting_clear_music_confirm_btn).performClick();
		Activity login = mRun.next(WAIT);
		assertTrue(login instanceof LoginActivity);
		assertTrue(person.isFinishing());
		assertFalse(AccountInformation.getInstance().getLogin());
		// Log-off empties the stored account, so the next launch would stop at the login screen.
		assertEquals("", PreferUtil.getString("account_preference", "account"));

		// logged in again, then logged out by a login on another device while the camera is up
		AppRun.logIn(login, PHONE, PASSWORD);
		Activity home = mRun.next(WAIT);
		assertEquals(MainActivity.class, home.getClass());
		home.findViewById(R.id.my_capture_btn).performClick();
		// Lets the camera click's posted work run so that its dialog is up.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog camera = ShadowDialog.getLatestDialog();
		assertTrue(camera.isShowing());
		// A second client on the same server logs in as the same user, with the password hashed as
		// the app stores it.
		Peer other = new Peer(mRun.mServer);
		other.logIn(PHONE, AlgorithmHelper.md5(PASSWORD));
		// A one-element array, so the lambda can hand back the dialog it found.
		Dialog[] kicked = new Dialog[1];
		mRun.waitFor(() -> (kicked[0] = shown(R.id.group_setting_dialog_tv)) != null, WAIT);
		assertEquals("你的账号已在另外一台设备登陆", text(kicked[0], R.id.group_setting_dialog_tv));
		// The dialog about the login elsewhere also closes the camera dialog.
		assertFalse(camera.isShowing());
		kicked[0].findViewById(R.id.group_setting_dialog_confirm_btn).performClick();
		login = mRun.next(WAIT);
		assertEquals(LoginActivity.class, login.getClass());
		assertFalse(AccountInformation.getInstance().getLogin());

		// logged in again, then the home screen's back key twice ends the app
		AppRun.logIn(login, PHONE, PASSWORD);
		Activity main = mRun.next(WAIT);
		assertEquals(MainActivity.class, main.getClass());
		// Waits for the service, because its receiver for the exit broadcast is only there once it
		// is running.
		mRun.waitFor(() -> mRun.service(MainService.class) != null, WAIT);
		// MainService ends the process on the exit broadcast; the test keeps its JVM
		Application app = RuntimeEnvironment.getApplication();
		// Removing the receivers leaves the broadcast itself in the shadow's record, which is
		// checked below.
		for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(new Intent(MainService.ACTION_CLOSE_APP))) {
			app.unregisterReceiver(r);
		}
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back key only shows a toast; the screen stays.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出小马嗒嗒", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// A second back key finishes the screen and logs out.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
		assertFalse(AccountInformation.getInstance().getLogin());
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		// The exit broadcast is the last one sent.
		assertEquals(MainService.ACTION_CLOSE_APP, broadcasts.get(broadcasts.size() - 1).getAction());
		other.close();
	}

	@Test
	public void firstRunProfile() throws Exception {
		// the account has a head picture but no nick name yet
		mRun.setProfile(mRun.register(PHONE, PASSWORD), "");
		AppRun.logIn(loginScreen(), PHONE, PASSWORD);
		// The first screen after the login is the main screen; the profile screen follows it.
		mRun.next(WAIT);
		Activity quick = mRun.next(WAIT);
		assertTrue(quick instanceof QuickSettingSetp1);
		// Moving on without a nick name is refused.
		assertEquals("请设置昵称", refusal(quick));
		// a head picture taken, but the camera cancelled: no crop screen opens
		quick.findViewById(R.id.quick_setting_headimg).performClick();
		// The head picture opens a popup; its take-photo button starts the camera.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_take_photo).performClick();
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The camera reports that it was cancelled, with no data.
		shadowOf(quick).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		Activity name = open(quick, R.id.quick_setting_nickname_rl);
		type(name, R.id.setting_name_nick_name_et, "Driver");
		name.findViewById(R.id.title_right_ll).performClick();
		// The name screen closes once the server has saved the nick name.
		mRun.waitFor(name::isFinishing, WAIT);
		quick = mRun.back();
		assertEquals("Driver", text(quick, R.id.nick_name_tv));
		// With a nick name set, the next button now opens step 2, which refuses in turn while no
		// region is set.
		Activity step2 = open(quick, R.id.title_right_ll);
		assertTrue(step2 instanceof QuickSettingSetp2);
		assertEquals("请设置地区", refusal(step2));
	}

	@Test
	public void registerAndResetRefusals() throws Exception {
		mRun.register(PHONE, PASSWORD);
		// a registered number gets no code for a new account
		Activity register = open(loginScreen(), R.id.register_tv);
		type(register, R.id.input_phone_num_et, PHONE);
		register.findViewById(R.id.bt_verify_code).performClick();
		mRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, WAIT);
		// The refusal comes when the code is asked for, before any code is sent.
		assertEquals("phone number already registered", message(ShadowAlertDialog.getLatestAlertDialog()));
		// Still clickable: no countdown starts after a refusal.
		assertTrue(register.findViewById(R.id.bt_verify_code).isClickable());
		// Closes the register screen, so back returns the login screen.
		register.findViewById(R.id.title_ll).performClick();

		// a wrong code leaves the password as it was
		Activity forget = open(mRun.back(), R.id.forget_pwd_tv);
		requestCode(forget, R.id.input_phone_num_et, PHONE, R.id.bt_verify_code);
		type(forget, R.id.input_verify_code_et, mRun.sentCode(PHONE) + "1");
		type(forget, R.id.input_password_et, "654321");
		forget.findViewById(R.id.title_right_ll).performClick();
		mRun.waitFor(() -> "wrong verify code".equals(message(ShadowAlertDialog.getLatestAlertDialog())), WAIT);
		// After a wrong code the screen stays open.
		assertFalse(forget.isFinishing());
		forget.findViewById(R.id.title_ll).performClick();
		// The old password still logs in, so the wrong code changed nothing.
		AppRun.logIn(mRun.back(), PHONE, PASSWORD);
		assertEquals(MainActivity.class, mRun.next(WAIT).getClass());
	}

	/** Launches the app without a stored account; returns the login screen it reaches. */
	private Activity loginScreen() throws Exception {
		mRun.launch();
		// The welcome screen's jump leads to the login screen when no account is stored.
		return mRun.next(WAIT);
	}

	/** Logs in to an account with a profile, then goes by the satellite menu and the settings tile to the profile screen. */
	private Activity personInfo() throws Exception {
		// A nick name is set, so login goes to the main screen and not to the first-run screens.
		mRun.setProfile(mRun.register(PHONE, PASSWORD), "Driver");
		AppRun.logIn(loginScreen(), PHONE, PASSWORD);
		// personInfo walks from the main screen to the profile screen.
		Activity person = mRun.personInfo(mRun.next(WAIT));
		assertTrue(person instanceof PersonInfoActivity);
		return person;
	}

	private Activity accountSecurity() throws Exception {
		Activity security = open(personInfo(), R.id.user_info_account_security);
		assertTrue(security instanceof AccountSecurityActivity);
		return security;
	}

	/** Clicks the view and returns the screen it opens. */
	private Activity open(Activity screen, int viewId) throws Exception {
		screen.findViewById(viewId).performClick();
		// The screen that the click started.
		return mRun.next(WAIT);
	}

	/** Types the phone number and asks for a verify code; waits until the code has come. */
	private void requestCode(Activity screen, int phoneId, String phone, int buttonId) {
		type(screen, phoneId, phone);
		View button = screen.findViewById(buttonId);
		button.performClick();
		// Takes the button turning unclickable as the sign that the code was sent; a request that
		// leaves it clickable waits the full WAIT.
		mRun.waitFor(() -> !button.isClickable(), WAIT);
	}

	/** The dialog on show that holds the view, or null. */
	private static Dialog shown(int viewId) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// getShownDialogs can also list dialogs that were shown and have since closed, hence
			// the isShowing check.
			if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
				return dialog;
			}
		}
		return null;
	}

	/** Clicks the title bar's next/done and returns the refusal shown, closing it. */
	private static String refusal(Activity screen) {
		screen.findViewById(R.id.title_right_ll).performClick();
		// Read right after the click, so the alert must be shown on the click itself; with none,
		// dismiss throws a NullPointerException.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.dismiss();
		return message(alert);
	}

	private static String message(AlertDialog alert) {
		// Returns null when there is no alert, so the polling lambdas can run before any alert
		// exists.
		return alert == null ? null : shadowOf(alert).getMessage().toString();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}
}
