/*
 * Wraps the Baidu navigation SDK singletons to start the engine, plan routes and run turn-by-turn
 * guidance for one Activity. There are two paths. In the first, calculateRoute hands scaled points
 * to BNRoutePlaner, and when mRouteResultObserver reports success, startNavi builds an extras
 * Bundle and starts BNavigator. In the second, launchNavigatorDirect builds BNaviPoint lists, and
 * BaiduNaviManager calls back onJumpToNavigator, which attaches listeners and starts guidance.
 * init must run first, because startNavi and getMapView use the stored Activity. The static
 * NavigationAgent.mIsNaviSuccess flag is cleared before each launch and raised once guidance
 * starts, and it decides whether stop and sleepStop call quitNav.
 */
package brilerix.ext.module.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.comapi.tts.BNavigatorTTSPlayer;
import com.baidu.navisdk.comapi.tts.IBNTTSPlayerListener;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SensorData;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.IBNavigatorListener;
import com.baidu.navisdk.util.verify.BNKeyVerifyListener;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class BaiduNaviSDK
{

	private static final String TAG = "BaiduSDK";
	private Activity mActivity;
	private static final String ACCESS_KEY_DEBUG = "YOUR_BAIDU_ACCESS_KEY";

	private boolean mIsEngineInitSuccess = false;

	/**
	 * Filled only by onRoutePlanSuccess from the engine's data store; startNavi reads the start
	 * and end nodes from it and returns at once while it is null.
	 */
	private RoutePlanModel mRoutePlanModel = null; 

	private Timer mDismissDialogTimer = null;
	private int mCalculateFailedTimes = 0;
	private boolean mCalcuRouteResult = true;
	public static final String CATEGORY_SDK_DEMO = "android.intent.category.BAIDUNAVISDK_DEMO";
	/**
	 * Optional receiver of start and stop events, set through setNavigationStausListener; both
	 * call sites check it for null, so leaving it unset only silences those callbacks.
	 */
	private INavigationStatusListener mNaviStatusListener;

	// 引擎初始化结果监听器
	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener()
	{

		@Override
		public void engineInitSuccess()
		{
			Log.v(TAG, "engineInitSuccess");
			mIsEngineInitSuccess = true;
		}

		@Override
		public void engineInitStart()
		{
			Log.v(TAG, "engineInitStart");
		}

		@Override
		public void engineInitFail()
		{
			Log.w(TAG, "engineInitFail");
		}
	};

	// key验证结果监听器
	private BNKeyVerifyListener mKeyVerifyListener = new BNKeyVerifyListener()
	{
		@Override
		public void onVerifySucc()
		{
			Log.v(TAG, "key is right");
		}

		@Override
		public void onVerifyFailed(int errorcode, String msg)
		{
			Log.w(TAG, "key is wrong");
		}
	};

	// KEY鉴权结果监听器
	private LBSAuthManagerListener mLBSAuthManagerListener = new LBSAuthManagerListener()
	{
		@Override
		public void onAuthResult(int status, String msg)
		{
		}
	};

	// 路径计算结果监听器
	private IRouteResultObserver mRouteResultObserver = new IRouteResultObserver()
	{
		@Override
		public void onRoutePlanYawingSuccess()
		{
			Log.v(TAG, "onRoutePlanYawingSuccess");
		}

		@Override
		public void onRoutePlanYawingFail()
		{
			Log.v(TAG, "onRoutePlanYawingFail");
		}

		@Override
		public void onRoutePlanSuccess()
		{
			Log.v(TAG, "onRoutePlanSuccess");
			BNMapController.getInstance().setLayerMode(5);
			// The plan result is read back from NaviDataEngine rather than passed in;
			// real-location guidance starts only when that model is present, otherwise a
			// successful plan leads nowhere.
			mRoutePlanModel = (RoutePlanModel) NaviDataEngine.getInstance()
					.getModel("RoutePlanModel");
			if (mRoutePlanModel != null)
			{
				startNavi(true);
			}
		}

		@Override
		public void onRoutePlanFail()
		{
			Log.e(TAG, "onRoutePlanFail");
		}

		@Override
		public void onRoutePlanCanceled()
		{
		}

		@Override
		public void onRoutePlanStart()
		{
			Log.v(TAG, "onRoutePlanStart");
		}
	};

	private IBNTTSPlayerListener mIBNTTSPlayerListener = new IBNTTSPlayerListener()
	{
		@Override
		public int playTTSText(String text, int preemptType)
		{
			Log.v(TAG, "playTTSText = " + text);
			Intent intent = new Intent();
			intent.setAction("NAVI_TTS_START");
			// Speech is handed to BNTTSPlayer and its return value goes straight back to the
			// navigator.
			return BNTTSPlayer.playTTSText(text, preemptType);
		}

		@Override
		public void phoneHangUp()
		{
		}

		@Override
		public void phoneCalling()
		{
		}

		@Override
		public int getTTSState()
		{
			return BNTTSPlayer.getTTSState();
		}
	};

	private IBNavigatorListener mBNavigatorListener = new IBNavigatorListener()
	{

		@Override
		public void onYawingRequestStart()
		{
		}

		@Override
		public void onYawingRequestSuccess()
		{
		}

		@Override
		public void onPageJump(int jumpTiming, Object arg)
		{
			// Jump timing 1 ends guidance directly, 2 also dismisses the wait dialog first; any
			// other value is ignored.
			if (1 == jumpTiming)
			{
				stop();
			} else if (2 == jumpTiming)
			{
				BaiduNaviManager.getInstance().dismissWaitProgressDialog();
				stop();
			}
		}

		@Override
		public void notifyViewModeChanged(int viewMode)
		{
		}

		@Override
		public void notifySensorData(SensorData data)
		{
		}

		@Override
		public void notifyNmeaData(String data)
		{
		}

		@Override
		public void notifyLoacteData(LocData data)
		{
		}

		@Override
		public void notifyGPSStatusData(int data)
		{
		}

		@Override
		public void notifyStartNav()
		{
			// Guidance has begun, so the wait dialog is dismissed and any pending dismiss timer is
			// cancelled and cleared, which makes a repeated notification harmless.
			BaiduNaviManager.getInstance().dismissWaitProgressDialog();
			if (mDismissDialogTimer != null)
			{
				mDismissDialogTimer.cancel();
				mDismissDialogTimer = null;
			}
		}
	};


	public void init(Activity activity)
	{
		mActivity = activity;
		// The engine is given the external storage root; when storage is not mounted getSdcardDir
		// yields null and that null is passed on unchanged. Success or failure is reported through
		// mNaviEngineInitListener, not by this call.
		BaiduNaviManager.getInstance().initEngine(mActivity,
				getSdcardDir(), mNaviEngineInitListener,
				mLBSAuthManagerListener);
	}

	/**
	 * 启动导航展示界面（静态启动）
	 * 
	 * @param isReal
	 *            true:真实定位导航；false:模拟导航
	 */
	public void startNavi(boolean isReal)
	{
		// Reached from onRoutePlanSuccess; before init or before any route is planned it returns
		// silently, as it does when either end node is missing.
		if (mRoutePlanModel == null || mActivity == null)
		{
			return;
		}
		RoutePlanNode startNode = mRoutePlanModel.getStartNode();
		RoutePlanNode endNode = mRoutePlanModel.getEndNode();
		if (startNode == null || endNode == null)
		{
			return;
		}
		int mCurrentCalcMode = 0;
		// The mode last set on the planner, for example by calculateRoute, is forwarded so
		// guidance uses the same calculation mode as the plan.
		mCurrentCalcMode = BNRoutePlaner.getInstance().getCalcMode();
		Bundle extras = new Bundle();
		extras.putInt("routeguide_view_mode", 0);
		extras.putInt("calroute_done", 0);
		// Coordinates come back from the planned nodes in integer E6 form, with longitude as x and
		// latitude as y.
		int startX = startNode.getLongitudeE6();
		int startY = startNode.getLatitudeE6();
		int endX = endNode.getLongitudeE6();
		int endY = endNode.getLatitudeE6();
		extras.putInt("start_x", startX);
		extras.putInt("start_y", startY);
		extras.putInt("end_x", endX);
		extras.putInt("end_y", endY);
		extras.putString("start_name", mRoutePlanModel.getStartName(mActivity, false));
		extras.putString("end_name", mRoutePlanModel.getEndName(mActivity, false));
		extras.putInt("calcroute_mode", mCurrentCalcMode);
		// locate_mode 1 follows the real location and 2 runs simulated guidance;
		// onRoutePlanSuccess always passes true, so it always gets 1.
		if (!isReal)
			extras.putInt("locate_mode", 2);
		else
			extras.putInt("locate_mode", 1);
		// Order here is init, listener, start, then the shared success flag and TTS listener; the
		// flag set here is what later lets stop and sleepStop call quitNav.
		BNavigator.getInstance().init(mActivity, extras, null);
		BNavigator.getInstance().setListener(mBNavigatorListener);
		BNavigator.getInstance().startNav();
		NavigationAgent.mIsNaviSuccess = true;
		BNavigatorTTSPlayer.setTTSPlayerListener(mIBNTTSPlayerListener);
	}

	// Demo项目加面显示出界面
	public View navigatorInit(Activity activity, Bundle extras,
			MapGLSurfaceView mapView)
	{
		// Returns null without touching BNavigator when either required argument is missing;
		// mapView itself may be null, as startNavi passes.
		if (activity == null || extras == null)
			return null;
		return BNavigator.getInstance().init(activity, extras, mapView);
	}

	public void initNavigatorListener()
	{
		BNavigator.getInstance().setListener(mBNavigatorListener);
	}

	public void navigatorStart()
	{
		BNavigator.getInstance().startNav();
	}

	// Demo项目中TTS监听
	// 项目中tts监听接口
	public void initTTSPlayerListener()
	{
		BNavigatorTTSPlayer.setTTSPlayerListener(mIBNTTSPlayerListener);
	}

	public void setNavigationStausListener(INavigationStatusListener listener)
	{
		mNaviStatusListener = listener;
	}

	public void sleepStop()
	{
		Log.v(TAG, "sleepStop");
		// Unlike stop, this detaches the route observer and quits guidance without notifying the
		// status listener or clearing NavigationAgent's status, and exceptions from quitNav are
		// not caught.
		BNRoutePlaner.getInstance().setRouteResultObserver(null);
		if (NavigationAgent.mIsNaviSuccess)
		{
			BNavigator naviObj = BNavigator.getInstance();
			if (naviObj != null)
			{
				naviObj.quitNav();
			}
		}
	}

	public void stop()
	{
		// Detaching the observer first means a planning result arriving afterwards no longer
		// reaches startNavi.
		BNRoutePlaner.getInstance().setRouteResultObserver(null);
		if (NavigationAgent.mIsNaviSuccess)
		{
			BNavigator naviObj = BNavigator.getInstance();
			if (naviObj != null)
			{
				// Failures from quitNav are printed and swallowed so the listener notification and
				// status reset below still run.
				try
				{
					naviObj.quitNav();

				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		if (mNaviStatusListener != null)
		{
			mNaviStatusListener.onNaviStopped();
		}
		// mIsNaviSuccess is left unchanged here; it is cleared only when the next plan or launch
		// begins.
		NavigationAgent.getInstance().setNavigationStatus(false);

	}

	public void pause()
	{
		BNavigator.getInstance().pause();
	}

	public void resume()
	{
		BNavigator.getInstance().resume();
	}

	public void destory()
	{
		// Static teardown of the navigator singleton, independent of this instance's fields.
		BNavigator.destory();
	}

	// 是否显示路况信息
	public void enableRoadCondition(boolean bRoadCondition)
	{
		BNRoutePlaner.getInstance().EnableRoadCondition(bRoadCondition);
	}

	public boolean calculateRoute(double[] pointArray, int calcMode)
	{
        // Cleared before planning, so a stop during calculation skips quitNav until guidance
        // actually starts.
        NavigationAgent.mIsNaviSuccess = false;
		ArrayList<RoutePlanNode> NaviNodeList = new ArrayList<RoutePlanNode>(
				pointArray.length / 2);
		RoutePlanNode Node = null;

		// Input holds (latitude, longitude) pairs; each node takes the odd element first, both
		// scaled by 100000 and truncated by the int cast, e.g. {39.5, 116.25, 40.5, 116.75} gives
		// nodes (11625000, 3950000) and (11675000, 4050000). A trailing unpaired element is
		// skipped because the loop stops at length - 1.
		for (int i = 0; i < pointArray.length - 1; i += 2)
		{
			Node = new RoutePlanNode((int) (pointArray[i + 1] * 100000),
					(int) (pointArray[i] * 100000), 4,
					null, null);
			NaviNodeList.add(Node);
		}
		// Mode and observer are installed before the points are submitted, so the result of this
		// calculation reaches mRouteResultObserver, which on success calls startNavi.
		BNRoutePlaner.getInstance().setCalcMode(calcMode);
		BNRoutePlaner.getInstance().setRouteResultObserver(mRouteResultObserver);
		return BNRoutePlaner.getInstance().setPointsToCalcRoute(NaviNodeList, 1);
	}
	
	/**
	 * 启动算路引导界面（动态启动）
	 * 
	 * @param activity
	 * @param pointArray
	 * @param calcMode
	 */
	public void launchNavigatorDirect(Activity activity, double[] pointArray, int calcMode)
	{
		Log.v(TAG, "launchNavigatorDirect");
		for (int i = 0; i < pointArray.length; i++)
			Log.v(TAG, "pointArray[" + i +  "] = " + pointArray[i]);
		
		// Cleared per launch and raised again only in onJumpToNavigator.
		NavigationAgent.mIsNaviSuccess = false;
		Log.v(TAG, "calcMode = " +  calcMode);
		List<BNaviPoint> NaviPointList = new ArrayList<BNaviPoint>();
		List<BNaviPoint> naviPointListVia = new ArrayList<BNaviPoint>();
		BNaviPoint startPoint = null, endPoint = null;
		// Needs at least four elements: the else branch reads indices 0 to 3 outside the try, so a
		// shorter array throws. The first pair becomes the WGS84 start, and every later point, via
		// or end, is tagged BD09_MC.
		if (pointArray.length > 4)
		{
			startPoint = new BNaviPoint(pointArray[1], pointArray[0], "起点", BNaviPoint.CoordinateType.WGS84);
			// Via points are the pairs between start and end: with eight elements i takes 2 and 4,
			// giving vias (a3, a2) and (a5, a4) and end (a7, a6); with seven elements only (a3,
			// a2) is a via, the end is (a6, a5) and a4 lies in no pair.
			for (int i = 2; i < pointArray.length - 3; i += 2)
			{
				BNaviPoint via = new BNaviPoint(pointArray[i + 1], pointArray[i], "途经点",
						BNaviPoint.CoordinateType.BD09_MC);
				naviPointListVia.add(via);
			}
			endPoint = new BNaviPoint(pointArray[pointArray.length - 1], pointArray[pointArray.length - 2], "终点",
					BNaviPoint.CoordinateType.BD09_MC);
		} 
		else
		{
			startPoint = new BNaviPoint(pointArray[1], pointArray[0], "起点", BNaviPoint.CoordinateType.WGS84);
			endPoint = new BNaviPoint(pointArray[3], pointArray[2], "终点",
					BNaviPoint.CoordinateType.BD09_MC);
		}
		
		NaviPointList.add(startPoint);
		if (naviPointListVia.size() > 0)
			NaviPointList.addAll(naviPointListVia);
		NaviPointList.add(endPoint);

		mCalcuRouteResult = true;
		// 算路结果监听
		// 项目中设置导航视图
		try
		{
			// Exceptions from launchNavigator are only logged, so callers receive no failure
			// signal from this method.
			BaiduNaviManager.getInstance().launchNavigator(
					activity,
					NaviPointList,
					calcMode,
					true,
					1,
					new BaiduNaviManager.OnStartNavigationListener()
					{ 

				@Override
				public void onJumpToNavigator(Bundle configParams)
				{
					Log.v(TAG, "onJumpToNavigator");
					// The failure count resets and the shared flag is raised, then the status
					// listener receives configParams; only after that are the navigator listener
					// attached, guidance started and TTS set up.
					mCalculateFailedTimes = 0;
					NavigationAgent.mIsNaviSuccess = true;
					if (mNaviStatusListener != null)
					{
						mNaviStatusListener.onNaviStart(configParams);
					}
					initNavigatorListener();
					navigatorStart();
					BNTTSPlayer.initPlayer();
					initTTSPlayerListener();
				}

				@Override
				public void onJumpToDownloader()
				{ 
				}
			});
		} 
		catch (Exception e)
		{
			Log.w(TAG, e.toString());
		}
	}

	private String getSdcardDir()
	{
		// The external storage state is compared case-insensitively with mounted; in any other
		// state the method returns null.
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED))
		{
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	public View getMapView()
	{
		// Uses the Activity stored by init, so init must have been called first.
		return BaiduNaviManager.getInstance().createNMapView(mActivity);
	}

	public void setLevel(int level)
	{
		// This and the next two methods pass straight through to the map controller singleton.
		BNMapController.getInstance().setLevel(level);
	}

	public void setLayerMode(int mode)
	{
		BNMapController.getInstance().setLayerMode(mode);
	}

	public void locateInMap(int longitude, int latitude)
	{
		BNMapController.getInstance().locateWithAnimation(longitude, latitude);
	}

	/**
	 * 
	 * 导航状态监听器
	 * 
	 * 
	 */
	public interface INavigationStatusListener
	{
		/**
		 * Called from stop after quitNav and before NavigationAgent's status is cleared.
		 */
		public void onNaviStopped();

		/**
		 * Called from onJumpToNavigator with the SDK's config bundle, before guidance is started.
		 */
		public void onNaviStart(Bundle configParams);
	}
}
