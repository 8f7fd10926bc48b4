/*
 * Estimates an AMR file's length in milliseconds by counting frames: getDuration skips the 6-byte
 * file header, and getFrameSize maps a frame's first byte to that frame's byte length so the rest
 * of the frame can be skipped.
 */
package com.brilerix.sdk.basemodule.voice;

import java.io.FileInputStream;
import java.io.IOException;

public class AmrParser {
	private static final String TAG = "AmrParser";
	private static final long DURATION_PER_FRAME = 20;

	/**
	 * Bytes not in the table return 0, which getDuration treats as not starting a frame.
	 */
	private static int getFrameSize(int frameHead) {
		int frameSize = 0;
		switch (frameHead) {
			case 0x0C :
				frameSize = 14;
				break;
			case 0x14 :
				frameSize = 16;
				break;
			case 0x1C :
				frameSize = 18;
				break;
			case 0x24 :
				frameSize = 20;
				break;
			case 0x2C :
				frameSize = 21;
				break;
			case 0x34 :
				frameSize = 27;
				break;
			case 0x3C :
				frameSize = 32;
				break;
			case 0x04 : frameSize = 13;
		}
		return frameSize;
	}

	/***********
	 * 
	 * @param audioPath
	 *            file path
	 * @return duration with milliseconds, if failed, return 0
	 */
	public static int getDuration(String audioPath) {
		int duration = 0;
		int frameHead = -1;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(audioPath);
			// AMRNB File format has first 6 bytes with #!AMR\n
			if (6 != fis.skip(6)) { return duration; }
			int frameSize = -1;
			int temp = 0;
			// iterate all bytes to calculate duration
			while ((temp = fis.read()) != -1) {
				// The first byte with a listed size fixes frameHead; earlier bytes are passed over
				// one at a time.
				if (frameSize <= 0) {
					frameSize = getFrameSize(temp);
					if (frameSize > 0) {
						frameHead = temp;
					} else {
						continue;
					}
				}
				// Only bytes equal to frameHead add 20 ms, so 50 such frames give 1000 ms.
				if (frameHead == temp) {
					// read already consumed the header byte, so a 13-byte frame skips 12 more.
					fis.skip(frameSize - 1);
					duration += DURATION_PER_FRAME;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception returns 0, the same value as an empty file.
			return 0;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return duration;
	}

}
