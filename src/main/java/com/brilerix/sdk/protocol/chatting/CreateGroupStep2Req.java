/*
 * A request that sends the edited profile for a new group, written as tags 0 to 7; readFrom reads
 * nothing.
 */
package com.brilerix.sdk.protocol.chatting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 创建群组--编辑资料请求
 */
public class CreateGroupStep2Req extends EntityBase {
    public int mServerId ;
    /**
     * 群组名称
     */
    public String mName ;

    /**
     * 群组分类名称
     */
    public String mCategorymName ;

    /**
     * 群组类型
     */
    public int mGroupType;

    /**
     * 成员数量
     */
    public int mSize;

    /**
     * 群组密码
     */
    public String mPassword;
    /**
     * 资源Id
     */
    public String mResId;

    /**
     * 群介绍
     */
    public String mDescriptionInfo;
    
    /**
     * Numbers start at 0, and the name, category name, resource id and description start as empty
     * strings.
     */
    public CreateGroupStep2Req() {
        mServerId = 0;
        mName ="";
        mCategorymName ="";
        mGroupType = 0;
        mSize = 0;
        mResId ="";
        mDescriptionInfo ="";
    }
    
    @Override
    public void writeTo(SafOutputStream os) {
        // The tags run name, category name, type, size and password, then server id at 5, resource
        // id at 6 and description at 7, so mServerId is written sixth although it is declared
        // first.
        os.write(mName, 0);
        os.write(mCategorymName, 1);
        os.write(mGroupType, 2);
        os.write(mSize, 3);
        os.write(mPassword, 4);
        os.write(mServerId, 5);
        os.write(mResId, 6);
        os.write(mDescriptionInfo, 7);
    }

    @Override
    public void readFrom(SafInputStream is) {
    }

}
