/*
 * Shows recorded drive videos in a grid. A tap or the play command plays a video, and a long press
 * deletes one after confirmation. onCreate shows a progress dialog and loads the list on a worker
 * thread. UIHandler then attaches the adapter on the main thread, hides the dialog, and stores the
 * column, item and row counts. Those counts drive keyToPosition, which moves the keyboard
 * selection currentItem around the grid with wrap-around. handleEvent turns commands from
 * DriveVideoCmdMap into moves or playback.
 */
package com.brilerix.sdk.activity.drivevideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.utils.DialogUtil;
import com.brilerix.sdk.utils.FileOperationUtil;
import com.brilerix.sdk.utils.uiutils.CustomProgress;

public class VideoHistoryActivity extends BaseActivity {
    /**
     * Message code posted once the video list has been loaded.
     */
    private final int REFRESH_DATA = 0;

    private GridView gridView;
    private DriveVideoAdapter adapter;
    private UIHandler mUIHandler;
    private CustomProgress mProgress;
    /**
     * Static and starts at 3, but is replaced by the grid's real column count once data is loaded.
     */
    private static int clumnsPerRow = 3;
    private int numberRows;
    private int itemNumbers = 0;
    /**
     * -1 means nothing is selected yet; the first command only selects item 0.
     */
    private int currentItem = -1;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initTitleBar();
        
        // Created on the main thread, so its messages run there. It must exist before the worker
        // thread starts, because refreshRunnable posts to it.
        mUIHandler = new UIHandler();
        gridView = (GridView) findViewById(R.id.drivevideo_grid_view);
        adapter = new DriveVideoAdapter(this);
        
        mProgress = CustomProgress.show(this, "玩命加载中", true, null);
        // Scanning and thumbnail decoding run off the main thread; the grid gets its adapter only
        // when REFRESH_DATA arrives.
        new Thread(refreshRunnable).start();

        initGridViewListener();
        // Loads the default command-to-action map that handleEvent reads.
        DriveVideoCmdMap.getInstance().init();
    }
    
    private void initTitleBar() {
        setTitle(R.string.drive_video_history);
        setTitleLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                VideoHistoryActivity.this.finish();
            }
        });
    }
    
    private void initGridViewListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DriveVideoInfo videoItem = adapter.getVideoItem(position);
                if (videoItem != null) {
                    String wholePath = videoItem.mWholeVideoPath;
                    playVideo(wholePath);
                }
            }
        });
        
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                DialogUtil alartDialog = new DialogUtil();
                alartDialog.createAlertDialog(VideoHistoryActivity.this, "温馨提示", "你确定要删除此视频?");
                alartDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // position was fixed at the long press and the item is looked up again on
                        // confirm. The file is deleted, the entry removed from the list, and the
                        // adapter set again to redraw the grid.
                        DriveVideoInfo videoItem = adapter.getVideoItem(position);
                        FileOperationUtil.deleteFile(videoItem.mWholeVideoPath);
                        adapter.removeVideoItem(position);
                        gridView.setAdapter(adapter);
                    }
                });
                alartDialog.setNegativeButton("取消", null);
                alartDialog.show();
                return true;
            }
        });
    }
    
    private void playVideo(String wholePath) {
        if(wholePath != null) {
            Intent it = new Intent(Intent.ACTION_VIEW);
            String type = "video/3gp";
            // Builds a file URI from the absolute path and opens it with any app that handles the
            // video/3gp type; mp4 files are sent the same way.
            Uri uri = Uri.parse("file://" + wholePath);
            it.setDataAndType(uri, type);
            startActivity(it);
        }
    }
    
    private Runnable refreshRunnable = new Runnable() {
        
        @Override
        public void run() {
            Log.v("BaseActivity", "refreshDriveVideoData");
            adapter.refreshDriveVideoData();
            mUIHandler.sendEmptyMessage(REFRESH_DATA);
        }
    };

    private class UIHandler extends Handler {
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                case REFRESH_DATA:
                    gridView.setAdapter(adapter);
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }
                    
                    // Row count is the ceiling of items over columns: 7 items in 3 columns gives 7
                    // % 3 = 1, so 7 / 3 + 1 = 3 rows; 6 items give exactly 2.
                    clumnsPerRow = gridView.getNumColumns();
                    itemNumbers = adapter.getCount();
                    if (itemNumbers % clumnsPerRow == 0) {
                        numberRows = itemNumbers / clumnsPerRow;
                    } else {
                        numberRows = itemNumbers / clumnsPerRow + 1;
                    }
                    
                    break;
                }
            }
            
            super.handleMessage(msg);
        }
    }
    
    // Actions: 3 = previous row, 4 = next row, 5 = previous item, 6 = next item
    private int keyToPosition(int action) {
        switch (action) {
        case 3:
            // Previous row steps up one row when it can. From the top row it jumps to the same
            // column in the last row, or the row before that when the last row is too short. With
            // 7 items in 3 columns: from 4 it goes to 1; from 0 it goes to 6, since 0 + 2*3 = 6 <
            // 7; from 1, 1 + 6 = 7 is not below 7, so it goes to 1 + 3 = 4.
            if ((currentItem - clumnsPerRow) >= 0) {
                currentItem -= clumnsPerRow;
            } else if ((currentItem + (numberRows - 1) * clumnsPerRow) < itemNumbers) {
                currentItem += (numberRows - 1) * clumnsPerRow;
            } else {
                if (numberRows >= 2) {
                    currentItem += (numberRows - 2) * clumnsPerRow;
                }
            }
            
            break;
        case 4:
            // Next row steps down one row or wraps to the same column in the top row. With 7 items
            // in 3 columns, from 5 the step gives 8, so it wraps to 5 % 3 = 2.
            if ((currentItem + clumnsPerRow) < itemNumbers) {
                currentItem = currentItem + clumnsPerRow;
            } else {
                currentItem = currentItem % clumnsPerRow;
            }
            
            break;

        case 5:
            // Previous and next item wrap at the ends: from 0 to the last index, and from the last
            // index to 0. With no items, previous gives -1.
            if ((currentItem - 1) >= 0) {
                currentItem -= 1;
            } else {
                currentItem = itemNumbers - 1;
            }
            
            break;

        case 6:
            if ((currentItem + 1) < itemNumbers) {
                currentItem += 1;
            } else {
                currentItem = 0;
            }
            
            break;

        default:
            break;
        }

        return currentItem;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_drivevideo;
    }

    @Override
    public void handleEvent(InputEventBase inputEvent) {
        int action = DriveVideoCmdMap.getInstance().cmd2Action(inputEvent.mEventCmd);
        if (action == -1) {
            return;
        }

        // The first command with nothing selected only selects the first item and is consumed,
        // whatever its action.
        if (currentItem < 0) {
            currentItem += 1;
            Log.v("BaseActivity", "first currentItem = " + currentItem);
            gridView.setSelection(currentItem);
            return;
        }

        switch (action) {
        // The default map yields only 2, 3 and 4, so cases 5 and 6 are not reached with it.
        case 6:
        case 5:
        case 4:
        case 3:
            currentItem = keyToPosition(action);
            Log.v("BaseActivity", "currentItem = " + currentItem);
            gridView.setSelection(currentItem);
            break;
        case 2:
            // Plays the currently selected item.
            DriveVideoInfo videoItem = adapter.getVideoItem(currentItem);
            if (videoItem != null) {
                String wholePath = videoItem.mWholeVideoPath;
                playVideo(wholePath);
            }
            
            break;
        }
    }

    @Override
    public void addSwitchActivity(Activity activity) {
        
    }
}
