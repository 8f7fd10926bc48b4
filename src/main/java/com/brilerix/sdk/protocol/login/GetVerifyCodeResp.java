/*
 * Holds the reply to a verification-code request. readFrom fills the result, reason and sequence
 * data from tags 0 to 2, each with true as the read flag; writeTo writes nothing.
 */
package com.brilerix.sdk.protocol.login;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 获取验证码响应数据结构
 */
public class GetVerifyCodeResp extends EntityBase {
	/**
	 * 是否成功
	 */
	public boolean mResult;
	
	/**
	 * 原因
	 */
	public String mReason;
	
	/**
	 * 用于和验证码同时提交，服务器端作为验证数据是否正确的校验码
	 */
	public String mSeqData;
	
	@Override
	public void writeTo(SafOutputStream so) {
		
	}
	
	@Override
	public void readFrom(SafInputStream si) {
		mResult = si.read(mResult, 0, true);
		mReason = si.read(mReason, 1, true);
		mSeqData = si.read(mSeqData, 2, true);
	}
}
