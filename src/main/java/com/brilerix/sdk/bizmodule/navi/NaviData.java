package com.brilerix.sdk.bizmodule.navi;

/**
 * 发送协议的数据
 */
public class NaviData {
	/**
	 * Plain data holder with public fields and no checks; callers assign and read them directly.
	 */
	public double mLatitude;    //纬度
	public double mLongitude;    //经度
	public String mAddressName;    //经纬度对应的地点名称
	public String mAddress;    //地址
	public int mEntryType;    //入口类型
	public int mIndex;      //目的地顺序
	public int mStatus;   //状态
}
