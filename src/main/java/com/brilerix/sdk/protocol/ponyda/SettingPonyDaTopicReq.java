/*
 * Request entity writing group id at tag 0, an action type byte at tag 1 and a list of topic
 * strings at tag 2; readFrom is empty.
 */
package com.brilerix.sdk.protocol.ponyda;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

import java.util.List;

public class SettingPonyDaTopicReq extends EntityBase {

	@Override
	public void readFrom(SafInputStream inputStream) {
	}

	@Override
	public void writeTo(SafOutputStream outputStream) {
		outputStream.write(mGroupId, 0);
		outputStream.write(mActionType, 1);
		outputStream.write(mTopicList, 2);
	}
	
	public SettingPonyDaTopicReq() {
		mGroupId = 0;
		mActionType = 0;
		// The topic list starts as null rather than an empty list, and writeTo passes whatever it
		// holds to write unchanged.
		mTopicList = null;
	}

	public long mGroupId;
	
	public byte mActionType;
	
	public List<String> mTopicList;
}
