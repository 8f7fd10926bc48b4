/*
 * Models one protocol package as mutable fields, carrying either an EntityBase to serialize on
 * send or a raw body received. ShellPackageBuilder fills it in createShellPackage or
 * createAuthShellPackage, turns it into bytes in packShellPackage, and refills it from bytes or a
 * Shell in the unpackShellPackage overloads.
 */
package com.brilerix.sdk.network;

import com.brilerix.sdk.saf.EntityBase;

public class ShellPackage {
	public static final int FROM_CLIENT = 0;
	public static final int FROM_SERVER = 1;
	
	/**
	 * The unpack methods accept only V2_X_HEADER; any other header value gives result 101.
	 */
	public static final short V2_X_HEADER = 5317;
	public static final short V1_X_HEADER = 5318;
	/**
	 * packShellPackage leaves out the package id field when it is zero, so these non-zero ids are
	 * always written.
	 */
	public static final short SERVER_PUSH_ID = -1;
	public static final short NO_SESSION_PACKAGE_ID = -2;
	
	private short mPackageHeader = 0;
	private int mUserId = 0;
	private int mCmd = 0;
	private byte mFlag = 0;
	private int mPackageId = 0;
	private int mSecurityKey = 0;
	private int mBodyLen = 0;
	/**
	 * packShellPackage serializes only mEntity, while the unpack methods fill only mBody, so which
	 * one is set depends on the direction.
	 */
	private byte[] mBody = null;
	private EntityBase mEntity = null;
	/**
	 * packShellPackage turns true into flag bit 0x02.
	 */
	private boolean mCompressed = false;
	private int mSource = 0;
	
	public ShellPackage() {
		;
	}
	
	public void setPackageHeader(short packageHeader) {
		this.mPackageHeader = packageHeader;
	}
	
	public short getPackageHeader() {
		return this.mPackageHeader;
	}
	
	public void setPackageId(int packageId) {
		this.mPackageId = packageId;
	}
	
	public int getPackageId() {
		return this.mPackageId;
	}
	
	public void setUserId(int userId) {
		this.mUserId = userId;
	}
	
	public int getUserId() {
		return this.mUserId;
	}
	
	public void setCmd(int cmd) {
		this.mCmd = cmd;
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
	
	public void setSource(int source) {
		this.mSource = source;
	}
	
	public int getSource() {
		return this.mSource;
	}
	
	public void setCompressedFlag(boolean bCompressed) {
		this.mCompressed = bCompressed;
	}
	
	public boolean getCompressedFlag() {
		return this.mCompressed;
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
	
	public void setEntity(EntityBase entity) {
		this.mEntity = entity;
	}
	
	public EntityBase getEntity() {
		return mEntity;
	}
	
	public void setBody(byte[] body) {
		this.mBody = body;
	}
	
	public byte[] getBody() {
		return this.mBody;
	}
}
