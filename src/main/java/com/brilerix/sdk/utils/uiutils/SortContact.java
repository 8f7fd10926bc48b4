package com.brilerix.sdk.utils.uiutils;

/**
 * A phone-book contact in a letter-sorted list.
 */
public class SortContact extends SortModel {
	private String mPhoneNumber;

	public String getPhonenumber() {
		return mPhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		mPhoneNumber = phoneNumber;
	}
}
