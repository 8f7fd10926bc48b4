/*
 * Drives the app's start under Robolectric through the AppRun rule, which registers and stores
 * accounts on its server, launches the app and hands back each screen as it opens. One test takes
 * a new account through the login screen, first with a wrong password and then the right one. One
 * leaves the welcome screen early and checks that its delayed jump opens nothing. One stores an
 * account and a GPS location first, then checks that the main screen signs in alone and that the
 * start-up services left their marks in private fields, read by reflection.
 */
package com.brilerix.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.activity.login.LoginActivity;
import com.brilerix.sdk.activity.quicksetting.QuickSettingSetp1;
import com.brilerix.sdk.basedata.GPSInfo;
import com.brilerix.sdk.basemodule.voice.VoicePlayerManager;
import com.brilerix.sdk.bizmanager.BizManager;
import com.brilerix.sdk.bizmodule.log.ExceptionHandler;
import com.brilerix.sdk.bizmodule.music.player.MusicManager;
import com.brilerix.sdk.input.btinput.SysInputEventList;
import com.brilerix.sdk.input.pushinput.PushInputList;
import com.brilerix.sdk.network.tcp.HeartPacemaker;
import com.brilerix.sdk.utils.PreferUtil;

import java.time.Instant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import brilerix.ext.module.navigation.NavigationAgent;
import stubserver.AppRun;

/**
 * The app's start as a user sees it, against the stand-in server: WelcomeActivity, then
 * LoginActivity or, with a stored account, MainActivity and a login of its own. Prints the
 * screens reached ("screen reached: ...").
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	private static final String PHONE = "13800000002";
	private static final String PASSWORD = "123456";

	/**
	 * JUnit makes a new test instance, and so a new AppRun, for each test method.
	 */
	@Rule
	public final AppRun mRun = new AppRun();

	@Test
	public void withoutStoredAccountLoginScreenRefusesWrongPasswordAndLogsIn() throws Exception {
		// The id the server assigned; after the real login it must be the user id the app holds.
		int userId = mRun.register(PHONE, PASSWORD);
		// Wall-clock start, so the welcome screen's delay before the login screen can be measured.
		long launched = Instant.now().toEpochMilli();
		Activity welcome = mRun.launch();
		Activity login = reached(mRun.next(10000));
		assertTrue(login instanceof LoginActivity);
		// The welcome screen waits at least 3000 ms before its jump.
		assertTrue(Instant.now().toEpochMilli() - launched >= 3000);
		assertTrue(welcome.isFinishing());

		// "654321" differs from PASSWORD, so the server refuses it.
		AppRun.logIn(login, PHONE, "654321");
		mRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("wrong account or password", shadowOf(refusal).getMessage().toString());
		assertFalse(AccountInformation.getInstance().getLogin());
		// A refused login starts no screen and leaves the app logged out.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		refusal.dismiss();

		// The same login screen, still open after the refusal, is reused.
		AppRun.logIn(login, PHONE, PASSWORD);
		assertTrue(reached(mRun.next(10000)) instanceof MainActivity);
		assertTrue(login.isFinishing());
		assertTrue(AccountInformation.getInstance().getLogin());
		assertEquals(userId, AccountInformation.getInstance().getUserId());
		// A successful login writes the phone number to the account_preference store.
		assertEquals(PHONE, PreferUtil.getString("account_preference", "account"));
		// the stand-in's new account has no nick name or head picture: the first-run profile screens follow
		assertTrue(reached(mRun.next(10000)) instanceof QuickSettingSetp1);
	}

	@Test
	public void leavingWelcomeScreenBeforeItsJumpOpensNoScreen() throws Exception {
		mRun.launch();
		// back returns null: with the welcome screen gone, no screen is left.
		assertNull(mRun.back());
		// the jump was due after 3 s
		Thread.sleep(4000);
		// Runs what the main looper has due, so a jump still posted would start a screen here.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void withStoredAccountMainScreenLogsInByItselfAndServicesRun() throws Exception {
		int userId = mRun.register(PHONE, PASSWORD);
		// With an account stored, the welcome screen goes to MainActivity rather than
		// LoginActivity.
		AppRun.storeAccount(PHONE, PASSWORD);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.5928);
		fix.setLongitude(114.3055);
		// The shadowed system location service: GPS enabled with a last known location of those
		// coordinates.
		ShadowLocationManager location = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		location.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		mRun.launch();
		assertTrue(reached(mRun.next(10000)) instanceof MainActivity);
		// The main screen's own login answers asynchronously, so the test polls for it.
		mRun.waitFor(() -> AccountInformation.getInstance().getLogin(), 10000);
		assertEquals(userId, AccountInformation.getInstance().getUserId());
		// the home map's position fix is the one navigation and road sharing read
		mRun.waitFor(() -> GPSInfo.mGps_Latitude == 30.5928 && GPSInfo.mGps_Longitude == 114.3055, 10000);

		// what WelcomeActivity.initApplication starts
		assertNotNull(mRun.service(MainService.class));
		// Each of these private fields is set only once its part of start-up has run, so non-null
		// or true means it ran.
		assertNotNull(ReflectionHelpers.getStaticField(HeartPacemaker.class, "timer"));
		assertNotNull(ReflectionHelpers.getField(PushInputList.getInstance(), "dataChangedListener"));
		assertNotNull(ReflectionHelpers.getStaticField(MessageHubHandler.class, "myHandler"));
		assertTrue((Boolean) ReflectionHelpers.getField(VoicePlayerManager.getInstance(), "haveInit"));
		assertNotNull(ReflectionHelpers.getField(SysInputEventList.getInstance(), "mEventChangedListener"));
		assertNotNull(ReflectionHelpers.getField(BizManager.getInstance(), "mGlobalHandler"));
		assertNotNull(MusicManager.getInstance().getContext());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);
		// The navigation agent's engine object, whose success flag is read in turn.
		Object navi = ReflectionHelpers.getField(NavigationAgent.getInstance(), "mBaiduSDK");
		assertTrue((Boolean) ReflectionHelpers.getField(navi, "mIsEngineInitSuccess"));
	}

	/**
	 * Prints and returns the screen, so each step's result also shows in the test log.
	 */
	private static Activity reached(Activity screen) {
		System.out.println("screen reached: " + screen.getClass().getSimpleName());
		return screen;
	}
}
