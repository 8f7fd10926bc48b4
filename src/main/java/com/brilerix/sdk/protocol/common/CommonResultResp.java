package com.brilerix.sdk.protocol.common;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * The result is at tag 0, the reason at tag 1 and the code at tag 2. The code starts empty and the
 * reason starts null. The app sends one itself as its answer to a navigation request (59906).
 */
public class CommonResultResp extends EntityBase {
	public boolean mResult;
	public String mReason;
	public String mCode = "";

	@Override
	public void writeTo(SafOutputStream os) {
		os.write(mResult, 0);
		os.write(mReason, 1);
		os.write(mCode, 2);
	}

	@Override
	public void readFrom(SafInputStream is) {
		mResult = is.read(mResult, 0, false);
		mReason = is.read(mReason, 1, false);
		mCode = is.read(mCode, 2, false);
	}

}
