/*
 * Holds a nickname check reply: a success flag at tag 0 and a result string at tag 1, both written
 * and read under matching tags.
 */
package com.brilerix.sdk.protocol.setting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 编辑昵称返回
 */
public class EditNickNameResp extends EntityBase
{
	public boolean success = false;
	/**
	 * The availability codes travel as a string, so "0" and "1" are compared as text, not as
	 * numbers.
	 */
	public String result;    //昵称可用性  0 =可用 1=不可用

	public EditNickNameResp()
	{
		result = "";
	}

	public EditNickNameResp(boolean paramSuccess, String paramResult)
	{
		success = paramSuccess;
		result = paramResult;
	}

	@Override
	public void writeTo(SafOutputStream os)
	{
		os.write(success, 0);
		os.write(result, 1);
	}

	@Override
	public void readFrom(SafInputStream is)
	{
		success = is.read(success, 0, false);
		result = is.read(result, 1, false);
	}
}
