/*
 * Grid adapter for recorded drive videos. refreshDriveVideoData scans the drive-video folder
 * through VideoThumbnail into a list of DriveVideoInfo, and getView shows each entry's thumbnail
 * and name. The list is non-null after construction and after every refresh, so getCount and the
 * position lookups also work on an empty folder.
 */
package com.brilerix.sdk.activity.drivevideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.storage.FileManager;

import java.util.ArrayList;
import java.util.List;

public class DriveVideoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Starts empty, so getCount returns 0 before the first refresh.
     */
    private List<DriveVideoInfo> mDriveVideoList = new ArrayList<DriveVideoInfo>();
    private static final String TAG = "RelativeLayout";
    /**
     * Thumbnail size in pixels requested from VideoThumbnail: 96 x 96 for every item.
     */
    private final int THUMBNAIL_WIDTH = 96;
    private final int THUMBNAIL_HEIGHT = 96;
    private int itemWidth;
    private int itemHeight;
    
    private int[] imgSrc = new int[] {
            R.drawable.select_map_icon,
            R.drawable.select_drive_video_icon,
            R.drawable.select_music_icon,
            R.drawable.select_phone_icon,
            R.drawable.select_group_chat_icon,
            R.drawable.select_obd_icon,
            R.drawable.select_setting_icon };

    private int[] textSrc = new int[] {
            R.string.select_item_lbs,
            R.string.select_item_drive_video,
            R.string.select_item_music,
            R.string.select_item_phone,
            R.string.select_item_group_chat,
            R.string.select_item_obd,
            R.string.select_item_setting };

    public DriveVideoAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }
    
    /**
     * Scans files and decodes thumbnails, so VideoHistoryActivity calls it on a background thread
     * and attaches the adapter only afterwards. The list reference is replaced rather than edited,
     * and a null scan result becomes an empty list.
     */
    public void refreshDriveVideoData() {
        VideoThumbnail videoThumbnail = new VideoThumbnail();
        List<DriveVideoInfo> list = videoThumbnail.getDriveVideoThumbnail(
                FileManager.getDriveVideoPath(), THUMBNAIL_WIDTH, THUMBNAIL_HEIGHT);
        mDriveVideoList = list != null ? list : new ArrayList<DriveVideoInfo>();
    }
    
    public DriveVideoInfo getVideoItem(int position) {
        return mDriveVideoList.get(position);
    }
    
    /**
     * Changes only the in-memory list; the caller deletes the file and redraws the grid. A
     * position outside the list throws IndexOutOfBoundsException.
     */
    public void removeVideoItem(int position) {
        if (mDriveVideoList != null) {
            mDriveVideoList.remove(position);
        }
    }
    
    @Override
    public int getCount() {
        return mDriveVideoList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; otherwise inflates a new one without attaching
        // it to the parent.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.drivevideo_item, null);
        }

        ImageView imageView = (ImageView) convertView
                .findViewById(R.id.drivevideo_item_img);
        
        imageView.setImageBitmap(mDriveVideoList.get(position).mVideoImg);

        TextView textView = (TextView) convertView
                .findViewById(R.id.drivevideo_item_name);
        textView.setText(mDriveVideoList.get(position).mVideoName);
        return convertView;
    }

    
}
