/*
 * Wraps a ShellPackage for sending, along with its resource, channel, status and retry counters,
 * keyed by a "cmd_packageId" GUID. The static getGlobalPackageId hands out package ids from a
 * counter shared by the whole process.
 */
package com.brilerix.sdk.network;

public class ShellPackageSender {
	/**
	 * Stored limits only; nothing in this class compares the repeat counters with them.
	 */
	public static final int MAX_REPEAT_TIMES = 5;
	public static final int MAX_RESOURCE_REPEAT_TIMES = 3;
	
	/**
	 * A new sender starts at STATUS_IDLE; setStatus accepts any int.
	 */
	public static final int STATUS_IDLE = 1;
	public static final int STATUS_SENT = 2;
	public static final int STATUS_RECEIVED = 3;
	public static final int STATUS_FAILED = 4;
	
	public static final int CHANNEL_TCP = 1;
	public static final int CHANNEL_UDP = 2;
	
	/**
	 * Next id to hand out; getGlobalPackageId reads and advances it under the class lock.
	 */
	public static short mGlobalPackageId = 0;
	
	private static int mGlobalPackageCount = 0;
	private String mPackageGuid = "";
	private ShellPackage mSp = null;
	private ResourceSender mResource = null;
	private int mStatus = STATUS_IDLE;
	private int mRepeatTimes = 0;
	private int mResUploadRepeatTimes = 0;
	private int mChannel = 0;
	
	public ShellPackageSender() {
		mResource = new ResourceSender();
	}
	
	public void setPackageGuid(String packageGuid) {
		this.mPackageGuid = packageGuid;
	}
	
	public String getPackageGuid() {
		return this.mPackageGuid;
	}
	
	public void setShellPackage(ShellPackage shellPackage) {
		this.mSp = shellPackage;
	}
	
	public ShellPackage getShellPackage() {
		return this.mSp;
	}
	
	public void setResourceSender(ResourceSender sender) {
		this.mResource = sender;
	}
	
	public ResourceSender getResourceSender() {
		return this.mResource;
	}
	
	public void setStatus(int status) {
		this.mStatus = status;
	}
	
	public int getStatus() {
		return this.mStatus;
	}
	
	public void setRepeatTimes(int times) {
		this.mRepeatTimes = times;
	}
	
	public int getRepeatTimes() {
		return this.mRepeatTimes;
	}
	
	public void setResUploadTimes(int times) {
		this.mResUploadRepeatTimes = times;
	}
	
	public int getResUploadTimes() {
		return this.mResUploadRepeatTimes;
	}
	
	
	public void setChannel(int channel) {
		this.mChannel = channel;
	}
	
	public int getChannel() {
		return this.mChannel;
	}
	
	/*
	 * send package id, max is Short.MAX_VALUE
	 */
	public synchronized static short getGlobalPackageId() {
		// The post-increment returns the current value and then adds one, so ids run 0..32766; at
		// 32767 the counter resets to 0 first, so 32767 is never returned and the short never
		// turns negative. Id 0 makes packShellPackage leave out the package id field.
		if (mGlobalPackageId >= Short.MAX_VALUE) {
			mGlobalPackageId = 0;
		}
		
		return mGlobalPackageId ++;
	}
	
	/**
	 * Joins the decimal cmd and packageId with a '_' separator, so cmd 12 with id 3 ("12_3") and
	 * cmd 1 with id 23 ("1_23") stay distinct.
	 */
	public static String getPackageGuid(int cmd, int packageId) {
		String packageGuid = "";
		
		packageGuid = new StringBuilder(String.valueOf(cmd)).append('_').append(packageId).toString();
		
		return packageGuid;
	}
}
