/*
 * Sends a count at tag 0 followed by a list of CommonStringReq phone entries at tag 1; readFrom
 * reads nothing.
 */
package com.brilerix.sdk.protocol.contact;

import com.brilerix.sdk.protocol.common.CommonStringReq;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

import java.util.List;

public class ContactMatchReq extends EntityBase {
	private List<CommonStringReq> mPhoneList;
	private int mCount = 0;

	/**
	 * The count is set apart from the list, so callers keep it in step with the list they pass to
	 * setContactList.
	 */
	public void setCount(int count) {
		mCount = count;
	}

	public int getCount() {
		return mCount;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list appear in the next writeTo.
	 */
	public void setContactList(List<CommonStringReq> contactList) {
		mPhoneList = contactList;
	}

	@Override
	public void writeTo(SafOutputStream os) {
		os.write(mCount, 0);
		os.write(mPhoneList, 1);

	}

	@Override
	public void readFrom(SafInputStream is) {

	}
}
