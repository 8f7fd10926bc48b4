/*
 * Frames outgoing payloads behind a fixed 4-byte marker and a length field, and reads incoming
 * stream data either to the end or for an exact byte count.
 */
package com.brilerix.sdk.network.tcpframework;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class StreamUtil {
	private static final String TAG = "BrileRix";
	/* 协议头 */
	private static final byte[] PROTOCOL_HEAD = { (byte) -1, (byte) -1, (byte) -18,
			(byte) -18 };
	
	/**
	 * 添加协议头和数据大小
	 * 
	 * @param data
	 * @return
	 */
	public static byte[] addProtocolAndSizeHead(byte[] data) {
		// The frame is the 4-byte head, then the payload length as a 4-byte big-endian value, then
		// the payload. For example, a 3-byte payload produces 11 bytes, with length bytes 00 00 00
		// 03. A null payload throws NullPointerException when its length is read.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int size = data.length;
		// int转换成byte[]
		ByteBuffer b = ByteBuffer.allocate(4);
		b.putInt(size);
		b.array();
		// 输出流加入协议头和数据大小
		baos.write(PROTOCOL_HEAD[0]);
		baos.write(PROTOCOL_HEAD[1]);
		baos.write(PROTOCOL_HEAD[2]);
		baos.write(PROTOCOL_HEAD[3]);
		// write(int) keeps only the low 8 bits of its argument, so each shift puts the next byte
		// of size into the stream.
		baos.write(size >>> 24);
		baos.write(size >>> 16);
		baos.write(size >>> 8);
		baos.write(size);

		// 输出流中添加数据
		try {
			baos.write(data);
		} catch (Throwable e) {
			Log.e(TAG, e.toString());
			return null;
		}
		return baos.toByteArray();
	}
	
	
	/**
	 * Reads until the stream ends, then closes both streams. The buffer must be longer than zero,
	 * because a zero-length read returns 0 and never reaches -1.
	 */
	public static byte[] readStream(InputStream inStream, byte[] buffer) throws Exception {
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		while (true) {
			int len = inStream.read(buffer);
			if (len == -1) {
				break;
			}
			outSteam.write(buffer, 0, len);
		}
		outSteam.close();
		inStream.close();
		return outSteam.toByteArray();
	}
	
	/**
	 * Works the same way as NetworkAbstract.getBytesFromIS. It returns a start + len array with
	 * the data written from index start, or null if the stream ends before len bytes arrive.
	 */
	public static byte[] getBytesFromIS(InputStream is, int start, int len, NetworkAbstract.INetworkProgress progress) throws IOException {
		int pos = start;
		byte[] buffer = new byte[len + start];
		int actualSize = 0;
		int tempLen = len;
		while (actualSize < len && tempLen > 0) {
			int rcvSize = is.read(buffer, pos, tempLen);
			if (rcvSize >= 0) {
				actualSize += rcvSize;
				pos += rcvSize;
				tempLen -= rcvSize;
				if (progress != null) {
					progress.onProgress(true, actualSize, len);
				}
				if (tempLen > 0) {
					int b = 3;
					b++;
				}
			} else {
				if (progress != null) {
					progress.onProgress(true, actualSize, len);
				}
				break;
			}
		}

		if (actualSize != len) {
			buffer = null;
		}

		return buffer;
	}
}
