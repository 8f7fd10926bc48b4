/*
 * Drives the app's main screen: a Baidu map that follows location fixes, a vertical shortcut menu
 * that starts hidden, and one shared shortcut popup at a time that closes itself after 10 seconds
 * without activity. onCreate wires up the map, menu, location, search, buttons and popups, then
 * starts a background microphone probe and contact backup. Each location fix recenters the map,
 * and the first fix or a manual locate also starts a reverse geocode that stores the current city.
 * Push task notices add users' avatars as map markers, clicking a marker opens an info window, and
 * network replies reach one shared response handler that branches on command code.
 */
package com.brilerix.sdk.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ext.satellite.SatelliteMenu;
import android.view.ext.verticalmenu.NotifyMessageBox;
import android.view.ext.verticalmenu.VerticalMenu;
import android.view.ext.verticalmenu.VerticalMenuItem;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.DetailAccountInfo;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.chatting.GroupMember;
import com.brilerix.sdk.activity.framework.BaseDialog;
import com.brilerix.sdk.activity.framework.CircleImageView;
import com.brilerix.sdk.activity.framework.SCPopupWindow;
import com.brilerix.sdk.activity.framework.globalpopwin.PopWinManager;
import com.brilerix.sdk.activity.quicksetting.QuickSettingSetp1;
import com.brilerix.sdk.activity.setting.carselect.CarBrandDatabaseHelper;
import com.brilerix.sdk.application.MyApplication;
import com.brilerix.sdk.basedata.UserSummary;
import com.brilerix.sdk.basemodule.baidu.BaiduLocation;
import com.brilerix.sdk.basemodule.baidu.BaiduSearch;
import com.brilerix.sdk.basemodule.baidu.MarkerWrap;
import com.brilerix.sdk.basemodule.contact.ContactDatabaseHelper;
import com.brilerix.sdk.basemodule.setting.SettingEventHandler;
import com.brilerix.sdk.basemodule.tts.TTSManager;
import com.brilerix.sdk.basemodule.voice.MediaRecorder;
import com.brilerix.sdk.bizmodule.chatting.GroupManager;
import com.brilerix.sdk.bizmodule.friend.FriendAPI;
import com.brilerix.sdk.bizmodule.friend.FriendAPIFactory;
import com.brilerix.sdk.bizmodule.friend.FriendManager;
import com.brilerix.sdk.bizmodule.friend.PrivateChatManager;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.input.pushinput.TaskNotifyMap;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.network.tcp.SXinEngine;
import com.brilerix.sdk.network.udp.SXinUdpEngine;
import com.brilerix.sdk.protocol.CarInfoReq;
import com.brilerix.sdk.protocol.account.GetUserInfoReq;
import com.brilerix.sdk.protocol.account.GetUserInfoResp;
import com.brilerix.sdk.protocol.chatting.GroupInfo;
import com.brilerix.sdk.protocol.chatting.GroupMemberPositionReq;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.protocol.friend.GetFriendsLocationResp;
import com.brilerix.sdk.protocol.notice.PushTaskNoticeMsg;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.BitmapUtil;
import com.brilerix.sdk.utils.PhoneUtils;
import com.brilerix.sdk.utils.PreferUtil;
import com.brilerix.sdk.utils.STimerHandler;
import com.brilerix.sdk.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {
	
	private static final String TAG = "MainActivity";
	public static final int MAINACTIVITY_FRI_LOC = -1;
	public static Context instance = null;
	/**
	 * Reset to true in onDestroy, so a recreated activity attaches the map again on its own first
	 * fix.
	 */
	private boolean isFirstLoc = true; // 是否首次定位
	/**
	 * Set by the my-location button and cleared by the next fix in mLocationListener, so only that
	 * one fix starts a reverse geocode.
	 */
	private boolean mIsManualLocate = false;

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private BaiduSearch mBaiduSearch;
	private FrameLayout mMapLayout;

	private FriendAPI mFriendApi;
	private ImageButton mBt_My_Location;
	private CircleImageView mCaptureBt;
	private SurfaceView videoSurface = null;
	private ImageView voiceStatusIv;
	private BaseDialog mDialogWindow;

	private PopupWindow mPopupWindow;
	private View popupWindowView;
	private NotifyMessageBox mNotifyBox;
	/**
	 * Screen position for the fixed 300x300 popup, computed in initPopwindow and used by
	 * showPopwindow.
	 */
	private int locationX = 0;
	private int locationY = 80;
	private Toast mExitToast;
	private MyLocationData.Builder mLocDataBuilder = new MyLocationData.Builder();
	/**
	 * Markers already placed for users, searched by user id in updateActivity and by marker
	 * identity in onMarkerClick.
	 */
	private List<MarkerWrap> mMarkerList = new ArrayList<MarkerWrap>();
	private List<GroupMember> mGroupMemberList;

	private InfoWindow infoWindow;
	private TextView carBrandTv;

	private Timer getPositionTimer;
	/**
	 * Back presses counted in the current 3-second window; mExitTimer resets it to 0.
	 */
	private int mExitTimes = 0;
	/**
	 * Keeps the welcome popup from being shown again on later focus changes of this instance.
	 */
	private boolean mPonyDaShowOnce = false;
	private SDKReceiver mReceiver;

	private List<VerticalMenuItem> settingItems;
	/**
	 * Static, so the popup currently shown (phone, music, chat, welcome or car popup) is shared
	 * across instances; each opener dismisses the old one before replacing it.
	 */
	private static SCPopupWindow mSCPopupWindow;
	/**
	 * Module id to on/off flag for the five menu items, all false at start and passed to
	 * VerticalMenu.addItems.
	 */
	private Map<Integer, Boolean> moduleState;
	private VerticalMenu verticalMenu;

	/**
	 * Timer that closes the shortcut popup; every popup event and menu click restarts it with
	 * 10000 ms, so the popup closes 10 seconds after the last interaction.
	 */
	private STimerHandler popTimer = new STimerHandler(Looper.myLooper(), new STimerHandler.CallBack() {

		@Override
		public boolean onTimerExpired() {
			if (null != mSCPopupWindow && mSCPopupWindow.isShowing())
				mSCPopupWindow.dismiss();
			return false;
		}
	}, false);

	/**
	 * Ends the double-press exit window: after 3 seconds the press count goes back to 0 and the
	 * hint toast is cancelled, so the next back press starts over.
	 */
	private STimerHandler mExitTimer = new STimerHandler(Looper.myLooper(), new STimerHandler.CallBack() {

		@Override
		public boolean onTimerExpired() {
			mExitTimes = 0;
			if (null != mExitToast) {
				mExitToast.cancel();
				mExitToast = null;
			}
			return false;
		}
	}, false);

	// 消息的回调
	BaseActivity.PopupEventListener popupListener = new BaseActivity.PopupEventListener() {

		@Override
		public void popupEventHandle(int whichPop, int index, Object obj) {
			// Every popup kind except 5 and the two menu-timer signals restarts the 10-second
			// close timer, so interacting with a popup keeps it open.
			if (whichPop == 1) {
				popTimer.startTimer(10000, 0);
			} else if (whichPop == 2) {
				popTimer.startTimer(10000, 0);
			} else if (whichPop == 3) {
				popTimer.startTimer(10000, 0);
				// For popup kind 3, index 4 puts the user's head image on menu item 2, read from
				// the image loader's disk cache and decoded at 70x70; if there is no user, no URL
				// or no cached file, the default friend head drawable is used instead. Index 5
				// clears the overlay.
				if (index == 4) {
					UserSummary user = (UserSummary) obj;
					if (user != null && !StringUtil.isNullOrEmpty(user.headImgUrl)) {
						File headImaFile = ImageLoader.getInstance().getDiscCache().get(user.headImgUrl);
						Log.v(TAG, "headImaFile = " + headImaFile);
						if (headImaFile != null) {
							Bitmap bm = BitmapUtil.getBitmapNative(headImaFile.getAbsolutePath(), 70, 70, 1.0f);
							verticalMenu.refreshItemOverlay(2, bm);
						} else {
							Bitmap bm = BitmapUtil.extractDrawableThumbNail(
									getResources().getDrawable(R.drawable.default_friend_head_img), 70, 70, false, false);
							verticalMenu.refreshItemOverlay(2, bm);
						}
					} else {
						Bitmap bm = BitmapUtil.extractDrawableThumbNail(
								getResources().getDrawable(R.drawable.default_friend_head_img), 70, 70, false, false);
						verticalMenu.refreshItemOverlay(2, bm);
					}
				}else if(index == 5){
					verticalMenu.refreshItemOverlay(2, null);
				}
			} else if (whichPop == 4) {
				popTimer.startTimer(10000, 0);
				// Index 0 shows the on icon on menu item 3; any other index shows the off icon.
				if (index == 0) {
					verticalMenu.setvoiceonoff(3, R.drawable.quick_voice_on);
				} else {
					verticalMenu.setvoiceonoff(3, R.drawable.quick_voice_off);
				}
			} else if (whichPop == 5) {
				// For popup kind 5, index 1 stops the close timer so the popup stays open until
				// dismissed; indexes 0 and 2 restart it.
				if (index == 0) {
					popTimer.startTimer(10000, 0);
				} else if (index == 1) {
					popTimer.stopTimer();
				} else if (index == 2) {
					popTimer.startTimer(10000, 0);
				}
			} else if (whichPop == -1) {
				stopMenuTimer();
			} else if (whichPop == -2) {
				startMenuTimer();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu map SDK has to be initialized before initMapView constructs the MapView.
		SDKInitializer.initialize(getApplicationContext());
		TTSManager.getInstance().init();

		// Listens for the two SDK broadcast actions that SDKReceiver handles: permission check
		// errors are only logged, network errors also show a toast.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mReceiver = new SDKReceiver();
		registerReceiver(mReceiver, iFilter);

		initMapView();
		// The vertical menu and its items are set up before the satellite menu listener and the
		// popup openers, which read verticalMenu and settingItems.get(0).
		initVerticalMenu();

		initLocation();
		initSearch();
		initSatelliteView();
		initControlUI();
		initNotifyBox();
		initPopwindow();

		// init input map
		MainActivityCmdMap.getInstance().init();

		hideTitleBar();
		mFriendApi = FriendAPIFactory.createFriendAPI();

		// Image options with disk caching on and memory caching off, decoding to ARGB_8888.
		options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.build();

		// Runs off the UI thread: the microphone probe, then a contact backup on the first run, or
		// a local contact update when the helper reports one is needed.
		new Thread(new Runnable() {

			@Override
			public void run() {
				toastPermission();
				ContactDatabaseHelper helper = new ContactDatabaseHelper(MainActivity.this);
				if (!helper.hasContactBackup()) {
					helper.backupContact();
				} else {
					if (helper.needUpdate()) {
						helper.updateLocalContact();
					}
				}
			}
		}).start();

		// Shows a pending update result once and then clears it to null, so the same dialog is not
		// shown again.
		if (NetworkManager.getInstance().mCheckUpdateRet != null
				&& NetworkManager.getInstance().mCheckUpdateRet.mResult) {
			PopWinManager.getInstance().showUpdateDialog(NetworkManager.getInstance().mCheckUpdateRet.mReason,
					NetworkManager.getInstance().mCheckUpdateRet.mConfig,
					NetworkManager.getInstance().mCheckUpdateRet.mDescription);
			NetworkManager.getInstance().mCheckUpdateRet = null;

		}

		// The quick setting screen opens once; the flag is cleared right after the activity is
		// started.
		if (SettingEventHandler.getInstance().mPersonInfoSetting) {
			Intent intent = new Intent(this, QuickSettingSetp1.class);
			startActivity(intent);
			SettingEventHandler.getInstance().mPersonInfoSetting = false;
		}

		MainService.SendMessage(85, 0, 0, null);
	}

	@Override
	protected void onStart() {
		// Reapplies the traffic layer setting each time the activity becomes visible, so a change
		// made on another screen takes effect on return.
		initMapStatus();
		super.onStart();
	}

	@Override
	public void onResume() {
		// MapView follows the activity's resume and pause, as the Baidu map SDK expects.
		mMapView.onResume();
		super.onResume();
		if(mSCPopupWindow != null)
			mSCPopupWindow.refresh();
	}

	@Override
	public void onPause() {
		mMapView.onPause();

		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			Log.v(TAG, "Baidu SDK s = " + s);
			// Only the two actions registered in onCreate are handled; any other action is logged
			// and ignored.
			if (s.equals("permission check error")) {
				Log.e(TAG, "SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR");
			} else if (s.equals("network error")) {
				Log.e(TAG, "SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR");
				Toast.makeText(MainActivity.this, "网络出错!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Stops location updates before the map and search objects are released.
		BaiduLocation.getInstance().stopLocation();
		isFirstLoc = true;

		if (mMapView != null)
			mMapView.onDestroy();
		if (mBaiduSearch != null)
			mBaiduSearch.destory();

		// Exceptions from unregistering are ignored, so super.onDestroy still runs.
		try {
			unregisterReceiver(mReceiver);
		} catch (Exception e) {
		}

		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Shows the centered welcome popup once per instance unless the pony_da_show preference is
		// true; while that preference stays false, the check runs again on each focus change until
		// the popup has been shown.
		if (!mPonyDaShowOnce) {
			if (!PreferUtil.getBoolean("application_settting", "pony_da_show")) {
				PonyDaPopWin(1, 1);
				mPonyDaShowOnce = true;
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// Double-press exit: the first press shows a hint toast and starts the 3-second reset
		// timer, and a second press within that window exits. Example: a press at 0 s sets the
		// count to 1, a press at 1 s reaches 2 and calls exitApp; a press at 4 s finds the count
		// already reset, so it counts as 1 again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mExitTimes++;
			if (mExitTimes >= 2) {
				exitApp();
			}
			// The toast and timer start only when no toast is live, so the second press does not
			// restart the window.
			if (mExitToast == null) {
				mExitToast = Toast.makeText(this, "再按一次退出小马嗒嗒", Toast.LENGTH_LONG);
				mExitToast.show();
				mExitTimer.startTimer(3000, 0);
			}
		} else {
			// All keys other than Back get the base class behaviour.
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void addSwitchActivity(Activity activity) {
	}

	private void exitApp() {
		// Shuts down the UDP and TCP engines, notifies the service, clears application state and
		// closes every tracked activity before finishing this one.
		SXinUdpEngine.getInstance().stop();
		SXinEngine.getInstance().stop();
		MainService.SendMessage(86, 0, 0, null);
		MyApplication.clearApp();
		MyActivityListManager.getInstance().closeAllActivity();
		finish();
	}

	private void initSatelliteView() {
		// satelliteMenu is not declared in this class; opening it shows the vertical menu and
		// refreshes the chat item overlay from the private chat status.
		satelliteMenu.setMenuStatusListener(new SatelliteMenu.MenuStatusListener() {
			@Override
			public void menuOpen() {
				verticalMenu.showMenuByTouch();

				// Status 1 clears item 2's overlay; status 2 shows the current chat user's cached
				// head image at 70x70, or the default head drawable when there is no user, URL or
				// cached file. Other statuses leave the overlay as it was.
				if (PrivateChatManager.getChatStatus() == 1) {
					verticalMenu.refreshItemOverlay(2, null);
				} else if (PrivateChatManager.getChatStatus() == 2) {
					UserSummary user = FriendManager.getInstance().getCurrentUser();
					if (user != null && !StringUtil.isNullOrEmpty(user.headImgUrl)) {
						File headImaFile = ImageLoader.getInstance().getDiscCache().get(user.headImgUrl);
						if (headImaFile != null) {
							Bitmap bm = BitmapUtil.getBitmapNative(headImaFile.getAbsolutePath(), 70, 70, 1.0f);
							verticalMenu.refreshItemOverlay(2, bm);
						} else {
							Bitmap bm = BitmapUtil.extractDrawableThumbNail(
									getResources().getDrawable(R.drawable.default_friend_head_img), 70, 70, false, false);
							verticalMenu.refreshItemOverlay(2, bm);
						}
					} else {
						Bitmap bm = BitmapUtil.extractDrawableThumbNail(
								getResources().getDrawable(R.drawable.default_friend_head_img), 70, 70, false, false);
						verticalMenu.refreshItemOverlay(2, bm);
					}

				} 

			}

			@Override
			public void menuClosed() {
				// While a shortcut popup is showing, closing the satellite menu leaves the
				// vertical menu open.
				if (mSCPopupWindow != null && mSCPopupWindow.isShowing()) {
				} else {
					verticalMenu.closeMenu();
				}
			}
		});
	}

	private void initVerticalMenu() {
		initMainModuleState();
		initMainVerticalMenu();
		initVerticalItems();
	}

	private void initMapView() {
		BaiduMapOptions mapOptions = new BaiduMapOptions();
		// Opens at zoom 15 with scale, zoom controls and rotation gestures off.
		MapStatus mapStatus = (new MapStatus.Builder()).zoom(15).build();
		mapOptions.mapStatus(mapStatus);
		mapOptions.scaleControlEnabled(false);
		mapOptions.zoomControlsEnabled(false);
		mapOptions.rotateGesturesEnabled(false);
		// The MapView is created in code rather than found in the layout; it goes into mMapLayout
		// only on the first location fix.
		mMapView = new MapView(this, mapOptions);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setOnMarkerClickListener(mOnMarkerClickListener);

		mMapLayout = (FrameLayout) findViewById(R.id.mapview_layout);
	}

	private void initMapStatus() {
		if (mBaiduMap != null) {
			boolean realTraffic = PreferUtil.getBoolean("application_settting",
					"real_traffic_onoff");
			mBaiduMap.setTrafficEnabled(realTraffic);
		}
	}

	private void initNotifyBox() {
		int displayHeight = getWindowManager().getDefaultDisplay().getWidth();
		mNotifyBox = new NotifyMessageBox(this, displayHeight);
	}

	private void initMainVerticalMenu() {
		verticalMenu = (VerticalMenu) findViewById(R.id.vertical_menu);

		settingItems = new ArrayList<VerticalMenuItem>();
		verticalMenu.setItemClickedListener(mVerticalMenuItemlistener);
		// Starts hidden; it becomes visible through the satellite menu or the ring commands in
		// handleEvent.
		verticalMenu.setVisibility(View.GONE);
		verticalMenu.setVerticalActivity(1);
	}

	private void initMainModuleState() {
		moduleState = new HashMap<Integer, Boolean>();
		// One entry for each of the five item ids 0 to 4 added in initVerticalItems.
		moduleState.put(0, false);
		moduleState.put(1, false);
		moduleState.put(2, false);
		moduleState.put(3, false);
		moduleState.put(4, false);
	}

	private void initVerticalItems() {
		if (settingItems != null) {
			// Item ids are what mVerticalMenuItemlistener dispatches on: 0 opens the phone popup,
			// 1 music, 2 group chat, 3 the welcome popup and 4 the car popup.
			settingItems.clear();
			settingItems.add(new VerticalMenuItem(0, R.drawable.quick_phone_item,
					R.drawable.quick_phone_selected));
			settingItems.add(new VerticalMenuItem(1, R.drawable.quick_music_item,
					R.drawable.quick_music_selected));
			settingItems.add(new VerticalMenuItem(2, R.drawable.quick_chat_item,
					R.drawable.quick_chat_selected));
			settingItems.add(new VerticalMenuItem(3, R.drawable.quick_ponyda_item,
					R.drawable.quick_ponyda_selected));
			settingItems.add(new VerticalMenuItem(4, R.drawable.quick_papa_item,
					R.drawable.quick_papa_selected));
		}

		if (verticalMenu != null) {
			verticalMenu.addItems(settingItems, moduleState);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_main;
	}

	// vertical menu click event
	VerticalMenu.ItemEventListener mVerticalMenuItemlistener = new VerticalMenu.ItemEventListener() {

		@Override
		public void itemOnClicked(int id, int actionType) {
			// A popup shown by PopWinManager is closed before a shortcut popup opens; ids 4, 5 and
			// 6 skip the dismiss() call and only get dismissPopWin().
			if (PopWinManager.getInstance().isShowing()) {
				if (PopWinManager.getInstance().getPopWindowId() != 6
						&& PopWinManager.getInstance().getPopWindowId() != 4
						&& PopWinManager.getInstance().getPopWindowId() != 5)
					PopWinManager.getInstance().dismiss();
				PopWinManager.getInstance().dismissPopWin();
			}
			// Restarted on every click, so the new popup also closes after 10 seconds without
			// activity.
			popTimer.startTimer(10000, 0);
			if (3 == id) {
				PonyDaPopWin(actionType, 2);
			} else if (id == 0) {
				quickPhoneSet(actionType);
			} else if (2 == id) {
				groupChatPopWin(actionType);
			} else if (1 == id) {
				musicPopWin(actionType);
			} else if (4 == id) {
				carShakePopWin(actionType);
			    Log.v(TAG, "showCarShakePopWin");
			}
		}
	};

	private DisplayImageOptions options;

	/**
	 * Voice popup opener; like the other openers it uses 75% of the device width, and it is placed
	 * like the phone popup.
	 */
	private void quickVoiceOnOff(int actionType) {
		if (null != mSCPopupWindow && mSCPopupWindow.isShowing())
			mSCPopupWindow.dismiss();

		View windowView = View.inflate(this, R.layout.dialog_main_activity_voice_onoff, null);
		// 配置和弹出位置
		int contentWidth = (int) (PhoneUtils.getDeviceWidth() * 0.75);

		int contentHeight = LayoutParams.WRAP_CONTENT;
		mSCPopupWindow = new VoiceOnOffPopWin(windowView, contentWidth, contentHeight, actionType, this);
		mSCPopupWindow.setPopupEventListener(popupListener);
		// Every shortcut popup is anchored to item 0's view, whichever item was clicked.
		View view = settingItems.get(0).getView();
		int hangHeight = view.getHeight();
		int whiteWidth = settingItems.get(0).getQuickSelectedView().getWidth();
		// An x offset of -(width + 20) puts the popup's right edge 20 px left of the anchor,
		// shifted right by the selected-state view's width, and -hangHeight lifts it to the
		// anchor's top. Example: a 1080 px device gives width 810; with whiteWidth 60 the offset
		// is -830 + 60 = -770.
		mSCPopupWindow.showAsDropDown(view, -(mSCPopupWindow.getWidth() + 20) + whiteWidth, -hangHeight);
	}

	private void quickPhoneSet(int actionType) {
		if (null != mSCPopupWindow && mSCPopupWindow.isShowing())
			mSCPopupWindow.dismiss();

		View windowView = View.inflate(this, R.layout.dialog_main_activity_phone_call, null);
		// 配置和弹出位置
		int contentWidth = (int) (PhoneUtils.getDeviceWidth() * 0.75);

		int contentHeight = LayoutParams.WRAP_CONTENT;
		mSCPopupWindow = new PhoneCallPopWin(windowView, contentWidth, contentHeight, actionType, this);
		mSCPopupWindow.setPopupEventListener(popupListener);
		View view = settingItems.get(0).getView();
		int hangHeight = view.getHeight();
		int whiteWidth = settingItems.get(0).getQuickSelectedView().getWidth();
		mSCPopupWindow.showAsDropDown(view, -(mSCPopupWindow.getWidth() + 20) + whiteWidth, -hangHeight);
	}

	private void musicPopWin(int actionType) {
		if (null != mSCPopupWindow && mSCPopupWindow.isShowing())
			mSCPopupWindow.dismiss();

		View windowView = View.inflate(this, R.layout.dialog_main_activity_music, null);
		// 配置和弹出位置
		int contentWidth = (int) (PhoneUtils.getDeviceWidth() * 0.75);

		int contentHeight = LayoutParams.WRAP_CONTENT;
		mSCPopupWindow = new MusicPopWin(windowView, contentWidth, contentHeight, actionType, this);
		mSCPopupWindow.setPopupEventListener(popupListener);
		View view = settingItems.get(0).getView();
		int hangHeight = view.getHeight();
		// Music, group chat, car and anchored welcome popups use no whiteWidth shift: with width
		// 810 the x offset is -830.
		mSCPopupWindow.showAsDropDown(view, -(mSCPopupWindow.getWidth() + 20), -hangHeight);
	}

	private void groupChatPopWin(int actionType) {
		if (null != mSCPopupWindow && mSCPopupWindow.isShowing())
			mSCPopupWindow.dismiss();

		View windowView = View.inflate(this, R.layout.dialog_main_activity_groupchat, null);
		// 配置和弹出位置
		int contentWidth = (int) (PhoneUtils.getDeviceWidth() * 0.75);

		int contentHeight = LayoutParams.WRAP_CONTENT;
		mSCPopupWindow = new GroupChatPopWin(windowView, contentWidth, contentHeight, actionType, this);
		mSCPopupWindow.setPopupEventListener(popupListener);
		View view = settingItems.get(0).getView();
		int hangHeight = view.getHeight();
		mSCPopupWindow.showAsDropDown(view, -(mSCPopupWindow.getWidth() + 20), -hangHeight);
	}
	
	private void carShakePopWin(int actionType) {
		if (null != mSCPopupWindow && mSCPopupWindow.isShowing())
			mSCPopupWindow.dismiss();

		View windowView = View.inflate(this, R.layout.dialog_main_activity_carshake, null);
		// 配置和弹出位置
		int contentWidth = (int) (PhoneUtils.getDeviceWidth() * 0.75);

		int contentHeight = LayoutParams.WRAP_CONTENT;
		mSCPopupWindow = new CarShakePopWin(windowView, contentWidth, contentHeight, actionType, this);
		mSCPopupWindow.setPopupEventListener(popupListener);
		View view = settingItems.get(0).getView();
		int hangHeight = view.getHeight();
		mSCPopupWindow.showAsDropDown(view, -(mSCPopupWindow.getWidth() + 20), -hangHeight);
	}

	private void PonyDaPopWin(int actionType, int showType) {
		if (null != mSCPopupWindow && mSCPopupWindow.isShowing())
			mSCPopupWindow.dismiss();

		View windowView = View.inflate(this, R.layout.ponyda_welcome, null);
		// 配置和弹出位置
		int contentWidth = (int) (PhoneUtils.getDeviceWidth() * 0.75);

		int contentHeight = LayoutParams.WRAP_CONTENT;

		mSCPopupWindow = new PonyDaPopWin(windowView, contentWidth, contentHeight, actionType, showType, this);
		mSCPopupWindow.setPopupEventListener(popupListener);
		View view = settingItems.get(0).getView();
		int hangHeight = view.getHeight();

		// showType 2 anchors the popup beside the menu, as opened from the menu item; showType 1
		// centers it, as on first focus. For any other value the popup is built but not shown.
		if (showType == 2) {
			mSCPopupWindow.showAsDropDown(view, -(mSCPopupWindow.getWidth() + 20), -hangHeight);
		} else if (showType == 1) {
			mSCPopupWindow.showAtLocation(windowView, Gravity.CENTER, 0, 0);
		}
	}

	private void shareSuccess(int menuItemId) {
		// Sends the "share succeeded" message to the message hub with the menu item id as its
		// first argument.
		MessageHubHandler.SendMessage(1, menuItemId, 0, "分享成功");
	}

	public void updateActivity(int cmd, EntityBase data) {
		// Push task notice: an unknown sender triggers a user info request, and the task is kept
		// in TaskNotifyMap under the request's package guid so mRespHandler can match the reply.
		// That reply path stores the user but places no marker.
		if (cmd == 58625) {
			PushTaskNoticeMsg task = (PushTaskNoticeMsg) data;
			DetailAccountInfo user = SdcardDataBaseManager.getInstance().getUser(AccountInformation.getInstance().getUserId(), task.getSenderId());
			if (user == null) {
				short packageId = ShellPackageSender.getGlobalPackageId();
				TaskNotifyMap.putTask(ShellPackageSender.getPackageGuid(60161, packageId), task);
				GetUserInfoReq req = new GetUserInfoReq(task.getSenderId(),"");
				NetworkManager.getInstance().sendUdpEntity(60161, packageId, req, mRespHandler, true);
			} else {
				// The resource is split on commas into latitude then longitude; at least two parts
				// are required, and a part that is not a number makes parseDouble throw
				// NumberFormatException.
				String[] ss = StringUtil.splitStr(task.getResource(), ",");
				if (ss != null && ss.length >= 2) {
					double lat = Double.parseDouble(ss[0]);
					double lng = Double.parseDouble(ss[1]);
					// A user who already has a marker gets no second one.
					Iterator<MarkerWrap> it = mMarkerList.iterator();
					while (it.hasNext()) {
						MarkerWrap marker = it.next();
						if (marker.getUserId() == user.mUserId) {
							return;
						}
					}
					showMarker(user, lng, lat);
				}
			}
		}

	}

	public void showFriendsLocation(GetFriendsLocationResp entity) {
		if (entity.count == 0) {
			Toast.makeText(this, "暂时没有群友", Toast.LENGTH_LONG).show();
		} else {
			for (int i = 0; i < entity.count; i++) {
			}
		}
	}

	private void updateVerticalItem(int itemId, Bitmap bm) {
	}
	
	private void showMarker(final DetailAccountInfo user, final double lng, final double lat) {
		LatLng src = new LatLng(lat, lng);
		// The marker goes at the converted coordinates, while the distance is measured from the
		// unconverted point to the last fix in BaiduLocation.mBDLocation, in metres as
		// DistanceUtil returns, and is truncated to int in MarkerWrap.
		final LatLng latlng = BaiduLocation.getInstance().convertLocation(src);
		LatLng my = new LatLng(BaiduLocation.mBDLocation.getLatitude(),
				BaiduLocation.mBDLocation.getLongitude());
		final double distance = DistanceUtil.getDistance(src, my);

		ImageLoader.getInstance().loadImage(user.mHeadImageUrl, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {

				// The marker is added only when the image load completes, so a failed or cancelled
				// load places no marker and adds nothing to mMarkerList.
				Bitmap bitmap = BitmapUtil.convert(ImageLoader.getInstance().loadImageSync(user.mHeadImageUrl));
				BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(BitmapUtil.getRoundedCornerBitmap(bitmap));
				OverlayOptions ooA = new MarkerOptions().position(latlng).icon(bd).zIndex(9).draggable(false);
				Marker marker = (Marker) mBaiduMap.addOverlay(ooA);
				marker.setTitle(user.mNickName);
				// Anchor (0.5, 0) centers the icon horizontally with its top edge on the position;
				// zIndex 9 sets its layer among overlays.
				marker.setAnchor(0.5f, 0.0f);
				marker.setPerspective(true);

				MarkerWrap dataMarker = new MarkerWrap(marker, user, (int) distance);
				mMarkerList.add(dataMarker);
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
		});
	}
	

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		// The listener is registered before the client starts, so the first fix reaches
		// mLocationListener; requestLocation asks for a fix right away instead of waiting for the
		// 10-second cycle.
		BaiduLocation.getInstance().setLocationListener(mLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置高精度定位模式
		option.setCoorType("gcj02"); // 设置坐标类型
		option.setScanSpan(10000); // 设置10秒执行一次定位
		BaiduLocation.getInstance().init(option);
		BaiduLocation.getInstance().startLocation();
		BaiduLocation.getInstance().requestLocation();
	}
	
	private void initSearch(){
		// Restores the city saved by the last reverse geocode until a new result arrives.
		BaiduSearch.mCurrentCity = PreferUtil.getString("application_settting", "locate_city");
		mBaiduSearch = new BaiduSearch();
		mBaiduSearch.setListener(mGetGeoCoderResultListener);
	}

	private void initPopwindow() {
		popupWindowView = LayoutInflater.from(this).inflate(R.layout.popup_vertical_item_img, null);
		// Fixed 300x300 size, so locationX centers it: on a 1080 px wide screen (1080 - 300) / 2 =
		// 390, with the top at y = 80.
		mPopupWindow = new PopupWindow(popupWindowView, 300, 300);

		ImageView view = (ImageView) popupWindowView.findViewById(R.id.popup_item_img);
		view.setImageResource(R.drawable.heart_icon);

		TextView state_tv = (TextView) popupWindowView.findViewById(R.id.popup_vertical_item_state_tv);
		state_tv.setText("分享成功");

		int mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int mPopupWindowWidth = mPopupWindow.getWidth();
		locationX = (mScreenWidth - mPopupWindowWidth) / 2;
		locationY = 80;
	}

	private void initControlUI() {
		mBt_My_Location = (ImageButton) findViewById(R.id.my_location_btn);
		mCaptureBt = (CircleImageView) findViewById(R.id.my_capture_btn);
		mBt_My_Location.setOnClickListener(mButtonListener);
		mCaptureBt.setOnClickListener(mButtonListener);
		mCaptureBt.setOnLongClickListener(mButtonLongListener);
	}

	private void showPopwindow() {
		// The dismiss is posted before showing, so the popup closes about 2 seconds later; the
		// isShowing check covers a window already closed by other means.
		popupWindowView.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mPopupWindow.isShowing())
					mPopupWindow.dismiss();
			}
		}, 2000);
		mPopupWindow.showAtLocation(popupWindowView, Gravity.NO_GRAVITY, locationX, locationY);
	}

	/**
	 * Closes the shared shortcut popup if one is showing.
	 */
	public void dissPopWindow() {
		if (null != mSCPopupWindow && mSCPopupWindow.isShowing())
			mSCPopupWindow.dismiss();
	}

	private View.OnLongClickListener mButtonLongListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// Long click opens the capture dialog with first argument 2; a plain click uses 1.
			PopWinManager.getInstance().showCaptureDialog(2, 1);
		 	return true;
		}
	};

	private View.OnClickListener mButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The locate button only raises mIsManualLocate and requests a fix; the recentering
			// and reverse geocode happen in mLocationListener.
			if (view == mBt_My_Location) {
				mIsManualLocate = true;
				BaiduLocation.getInstance().requestLocation();
			} else if (view == mCaptureBt) {
				PopWinManager.getInstance().showCaptureDialog(1, 1);
			}
		}

	};

	private BaiduMap.OnMarkerClickListener mOnMarkerClickListener = new BaiduMap.OnMarkerClickListener() {

		@Override
		public boolean onMarkerClick(Marker marker) {
			// Finds the clicked marker by identity in mMarkerList and builds its info window from
			// the stored user and distance.
			for (int i = 0; i < mMarkerList.size(); i++) {
				final MarkerWrap dadaMarker = mMarkerList.get(i);
				if (marker == dadaMarker.getMarker()) {
					LatLng llInfo = marker.getPosition();
					View v = getLayoutInflater().inflate(R.layout.map_popup_window, null);
					ImageView headImgIv = (ImageView) v.findViewById(R.id.head_img_iv);
					TextView nickNameTv = (TextView) v.findViewById(R.id.nick_name_tv);
					ImageView sexIv = (ImageView) v.findViewById(R.id.sex_iv);
					TextView distanceTv = (TextView) v.findViewById(R.id.member_distance_tv);
					// Kept in a field so a car info reply with command 60930 in mRespHandler can
					// fill this window's text.
					carBrandTv = (TextView) v.findViewById(R.id.car_brand_tv);
					Button addFriend = (Button) v.findViewById(R.id.member_add_friend_bt);

					addFriend.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mBaiduMap.hideInfoWindow();
							mFriendApi.normalAddFriend("", (byte) 1,
									dadaMarker.getUserId(), mRespHandler);
						}
					});

					ImageLoader.getInstance().displayImage(dadaMarker.getUserInfo().mHeadImageUrl, headImgIv);
					nickNameTv.setText(dadaMarker.getUserInfo().mNickName);
					// Sex 0 shows the man icon; any other value shows the woman icon.
					if (dadaMarker.getUserInfo().mSex == 0) {
						sexIv.setImageDrawable(getResources().getDrawable(R.drawable.man_icon));
					} else {
						sexIv.setImageDrawable(getResources().getDrawable(R.drawable.woman_icon));
					}

					distanceTv.setText(dadaMarker.getDistance() + "");
					CarBrandDatabaseHelper helper = new CarBrandDatabaseHelper(MainActivity.this);
					// The car model text is set only when copyAreaData returns true.
					if (helper.copyAreaData()) {
						carBrandTv.setText(helper.getModel(dadaMarker.getUserInfo().mCarModel));
					}
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mBaiduMap.hideInfoWindow();
						}
					});

					infoWindow = new InfoWindow(v, llInfo, 0);
					mBaiduMap.showInfoWindow(infoWindow);
				}
			}
			// Returns false for every marker, including those found in the list.
			return false;
		}
	};

	private OnGetGeoCoderResultListener mGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result != null) {
				ReverseGeoCodeResult.AddressComponent address = result.getAddressDetail();
				if (address != null) {
					try {
						// Drops the last character of the city name, e.g. a 3-character name keeps
						// its first 2. An empty name makes substring throw, which is caught, and
						// the previous city stays. The saved value is read back by initSearch on
						// the next launch.
						BaiduSearch.mCurrentCity = address.city.substring(0, address.city.length() - 1);
						PreferUtil.saveString("application_settting", "locate_city",
								BaiduSearch.mCurrentCity);
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
					}

				}
				// The full address is stored even when the address detail is null.
				BaiduSearch.mAddress = result.getAddress();
				Log.v(TAG, "currentCity = " + BaiduSearch.mCurrentCity);
			}
		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult arg0) {
		}
	};

	/**
	 * listener used for receiving notifications from BDLocationClient.
	 */
	private BaiduLocation.LocationListener mLocationListener = new BaiduLocation.LocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				LatLng ll = BaiduLocation.getInstance().convertLocation(
						new LatLng(location.getLatitude(), location.getLongitude()));
				if (ll != null) {
					// Every fix updates the my-location dot with the fix radius as accuracy and a
					// fixed direction of 100, then recenters the map on it.
					MyLocationData locData = mLocDataBuilder.accuracy(location.getRadius())
					// 方向信息，顺时针0-360
							.direction(100).latitude(ll.latitude).longitude(ll.longitude).build();
					mBaiduMap.setMyLocationData(locData);

					LatLng ll2 = new LatLng(ll.latitude, ll.longitude);
					// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
					MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLng(ll2);
					if (mBaiduMap != null) {
						try {
							// 改变地图状态
							mBaiduMap.animateMapStatus(u2);
						}catch(Exception e) {
							e.printStackTrace();
						}
					}

					// A manual locate recenters again and reverse geocodes the fix, which updates
					// the stored city.
					if (mIsManualLocate) {
						mIsManualLocate = false;

						LatLng ll1 = new LatLng(ll.latitude, ll.longitude);
						// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
						MapStatusUpdate u1 = MapStatusUpdateFactory.newLatLng(ll1);
						if (mBaiduMap != null)
							mBaiduMap.animateMapStatus(u1);

						mBaiduSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll1));
					}

					// The MapView is attached to its layout only on the first fix, so the map
					// stays hidden until a location arrives. Its reverse geocode, like the manual
					// locate's above, fills the current city.
					if (isFirstLoc) {
						isFirstLoc = false;

						mMapLayout.removeAllViews();
						mMapLayout.addView(mMapView);

						// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
						MapStatusUpdate u1 = MapStatusUpdateFactory.newLatLng(ll);
						if (mBaiduMap != null) {
							try {
								// 改变地图状态
								mBaiduMap.animateMapStatus(u1);
							}catch(Exception e) {
								e.printStackTrace();
							}
						}
						mBaiduSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
					}

				}
			}
		}
	};

	private void toastPermission() {
		final MediaRecorder recorder = new MediaRecorder();

		// A file is created first so the recorder has an output path; a failure to create it is
		// only printed.
		File file = new File(Environment.getExternalStorageDirectory() + "/brilerix/.txt");
		if (file.exists() == false) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			recorder.setOutputFile(file.toString());
			// short microphone recording to trigger the audio permission check
			recorder.setAudioSource(1);
			recorder.setOutputFormat(3);
			recorder.setAudioEncoder(1);
			// 200 is the maximum duration in milliseconds; when it is reached, the platform
			// reports info code 800 and the listener stops and releases the recorder.
			recorder.setMaxDuration(200);
			recorder.setBeyondMaxDuration(new android.media.MediaRecorder.OnInfoListener() {

				@Override
				public void onInfo(android.media.MediaRecorder mr, int what, int extra) {
					if (what == 800) {
						if (null != recorder) {
							recorder.stop();
							recorder.release();
							Log.i(TAG, "recorder.release();");
						}
					}
				}
			});
			recorder.prepare();
			recorder.start();
			Log.i(TAG, "recorder.start();");
		} catch (IllegalStateException e) {
			e.printStackTrace();
			recorder.release();
		} catch (IOException e) {
			e.printStackTrace();
			recorder.release();
		} catch (NullPointerException e) {
			e.printStackTrace();
			recorder.release();
		}
	}

	@Override
	public void handleEvent(InputEventBase event) {
		// Input commands are mapped to action ids; -1 means the command has no action here and is
		// ignored.
		int action = MainActivityCmdMap.getInstance().cmd2Action(event.mEventCmd);
		if (action != -1) {
			// While a shortcut popup is showing, actions 16, 18, 19, 20 and 21 go to the popup and
			// restart its close timer; all other actions go to the menu.
			if (null != mSCPopupWindow && mSCPopupWindow.isShowing()
					&& (action == 16 || action == 20
					     || action == 21 || action == 18 || action == 19)) {
				popTimer.startTimer(10000, 0);
				mSCPopupWindow.inputCmd(action);
			} else {
				// Any other action restarts the menu timer, even one not handled by the switch.
				startMenuTimer();
				switch (action) {
				case 5:
					popTimer.startTimer(10000, 0);
					verticalMenu.onClickCommand(3);
					break;
				case 6:
					showPopwindow();
					break;
				case 7:
					// Actions 7 and 8 send menu commands 2 and 1 when the menu is visible,
					// otherwise they show it by ring; both then report an item click.
					if (verticalMenu.isMenuVisible()) {
						verticalMenu.onClickCommand(2);
					} else {
						verticalMenu.showMenuByRing();
					}
					verticalMenu.notifyItemClicked();
					break;
				case 8:
					if (verticalMenu.isMenuVisible()) {
						verticalMenu.onClickCommand(1);
					} else {
						verticalMenu.showMenuByRing();
					}
					verticalMenu.notifyItemClicked();
					break;
				default:
					break;
				}
			}
		}
	}

	private void getMemberPositionTimer() {
		// Runs on the Timer's own thread, first after 10 seconds and then every 10 seconds, and
		// sends a request only when the current group has a positive GroupNum.
		getPositionTimer = new Timer();
		getPositionTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				GroupInfo group = GroupManager.getinstance().getCurrentGroup();
				if (group != null && group.GroupNum > 0) {
					GroupMemberPositionReq req = new GroupMemberPositionReq(group.GroupNum);
					NetworkManager.getInstance().sendUdpEntity(57355, 
							ShellPackageSender.getGlobalPackageId(), req, mRespHandler, true);					
				}

			}
		}, 10000, 10000);
	}

	private IPackageRespHandler mRespHandler = new IPackageRespHandler() {

		@Override
		public void onResp(int cmd, int packageId, EntityBase entity) {
			
			// Replies are routed by command code: 57355 needs no action, 60930 fills the car text
			// of the open info window, 60161 completes a pending task notice, and 61187 shows the
			// result of an add-friend request.
			if (cmd == 57355) {

			} else if (cmd == 60930) {
				CarInfoReq resp = (CarInfoReq)entity;
				CarBrandDatabaseHelper helper = new CarBrandDatabaseHelper(MainActivity.this);
				if (helper.copyAreaData()) {
					carBrandTv.setText(helper.getModel(resp.mCarModel));
				}
			} else if (cmd == 60161) {
				// The task is looked up under the same guid updateActivity stored it under; a
				// reply with no pending task is ignored.
				PushTaskNoticeMsg notifyMsg= TaskNotifyMap.getTask(ShellPackageSender
						.getPackageGuid(cmd, packageId));
				if (notifyMsg != null) {
					GetUserInfoResp resp = (GetUserInfoResp)entity;
					DetailAccountInfo accountInfo = new DetailAccountInfo();
					accountInfo.copyFrom(resp);
					accountInfo.mUserId = notifyMsg.getSenderId();
					// The fetched user is saved with relationship 4 under the sender's id, and
					// then the pending task is removed.
					accountInfo.mRelationship = 4;
					SdcardDataBaseManager.getInstance().insertDetailUser(AccountInformation.getInstance().getUserId(), accountInfo);
					TaskNotifyMap.removeTask(ShellPackageSender.getPackageGuid(cmd, packageId));
				}
			} else if (cmd == 61187) {
				CommonResultResp ret = (CommonResultResp)entity;
				if (ret.mResult) {
					Toast.makeText(MainActivity.this, "添加好友请求成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MainActivity.this, ret.mReason, Toast.LENGTH_SHORT).show();
				}
			}
				
		}

		@Override
		public void onException(int cmd, int packageId, int code, String msg) {
			// Code 250 shows a timeout toast and 300 a no-connection toast; other codes show
			// nothing.
			if (code == 250) {
				Toast.makeText(MainActivity.this, "请求超时", Toast.LENGTH_SHORT).show();
			} else if (code == 300) {
				Toast.makeText(MainActivity.this, "当前没有网络连接", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
