/*
 * Decodes a relationship list: the type byte at tag 0, a count at tag 1 and an array of
 * UserBriefEntity at tag 2, all read with the last argument true.
 */
package com.brilerix.sdk.protocol.friend;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class GetRelationshipListResp extends EntityBase {
	public GetRelationshipListResp() {
		mType = 0;
		mMount = 0;
		// Starts with one blank UserBriefEntity, so readArray receives a non-empty array of the
		// element type.
		mRelationshipArray = new UserBriefEntity[1];
		mRelationshipArray[0] = new UserBriefEntity();
	}

	public byte mType = 0;
	public int mMount = 0;
	public UserBriefEntity mRelationshipArray[];

	@Override
	public void writeTo(SafOutputStream os) {
		// Only the type byte is written, at the same tag 0 that GetRelationshipListReq uses.
		os.write(mType, 0);
	}

	@Override
	public void readFrom(SafInputStream is) {
		mType = is.read(mType, 0, true);
		mMount = is.read(mMount, 1, true);
		mRelationshipArray = is.readArray(mRelationshipArray, 2, true);
	}

}
