/*
 * Pairs two strings, a type at tag 0 and a value at tag 1; CommonSettingReq and ContactMatchResp
 * collect these pairs.
 */
package com.brilerix.sdk.protocol.common;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class CommonStringDictionaryReq extends EntityBase {

	public CommonStringDictionaryReq() {
		// Both fields start null here, unlike CommonIntDictionaryReq, whose pair starts at 0.
		mDataType = null;
		mDataValue = null;
	}

	public CommonStringDictionaryReq(String type, String value) {
		mDataType = type;
		mDataValue = value;
	}

	public String mDataType;
	public String mDataValue;

	@Override
	public void writeTo(SafOutputStream os) {
		os.write(mDataType, 0);
		os.write(mDataValue, 1);
	}

	@Override
	public void readFrom(SafInputStream is) {
		mDataType = is.read(mDataType, 0, false);
		mDataValue = is.read(mDataValue, 1, false);
	}

}
