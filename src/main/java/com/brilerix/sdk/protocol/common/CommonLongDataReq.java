/*
 * Wraps one long at tag 0. Its only constructor takes the value, so an instance is always built
 * with a long in hand.
 */
package com.brilerix.sdk.protocol.common;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class CommonLongDataReq extends EntityBase {

	public long mLongData;

	public CommonLongDataReq(long data) {
		mLongData = data;
	}

	public void setLong(long data) {
		mLongData = data;
	}

	public long getLong() {
		return mLongData;
	}

	@Override
	public void writeTo(SafOutputStream os) {
		os.write(mLongData, 0);
	}

	@Override
	public void readFrom(SafInputStream is) {
		// Read with the last argument true, as in CommonByteReq.
		mLongData = is.read(mLongData, 0, true);
	}

}
