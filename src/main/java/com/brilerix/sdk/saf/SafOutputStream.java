package com.brilerix.sdk.saf;

import com.brilerix.sdk.exceptions.SafEncodeException;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;

/**
 * Writes tagged fields, big-endian. Each field is its tag (1 byte), its type (1 byte) and its value:
 * <ul>
 * <li>integers (byte, short, int, long, boolean as 0/1) in the smallest of 1, 2, 4 or 8 bytes
 * that holds the value, so any integer type can read them back;</li>
 * <li>float and double as IEEE bits of 4 and 8 bytes;</li>
 * <li>String (UTF-8) and byte[] as a 4-byte length and the bytes;</li>
 * <li>an entity as its class name (2-byte length, UTF-8), then a 4-byte length and the fields its
 * writeTo gives;</li>
 * <li>an array or list as a 4-byte count, the element type, for entities their class name once,
 * then the elements without tag and type (an entity as length and fields).</li>
 * </ul>
 * A null value writes nothing, so the reader keeps its default for that tag.
 */
public class SafOutputStream {
	private static final String TAG = "SafOutputStream";

	static final int TYPE_INT8 = 1;
	static final int TYPE_INT16 = 2;
	static final int TYPE_INT32 = 3;
	static final int TYPE_INT64 = 4;
	static final int TYPE_FLOAT = 5;
	static final int TYPE_DOUBLE = 6;
	static final int TYPE_STRING = 7;
	static final int TYPE_BYTES = 8;
	static final int TYPE_LIST = 9;
	static final int TYPE_STRUCT = 10;
	/** Element type of an empty list. */
	static final int TYPE_NONE = 0;

	private final ByteArrayOutputStream mBytes = new ByteArrayOutputStream();

	public void write(boolean value, int tag) {
		writeInteger(value ? 1 : 0, tag);
	}

	public void write(byte value, int tag) {
		writeInteger(value, tag);
	}

	public void write(short value, int tag) {
		writeInteger(value, tag);
	}

	public void write(int value, int tag) {
		writeInteger(value, tag);
	}

	public void write(long value, int tag) {
		writeInteger(value, tag);
	}

	public void write(float value, int tag) {
		putHead(tag, TYPE_FLOAT);
		putBits(Float.floatToIntBits(value), 4);
	}

	public void write(double value, int tag) {
		putHead(tag, TYPE_DOUBLE);
		putBits(Double.doubleToLongBits(value), 8);
	}

	public void write(String value, int tag) {
		if (value != null) {
			putHead(tag, TYPE_STRING);
			putString(value);
		}
	}

	public void write(byte[] value, int tag) {
		if (value != null) {
			putHead(tag, TYPE_BYTES);
			putBlock(value);
		}
	}

	public void write(EntityBase value, int tag) {
		if (value != null) {
			putHead(tag, TYPE_STRUCT);
			putName(value.getClass());
			putStruct(value);
		}
	}

	/**
	 * Elements must be Strings, or entities all of one class.
	 */
	public <T> void write(T[] value, int tag) {
		if (value != null) {
			write(Arrays.asList(value), tag);
		}
	}

	/**
	 * Elements must be Strings, or entities all of one class.
	 */
	public void write(Collection<?> value, int tag) {
		if (value == null) {
			return;
		}
		putHead(tag, TYPE_LIST);
		putBits(value.size(), 4);
		Class<?> elementClass = null;
		for (Object element : value) {
			if (element == null) {
				throw new SafEncodeException("null element at tag " + tag);
			}
			if (elementClass == null) {
				// The first element fixes the element type of the whole list.
				elementClass = element.getClass();
				if (element instanceof String) {
					mBytes.write(TYPE_STRING);
				} else if (element instanceof EntityBase) {
					mBytes.write(TYPE_STRUCT);
					putName(elementClass);
				} else {
					throw new SafEncodeException("unsupported element " + elementClass.getName()
							+ " at tag " + tag);
				}
			} else if (element.getClass() != elementClass) {
				throw new SafEncodeException("mixed elements at tag " + tag);
			}
			if (element instanceof String) {
				putString((String) element);
			} else {
				putStruct((EntityBase) element);
			}
		}
		if (elementClass == null) {
			mBytes.write(TYPE_NONE);
		}
	}

	public byte[] toByteArray() {
		return mBytes.toByteArray();
	}

	private void writeInteger(long value, int tag) {
		if (value == (byte) value) {
			putHead(tag, TYPE_INT8);
			putBits(value, 1);
		} else if (value == (short) value) {
			putHead(tag, TYPE_INT16);
			putBits(value, 2);
		} else if (value == (int) value) {
			putHead(tag, TYPE_INT32);
			putBits(value, 4);
		} else {
			putHead(tag, TYPE_INT64);
			putBits(value, 8);
		}
	}

	private void putHead(int tag, int type) {
		if (tag < 0 || tag > 255) {
			throw new SafEncodeException("tag out of range: " + tag);
		}
		mBytes.write(tag);
		mBytes.write(type);
	}

	/**
	 * The low count bytes of value, most significant first.
	 */
	private void putBits(long value, int count) {
		for (int i = count - 1; i >= 0; i--) {
			mBytes.write((int) (value >>> (i * 8)));
		}
	}

	private void putBlock(byte[] data) {
		putBits(data.length, 4);
		mBytes.write(data, 0, data.length);
	}

	private void putString(String value) {
		putBlock(value.getBytes(StandardCharsets.UTF_8));
	}

	private void putName(Class<?> type) {
		byte[] name = type.getName().getBytes(StandardCharsets.UTF_8);
		putBits(name.length, 2);
		mBytes.write(name, 0, name.length);
	}

	private void putStruct(EntityBase value) {
		putBlock(value.toByteArray());
	}
}
