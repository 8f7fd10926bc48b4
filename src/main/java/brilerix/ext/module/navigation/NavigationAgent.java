/*
 * Provides one shared navigation entry point that checks caller arrays, records the route and
 * forwards work to the BaiduNaviSDK it creates. The navigate methods set mNavigationStatus to true
 * and call launchNavigatorDirect, and BaiduNaviSDK.stop sets it back to false through
 * setNavigationStatus. BaiduNaviSDK writes the static mIsNaviSuccess flag to mark whether guidance
 * actually started, and that flag decides whether stopping quits the navigator. init must receive
 * an Activity before any launch, so the engine and map view have one to use.
 */
package brilerix.ext.module.navigation;

import android.app.Activity;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.comapi.tts.IBNTTSPlayerListener;
import com.baidu.navisdk.ui.routeguide.IBNavigatorListener;
import com.brilerix.sdk.basemodule.baidu.BaiduLocation;

public class NavigationAgent {
	private static final String TAG = "NavigationAgent";
	/**
	 * Shared with BaiduNaviSDK: cleared at the start of each plan or launch, set once guidance
	 * begins.
	 */
	public static boolean mIsNaviSuccess = false;
	public boolean mNavigationStatus = false; //false: 未开始导航	true：导航已开始
	public static NavigationAgent mNavigationAgent = null;
	private BaiduNaviSDK mBaiduSDK;
	private String mEndAddress = "";
	private Activity mActivity;
	/**
	 * Route points without the start pair, copied from the caller's array; e.g. start-point input
	 * {s0, s1, e0, e1} stores {e0, e1}.
	 */
	public double[] mNavidata=null;//当前保存的路径点 不删除
	
	/**
	 * Non-static inner class, so each instance needs an enclosing NavigationAgent.
	 */
	public class CoordinatePoint
	{
		public double mLongitude;
		public double mLantitude;
		public CoordinatePoint(double longitude, double lantitude)
		{
			mLongitude = longitude;
			mLantitude = lantitude;
		}
	}
	
	private NavigationAgent()
	{
		mBaiduSDK = new BaiduNaviSDK();
	}
	
	public static NavigationAgent getInstance()
	{
		// Creates the instance on the first call and returns that same instance afterwards.
		if (mNavigationAgent == null)
		{
			mNavigationAgent = new NavigationAgent();
		}
		return mNavigationAgent;
	}
	
	public void init(Activity activity)
	{
		if (mBaiduSDK == null)
		{
			return;
		}
		// A null Activity leaves the stored one and the engine untouched.
		if (activity == null)
		{
			return;
		}
		mActivity = activity;
		mBaiduSDK.init(mActivity);
	}
	
	public void navigationStart() {
		
		
	}
	
	public View getMapView()
	{
		return mBaiduSDK.getMapView();
	}
	
	public void locateInMap(int longitude, int latitude)
	{
		BNMapController.getInstance().locateWithAnimation(longitude, latitude);
	}
	
	public boolean getNavigationStatus() {
		return mNavigationStatus;
	}
	
	public void setNavigationStatus(boolean status) {
		mNavigationStatus = status;
	}
	
	public void setEndAddress(String address)
	{
		mEndAddress = address;
	}
	
	public String getEndAddress()
	{
		return mEndAddress;
	}
	
	public boolean navigateDirectWithoutStartPoint(Activity activity,
			double[] pointArray, int calcMode)
	{
		boolean result = false;
		if (pointArray == null)
		{
			return result;
		}
		if (pointArray.length < 2)
		{
			return result;
		}
		if (mBaiduSDK == null)
		{
			return result;
		}
		int len = pointArray.length;
		double[] dataTemp = new double[len + 2];
		// Without a current location nothing is launched and false is returned, and mNavidata
		// keeps its previous value.
		BDLocation location = BaiduLocation.getInstance().getLocationData();
		if (location != null)
		{
			// The current position is prepended as latitude then longitude; e.g. input {40.5,
			// 116.75} becomes {lat, lon, 40.5, 116.75} for launchNavigatorDirect.
			dataTemp[0] = BaiduLocation.getInstance().getLocationData()
					.getLatitude();
			dataTemp[1] = BaiduLocation.getInstance().getLocationData()
					.getLongitude();

			System.arraycopy(pointArray, 0, dataTemp, 2, len);
			mNavidata = new double[len];
			System.arraycopy(pointArray, 0, mNavidata, 0, len);
			// Status is raised before the launch and stays true even if the launch fails, since
			// launchNavigatorDirect only logs its exceptions.
			getInstance().setNavigationStatus(true);
			mBaiduSDK.launchNavigatorDirect(activity, dataTemp, calcMode);
			result = true;
		}
		return result;
	}

	public boolean navigateDirectWithStartPoint(Activity activity,
			double[] pointArray, int calcMode) {
		boolean result = false;
		if (pointArray == null) {
			return result;
		}
		// A start pair and an end pair are required, matching launchNavigatorDirect's four-element
		// minimum.
		if (pointArray.length < 4) {
			return result;
		}
		if (mBaiduSDK == null) {
			return result;
		}
		int len = pointArray.length;
		mNavidata = new double[len-2];
		System.arraycopy(pointArray, 2, mNavidata, 0, len-2);
		getInstance().setNavigationStatus(true);
		mBaiduSDK.launchNavigatorDirect(activity, pointArray, calcMode);
		// True means the launch was requested, not that guidance started; the status listener's
		// onNaviStart signals that.
		result = true;
		return result;
	}
	
	
	public void navigationStop() {
		if (mBaiduSDK != null)
		{
			mBaiduSDK.stop();
		}
	}
	/***
	 * 让导航在前台时休眠暂停导航，无需结束导航。
	 * */
	public void navigateSleepStop()
	{
		if (mBaiduSDK != null)
		{
			mBaiduSDK.sleepStop();
		}
	}
	public void navigationPause() {
		if (mBaiduSDK != null)
		{
			mBaiduSDK.pause();
		}
	}
	
	public void navigationResume() {
		if (mBaiduSDK != null)
		{
			mBaiduSDK.resume();
		}
	}
	
	/**
	 * Performs the same full stop as navigationStop; BaiduNaviSDK.destory is not called here.
	 */
	public void navigationDestory() {
		if (mBaiduSDK != null)
		{
			mBaiduSDK.stop();
		}
	}
	
	public void setCalculateMode(int mode) {
	}

	public boolean calculateRoute(double[] pointArray, int calcMode) {
		boolean result = false;
		if (pointArray == null) {
			return result;
		}
		// Four elements give at least a start pair and an end pair for
		// BaiduNaviSDK.calculateRoute.
		if (pointArray.length < 4) {
			return result;
		}
		if (mBaiduSDK == null) {
			return result;
		}

		result = mBaiduSDK.calculateRoute(pointArray, calcMode);
		return result;
	}

	public void setNavigationStatusListener(IBNavigatorListener naviListener) {	
	}
	
	public void setNavigationTTSListener(IBNTTSPlayerListener TTSPlayListener) {	
	}
	
	public void setRouteResultObserver(IRouteResultObserver routeObserver) {
	}
	
	public void setNavigationStatusListener(BaiduNaviSDK.INavigationStatusListener listener)
	{
		// Forwarded to the SDK wrapper, which calls it when guidance starts and stops.
		mBaiduSDK.setNavigationStausListener(listener);
	}
	
	public double[] getNavigationData()
	{
		// Returns the stored array itself, so a caller's changes alter the agent's route; it stays
		// null until a navigate call stores a route.
		return mNavidata;
	}
}
