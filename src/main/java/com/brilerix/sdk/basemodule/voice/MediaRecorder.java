/*
 * Wraps one android.media.MediaRecorder created in the constructor, passing configuration and
 * control calls through to it and remembering the output path. Callers follow the framework order:
 * source, output format, encoder, output file, prepare, then start. stop and the error callback
 * release the recorder and drop the reference, after which the null checks make most calls do
 * nothing and getMaxAmplitude return 0, so a new instance is needed for another recording.
 */
package com.brilerix.sdk.basemodule.voice;

import android.media.AudioFormat;
import android.util.Log;

import java.io.IOException;

public class MediaRecorder
{
    private final static String TAG = "SunTalk.MediaRecorder";

    private static final int TIMER_INTERVAL = 120;

    /**
     * Set by setOutputFile while a recorder exists and cleared by initMediaRecorder; getOutputFile
     * returns it even after the recorder is gone.
     */
    private String fAmrFullPath = null;

    /** 编码方式 ***/
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    /** 接收的声音通道的方式 **/
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;

    private OnErrorListener onErrorListener;

    private android.media.MediaRecorder sysMediaRecorder;

    public MediaRecorder()
    {
        sysMediaRecorder = new android.media.MediaRecorder();
    }

    public void setOnErrorListener(OnErrorListener onError)
    {
        if (sysMediaRecorder != null)
        {
            // The framework callback reads this field when an error fires, so a later call
            // replaces the listener; nothing is stored once the recorder is gone.
            onErrorListener = onError;
            sysMediaRecorder.setOnErrorListener(new android.media.MediaRecorder.OnErrorListener()
            {
                @Override
                public void onError(android.media.MediaRecorder mr, int what,
                        int extra)
                {
                    if (onErrorListener != null)
                    {
                        // The caller is told before the recorder is released and the reference
                        // dropped.
                        onErrorListener.onError();
                    }
                    try
                    {
                        sysMediaRecorder.release();
                        sysMediaRecorder = null;
                    }
                    catch (Exception ex)
                    {
                        Log.e(TAG, ex.getMessage());
                    }
                }

            });

        }
    }

    /**
     * 设置输出路径
     */
    public void setOutputFile(String argPath)
    {
        if (sysMediaRecorder != null)
        {
            // The path is stored only after the framework accepts it, so a throwing setOutputFile
            // leaves the old path in place.
            sysMediaRecorder.setOutputFile(argPath);
            fAmrFullPath = argPath;
        }
    }

    public void setMaxDuration(int maxDuration)
    {
        if (sysMediaRecorder != null)
        {
            sysMediaRecorder.setMaxDuration(maxDuration);
        }
    }

    public void setBeyondMaxDuration(
            android.media.MediaRecorder.OnInfoListener maxDurationListener)
    {
        sysMediaRecorder.setOnInfoListener(maxDurationListener);
    }

    public void setAudioEncoder(int audioEncoder)
    {
        if (sysMediaRecorder != null)
        {
            sysMediaRecorder.setAudioEncoder(audioEncoder);
        }
    }

    public void setAudioSource(int audioSource)
    {
        if (sysMediaRecorder != null)
        {
            sysMediaRecorder.setAudioSource(audioSource);
        }
    }

    public void setOutputFormat(int output_format)
    {
        if (sysMediaRecorder != null)
        {
            sysMediaRecorder.setOutputFormat(output_format);
        }
    }

    /**
     * 获得当前输出路径
     */
    public String getOutputFile()
    {
        return fAmrFullPath;
    }

    public int getMaxAmplitude()
    {
        if (sysMediaRecorder != null)
        {
            // The framework reports the peak amplitude since the previous call, so polling at a
            // steady rate gives one level per interval.
            return sysMediaRecorder.getMaxAmplitude();
        }
        return 0;
    }

    public void reset()
    {
        if (sysMediaRecorder != null)
        {
            sysMediaRecorder.reset();
        }
    }

    /**
     * 初始化录音器
     */
    public void initMediaRecorder()
    {
        // Only clears the remembered path; the recorder itself is left as is.
        fAmrFullPath = null;
    }

    /**
     * 开始
     */
    public void start()
    {
        if (sysMediaRecorder != null)
        {
            sysMediaRecorder.start();
        }

    }

    /**
     * 准备录音
     */
    public void prepare() throws IllegalStateException, IOException
    {
        if (sysMediaRecorder != null)
        {
            sysMediaRecorder.prepare();
        }

    }

    /**
     * 释放资源
     */
    public void release()
    {
        if (sysMediaRecorder != null)
        {
            // Releases without dropping the reference, unlike stop.
            sysMediaRecorder.release();
        }
    }

    /**
     * 录音结束
     */
    public boolean stop()
    {
        // Stops and releases in one step and returns true. If stopping throws, the recorder
        // is still released and false is returned.
        if (sysMediaRecorder != null)
        {
            try
            {
                sysMediaRecorder.stop();
                sysMediaRecorder.release();
                // Dropping the reference turns every later null-checked call into a no-op.
                sysMediaRecorder = null;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                sysMediaRecorder.release();
                sysMediaRecorder = null;
                return false;
            }
        }

        // Also true when there was no recorder, e.g. after an earlier stop.
        return true;
    }

    /**
     * 录音出错监听器
     */
    public interface OnErrorListener
    {
        void onError();
    }
}
