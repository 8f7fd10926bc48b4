package stubserver;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ext.satellite.SatelliteMenu;
import android.view.ext.verticalmenu.VerticalMenu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.MainActivity;
import com.brilerix.sdk.activity.MyActivityListManager;
import com.brilerix.sdk.activity.WelcomeActivity;
import com.brilerix.sdk.activity.framework.globalpopwin.PopWinManager;
import com.brilerix.sdk.basemodule.baidu.BaiduLocation;
import com.brilerix.sdk.basemodule.setting.SettingEventHandler;
import com.brilerix.sdk.basemodule.voice.VoicePlayerManager;
import com.brilerix.sdk.bizmodule.chatting.GroupManager;
import com.brilerix.sdk.bizmodule.meile.Api;
import com.brilerix.sdk.bizmodule.music.player.MusicManager;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.DBManager;
import com.brilerix.sdk.storage.FileManager;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.AlgorithmHelper;
import com.brilerix.sdk.utils.PreferUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app as a user starts it, against the stand-in server on 127.0.0.1: launches
 * WelcomeActivity, then plays Android's part by creating each activity and service the app starts.
 * It lives in this package to register accounts in the stand-in's own state. Use it as each test's
 * rule: {@code @Rule public final AppRun mRun = new AppRun();}. Beside it, the steps that the tests share.
 */
public class AppRun extends ExternalResource {
	/** The stand-in server, serving TCP, UDP and HTTP on loopback. */
	public final StubServer mServer = new StubServer();
	private final List<ActivityController<? extends Activity>> mActivities = new ArrayList<ActivityController<? extends Activity>>();
	private final List<ServiceController<? extends Service>> mServices = new ArrayList<ServiceController<? extends Service>>();
	private int mStartId = 0;
	private Thread.UncaughtExceptionHandler mCrashHandler;

	/** Starts the stand-in and points the app's setting (brilerix.server.host) at it. */
	@Override
	protected void before() throws IOException {
		mCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
		System.setProperty("brilerix.server.host", "127.0.0.1");
		// and the music service's URL, a public static of the app's, at its stand-in
		Api.BASEURL = "http://127.0.0.1:" + MusicServer.PORT + "/api/";
		// as Android 14 does for apps that target it: a receiver of app broadcasts must say whether it is exported
		System.setProperty("robolectric.validateReceiverExportFlags", "true");
		// PreferUtil and BaiduLocation keep the context of the first test's application, and the location
		// its first report; each test has its own
		ReflectionHelpers.setStaticField(PreferUtil.class, "context", RuntimeEnvironment.getApplication());
		ReflectionHelpers.setStaticField(BaiduLocation.class, "mLocation", null);
		ReflectionHelpers.setStaticField(BaiduLocation.class, "mFirstUpload", false);
		// external storage mounted as on a phone, so that the app's files (FileManager's root, found
		// anew) go to this test's own folder, not to /PonyDaDa on the machine
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ReflectionHelpers.setStaticField(FileManager.class, "ROOT_DIR", "");
		ReflectionHelpers.setStaticField(FileManager.class, "INTERNAL_ROOT_DIR", "");
		// and the app's databases are opened anew there, as on a fresh install
		ReflectionHelpers.setStaticField(SdcardDataBaseManager.class, "mSdcardDb", null);
		ReflectionHelpers.setStaticField(DBManager.class, "instance", null);
		// Robolectric's player plays any file (the app's sounds, downloaded voice) for a second
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		mServer.start();
	}

	/** Registers phone with this password on the stand-in, as RegisterActivity leaves it (md5 of the typed password); returns the user id. */
	public int register(String phone, String password) {
		synchronized (mServer) {
			User u = new User(10001 + mServer.mUsers.size(), phone, AlgorithmHelper.md5(password));
			mServer.mUsers.put(u.mId, u);
			return u.mId;
		}
	}

	/** Gives the account a nick name and a head picture on the stand-in, as the first-run profile screens leave them, so that those don't open at login. */
	public void setProfile(int userId, String nickName) {
		synchronized (mServer) {
			User u = mServer.mUsers.get(userId);
			u.mNickName = nickName;
			u.mHeadServerId = StubServer.RESOURCE_SERVER_ID;
			u.mHeadResId = "head" + userId;
		}
	}

	/** The verify code the stand-in last sent to phone, as its text message would carry it; null if none. */
	public String sentCode(String phone) {
		return mServer.mAccounts.sentCode(phone);
	}

	/** Stores account and password as a successful login leaves them, so the next start logs in by itself. */
	public static void storeAccount(String phone, String password) {
		PreferUtil.saveString("account_preference", "account", phone);
		PreferUtil.saveString("account_preference", "password", AlgorithmHelper.md5(password));
	}

	/** Launches the launcher activity, WelcomeActivity, with the speech engine it looks for installed (so no install dialog); returns it. */
	public WelcomeActivity launch() {
		PackageInfo speech = new PackageInfo();
		speech.packageName = "com.iflytek.speechcloud";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(speech);
		ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
		mActivities.add(controller);
		return controller.get();
	}

	/** Idles the main looper (creating each service the app starts) until condition holds; fails after timeoutMs. */
	public void waitFor(BooleanSupplier condition, long timeoutMs) {
		// counted in steps: Robolectric's clock, which System.currentTimeMillis gives here, stands still
		boolean met = false;
		for (long step = 0; !(met = condition.getAsBoolean()) && step < timeoutMs / 20; step++) {
			shadowOf(Looper.getMainLooper()).idle();
			startServices();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("condition not met in " + timeoutMs + " ms", met);
	}

	/** Launches with the account stored, so that the app logs in by itself; returns the screen it reaches once logged in. */
	public Activity startLoggedIn(String phone, String password) throws ClassNotFoundException {
		storeAccount(phone, password);
		launch();
		Activity main = next(10000);
		waitFor(() -> AccountInformation.getInstance().getLogin(), 10000);
		return main;
	}

	/** Waits for the next activity the app starts, creates and resumes it as Android would, and returns it. */
	public Activity next(long timeoutMs) throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, timeoutMs);
		Class<? extends Activity> cls = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, started[0]).setup();
		mActivities.add(controller);
		return controller.get();
	}

	/** Closes the screen in front (finish, then destroyed) and brings the one below to the front again; returns that one, or null when none is left. */
	public Activity back() {
		ActivityController<? extends Activity> top = mActivities.remove(mActivities.size() - 1);
		top.get().finish();
		top.pause().stop().destroy();
		if (mActivities.isEmpty()) {
			return null;
		}
		ActivityController<? extends Activity> below = mActivities.get(mActivities.size() - 1);
		below.pause().resume();
		return below.get();
	}

	/** The activity created last. */
	public Activity current() {
		return mActivities.get(mActivities.size() - 1).get();
	}

	/** The running service of this class that the app started, or null. */
	public <T extends Service> T service(Class<T> cls) {
		for (ServiceController<? extends Service> s : mServices) {
			if (cls.isInstance(s.get())) {
				return cls.cast(s.get());
			}
		}
		return null;
	}

	/** Types account and password into LoginActivity's fields and clicks its login button. */
	public static void logIn(Activity login, String account, String password) {
		((EditText) login.findViewById(R.id.login_account_et)).setText(account);
		((EditText) login.findViewById(R.id.login_password_et)).setText(password);
		((Button) login.findViewById(R.id.login_bt)).performClick();
	}

	/** Closes the screens, links and sign-in as the app's exit does, leaves no screen current, then stops the stand-in. */
	@Override
	protected void after() {
		MyActivityListManager.getInstance().closeAllActivity();
		MyActivityListManager.getInstance().setCurrentActivity(null);
		SettingEventHandler.getInstance().mPersonInfoSetting = false;
		NetworkManager.getInstance().stop();
		AccountInformation.getInstance().clearAccountInfo();
		GroupManager.getinstance().clearAllGroupInfo();
		// the popups, the player engine and the voice player held in statics end with the process
		ReflectionHelpers.setStaticField(MainActivity.class, "mSCPopupWindow", null);
		ReflectionHelpers.setStaticField(PopWinManager.class, "instance", null);
		ReflectionHelpers.setStaticField(MusicManager.class, "instance", null);
		ReflectionHelpers.setStaticField(VoicePlayerManager.class, "instance", null);
		// LogSystem's crash handler would swallow the failures of later tests' threads
		Thread.setDefaultUncaughtExceptionHandler(mCrashHandler);
		mServer.stop();
	}

	/** Clicks the satellite menu's main button (its last child), which opens it; returns the menu. */
	public static SatelliteMenu satellite(Activity screen) {
		SatelliteMenu menu = (SatelliteMenu) screen.findViewById(R.id.sat_main);
		menu.getChildAt(menu.getChildCount() - 1).performClick();
		return menu;
	}

	/** Opens the satellite menu, which shows the screen's side menu; returns that. */
	public static VerticalMenu sideMenu(Activity screen, int menuId) {
		satellite(screen);
		return (VerticalMenu) screen.findViewById(menuId);
	}

	/** Opens a tile of SelectActivity, reached through the satellite menu of the screen in front. */
	public Activity select(int tile) throws ClassNotFoundException {
		SatelliteMenu menu = (SatelliteMenu) current().findViewById(R.id.sat_main);
		menu.getChildAt(1).performClick();
		GridView grid = (GridView) next(5000).findViewById(R.id.select_grid_view);
		grid.performItemClick(null, tile, tile);
		return next(5000);
	}

	/** Goes from the main screen by the satellite menu, the settings tile and the personal info row to the profile screen; returns it. */
	public Activity personInfo(Activity main) throws ClassNotFoundException {
		satellite(main).getChildAt(1).performClick();
		GridView tiles = (GridView) next(10000).findViewById(R.id.select_grid_view);
		tiles.performItemClick(null, 8, 8);
		next(10000).findViewById(R.id.activity_setting_per_info_rl).performClick();
		return next(10000);
	}

	/** Idles until the latest toast says text; fails after timeoutMs. */
	public void waitForToast(String text, long timeoutMs) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), timeoutMs);
	}

	/** Runs task on its own thread while the app's main looper runs (15 s at most); returns its result. */
	public <T> T meanwhile(Callable<T> task) throws Exception {
		FutureTask<T> future = new FutureTask<T>(task);
		new Thread(future).start();
		waitFor(future::isDone, 15000);
		return future.get();
	}

	/** The text of the TextView with this id on the screen. */
	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The text of the TextView with this id in the dialog. */
	public static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The text of the TextView with this id below parent. */
	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** An AMR clip of this many 20 ms frames. */
	public static byte[] amr(int frames) {
		byte[] clip = new byte[6 + frames * 32];
		Arrays.fill(clip, (byte) 1);
		System.arraycopy("#!AMR\n".getBytes(), 0, clip, 0, 6);
		for (int i = 0; i < frames; i++) {
			clip[6 + i * 32] = 0x3C;
		}
		return clip;
	}

	/** A provider of the phone's that Robolectric lacks, which only answers queries. */
	public abstract static class QueryProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The stand-in for the app's network layer alone (no screens), as a rule; as the handler of the app's requests it queues their replies. */
	public static class Network extends ExternalResource implements IPackageRespHandler {
		public final StubServer mServer = new StubServer();
		private final LinkedBlockingQueue<EntityBase> mReplies = new LinkedBlockingQueue<EntityBase>();

		/** Starts the stand-in and points the app's setting at it. */
		@Override
		protected void before() throws IOException {
			System.setProperty("brilerix.server.host", "127.0.0.1");
			mServer.start();
		}

		/** Stops the app's links, then the stand-in. */
		@Override
		protected void after() {
			NetworkManager.getInstance().stop();
			mServer.stop();
		}

		@Override
		public void onResp(int cmd, int packageId, EntityBase entity) {
			mReplies.add(entity);
		}

		@Override
		public void onException(int cmd, int packageId, int code, String msg) {
		}

		/** The next reply the app handed to this handler. */
		public EntityBase next() throws InterruptedException {
			waitFor(() -> !mReplies.isEmpty());
			EntityBase reply = mReplies.poll(1, TimeUnit.SECONDS);
			assertNotNull(reply);
			return reply;
		}

		/** Runs the main looper, where the app hands replies to its handlers, until the condition holds. */
		public static void waitFor(BooleanSupplier condition) throws InterruptedException {
			for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			assertTrue(condition.getAsBoolean());
		}
	}

	private void startServices() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
				// as Android does, a service that runs already gets the command; one that doesn't is created first
				ServiceController<? extends Service> service = null;
				for (ServiceController<? extends Service> s : mServices) {
					service = cls.isInstance(s.get()) ? s : service;
				}
				if (service == null) {
					service = Robolectric.buildService(cls, intent).create();
					mServices.add(service);
				}
				service.withIntent(intent).startCommand(0, ++mStartId);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
	}
}
