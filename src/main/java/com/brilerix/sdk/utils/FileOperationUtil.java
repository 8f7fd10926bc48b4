package com.brilerix.sdk.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileOperationUtil {
	private static final String TAG = "FileOperationUtil";

	/**
	 * Writes len bytes of data from offset to path, replacing the file and creating its folder.
	 * Returns 0 on success, -1 on failure.
	 */
	public static int writeFile(String path, byte[] data, int offset, int len) {
		FileOutputStream out = null;
		try {
			File file = new File(path);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			out = new FileOutputStream(file);
			out.write(data, offset, len);
			return 0;
		} catch (Exception e) {
			Log.e(TAG, "writeFile " + path + " failed: " + e);
			return -1;
		} finally {
			FileUtil.closeQuietly(out);
		}
	}

	public static boolean createFolder(String dir) {
		File folder = new File(dir);
		return folder.isDirectory() || folder.mkdirs();
	}

	public static boolean fileExists(String path) {
		return path != null && new File(path).exists();
	}

	/** Size of the file in bytes; 0 when it is missing. */
	public static int readFileLength(String path) {
		if (path == null) {
			return 0;
		}
		return (int) new File(path).length();
	}

	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}

	/** Full paths of the files directly in dir, sorted by name; null if dir is no folder. */
	public static List<String> scanFiles(String dir) {
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return null;
		}
		Arrays.sort(files);
		List<String> paths = new ArrayList<String>();
		for (File f : files) {
			if (f.isFile()) {
				paths.add(f.getAbsolutePath());
			}
		}
		return paths;
	}

	/** Appends buf to the file fileName in dir, creating it if needed. */
	public static void appendBuf(String dir, String fileName, byte[] buf) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, fileName), true);
			out.write(buf);
		} catch (IOException e) {
			Log.e(TAG, "appendBuf " + fileName + " failed: " + e);
		} finally {
			FileUtil.closeQuietly(out);
		}
	}

	/** Reads len bytes from offset; null if the file is missing or shorter. */
	public static byte[] readFromFile(String path, int offset, int len) {
		RandomAccessFile in = null;
		try {
			in = new RandomAccessFile(path, "r");
			byte[] buf = new byte[len];
			in.seek(offset);
			in.readFully(buf);
			return buf;
		} catch (IOException e) {
			Log.e(TAG, "readFromFile " + path + " failed: " + e);
			return null;
		} finally {
			FileUtil.closeQuietly(in);
		}
	}
}
