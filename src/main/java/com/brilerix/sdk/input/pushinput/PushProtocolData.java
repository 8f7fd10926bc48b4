/*
 * Carries a package id, cmd and a Base64 body string, starting at -2, 0 and empty, each stored as
 * given.
 */
package com.brilerix.sdk.input.pushinput;

public class PushProtocolData {
	private int mPackageId = -2;
	private int mCmd = 0;
	private String mBase64Body = "";
	
	public void setPackageId(int packageId) {
		this.mPackageId = packageId;
	}
	
	public int getPackageId() {
		return this.mPackageId;
	}
	
	public void setCmd(int cmd) {
		this.mCmd= cmd;
	}
	
	public int getCmd() {
		return this.mCmd;
	}
	
	public void setBase64Body(String body) {
		this.mBase64Body = body;
	}
	
	public String getBase64Body() {
		return this.mBase64Body;
	}
}
