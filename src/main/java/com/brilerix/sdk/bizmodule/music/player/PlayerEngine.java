/*
 * Declares what a music player engine offers: listener registration, loading and reading a
 * LinkedList song queue, choosing the song by object or by index, playback controls and state
 * queries. No behaviour is defined here.
 */
package com.brilerix.sdk.bizmodule.music.player;

import com.brilerix.sdk.bizmodule.music.framework.Song;

import java.util.LinkedList;

/**
 * Music player engine: a song queue and the playback controls over it.
 */
public interface PlayerEngine {

	void setServicePlayerEngineListener(PlayerEngineListener listener);

	void setPlayerEngineListener(PlayerEngineListener listener);

	void setSongQueueListener(SongsQueueListener songQueueListener);

	void loadSongs(LinkedList<Song> songslist);

	LinkedList<Song> getSongList();

	void setPlaySong(Song s);

	void setPlayIndex(int index);

	void play();

	void resume();

	void next();

	void previous();

	void pause();

	void stop();

	void fav();

	void unfav();

	void ban();

	boolean isPlaying();

	boolean isPaused();
}
