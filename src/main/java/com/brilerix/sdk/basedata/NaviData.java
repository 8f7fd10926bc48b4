package com.brilerix.sdk.basedata;

/**
 * Plain holder; numbers default to 0 and strings to null until assigned.
 */
public class NaviData
{
	/**个体索引*/
	public int mIndex;
	/**北纬 */
	public double mLatitude;
	/**东经*/
	public double mLongitude;
	/**替代点名称*/
	public String mAddressName;
	/**个体详细地址*/
	public String mAddress;
	/**个体输入方式*/
	public int mEntryType;
	/**个体状态*/
	public int mStatus;
}
