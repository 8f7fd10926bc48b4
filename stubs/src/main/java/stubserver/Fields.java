package stubserver;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A body the stand-in server sends: tagged fields written with the app's codec (SafOutputStream),
 * in the shape that the app's reply class reads in its readFrom (most reply classes write
 * nothing). A list of Fields nests as an entity array; the app reads such arrays with its own
 * element class.
 */
class Fields extends EntityBase {
	private final List<Object[]> mFields = new ArrayList<Object[]>();

	Fields put(int tag, Object value) {
		mFields.add(new Object[] { tag, value });
		return this;
	}

	@Override
	public void writeTo(SafOutputStream os) {
		for (Object[] field : mFields) {
			int tag = (Integer) field[0];
			Object value = field[1];
			if (value instanceof Boolean) {
				os.write((Boolean) value, tag);
			} else if (value instanceof Float || value instanceof Double) {
				os.write(((Number) value).doubleValue(), tag);
			} else if (value instanceof Number) {
				os.write(((Number) value).longValue(), tag);
			} else if (value instanceof String) {
				os.write((String) value, tag);
			} else if (value instanceof byte[]) {
				os.write((byte[]) value, tag);
			} else if (value instanceof EntityBase) {
				os.write((EntityBase) value, tag);
			} else if (value instanceof Collection) {
				os.write((Collection<?>) value, tag);
			}
		}
	}

	@Override
	public void readFrom(SafInputStream is) {
	}
}
