/*
 * Fronts AmrPlayer behind IPlayer, building a new one on every start and wiring its callbacks so
 * the caller's listeners run on the main thread, with completion after a 300 ms delay. Before any
 * start, status reads ERROR, queries return false and actions do nothing. A separate pause flag is
 * kept next to the inner player's state and is cleared by start, stop and resume.
 */
package com.brilerix.sdk.basemodule.voice;

import com.brilerix.sdk.utils.STHandlerThread;

public class MediaPlayer implements IPlayer
{
    /**
     * Null until the first start; replaced by a new AmrPlayer on every start.
     */
    private IPlayer player = null;

    /**
     * Set only by a successful pause; stop, resume and a successful start clear it, and isPausing
     * reads nothing but this flag.
     */
    private boolean isPause = false;

    private OnCompletionListener intOnCompletion;

    private OnErrorListener intOnError = null;

    public MediaPlayer()
    {

    }

    @Override
    public void setOnCompletionListener(OnCompletionListener intOnCompletion)
    {
        this.intOnCompletion = intOnCompletion;
    }

    @Override
    public void setOnErrorListener(OnErrorListener intOnError)
    {
        this.intOnError = intOnError;
    }

    @Override
    public void setSpeakerOn(boolean isSpeakOn)
    {
        if (player != null)
        {
            player.setSpeakerOn(isSpeakOn);
        }
    }

    @Override
    public void stop()
    {
        // Forwards while playing or paused.
        if (player != null && (player.isPlaying() || isPause))
        {
            player.stop();
        }

        isPause = false;
    }

    @Override
    public boolean isCalling()
    {
        return player == null ? false : player.isCalling();
    }

    @Override
    public int getStatus()
    {
        return player == null ? STATUS_ERROR : player.getStatus();
    }

    @Override
    public boolean start(String fileName, boolean isSpeakOn)
    {
        boolean b = false;

        // Each start gets a new AmrPlayer whose status begins at STOP, so its own start check
        // passes.
        player = new AmrPlayer();

        // These wrap the caller's listeners and register them on the new player, so they must
        // follow its creation and come before its start.
        setCompletion();
        setError();

        b = player.start(fileName, isSpeakOn);

        if (b)
        {
            isPause = false;
        }

        return b;
    }

    @Override
    public boolean isPlaying()
    {
        return player == null ? false : player.isPlaying();
    }

    @Override
    public boolean isPausing()
    {
        return isPause;
    }

    @Override
    public boolean pause()
    {
        boolean b = false;

        if (player != null && player.isPlaying())
        {
            b = player.pause();

            isPause = b;
        }

        return b;
    }

    @Override
    public boolean resume()
    {
        boolean b = false;

        // isPause is cleared whether or not the inner resume succeeds.
        if (player != null)
        {
            b = player.resume();

            isPause = false;
        }

        return b;
    }

    private void setError()
    {
        // Forwards an inner error to the caller on the main thread; intOnError is checked at error
        // time, so a listener set later still applies.
        OnErrorListener intError = new OnErrorListener()
        {

            @Override
            public void onError()
            {
                if (intOnError != null)
                {
                    STHandlerThread.postToMainThread(new Runnable()
                    {
                        public void run()
                        {
                            intOnError.onError();
                        }
                    });
                }
            }

        };
        if (player != null)
        {
            player.setOnErrorListener(intError);
        }
    }

    private void setCompletion()
    {
        OnCompletionListener intComp = new OnCompletionListener()
        {

            @Override
            public void onCompletion()
            {
                // Waits 300 ms on a fresh thread, then posts the caller's completion callback to
                // the main thread; an interrupt during the wait drops the callback.
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            Thread.sleep(300);
                            if (intOnCompletion != null)
                            {
                                STHandlerThread.postToMainThread(new Runnable()
                                {
                                    public void run()
                                    {
                                        intOnCompletion.onCompletion();
                                    }
                                });
                            }
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

        };
        if (player != null)
        {
            player.setOnCompletionListener(intComp);
        }
    }
}
