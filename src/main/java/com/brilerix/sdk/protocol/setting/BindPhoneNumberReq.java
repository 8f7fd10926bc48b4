/*
 * Carries a verification-code sequence number, the code itself and a phone number as tagged fields
 * 0, 1 and 2 for a phone binding request; writeTo and readFrom use the same tags, so changing a
 * tag on one side alone would break the pairing.
 */
package com.brilerix.sdk.protocol.setting;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 绑定手机号请求
 */
public class BindPhoneNumberReq extends EntityBase
{
	public String mSeqNo = "";				//验证码的序列号
	public String mValidateCode = "";		//验证码
	public String mPhoneNumber = "";		//手机号码

	public BindPhoneNumberReq()
	{

	}

	public BindPhoneNumberReq(String seqNo, String validateCode, String phoneNumber)
	{
		mSeqNo = seqNo;
		mPhoneNumber  = phoneNumber;
		mValidateCode = validateCode;
	}

	@Override
	public void writeTo(SafOutputStream os)
	{
		os.write(mSeqNo, 0);
		os.write(mValidateCode, 1);
		os.write(mPhoneNumber, 2);
	}

	@Override
	public void readFrom(SafInputStream is)
	{
		mSeqNo = is.read(mSeqNo, 0, false);
		mValidateCode = is.read(mValidateCode, 1, false);
		mPhoneNumber = is.read(mPhoneNumber, 2, false);
	}
}
