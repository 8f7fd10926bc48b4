package com.baidu.navisdk.ui.routeguide;

import com.baidu.navisdk.model.datastruct.LocData;
import com.baidu.navisdk.model.datastruct.SensorData;

/**
 * Stand-in for the Baidu navigation SDK's guidance listener (no registry serves the SDK).
 */
public interface IBNavigatorListener {
	void onYawingRequestStart();

	void onYawingRequestSuccess();

	void onPageJump(int jumpTiming, Object arg);

	void notifyViewModeChanged(int viewMode);

	void notifySensorData(SensorData data);

	void notifyNmeaData(String data);

	void notifyLoacteData(LocData data);

	void notifyGPSStatusData(int data);

	void notifyStartNav();
}
