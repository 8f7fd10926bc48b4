/*
 * Carries one int, the field data, at tag 0; the no-argument constructor leaves it at 0.
 */
package com.brilerix.sdk.protocol.common;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class CommonIntDataReq extends EntityBase {
	public CommonIntDataReq() {
	}
	
	public CommonIntDataReq(int data) {
		this.data = data;
	}
	
	public int data;

	@Override
	public void writeTo(SafOutputStream os) {
		os.write(data, 0);
	}

	@Override
	public void readFrom(SafInputStream is) {
		// The last argument is false, where CommonByteReq passes true.
		data = is.read(data, 0, false);
	}

}
