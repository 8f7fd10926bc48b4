/*
 * Carries a code string and a message string, written and read as tags 0 and 1 in the same order.
 */
package com.brilerix.sdk.protocol;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class ExceptionReq extends EntityBase {
	public String Code; // : string;
	public String Msg; // : string;

	/**
	 * Both fields start as null here.
	 */
	public ExceptionReq() {
	}

	public void writeTo(SafOutputStream os) {
		os.write(Code, 0);
		os.write(Msg, 1);
	}
	
	public void readFrom(SafInputStream is) {
		Code = is.read(Code, 0, false);
		Msg = is.read(Msg, 1, false);
	}
};
