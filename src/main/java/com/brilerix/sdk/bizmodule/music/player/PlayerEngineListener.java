package com.brilerix.sdk.bizmodule.music.player;

/**
 * Listener for player engine state changed.
 */
public interface PlayerEngineListener {
    /**
     * Invoked when new song is ready to play.
     */
    public void onSongStart();
    
    /** Invoked when song pause. */
    public void onSongPause();
    
    /** Invoked when song resume. */
    public void onSongResume();
    
    /** Invoked when the song changes. */
    public void onSongChanged();
    
    /** Invoked when start to fav. */
    public void onFav();
    
    /** Invoked when start to ban. */
    public void onBan();
    
    /**
     * Invoked when song progress changed.
     */
    public void onSongProgress(int totalTime, int currentTime);
    
    /**
     * Invoked when song buffering.
     */
    public void onBuffering(int percent);

    /**
     * Check if the player engine can play song.
     */
    public boolean shouldPlay();
}
