/*
 * Mutable holder that pairs a string id, empty by default, with a common result response, null
 * until set. Its fields are public, so the accessors are optional.
 */
package com.brilerix.sdk.activity.advicereport;

import com.brilerix.sdk.protocol.common.CommonResultResp;

public class PicOrVicResultResp {

    public String mOriginalId = "";
    public CommonResultResp mCommonResultResp = null;
    
    public void setId(String mOriginalId){
        this.mOriginalId = mOriginalId;
    }
    
    public String getId() {
        return mOriginalId;
    }

    public void SetCommonResultResp(CommonResultResp mConResResp) {
        this.mCommonResultResp = mConResResp;
    }

    public CommonResultResp getCommonResultResp() {
        return mCommonResultResp;
    }
}
