/*
 * Holds a user summary, the element type of GetRelationshipListResp's array. readFrom takes the
 * id, nickname, server id, head image resource id and sex from tags 0 to 4, then builds
 * mHeadImgUrl from the server and resource ids.
 */
package com.brilerix.sdk.protocol.friend;

import com.brilerix.sdk.network.ServerCacheManager;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class UserBriefEntity extends EntityBase {
	public UserBriefEntity() {

	}

	public long mUserId;
	public String mNickName;
	public int mServerId = 0;
	public String mHeadImgResId = "";
	public String mHeadImgUrl = "";
	public byte mSex;

	@Override
	public void writeTo(SafOutputStream os) {
		// writeTo puts the resource id at tag 2 and sex at tag 3 and sends neither mServerId nor
		// mHeadImgUrl, so its tag layout differs from readFrom's.
		os.write(mUserId, 0);
		os.write(mNickName, 1);
		os.write(mHeadImgResId, 2);
		os.write(mSex, 3);
	}

	@Override
	public void readFrom(SafInputStream is) {
		mUserId = is.read(mUserId, 0, false);
		mNickName = is.read(mNickName, 1, false);
		mServerId = is.read(mServerId, 2, false);
		mHeadImgResId = is.read(mHeadImgResId, 3, false);
		// Sex is the last tag read; mHeadImgUrl is derived next, after both mServerId and
		// mHeadImgResId are decoded.
		mSex = is.read(mSex, 4, false);
		//服务器ID，到资源ID转头像URL
		mHeadImgUrl = ServerCacheManager.getResourceUrl2(mServerId, mHeadImgResId);
	}
}
