/*
 * Request entity that writes a byte type under tag 0 and a data string under tag 1; readFrom is
 * empty, and the defaults are 0 and empty.
 */
package com.brilerix.sdk.protocol.ponyda;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class JoinPonyDaReq extends EntityBase {

	@Override
	public void readFrom(SafInputStream inputStream) {
	}

	@Override
	public void writeTo(SafOutputStream outputStream) {
		outputStream.write(mType, 0);
		outputStream.write(Data, 1);
	}
	
	public JoinPonyDaReq() {
		mType = 0;
		Data = "";
	}

	public byte mType;
	
	public String Data;
}
