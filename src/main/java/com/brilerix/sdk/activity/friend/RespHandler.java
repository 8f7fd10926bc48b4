/*
 * Implements IPackageRespHandler for a user id fixed at construction, receiving command, package
 * id and either an error with a message or the response content.
 */
package com.brilerix.sdk.activity.friend;

import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.saf.EntityBase;

final class RespHandler implements IPackageRespHandler {

	private int mUserId = 0;

	public RespHandler(int userId) {
		this.mUserId = userId;
	}

	@Override
	public void onException(int cmd, int packageId, int error, String msg) {

	}

	@Override
	public void onResp(int cmd, int packageId, EntityBase content) {

	}

}
