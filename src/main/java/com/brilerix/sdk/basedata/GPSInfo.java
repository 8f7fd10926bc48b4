/*
 * The coordinates are static and shared by all instances; only mDate belongs to each object.
 */
package com.brilerix.sdk.basedata;

public class GPSInfo
{
	public static double mGps_Latitude = 0d;
	public static double mGps_Longitude = 0d;
	public static double mGps_Altitude = 0d;
	public String mDate = null;
}
