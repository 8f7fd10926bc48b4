/*
 * Builds the list of drive videos in a folder. It scans the folder's files, keeps those ending in
 * .3gp or .mp4, and pairs each with a scaled thumbnail and its file name. Files whose thumbnail
 * cannot be made are left out.
 */
package com.brilerix.sdk.activity.drivevideo;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.brilerix.sdk.utils.FileOperationUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoThumbnail {
    private static final String TAG = "VideoThumbnail";

    private Bitmap getVideoThumbnail(String videoPath, int width, int height,
            int kind) {
        Bitmap bitmap = null;

        if (videoPath != null) {
            // First asks the platform for a MICRO_KIND frame, then crops it around the center and
            // scales it to width x height; OPTIONS_RECYCLE_INPUT recycles the intermediate bitmap.
            bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
            if (bitmap != null) {
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
        }

        return bitmap;
    }
    
    private boolean checkIsVideo(String fileName) {
        boolean flag = false;
        
        if (fileName == null) {
            return flag;
        }
        
        // The extension check ignores case, so "clip.MP4" passes. A name without a dot is compared
        // whole, since lastIndexOf gives -1 and substring then starts at 0.
        String FileEnd = fileName.substring(fileName.lastIndexOf(".") + 1,
                fileName.length()).toLowerCase();
        if (FileEnd.equals("3gp") || FileEnd.equals("mp4")) {
            flag = true;
        }
        
        return flag;
    }
    
    public List<DriveVideoInfo> getDriveVideoThumbnail(String fileDir, int width, int height) {
        // null means no list could be built (no folder, or a failed scan); a folder with no usable
        // videos gives an empty list instead.
        if (fileDir == null) {
            return null;
        }
        
        List<DriveVideoInfo> driveVideoList = new ArrayList<DriveVideoInfo>();
        List<String> videoList = FileOperationUtil.scanFiles(fileDir);
        if (videoList == null) {
            return null;
        }
        
        for(int i = 0; i < videoList.size(); i++) {
            if (checkIsVideo(videoList.get(i))) {
                Bitmap bitmap = getVideoThumbnail(videoList.get(i), width, height, MediaStore.Images.Thumbnails.MICRO_KIND);
                DriveVideoInfo driveVideo = new DriveVideoInfo();
                driveVideo.mVideoImg = bitmap;
                driveVideo.mWholeVideoPath = videoList.get(i);
                driveVideo.mVideoName =  getFileName(videoList.get(i));
                if (bitmap != null) {
                    driveVideoList.add(driveVideo);
                }
            }
        }
        
        return driveVideoList;
    }
    
    private String getFileName(String wholePath) {
        if (wholePath == null) {
            return null;
        }
        
        // Takes the text after the last '/', so "/a/b/c.mp4" gives "c.mp4".
        String[] splitStr = wholePath.split("/");
        return splitStr[splitStr.length - 1];
    }
}
