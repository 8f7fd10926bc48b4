package com.brilerix.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.Log;

import com.brilerix.sdk.basedata.PhotoNoteElement;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class BitmapUtil {
	private static final String TAG = "BitmapUtil";

	// Photo-note elements are laid out for this picture width and scaled to the real one
	private static final float NOTE_REFERENCE_WIDTH = 720f;

	/** Decodes the file at full size; null if it is missing or no image. */
	public static Bitmap getBitmapNative(String path) {
		return getBitmapNative(path, 0, 0);
	}

	/**
	 * Decodes the file subsampled by the largest power of two that keeps it at least w x h
	 * (0 keeps the full size), so the aspect ratio is kept.
	 */
	public static Bitmap getBitmapNative(String path, int w, int h) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		if (w > 0 && h > 0 && opts.outWidth > 0 && opts.outHeight > 0) {
			while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
				sample *= 2;
			}
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		try {
			return BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "out of memory decoding " + path);
			return null;
		}
	}

	/** As getBitmapNative(path, w, h), then scaled by scale (1.0 leaves it as decoded). */
	public static Bitmap getBitmapNative(String path, int w, int h, float scale) {
		Bitmap bm = getBitmapNative(path, w, h);
		if (bm == null || scale == 1.0f) {
			return bm;
		}
		return scaleBtmap(bm, Math.round(bm.getWidth() * scale), Math.round(bm.getHeight() * scale));
	}

	/**
	 * Compresses bm into the file at path, creating its folder; recycle frees bm afterwards.
	 */
	public static void saveBitmapToImage(Bitmap bm, int quality, Bitmap.CompressFormat format,
			String path, boolean recycle) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			if (!bm.compress(format, quality, out)) {
				throw new IOException("compress failed: " + path);
			}
			out.flush();
		} finally {
			out.close();
			if (recycle) {
				bm.recycle();
			}
		}
	}

	public static Bitmap scaleBtmap(Bitmap bm, int w, int h) {
		if (bm == null || w <= 0 || h <= 0) {
			return bm;
		}
		return Bitmap.createScaledBitmap(bm, w, h, true);
	}

	/** Clockwise rotation in degrees stored in the file's EXIF data; 0 if there is none. */
	public static int getBitmapDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			Log.e(TAG, "getBitmapDegree " + path + " failed: " + e);
			return 0;
		}
	}

	/** Rotated copy of bm; bm itself is recycled. */
	public static Bitmap rotate(Bitmap bm, int degree) {
		Bitmap rotated = rotateNoRecycle(bm, degree);
		if (rotated != bm && bm != null) {
			bm.recycle();
		}
		return rotated;
	}

	/** Rotated copy of bm, which stays usable. */
	public static Bitmap rotateNoRecycle(Bitmap bm, int degree) {
		if (bm == null || degree % 360 == 0) {
			return bm;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}

	/** PNG bytes of bm; recycle frees bm afterwards. */
	public static byte[] bmpToByteArray(Bitmap bm, boolean recycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (recycle) {
			bm.recycle();
		}
		return out.toByteArray();
	}

	/**
	 * Re-encodes an image as JPEG, lowering the quality in steps of 10 until it fits in maxKb
	 * kilobytes (or the quality reaches 10).
	 */
	public static byte[] compressBitmap(byte[] data, int maxKb) {
		Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bm == null) {
			return data;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > maxKb * 1024 && quality > 10) {
			quality -= 10;
			out.reset();
			bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		bm.recycle();
		return out.toByteArray();
	}

	/** New picture of src with the photo-note elements drawn on it; src is not changed. */
	public static Bitmap createPhotoNote(Bitmap src, List<PhotoNoteElement> elements) {
		return addPhotoNote(src, elements);
	}

	/**
	 * Draws each element on a copy of src: a picture element (type 1) as its image, any other
	 * type as its content text. An element's position picks a cell of a 3 x 3 grid over the
	 * picture: 0 top left, 1 top centre, 2 top right, 3 to 5 the middle row, 6 to 8 the bottom
	 * row. Sizes are scaled from a 720-pixel-wide layout.
	 */
	public static Bitmap addPhotoNote(Bitmap src, List<PhotoNoteElement> elements) {
		if (src == null) {
			return null;
		}
		Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
		if (elements == null) {
			return out;
		}
		Canvas canvas = new Canvas(out);
		float scale = out.getWidth() / NOTE_REFERENCE_WIDTH;
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(36 * scale);
		textPaint.setShadowLayer(2 * scale, scale, scale, Color.BLACK);
		for (PhotoNoteElement element : elements) {
			int position = element.photoNoteDesc.position;
			if (element.photoNoteDesc.type == 1) {
				if (element.Picbm == null) {
					continue;
				}
				int w = Math.round(element.Picbm.getWidth() * scale);
				int h = Math.round(element.Picbm.getHeight() * scale);
				Rect dst = placeInGrid(out.getWidth(), out.getHeight(), w, h, position);
				canvas.drawBitmap(element.Picbm, null, dst, null);
			} else {
				String text = element.photoNoteDesc.content;
				if (StringUtil.isNullOrEmpty(text)) {
					continue;
				}
				Paint.FontMetrics fm = textPaint.getFontMetrics();
				int w = Math.round(textPaint.measureText(text));
				int h = Math.round(fm.descent - fm.ascent);
				Rect dst = placeInGrid(out.getWidth(), out.getHeight(), w, h, position);
				canvas.drawText(text, dst.left, dst.top - fm.ascent, textPaint);
			}
		}
		return out;
	}

	// Rectangle of w x h aligned in the grid cell of position, with a margin at the edges
	private static Rect placeInGrid(int width, int height, int w, int h, int position) {
		int col = Math.abs(position) % 3;
		int row = Math.min(Math.abs(position) / 3, 2);
		int margin = width / 40;
		int left = col == 0 ? margin : (col == 1 ? (width - w) / 2 : width - w - margin);
		int top = row == 0 ? margin : (row == 1 ? (height - h) / 2 : height - h - margin);
		return new Rect(left, top, left + w, top + h);
	}

	/** Copy of bm with corners rounded by an eighth of its shorter side. */
	public static Bitmap getRoundedCornerBitmap(Bitmap bm) {
		if (bm == null) {
			return null;
		}
		Bitmap out = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		RectF rect = new RectF(0, 0, bm.getWidth(), bm.getHeight());
		float radius = Math.min(bm.getWidth(), bm.getHeight()) / 8f;
		canvas.drawRoundRect(rect, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bm, 0, 0, paint);
		return out;
	}

	/** Square centre crop of bm (e.g. a head image for a map marker); null stays null. */
	public static Bitmap convert(Bitmap bm) {
		if (bm == null) {
			return null;
		}
		int side = Math.min(bm.getWidth(), bm.getHeight());
		return Bitmap.createBitmap(bm, (bm.getWidth() - side) / 2, (bm.getHeight() - side) / 2,
				side, side);
	}

	/** PNG bytes of bm; null for null. */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		if (bm == null) {
			return null;
		}
		return bmpToByteArray(bm, false);
	}

	/**
	 * Draws d into a new w x h bitmap. keepRatio fits it inside with its own aspect ratio;
	 * rounded rounds the corners of the result.
	 */
	public static Bitmap extractDrawableThumbNail(Drawable d, int w, int h, boolean keepRatio,
			boolean rounded) {
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		int dw = w;
		int dh = h;
		if (keepRatio && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			float ratio = Math.min((float) w / d.getIntrinsicWidth(), (float) h / d.getIntrinsicHeight());
			dw = Math.round(d.getIntrinsicWidth() * ratio);
			dh = Math.round(d.getIntrinsicHeight() * ratio);
		}
		d.setBounds((w - dw) / 2, (h - dh) / 2, (w + dw) / 2, (h + dh) / 2);
		d.draw(canvas);
		return rounded ? getRoundedCornerBitmap(out) : out;
	}
}
