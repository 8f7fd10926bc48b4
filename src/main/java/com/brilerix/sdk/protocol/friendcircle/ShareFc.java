/*
 * Builds a friend-circle share request. Callers fill the text, scope, media type and media list
 * through the setters, and writeTo then emits them in that order at positions 0 to 3.
 */
package com.brilerix.sdk.protocol.friendcircle;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

import java.util.List;

public class ShareFc extends EntityBase {
    private String mText = "";     /* 文本 */
    private byte mScope = 0;       /* 分享范围0-好友 1-群 */
    private byte mResType = 0;     /* 多媒体数据类型  1-无  2-图片  3-语音  4-视频 */
    /**
     * Stays null until setResource is called. The list reference is stored, not copied, so changes
     * made to it later still show up when writeTo runs.
     */
    private List<Resource> mResList;    /* 多媒体信息 */
    
    public void setText(String text) {
        mText = text;
    }
    
    public void setScope(byte scope) {
        mScope = scope;
    }
    
    public void setResType(byte type) {
        mResType = type;
    }
    
    public void setResource(List<Resource> resList) {
        mResList = resList;
    }
    public void writeTo(SafOutputStream os) {
        os.write(mText, 0);
        os.write(mScope, 1);
        os.write(mResType, 2);
        os.write(mResList, 3);
    }

    public void readFrom(SafInputStream is) {
    }

}
