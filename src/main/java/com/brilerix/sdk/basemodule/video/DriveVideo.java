/*
 * Drives the old android.hardware.Camera behind a SurfaceView in one of two modes fixed at
 * construction: mode 1 takes still pictures and mode 2 records video. The surface callbacks run
 * the lifecycle: surfaceCreated opens and configures the camera and starts the preview, or starts
 * recording, and surfaceDestroyed releases it. A still shot runs capture, then autofocus, then
 * takePicture, then the picture callback, which rotates the image by the orientation listener's
 * bucket, may save it and either reports it or schedules the next burst shot through PicHandler. A
 * recording is counted down by a Timer that sends the remaining seconds to the caller's Handler
 * and stops after sixty ticks. The camera, preview flag, recording flag and rotation are fields
 * shared by these paths.
 */
package com.brilerix.sdk.basemodule.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.protocol.log.UserReportReq;
import com.brilerix.sdk.storage.FileManager;
import com.brilerix.sdk.utils.BitmapUtil;
import com.brilerix.sdk.utils.DateTimeUtil;
import com.brilerix.sdk.utils.FileOperationUtil;
import com.brilerix.sdk.utils.PreferUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DriveVideo {

    private static final String TAG = "DriveVideo";
    private Context mContext;

    private SurfaceHolder mSurfaceHolder;

    private Camera mCamera;

    // 最长拍摄时间
    private final int maxDurationInMs = 20000;
    // 最大文件大小
    private final long maxFileSizeInBytes = 500000;
    // 视频质量
    private final int videoFramesPerSecond = 20;

    /**
     * Filled only in stills mode by surfaceCreated, which edits it and then applies it with
     * setParameters.
     */
    private Camera.Parameters parameters = null;

    // 预览状态
    private boolean mIsStartPreview = false;

    private MediaRecorder mMediaRecorder;

    // 连拍
    private boolean mContinuesCapture = false;
    /**
     * Index of the current burst shot, reset to 0 by capture and used as the suffix of each
     * picture's file name.
     */
    private int mCaptureCounts = 0;

    /**
     * May be null; every call to it is guarded.
     */
    private OnQuickCaptureListener mQuickCaptureListener;

    // 屏幕竖屏true
    private boolean mOrientationPortrait = true;

    // 视频或者拍照
    private int mMode = 0;

    // 启动方式
    private int mActionType = 0;

    // 录制状态
    private boolean mIsRecording = false;

    private Handler mHandler;

    /**
     * Seconds left in the recording; set to 60 when a countdown timer is created and decremented
     * by each RecorderTask tick.
     */
    private int mRecordSeconds = 60;

    /**
     * Path of the latest recording, set by startRecording, deleted by cancelRecording and reported
     * by RecorderTask when the countdown ends.
     */
    private String videoFileName = "";

    /**
     * Kept in a field so the anonymous scanner client can reach the connection built in the same
     * statement.
     */
    private MediaScannerConnection mScannerConnection = null;

    /**
     * Created only in stills mode, so the delayed burst shots in the picture callback depend on
     * mode 1.
     */
    private Handler mPicHandler;

    public void setQuickCaptureListener(OnQuickCaptureListener l) {
        mQuickCaptureListener = l;
    }

    /**
     * The class itself calls the Bitmap overload, with the rotated bitmap, its file path and the
     * rotation bucket, and onRecordStopped with the recording's path.
     */
    public interface OnQuickCaptureListener {
        void onPictureTaken(byte[] data, int degree);

        void onPictureTaken(Bitmap bm, String pictureName, int degree);

        void onRecordStopped(String videoFileName);
    }

    /**
     * A new listener is made and enabled on each surfaceCreated in stills mode, and disabled in
     * surfaceDestroyed.
     */
    private OrEventListener mOrEventListener;

    /**
     * Takes each further burst picture without a new autofocus, restarting the preview that the
     * last shot stopped. It is built with the constructor thread's looper.
     */
    class PicHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // destroyCamera sets mCamera to null, so a delayed burst message arriving after the
            // surface is gone takes no picture.
            if (mCamera != null) {
                // The picture callback stopped the preview and cleared the flag, so this restarts
                // it; takePicture needs a running preview.
                startPreview();
                mCamera.takePicture(null, null, mPictureCallback);
            }
            super.handleMessage(msg);
        }

    }


    // 屏幕方向监听
    private class OrEventListener extends OrientationEventListener {

        public OrEventListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int rotation) {
            // Buckets degrees into 0/90/180/270, readings above 315 counting as 0. The unknown
            // value -1 leaves the previous rotation unchanged.
            if (((rotation >= 0) && (rotation <= 45)) || rotation > 315) {
                if (currentRotation != 0) {
                    currentRotation = 0;
                    // 竖屏
                }
            } else if (rotation > 45 && rotation <= 135) {
                if (currentRotation != 90) {
                    currentRotation = 90;
                    // 横屏
                }
            } else if (rotation > 135 && rotation <= 225) {
                if (currentRotation != 180) {
                    currentRotation = 180;
                    // 反向竖屏

                }
            } else if (rotation > 225 && rotation <= 315) {
                if (currentRotation != 270) {
                    currentRotation = 270;
                    // 反向横屏
                }
            }

        }
    }

    /**
     * Last orientation bucket in degrees, read by the picture callback. For example, with the
     * device held at 90 the bitmap is rotated by 180 and the listener receives 90.
     */
    private int currentRotation = 0;

    /**
     * Mode 1 selects stills and mode 2 recording, both started from the surface callbacks. Action
     * type 1 autofocuses once the preview is up and 2 takes one picture 500 ms later. The handler
     * receives the countdown.
     */
    public DriveVideo(SurfaceView surfaceView, Context context, int mode, int actionType,
                      Handler handler) {
        mContext = context;
        mMode = mode;
        mActionType = actionType;
        mHandler = handler;

        mSurfaceHolder = surfaceView.getHolder();
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.addCallback(mSurfaceHolderCallback);

        if (mode == 1) {
            mPicHandler = new PicHandler();
        }

    }

    /**
     * Counts down once per second, starting one second after recording starts, and sends the
     * remaining seconds as the message what. At zero it stops recording, which cancels its
     * timer, and reports the file. This runs on the Timer thread, so the listener is called there
     * too. A task runs once, so each recording schedules a new one.
     */
    private class RecorderTask extends TimerTask {
        @Override
        public void run() {
            mRecordSeconds--;
            if (mHandler != null) {
                mHandler.sendEmptyMessage(mRecordSeconds);
            }
            // stopRecording and cancelRecording set the timer field to null, so a tick that reads
            // it as null does not stop the recording or report it again.
            if (mRecordSeconds <= 0 && mRecorderTimer != null) {
                stopRecording();
                if (mQuickCaptureListener != null) {
                    mQuickCaptureListener.onRecordStopped(videoFileName);
                }
            }

        }
    }

    /**
     * Non-null while a countdown runs; startRecording creates one only when it is null.
     */
    private Timer mRecorderTimer;

    /** 录像是否正在进行 */
    public boolean isRecording() {
        return mIsRecording;
    }

    /**
     * 开始录制
     */
    public void startRecording() {

        // The usage report of type 12 goes out before the camera is opened, so it is sent even
        // when recording then fails.
        UserReportReq req = new UserReportReq();
        req.type = 12;
        req.length = 0;
        req.count = 1;
        NetworkManager.getInstance().sendUdpEntity(
                58370,
                ShellPackageSender.getGlobalPackageId(), req, null, true);

        try {
            // Camera.open returns null when there is no back-facing camera, which leads to the
            // toast below; other open failures are caught by the outer handler and only printed.
            mCamera = Camera.open();
            if (mCamera != null) {

                Camera.Parameters params = mCamera.getParameters();

                // Recording uses a fixed 90 degree rotation for the camera and preview, unlike
                // stills mode, which derives the preview angle from the display.
                params.set("rotation", 90);

                mCamera.setParameters(params);
                mCamera.setDisplayOrientation(90);

                // The camera must be unlocked before MediaRecorder.setCamera can use it.
                mCamera.unlock();

                // The high-quality profile supplies the container format, codecs, frame size,
                // rates and channel count used below.
                CamcorderProfile mProfile = CamcorderProfile
                        .get(CamcorderProfile.QUALITY_HIGH);

                mMediaRecorder = new MediaRecorder();
                // MediaRecorder keeps a state machine: sources come before the output format,
                // encoders and sizes after it, and prepare after everything; calling them out of
                // this order throws.
                mMediaRecorder.setCamera(mCamera);
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                mMediaRecorder.setOutputFormat(mProfile.fileFormat);
                mMediaRecorder.setAudioEncoder(mProfile.audioCodec);
                mMediaRecorder.setVideoEncoder(mProfile.videoCodec);

                String currentDateStr = DateTimeUtil.date2String(new Date(), "yyyy_MM_dd_HH_mm_ss");

                // The name follows the pattern Video_yyyy_MM_dd_HH_mm_ss.3gp inside the drive
                // video folder.
                videoFileName = FileManager.getDriveVideoPath()
                        + "Video_" + currentDateStr + ".3gp";
                Log.v(TAG, "videoFileName = " + videoFileName);
                mMediaRecorder.setOutputFile(videoFileName);
                mMediaRecorder.setVideoSize(mProfile.videoFrameWidth,
                        mProfile.videoFrameHeight);

                mMediaRecorder.setVideoFrameRate(mProfile.videoFrameRate);
                mMediaRecorder.setVideoEncodingBitRate(mProfile.videoBitRate);
                mMediaRecorder.setAudioEncodingBitRate(mProfile.audioBitRate);
                mMediaRecorder.setAudioChannels(mProfile.audioChannels);
                mMediaRecorder.setAudioSamplingRate(mProfile.audioSampleRate);

                // Marks the file so players rotate it by 90 degrees, matching the display
                // orientation set above.
                mMediaRecorder.setOrientationHint(90);

                mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
                try {
                    mMediaRecorder.prepare();
                    mMediaRecorder.start();
                    mIsRecording = true;

                    // With 60 seconds and a one-second period, the first tick sends 59 and the
                    // sixtieth sends 0 and stops, so a recording lasts about sixty seconds.
                    if (mRecorderTimer == null) {
                        mRecordSeconds = 60;
                        mRecorderTimer = new Timer();
                        mRecorderTimer.schedule(new RecorderTask(), 1000, 1000);
                    }


                } catch (RuntimeException | IOException e) {
                    e.printStackTrace();
                    // The recorder and the camera it unlocked are given back, as stopRecording does.
                    mMediaRecorder.reset();
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                    mCamera.release();
                    mCamera = null;
                }

            } else {
                // Reached only when Camera.open returned null.
                Toast.makeText(mContext, "Camera not available!",
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消录制
     */
    public void cancelRecording() {
        Log.v(TAG, "cancelRecording");
        // Cancelling the timer first stops further countdown ticks from calling stopRecording
        // while the recorder is torn down.
        mIsRecording = false;
        if (mRecorderTimer != null) {
            mRecorderTimer.cancel();
            mRecorderTimer = null;
        }

        try {
            if (mMediaRecorder != null) {
                try {
                    mMediaRecorder.stop();
                } catch (RuntimeException e) {
                    // Stop throws when nothing has been recorded yet; the rest is still released.
                    e.printStackTrace();
                }
                mMediaRecorder.reset();
                mMediaRecorder.release();

                // The camera is released only after the recorder that was using it.
                mCamera.release();
                mCamera = null;
                mMediaRecorder = null;

                // The partial file is deleted only when a recorder existed; otherwise nothing is
                // removed.
                FileOperationUtil.deleteFile(videoFileName);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止录制
     */
    public void stopRecording() {

        Log.v(TAG, "stopRecording");

        // Unlike cancelRecording, the recorded file is kept.
        mIsRecording = false;
        if (mRecorderTimer != null) {
            mRecorderTimer.cancel();
            mRecorderTimer = null;
        }

        try {
            if (mMediaRecorder != null) {
                // Any exception here lands in the catch below and is only printed.
                mMediaRecorder.stop();
                mMediaRecorder.reset();
                mMediaRecorder.release();

                // The camera is released after the recorder, as in cancelRecording.
                mCamera.release();
                mCamera = null;
                mMediaRecorder = null;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 拍照
     *
     * @param continues 连拍
     */
    public void capture(boolean continues) {
        Log.v(TAG, "capture");

        // A usage report of type 20 is sent even when there is no camera to take the picture.
        UserReportReq req = new UserReportReq();
        req.type = 20;
        req.length = 0;
        req.count = 1;
        NetworkManager.getInstance().sendUdpEntity(
                58370,
                ShellPackageSender.getGlobalPackageId(), req, null, true);

        // The picture callback reads both values, so they are set before autofocus starts.
        mCaptureCounts = 0;
        mContinuesCapture = continues;

        // Without an open camera, as in recording mode, nothing is taken and no listener call
        // follows.
        if (mCamera != null) {
            mCamera.autoFocus(mFocusCallback);
        }

    }

    /**
     * The picture is taken whether or not focusing succeeded.
     */
    private Camera.AutoFocusCallback mFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            mCamera.takePicture(null, null, mPictureCallback);
        }
    };

    private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            if (mCamera != null) {
                // The preview has stopped after takePicture; clearing the flag lets the next
                // startPreview restart it.
                mCamera.stopPreview();
            }
            mIsStartPreview = false;

            String folder = FileManager.getCapturePath();

            // The name is the folder, the current time in milliseconds, an underscore, the burst
            // index and .jpg, for example <millis>_1.jpg for the second burst shot.
            final String file = folder
                    + System.currentTimeMillis()
                    + "_" + mCaptureCounts + ".jpg";

            ByteArrayInputStream byteIs = new ByteArrayInputStream(data);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            options.inInputShareable = true;
            final Bitmap bm = BitmapFactory.decodeStream(byteIs, null, options);

            // The extra 90 matches the fixed display rotation. For example, with the bucket at 270
            // the rotation is 360 and with 0 it is 90.
            Bitmap bm2 = BitmapUtil.rotate(bm, currentRotation + 90);

            Log.v(TAG, "bm width = " + bm2.getWidth() + " height = " + bm2.getHeight());

            // When saving is off, no file is written and nothing is scanned, yet the listener
            // still receives the path.
            boolean save = PreferUtil.getBoolean("application_settting", "save_pic");
            if (save) {
                try {
                    BitmapUtil.saveBitmapToImage(bm2, 100, Bitmap.CompressFormat.JPEG,
                            file, false);

                    // 插入到系统图库
                    MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bm2, "", "");

                } catch (Exception e) {
                    Log.e(TAG, "e = " + e.toString());
                    e.printStackTrace();
                    // A save failure returns early, so neither the listener nor the next burst
                    // shot is reached.
                    return;
                }


                // Scanning starts only once the connection is up, and the connection is closed
                // when the scan completes.
                mScannerConnection = new MediaScannerConnection(mContext,
                        new MediaScannerConnection.MediaScannerConnectionClient() {
                            @Override
                            public void onMediaScannerConnected() {
                                mScannerConnection.scanFile(file, "image/jpeg");
                            }

                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.v(TAG, "scan completed");
                                mScannerConnection.disconnect();
                            }
                        });
                mScannerConnection.connect();

            }

            // Burst trace: capture(true) sets the count to 0, and shots 0 and 1 each schedule
            // another shot one second later. Shot 2 resets the count and calls the listener, so
            // one burst takes three pictures and reports only the last.
            if (mContinuesCapture) {
                if (mCaptureCounts >= 2) {
                    mCaptureCounts = 0;
                    if (mQuickCaptureListener != null) {
                        mQuickCaptureListener.onPictureTaken(bm2, file, currentRotation);
                    }
                } else {
                    mPicHandler.sendEmptyMessageDelayed(0, 1000);
                    mCaptureCounts++;
                }
            } else {

                if (mQuickCaptureListener != null) {
                    mQuickCaptureListener.onPictureTaken(bm2, file, currentRotation);
                }

            }

        }

    };

    private class SdcardMediaScannerConnectionClient implements
            MediaScannerConnection.MediaScannerConnectionClient {
        @Override
        public void onMediaScannerConnected() {
            return;
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            return;
        }
    }

    /** 开启预览 */
    public void startPreview() {

        try {
            // The flag prevents a second start on a running preview; a failed start is only
            // printed and leaves the flag false.
            if (mCamera != null && !mIsStartPreview) {
                mCamera.startPreview();
                mIsStartPreview = true;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 关闭预览 */
    public void stopPreview() {

        // Has no effect when the preview is not marked as running.
        if (mCamera != null && mIsStartPreview) {
            mCamera.stopPreview();
            mIsStartPreview = false;

        }
    }

    /** 销毁照相 */
    public void destroyCamera() {
        // The preview callback is cleared before the camera is released.
        if (mCamera != null) {
            if (mIsStartPreview) {
                stopPreview();
            }
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    private Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {

        }
    };

    /**
     * Maps the display rotation to a preview angle: ROTATION_0 gives 90 and ROTATION_90 gives 0,
     * and any other value keeps 0.
     */
    private int getPreviewDegree(Activity activity) {
        // 获得手机的方向
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degree = 0;
        // 根据手机的方向计算相机预览画面应该选择的角度
        switch (rotation) {
            case Surface.ROTATION_0:
                degree = 90;
                break;
            case Surface.ROTATION_90:
                degree = 0;
                break;
            case Surface.ROTATION_180:
                degree = 270;
                break;
            case Surface.ROTATION_270:
                degree = 180;
                break;
        }
        return degree;
    }

    private SurfaceHolder.Callback mSurfaceHolderCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.v(TAG, "surfaceDestroyed");

            // In recording mode an active recording is cancelled, which deletes its file. In
            // stills mode the camera is released.
            if (mMode == 2) {
                if (mIsRecording) {
                    cancelRecording();
                }
            } else if (mMode == 1) {
                destroyCamera();
            }

            if (mOrEventListener != null) {
                mOrEventListener.disable();
            }

        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.v(TAG, "surfaceCreated");

            // Casting the context to Activity below throws when it is not one; the catch only
            // prints that, which skips the rest of the configuration.
            if (mMode == 1) {
                mOrEventListener = new OrEventListener(mContext);
                mOrEventListener.enable();

                try {

                    mCamera = Camera.open();
                    int degrees = getPreviewDegree((Activity) mContext);
                    mCamera.setDisplayOrientation(degrees);
                    parameters = mCamera.getParameters();

                    List<Camera.Size> picSizeList = parameters.getSupportedPictureSizes();

                    // Starts from the middle of the supported list; for seven sizes that is index
                    // 3.
                    int selected = picSizeList.size() / 2;


                    Camera.Size picsize = picSizeList.get(selected);

                    boolean isFound = false;

                    // 寻找宽高比小于1.7的尺寸，找不到时保留中间尺寸
                    if ((picsize.width * 10) >= (picsize.height * 17)) {


                        for (int i = selected - 1; i >= 0; i--) {
                            Camera.Size candidate = picSizeList.get(i);
                            if ((candidate.width * 10) < (candidate.height * 17)) {
                                picsize = candidate;
                                isFound = true;
                                break;
                            }
                        }

                        if (!isFound) {
                            for (int i = selected + 1; i < picSizeList.size(); i++) {
                                Camera.Size candidate = picSizeList.get(i);
                                if ((candidate.width * 10) < (candidate.height * 17)) {
                                    picsize = candidate;
                                    break;
                                }
                            }
                        }
                    }

                    parameters.setPictureFormat(ImageFormat.JPEG);
                    Log.i(TAG, "pic width selected = " + picsize.width
                            + " height = " + picsize.height);
                    parameters.setPictureSize(picsize.width, picsize.height);
                    // JPEG quality ranges from 1 to 100; 60 trades detail for smaller files.
                    parameters.setJpegQuality(60);
                    parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

                    // When no scene modes are supported this is null, which skips both the scene
                    // choice and the ISO choice, leaving the ISO value empty.
                    List<String> SceneModelist = parameters.getSupportedSceneModes();

                    // ISO 参数的键名因厂商而异，从 flatten 结果中查找
                    String flatten = parameters.flatten();

                    String isoKey = null;
                    String isoModeKey = null;
                    if (flatten.contains("iso-values")) {
                        isoModeKey = "iso-values";
                        isoKey = "iso";

                    } else if (flatten.contains("iso-mode-values")) {
                        isoModeKey = "iso-mode-values";
                        isoKey = "iso";
                    } else if (flatten.contains("iso-speed-values")) {
                        isoModeKey = "iso-speed-values";
                        isoKey = "iso-speed";
                    } else if (flatten.contains("nv-picture-iso-values")) {
                        isoModeKey = "nv-picture-iso-values";
                        isoKey = "nv-picture-iso";
                    }

                    if (isoKey != null) {
                        // The value list runs from the key to the next semicolon, after the equals
                        // sign. For example, iso-values=auto,100,200,400;... gives auto, 100, 200
                        // and 400.
                        String isOnly = flatten.substring(flatten.indexOf(isoModeKey));
                        isOnly = isOnly.substring(isOnly.indexOf("=") + 1);
                        if (isOnly.contains(";")) {
                            isOnly = isOnly.substring(0, isOnly.indexOf(";"));
                        }

                        String isoValues[] = isOnly.split(",");

                        String dayValue = "";
                        Calendar c = Calendar.getInstance();
                        int hour = c.get(Calendar.HOUR_OF_DAY);

                        if (SceneModelist != null) {

                            // From 19:00 to 06:59 the last, usually highest, value and the night
                            // scene are used; otherwise the value at length/2-1 and the auto
                            // scene. For the four values above that is 400 at night and 100 by
                            // day.
                            if ((hour >= 19 && hour <= 24) || (hour >= 0 && hour <= 6)) {
                                // 晚上
                                dayValue = isoValues[isoValues.length - 1];

                                for (String str : SceneModelist) {
                                    if (str.equals(Camera.Parameters.SCENE_MODE_NIGHT)) {
                                        parameters.setSceneMode(str);
                                    }
                                }

                            } else {

                                dayValue = isoValues[(isoValues.length / 2) - 1];

                                for (String str : SceneModelist) {
                                    if (str.equals(Camera.Parameters.SCENE_MODE_AUTO)) {
                                        parameters.setSceneMode(str);
                                    }
                                }

                            }
                        }

                        // The chosen value is always written under the plain key iso, whichever
                        // key name was found.
                        parameters.set("iso", dayValue);

                    } else {
                        Log.v(TAG, "not support iso setting");
                    }

                    // Any exception above skips this call, so the camera then keeps its default
                    // parameters.
                    mCamera.setParameters(parameters);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The preview needs its surface set before it starts. This runs even when
                    // configuration failed, provided the camera was opened.
                    mCamera.setPreviewDisplay(mSurfaceHolder);
                    startPreview();

                    if (mActionType == 2) {
                        // The 500 ms pause runs on the callback's thread before the single shot.
                        Thread.sleep(500);
                        capture(false);
                    } else if (mActionType == 1) {
                        // Focuses once with no callback, so no picture follows.
                        mCamera.autoFocus(null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (mMode == 2) {
                // Recording begins as soon as the surface exists, because MediaRecorder needs its
                // surface for the preview.
                startRecording();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            // Size changes are only logged; the preview keeps its configuration.
            Log.v(TAG, "surfaceChanged");
        }
    };

}
