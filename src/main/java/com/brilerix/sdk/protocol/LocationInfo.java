/*
 * Wraps a nickname and a coordinate pair for the SAF stream. Accessors get and set each field, and
 * writeTo and readFrom share one tag layout.
 */
package com.brilerix.sdk.protocol;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/* LocationInfo
 * 包含用户的nickName，longitude，latitude
 */
public class LocationInfo extends EntityBase {
	public String nickName; // app携带的用户名
	public double longitude;
	public double latitude;
	
	public LocationInfo() {
		nickName = "";
		longitude = 0;
		latitude = 0;
	}
	
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	public String getNickName() {
		return this.nickName;
	}
	
	public double getLogitude() {
		return this.longitude;
	}
	
	public double getLatitude() {
		return this.latitude;
	}
	
	/**
	 * Latitude goes out as tag 1 and longitude as tag 2, the reverse of the field order, and
	 * readFrom maps them the same way.
	 */
	public void writeTo(SafOutputStream os) {
		os.write(nickName, 0);
		os.write(latitude, 1);
		os.write(longitude, 2);
	}
	
	public void readFrom(SafInputStream is) {
		nickName = is.read(nickName, 0, false);
		latitude = is.read(latitude, 1, false);
		longitude = is.read(longitude, 2, false);
	}
}
