/*
 * Plays short sound files from the app's assets with one reusable android.media.MediaPlayer. start
 * takes either an asset name or an index that loadRes maps to a fixed asset, then resets the
 * player, points it at the asset's descriptor range, and prepares and starts it synchronously.
 * stop releases the player and clears the field, and the next start builds a new one.
 */
package com.brilerix.sdk.basemodule.voice;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.util.Log;

import com.brilerix.sdk.application.MyApplication;
import com.brilerix.sdk.utils.StringUtil;

import java.io.IOException;

public class PianoPlayer
{

    private android.media.MediaPlayer mMp;
    private String TAG = PianoPlayer.class.getSimpleName();

    public PianoPlayer()
    {
        if (mMp == null)
        {
            mMp = new android.media.MediaPlayer();
        }
    }


    public void start(String fileName)
    {
        if (!StringUtil.isNullOrEmpty(fileName))
        {
            if (mMp == null)
            {
                mMp = new android.media.MediaPlayer();
            }
            AssetManager assetManager = MyApplication.getAppContext().getAssets();

            // Only IOException, such as a missing asset, is caught here; runtime exceptions from
            // the player reach the caller.
            try
            {
                // reset returns a used player to idle, the only state in which setDataSource is
                // allowed, so replaying or switching sounds works.
                mMp.reset();
                AssetFileDescriptor fileDescriptor = assetManager.openFd(fileName);
                // Assets can sit inside the package file, so the descriptor plus start offset and
                // length picks out just this entry; the descriptor may be closed once
                // setDataSource returns.
                mMp.setDataSource(fileDescriptor.getFileDescriptor(),
                        fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                fileDescriptor.close();
                mMp.prepare();
                mMp.start();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void start(int resid)
    {
        String piano = loadRes(resid);

        Log.v(TAG, "piano file = " + piano);

        if (!StringUtil.isNullOrEmpty(piano))
        {
            if (mMp == null)
            {
                mMp = new android.media.MediaPlayer();
            }
            AssetManager assetManager = MyApplication.getAppContext().getAssets();

            try
            {
                mMp.reset();
                AssetFileDescriptor fileDescriptor = assetManager.openFd(piano);
                mMp.setDataSource(fileDescriptor.getFileDescriptor(),
                        fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                fileDescriptor.close();
                mMp.prepare();
                mMp.start();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    public void stop()
    {
        if (mMp != null)
        {
            mMp.stop();
            mMp.release();
            mMp = null;
        }
    }



    /**
     * Indices 0 to 7 pick piano1 to piano8 and 8 picks the recording sound; any other value leaves
     * the name empty for the check in start(int). Example: start(2) plays piano3.mp3.
     */
    private String loadRes(int resid)
    {
        String piano = "";
        switch (resid)
        {
            case 0:
            	piano = "piano1.mp3";
                break;
            case 1:
            	piano = "piano2.mp3";
                break;
            case 2:
            	piano = "piano3.mp3";
                break;
            case 3:
            	piano = "piano4.mp3";
                break;
            case 4:
            	piano = "piano5.mp3";
                break;
            case 5:
            	piano = "piano6.mp3";
                break;
            case 6:
            	piano = "piano7.mp3";
                break;
            case 7:
            	piano = "piano8.mp3";
                break;
            case 8:
            	piano = "recording.mp3";
                break;
        }
        return piano;
    }
}
