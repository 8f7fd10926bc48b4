package com.brilerix.sdk.basedata;

/**
 * Coordinates start at 0.0 and strings start empty, so unset fields are not null.
 */
public class NavigationLog
{
	/**导航类型*/
	public byte mType = 0;
	/**目标地址*/
	public String mAddress = "";
	/**当前位置纬度*/
	public double mCurrentLatitude = 0.0;
	/**当前位置经度*/
	public double mCurrentLongitude = 0.0;
	/**目标位置纬度*/
	public double mEndLatitude = 0.0;
	/**目标位置经度*/
	public double mEndLongitude = 0.0;
	/**备注*/
	public String mRemarks = "";
}
