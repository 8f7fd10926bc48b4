/*
 * Inbound reply that reads a success flag and three strings from tags 0 to 3; writeTo emits
 * nothing.
 */
package com.brilerix.sdk.protocol;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class CheckUpdateRet extends EntityBase {
	
	public boolean mResult = false;
	public String mReason = "";
	public String mConfig = "";
	public String mDescription = "";
	
	@Override
	public void writeTo(SafOutputStream os) {
	}

	@Override
	public void readFrom(SafInputStream is) {
		// With a null stream, the field defaults of false and empty strings stay in place.
		if(is == null)
			return;
		
		mResult = is.read(mResult, 0, false);
		mReason = is.read(mReason, 1, false);
		mConfig = is.read(mConfig, 2, false);
		mDescription = is.read(mDescription, 3, false);
	}
}
