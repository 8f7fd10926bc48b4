/*
 * Plain mutable input event record. The constructor sets the strings to empty, both codes to -1
 * and mData to null.
 */
package com.brilerix.sdk.input;

public class InputEventBase {
	
	public String mId;
	public String mTag;
	public int mEventCmd;
	public int mEventAction;
	
	public byte[] mData;
	public String mAttachment;
	public String mSchemaFile;
	
	public InputEventBase(){
		this.mId = "";
		this.mTag = "";
		this.mEventCmd = -1;
		this.mEventAction = -1;
		this.mData = null;
		this.mAttachment = "";
		this.mSchemaFile = "";
	}
	
}
