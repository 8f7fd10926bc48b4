/*
 * Sends a province code at tag 0 and a city code at tag 1 for an area update; both ints default to
 * 0 with the no-argument constructor and are read back under the same tags.
 */
package com.brilerix.sdk.protocol.setting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class UpdateUserAreaReq extends EntityBase
{
	public int mProvince;
	public int mCity;

	public UpdateUserAreaReq()
	{

	}

	public UpdateUserAreaReq(int province, int city)
	{
		mProvince = province;
		mCity = city;
	}

	@Override
	public void writeTo(SafOutputStream os)
	{
		os.write(mProvince, 0);
		os.write(mCity, 1);
	}

	@Override
	public void readFrom(SafInputStream is)
	{
		mProvince = is.read(mProvince, 0, false);
		mCity = is.read(mCity, 1, false);
	}
}
