/*
 * One note entry of three short values and a text, filled from tags 0 to 3 by readFrom; writeTo
 * emits nothing.
 */
package com.brilerix.sdk.protocol;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class PhotoNoteDescV2 extends EntityBase {
	public short startTime;
	public short endTime;
	public short timeMode;
	public String desc;
	
	/**
	 * Non-null defaults matter because each field's current value is passed into its stream read.
	 */
	public PhotoNoteDescV2() {
		this.startTime = 0;
		this.endTime = 0;
		this.timeMode = 0;
		this.desc = "";
	}
	
	@Override
	public void writeTo(SafOutputStream os) {
	}

	@Override
	public void readFrom(SafInputStream is) {
		startTime = is.read(startTime, 0, false);
		endTime = is.read(endTime, 1, false);
		timeMode = is.read(timeMode, 2, false);
		desc = is.read(desc, 3, false);
	}
}
