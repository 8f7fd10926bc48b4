/*
 * Carries no fields: writeTo and readFrom both do nothing, so an Ack writes and reads no tags.
 */
package com.brilerix.sdk.protocol.common;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class Ack extends EntityBase {
	@Override
	public void writeTo(SafOutputStream os) {
	}

	@Override
    public void readFrom(SafInputStream is) {
	}

}
