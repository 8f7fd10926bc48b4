/*
 * Brief user profile decoded from six tagged fields; after reading, the head image URL is built
 * from the server and resource IDs. writeTo sends the same six fields, so mHeadImgUrl and
 * mHeadImgFile are never written by this class.
 */
package com.brilerix.sdk.protocol.chatting;

import com.brilerix.sdk.network.ServerCacheManager;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class SimpleUserInfo extends EntityBase{
	public long UserId;
	public String NickName;
	public int mServerId = 0;
	public String mResId = "";
	public String DadaId = "";
	public byte Sex;
	public String mHeadImgUrl = "";
	public String mHeadImgFile = "";

	@Override
	public void writeTo(SafOutputStream os) {
		os.write(UserId, 0);
		os.write(NickName, 1);
		os.write(mServerId, 2);
		os.write(mResId, 3);
		os.write(DadaId, 4);
		os.write(Sex, 5);
		
}

	@Override
	public void readFrom(SafInputStream is) {
		UserId = is.read(UserId, 0, false);
		NickName = is.read(NickName, 1, false);
		mServerId = is.read(mServerId, 2, false);
		mResId = is.read(mResId, 3, false);
		DadaId = is.read(DadaId, 4, false);
		Sex = is.read(Sex, 5, false);
	
		// Placed last because it needs both mServerId and mResId already decoded.
		mHeadImgUrl = ServerCacheManager.getResourceUrl2(mServerId, mResId);
	}
}
