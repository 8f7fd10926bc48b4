package com.baidu.navisdk.comapi.routeplan;

/**
 * Stand-in for the Baidu navigation SDK's route plan observer (no registry serves the SDK).
 */
public interface IRouteResultObserver {
	void onRoutePlanYawingSuccess();

	void onRoutePlanYawingFail();

	void onRoutePlanSuccess();

	void onRoutePlanFail();

	void onRoutePlanCanceled();

	void onRoutePlanStart();
}
