/*
 * Receives a navigation target. readFrom fills the end point from tags 0 and 1 with true as the
 * read flag, then up to three stop points from tags 2 to 7 and the end address from tag 8, all
 * with false; writeTo writes nothing. The constructor zeroes every coordinate and empties the
 * address, and clone makes a shallow copy.
 */
package com.brilerix.sdk.protocol.navi;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 导航请求数据结构
 */
public class NavigationReq extends EntityBase implements Cloneable {
	/**
	 * 终点的经度
	 */
	public double mEndLongitude;
	
	/**
	 * 终点的纬度
	 */
	public double mEndLatitude;
	
	/**
	 * 第一经停点的经度
	 */
	public double mP1Longitude;
	
	/**
	 * 第一经停点的纬度
	 */
	public double mP1Latitude;
	
	/**
	 * 第二经停点的经度
	 */
	public double mP2Longitude;
	
	/**
	 * 第二经停点的纬度
	 */
	public double mP2Latitude;
	
	/**
	 * 第三经停点的经度
	 */
	public double mP3Longitude;
	
	/**
	 * 第三经停点的纬度
	 */
	public double mP3Latitude;
	
	/**
	 * 导航终点地址名称
	 */
	public String mEndAddress;
	
	public NavigationReq() {
		mEndLongitude = 0.0;
		mEndLatitude = 0.0;
		mP1Longitude = 0.0;
		mP1Latitude = 0.0;
		mP2Longitude = 0.0;
		mP2Latitude = 0.0;
		mP3Longitude = 0.0;
		mP3Latitude = 0.0;
		mEndAddress = "";
	}
	
	@Override
	public Object clone() {
		Object o = null;
		try {
			// Every field is a double or a String, so the shallow copy shares only the address
			// string.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert false;
		}
		return o;
	}
	
	public void writeTo(SafOutputStream so) {
	}
	
	public void readFrom(SafInputStream si) {
		mEndLongitude = si.read(mEndLongitude, 0, true);
		mEndLatitude = si.read(mEndLatitude, 1, true);
		// The stop points pass their current values, 0.0 after construction, to read. This class
		// has no other marker, so a stop at 0.0, 0.0 looks the same as one that was never sent.
		mP1Longitude = si.read(mP1Longitude, 2, false);
		mP1Latitude = si.read(mP1Latitude, 3, false);
		mP2Longitude = si.read(mP2Longitude, 4, false);
		mP2Latitude = si.read(mP2Latitude, 5, false);
		mP3Longitude = si.read(mP3Longitude, 6, false);
		mP3Latitude = si.read(mP3Latitude, 7, false);
		mEndAddress = si.read(mEndAddress, 8, false);
	}
}
