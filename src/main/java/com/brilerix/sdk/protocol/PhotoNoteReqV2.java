/*
 * Outbound request that carries only a one-byte version, written as tag 0; readFrom reads nothing.
 */
package com.brilerix.sdk.protocol;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class PhotoNoteReqV2 extends EntityBase {
	public byte photoNoteVersion;
	
	/**
	 * There is no no-argument constructor, so the version must always be supplied.
	 */
	public PhotoNoteReqV2(byte photoNoteVersion) {
		this.photoNoteVersion = photoNoteVersion;
	}
	
	@Override
	public void writeTo(SafOutputStream os) {
		os.write(photoNoteVersion, 0);
	}

	@Override
	public void readFrom(SafInputStream is) {
	}
}
