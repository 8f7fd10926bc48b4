/*
 * Inbound entry for one server: an id, a type and a URL are read from tags 0 to 2 and exposed
 * through getters; writeTo emits nothing.
 */
package com.brilerix.sdk.protocol;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class ServerListResp extends EntityBase {
    private int mServerId = 0;
	private int mServerType = 0;
	private String mUrl = "";
	
	public int getId() {
		return mServerId;
	}
	
	public int getType() {
		return mServerType;
	}
	
	public String getUrl() {
		return mUrl;
	}

	@Override
	public void writeTo(SafOutputStream os) {}
	
	@Override
	public void readFrom(SafInputStream is) {
		// These reads pass true where most of the other messages pass false.
		mServerId = is.read(mServerId, 0, true);
    	mServerType = is.read(mServerType, 1, true);
	    mUrl = is.read(mUrl, 2, true);	
	}
	
}
