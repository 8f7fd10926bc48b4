/*
 * Pairs a group ID with a message amount, written and read as tags 0 and 1 in that order.
 */
package com.brilerix.sdk.protocol.chatting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class GroupMsgAmountNoticeReq extends EntityBase{
	
	public int GroupId;
	public int MsgAmount;

	@Override
	public void writeTo(SafOutputStream os) {
		os.write(GroupId, 0);
		os.write(MsgAmount, 1);

	}

	@Override
	public void readFrom(SafInputStream is) {
		GroupId = is.read(GroupId, 0, false);
		MsgAmount = is.read(MsgAmount, 1, false);
	}

}
