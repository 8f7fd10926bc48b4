/*
 * Holds one friend-circle post read from a SAF stream. readFrom fills the user id, the text, the
 * sharing scope, the media type and a media array at positions 0 to 4, and the getters return
 * these values. The constructor pre-fills mRes, so getResource never returns null before a read.
 */
package com.brilerix.sdk.protocol.friendcircle;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class FcDetail extends EntityBase {
    public static byte TEXT = 1;
    public static byte PIC = 2;
    public static byte VOICE = 3;
    public static byte VIDEO = 4;
    private int mUserId = 0;               /* 用户id */ 
    private String mContent = "";    /* 文本内容 */     
    private byte mScope = 0;               /* 分享范围0-好友 1-群 */ 
    private byte mResType = 0;             /* 多媒体数据类型  1-无  2-图片  3-语音  4-视频 */ 
    private Resource[] mRes = null;        /* 多媒体信息 */ 
    /**
     * A single default Resource fills the array until a read happens. readFrom passes mRes to
     * readArray and keeps whatever array that call returns.
     */
    public FcDetail() {
        mRes = new Resource[1];
        mRes[0] = new Resource();
    }
    
    public int getUserId() {
        return mUserId;
    }
    
    public String getContent() {
        return mContent;
    }
    
    public byte getScope() {
        return mScope;
    }
    
    public byte getResType() {
        return mResType;
    }
    
    public Resource[] getResource() {
        return mRes;
    }
    public void writeTo(SafOutputStream os) {
    }

    public void readFrom(SafInputStream is) {
        mUserId = is.read(mUserId, 0, false);
        mContent= is.read(mContent, 1, false);
        mScope = is.read(mScope, 2, false);
        mResType = is.read(mResType, 3, false);
        mRes = is.readArray(mRes, 4, false);
    }

}
