/*
 * Screen for the drive-video feature: a switch turns camera preview on and off, and a history
 * entry opens VideoHistoryActivity. The DriveVideo object is used only behind null checks. Every
 * path that leaves the screen (opening history, the back key, stop, destroy) stops the preview or
 * releases the camera first. The switch state is also kept in mPreviewWhenCreated, so it is
 * remembered even when no DriveVideo is present.
 */
package com.brilerix.sdk.activity.drivevideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.setting.SwitchButton;
import com.brilerix.sdk.basemodule.video.DriveVideo;
import com.brilerix.sdk.input.InputEventBase;

public class DriveVideoActivity extends BaseActivity {
    private SwitchButton mDriveVideoOnoff;
    private RelativeLayout mVideoHistoryRl;
    private RelativeLayout mTakePictureRl;
    private RelativeLayout mTakeVideoRl;
    private SurfaceView mVideoSurface;
    private DriveVideo mDriveVideo;
    /**
     * Last state chosen on the switch; initUI applies it to the switch at start-up.
     */
    private boolean mPreviewWhenCreated = false;
    
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Recorded before the null check, so the chosen state is kept even when there is no
            // DriveVideo to act on.
            mPreviewWhenCreated = isChecked;
            if (mDriveVideo == null) {
                return;
            }
            if (isChecked) {
                mDriveVideo.startPreview();
            } else {
                mDriveVideo.stopPreview();
            }
        }
    };
    
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view == mTakePictureRl) {
                
            } else if (view == mTakeVideoRl) {
                
            } else if (view == mVideoHistoryRl) {
                // The camera is released before the history screen starts, so it is not held while
                // that screen is in front.
                if (mDriveVideo != null) {
                    mDriveVideo.destroyCamera();
                }
                Intent intent = new Intent(DriveVideoActivity.this,  VideoHistoryActivity.class);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initTitleBar();
        initUI();
        
        initDriveVideo();
    }
    
    @Override
    protected void onStart() {
        Log.v("BaseActivity", "onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.v("BaseActivity", "onStop");
        // Stopping preview here means a hidden screen never keeps previewing; turning it back on
        // is left to the switch.
        if (mDriveVideo != null) {
            mDriveVideo.stopPreview();
        }
        
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Final release of the camera when the activity goes away; the history and back-key paths
        // may already have released it.
        if (mDriveVideo != null) {
            mDriveVideo.destroyCamera();
        }
        
        super.onDestroy();
    }
    
    private void initTitleBar() {
        setTitle(R.string.select_item_drive_video);
        setTitleLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                DriveVideoActivity.this.finish();
            }
        });
    }

    private void initUI() {
        mTakePictureRl = (RelativeLayout) findViewById(R.id.drivevideo_picture_rl);
        mTakePictureRl.setOnClickListener(mClickListener);
        
        mTakeVideoRl = (RelativeLayout) findViewById(R.id.drivevideo_video_rl);
        mTakeVideoRl.setOnClickListener(mClickListener);
        
        mDriveVideoOnoff = (SwitchButton) findViewById(R.id.drive_video_onoff_sb);
        // The state is set before the listener is attached, so this first setChecked does not run
        // onCheckedChanged and start or stop preview.
        mDriveVideoOnoff.setChecked(mPreviewWhenCreated);
        mDriveVideoOnoff.setOnCheckedChangeListener(mCheckedChangeListener);
        
        mVideoHistoryRl = (RelativeLayout) findViewById(R.id.drive_video_history_rl);
        mVideoHistoryRl.setOnClickListener(mClickListener);
    }
    
    private void initDriveVideo() {
        // Only looks up the surface for the video; nothing is bound to it here.
        mVideoSurface = (SurfaceView) findViewById(R.id.drive_video_record_sv);
    }

    @Override
    public void handleEvent(InputEventBase inputEvent) {
        
    }

    @Override
    public void addSwitchActivity(Activity activity) {
        
    }

    @Override
    public int getLayoutId() {
        return R.layout.drivevideo;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back releases the camera first; super.onKeyDown then does the default back handling,
        // which normally finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mDriveVideo != null) {
            mDriveVideo.destroyCamera();
        }
        
        return super.onKeyDown(keyCode, event);
    }
}
