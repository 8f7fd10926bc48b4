/*
 * Runs the in-car navigation screen. It places a Baidu navigation map view in a frame layout and
 * starts route guidance for a destination staged through the static setPointData. When
 * NavigationAgent reports a start or stop, it swaps between the plain map and the guidance view,
 * and reverse-geocodes a point whose address, or an empty one after a 10-second timeout, goes into
 * a NavigationLog sent to the server on a background thread. A vertical menu, opened by touch
 * through the satellite menu or by ring commands mapped by NaviActivityCmdMap, offers address
 * search, live traffic, group-chat mute and stopping navigation.
 */
package com.brilerix.sdk.activity.navi;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ext.satellite.SatelliteMenu;
import android.view.ext.verticalmenu.NotifyMessageBox;
import android.view.ext.verticalmenu.VerticalMenu;
import android.view.ext.verticalmenu.VerticalMenuItem;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.setting.BNSettingManager;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.nplatform.comapi.map.MapController;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.MyActivityListManager;
import com.brilerix.sdk.activity.contact.ServiceCallNotice;
import com.brilerix.sdk.activity.framework.SCPopupWindow;
import com.brilerix.sdk.activity.framework.globalpopwin.NaviStopPopWin;
import com.brilerix.sdk.activity.framework.globalpopwin.PopWinManager;
import com.brilerix.sdk.basedata.GPSInfo;
import com.brilerix.sdk.basedata.NaviData;
import com.brilerix.sdk.basedata.NavigationLog;
import com.brilerix.sdk.basemodule.baidu.BaiduLocation;
import com.brilerix.sdk.basemodule.baidu.BaiduSearch;
import com.brilerix.sdk.bizmodule.chatting.GroupManager;
import com.brilerix.sdk.bizmodule.navi.NaviEventHandler;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.protocol.chatting.GroupInfo;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.DBManager;
import com.brilerix.sdk.utils.PhoneUtils;
import com.brilerix.sdk.utils.PreferUtil;
import com.brilerix.sdk.utils.STHandlerThread;
import com.brilerix.sdk.utils.STimerHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brilerix.ext.module.navigation.BaiduNaviSDK;
import brilerix.ext.module.navigation.NavigationAgent;

/** 
 * 类名称：NavigationActivity 
 * 类描述：车载导航界面
 */
public class NavigationActivity extends BaseActivity {
	
	/**
	 * Log tag for the verbose traces of popup-window and input events.
	 */
	private final String TAG = "NavigationActivity";
	
	/** 地图视图 */
	private MapGLSurfaceView mMapView = null;
	
	/** 百度地图搜索句柄 */
	private BaiduSearch mBaiduSearch;
	/** 实时路况开关 */
	private boolean mRealTraffic = false;
	/** 顺时针由上至下的按钮是否显示的标识 */
	private Map<Integer, Boolean> mModuleState;
	/** 顺时针由上至下的按钮列表 */
	private List<VerticalMenuItem> mSettingItems;
	/** 顺时针由上至下的菜单 */
	private VerticalMenu mVerticalMenu;
	/** 控制显示在地图界面上提示面板 */
	private NotifyMessageBox mNotifyBox;
	/** 位置图标 */
	private ImageButton mLocationIb;
	/** 地图视图布局层 */
	private FrameLayout mLayout;
	/** 结束导航弹窗 */
	private SCPopupWindow mSCPopupWindow;
	
	/** 其他人来电提示界面 */
	private ServiceCallNotice mCallNotice;
	
	/** 弹窗定时器 */
	private STimerHandler mPopTimer = new STimerHandler(Looper.myLooper(), new STimerHandler.CallBack() {

		@Override
		public boolean onTimerExpired() {
			return false;
		}
	}, false);

	/** 反向地理编码超时定时器：超过10s仍无结果则以空地址上报导航日志 */
	private STimerHandler mSearchTimer = new STimerHandler(Looper.myLooper(), new STimerHandler.CallBack() {

		// Fires when no reverse-geocode result has stopped this timer within the 10000 ms armed in
		// onNaviStart or onNaviStopped. It builds the same log as the result path but with an
		// empty address, and sends it from a new thread rather than on this looper.
		@Override
		public boolean onTimerExpired() {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// 构造导航日志包
					NavigationLog log = new NavigationLog();
					// Type is 1 if the agent's navigation flag is set when this thread runs,
					// otherwise 2.
					if (NavigationAgent.getInstance().mNavigationStatus) {
						log.mType = 1;
					} else {
						log.mType = 2;
					}
					log.mCurrentLatitude = GPSInfo.mGps_Latitude;
					log.mCurrentLongitude = GPSInfo.mGps_Longitude;
					// Index 0 of the navigation data is latitude and index 1 longitude, the same
					// order onNaviStart uses to build its LatLng.
					log.mEndLatitude = NavigationAgent.getInstance().getNavigationData()[0];
					log.mEndLongitude = NavigationAgent.getInstance().getNavigationData()[1];
					log.mAddress = "";
					
					// 发送上报给后台服务器的数据业务
					sendNaviStartLog(log);
				}
			}).start();
			return false;
		}
	}, false);

	
	
	/**导航开始、结束的监听接口 */
	private BaiduNaviSDK.INavigationStatusListener mNaivgationStatusListener = new BaiduNaviSDK.INavigationStatusListener() {

		@Override
		public void onNaviStopped() {
			// On stop the address looked up is the car's current GPS position, not the
			// destination.
			LatLng ll = new LatLng(GPSInfo.mGps_Latitude, GPSInfo.mGps_Longitude);
			// The timeout is armed before the request, so a log is still sent if the geocoder
			// never answers.
			mSearchTimer.startTimer(10000L, 0);
			mBaiduSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
			
			// Rebuilds the plain map and puts it back in mLayout. It is first detached from any
			// parent, because Android throws IllegalStateException when a view that already has a
			// parent is added.
			initMapView();
			ViewGroup viewGroup = (ViewGroup) mMapView.getParent();
			if (viewGroup != null) {
				viewGroup.removeAllViews();
			}
			
			mLayout.addView(mMapView);
			mLocationIb.setVisibility(View.VISIBLE);
			
			// The activity closes once guidance ends.
			finish();
		}
		
		@Override
		public void onNaviStart(Bundle bundle) {
			// On start the address looked up is the destination, not the current position.
			LatLng ll = new LatLng(NavigationAgent.getInstance().getNavigationData()[0], 
					NavigationAgent.getInstance().getNavigationData()[1]);
			mSearchTimer.startTimer(10000L, 0);
			mBaiduSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
			
			ViewGroup viewGroup = (ViewGroup) mMapView.getParent();
			if (viewGroup != null) {
				viewGroup.removeAllViews();
			}
			// A fresh map view is created and handed to BNavigator, and the guidance view that
			// BNavigator returns is what gets added to the layout.
			mMapView = BaiduNaviManager.getInstance().createNMapView(NavigationActivity.this);

			View naviView = BNavigator.getInstance().init(NavigationActivity.this, bundle, mMapView);
			mLayout.addView(naviView);
			
			// 目的地信息存储至数据库
			NaviData data = new NaviData();
			data.mAddress = NavigationAgent.getInstance().getEndAddress();
			data.mLongitude = NavigationAgent.getInstance().getNavigationData()[1];
			data.mLatitude = NavigationAgent.getInstance().getNavigationData()[0];
			saveHistoryDatabase(data);
			
			// The recentre button is hidden during guidance, and onNaviStopped shows it again.
			mLocationIb.setVisibility(View.INVISIBLE);
			
			// 设置实时路况
			if (PreferUtil.getBoolean("application_settting", "real_traffic_report")) {
				// Live traffic is only switched on here, never off, so a disabled preference
				// leaves the SDK in its current state.
				BNMapController.getInstance().showTrafficMap(true);
			}
		}
	};
	
	/**气泡提示窗口监听器 */
	BaseActivity.PopupEventListener popupListener = new PopupEventListener() {

		@Override
		public void popupEventHandle(int whichPop, int index, Object data) {
			
		}
	
	};
	
	/**
	 * Indices match the item ids built in initVerticalItems: 0 search, 1 traffic, 2 group chat, 3
	 * stop navigation, which exists only while navigating.
	 */
	VerticalMenu.ItemEventListener mVerticalMenuItemlistener = new VerticalMenu.ItemEventListener() {

		@Override
		public void itemOnClicked(int index, int action) {
			if (index == 0) {
				// 地址搜索
				addressSearchSet();
			} else if (1 == index) {
				// 实时路况
				realTrafficSet();
			} else if (2 == index) {
				// 组聊
				groupChatSet();
			} else if (3 == index) {
				// 结束导航
				mPopTimer.startTimer(5000, 0);
				// The 5000 ms popup timer starts on every press, but the stop-confirmation popup
				// appears only while navigation is active, with the menu's action passed through.
				if (NavigationAgent.getInstance().getNavigationStatus()) {
					PopWinManager.getInstance().showNaviStopPop(action);
				}
			}
		}
	};
	
	private OnGetGeoCoderResultListener mGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {
		
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			
		}
		
		@Override
		public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult result) {
			// A null result is ignored, which leaves the timeout timer to send the log with an
			// empty address.
			if (result != null) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						// 构造导航日志包
						NavigationLog log = new NavigationLog();
						if (NavigationAgent.getInstance().mNavigationStatus) {
							log.mType = 1;
						} else {
							log.mType = 2;
						}
						log.mCurrentLatitude = GPSInfo.mGps_Latitude;
						log.mCurrentLongitude = GPSInfo.mGps_Longitude;
						log.mEndLatitude = NavigationAgent.getInstance().getNavigationData()[0];
						log.mEndLongitude = NavigationAgent.getInstance().getNavigationData()[1];
						log.mAddress = result.getAddress();
						
						// 发送上报给后台服务器的数据业务
						sendNaviStartLog(log);
					}
				}).start();
				
				// Stopping the timeout after the send thread starts keeps it from posting a
				// second, address-less log for the same event.
				mSearchTimer.stopTimer();
			}
		}
	};
	/** 界面控件点击监听器实现体 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Recentres on the last Baidu fix. Degrees are scaled by 1E5 and truncated to int, so
			// 116.403875 becomes 11640387.
			if (v == mLocationIb) {
				// 回到中心位置
				if (null != BaiduLocation.mBDLocation) {
					BNMapController.getInstance().locateWithAnimation((int)(BaiduLocation.mBDLocation.getLongitude() * 1E5),
							(int)(BaiduLocation.mBDLocation.getLatitude() * 1E5));
				}
			}
		}
	};
	
	private PopWinManager.GlobalWindowStatusListener mGlobalWindowStatusListener = new PopWinManager.GlobalWindowStatusListener() {
		
		@Override
		public void windowOpen() {
			Log.v(TAG, "windowOpen");
			// While any global popup is open the menu timer is paused, and windowClosed starts it
			// again.
			stopMenuTimer();
		}
		
		@Override
		public void windowClosed() {
			Log.v(TAG, "windowClosed");
			startMenuTimer();
		}
	};
	
	/** 命令响应处理接口 */
	IPackageRespHandler mRespHandler = new IPackageRespHandler() {
		
		@Override
		public void onException(int cmd, int packageId, int code,
				String message) {
			
		}
		
		@Override
		public void onResp(int cmd, int packageId, EntityBase resp) {
			// Only command 57350 is handled. On success the current group's IsMute flag is flipped
			// and the notify box is updated; on failure the server's reason is shown as a toast.
			if (cmd == 57350) {
				CommonResultResp result = (CommonResultResp) resp;
				GroupInfo groupInfo = GroupManager.getinstance().getCurrentGroup();
				if (result.mResult) {
					if (groupInfo != null) {
						groupInfo.IsMute = !groupInfo.IsMute;
						// 修改声音图标
						changeVoiceState(!groupInfo.IsMute);
					}
				} else {
					Toast.makeText(NavigationActivity.this, result.mReason, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener is registered first so that start and stop events are routed here for this
		// activity's lifetime; they rely on mLayout and mMapView, which are set later in onCreate.
		NavigationAgent.getInstance().setNavigationStatusListener(mNaivgationStatusListener);
		
		initTitleBar();
		initUI();
		initSatelliteView();
		initVerticalUI();
		initNotifyBox();
		initSearch();
		initDayNightMode();
		initMapView();
		
		// The map view may still belong to a previous layout, so it is detached before being added
		// to this screen's frame.
		ViewGroup viewGroup = (ViewGroup) mMapView.getParent();
		if (viewGroup != null) {
			viewGroup.removeAllViews();
		}
		mLayout = (FrameLayout)findViewById(R.id.navi_mapview_layout);
		mLayout.addView(mMapView);
		
		// The command map must be ready before handleEvent translates input commands into actions.
		NaviActivityCmdMap.getInstance().init();

		// 初始化其他人的呼叫显示界面
		mCallNotice = new ServiceCallNotice(this);
		
		/**注册全局窗口状态监听*/
		PopWinManager.getInstance().setGlobalWindowStatusListener(mGlobalWindowStatusListener);
	}
	
	@Override
	protected void onStart() {
		// Each time the screen becomes visible, any incoming-call notice is dismissed and the
		// day/night preference is reapplied.
		if (mCallNotice != null && mCallNotice.isShowing()) {
			mCallNotice.dismiss();
		}
		
		initDayNightMode();
		// Calling onNewIntent here means a destination staged with setPointData starts navigation
		// on the next start of this activity, and only once, because it is cleared afterwards.
		onNewIntent(getIntent());
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		BNMapController.getInstance().onResume();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		BNMapController.getInstance().onPause();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Clearing the singleton listeners stops NavigationAgent and PopWinManager from calling
		// back into a destroyed activity.
		NavigationAgent.getInstance().setNavigationStatusListener((BaiduNaviSDK.INavigationStatusListener) null);
		PopWinManager.getInstance().setGlobalWindowStatusListener(null);
		BNavigator.destory();
		mBaiduSearch.destory();
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// At least a latitude and a longitude are needed. The route-plan mode is read from the
		// same preferences file as the other settings.
		if (mPointData != null && mPointData.length >= 2) {
			int routePlanMode = (int) PreferUtil.getInt("application_settting", "route_plan");
			startNavigation(this, mPointData, routePlanMode);
			clearPointData();
		}
		super.onNewIntent(intent);
	}
	
	/**
	 * 设置日间夜间模式
	 */
	private void initDayNightMode() {
		//日间夜间模式
		int dayNightMode = PreferUtil.getInt("application_settting", "style_choose_prefer");
		// Maps preference 1 to SDK mode 2, 2 to 3, and 3 to 1. Any other value leaves the SDK's
		// current mode untouched.
		if(dayNightMode == 1){
			BNSettingManager.getInstance(this).setNaviDayAndNightMode(2);
		} else if(dayNightMode == 2){
			BNSettingManager.getInstance(this).setNaviDayAndNightMode(3);
		} else if(dayNightMode == 3){
			BNSettingManager.getInstance(this).setNaviDayAndNightMode(1);
		}
	}
	
	private void initSearch() {
		mBaiduSearch = new BaiduSearch();
		mBaiduSearch.setListener(mGetGeoCoderResultListener);
	}

	private void initVerticalUI() {
		initModuleState();
		initVerticalMenu();
	}
	
	private void initUI() {
		mLocationIb = (ImageButton) this.findViewById(R.id.navi_location_btn);
		mLocationIb.setOnClickListener(mClickListener);
	}
	
	/***
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		setTitleLeftText(R.string.heart_break_back);
		setTitle(R.string.navigation);
		setTitleLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});	
	}
	
	/***
	 * 初始化地图视图
	 */
	private void initMapView() {
		
		// Below API level 14 the existing navigation map view is destroyed before a new one is
		// created.
		if ((Build.VERSION.SDK_INT < 14)) {
			BaiduNaviManager.getInstance().destroyNMapView();
		}
		try {
			mMapView = BaiduNaviManager.getInstance().createNMapView(NavigationActivity.this);
		} catch (Exception e) {
		}
		
		BNMapController.getInstance().setLevel(15);
		BNMapController.getInstance().setLayerMode(5);
		
		//设置是否显示实时路况
		if (getRealTrafficStatus()) {
			mMapView.setTraffic(true);
			MapController controller = new MapController(this, mMapView);
			controller.switchITSMode(true);
			controller.showTrafficMap(true);
			BNMapController.getInstance().switchITSMode(true);
			BNMapController.getInstance().showTrafficMap(true);
		}
		
		// 重置罗盘位置
		BNMapController.getInstance().resetCompassPosition(0, 0, 0);
		// Centres on the last known location, using the same 1E5 integer scaling as the recentre
		// button.
		BDLocation mLocation = BaiduLocation.getInstance().getLocationData();
		if (mLocation != null) {
			BNMapController.getInstance().locateWithAnimation((int) (mLocation.getLongitude() * 1E5), (int) (mLocation.getLatitude() * 1E5));
		}
	}
	
	/***
	 * 地图上右侧区域显示的菜单
	 * 1.地址搜索 ；2.实时路况状态；3.组聊声音状态 ；4.结束导航（导航中）
	 */
	private void initVerticalMenu() {
		mVerticalMenu = (VerticalMenu) findViewById(R.id.navi_vertical_menu);
		mSettingItems = new ArrayList<VerticalMenuItem>();
		mVerticalMenu.setItemClickedListener(mVerticalMenuItemlistener);
		mVerticalMenu.setVisibility(View.GONE);
		mVerticalMenu.setInitCurrentIndex(1);
		mVerticalMenu.setVerticalActivity(2);
		initVerticalItems();
	}
	
	
	/** 初始化顺时针由上至下按钮是否显示的标识 */
	private void initModuleState() {
		// Keys are the menu item ids. Only key 1 carries a real state, taken from the traffic
		// preference, and the others start false.
		mModuleState = new HashMap<Integer, Boolean>();
		mModuleState.put(0, false); // 地址搜索不需要显示状态
		mModuleState.put(1, getRealTrafficStatus());
		mModuleState.put(2, false);
		mModuleState.put(3, false);
	}
	
	/***
	 * 动态初始化地 VerticalMenu显示项
	 */
	private void initVerticalItems() {
		
		// The list is rebuilt from scratch on every call, so the voice icon and the presence of
		// the stop item follow the current mute and navigation state whenever the menu opens.
		if (mSettingItems != null) {
			mSettingItems.clear();
			mSettingItems.add(0, new VerticalMenuItem(0, R.drawable.quick_navi_address_search, 0));
			mSettingItems.add(1, new VerticalMenuItem(1, R.drawable.quick_real_traffic_icon, R.drawable.quick_chat_selected));
			
			int voiceResource;
			// A mute value of 0 means group-chat voice is on.
			if (AccountInformation.getInstance().getGroupChatMute() == 0) {
				voiceResource = R.drawable.quick_voice_on;
			} else {
				voiceResource = R.drawable.quick_voice_off;
			}
			
			mSettingItems.add(2, new VerticalMenuItem(2, voiceResource, R.drawable.quick_drivevideo_selected));
			
			// The stop item is appended only while navigating, so the menu holds either three or
			// four items.
			if (NavigationAgent.getInstance().getNavigationStatus()) {
				mSettingItems.add(3, new VerticalMenuItem(3, R.drawable.quick_navi_stop, R.drawable.quick_drivevideo_selected));
			}
		}
		
		if (mVerticalMenu != null) {
			mVerticalMenu.addItems(mSettingItems,mModuleState);
		}
	}
	
	/***
	 * 初始化中间区域的那些显示
	 */
	private void initNotifyBox() {
		int displayHeight = getWindowManager().getDefaultDisplay().getWidth();
		mNotifyBox = new NotifyMessageBox(NavigationActivity.this, displayHeight);
	}
	
	
	
	/** 待导航的目的地经纬度坐标 */
	private static double[] mPointData;
	/**
	 * The static field lets a caller stage a destination before this activity exists. The array is
	 * copied, and a null array or one shorter than two values is ignored, which keeps any earlier
	 * staged value.
	 */
	public static void setPointData(double[] data) {
		if (data != null && data.length >= 2) {
			mPointData = new double[data.length];
			System.arraycopy(data, 0, mPointData, 0, data.length);
		}
	}
	
	/**
	 * Called after startNavigation so the same destination is not started again on the next
	 * onStart.
	 */
	private void clearPointData() {
		mPointData = null;
	}

	/** 获取实时路况状态
	 * 
	 * @return 返回实时路况是否开启
	 */
	private boolean getRealTrafficStatus() {
		return PreferUtil.getBoolean("application_settting", "real_traffic_report");
	}
	
	/**
	 * 启动导航
	 * @param activity 当前的activity
	 * @param pointData 存放目的地经纬度坐标
	 */
	private void startNavigation(Activity activity, double[] pointData, int routePlanMode) {
		// Navigation starts from the device's current position, with only the destination and
		// route-plan mode supplied.
		NavigationAgent.getInstance().navigateDirectWithoutStartPoint(
				this, //activity
				pointData, //pointdata
				routePlanMode //uiRoutePlan
				);
	}
	
	/**
	 * 上报服务器导航日志
	 * @param log 导航日志
	 */
	private void sendNaviStartLog(NavigationLog log) {
		// The server reply arrives in mRespHandler, which only reacts to command 57350.
		NaviEventHandler.getInstance().sendNavigationLogReq(mRespHandler, log);
	}
	
	/**
	 * 保存历史导航至数据库
	 * @param data 历史导航的信息
	 */
	private void saveHistoryDatabase(NaviData data) {
		if (data != null) {
			// mAddress must be non-null here, since length() is called on it directly.
			if (data.mAddress.length() > 0) {
				DBManager.getInstance().insertNaviData(AccountInformation.getInstance().getUserId(), data);
			}
		}
	}

	/***
	 * 特殊处理的气泡窗口
	 * @param dispatchedEvent
	 */
	public void showNaviStopPop(final int dispatchedEvent) {
		// Posting to the main thread lets this be called from any thread. The popup is attached to
		// whichever activity is on top, and any popup already showing is dismissed first.
		STHandlerThread.postToMainThread(new Runnable() {
			
			@Override
			public void run() {
				if (MyActivityListManager.getInstance().getCurrentActivity() != null) {
					if (mSCPopupWindow != null && mSCPopupWindow.isShowing()) {
						mSCPopupWindow.dismiss();
					}
					
					LayoutInflater inflater = LayoutInflater.from(MyActivityListManager.getInstance().getCurrentActivity());
					View contentView = inflater.inflate(R.layout.navigation_stop_popwindow, null);
					
					// The popup is 75% of the device width and half that high, so a width of 1080
					// gives 810 by 405.
					int popupWidth = (int) (PhoneUtils.getDeviceWidth()*0.75);
					int popupHeight = (int) (popupWidth*0.5);
					
					mSCPopupWindow = new NaviStopPopWin(contentView, popupWidth, popupHeight, dispatchedEvent, MyActivityListManager.getInstance().getCurrentActivity());
					mSCPopupWindow.setPopupEventListener(popupListener);
					mSCPopupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
				}
			}
		});
	}
	
	/***
	 * 打开地址搜索界面
	 */
	private void addressSearchSet() {
		Intent intent = new Intent(this, NaviAddressSearch.class);
		this.startActivity(intent);
	}
	
	/**
	 * 设置实时路况
	 */
	private void realTrafficSet() {
		// Toggles traffic, keeping the menu state, the notify box, the map layer and the saved
		// preference in step, with the same order of updates on both branches.
		if (mModuleState.get(1)) {
			mNotifyBox.showRealTraffic(false);
			mModuleState.put(1, false);
			BNMapController.getInstance().showTrafficMap(false);
			PreferUtil.saveBoolean("application_settting", "real_traffic_report", false);
		} else {
			mModuleState.put(1, true);
			mNotifyBox.showRealTraffic(true);
			BNMapController.getInstance().showTrafficMap(true);
			PreferUtil.saveBoolean("application_settting", "real_traffic_report", true);
		}
	}
	
	/***
	 * 切换组聊静音状态
	 */
	private void groupChatSet() {
		setVoiceReq();
	}

	
	/***
	 * 组聊设置静音
	 */
	private void setVoiceReq() {
		boolean isMute;
		// Flips the stored mute flag between 1 and 0 and persists it. The menu is then rebuilt so
		// item 2 shows the matching voice icon.
		if (AccountInformation.getInstance().getGroupChatMute() == 1) {
			AccountInformation.getInstance().setGroupChatMute(0);
			isMute = false;
		} else {
			AccountInformation.getInstance().setGroupChatMute(1);
			isMute = true;
		}
		AccountInformation.getInstance().save();
		mNotifyBox.showGroupChat(isMute);
		initVerticalItems(); // 静音状态下的图片
	}

	/**
	 * 修改声音状态
	 * @param isOn 声音状态
	 */
	private void changeVoiceState(boolean isOn) {
		// The notify box takes a muted flag, so the "on" state is inverted before it is passed.
		mNotifyBox.showGroupChat(!isOn);
	}
	
	/**
	 * 初始化地图视图中心点击显示的卫星菜单视图
	 */
	private void initSatelliteView() {
		
		// Opening the satellite menu rebuilds the items before the vertical menu is shown, so the
		// icons reflect the current state.
		satelliteMenu.setMenuStatusListener(new SatelliteMenu.MenuStatusListener() {
			
			@Override
			public void menuOpen() {
				initVerticalItems();
				mVerticalMenu.showMenuByTouch();
			}

			@Override
			public void menuClosed() {
				mVerticalMenu.closeMenu();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an incoming-call notice. While navigating, it asks for stop
		// confirmation with event 1 instead of leaving; otherwise the default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mCallNotice != null && mCallNotice.isShowing()) {
				mCallNotice.dismiss();
				return true;
			}
			
			if (NavigationAgent.getInstance().getNavigationStatus()) {
				PopWinManager.getInstance().showNaviStopPop(1);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.navigation;
	}

	@Override
	public void handleEvent(InputEventBase event) {
		// Commands without a mapping come back as -1 and are ignored. Every mapped action restarts
		// the menu timer.
		int action = NaviActivityCmdMap.getInstance().cmd2Action(event.mEventCmd);
		Log.v(TAG, "action = " + action);
		if (action == -1) {
			return;
		}
		
		startMenuTimer();
		
		switch (action) {
		// 点击选择
		case 2: {
			// A select is ignored while the menu is hidden. A rotation while it is hidden rebuilds
			// and opens the menu instead of moving the selection.
			if (isMenuVisible()) {
				mVerticalMenu.onClickCommand(3);
			}
			break;
		}
		// 顺时针旋转
		case 3: {
			if (isMenuVisible()) {
				mVerticalMenu.onClickCommand(1);
			} else {
				initVerticalItems();
				mVerticalMenu.showMenuByRing();
			}
			break;
		}
		// 逆时针旋转
		case 4: {
			if (isMenuVisible()) {
				mVerticalMenu.onClickCommand(2);
			} else {
				initVerticalItems();
				mVerticalMenu.showMenuByRing();
			}
			break;
		}
		// 返回界面上一界面
		case 7: {
			finish();
			break;
		}
		default: {
			break;
		}
		}
	}
	
	/**
	 * 判断菜单是否显示或被激活
	 * @return true表示显示 false表示不显示
	 */
	private boolean isMenuVisible() {
		// INVISIBLE still counts as visible; only GONE hides the menu, which is the state
		// initVerticalMenu sets at startup.
		return mVerticalMenu.getVisibility() != View.GONE; 
	}

	/**
	 * Left empty, so switching activities records nothing here.
	 */
	@Override
	public void addSwitchActivity(Activity act) {
		
	}
}
