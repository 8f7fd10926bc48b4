/*
 * Holds one contact's name, phone, status, account id, call count and selection flag as a
 * SortModel. The three-argument constructor sets only name, phone and selection, and leaves the
 * other fields at their zero defaults.
 */
package com.brilerix.sdk.bizmodule.contact;

import com.brilerix.sdk.utils.uiutils.SortModel;

public class ContactInfo extends SortModel {

    public String mName = "";  //联系人姓名
    public String mPhone = ""; //联系人电话
    public int mStatus = 0; //联系人状态
    public long mUserId = 0; //用户帐号
    public int mCallTimes = 0; //有过几次通话
    public boolean mIsSelected = false; //是否在业务中被选中

    public ContactInfo() {
    }

    public ContactInfo(String name, String phone, boolean isSelected) {
        mName = name;
        mPhone = phone;
        mIsSelected = isSelected;
    }

}
