/*
 * Request holding only a group number, fixed at construction and exposed through a getter; it is
 * sent as tag 0.
 */
package com.brilerix.sdk.protocol.chatting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class GroupMemberPositionReq extends EntityBase {
	private int GroupNumber;

	public GroupMemberPositionReq(int groupMember) {
		GroupNumber = groupMember;
	}

	public int getGroupNumber() {
		return GroupNumber;
	}

	@Override
	public void writeTo(SafOutputStream os) {
		os.write(GroupNumber, 0);
	}

	@Override
	public void readFrom(SafInputStream is) {
		// This is the only read in these classes that passes true as the third argument.
		GroupNumber = is.read(GroupNumber, 0, true);
	}
}
