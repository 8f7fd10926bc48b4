/*
 * Request naming a group, an action code and a string of member IDs, all set through the
 * constructor and written as tags 0 to 2.
 */
package com.brilerix.sdk.protocol.chatting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class GroupMemberManagerReq extends EntityBase {
	public int GroupNum;
	public int mActionType;
	public String mMembersId;
	
	/**
	 * There is no no-argument constructor, so an instance meant for readFrom must first be built
	 * with placeholder values.
	 */
	public GroupMemberManagerReq(int groupNumber,int actionType,String membersId){
		GroupNum =  groupNumber;
		mActionType = actionType;
		mMembersId = membersId;
	}
	@Override
	public void writeTo(SafOutputStream os) {
		os.write(GroupNum, 0);
		os.write(mActionType, 1);
		os.write(mMembersId, 2);
	}

	@Override
	public void readFrom(SafInputStream is) {	
		GroupNum = is.read(GroupNum,0,false);
		mActionType = is.read(mActionType,1,false);
		mMembersId = is.read(mMembersId,2,false);
	}
}
