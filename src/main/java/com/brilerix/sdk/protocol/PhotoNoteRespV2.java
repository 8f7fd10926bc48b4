/*
 * Inbound reply holding an update flag, a version, a count and an array of PhotoNoteDescV2
 * entries, read from tags 0 to 3; writeTo emits nothing.
 */
package com.brilerix.sdk.protocol;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class PhotoNoteRespV2 extends EntityBase {
	public boolean hasNewVersion;
    public short version;
    public short amount;
    public PhotoNoteDescV2[] photoNoteDescArr;

    public PhotoNoteRespV2() {
    	this.hasNewVersion = false;
    	this.version = 0;
    	this.amount = 0;
    	// This one-element array, with a real PhotoNoteDescV2 inside, is what readArray receives
    	// at tag 3, and the result of readArray replaces it.
    	this.photoNoteDescArr = new PhotoNoteDescV2[1];
    	photoNoteDescArr[0] = new PhotoNoteDescV2();
    }

    @Override
	public void writeTo(SafOutputStream os) { }
    
	@Override
	public void readFrom(SafInputStream is) {
		if(is == null)
			return;
		
		hasNewVersion = is.read(hasNewVersion, 0, false);
		version = is.read(version, 1, false);
		amount = is.read(amount, 2, false);
		photoNoteDescArr = is.readArray(photoNoteDescArr, 3, false);

	}
}
