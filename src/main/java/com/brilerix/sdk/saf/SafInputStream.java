package com.brilerix.sdk.saf;

import com.brilerix.sdk.exceptions.SafDecodeException;

import java.lang.reflect.Array;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the fields that SafOutputStream writes (its comment gives the format). Each read takes the
 * current value, which it returns when the tag is absent; an absent tag read with isRequire set
 * throws SafDecodeException, as do a field of another type and data that ends early. Fields the
 * reader does not ask for are skipped.
 */
public class SafInputStream {
	private static final String TAG = "SafInputStream";

	/** Null for the empty stream, whose reads all return their defaults. */
	private final ByteBuffer mBuffer;
	private int mLastTag = -1;
	/** Type of the field that seek found. */
	private int mType;

	/**
	 * A stream without data, for a package without a body: every read returns its default, even
	 * one with isRequire set.
	 */
	public SafInputStream() {
		mBuffer = null;
	}

	public SafInputStream(byte[] data) {
		mBuffer = ByteBuffer.wrap(data);
	}

	private SafInputStream(ByteBuffer buffer) {
		mBuffer = buffer;
	}

	public boolean read(boolean value, int tag, boolean isRequire) {
		Object field = readField(tag, isRequire, null, null);
		return field == null ? value : toInteger(field, tag) != 0;
	}

	public byte read(byte value, int tag, boolean isRequire) {
		Object field = readField(tag, isRequire, null, null);
		return field == null ? value : (byte) toInteger(field, tag);
	}

	public short read(short value, int tag, boolean isRequire) {
		Object field = readField(tag, isRequire, null, null);
		return field == null ? value : (short) toInteger(field, tag);
	}

	public int read(int value, int tag, boolean isRequire) {
		Object field = readField(tag, isRequire, null, null);
		return field == null ? value : (int) toInteger(field, tag);
	}

	public long read(long value, int tag, boolean isRequire) {
		Object field = readField(tag, isRequire, null, null);
		return field == null ? value : toInteger(field, tag);
	}

	public float read(float value, int tag, boolean isRequire) {
		Object field = readField(tag, isRequire, null, null);
		return field == null ? value : (float) toReal(field, tag);
	}

	public double read(double value, int tag, boolean isRequire) {
		Object field = readField(tag, isRequire, null, null);
		return field == null ? value : toReal(field, tag);
	}

	public String read(String value, int tag, boolean isRequire) {
		Object field = readField(tag, isRequire, null, null);
		return field == null ? value : as(String.class, field, tag);
	}

	public byte[] read(byte[] value, int tag, boolean isRequire) {
		Object field = readField(tag, isRequire, null, null);
		return field == null ? value : as(byte[].class, field, tag);
	}

	/**
	 * A non-null value is filled in place and returned; for a null one a new entity of the class
	 * named in the data is returned.
	 */
	public EntityBase read(EntityBase value, int tag, boolean isRequire) {
		Object field = readField(tag, isRequire, null, value);
		return field == null ? value : as(EntityBase.class, field, tag);
	}

	/**
	 * Like readList, returning value when the tag is absent.
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> read(List<T> value, int tag, boolean isRequire) {
		Object field = readField(tag, isRequire, null, null);
		return field == null ? value : as(List.class, field, tag);
	}

	/**
	 * The elements come back as a new array of value's element type; entities are new instances.
	 * value itself is returned when the tag is absent, and when value is null and the list is
	 * empty, as no element type is known then.
	 */
	@SuppressWarnings("unchecked")
	public <T> T[] readArray(T[] value, int tag, boolean isRequire) {
		Class<?> elementClass = value == null ? null : value.getClass().getComponentType();
		List<?> list = as(List.class, readField(tag, isRequire, elementClass, null), tag);
		if (list == null || (elementClass == null && list.isEmpty())) {
			return value;
		}
		if (elementClass == null) {
			elementClass = list.get(0).getClass();
		}
		try {
			return list.toArray((T[]) Array.newInstance(elementClass, list.size()));
		} catch (ArrayStoreException e) {
			throw new SafDecodeException("elements at tag " + tag + " are not " + elementClass.getName());
		}
	}

	/**
	 * The list has no element type of its own: Strings come back as Strings, entities as new
	 * instances of the class the writer named. An absent tag gives an empty list.
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> readList(int tag, boolean isRequire) {
		List<T> list = as(List.class, readField(tag, isRequire, null, null), tag);
		return list == null ? new ArrayList<T>() : list;
	}

	/**
	 * The value at tag as Long, Double, String, byte[], List or EntityBase, or null when it is
	 * absent. Entities fill seed, else a new elementClass (for list elements), else the named class.
	 */
	private Object readField(int tag, boolean isRequire, Class<?> elementClass, EntityBase seed) {
		if (mBuffer == null) {
			return null;
		}
		try {
			if (!seek(tag)) {
				if (isRequire) {
					throw new SafDecodeException("required tag " + tag + " is absent");
				}
				return null;
			}
			switch (mType) {
			case SafOutputStream.TYPE_STRUCT:
				String name = readName();
				return readStruct(seed != null ? seed : newEntity(entityClass(name)));
			case SafOutputStream.TYPE_LIST:
				return readElements(elementClass);
			default:
				return readValue(mType);
			}
		} catch (BufferUnderflowException e) {
			throw new SafDecodeException("data ends inside tag " + tag);
		}
	}

	/**
	 * Moves to the value of tag. Fields come in ascending tag order, so the search goes on from the
	 * last one and starts over only when an earlier tag is asked for.
	 */
	private boolean seek(int tag) {
		if (tag <= mLastTag) {
			mBuffer.position(0);
		}
		mLastTag = tag;
		while (mBuffer.hasRemaining()) {
			int start = mBuffer.position();
			int fieldTag = mBuffer.get() & 0xFF;
			int type = mBuffer.get();
			if (fieldTag == tag) {
				mType = type;
				return true;
			}
			if (fieldTag > tag) {
				mBuffer.position(start);
				return false;
			}
			skip(type);
		}
		return false;
	}

	private Object readValue(int type) {
		switch (type) {
		case SafOutputStream.TYPE_INT8:
			return (long) mBuffer.get();
		case SafOutputStream.TYPE_INT16:
			return (long) mBuffer.getShort();
		case SafOutputStream.TYPE_INT32:
			return (long) mBuffer.getInt();
		case SafOutputStream.TYPE_INT64:
			return mBuffer.getLong();
		case SafOutputStream.TYPE_FLOAT:
			return (double) mBuffer.getFloat();
		case SafOutputStream.TYPE_DOUBLE:
			return mBuffer.getDouble();
		case SafOutputStream.TYPE_STRING:
			return new String(readBlock(), StandardCharsets.UTF_8);
		case SafOutputStream.TYPE_BYTES:
			return readBlock();
		default:
			throw new SafDecodeException("unsupported type " + type);
		}
	}

	private List<Object> readElements(Class<?> elementClass) {
		int count = mBuffer.getInt();
		int type = mBuffer.get();
		Class<?> entityClass = null;
		if (type == SafOutputStream.TYPE_STRUCT) {
			String name = readName();
			// The caller's element type wins over the name the writer gave.
			boolean known = elementClass != null && EntityBase.class.isAssignableFrom(elementClass);
			entityClass = known ? elementClass : entityClass(name);
		}
		if (count < 0 || count > mBuffer.remaining()) {
			throw new SafDecodeException("bad element count " + count);
		}
		List<Object> list = new ArrayList<Object>(count);
		for (int i = 0; i < count; i++) {
			list.add(entityClass != null ? readStruct(newEntity(entityClass)) : readValue(type));
		}
		return list;
	}

	private EntityBase readStruct(EntityBase entity) {
		int length = mBuffer.getInt();
		int end = checkEnd(length);
		ByteBuffer fields = mBuffer.slice();
		fields.limit(length);
		mBuffer.position(end);
		entity.readFrom(new SafInputStream(fields));
		return entity;
	}

	private String readName() {
		byte[] name = new byte[checkEnd(mBuffer.getShort() & 0xFFFF) - mBuffer.position()];
		mBuffer.get(name);
		return new String(name, StandardCharsets.UTF_8);
	}

	/**
	 * The named class, which must be an EntityBase subclass.
	 */
	private static Class<?> entityClass(String className) {
		try {
			Class<?> type = Class.forName(className, false, EntityBase.class.getClassLoader());
			if (EntityBase.class.isAssignableFrom(type)) {
				return type;
			}
		} catch (ClassNotFoundException e) {
			// reported below
		}
		throw new SafDecodeException("unknown entity " + className);
	}

	private static EntityBase newEntity(Class<?> type) {
		try {
			return (EntityBase) type.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new SafDecodeException("cannot create " + type.getName());
		}
	}

	private byte[] readBlock() {
		byte[] data = new byte[checkEnd(mBuffer.getInt()) - mBuffer.position()];
		mBuffer.get(data);
		return data;
	}

	/**
	 * The position after a block of length bytes, which must lie within the data.
	 */
	private int checkEnd(int length) {
		if (length < 0 || length > mBuffer.remaining()) {
			throw new SafDecodeException("bad length " + length);
		}
		return mBuffer.position() + length;
	}

	private void skip(int type) {
		switch (type) {
		case SafOutputStream.TYPE_STRUCT:
			mBuffer.position(checkEnd(mBuffer.getShort() & 0xFFFF));
			mBuffer.position(checkEnd(mBuffer.getInt()));
			break;
		case SafOutputStream.TYPE_LIST:
			int count = mBuffer.getInt();
			int elementType = mBuffer.get();
			if (elementType == SafOutputStream.TYPE_STRUCT) {
				mBuffer.position(checkEnd(mBuffer.getShort() & 0xFFFF));
				elementType = SafOutputStream.TYPE_BYTES;
			}
			for (int i = 0; i < count; i++) {
				skip(elementType);
			}
			break;
		case SafOutputStream.TYPE_STRING:
		case SafOutputStream.TYPE_BYTES:
			mBuffer.position(checkEnd(mBuffer.getInt()));
			break;
		default:
			readValue(type);
			break;
		}
	}

	private static long toInteger(Object field, int tag) {
		if (field instanceof Long) {
			return (Long) field;
		}
		throw mismatch(field, tag);
	}

	private static double toReal(Object field, int tag) {
		if (field instanceof Double) {
			return (Double) field;
		}
		throw mismatch(field, tag);
	}

	private static <T> T as(Class<T> type, Object field, int tag) {
		if (field == null || type.isInstance(field)) {
			return type.cast(field);
		}
		throw mismatch(field, tag);
	}

	private static SafDecodeException mismatch(Object field, int tag) {
		return new SafDecodeException("unexpected " + field.getClass().getSimpleName() + " at tag " + tag);
	}
}
