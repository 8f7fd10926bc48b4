package com.brilerix.sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {
	private static final String TAG = "FileUtil";

	/** Copies the asset assetName to dest, creating its folder. False if anything fails. */
	public static boolean assetCopy2SD(Context context, String assetName, File dest) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File parent = dest.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			in = context.getAssets().open(assetName);
			out = new FileOutputStream(dest);
			copy(in, out);
			return true;
		} catch (IOException e) {
			Log.e(TAG, "assetCopy2SD " + assetName + " failed: " + e);
			dest.delete();
			return false;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/**
	 * content:// uri of an image file in the media store; the file is added to the store if it is
	 * not there yet. Null if it can't be added.
	 */
	public static Uri getImageContentUri(Context context, File imageFile) {
		String path = imageFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=?",
				new String[] { path }, null);
		try {
			if (cursor != null && cursor.moveToFirst()) {
				long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
				return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (!imageFile.exists()) {
			return null;
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, path);
		return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/** Whole content of the file; null if it is missing or can't be read. */
	public static byte[] readBytes2File(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		try {
			return readAll(new FileInputStream(file));
		} catch (IOException e) {
			Log.e(TAG, "readBytes2File " + path + " failed: " + e);
			return null;
		}
	}

	/** Copies in to out up to the end of in, then closes in; out stays open. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
	}

	/** All bytes of in, which is closed afterwards. */
	public static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return out.toByteArray();
	}

	/** Bytes of all files under dir, sub-folders included; 0 for a missing folder. */
	public static long getTotalSizeOfFilesInDir(File dir) {
		if (dir.isFile()) {
			return dir.length();
		}
		long total = 0;
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				total += getTotalSizeOfFilesInDir(child);
			}
		}
		return total;
	}

	/**
	 * Deletes everything under dir, sub-folders included, and keeps dir itself. True if all went
	 * (a missing folder counts as empty).
	 */
	public static boolean deleteAllFileInDir(File dir) {
		File[] children = dir.listFiles();
		if (children == null) {
			return true;
		}
		boolean ok = true;
		for (File child : children) {
			if (child.isDirectory()) {
				ok &= deleteAllFileInDir(child);
			}
			ok &= child.delete();
		}
		return ok;
	}

	/** Files directly in the folder dir (no sub-folders); null if dir is no folder. */
	public static List<File> getFilesInDir(String dir) {
		if (dir == null) {
			return null;
		}
		File[] children = new File(dir).listFiles();
		if (children == null) {
			return null;
		}
		List<File> files = new ArrayList<File>();
		for (File child : children) {
			if (child.isFile()) {
				files.add(child);
			}
		}
		return files;
	}

	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
