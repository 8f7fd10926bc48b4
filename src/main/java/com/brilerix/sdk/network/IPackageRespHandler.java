/*
 * Callback pair: onResp gets a cmd, result and entity; onException gets error codes.
 */
package com.brilerix.sdk.network;

import com.brilerix.sdk.saf.EntityBase;

public interface IPackageRespHandler {
	public void onResp(int cmd, int result, EntityBase entity);
	public void onException(int code, int packageId, int errorCode, String errorMsg);
}
