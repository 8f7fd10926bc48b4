/*
 * Carries a new nickname as tag 0, written and read under the same tag.
 */
package com.brilerix.sdk.protocol.setting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 编辑昵称请求
 */
public class EditNickNameReq extends EntityBase
{
	public String newNickName;    //新的昵称,2-18个英文字母数字,6-12个汉字或数字

	public EditNickNameReq()
	{
		// Starts the nickname as an empty string rather than null, so the field is set before any
		// writeTo call.
		newNickName = "";
	}

	public EditNickNameReq(String nickName)
	{
		newNickName = nickName;
	}

	@Override
	public void writeTo(SafOutputStream os)
	{
		os.write(newNickName, 0);
	}

	@Override
	public void readFrom(SafInputStream is)
	{
		newNickName = is.read(newNickName, 0, false);
	}
}
