/*
 * Request to join a group, carrying the group number and a password string given to the
 * constructor, sent as tags 0 and 1.
 */
package com.brilerix.sdk.protocol.chatting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class JoinGroupReq extends EntityBase {

	public int GroupNum;
	public String Password;
	public JoinGroupReq(int groupNum, String psd){
		GroupNum = groupNum;
		Password = psd;
	}
	
	@Override
	public void writeTo(SafOutputStream os) {
		os.write(GroupNum, 0);
		os.write(Password, 1);
	}

	@Override
	public void readFrom(SafInputStream is) {
		GroupNum = is.read(GroupNum, 0, false);
		Password = is.read(Password, 1, false);
	}

}
