/*
 * Response entity with only a return code string, read from tag 0 and empty by default; writeTo
 * writes nothing.
 */
package com.brilerix.sdk.protocol.ponyda;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class SettingPonyDaTopicResp extends EntityBase {

	@Override
	public void readFrom(SafInputStream inputStream) {
		mReturnCode = inputStream.read(mReturnCode, 0, false);
	}

	@Override
	public void writeTo(SafOutputStream outputStream) {
		
	}
	
	public SettingPonyDaTopicResp() {
		mReturnCode = "";
	}

	public String mReturnCode;
}
