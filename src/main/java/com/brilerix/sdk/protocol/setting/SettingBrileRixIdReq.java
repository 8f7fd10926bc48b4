/*
 * Sends a BrileRix ID string at tag 0 and remarks at tag 1, writing and reading both under the
 * same tags.
 */
package com.brilerix.sdk.protocol.setting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

//设置太阳车ID
public class SettingBrileRixIdReq extends EntityBase
{
	public String mBrileRixId;
	public String mRemarks;

	public SettingBrileRixIdReq()
	{
		// Both fields start as empty strings, so an instance built this way and left unchanged
		// never passes null to writeTo.
		mBrileRixId = "";
		mRemarks = "";
	}

	public SettingBrileRixIdReq(String brileRixId, String remarks)
	{
		mBrileRixId = brileRixId;
		mRemarks = remarks;
	}

	@Override
	public void writeTo(SafOutputStream os)
	{
		os.write(mBrileRixId, 0);
		os.write(mRemarks, 1);
	}

	@Override
	public void readFrom(SafInputStream is)
	{
		mBrileRixId = is.read(mBrileRixId, 0, false);
		mRemarks = is.read(mRemarks, 1, false);
	}
}
