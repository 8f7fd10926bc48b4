/*
 * Plays a single audio file through android.media.MediaPlayer and tracks its own state in status
 * using the IPlayer constants. start and setSpeakerOn both go through startPlay, which needs
 * status STOP, builds a new framework player, hooks its completion and error callbacks, and hands
 * over to playImp to pick the stream, prepare, seek and start. pause, resume and stop act only in
 * the matching state and otherwise just log. The framework player is released on stop, completion
 * and error, so each playback needs a fresh startPlay.
 */
package com.brilerix.sdk.basemodule.voice;

import android.media.AudioManager;
import android.util.Log;

import com.brilerix.sdk.utils.FileOperationUtil;
import com.brilerix.sdk.utils.PhoneStatusWatcher;
import com.brilerix.sdk.utils.STHandlerThread;

public class AmrPlayer implements IPlayer
{
    private final static String TAG = "SunTalk.MediaPlayer";

    /**
     * Recreated by each startPlay; once it is released by stop, completion or error, it is not
     * touched again until the next startPlay.
     */
    private android.media.MediaPlayer mediaPlayer;
    
    /**
     * Kept by startPlay so setSpeakerOn can restart the same file; also named in log lines.
     */
    private String fileName = "";

    private OnCompletionListener intComp = null;

    private OnErrorListener intError = null;

    /**
     * Starts at STOP so the first startPlay passes its state check.
     */
    private int status = STATUS_STOP;

    @Override
    public void setOnCompletionListener(OnCompletionListener intComp)
    {
        this.intComp = intComp;
    }

    @Override
    public void setOnErrorListener(OnErrorListener intError)
    {
        this.intError = intError;
    }
    
    /**
     * Registers on the current framework player, so it must run after startPlay creates it. The
     * caller hears of completion first, then the player is released and status returns to STOP,
     * which is what lets a later start pass.
     */
    public void setOnCompletionListener()
    {
        mediaPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener()
        {

            @Override
            public void onCompletion(android.media.MediaPlayer mp)
            {
                if (intComp != null)
                {
                    intComp.onCompletion();
                }
                try
                {
                    mediaPlayer.release();
                    status = STATUS_STOP;
                }
                catch (Exception e)
                {
                    Log.e(TAG, "setCompletion File[" + fileName + "] ErrMsg["
                            + e.getStackTrace() + "]");
                }
            }

        });
    }

    /**
     * Hooks framework errors: notify the caller, release, and mark ERROR. startPlay needs STOP,
     * pause needs PLAYING, resume needs PAUSE and stop needs PLAYING or PAUSE, so once in ERROR
     * this instance accepts no further action.
     */
    public void setOnErrorListener()
    {
        mediaPlayer.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener()
        {

            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra)
            {
           	    Log.i(TAG, "mediaPlayer.setOnErrorListener onError");
                if (intError != null)
                {
                    intError.onError();
                }
                try
                {
                    mediaPlayer.release();
                    status = STATUS_ERROR;
                }
                catch (Exception e)
                {
                    Log.e(TAG, "setErrorListener File[" + fileName + "] ErrMsg["
                            + e.getStackTrace() + "]");
                }
                return false;
            }

        });
    }

    /**
     * The output stream can only be chosen before prepare, so switching means stop and rebuild.
     * The position in milliseconds is kept and playback resumes there. This is skipped while a
     * phone call is active, and when nothing is playing or paused, as the player is then released.
     */
    @Override
    public void setSpeakerOn(boolean isSpeakOn)
    {
        if (mediaPlayer != null && (status == STATUS_PLAYING || status == STATUS_PAUSE))
        {
            if (PhoneStatusWatcher.isCalling())
            {
                Log.v(TAG, "setSpeakOn return when calling");
            }
            else
            {
                // Example: at 12500 ms in, the player is stopped and rebuilt on the new stream,
                // then playImp seeks to 12500 after prepare.
                int pos = mediaPlayer.getCurrentPosition();
                // stop must leave status at STOP; if it fails, status becomes ERROR and startPlay
                // refuses, so playback simply ends.
                stop();
                startPlay(fileName, isSpeakOn, pos);
            }
        }
    }

    @Override
    public void stop()
    {
        if (status == STATUS_PLAYING || status == STATUS_PAUSE)
        {
            try
            {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            catch (Exception e)
            {
                Log.e(TAG, "stop File[" + fileName + "] ErrMsg["
                        + e.getStackTrace() + "]");
                status = STATUS_ERROR;
                return;
            }
            status = STATUS_STOP;
        }
        else
        {
            Log.e(TAG,
                    "stop not STATUS_PLAYING or STATUS_PAUSE error status:"
                            + status);
        }
    }

    @Override
    public boolean isCalling()
    {
        // Reports false in every case; the call check that gates speaker switching goes through
        // PhoneStatusWatcher instead.
        return false;
    }

    @Override
    public int getStatus()
    {
        return status;
    }

    @Override
    public boolean start(String fileName, boolean isSpeakOn)
    {
        // Position 0 makes playImp skip the seek and play from the beginning.
        return startPlay(fileName, isSpeakOn, 0);
    }

    @Override
    public boolean isPlaying()
    {
        return (status == STATUS_PLAYING);
    }

    @Override
    public boolean isPausing()
    {
        return (status == STATUS_PAUSE);
    }

    @Override
    public boolean pause()
    {
        if (status == STATUS_PLAYING)
        {
            try
            {
                mediaPlayer.pause();
            }
            catch (Exception e)
            {
                Log.e(TAG, "pause File[" + fileName + "] ErrMsg["
                        + e.getStackTrace() + "]");
                status = STATUS_ERROR;
                return false;
            }
            status = STATUS_PAUSE;
            return true;
        }
        else
        {
            Log.e(TAG, "pause not STATUS_PLAYING error status:" + status);
            return false;
        }
    }

    @Override
    public boolean resume()
    {
        if (status == STATUS_PAUSE)
        {
            try
            {
                // On a paused framework player, start continues from the paused position.
                mediaPlayer.start();
            }
            catch (Exception e)
            {
                Log.e(TAG, "resume File[" + fileName + "] ErrMsg["
                        + e.getStackTrace() + "]");
                status = STATUS_ERROR;
                return false;
            }
            status = STATUS_PLAYING;
            return true;
        }
        else
        {
            Log.e(TAG, "resume not STATUS_PAUSE error status:" + status);
            return false;
        }
    }

    private boolean startPlay(String fileName, boolean isSpeakOn, int startPos)
    {
        // Only a stopped player may start, so a call while playing, paused or in ERROR returns
        // false without touching the current player.
        if (status != STATUS_STOP)
        {
            Log.e(TAG, "startPlay error status:" + status);
            return false;
        }

        this.fileName = fileName;
        boolean ok = false;

        try
        {
            // A new framework player each time, since the previous one was released; both
            // callbacks are attached to it before playback begins.
            mediaPlayer = new android.media.MediaPlayer();
            setOnCompletionListener();
            setOnErrorListener();
            playImp(isSpeakOn, startPos);
            ok = true;
        }
        catch (Exception ex)
        {
            // 失败后改用扬声器重试一次
            try
            {
                playImp(true, startPos);
                ok = true;
            }
            catch (Exception ex2)
            {
                Log.e(TAG, "startPlay File[" + this.fileName + "] failed");
                ex.printStackTrace();
                ok = false;
            }
        }

        // Turns the outcome into PLAYING or ERROR so the pause, resume and stop checks see the
        // matching state.
        if (ok)
        {
            status = STATUS_PLAYING;
            return true;
        }
        else
        {
            status = STATUS_ERROR;
            return false;
        }
    }

    /**
     * Failures inside, and a file that does not exist, are logged, and the error listener is
     * posted to the main thread instead of an exception being thrown.
     */
    private void playImp(boolean isSpeakOn, int startPos) throws Exception {

        if (FileOperationUtil.fileExists(fileName))
        {
            int streamType = AudioManager.STREAM_MUSIC;

            // true selects the music stream, false the voice-call stream.
            if (isSpeakOn)
            {
                streamType = AudioManager.STREAM_MUSIC;
            }
            else
            {
                streamType = AudioManager.STREAM_VOICE_CALL;
            }

            try {
                // The stream type must be set before prepare, and seekTo needs a prepared player,
                // so these steps keep this order.
                mediaPlayer.setAudioStreamType(streamType);
                mediaPlayer.setDataSource(fileName);
                mediaPlayer.prepare();
                // Only a positive position seeks; start passes 0, while setSpeakerOn passes the
                // saved position.
                if (startPos > 0) {
                    mediaPlayer.seekTo(startPos);
                }
                mediaPlayer.start();
            } catch (Exception e) {
                Log.e(TAG, "playImp : fail, exception = " + e.getMessage());
                status = STATUS_ERROR;
                e.printStackTrace();
                postError();
            }
        }
        else
        {
            Log.e(TAG, "playImp : fail, no file " + fileName);
            postError();
        }
    }

    /**
     * Runs the caller's error listener on the main thread, reading intError when the task runs
     * rather than when it is posted.
     */
    private void postError()
    {
        STHandlerThread.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (intError != null)
                {
                    intError.onError();
                }
            }
        }) ;
    }
}
