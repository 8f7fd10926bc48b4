/*
 * Formats a byte count with one decimal in GB, MB or KB, or as whole bytes below 1024, and gives
 * "0 B" for negative counts.
 */
package com.brilerix.sdk.activity.setting.offlinemap.utils;

public class FileUtil {

	public static String getSizeStr(long size){
		String sizeStr = "";
		
		try {
			float sizeF = 0;
			if(size >= 1024L * 1024 * 1024){
				sizeF = Math.round(size * 10 / (1024.0 * 1024 * 1024)) / 10.0F;
				sizeStr = sizeF+" GB";
			}else if(size >= 1024L * 1024){
				sizeF = Math.round(size * 10 / (1024.0 * 1024)) / 10.0F;
				sizeStr = sizeF+" MB";
			}else if(size >= 1024L){
				// Rounds tenths, e.g. 1536 gives 15360 / 1024.0 = 15.0, rounded 15, then 1.5, so
				// "1.5 KB".
				sizeF = Math.round(size * 10 / 1024.0) / 10.0F;
				sizeStr = sizeF+" KB";
			}else if(size >= 0L){
				sizeStr = size+" B";
			}else{
				sizeStr = 0+" B";
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				sizeStr = 0+" B";
			} catch (Exception ex) {
				e.printStackTrace();
			}
		}
		
		return sizeStr;
	}
}
