package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

/**
 * Stand-in for the Baidu map SDK's offline city record (no registry serves the SDK): a city, or a
 * province holding its cities.
 */
public class MKOLSearchRecord {
	public int cityID;
	public String cityName;
	/** Bytes of map data. */
	public int size;
	public ArrayList<MKOLSearchRecord> childCities;
}
