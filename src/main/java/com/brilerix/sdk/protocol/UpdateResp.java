/*
 * Inbound reply of a result flag, a reason and an update config string, read from tags 0 to 2;
 * writeTo emits nothing. Setters, value equality and cloning let callers build and compare replies
 * directly.
 */
package com.brilerix.sdk.protocol;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class UpdateResp extends EntityBase implements Cloneable {
	
	public boolean mResult = false;
	public String mReason = "";
	public String mUpdateConfig = "";
	
	public UpdateResp() {}
	
	public void setResult(boolean input) {
		mResult = input;
	}
	
	public boolean getResult() {
		return mResult;
	}
	
	public void setReason(String reason) {
	    mReason = reason;
	}
	
	public String getUMConfig() {
		return mUpdateConfig;
	}
	
	public void setUMConfig(String config) {
		mUpdateConfig = config;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		
		// Equality needs the same flag and equal reason and config strings; a null argument gives
		// false.
		if (o != null) {
			final UpdateResp t = (UpdateResp)o;
			result =
				this.mResult == t.mResult &&
				mReason.equals(t.mReason) &&
				mUpdateConfig.equals(t.mUpdateConfig);
		}
		
		return result;
	}
	
	@Override
	public int hashCode() {
		// A constant hash of 0 stays consistent with equals for any pair.
		final int result = 0;
		return result;
	}

	@Override
	public Object clone() {
		Object result = null;
		try {
			result = super.clone();
		} catch (CloneNotSupportedException e) {
			assert false;
		}
		return result;
	}

	@Override
	public void writeTo(SafOutputStream os) {}

	@Override
	public void readFrom(SafInputStream is) {
		// On a null stream, the defaults of false and empty strings remain.
		if(is == null)
			return;
		
		// All three reads pass true, as in ServerListResp.
		mResult = is.read(mResult, 0, true);
		mReason = is.read(mReason, 1, true);
		mUpdateConfig = is.read(mUpdateConfig, 2, true);

	}

}
