/*
 * Drives the profile screens of the app end to end under Robolectric, logging in against the test
 * server held by AppRun and walking from the main screen to the personal info screen through
 * personInfo. Each test changes one field (avatar, nickname, sex, area, car model, voice tag or
 * uploaded contacts) through its own screens. It then checks the result twice: on the screen, and
 * in the account the server keeps, which stored reads by reflection under the server's lock. setUp
 * registers the account and names it "Driver" before each test, and personInfo relies on that
 * name. The Contacts provider feeds the phone book that uploadContacts reads, while click, touch
 * and settle drive input and wait for background work.
 */
package com.brilerix.sdk.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.AppRun.text;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.MainActivity;
import com.brilerix.sdk.activity.SettingAvatarActivity;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.output.PackageSenderList;
import com.brilerix.sdk.protocol.setting.PhoneBook;
import com.brilerix.sdk.protocol.setting.UploadPhoneBookReq;
import com.brilerix.sdk.storage.DBManager;
import com.brilerix.sdk.storage.FileManager;
import com.brilerix.sdk.utils.FileUtil;
import com.brilerix.sdk.utils.STimerHandler;
import com.brilerix.sdk.utils.uiutils.SortModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubserver.AppRun;

/**
 * The profile jobs (11-16), each reached as a user does: satellite menu, settings tile,
 * personal info row, then the row of the job; results checked on the screens and on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
	private static final String PHONE = "13800000011";
	private static final String PASSWORD = "123456";
	/**
	 * Size of the phone book that Contacts serves; uploadContacts waits for the app's table to
	 * reach this count and expects the server to hold exactly this many entries afterwards.
	 */
	private static final int CONTACTS = 250;

	@Rule
	public final AppRun mRun = new AppRun();
	/**
	 * Server-side id of the test account, set in setUp; stored and the per-user file paths all key
	 * on it.
	 */
	private int mUserId;

	@Before
	public void setUp() throws Exception {
		// Registering before each test gives every test the same fresh account, so no test depends
		// on another's edits.
		mUserId = mRun.register(PHONE, PASSWORD);
		mRun.setProfile(mUserId, "Driver");
	}

	@Test
	public void avatar() throws Exception {
		Activity info = personInfo();
		info.findViewById(R.id.user_info_head_image_rl).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_take_photo).performClick();
		// the camera saves its picture where the app asked and returns
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Robolectric only records the camera intent, so the test plays the camera: it writes a
		// 400x300 JPEG at the path the app put in EXTRA_OUTPUT.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File picture = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The folder of that path may not exist yet, and FileOutputStream fails without it.
		picture.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Delivers RESULT_OK to the info screen as the camera would; the data intent is null
		// because the picture already sits at the requested path.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);

		Activity crop = mRun.next(10000);
		crop.findViewById(R.id.title_right_ll).performClick();
		mRun.waitFor(() -> crop.isFinishing(), 10000);
		assertEquals("设置头像成功!", ShadowToast.getTextOfLatestToast());
		// The head image the app keeps locally must match, byte for byte, the one downloadable
		// from the account's head URL, whose last path segment is the resource id the server
		// stored.
		File saved = new File(FileManager.getUserPersonalFolder(mUserId, "") + "headimg.data");
		assertEquals(stored("mHeadResId"), Uri.parse(AccountInformation.getInstance().getHeadImgUrl()).getLastPathSegment());
		assertArrayEquals(Files.readAllBytes(saved.toPath()), download(AccountInformation.getInstance().getHeadImgUrl()));
	}

	@Test
	public void avatarFromGallery() throws Exception {
		Activity info = personInfo();
		info.findViewById(R.id.user_info_head_image_rl).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// the picker's provider names the file but has no orientation column
		File picture = new File(FileManager.getRootPath(), "gallery.jpg");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The picker's answer is a content URI; the resolver is told to return a cursor with only
		// the DATA column for it, so the app must find the file without an orientation column.
		Uri picked = Uri.parse("content://gallery/picture/7");
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][] { { picture.getPath() } });
		shadowOf(info.getContentResolver()).setCursor(picked, cursor);
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

		Activity crop = mRun.next(10000);
		assertTrue(crop instanceof SettingAvatarActivity);
		// The crop screen receives the picked file through the "fileName" extra, so the path the
		// cursor gave must arrive unchanged.
		assertEquals(picture.getPath(), crop.getIntent().getStringExtra("fileName"));
	}

	@Test
	public void nickAndSex() throws Exception {
		Activity info = personInfo();
		info.findViewById(R.id.person_info_nick_name_rl).performClick();
		Activity name = mRun.next(10000);
		((EditText) name.findViewById(R.id.setting_name_nick_name_et)).setText(" Old Li ");
		name.findViewById(R.id.title_right_ll).performClick();
		mRun.waitFor(() -> name.isFinishing(), 10000);
		assertEquals("Old Li", stored("mNickName"));

		info = mRun.back();
		info.findViewById(R.id.user_info_sex_rl).performClick();
		Activity sex = mRun.next(10000);
		sex.findViewById(R.id.setting_sex_woman_Rl).performClick();
		sex.findViewById(R.id.title_right_ll).performClick();
		mRun.waitFor(() -> sex.isFinishing(), 10000);
		// The woman row saves sex 1; the server field is a byte, so the expected value is a boxed
		// Byte for the equality to hold.
		assertEquals((byte) 1, stored("mSex"));

		info = mRun.back();
		assertEquals("Old Li", text(info, R.id.person_info_nick_name_tv));
		assertEquals("女", text(info, R.id.user_info_sex_tv));
	}

	@Test
	public void area() throws Exception {
		Activity info = personInfo();
		info.findViewById(R.id.user_info_area_rl).performClick();
		Activity provinces = mRun.next(10000);
		// Position 2 is the third province; its city list must hold exactly two rows.
		click(provinces, R.id.area_lv, 2);
		Activity cities = mRun.next(10000);
		AdapterView<?> list = (AdapterView<?>) cities.findViewById(R.id.area_lv);
		assertEquals(2, list.getAdapter().getCount());
		click(cities, R.id.area_lv, 1);
		// Saving runs in the background, so the test waits until both list screens have closed and
		// the server has a city before reading it.
		mRun.waitFor(() -> provinces.isFinishing() && cities.isFinishing() && (Integer) stored("mCity") != 0, 10000);
		assertEquals(3, stored("mProvince"));
		assertEquals(101280601, stored("mCity"));

		// Two backs pass the finished list screens and land on the info screen, which shows the
		// new area.
		mRun.back();
		info = mRun.back();
		assertEquals("广东 深圳", text(info, R.id.user_info_area_tv));
	}

	@Test
	public void carModel() throws Exception {
		Activity info = personInfo();
		info.findViewById(R.id.user_info_car_brand).performClick();
		Activity brands = mRun.next(10000);
		AdapterView<?> list = (AdapterView<?>) brands.findViewById(R.id.car_brand_lv);
		int position = 0;
		// The brand list is sorted, so the row is found by name rather than a fixed position; the
		// loop runs past the end and throws if the brand is missing.
		while (!"宝马".equals(((SortModel) list.getAdapter().getItem(position)).getName())) {
			position++;
		}
		click(brands, R.id.car_brand_lv, position);
		Activity models = mRun.next(10000);
		// The second model row of that brand is expected to store brand 2 and model 5 on the
		// server.
		click(models, R.id.car_model_lv, 1);
		mRun.waitForToast("车型设置成功！", 10000);
		assertEquals(2, stored("mCarBrand"));
		assertEquals(5, stored("mCarModel"));

		mRun.back();
		info = mRun.back();
		assertEquals("5系", text(info, R.id.car_brand_tv));
	}

	@Test
	public void voiceTag() throws Exception {
		Activity info = personInfo();
		info.findViewById(R.id.user_info_voice_tag).performClick();
		Activity tag = mRun.next(10000);
		View button = tag.findViewById(R.id.voice_tag_popwindow_record_iv);
		// Pressing the button starts a recording; the recorder writes nothing under Robolectric,
		// so the test puts an AMR-headed clip in the recording file before release.
		touch(button, MotionEvent.ACTION_DOWN);
		// the recorder's output under Robolectric: the test writes the clip where it records
		String file = FileManager.getUserLocal(mUserId) + "VoiceTag.data";
		byte[] clip = "#!AMR\n voice tag".getBytes("UTF-8");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(clip);
		}
		// Release uploads the clip; the server's resource id must then match the last segment of
		// the account's voice tag URL, and the download must equal the clip.
		touch(button, MotionEvent.ACTION_UP);
		mRun.waitForToast("上传成功!", 10000);
		assertEquals(stored("mVoiceTagResId"), Uri.parse(AccountInformation.getInstance().getVoiceTagUrl()).getLastPathSegment());
		assertArrayEquals(clip, download(AccountInformation.getInstance().getVoiceTagUrl()));

		// Gives ShadowMediaPlayer a one-second entry for the file, without which it would not
		// prepare that source for playback.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(1000, 0));
		tag.findViewById(R.id.setting_voice_tag_play_rl).performClick();
		// Reaches the MediaPlayer through the screen's player field and its inner player; the
		// final state must be STARTED with the recorded file as source.
		Object amrPlayer = ReflectionHelpers.getField(ReflectionHelpers.getField(tag, "player"), "player");
		ShadowMediaPlayer played = shadowOf((android.media.MediaPlayer) ReflectionHelpers.getField(amrPlayer, "mediaPlayer"));
		assertEquals(DataSource.toDataSource(file), played.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, played.getState());

		info = mRun.back();
		assertEquals("已录制", text(info, R.id.user_info_voice_tag_tv));

		// a tag recorded on another phone replaces the saved one once the account is fetched again
		byte[] newer = "#!AMR\n newer tag".getBytes("UTF-8");
		// Holding the server lock, the test stores a new clip and points the account's voice tag
		// id at it, as an upload from another phone would.
		synchronized (mRun.mServer) {
			ReflectionHelpers.<Map<String, byte[]>>getField(mRun.mServer, "mResources").put("newer-tag", newer);
			ReflectionHelpers.setField(((Map<?, ?>) ReflectionHelpers.getField(mRun.mServer, "mUsers")).get(mUserId), "mVoiceTagResId", "newer-tag");
		}
		// Logging off, confirming, logging in and reopening the info screen fetches the account
		// again; the wait passes once the local file holds the newer bytes.
		info.findViewById(R.id.user_info_logff).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.setting_clear_music_confirm_btn).performClick();
		AppRun.logIn(mRun.next(10000), PHONE, PASSWORD);
		mRun.personInfo(mRun.next(10000));
		mRun.waitFor(() -> Arrays.equals(newer, FileUtil.readBytes2File(file)), 10000);
	}

	@Test
	public void uploadContacts() throws Exception {
		// Registers Contacts under the contacts authority so the app's phone book queries reach
		// it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Activity info = personInfo();
		// MainActivity copied the phone book into its table at start
		mRun.waitFor(() -> DBManager.getInstance().inquireContact(null).size() == CONTACTS, 20000);
		info.findViewById(R.id.user_info_upload_contact).performClick();
		Activity choice = mRun.next(10000);
		choice.findViewById(R.id.upload_select_part_btn).performClick();
		Activity select = mRun.next(10000);
		mRun.waitFor(() -> ((AdapterView<?>) select.findViewById(R.id.contact_lv)).getAdapter() != null, 10000);
		select.findViewById(R.id.select_all_cb).performClick();
		Activity upload;
		// the stand-in is held until the app, 7 s without a reply, has sent its first package again
		synchronized (mRun.mServer) {
			// While this block holds the server lock the server cannot answer, so the app sees no
			// reply to what it sends.
			select.findViewById(R.id.title_right_ll).performClick();
			upload = mRun.next(10000);
			// the upload thread arms the screen's timeout once it has sent every package
			Handler timeout = ReflectionHelpers.getField(upload, "uploadTimer");
			// The timeout is armed only after every package has gone out, so waiting for MSG_TIMER
			// means sending is done.
			mRun.waitFor(() -> timeout.hasMessages(ReflectionHelpers.<Integer>getStaticField(STimerHandler.class, "MSG_TIMER")), 10000);
			// Advancing the main looper 7 seconds fires the timeout and makes the app send its
			// first package again.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
			// the package sent again still carries its numbers, as a lost first one would need
			UploadPhoneBookReq resent = null;
			synchronized (PackageSenderList.getInstance()) {
				for (ShellPackageSender sender : ReflectionHelpers.<List<ShellPackageSender>>getField(PackageSenderList.getInstance(), "packageList")) {
					if (sender.getShellPackage().getEntity() instanceof UploadPhoneBookReq) {
						resent = (UploadPhoneBookReq) sender.getShellPackage().getEntity();
						break;
					}
				}
			}
			// 250 contacts are split into packages; the first one resent must still carry 200
			// entries.
			assertEquals(200, resent.phoneBookList.size());
		}
		mRun.waitFor(() -> text(upload, R.id.upload_hint_tv).startsWith("上传成功"), 20000);
		assertEquals("上传成功\n本次更新" + CONTACTS + "条数据", text(upload, R.id.upload_hint_tv));
		List<?> books = (List<?>) stored("mPhoneBook");
		assertEquals(CONTACTS, books.size());
		for (Object book : books) {
			PhoneBook b = (PhoneBook) book;
			// Each number reaches the server with spaces and hyphens removed: "Contact 7" gives
			// "138 000-10007", stored as "13800010007".
			assertEquals("138000" + (10000 + Integer.parseInt(b.name.substring("Contact ".length()))), b.phoneNumbers.get(0));
		}

		// Three backs pass the upload, select and choice screens to reach the info screen.
		mRun.back();
		mRun.back();
		info = mRun.back();
		assertEquals("已上传", text(info, R.id.contact_upload_status));
	}

	@Test
	public void overlongNickAndCancelledVoiceTagAreNotSent() throws Exception {
		Activity info = personInfo();
		info.findViewById(R.id.person_info_nick_name_rl).performClick();
		Activity name = mRun.next(10000);
		EditText field = (EditText) name.findViewById(R.id.setting_name_nick_name_et);
		// a Chinese character counts twice: 11 of them pass the limit of 20, 10 don't
		field.setText("一二三四五六七八九十百");
		name.findViewById(R.id.title_right_ll).performClick();
		// Waits long enough for a wrongly sent request to reach the server, so the unchanged
		// "Driver" shows that none was sent.
		settle();
		assertEquals("Driver", stored("mNickName"));
		field.setText("一二三四五六七八九十");
		name.findViewById(R.id.title_right_ll).performClick();
		mRun.waitFor(() -> name.isFinishing(), 10000);
		assertEquals("一二三四五六七八九十", stored("mNickName"));

		mRun.back().findViewById(R.id.user_info_voice_tag).performClick();
		Activity tag = mRun.next(10000);
		View button = tag.findViewById(R.id.voice_tag_popwindow_record_iv);
		touch(button, MotionEvent.ACTION_DOWN);
		File file = new File(FileManager.getUserLocal(mUserId) + "VoiceTag.data");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[100]);
		}
		// released away from the button: the clip is dropped
		touch(button, MotionEvent.ACTION_MOVE, -10);
		touch(button, MotionEvent.ACTION_UP, -10);
		settle();
		assertFalse(file.exists());
		assertEquals("", stored("mVoiceTagResId"));

		// the next press, released on the button without moving, is kept and sent
		touch(button, MotionEvent.ACTION_DOWN);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[100]);
		}
		touch(button, MotionEvent.ACTION_UP);
		mRun.waitForToast("上传成功!", 10000);
		assertEquals(stored("mVoiceTagResId"), Uri.parse(AccountInformation.getInstance().getVoiceTagUrl()).getLastPathSegment());
	}

	/** Starts the app logged in and opens the personal info screen: satellite menu, settings tile, personal info row. */
	private Activity personInfo() throws Exception {
		// Logs in with the account setUp registered; the first screen must be MainActivity.
		Activity main = mRun.startLoggedIn(PHONE, PASSWORD);
		assertTrue(main instanceof MainActivity);
		Activity info = mRun.personInfo(main);
		// the screen fills in the account as the stand-in keeps it
		mRun.waitForToast("获取信息成功！", 10000);
		assertEquals("Driver", text(info, R.id.person_info_nick_name_tv));
		return info;
	}

	private static void click(Activity screen, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) screen.findViewById(listId);
		// Passes the row's own view and uses the position as the row id, as a tap on the list
		// would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static void touch(View view, int action) {
		// x = 10 falls inside the button, so the touch counts as on it.
		touch(view, action, 10);
	}

	private static void touch(View view, int action, float x) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now; y is fixed at 10 and meta state at 0.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
	}

	/** Gives a request that was wrongly sent time to reach the stand-in and its answer to come back. */
	private void settle() throws InterruptedException {
		// A real sleep lets network threads run, and idling the main looper then runs any answer
		// they posted.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A field of the account as the stand-in keeps it. */
	private Object stored(String field) {
		// The server's threads may change the account at the same time, so it is read under the
		// server's lock; the field comes by reflection by name.
		synchronized (mRun.mServer) {
			Object user = ((Map<?, ?>) ReflectionHelpers.getField(mRun.mServer, "mUsers")).get(mUserId);
			return ReflectionHelpers.getField(user, field);
		}
	}

	private static byte[] download(String url) throws Exception {
		// Fetches the resource over HTTP from the server's URL and returns every byte.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** The phone's contacts: "Contact 1" to "Contact 250", each with one number. */
	public static class Contacts extends AppRun.QueryProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// Paths starting with "/data" ask for one contact's numbers; any other path asks for
			// the contact list.
			if (uri.getPath().startsWith("/data")) {
				// one contact's numbers: selection "contact_id = <id>"
				int id = Integer.parseInt(selection.replaceAll("\\D", ""));
				MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
				// The number has a space and a hyphen, which the app must strip before upload.
				cursor.addRow(new Object[] { "138 000-" + (10000 + id) });
				return cursor;
			}
			MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME });
			for (int id = 1; id <= CONTACTS; id++) {
				cursor.addRow(new Object[] { id, "Contact " + id });
			}
			return cursor;
		}
	}
}
