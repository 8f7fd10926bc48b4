/*
 * Turns playback commands into calls on the engine held by MusicManager, or, when no engine is
 * set, into a PlayerService start whose intent action names the command. Each command from play to
 * stop except unfav runs its check and call on a new thread under a static lock; unfav, isPlaying,
 * isPaused and setPlayerEngineListener run on the caller's thread. The query methods report false
 * while no engine exists. All state lives in MusicManager, so every instance of this class behaves
 * the same.
 */
package com.brilerix.sdk.bizmodule.music.player;

import android.content.Intent;
import android.util.Log;

import com.brilerix.sdk.application.MyApplication;
import com.brilerix.sdk.bizmodule.music.framework.Song;

import java.util.LinkedList;

/**
 * 音乐播放代理类
 */
public class PlayDelegate {

    private static final String TAG = "PlayDelegate";
    private static PlayDelegate playDelegate;
    /**
     * Static, so command threads started from any instance run one at a time and never interleave
     * their calls on the engine or service.
     */
    private static final Object ENGINE_LOCK = new Object();

    /**
     * Each command runs on a new thread, so two quick calls may reach the engine or the service in
     * either order. The engine is checked when the thread runs, not when the call is made; a
     * listener set before is already bound to a running engine.
     */
    public void play() {
        new Thread() {
            public void run() {
                synchronized (ENGINE_LOCK) {
                    if (MusicManager.getInstance().getServicePlayerEngine() != null) {
                        Log.v(TAG, "MusicManager.getInstance().getServicePlayerEngine().play();");
                        MusicManager.getInstance().getServicePlayerEngine().play();
                    } else {
                        Log.v(TAG, "startAction(PlayerService.ACTION_PLAY);");
                        PlayDelegate.this.startAction("play");
                    }
                }
            }

        }.start();

    }

    /**
     * Same pattern as play with the action resume: with no engine the command becomes a service
     * start, not a direct resume.
     */
    public void resume() {
        new Thread() {
            public void run() {
                synchronized (ENGINE_LOCK) {
                    if (MusicManager.getInstance().getServicePlayerEngine() != null) {
                        Log.v(TAG, "MusicManager.getInstance().getServicePlayerEngine().resume();");
                        MusicManager.getInstance().getServicePlayerEngine().resume();
                    } else {
                        Log.v(TAG, "startAction(PlayerService.ACTION_RESUME);");
                        PlayDelegate.this.startAction("resume");
                    }
                }
            }

        }.start();

    }

    public void pause() {
        new Thread() {
            public void run() {
                synchronized (ENGINE_LOCK) {
                    if (MusicManager.getInstance().getServicePlayerEngine() != null) {
                        MusicManager.getInstance().getServicePlayerEngine().pause();
                    } else {
                        PlayDelegate.this.startAction("pause");
                    }
                }
            }

        }.start();
    }

    /**
     * Maps to the engine's next(), and to the action skip when no engine is set.
     */
    public void skip() {
        new Thread() {
            public void run() {
                synchronized (ENGINE_LOCK) {
                    if (MusicManager.getInstance().getServicePlayerEngine() != null) {
                        MusicManager.getInstance().getServicePlayerEngine().next();

                    } else {
                        PlayDelegate.this.startAction("skip");
                    }
                }
            }
        }.start();

    }

    public void previous() {

        new Thread() {
            public void run() {
                synchronized (ENGINE_LOCK) {
                    if (MusicManager.getInstance().getServicePlayerEngine() != null) {
                        MusicManager.getInstance().getServicePlayerEngine().previous();

                    } else {
                        PlayDelegate.this.startAction("previous");
                    }
                }
            }
        }.start();
    }


    public void fav() {
        new Thread() {
            public void run() {
                synchronized (ENGINE_LOCK) {
                    if (MusicManager.getInstance().getServicePlayerEngine() != null) {
                        MusicManager.getInstance().getServicePlayerEngine().fav();

                    } else {
                        PlayDelegate.this.startAction("fav");
                    }
                }
            }
        }.start();
    }

    /**
     * Runs on the caller's thread without taking ENGINE_LOCK.
     */
    public void unfav() {
            if (MusicManager.getInstance().getServicePlayerEngine() != null) {
                MusicManager.getInstance().getServicePlayerEngine().unfav();

            } else {
                PlayDelegate.this.startAction("unfav");
            }
    }


    public void ban() {
        new Thread() {
            public void run() {
                synchronized (ENGINE_LOCK) {
                    if (MusicManager.getInstance().getServicePlayerEngine() != null) {
                        MusicManager.getInstance().getServicePlayerEngine().ban();
                    } else {
                        PlayDelegate.this.startAction("ban");
                    }
                }
            }

        }.start();

    }

    public void stop() {
        new Thread() {
            public void run() {
                synchronized (ENGINE_LOCK) {
                    if (MusicManager.getInstance().getServicePlayerEngine() != null) {
                        MusicManager.getInstance().getServicePlayerEngine().stop();
                    } else {
                        PlayDelegate.this.startAction("stop");
                    }
                }
            }

        }.start();

    }

    /**
     * With no engine this returns false even if the service is about to create one.
     */
    public boolean isPlaying() {

        if (MusicManager.getInstance().getServicePlayerEngine() != null) {
            return MusicManager.getInstance().getServicePlayerEngine().isPlaying();
        } else {
            return false;
        }
    }

    public boolean isPaused() {
        if (MusicManager.getInstance().getServicePlayerEngine() != null) {
            return MusicManager.getInstance().getServicePlayerEngine().isPaused();
        } else {
            return false;
        }
    }

    /**
     * Stores the listener, then asks the service to bind whenever an engine exists or the listener
     * is non-null. Passing null with no engine only clears the stored listener. A running engine
     * gets the listener at once too, so that a play() that follows reports to it.
     */
    public void setPlayerEngineListener(PlayerEngineListener playerEngineListener) {
        MusicManager.getInstance().setPlayerEngineListener(playerEngineListener);
        if (MusicManager.getInstance().getServicePlayerEngine() != null && playerEngineListener != null) {
            MusicManager.getInstance().getServicePlayerEngine().setPlayerEngineListener(playerEngineListener);
        }
        if (MusicManager.getInstance().getServicePlayerEngine() != null||playerEngineListener!=null) {

            PlayDelegate.this.startAction("bind_listener");
        }
    }


    /**
     * Uses the context from MusicManager.init; if init never ran, the exception from the null
     * context is caught and printed and the command is dropped.
     */
    private void startAction(String action)  {
        try {
            Intent i = new Intent(MusicManager.getInstance().getContext(), PlayerService.class);
            i.setAction(action);
            MusicManager.getInstance().getContext().startService(i);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private PlayDelegate() {
    }

    /**
     * Instances hold no fields, so whichever instance is returned acts on the same MusicManager
     * state and the same static lock.
     */
    public static PlayDelegate getInstance() {
        return playDelegate == null ? new PlayDelegate() : playDelegate;
    }

    /**
     * Prefers local files: with at least one, the first becomes the current song and the whole
     * list is passed on through setPlayingList; with none, only the kind is set to MEI_LEI_FM and
     * the playing list is left as it was.
     */
    private void initPlay(){
        LinkedList<Song> localSongList=MusicManager.getInstance().getNativeSongList();
        if (localSongList.size()>0){
            MusicManager.getInstance().setMusicKind(MusicKind.NATIVE_MUSIC);
            MusicManager.getInstance().setCurrentPlayingSong(localSongList.get(0));
            MusicManager.getInstance().setPlayingList(localSongList);
        }else {
            MusicManager.getInstance().setMusicKind(MusicKind.MEI_LEI_FM);
        }
    }
    /**
     * Sends an implicit broadcast with action close_music; closing is left to whatever receiver is
     * registered for it.
     */
    public void closeMusicService(){
        Intent intent=new Intent();
        intent.setAction("close_music");
        MyApplication.getAppContext().sendBroadcast(intent);
    }
}
