package com.brilerix.sdk.bizmodule.music.player;

/**
 * Listener which can request the songs. This is used when there is need for load new songs.
 */
public interface SongsQueueListener {
    /**
     * Called by the engine when play() finds no song list. channelId is MusicManager's current
     * channel.
     */
    public void requireNewSongs(long channelId);
}
