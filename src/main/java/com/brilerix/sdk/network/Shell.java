/*
 * Holds a package's header fields: header, cmd, flag, user id, package id, security key and body
 * length. ShellPackageBuilder.unpackShellPackage copies each of them into a ShellPackage together
 * with a separately supplied body.
 */
package com.brilerix.sdk.network;

public class Shell {
	private short mPackageHeader = 0;
	private int mCmd = 0;
	private byte mFlag = 0;
	private int mUserId = 0;
	private int mPackageId = 0;
	/**
	 * Defaults to -1, unlike ShellPackage's 0; packShellPackage writes the key whenever it is
	 * non-zero.
	 */
	private int mSecurityKey = -1;
	private int mBodyLen = 0;
	
	public Shell() {
		;
	}
	
	public void setPackageHeader(short packageHeader) {
		this.mPackageHeader = packageHeader;
	}
	
	public short getPackageHeader() {
		return this.mPackageHeader;
	}
	
	/**
	 * The mask keeps cmd unsigned: short -1 (0xFFFF) is stored as 65535, not -1.
	 */
	public void setCmd(short cmd) {
		this.mCmd = cmd & 0xFFFF;
	}
	
	public int getCmd() {
		return this.mCmd;
	}
	
	public void setFlag(byte flag) {
		this.mFlag = flag;
	}
	
	public byte getFlag() {
		return this.mFlag;
	}
	
	public void setUserId(int userId) {
		this.mUserId = userId;
	}
	
	public int getUserId() {
		return this.mUserId;
	}
	
	public void setPackageId(int packageId) {
		this.mPackageId = packageId;
	}
	
	public int getPackageId() {
		return this.mPackageId;
	}
	
	public void setSecurityKey(int securityKey) {
		this.mSecurityKey = securityKey;
	}
	
	public int getSecurityKey() {
		return this.mSecurityKey;
	}
	
	public void setBodyLen(int bodyLen) {
		this.mBodyLen = bodyLen;
	}
	
	public int getBodyLen() {
		return this.mBodyLen;
	}
}
