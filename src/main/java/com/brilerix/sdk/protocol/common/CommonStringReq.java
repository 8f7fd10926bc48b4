/*
 * Wraps one string at tag 0; it starts as the empty string, so a default-built instance has a
 * non-null value.
 */
package com.brilerix.sdk.protocol.common;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class CommonStringReq extends EntityBase {
	public CommonStringReq() {
	}

	public CommonStringReq(String data) {
		this.data = data;
	}

	public String data = "";

	@Override
	public void writeTo(SafOutputStream os) {
		os.write(data, 0);
	}

	@Override
	public void readFrom(SafInputStream is) {
		// Read with the last argument true.
		data = is.read(data, 0, true);
	}

}
