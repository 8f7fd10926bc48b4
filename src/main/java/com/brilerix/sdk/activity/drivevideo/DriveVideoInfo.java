/*
 * Holds one listed video: its thumbnail, the file name shown in the grid, and its full path.
 */
package com.brilerix.sdk.activity.drivevideo;

import android.graphics.Bitmap;

public class DriveVideoInfo {
    public Bitmap mVideoImg = null;
    public String mVideoName = "";
    public String mWholeVideoPath = "";
}
