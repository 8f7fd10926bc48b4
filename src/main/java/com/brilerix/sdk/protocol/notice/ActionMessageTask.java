/*
 * Extends the base task record with one transaction identifier string, which starts empty and is
 * read and set through a getter and setter.
 */
package com.brilerix.sdk.protocol.notice;

public class ActionMessageTask extends BaseTask {
	
	public ActionMessageTask() {
		super();
	}
	
	public void setTransID(String adviceId) {
		this.transid = adviceId;
	}
	
	public String getTransID() {
		return this.transid;
	}
	
	public String transid = "";
}
