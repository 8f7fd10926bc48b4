/*
 * Receives navigation requests and sends navigation logs over UDP. For a request it first
 * acknowledges success, then packs up to three optional waypoints and the destination into one
 * flat latitude/longitude array. It hands that array and the end address to the navigation screen
 * and starts that screen from the current foreground activity. The acknowledgement uses whatever
 * handler setNavigationHandler last stored, which is null until that is called.
 */
package com.brilerix.sdk.bizmodule.navi;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.brilerix.sdk.activity.MyActivityListManager;
import com.brilerix.sdk.activity.navi.NavigationActivity;
import com.brilerix.sdk.basedata.NavigationLog;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.protocol.navi.NavigationLogReq;
import com.brilerix.sdk.protocol.navi.NavigationReq;
import com.brilerix.sdk.saf.EntityBase;

import java.util.ArrayList;
import java.util.List;

import brilerix.ext.module.navigation.NavigationAgent;

/**
 * 负责接收导航请求
 */
public class NaviEventHandler {
	private final static String TAG = "NaviEventHandler";

	private IPackageRespHandler handler;
	private static NaviEventHandler instance;
	private static Object lock = new Object();

	private NaviEventHandler() {
	}

	/**
	 * Creates the single instance on the first call; the second null check inside the lock stops
	 * two threads that both saw null from each creating one.
	 */
	public static NaviEventHandler getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new NaviEventHandler();
				}
			}
		}
		return instance;
	}

	/**
	 * 发送导航监控数据
	 * @param naviLog
	 *            导航日志
	 */
	public void sendNavigationLogReq(IPackageRespHandler handler, NavigationLog naviLog) {
		NavigationLogReq request = new NavigationLogReq(naviLog);
		// The response to this log request goes to the handler passed in here, not to the one
		// stored by setNavigationHandler.
		NetworkManager.getInstance().sendUdpEntity(59905, ShellPackageSender.getGlobalPackageId(), request, handler, true);
		Log.i(TAG, "sendNavigationLog");
	}

	public void setNavigationHandler(IPackageRespHandler handler) {
		this.handler = handler;
	}

	/**
	 * 处理导航请求
	 * 
	 * @param entity
	 *            协议实体类
	 */
	public void handleNavigationEvent(EntityBase entity) {
		// The success reply goes out before the entity is cast or read, so the sender gets a
		// success result even if a later step throws.
		this.sendNaviResponse();
		
		// The entity must be a NavigationReq; any other type throws ClassCastException here, after
		// the reply has already been sent.
		NavigationReq req = (NavigationReq) entity;
		
		List<Double> pointList = new ArrayList<Double>();
		
		// A waypoint is kept only if its latitude is strictly above zero. Example: P1 latitude
		// 31.2, P2 latitude 0.0, P3 latitude 30.5 gives [P1lat, P1lon, P3lat, P3lon, Endlat,
		// Endlon], which has six values. The destination is always appended last.
		if (req.mP1Latitude > 0.0) {
			pointList.add(req.mP1Latitude);
			pointList.add(req.mP1Longitude);
		}
		if (req.mP2Latitude > 0.0) {
			pointList.add(req.mP2Latitude);
			pointList.add(req.mP2Longitude);
		}
		if (req.mP3Latitude > 0.0) {
			pointList.add(req.mP3Latitude);
			pointList.add(req.mP3Longitude);
		}
		pointList.add(req.mEndLatitude);
		pointList.add(req.mEndLongitude);
		
		/** 将List<Double>转为double[] **/
		Double[] naviData1 = pointList.toArray(new Double[pointList.size()]);
		double[] naviData2 = new double[naviData1.length];
		for (int i = 0; i < naviData1.length; ++i) {
			naviData2[i] = naviData1[i];
		}
		// The points and the end address are stored before the activity is started.
		NavigationActivity.setPointData(naviData2);
		NavigationAgent.getInstance().setEndAddress(req.mEndAddress);

		// 启动导航
		Activity activity = MyActivityListManager.getInstance()
				.getCurrentActivity();
		Intent intent = new Intent(activity, NavigationActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 回应导航请求
	 */
	private void sendNaviResponse() {
		CommonResultResp resp = new CommonResultResp();
		resp.mResult = true;
		resp.mReason = "";
		// Reads the mGlobalPackageId field directly, while the log path calls
		// getGlobalPackageId().
		NetworkManager.getInstance().sendUdpEntity(59906, ShellPackageSender.mGlobalPackageId, resp, this.handler, true);
	}
}
