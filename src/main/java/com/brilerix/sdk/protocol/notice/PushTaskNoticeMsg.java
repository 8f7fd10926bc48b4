/*
 * Pushed notice about an action between a sender and a receiver: readFrom decodes action type,
 * sender id, receiver id and a resource string from tags 0 to 3, and writeTo writes nothing. The
 * byte constants are the action codes that mActionType can be compared against; they are not
 * contiguous and are listed out of numeric order, so check the whole list for a clash before
 * adding a code. Fields are private and start at zero or empty, so a message that has not been
 * decoded reports action 0, which matches none of the constants.
 */
package com.brilerix.sdk.protocol.notice;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class PushTaskNoticeMsg extends EntityBase {
	
	/**
	 * Every code here fits in a signed byte, whose maximum is 127; a new code above that would not
	 * compile as a byte constant without a cast.
	 */
	public static final byte ENTRY_GROUP = 1;
	
	public static final byte EXIT_GROUP = 2;
	
	public static final byte DISMISS_GROUP = 3;
	
	public static final byte ENTRY_GROUP_CHAT = 4;
	
	public static final byte EXIT_GROUP_CHAT = 5;
	
	public static final byte DELETE_GROUP_MEM = 6;
	
	public static final byte ADD_GROUP_MEM = 7;
	
	public static final byte STRAGER_TO_FRIEND = 10;
	
	public static final byte NORMAL_TO_FRIEND = 12;
	
	public static final byte NORMAL_DELETE_FRIEND = 13;
	
	public static final byte NEW_FRIEND_NOTICE = 30;
	
	public static final byte NEW_ADVICE_NOTICE = 40;
	
	public static final byte LOCATION_SHARE_NOTICE = 50;
	
	public static final byte GROUP_INFORMATION_CHANGE = 60;
	
	public static final byte USERS_INFORMATION_CHANGE = 70;
	
	public static final byte ADD_FRIEND_AGREED = 20;
	
	public static final byte ADD_FRIEND_REFUSED = 21;
	
	public static final byte PONY_DA_HOST_LEFT = 111;
	
	public static final byte PONY_DA_HOST_UPDATE = 112;
	
	public static final byte PONY_DA_MEM_LEFT = 113;
	
	public static final byte PONY_DA_HOST_FORCE_LEFT = 115;
	
	public static final byte PONY_DA_TOPIC_UPDATE = 110;
	
	public static final byte PONY_DA_ENTRY = 118;
	
	public static final byte PONY_DA_SMILE = 123;
	
	public static final byte HOST_LIKE = 120;
	
	public static final byte HOST_UNLIKE = 121;

	@Override
	public void readFrom(SafInputStream inputStream) {
		// Each tag number fixes where its field sits in the encoded data, so renumbering or
		// reordering these reads changes which value lands in which field.
		mActionType = inputStream.read(mActionType, 0, false);
		mSenderId = inputStream.read(mSenderId, 1, false);
		mReceiverId = inputStream.read(mReceiverId, 2, false);
		mResource = inputStream.read(mResource, 3, false);
	}

	@Override
	public void writeTo(SafOutputStream outputStream) {
	}

	public void setActionType(byte actionType) {
		this.mActionType = actionType;
	}
	
	public byte getActionType() {
		return this.mActionType;
	}
	
	public void setSenderId(int senderId) {
		this.mSenderId = senderId;
	}
	
	public int getSenderId() {
		return this.mSenderId;
	}
	
	public void setReceiverId(int receiverId) {
		this.mReceiverId = receiverId;
	}
	
	public int getReceiverId() {
		return this.mReceiverId;
	}
	
	public void setResource(String resource) {
		this.mResource = resource;
	}
	
	public String getResource() {
		return this.mResource;
	}
    
    private byte mActionType = 0;
    
    private int mSenderId = 0;
    
    private int mReceiverId = 0;
    
    private String mResource = "";
}
