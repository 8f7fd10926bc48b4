/*
 * Response decoded from a return code at tag 0, a host id at tag 1 and an array of topic strings
 * at tag 2; writeTo is empty.
 */
package com.brilerix.sdk.protocol.ponyda;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class GettingPonyDaGroupInfoResp extends EntityBase {

    public String mReturnCode;
    
    public int mHostId;
    
    public String[] mTopicArr;
    
    public GettingPonyDaGroupInfoResp() {
        mReturnCode = "";
        mHostId = 0;
        // A one-element array holding an empty string is what readArray receives for tag 2, and
        // the array it returns replaces this one.
        mTopicArr = new String[1];
        mTopicArr[0] = new String();
    }

    @Override
    public void readFrom(SafInputStream inputStream) {
        mReturnCode = inputStream.read(mReturnCode, 0, false);
        mHostId = inputStream.read(mHostId, 1, false);
        mTopicArr = inputStream.readArray(mTopicArr, 2, false);
    }

    @Override
    public void writeTo(SafOutputStream outputStream) {
        
    }
}
