/*
 * Acts as an empty request for the saved places list: it has no fields, and both writeTo and
 * readFrom do nothing.
 */
package com.brilerix.sdk.protocol.setting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 查询常用地点请求
 */
public class GetConstantlyAddressReq extends EntityBase
{
	@Override
	public void writeTo(SafOutputStream os)
	{

	}

	@Override
	public void readFrom(SafInputStream is)
	{

	}
}
