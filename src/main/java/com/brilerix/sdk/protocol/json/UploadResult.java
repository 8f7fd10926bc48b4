/*
 * A flat success flag and message, false and empty by default.
 */
package com.brilerix.sdk.protocol.json;

public class UploadResult {
	public boolean ret = false;
	public String msg = "";
}
