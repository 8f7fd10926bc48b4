/*
 * Carries two integer car fields and one string car field as tags 0 to 2, in the same order in
 * writeTo and readFrom.
 */
package com.brilerix.sdk.protocol.chatting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class UserCarInfoReq extends EntityBase{

	
	public int CarInfo1;
	public int CarInfo2;
	public String CarInfo3;
	@Override
	public void writeTo(SafOutputStream os) {
		os.write(CarInfo1, 0);
		os.write(CarInfo2, 1);
		os.write(CarInfo3, 2);
	}

	@Override
	public void readFrom(SafInputStream is) {
		CarInfo1 = is.read(CarInfo1, 0, false);
		CarInfo2 = is.read(CarInfo2, 1, false);
		CarInfo3 = is.read(CarInfo3, 2, false);
	}

}
