/*
 * Holds the result code and optional reason of a gender change reply; only readFrom fills them,
 * from tags 0 and 1, while writeTo writes nothing.
 */
package com.brilerix.sdk.protocol.setting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 编辑性别返回
 */
public class EditGenderResp extends EntityBase
{
	public byte     mResult;    //修改性别结果，0=成功；1=失败；2=过于频繁
	public String   mReason;    //修改失败的原因,非必填

	@Override
	public void writeTo(SafOutputStream os)
	{

	}

	@Override
	public void readFrom(SafInputStream is)
	{
		mResult = is.read(mResult, 0, false);
		mReason = is.read(mReason, 1, false);
	}
}
