/*
 * Drives the app under Robolectric through its settings, cache, update, about, problem-report,
 * help, mall and telemetry flows, each test logging in with the account registered in setUp and
 * clicking through screens as a user would. The AppRun rule supplies the server, hands over each
 * activity a click opens (next) or returns to (back), and offers waits on conditions and toasts.
 * Assertions check both what the screens show and what PreferUtil, the local databases or the
 * server recorded. The private helpers open a select-screen tile, find the dialog that is showing,
 * serve a gallery image through a content provider, write filler files and read list rows or
 * WebView URLs.
 */
package com.brilerix.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.AppRun.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ext.satellite.SatelliteMenu;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.advicereport.AdviceInfo;
import com.brilerix.sdk.activity.advicereport.AdviceReply;
import com.brilerix.sdk.activity.advicereport.AdviceReport;
import com.brilerix.sdk.activity.help.HelpActivity;
import com.brilerix.sdk.activity.ponymall.PonyBuy;
import com.brilerix.sdk.activity.setting.AboutBrileRix;
import com.brilerix.sdk.activity.setting.CommonSetting;
import com.brilerix.sdk.activity.setting.RoutePlanActivity;
import com.brilerix.sdk.activity.setting.SettingActivity;
import com.brilerix.sdk.protocol.log.UserReportReq;
import com.brilerix.sdk.storage.DBManager;
import com.brilerix.sdk.storage.FileManager;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.PreferUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AppRun;

/**
 * Jobs 44-48: settings, cache/update/about, problem reports, help and mall pages, telemetry; each
 * reached from the app's start the way a user gets there, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
	/**
	 * Registered in setUp and reused by every login below, so the same pair must serve both
	 * register and logIn.
	 */
	private static final String PHONE = "13800000044";
	private static final String PASSWORD = "123456";

	@Rule
	public final AppRun mRun = new AppRun();
	/**
	 * Id the server gave the registered phone; telemetry stores and matches its reports under it,
	 * and logInAndOpenTile sets its profile.
	 */
	private int mUserId;

	@Before
	public void setUp() throws Exception {
		mUserId = mRun.register(PHONE, PASSWORD);
	}

	@Test
	public void appSettings() throws Exception {
		// Tile 8 of the select grid is the settings screen; tile 7 is help and tile 6 the mall
		// (see helpAndMallPages).
		Activity setting = logInAndOpenTile(8);
		assertTrue(setting instanceof SettingActivity);
		setting.findViewById(R.id.app_setting_rl).performClick();
		Activity app = mRun.next(5000);
		app.findViewById(R.id.app_setting_route_plan_rl).performClick();
		Activity plan = mRun.next(5000);
		assertTrue(plan instanceof RoutePlanActivity);
		// The third row with the title-bar confirm saves the choice and closes the screen; it is
		// stored as 2, so rows count from 0.
		plan.findViewById(R.id.route_plan_3_rl).performClick();
		plan.findViewById(R.id.title_right_ll).performClick();
		assertTrue(plan.isFinishing());
		// the mode navigation reads, and the label the settings screen shows for it
		assertEquals(2, PreferUtil.getInt("application_settting", "route_plan"));
		// A fresh app-settings screen is opened so the label must come from the stored preference,
		// not from the old screen's state.
		setting.findViewById(R.id.app_setting_rl).performClick();
		Activity shown = mRun.next(5000);
		assertEquals("最短时间", text(shown, R.id.app_setting_route_plan_tv));
		// the accident lock time chosen shows on the settings screen when it comes back
		shown.findViewById(R.id.app_setting_drive_record_accident_rl).performClick();
		Activity accident = mRun.next(5000);
		accident.findViewById(R.id.ten_min_rl).performClick();
		accident.findViewById(R.id.title_right_ll).performClick();
		// back() yields the screen uncovered when the accident screen closes, which is the
		// app-settings screen it was opened from.
		assertEquals("10分钟", text(mRun.back(), R.id.drive_record_lock_time_tv));
	}

	@Test
	public void videoQualityAndMusicCount() throws Exception {
		Activity setting = logInAndOpenTile(8);
		setting.findViewById(R.id.app_setting_rl).performClick();
		Activity app = mRun.next(5000);
		// Only clicked here; the choice is checked at the end on a newly opened screen.
		app.findViewById(R.id.drive_video_video_quality_low_bt).performClick();
		// a count too long for an int keeps the stored one
		app.findViewById(R.id.app_setting_cache_music_amount).performClick();
		Activity count = mRun.next(5000);
		((EditText) count.findViewById(R.id.setting_music_count_et)).setText("123456789012");
		count.findViewById(R.id.title_right_ll).performClick();
		assertTrue(count.isFinishing());
		// 0 is what a fresh run reads, showing the too-long count left the preference untouched
		// even though the screen closed.
		assertEquals(0, PreferUtil.getInt("application_settting", "music_count_prefer"));
		// the video quality chosen shows when the settings screen is opened again
		setting.findViewById(R.id.app_setting_rl).performClick();
		View low = mRun.next(5000).findViewById(R.id.drive_video_video_quality_low_bt);
		// The button is checked by the drawable resource its background was created from, since
		// the selected state is shown only by that image.
		assertEquals(R.drawable.app_setting_switch_green_r, shadowOf(low.getBackground()).getCreatedFromResId());
	}

	@Test
	public void settingScreensKeepTheirOwnCodes() throws Exception {
		Activity setting = logInAndOpenTile(8);
		setting.findViewById(R.id.app_setting_rl).performClick();
		mRun.next(5000).findViewById(R.id.app_setting_friends_msg_notify_mode_rl).performClick();
		mRun.next(5000).findViewById(R.id.stranger_num_notify_rl).performClick();
		// This row stores its code, 3, on the click alone; no title-bar confirm is needed.
		assertEquals(3, PreferUtil.getInt("application_settting", "friend_msg_notify_mode"));
		setting.findViewById(R.id.app_setting_rl).performClick();
		// Compared with the string resource rather than a literal, so the check follows the
		// resource text.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_notify_no_window_num_notify),
				text(mRun.next(5000), R.id.app_setting_friends_msg_notify_mode_tv));

		// the screen option is stored inverted to its rows: the second row is 0, shown as "常亮"
		setting.findViewById(R.id.common_setting_rl).performClick();
		mRun.next(5000).findViewById(R.id.common_setting_screen_display_rl).performClick();
		Activity screen = mRun.next(5000);
		// Both rows are clicked so that only the last choice, the second row, may be saved.
		screen.findViewById(R.id.screen_set_rl_1).performClick();
		screen.findViewById(R.id.screen_set_rl_2).performClick();
		screen.findViewById(R.id.title_right_ll).performClick();
		assertEquals(0, PreferUtil.getInt("common_setting", "screen_set_prefer"));
		setting.findViewById(R.id.common_setting_rl).performClick();
		assertEquals("常亮", text(mRun.next(5000), R.id.common_setting_screen_display_tv));
	}

	@Test
	public void cacheUpdateAbout() throws Exception {
		Activity setting = logInAndOpenTile(8);
		setting.findViewById(R.id.common_setting_rl).performClick();
		Activity common = mRun.next(5000);
		assertTrue(common instanceof CommonSetting);

		// 3000 and 100 bytes, 3100 in all, which the dialog must report as 3K across both cache
		// folders.
		File advice = write(FileManager.getAdvicePath() + "a.png", 3000);
		File voice = write(FileManager.getVoicePath() + "v.mapp", 100);
		common.findViewById(R.id.common_setting_clear_cache_rl).performClick();
		// dialogWith waits for the newest showing dialog that holds this view, so an earlier
		// dialog is not taken by mistake.
		Dialog cache = dialogWith(R.id.common_setting_clear_cache_tv);
		assertEquals("缓存文件共3K", text(cache, R.id.common_setting_clear_cache_tv));
		cache.findViewById(R.id.common_setting_clear_cache_confirm_btn).performClick();
		mRun.waitForToast("清除成功", 5000);
		// Confirming must delete the files from both folders, not only the larger one.
		assertFalse(advice.exists() || voice.exists());

		// the stand-in has no newer build yet, then offers one
		common.findViewById(R.id.common_setting_check_update_rl).performClick();
		mRun.waitForToast("up to date", 10000);
		// The release notes "faster#fixes" split on '#' give the two rows counted in the update
		// dialog's list below.
		mRun.mServer.publishBuild(1, 2, "2.0", "http://download.example/app.apk", "faster#fixes");
		common.findViewById(R.id.common_setting_check_update_rl).performClick();
		Dialog update = dialogWith(R.id.common_setting_update_version_tv2);
		assertEquals("(当前版本：1.0  新版本：2.0)", text(update, R.id.common_setting_update_version_tv2));
		assertEquals(2, ((ListView) update.findViewById(R.id.common_setting_update_version_tv4)).getAdapter().getCount());
		update.findViewById(R.id.common_setting_update_version_confirm_btn).performClick();
		// Confirming hands the download off as an ACTION_VIEW intent carrying the published
		// address, read from the application's started activities.
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://download.example/app.apk", view.getDataString());

		common.findViewById(R.id.common_setting_about_brilerix_rl).performClick();
		Activity about = mRun.next(5000);
		assertTrue(about instanceof AboutBrileRix);
		// The about screen shows the same current version, 1.0, as the update dialog.
		assertEquals("版本 1.0", text(about, R.id.about_brilerix_tv));
	}

	@Test
	public void problemReportThread() throws Exception {
		Activity setting = logInAndOpenTile(8);
		setting.findViewById(R.id.common_setting_rl).performClick();
		Activity common = mRun.next(5000);
		common.findViewById(R.id.common_setting_problem_report_rl).performClick();
		// The row on the report list starts a new, empty thread.
		mRun.next(5000).findViewById(R.id.advice_report_ll).performClick();
		Activity reply = mRun.next(5000);
		assertTrue(reply instanceof AdviceReply);

		// a new report by text, then a picture from the gallery, uploaded over HTTP
		((EditText) reply.findViewById(R.id.et_sendmessage)).setText("map freezes");
		reply.findViewById(R.id.btn_send).performClick();
		ListView thread = (ListView) reply.findViewById(R.id.listview);
		mRun.waitFor(() -> row(thread, 0).getStatus() == AdviceInfo.STATUS_SUCCESSED, 10000);
		// Only once the server has accepted the text does the row carry the id that the server's
		// answer is later addressed to.
		String reportId = row(thread, 0).getId();
		// A second send, after the text has gone out, asks for a picture by starting an
		// ACTION_PICK for a result.
		reply.findViewById(R.id.btn_send).performClick();
		assertEquals(Intent.ACTION_PICK, shadowOf(reply).getNextStartedActivityForResult().intent.getAction());
		shadowOf(reply).callOnActivityResult(1, Activity.RESULT_OK, new Intent().setData(galleryImage()));
		Activity upload = mRun.next(5000);
		upload.findViewById(R.id.title_right_ll).performClick();
		// Robolectric does not pass results between activities, so the upload screen's result code
		// and intent are handed to the thread by hand under request code 2.
		shadowOf(reply).callOnActivityResult(2, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
		mRun.waitFor(() -> thread.getAdapter().getCount() == 2 && row(thread, 1).getStatus() == AdviceInfo.STATUS_SUCCESSED, 10000);
		// The second row must be the picture, uploaded and acknowledged, not a text message.
		assertEquals(AdviceInfo.PIC_TYPE, row(thread, 1).getContentType());

		// elsewhere in the app, the service's answer raises the unread flag
		Activity select = openSelect(reply);
		// True only if the server finds a report under this id.
		assertTrue(mRun.mServer.answerReport(reportId, "fixed in 2.0"));
		mRun.waitFor(() -> select.findViewById(R.id.sat_new).getVisibility() == View.VISIBLE, 10000);

		// the report list marks the report; opening it shows the thread with the answer
		((GridView) select.findViewById(R.id.select_grid_view)).performItemClick(null, 8, 0);
		mRun.next(5000).findViewById(R.id.common_setting_rl).performClick();
		mRun.next(5000).findViewById(R.id.common_setting_problem_report_rl).performClick();
		Activity report = mRun.next(5000);
		assertTrue(report instanceof AdviceReport);
		ListView reports = (ListView) report.findViewById(R.id.advice_list_lv);
		// The text and the picture form one report, so the list holds a single entry, marked as
		// having an answer unread.
		assertEquals(1, reports.getAdapter().getCount());
		View item = reports.getAdapter().getView(0, null, reports);
		assertEquals(View.VISIBLE, item.findViewById(R.id.advice_new_flag).getVisibility());
		reports.performItemClick(item, 0, 0);
		ListView answered = (ListView) mRun.next(5000).findViewById(R.id.listview);
		// Three rows: the text, the picture and the service's answer.
		mRun.waitFor(() -> answered.getAdapter().getCount() == 3, 10000);
		assertEquals("map freezes", row(answered, 0).getText());
		assertEquals("fixed in 2.0", row(answered, 2).getText());
		// getReplyType is true on rows written by the service, not by the user.
		assertTrue(row(answered, 2).getReplyType());
		// unreadCounts is static, so it is read directly; opening the thread must bring it back to
		// 0.
		mRun.waitFor(() -> AdviceReply.unreadCounts == 0, 5000);
	}

	@Test
	public void helpAndMallPages() throws Exception {
		// Tile 7 opens the help page.
		Activity help = logInAndOpenTile(7);
		assertTrue(help instanceof HelpActivity);
		assertEquals("http://help.example/help.html", url(help));
		// Already logged in, so select reaches the mall tile without another login.
		Activity mall = mRun.select(6);
		assertTrue(mall instanceof PonyBuy);
		assertEquals("http://m.shop.example/mall/buyRing.aspx", url(mall));
	}

	@Test
	public void telemetry() throws Exception {
		// a usage report stored earlier goes out at login (58370) and goes when acked
		SdcardDataBaseManager.getInstance().insertReport(mUserId, UserReportReq.MUSIC, (short) 1, (short) 40);
		// Launched and logged in by hand instead of startLoggedIn, so the login itself triggers
		// the sending.
		mRun.launch();
		AppRun.logIn(mRun.next(10000), PHONE, PASSWORD);
		// The server's record holds the user id, then the report's fields, ending in the 1 and 40
		// inserted above.
		mRun.waitFor(() -> mRun.mServer.usageReports().contains(mUserId + ": 14 1 40"), 10000);
		// The local row must go once the server acknowledges it.
		mRun.waitFor(() -> SdcardDataBaseManager.getInstance().getReport(mUserId).isEmpty(), 10000);

		// a crash on a worker thread is stored and its trace sent zipped (58369)
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("worker"),
				new IllegalStateException("telemetry check"));
		assertTrue(DBManager.getInstance().getAppInfo().stream()
				.anyMatch(r -> r.ReportInfo.contains("IllegalStateException: telemetry check")));
		mRun.waitFor(() -> mRun.mServer.logReports().stream()
				.anyMatch(t -> t.contains("IllegalStateException: telemetry check")), 10000);
	}

	/** Starts with the stored account, lets it log in and opens a tile of the select screen. */
	private Activity logInAndOpenTile(int position) throws Exception {
		// The profile is set before start so the logged-in screens find it.
		mRun.setProfile(mUserId, "Tester");
		mRun.startLoggedIn(PHONE, PASSWORD);
		return mRun.select(position);
	}

	private Activity openSelect(Activity from) throws Exception {
		((SatelliteMenu) from.findViewById(R.id.sat_main)).getChildAt(1).performClick();
		return mRun.next(5000);
	}

	private Dialog dialogWith(int viewId) {
		// All three checks are needed: a dialog may exist but be dismissed, or be an earlier
		// dialog without this view.
		mRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(viewId) != null, 10000);
		return ShadowDialog.getLatestDialog();
	}

	/** A picture in the gallery, as the media provider describes it to the picker's caller. */
	private Uri galleryImage() throws Exception {
		// A real 40 by 30 PNG is written so the path the provider reports points to a readable
		// image.
		FileOutputStream out = new FileOutputStream(Gallery.PHOTO);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Registered under the media authority so queries on the image URI below reach Gallery.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		// Gallery ignores the URI, so the id 7 only has to form a valid image URI.
		return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
	}

	/**
	 * Public and static so Robolectric can create the provider by class.
	 */
	public static class Gallery extends AppRun.QueryProvider {
		static final File PHOTO = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { PHOTO.getPath() });
			return cursor;
		}
	}

	/**
	 * Writes size zero bytes; the folder must already exist or the stream throws.
	 */
	private static File write(String path, int size) throws Exception {
		FileOutputStream out = new FileOutputStream(path);
		out.write(new byte[size]);
		out.close();
		return new File(path);
	}

	/**
	 * Casts the adapter's item, so it only works on lists backed by AdviceInfo rows.
	 */
	private static AdviceInfo row(ListView list, int position) {
		return (AdviceInfo) list.getAdapter().getItem(position);
	}

	private static String url(Activity screen) {
		// Both the help and mall screens load their page into a WebView with this id.
		return shadowOf((WebView) screen.findViewById(R.id.pony_ring_by_wv)).getLastLoadedUrl();
	}
}
