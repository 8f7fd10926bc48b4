/*
 * Wraps a single byte at tag 0, reachable through setByte and getByte or the public field.
 */
package com.brilerix.sdk.protocol.common;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class CommonByteReq extends EntityBase {

	public byte mByteData;

	public void setByte(byte data) {
		mByteData = data;
	}

	public byte getByte() {
		return mByteData;
	}

	@Override
	public void writeTo(SafOutputStream os) {
		os.write(mByteData, 0);
	}

	@Override
	public void readFrom(SafInputStream is) {
		// The current byte is passed in and the returned value stored; the last argument is true
		// here.
		mByteData = is.read(mByteData, 0, true);
	}

}
