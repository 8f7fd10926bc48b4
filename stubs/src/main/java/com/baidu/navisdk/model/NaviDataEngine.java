package com.baidu.navisdk.model;

/**
 * Stand-in for the Baidu navigation SDK's data engine (no registry serves the SDK): holds the
 * model of the last route planned, under the name "RoutePlanModel".
 */
public class NaviDataEngine {
	private static NaviDataEngine sInstance;

	private RoutePlanModel mRoutePlanModel;

	public static synchronized NaviDataEngine getInstance() {
		if (sInstance == null) {
			sInstance = new NaviDataEngine();
		}
		return sInstance;
	}

	public Object getModel(String name) {
		return "RoutePlanModel".equals(name) ? mRoutePlanModel : null;
	}

	public void setRoutePlanModel(RoutePlanModel model) {
		mRoutePlanModel = model;
	}
}
