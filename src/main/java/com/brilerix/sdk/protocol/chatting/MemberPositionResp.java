/*
 * Response with a count and an array of BrileRixPosition entries, sent as tags 0 and 1; the count
 * is stored apart from the array and is not checked against its length.
 */
package com.brilerix.sdk.protocol.chatting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class MemberPositionResp extends EntityBase {
	public int amount;
	public BrileRixPosition[] positionList;
	
	public MemberPositionResp(int amount, BrileRixPosition[] positionList) {
		this.amount = amount;
		this.positionList = positionList;
	}
	
	/**
	 * Leaves positionList as a one-element array rather than null, so readFrom hands readArray a
	 * non-null array whose element type is BrileRixPosition.
	 */
	public MemberPositionResp() {
		amount = 0;
		positionList = new BrileRixPosition[1];
		positionList[0] = new BrileRixPosition();
	}
	
	@Override
	public void writeTo(SafOutputStream os) {
		os.write(amount, 0);
		os.write(positionList, 1);
	}

	@Override
	public void readFrom(SafInputStream is) {
		amount = is.read(amount, 0, false);
		positionList = (BrileRixPosition[])is.readArray(positionList, 1, false);

	}

}
