/*
 * Holds one push input record as plain mutable state, with setters that store values as given and
 * no checks. A new record starts in STATUS_IDLE, which is the state
 * PushInputList.getCurrentIdlePushData looks for; callers move it on with setStatus. Until a
 * setter runs, the fields hold fixed defaults: package id -2, cmd -1, empty strings, and a null
 * entity and body.
 */
package com.brilerix.sdk.input.pushinput;

import com.brilerix.sdk.saf.EntityBase;

public class PushInputData {
	public static final int STATUS_IDLE = 1;
	public static final int STATUS_PROCESSING = 2;
	
	/**
	 * This class only stores the download failure count; comparing it with this limit is left to
	 * callers of getDownloadFailedTimes.
	 */
	public static final int MAX_DOWNLOAD_FAILED_TIMES = 5;
	
	private short packageHeader = 0;
	private long mPushMsgId = 0;
	private long mTimestamp = 0;
	/**
	 * Starts at -2, the same value as ShellPackage.NO_SESSION_PACKAGE_ID.
	 */
	private int mPackageId = -2;
	private int mCmd = -1;
	private String mFile = "";
	private int mStatus = STATUS_IDLE;
	private String mShellPackageId = "";
	private int mDownloadFailedTimes = 0;
	private byte mResourceType = 0;
	private int mServerId = 0;
	private String mResId = "";
	private EntityBase mEntity = null;
	private byte[] mBodyData = null;
	/**
	 * Kept as an int rather than a boolean; setOffline stores any value and getOffline returns it
	 * unchanged.
	 */
	private int mOfflineFlag = 0;
	
	/**
	 * Setting STATUS_IDLE here matches the field default, so a freshly built record is at once
	 * eligible for getCurrentIdlePushData.
	 */
	public PushInputData() {
		mStatus = STATUS_IDLE;
	}
	
	public void setPackageId(int packageId) {
		this.mPackageId = packageId;
	}
	
	public int getPackageId() {
		return this.mPackageId;
	}
	
	public void setPushMsgId(long pushMsgId) {
		this.mPushMsgId = pushMsgId;
	}
	
	public long getPushMsgId() {
		return this.mPushMsgId;
	}
	
	public void setOffline(int offline) {
		this.mOfflineFlag = offline;
	}
	
	public int getOffline() {
		return this.mOfflineFlag;
	}
	
	public void setTimestamp(long timestamp) {
		this.mTimestamp = timestamp;
	}
	
	public long getTimestamp() {
		return this.mTimestamp;
	}
	
	public void setCmd(int cmd) {
		this.mCmd= cmd;
	}
	
	public int getCmd() {
		return this.mCmd;
	}
	
	public void setFile(String file) {
		this.mFile = file;
	}
	
	public String getFile() {
		return this.mFile;
	}
	
	public void setStatus(int status) {
		this.mStatus = status;
	}
	
	public int getStatus() {
		return this.mStatus;
	}
	
	public void setDownloadFailedTimes(int times) {
		this.mDownloadFailedTimes = times;
	}
	
	public int getDownloadFailedTimes() {
		return this.mDownloadFailedTimes;
	}
	
	public void setResType(byte resType) {
		this.mResourceType = resType;
	}
	
	public byte getResType() {
		return this.mResourceType;
	}
	
	public void setServerId(int serverId) {
		this.mServerId = serverId;
	}
	
	public int getServerId() {
		return this.mServerId;
	}
	
	public void setResId(String resId) {
		this.mResId = resId;
	}
	
	public String getResId() {
		return this.mResId;
	}
	
	public void setShellPackageId(String ShellPackageId) {
		this.mShellPackageId = ShellPackageId;
	}
	
	public String getShellPackageId() {
		return this.mShellPackageId;
	}
	
	public void setEntity(EntityBase entity) {
		this.mEntity = entity;
	}
	
	public EntityBase getEntity() {
		return this.mEntity;
	}
	
	/**
	 * The array is kept by reference, so later writes to the caller's array show through getBody.
	 */
	public void setBody(byte[] bodyData) {
		this.mBodyData = bodyData;
	}
	
	public byte[] getBody() {
		return this.mBodyData;
	}
}
