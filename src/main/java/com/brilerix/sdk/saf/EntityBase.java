package com.brilerix.sdk.saf;

/**
 * Base of every request and reply. A subclass writes its fields under numbered tags in writeTo and
 * reads them back under the same tags in readFrom.
 */
public abstract class EntityBase {

	public abstract void writeTo(SafOutputStream os);

	public abstract void readFrom(SafInputStream is);

	/**
	 * The entity as written by writeTo.
	 */
	public byte[] toByteArray() {
		SafOutputStream os = new SafOutputStream();
		writeTo(os);
		return os.toByteArray();
	}
}
