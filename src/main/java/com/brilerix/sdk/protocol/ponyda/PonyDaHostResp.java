/*
 * Response decoded from a return code string at tag 0 and an extra data string at tag 1; both
 * start empty and writeTo writes nothing.
 */
package com.brilerix.sdk.protocol.ponyda;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class PonyDaHostResp extends EntityBase {

	@Override
	public void readFrom(SafInputStream inputStream) {
		mReturnCode = inputStream.read(mReturnCode, 0, false);
		mExtData = inputStream.read(mExtData, 1, false);
	}

	@Override
	public void writeTo(SafOutputStream outputStream) {
		
	}
	
	public PonyDaHostResp() {
		mReturnCode = "";
		mExtData = "";
	}

	public String mReturnCode;
	
	public String mExtData;
}
