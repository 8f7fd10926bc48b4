/*
 * Carries one user's ID with a latitude and longitude, written and read as three tagged fields;
 * MemberPositionResp holds arrays of these.
 */
package com.brilerix.sdk.protocol.chatting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class BrileRixPosition extends EntityBase {
	public long UserId;
	public float Latitude;
	public float Longitude;
	
	public BrileRixPosition() {
	}
	
	@Override
	public void writeTo(SafOutputStream os) {
		os.write(UserId, 0);
		os.write(Latitude, 1);
		os.write(Longitude, 2);
	}

	@Override
	public void readFrom(SafInputStream is) {
		UserId = is.read(UserId, 0, false);
		Latitude = is.read(Latitude, 1, false);
		Longitude = is.read(Longitude, 2, false);
	}
	
}
