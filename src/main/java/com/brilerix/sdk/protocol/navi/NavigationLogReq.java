/*
 * Carries one navigation record: a type, a destination name, current and end coordinates, and a
 * remark. It can be filled from a NavigationLog, through setters, or by readFrom. writeTo and
 * readFrom pair each field with the same tag, 0 to 6.
 */
package com.brilerix.sdk.protocol.navi;

import com.brilerix.sdk.basedata.NavigationLog;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 导航记录请求数据结构
 */
public class NavigationLogReq extends EntityBase {
	/**
	 * 导航记录类型
	 */
	public byte mType;
	
	/**
	 * 导航终点名称
	 */
	public String mAddress;
	
	/**
	 * 当前纬度
	 */
	public double mCurrentLatitude;
	
	/**
	 * 当前经度
	 */
	public double mCurrentLongitude;
	
	/**
	 * 终点的纬度
	 */
	public double mEndLatitude;
	
	/**
	 * 终点的经度
	 */
	public double mEndLongitude;
	
	/**
	 * 备注
	 */
	public String mRemarks;
	
	public NavigationLogReq() {
		mType = 0;
		mAddress = "";
		mCurrentLatitude = 0.0;
		mCurrentLongitude = 0.0;
		mEndLatitude = 0.0;
		mEndLongitude = 0.0;
		mRemarks = "";
	}
	
	public NavigationLogReq(NavigationLog navigationLog) {
		// A null log yields the same state as the no-argument constructor. Otherwise every field
		// is copied, and the strings are shared by reference.
		if (null != navigationLog) {
			mType = navigationLog.mType;
			mAddress = navigationLog.mAddress;
			mCurrentLatitude = navigationLog.mCurrentLatitude;
			mCurrentLongitude = navigationLog.mCurrentLongitude;
			mEndLatitude = navigationLog.mEndLatitude;
			mEndLongitude = navigationLog.mEndLongitude;
			mRemarks = navigationLog.mRemarks;
		} else {
			mType = 0;
			mAddress = "";
			mCurrentLatitude = 0.0;
			mCurrentLongitude = 0.0;
			mEndLatitude = 0.0;
			mEndLongitude = 0.0;
			mRemarks = "";
		}
	}
	
	public void setType(byte type) {
		mType = type;
	}
	
	public void setAddress(String address) {
		mAddress = address;
	}
	
	public void setCurrentLocation(double longitude, double latitude) {
		// Longitude comes first among the parameters, the reverse of the field order.
		// setCurrentLocation(116.4, 39.9) stores 116.4 as longitude and 39.9 as latitude.
		mCurrentLongitude = longitude;
		mCurrentLatitude = latitude;
	}
	
	public void setEndLocation(double longitude, double latitude) {
		mEndLongitude = longitude;
		mEndLatitude = latitude;
	}
	
	public void setRemarks(String remarks) {
		mRemarks = remarks;
	}
	
	public String getRemarks() {
		return mRemarks;
	}
	
	@Override
	public void writeTo(SafOutputStream so) {
		// For both points, longitude takes the lower tag (2 and 4) and latitude the next one (3
		// and 5). This matches the setter parameter order, not the field declaration order.
		so.write(mType, 0);
		so.write(mAddress, 1);
		so.write(mCurrentLongitude, 2);
		so.write(mCurrentLatitude, 3);
		so.write(mEndLongitude, 4);
		so.write(mEndLatitude, 5);
		so.write(mRemarks, 6);
	}
	
	@Override
	public void readFrom(SafInputStream si) {
		mType = si.read(mType, 0, false);
		mAddress = si.read(mAddress, 1, false);
		mCurrentLongitude = si.read(mCurrentLongitude, 2, false);
		mCurrentLatitude = si.read(mCurrentLatitude, 3, false);
		mEndLongitude = si.read(mEndLongitude, 4, false);
		mEndLatitude = si.read(mEndLatitude, 5, false);
		mRemarks = si.read(mRemarks, 6, false);
	}
}
