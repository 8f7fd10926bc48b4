/*
 * Reads a login reply that holds one int security key, from tag 0 with false as the read flag;
 * writeTo writes nothing. Equality compares only the key, hashCode is the constant 0, and clone
 * makes a shallow copy.
 */
package com.brilerix.sdk.protocol.login;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 用户登录响应数据结构 
 */
public class LoginResp extends EntityBase implements Cloneable {
	private int mSecurityKey = 0;
	
	public int getSecurityKey()
	{
		return mSecurityKey;
	}
	
	@Override
	public boolean equals(Object t) {
		if(t != null) {
			LoginResp T = (LoginResp)t;
			return mSecurityKey == T.mSecurityKey;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return 0;
	}
	
	@Override
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			assert false;
		}
		return o;
	}
	
	public void writeTo(SafOutputStream so) {
	}
	
	public void readFrom(SafInputStream si) {
		// The current key, 0 after construction, is passed as the first argument to read.
		mSecurityKey = si.read(mSecurityKey, 0, false);
	}
}
