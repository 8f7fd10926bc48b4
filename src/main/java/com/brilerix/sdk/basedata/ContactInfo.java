/*
 * Contact entry extending SortModel, holding name, phone, status, user id, call count and a
 * selection flag.
 */
package com.brilerix.sdk.basedata;

import com.brilerix.sdk.utils.uiutils.SortModel;

public class ContactInfo extends SortModel
{
	/**姓名*/
	public String mName = "";
	
	/**电话号码   */
	public String mPhone = "";
	
	/**联系人状态 */
	public int mStatus = 0;
	
	/**userId，0表示未添加 */
	public long mUserId = 0;
	
	/**呼叫次数 */
	public int mCallTimes = 0;
	
	/**是否选中 */
	public boolean mIsSelected = false;

	/**
	 * Leaves mStatus, mUserId and mCallTimes at 0.
	 */
	public ContactInfo(String name, String phone, boolean isSelected)
	{
		this.mName = name;
		this.mPhone = phone;
		this.mIsSelected = isSelected;
	}
	
	public ContactInfo()
	{
		
	}
}
