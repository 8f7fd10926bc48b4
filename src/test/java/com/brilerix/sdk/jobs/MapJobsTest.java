package com.brilerix.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.AppRun.satellite;
import static stubserver.AppRun.sideMenu;
import static stubserver.AppRun.text;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ext.verticalmenu.VerticalMenu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.search.core.PoiInfo;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.CarShakePopWin;
import com.brilerix.sdk.activity.GroupChatPopWin;
import com.brilerix.sdk.activity.MainActivity;
import com.brilerix.sdk.activity.MusicPopWin;
import com.brilerix.sdk.activity.PhoneCallPopWin;
import com.brilerix.sdk.activity.PonyDaPopWin;
import com.brilerix.sdk.activity.framework.capture.CaptureDialog;
import com.brilerix.sdk.activity.navi.NavigationActivity;
import com.brilerix.sdk.basedata.PhotoNoteElement;
import com.brilerix.sdk.basemodule.baidu.BaiduSearch;
import com.brilerix.sdk.protocol.lbs.PositionUpload;
import com.brilerix.sdk.storage.DBManager;
import com.brilerix.sdk.storage.FileManager;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.PreferUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.AppRun;
import stubserver.Peer;

/**
 * The map jobs as a user does them from the app's start, against the stand-in server: the map with
 * the own position, located users, the quick side menu, navigation, saved addresses, offline maps,
 * the capture button.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
	private static final String PHONE = "13800000017";
	private static final String PASSWORD = "123456";
	private static final long WAIT = 10000;
	/** A device position (GCJ-02) near Tian'anmen, Beijing. */
	private static final double LAT = 39.9087, LNG = 116.3975;

	/** A head picture: one pixel, PNG. */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

	@Rule
	public final AppRun mRun = new AppRun();
	private int mUserId;

	@Test
	public void mapWithOwnPosition() throws Exception {
		MainActivity main = mainScreen();
		BaiduMap map = map(main);
		MyLocationData shown = map.getLocationData();
		// the map shows the fix in Baidu's coordinates, a few hundred metres from the device's
		assertEquals(LAT + 0.006, shown.latitude, 0.002);
		assertEquals(LNG + 0.0065, shown.longitude, 0.002);
		mRun.waitFor(() -> "北京".equals(PreferUtil.getString("application_settting", "locate_city")), WAIT);
		mRun.waitFor(() -> mRun.mServer.position(mUserId) != null, WAIT);
		assertEquals(LAT, mRun.mServer.position(mUserId)[0], 0.0001);
		// moved to Wuhan, "my location" looks up the city anew
		locate(30.5443, 114.3026);
		main.findViewById(R.id.my_location_btn).performClick();
		mRun.waitFor(() -> "武汉".equals(PreferUtil.getString("application_settting", "locate_city")), WAIT);
	}

	@Test
	public void seeLocatedUsersAndAddThem() throws Exception {
		Peer other = new Peer(mRun, "13800000018", "Neighbour");
		other.sendFile((byte) 4, 0, Base64.getDecoder().decode(PNG));
		other.udp(6, new PositionUpload(LNG + 0.01, LAT + 0.01));
		MainActivity main = mainScreen();
		BaiduMap map = map(main);
		// the first report of the located user fetches the profile; a move 300 m on shows the user
		mRun.waitFor(() -> SdcardDataBaseManager.getInstance().getUser(mUserId, other.mUserId) != null, WAIT);
		locate(LAT + 0.003, LNG);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// nothing is drawn: the markers and the info window are read from the map's fields
		List<?> overlays = ReflectionHelpers.getField(map, "mOverlays");
		mRun.waitFor(() -> overlays.size() == 1, WAIT);
		Marker marker = (Marker) overlays.get(0);
		assertEquals(LAT + 0.016, marker.getPosition().latitude, 0.002);
		// a touch on the marker reaches the click listener the app gave the map
		ReflectionHelpers.<BaiduMap.OnMarkerClickListener>getField(map, "mOnMarkerClickListener").onMarkerClick(marker);
		View info = ReflectionHelpers.getField(ReflectionHelpers.getField(map, "mInfoWindow"), "mView");
		assertEquals("Neighbour", text(info, R.id.nick_name_tv));
		// metres between the two devices' fixes
		assertEquals(1155, Integer.parseInt(text(info, R.id.member_distance_tv)), 5);
		info.findViewById(R.id.member_add_friend_bt).performClick();
		mRun.waitForToast("添加好友请求成功", WAIT);
		// the other user is asked (58625 action 12)
		assertEquals(12, other.push(58625).read((byte) 0, 0, false));
		other.close();
	}

	@Test
	public void quickSideMenu() throws Exception {
		MainActivity main = mainScreen();
		VerticalMenu menu = sideMenu(main, R.id.vertical_menu);
		assertEquals(View.VISIBLE, menu.getVisibility());
		// nothing unread: the satellite menu's message box stays hidden
		assertEquals(View.GONE, main.findViewById(R.id.content).getVisibility());
		// phone, music, group chat, ponyda, shake: each item opens its pop-up in place of the last
		Class<?>[] popups = { PhoneCallPopWin.class, MusicPopWin.class, GroupChatPopWin.class, PonyDaPopWin.class,
				CarShakePopWin.class };
		PopupWindow last = null;
		for (int i = 0; i < popups.length; i++) {
			menu.getChildAt(i).findViewById(R.id.vertical_item_iv).performClick();
			PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(popups[i].isInstance(shown));
			assertTrue(shown.isShowing());
			assertTrue(last == null || !last.isShowing());
			last = shown;
		}
	}

	@Test
	public void navigate() throws Exception {
		MainActivity main = mainScreen();
		mRun.waitFor(() -> "北京".equals(BaiduSearch.mCurrentCity), WAIT);
		Activity navi = tile(main, 5);
		assertTrue(navi instanceof NavigationActivity);
		// the side menu's first item searches an address
		sideMenu(navi, R.id.navi_vertical_menu).getChildAt(0).findViewById(R.id.vertical_item_iv).performClick();
		Activity search = mRun.next(WAIT);
		((EditText) search.findViewById(R.id.address_search_et)).setText("天安门");
		search.findViewById(R.id.address_search_btn).performClick();
		ListView places = (ListView) search.findViewById(R.id.address_history_lv);
		mRun.waitFor(() -> places.getAdapter().getCount() == 1 && places.getAdapter().getItem(0) instanceof PoiInfo, WAIT);
		places.performItemClick(null, 0, 0);
		assertTrue(mRun.next(WAIT) instanceof NavigationActivity);
		// guidance starts; the log names the destination and the position it started from
		String log = "1 北京市东城区东长安街 from " + LAT + "," + LNG + " to 39.915065,116.403872";
		mRun.waitFor(() -> mRun.mServer.navigationLog(mUserId).contains(log), WAIT);
		assertEquals("东城区东长安街", DBManager.getInstance().inquireNaviHistory(mUserId).get(0).mAddress);
	}

	@Test
	public void destinationFromServer() throws Exception {
		mainScreen();
		mRun.mServer.requestNavigation(mUserId, 39.900734, 116.328053, "北京西站");
		assertTrue(mRun.next(WAIT) instanceof NavigationActivity);
		// the app answers (59906) and logs the guidance to the destination (59905)
		mRun.waitFor(() -> mRun.mServer.navigationLog(mUserId).contains("destination accepted")
				&& mRun.mServer.navigationLog(mUserId).toString().contains("to 39.900734,116.328053"), WAIT);
		assertEquals("北京西站", DBManager.getInstance().inquireNaviHistory(mUserId).get(0).mAddress);
	}

	@Test
	public void savedAddresses() throws Exception {
		MainActivity main = mainScreen();
		mRun.waitFor(() -> "北京".equals(BaiduSearch.mCurrentCity), WAIT);
		Activity settings = tile(main, 8);
		Activity addresses = open(open(settings, R.id.app_setting_rl), R.id.app_setting_location_setting_rl);
		Activity edit = open(addresses, R.id.constantly_address_address1_rl);
		((EditText) edit.findViewById(R.id.setting_address_content_et)).setText("车站");
		((EditText) edit.findViewById(R.id.constantly_search_address_et)).setText("北京西站");
		edit.findViewById(R.id.constantly_address_search_bt).performClick();
		ListView found = (ListView) edit.findViewById(R.id.constantly_address_address_lv);
		mRun.waitFor(() -> found.getAdapter().getCount() == 1, WAIT);
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		edit.findViewById(R.id.title_right_ll).performClick();
		mRun.waitForToast("设置成功！", WAIT);
		Activity shown = mRun.back();
		assertEquals("车站", text(shown, R.id.address3_title_tv));
		assertEquals("北京西站(道路)", text(shown, R.id.constantly_address_address1_tv));

		// after logging off and in again the addresses come back from the server (60174)
		mRun.back();
		open(mRun.back(), R.id.activity_setting_per_info_rl).findViewById(R.id.user_info_logff).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.setting_clear_music_confirm_btn).performClick();
		AppRun.logIn(mRun.next(WAIT), PHONE, PASSWORD);
		mRun.next(WAIT);
		mRun.waitFor(() -> PreferUtil.getString("application_settting", "address_prefer").length() > 0, WAIT);
		JSONArray saved = new JSONArray(PreferUtil.getString("application_settting", "address_prefer"));
		assertEquals("北京西站(道路)", saved.getJSONObject(2).getString("address"));
	}

	@Test
	public void offlineMaps() throws Exception {
		Activity offline = open(open(tile(mainScreen(), 8), R.id.app_setting_rl), R.id.app_setting_map_setting_rl);
		ListView cities = (ListView) offline.findViewById(R.id.lvWholeCountry);
		assertEquals(5, cities.getAdapter().getCount());
		cities.getAdapter().getView(0, null, cities).findViewById(R.id.download_bt).performClick();
		offline.findViewById(R.id.svDown).performClick();
		ListView down = (ListView) offline.findViewById(R.id.lvDown);
		assertEquals(View.VISIBLE, down.getVisibility());
		mRun.waitFor(() -> down.getAdapter().getCount() == 1
				&& "完成".equals(((Button) down.getAdapter().getView(0, null, down).findViewById(R.id.download_bt)).getText()), WAIT);
		assertEquals("北京市", ((TextView) down.getAdapter().getView(0, null, down).findViewById(R.id.tvCityname)).getText());
	}

	@Test
	@Config(shadows = CameraWithPicture.class)
	public void photoAndShare() throws Exception {
		mRun.mServer.publishPhotoNote((short) 0, (short) 2359, "[{\"elementId\":1,\"type\":0,\"content\":\"Drive safe\",\"position\":4}]");
		mRun.mServer.publishPhotoNote((short) 0, (short) 2359, "[{\"elementId\":1,\"type\":0,\"content\":\"Keep left\",\"position\":4}]");
		MainActivity main = mainScreen();
		PreferUtil.saveBoolean("application_settting", "save_pic", true);
		main.findViewById(R.id.my_capture_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog capture = ShadowDialog.getLatestDialog();
		assertTrue(capture instanceof CaptureDialog && capture.isShowing());
		surfaceCreated(capture);
		capture.findViewById(R.id.capture_ib).performClick();
		// the photo, and a copy with the photo note the app fetched at login (57858)
		File[] photos = new File(FileManager.getCapturePath()).listFiles();
		Arrays.sort(photos);
		assertEquals(2, photos.length);
		assertTrue(photos[1].getName().endsWith("_1.jpg"));
		assertEquals("Drive safe", note(capture));
		assertEquals(View.VISIBLE, capture.findViewById(R.id.photo_iv).getVisibility());
		mRun.waitFor(() -> mRun.mServer.usageReports().contains(mUserId + ": 20 1 0"), WAIT);
		capture.findViewById(R.id.weixin_share_ib).performClick();
		assertEquals("暂时不支持微信分享", ShadowToast.getTextOfLatestToast());
		capture.findViewById(R.id.delete_ib).performClick();
		assertFalse(photos[0].exists());
		assertFalse(photos[1].exists());
		assertFalse(capture.isShowing());
		// the next photos take the notes in turn
		for (String note : new String[] { "Keep left", "Drive safe" }) {
			main.findViewById(R.id.my_capture_btn).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			surfaceCreated(ShadowDialog.getLatestDialog());
			ShadowDialog.getLatestDialog().findViewById(R.id.capture_ib).performClick();
			assertEquals(note, note(ShadowDialog.getLatestDialog()));
		}
		// turned from its side (300 degrees) to just left of upright (340), the phone shoots upright
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		ShadowSensorManager sensors = shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(accelerometer);
		main.findViewById(R.id.my_capture_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog upright = ShadowDialog.getLatestDialog();
		surfaceCreated(upright);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 8.49f, 4.9f, 0 }).build());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 3.35f, 9.21f, 0 }).build());
		upright.findViewById(R.id.capture_ib).performClick();
		assertEquals(48, ReflectionHelpers.<Bitmap>getField(upright, "mCaptureBm").getWidth());

		// a long press records a quick video, given room on the storage
		ShadowStatFs.registerStats(FileManager.getRootPath(), 1000000, 1000000, 1000000);
		main.findViewById(R.id.my_capture_btn).performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog record = ShadowDialog.getLatestDialog();
		assertTrue(record != capture && record.isShowing());
		surfaceCreated(record);
		// (Robolectric has no camcorder profiles: the recording itself stops there)
		assertEquals(View.VISIBLE, record.findViewById(R.id.record_time_tv).getVisibility());
		mRun.waitFor(() -> mRun.mServer.usageReports().contains(mUserId + ": 12 1 0"), WAIT);
	}

	/** The camera: focuses at once and takes a real picture (Robolectric's gives an empty one). */
	@Implements(Camera.class)
	public static class CameraWithPicture extends ShadowCamera {
		@Implementation
		protected void autoFocus(Camera.AutoFocusCallback callback) {
			if (callback != null) {
				callback.onAutoFocus(true, null);
			}
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			ByteArrayOutputStream picture = new ByteArrayOutputStream();
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
			jpeg.onPictureTaken(picture.toByteArray(), null);
		}
	}

	/** Robolectric makes no surface: the preview's surface appears as Android would report it. */
	private static void surfaceCreated(Dialog capture) {
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.dialog_main_activity_drive_video_sv);
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
	}

	/** The text of the photo note on the photo the dialog shows. */
	private static String note(Dialog capture) {
		return ReflectionHelpers.<List<PhotoNoteElement>>getField(capture, "mElementList").get(0).photoNoteDesc.content;
	}

	/** Clicks the view and returns the screen it opens. */
	private Activity open(Activity screen, int viewId) throws Exception {
		screen.findViewById(viewId).performClick();
		return mRun.next(WAIT);
	}

	/** Opens the select screen by the satellite menu and clicks the tile; returns the screen it opens. */
	private Activity tile(Activity screen, int position) throws Exception {
		satellite(screen).getChildAt(1).performClick();
		GridView tiles = (GridView) mRun.next(WAIT).findViewById(R.id.select_grid_view);
		tiles.performItemClick(null, position, position);
		return mRun.next(WAIT);
	}

	/** Logs in with a device that knows its position; returns the main screen once its first fix is on the map. */
	private MainActivity mainScreen() throws Exception {
		mUserId = mRun.register(PHONE, PASSWORD);
		mRun.setProfile(mUserId, "Driver");
		locate(LAT, LNG);
		mRun.launch();
		AppRun.logIn(mRun.next(WAIT), PHONE, PASSWORD);
		MainActivity main = (MainActivity) mRun.next(WAIT);
		mRun.waitFor(() -> ((FrameLayout) main.findViewById(R.id.mapview_layout)).getChildCount() > 0, WAIT);
		return main;
	}

	private static BaiduMap map(Activity main) {
		return ((MapView) ((FrameLayout) main.findViewById(R.id.mapview_layout)).getChildAt(0)).getMap();
	}

	/** The device's GPS knows this position. */
	private static void locate(double lat, double lng) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setAccuracy(10);
		location.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(location);
	}
}
