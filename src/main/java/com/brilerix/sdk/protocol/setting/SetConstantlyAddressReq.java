/*
 * Describes one saved place, with index, name, address, longitude, latitude and remarks written
 * and read as tags 0 to 5 in that order. It serves as a request body and, through
 * GetConstantlyAddressResp, as an element of the reply array.
 */
package com.brilerix.sdk.protocol.setting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 常用地点请求
 */
public class SetConstantlyAddressReq extends EntityBase
{
	public int       mIndex = 0;			//地址索引
	public String    mName = "";			//常用地点名称
	public String    mAddress = "";			//常用地点详细地址
	public double    mLongitude = 0;		//位置经度
	public double    mLatitude = 0;			//位置纬度
	public String    mRemarks = "";			//备注信息，目前用于传自定义图标索引和常用地点类型

	public void setIndex(int paramIndex)
	{
		mIndex = paramIndex;
	}

	public void setName(String paramName)
	{
		mName = paramName;
	}

	public void setAddress(String paramAddress)
	{
		mAddress = paramAddress;
	}

	/**
	 * Takes longitude first, then latitude; swapping the arguments silently exchanges what goes
	 * out under tags 3 and 4.
	 */
	public void setLocation(double longitude, double latitude)
	{
		mLongitude = longitude;
		mLatitude = latitude;
	}

	public void setRemarks(String paramRemarks)
	{
		mRemarks = paramRemarks;
	}

	public int getIndex()
	{
		return mIndex;
	}

	public String getName()
	{
		return mName;
	}

	public String getAddress()
	{
		return mAddress;
	}

	public double[] getLocation()
	{
		// Builds a new two-element array on each call, longitude at index 0 and latitude at index
		// 1, so setLocation(116.4, 39.9) gives [116.4, 39.9]; changing the array does not touch
		// the fields.
		double ret[] = new double[2];
		ret[0] = mLongitude;
		ret[1] = mLatitude;

		return ret;
	}

	public String getRemarks()
	{
		return mRemarks;
	}

	@Override
	public void writeTo(SafOutputStream os)
	{
		os.write(mIndex, 0);
		os.write(mName, 1);
		os.write(mAddress, 2);

		os.write(mLongitude, 3);
		os.write(mLatitude, 4);

		os.write(mRemarks, 5);
	}

	@Override
	public void readFrom(SafInputStream is)
	{
		// Unlike the other setting classes here, every read in this method passes true as the
		// third argument.
		mIndex = is.read(mIndex, 0, true);
		mName = is.read(mName, 1, true);
		mAddress = is.read(mAddress, 2, true);

		mLongitude = is.read(mLongitude, 3, true);
		mLatitude = is.read(mLatitude, 4, true);

		mRemarks = is.read(mRemarks, 5, true);
	}
}
