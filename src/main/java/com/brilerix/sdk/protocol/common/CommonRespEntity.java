/*
 * Decodes a reply made of a boolean status at tag 0 and a byte array body at tag 1; writeTo emits
 * nothing.
 */
package com.brilerix.sdk.protocol.common;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class CommonRespEntity extends EntityBase {

	// 成功
	private boolean mStatus = false;

	/**
	 * Stays null until readFrom fills it; getBody returns this same array reference.
	 */
	private byte[] mBody = null;

	public boolean getStatus() {
		return mStatus;
	}

	public byte[] getBody() {
		return mBody;
	}

	@Override
	public void writeTo(SafOutputStream os) {

	}

	@Override
	public void readFrom(SafInputStream is) {
		mStatus = is.read(mStatus, 0, false);
		mBody = is.read(mBody, 1, false);
	}

}
