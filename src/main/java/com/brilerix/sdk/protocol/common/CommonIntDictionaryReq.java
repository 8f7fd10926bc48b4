/*
 * Holds an int pair, a type at tag 0 and a value at tag 1, written and read in that tag order;
 * both default to 0.
 */
package com.brilerix.sdk.protocol.common;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class CommonIntDictionaryReq extends EntityBase {
	public CommonIntDictionaryReq() {
		mDataType = 0;
		mDataValue = 0;
	}

	public CommonIntDictionaryReq(int type, int value) {
		mDataType = type;
		mDataValue = value;
	}

	public int mDataType;
	public int mDataValue;

	@Override
	public void writeTo(SafOutputStream os) {
		os.write(mDataType, 0);
		os.write(mDataValue, 1);
	}

	@Override
	public void readFrom(SafInputStream is) {
		// Each read receives the field's current value and its result replaces it, with the same
		// tags writeTo uses.
		mDataType = is.read(mDataType, 0, false);
		mDataValue = is.read(mDataValue, 1, false);
	}

}
