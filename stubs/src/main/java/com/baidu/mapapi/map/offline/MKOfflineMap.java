package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Baidu map SDK's offline map manager (no registry serves the SDK; the map engine
 * is not rebuilt). It offers the cities of the stand-in's search places and keeps each city's
 * download state for the process, as the SDK keeps it on disk. The stand-in map draws from no
 * data, so there is nothing to fetch: a started download reports downloading and then finished.
 * Each change is reported to the listener on the main looper, with the city id as the state.
 */
public class MKOfflineMap {
	public static final int TYPE_DOWNLOAD_UPDATE = 0;

	private static final int DOWNLOADING = 1;
	private static final int PAUSED = 3;
	private static final int FINISHED = 4;

	/** City ids and names; a province row is followed by its cities. */
	private static final Object[][] CITIES = {
		{131, "北京市"},
		{289, "上海市"},
		{-1, "广东省"}, {257, "广州市"}, {340, "深圳市"},
		{-1, "湖北省"}, {218, "武汉市"},
	};

	private static final Map<Integer, MKOLUpdateElement> sStates = new HashMap<Integer, MKOLUpdateElement>();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MKOfflineMapListener mListener;

	public boolean init(MKOfflineMapListener listener) {
		mListener = listener;
		return true;
	}

	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		ArrayList<MKOLSearchRecord> records = new ArrayList<MKOLSearchRecord>();
		MKOLSearchRecord province = null;
		for (Object[] row : CITIES) {
			MKOLSearchRecord record = new MKOLSearchRecord();
			record.cityID = (Integer) row[0];
			record.cityName = (String) row[1];
			if (record.cityID < 0) {
				record.childCities = new ArrayList<MKOLSearchRecord>();
				province = record;
				records.add(record);
			} else if (province != null) {
				province.childCities.add(record);
			} else {
				records.add(record);
			}
		}
		return records;
	}

	/** Null when the city's download was never started. */
	public MKOLUpdateElement getUpdateInfo(int cityId) {
		synchronized (sStates) {
			return sStates.get(cityId);
		}
	}

	public boolean start(final int cityId) {
		setState(cityId, DOWNLOADING, 0);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				MKOLUpdateElement element = getUpdateInfo(cityId);
				if (element != null && element.status == DOWNLOADING) {
					setState(cityId, FINISHED, 100);
				}
			}
		});
		return true;
	}

	/** Only a running download can be paused. */
	public boolean pause(int cityId) {
		MKOLUpdateElement element = getUpdateInfo(cityId);
		if (element == null || element.status != DOWNLOADING) {
			return false;
		}
		setState(cityId, PAUSED, element.ratio);
		return true;
	}

	public void destroy() {
		mListener = null;
	}

	private void setState(final int cityId, int status, int ratio) {
		MKOLUpdateElement element = new MKOLUpdateElement();
		element.status = status;
		element.ratio = ratio;
		synchronized (sStates) {
			sStates.put(cityId, element);
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				MKOfflineMapListener listener = mListener;
				if (listener != null) {
					listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityId);
				}
			}
		});
	}
}
