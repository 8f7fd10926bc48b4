/*
 * Outbound request of a data flag, a model version and the current config string, written as tags
 * 0 to 2; readFrom reads nothing. It also supports value equality and cloning.
 */
package com.brilerix.sdk.protocol;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class UpdateReq extends EntityBase implements Cloneable {
	
	public int mDataFlag = 0;
	public int mModelVersion = 0;
	public String mCurrentConfig = "";
	
	public UpdateReq() {}

	public UpdateReq(	int dataFlag,
			int version,
            String config) {
	    mDataFlag = dataFlag;
	    mModelVersion = version;
        mCurrentConfig = config;
	}
	
	public void setDataFlag(int input) {
		mDataFlag = input;
	}
	
	public int getDataFlag() {
		return mDataFlag;
	}
	
	public void setCurrentConfig(String config) {
		mCurrentConfig = config;
	}
	
	public void setVersion(int input) {
		mModelVersion = input;
	}
	
	public int getVersion() {
		return mModelVersion;
	}
	
	public String getCurrentConfig() {
		return mCurrentConfig;
	}

	/**
	 * Two requests are equal when the flag, version and config all match; a null argument gives
	 * false.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		
		if (o != null) {
			final UpdateReq t = (UpdateReq)o;
			result =
				mDataFlag == t.mDataFlag && 
				mCurrentConfig.equals(t.mCurrentConfig) && 
				mModelVersion == t.mModelVersion;
		}
		
		return result;
	}

	@Override
	public int hashCode() {
		// Returns 0 for every instance, which keeps equal objects at equal hashes.
		final int result = 0;
		return result;
	}

	@Override
	public Object clone() {
		Object result = null;
		try {
			result = super.clone();
		} catch (CloneNotSupportedException e) {
			// With assertions off, the failure is silent and null is returned.
			assert false;
		}
		return result;
	}
	
	@Override
	public void writeTo(SafOutputStream os) {
		// A null stream writes nothing.
		if(os == null)
			return;
		
		os.write(mDataFlag, 0);
		os.write(mModelVersion, 1);
		os.write(mCurrentConfig, 2);
	}

	@Override
	public void readFrom(SafInputStream is) {}

}
