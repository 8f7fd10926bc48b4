/*
 * Holds a resource id and an attachment, both empty by default; ShellPackageSender creates one per
 * instance.
 */
package com.brilerix.sdk.network;

public class ResourceSender {
	private String mResId = "";
	private String mAttachment = "";

	public void setResId(String resId) {
		this.mResId = resId;
	}
	
	public String getResId() {
		return this.mResId;
	}
	
	public void setAttachment(String attachment) {
		this.mAttachment = attachment;
	}
	
	public String getAttachment() {
		return this.mAttachment;
	}
}
