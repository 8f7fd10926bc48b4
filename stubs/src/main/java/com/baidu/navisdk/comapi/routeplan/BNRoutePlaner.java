package com.baidu.navisdk.comapi.routeplan;

import android.os.Handler;
import android.os.Looper;

import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu navigation SDK's route planner (no registry serves the SDK; the navigation
 * engine is not rebuilt). A route of two or more points is "planned" from its ends: the observer
 * set at delivery time hears start and then success, with the model stored in NaviDataEngine;
 * fewer points give start and then failure. Callbacks arrive on the main looper.
 */
public class BNRoutePlaner {
	private static BNRoutePlaner sInstance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private IRouteResultObserver mObserver;
	private int mCalcMode = 0;

	public static synchronized BNRoutePlaner getInstance() {
		if (sInstance == null) {
			sInstance = new BNRoutePlaner();
		}
		return sInstance;
	}

	public int getCalcMode() {
		return mCalcMode;
	}

	public void setCalcMode(int calcMode) {
		mCalcMode = calcMode;
	}

	public void setRouteResultObserver(IRouteResultObserver observer) {
		mObserver = observer;
	}

	public void EnableRoadCondition(boolean enable) {
	}

	/**
	 * Returns whether the route can be planned, i.e. holds two or more points.
	 */
	public boolean setPointsToCalcRoute(ArrayList<RoutePlanNode> nodes, int preference) {
		final boolean planned = nodes != null && nodes.size() >= 2;
		final RoutePlanModel model = planned ? new RoutePlanModel(nodes.get(0), nodes.get(nodes.size() - 1)) : null;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (planned) {
					NaviDataEngine.getInstance().setRoutePlanModel(model);
				}
				IRouteResultObserver observer = mObserver;
				if (observer == null) {
					return;
				}
				observer.onRoutePlanStart();
				if (planned) {
					observer.onRoutePlanSuccess();
				} else {
					observer.onRoutePlanFail();
				}
			}
		});
		return planned;
	}
}
