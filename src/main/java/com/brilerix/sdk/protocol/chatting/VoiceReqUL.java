/*
 * Holds one voice message: an ID, a group number, the sender's ID and name, a target user ID and a
 * byte array payload. writeTo and readFrom map these six fields to tags 0 to 5 and do nothing when
 * given a null stream. Equality depends only on the group number, and clone copies the object
 * through super.clone.
 */
package com.brilerix.sdk.protocol.chatting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class VoiceReqUL  extends EntityBase implements Cloneable {


	public String mId = "";
	
	public int mGroupNum = 0;
	
	public long mUserId = 0;
	
	public String mSendName = "";
	
	public long mToUserId = 0;
	
	/**
	 * The constructor stores the given array itself, and setData and getData pass the same
	 * reference, so later changes to that array show in this object.
	 */
	public byte[] data = null;

	public VoiceReqUL() {

	}
	
	public VoiceReqUL(String id, int groupNum, String sendName, byte[] val, long userId, long toUserId) {
		mId = id;
		mGroupNum = groupNum;
		mSendName = sendName;
		this.data = val;
		mUserId = userId;
		mToUserId = toUserId;
	}


	public void setId(String mId) {
		this.mId = mId;
	}
	
	public String getId() {
		return mId;
	}

	public int getGroupNum() {
		return mGroupNum;
	}
	
	public void setGroupNum(int mGroupNum) {
		this.mGroupNum = mGroupNum;
	}
	
	public void setUserId(long mUserId) {
		this.mUserId = mUserId;
	}

	public long getUserId() {
		return mUserId;
	}
	
	public void setSendName(String mSendName) {
		this.mSendName = mSendName;
	}
	
	public String getSendName() {
		return mSendName;
	}

	public void setToUserId(long toUserId)
	{
		mToUserId = toUserId;
	}

	public long getToUserId() {
		return mToUserId;
	}
	
	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	@Override
	public void writeTo(SafOutputStream os) {
		if (os != null) {
			os.write(mId, 0);
			os.write(mGroupNum, 1);
			os.write(mUserId, 2);
			os.write(mSendName, 3);
			os.write(mToUserId, 4);
			os.write(data, 5);
		}
	}

	@Override
	public void readFrom(SafInputStream is) {
		if (is != null) {
			mId = is.read(mId, 0, false);
			mGroupNum = is.read(mGroupNum, 1, false);
			mUserId = is.read(mUserId, 2, false);
			mSendName = is.read(mSendName, 3, false);
			mToUserId = is.read(mToUserId, 4, false);
			data = is.read(data, 5, false);
		}
	}
	
	@Override
	public boolean equals(Object o)
	{
		if (null == o)
			return false;
		
		VoiceReqUL t = (VoiceReqUL)o;
		// Two messages with the same group number are equal whatever their IDs or payloads.
		if (this.mGroupNum == t.mGroupNum) {
			return true;
		}
		return false;
	}
	
	@Override
	public int hashCode()
	{
		// A constant gives equal objects, which share a group number, the same hash code.
		return 0;
	}
	
	@Override
	public Object clone() 
	{ 
		Object o = null; 
		try 
		{ 
			o = (VoiceReqUL)super.clone();
		} 
		catch(CloneNotSupportedException e) 
		{ 
			assert(false);
		} 
		return o; 
	}

	
}
