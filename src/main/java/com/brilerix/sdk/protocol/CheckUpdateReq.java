/*
 * Outbound message that writes a client type and a client version as tags 0 and 1; readFrom leaves
 * both fields untouched.
 */
package com.brilerix.sdk.protocol;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class CheckUpdateReq extends EntityBase {

	public int mClientType;
	public int mClientVersion;

	@Override
	public void writeTo(SafOutputStream os) {
		os.write(mClientType, 0);
		os.write(mClientVersion, 1);
	}

	@Override
	public void readFrom(SafInputStream is) {

	}
}
