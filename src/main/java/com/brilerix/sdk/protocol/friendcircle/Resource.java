/*
 * Describes one media item of a post. The setters fill the server id, resource id and index, and
 * writeTo emits them at positions 0, 1 and 2.
 */
package com.brilerix.sdk.protocol.friendcircle;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class Resource extends EntityBase {
	private int mServerId = 0;             /* 多媒体在服务器的id */ 
	private String mResId = "";            /* 多媒体id */ 
	private byte mIndex = 0;               /* 多媒体序号 */
	public void setSrvId(int srvId) {
	    mServerId = srvId;
	}
	
	public void setResId(String resId) {
	    mResId = resId;
	}
	
	/**
	 * The index is a byte, so it can only range from -128 to 127.
	 */
	public void setIndex(byte index) {
	    mIndex = index;
	}
    public void writeTo(SafOutputStream os) {
        os.write(mServerId, 0);
        os.write(mResId, 1);
        os.write(mIndex, 2);
    }

    public void readFrom(SafInputStream is) {
    }

}
