/*
 * Drives playback of a song queue through a streaming player that is rebuilt for each song.
 * playSong and currentSongIndex together mark the position. next, previous and completion move the
 * index and take playSong from the list. play() builds a player for playSong, starts it and runs a
 * once-a-second progress loop on the handler. When no list is loaded, play() asks the queue
 * listener for the current channel's songs instead. The service listener must be set before
 * play(), which calls its shouldPlay() without a null check.
 */
package com.brilerix.sdk.bizmodule.music.player;

import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.bizmodule.music.framework.Song;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.protocol.log.UserReportReq;
import com.brilerix.sdk.storage.SdcardDataBaseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Player engine implementation.
 */
public class PlayerEngineImpl implements PlayerEngine {

	/** class tag. */
	public static final String TAG = "PlayerEngineImpl";

	/** current player. */
	private StreamingDownloadMediaPlayer mPlayer;

	/** player status listener. */
	private PlayerEngineListener mPlayerEngineListener = null;

	/** Songs queue listener. */
	private SongsQueueListener songQueueListener;

	/** Songs queue. */
	private LinkedList<Song> mSongsList;

	/** The current playing song. */
	private Song playSong;

	/**
	 * Position in mSongsList. next, previous and completion keep it within 0..size-1, but
	 * setPlayIndex stores any value, and play() then refuses to start when it is past the end.
	 */
	private int currentSongIndex = 0;

	/**
	 * Set once build has prepared and recorded a song; nothing in this class clears it.
	 */
	private boolean havePlayed = false;

	/**
	 * Supplies the shouldPlay() gate for play(), apart from mPlayerEngineListener, which only
	 * receives events.
	 */
	private PlayerEngineListener servicePlayerEngineListener;

	@Override
	public void setServicePlayerEngineListener(PlayerEngineListener listener) {
		servicePlayerEngineListener = listener;
	}

	/** Reports song progress every second. */
	private Runnable mUpdateTimeTask = new Runnable() {
		@Override
		public void run() {
			// The loop lives only while an event listener is set: with none, it neither reports
			// nor re-posts, so it stops.
			if (mPlayerEngineListener != null) {
				if (mPlayer != null) {
					try {

						// A reported duration over 24 hours (86,400,000 ms) returns before the
						// re-post below, which ends the progress loop for this song.
						if (mPlayer.getDuration() > 24 * 3600 * 1000) {
							return;
						}

						mPlayerEngineListener.onSongProgress(
								mPlayer.getDuration(),
								mPlayer.getCurrentPosition());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Re-posted even when mPlayer is null or a report throws, so the loop keeps
				// ticking across player rebuilds.
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	/** Handler for seek bar. */
	private Handler mHandler = new Handler();

	/**
	 * Starts with an empty, non-null list, so play() waits for a song rather than requesting a
	 * channel until loadSongs(null) is called.
	 */
	public PlayerEngineImpl() {

		// init the song list
		mSongsList = new LinkedList<Song>();
	}

	@Override
	public void setPlayerEngineListener(PlayerEngineListener listener) {
		mPlayerEngineListener = listener;
	}

	/**
	 * Gets the player, creating it on first use.
	 */
	private StreamingDownloadMediaPlayer getPlayer() {

		// stop() nulls mPlayer, so each play() reaches this branch and wires a fresh instance with
		// its cache directory and listeners.
		if (mPlayer == null) {
			mPlayer = new StreamingDownloadMediaPlayer();

			File diskFileCacheDir = new File(
					Environment.getExternalStorageDirectory(), "brilerix/audio");
			Log.v(TAG, "diskFileCacheDir = " + diskFileCacheDir.toString());

			// The cache directory is set only when it exists or can be created; otherwise the
			// player runs without one.
			if (diskFileCacheDir.exists() || diskFileCacheDir.mkdirs()) {
				mPlayer.setCacheDir(diskFileCacheDir);
			}

			// add a listener when player is prepared
			mPlayer.setOnPreparedListener(new StreamingDownloadMediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(StreamingDownloadMediaPlayer mp) {
					mp.preparing = false;

					// Only a player flagged playAfterPrepare starts here, and pause() during
					// preparation clears that flag. play() then replaces this player with a newly
					// built one for playSong.
					if (mp.playAfterPrepare) {
						mp.playAfterPrepare = false;

						if (mPlayerEngineListener != null) {
							Log.v(TAG, "getPlayer onSongStart");
							mPlayerEngineListener.onSongStart();
						}

						play();
					}
				}
			});

			// add a listener when player is completed
			mPlayer.setOnCompletionListener(new StreamingDownloadMediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(
						StreamingDownloadMediaPlayer mediaPlayer) {
					Log.v(TAG, "music onCompletion");

					// Music kinds 1, 2 and 3 all advance the queue; any other kind leaves the
					// player stopped at the end of the song.
					if (MusicManager.getInstance().getMusicKind() == 1) {
						nextSongOnCompletion();
					} else if (MusicManager.getInstance().getMusicKind() == 2) {
						nextSongOnCompletion();
					} else if (MusicManager.getInstance().getMusicKind() == 3) {
						nextSongOnCompletion();
					}
				}
			});

			mPlayer.setOnErrorListener(new StreamingDownloadMediaPlayer.OnErrorListener() {

				@Override
				public void onError(StreamingDownloadMediaPlayer mp,
						Throwable ex) {
				}
			});
		}

		return mPlayer;
	}

	@Override
	public void loadSongs(LinkedList<Song> songslist) {

		// Copies the caller's list, so shuffling or later edits to one list do not touch the
		// other. currentSongIndex is not reset. No list (a channel chosen) leaves none, so that
		// play() fetches the channel's songs.
		if (songslist == null) {
			mSongsList = null;
			return;
		}
		mSongsList = new LinkedList<Song>(songslist);
		int playmode = MusicManager.getInstance().getPlayMode();
		// With play mode 2 the engine's copy is shuffled, so its indexes may not match the
		// caller's list.
		createSongsList(mSongsList, playmode);
	}

	@Override
	public LinkedList<Song> getSongList() {

		return mSongsList;
	}

	public void createSongsList(LinkedList<Song> list, int playMode) {

		// random play mode
		if (playMode == 2) {
			Collections.shuffle(list);
		}
	}

	/**
	 * Collects songs of kind 2 first and removes them afterwards, so the scan's indexes never
	 * shift during removal. remove(Object) drops the first equal element for each collected entry.
	 */
	private void removeNativeMusic(LinkedList<Song> linkedList) {
		Log.i(TAG, "removeNativeMusic");
		List<Song> list = new ArrayList<Song>();

		for (int i = 0; i < linkedList.size(); i++) {
			if (linkedList.get(i).kind == 2) {

				list.add(linkedList.get(i));
			}

		}

		for (int j = 0; j < list.size(); j++) {

			Log.i(TAG, "linkedList.remove(list.get(j)) = " + list.get(j).name);
			linkedList.remove(list.get(j));
		}
	}

	@Override
	public void play() {

		// Three outcomes. A closed gate does nothing. With no list, the channel's songs are
		// requested; in PlayerService the reply loads them and calls play() again. Otherwise a
		// song starts only if the list is non-empty, the index is in range and playSong is set.
		if (servicePlayerEngineListener.shouldPlay()) {
			// still not get the songs list
			if (mSongsList == null) {
				if (songQueueListener != null) {
					songQueueListener.requireNewSongs(MusicManager.getInstance()
							.getCurrentChannelId());
				}
			} else
			// get songs list, can start to play
			if (mSongsList.size() > 0
					&& currentSongIndex <= mSongsList.size() - 1
					&& playSong != null) {

				// Releases the previous player first, so build gets a new instance from getPlayer
				// instead of the released one.
				stop();

				MusicManager.getInstance().setCurrentPlayingSong(playSong);

				mPlayer = build(playSong);

				// build returns null for a song without an mp3 or when setup throws; then nothing
				// starts and no event is sent.
				if (mPlayer != null) {

					Log.v(TAG, "mPlayer start");

					if (mHandler != null) {
						// Removing before posting keeps a single progress loop even when play()
						// runs repeatedly.
						mHandler.removeCallbacks(mUpdateTimeTask);
						mHandler.postDelayed(mUpdateTimeTask, 1000);
					}

					mPlayer.start();

					mPlayer.preparing = false;

					if (mPlayerEngineListener != null) {
						Log.v(TAG, "play onSongStart");
						mPlayerEngineListener.onSongStart();
					}
				}
			}
		}
	}

	@Override
	public void resume() {

		if (mPlayer != null) {
			mPlayer.resume();
		}

		// onSongResume is sent even when there is no player to resume.
		if (mPlayerEngineListener != null) {
			mPlayerEngineListener.onSongResume();
		}
	}

	/**
	 * Linear scan by id. It returns the first match, or -1 for a null song, a missing list or no
	 * match.
	 */
	private int getCurrentSongIndex(Song s) {

		int currentSongIndex = -1;

		if (s == null || mSongsList == null) {
			return currentSongIndex;
		}

		if (mSongsList != null) {
			for (int i = 0; i < mSongsList.size(); i++) {

				if (mSongsList.get(i).id == s.id) {

					Log.i(TAG, "mSongsList.get(i).id " + mSongsList.get(i).id);

					currentSongIndex = i;
					break;
				}
			}
		}

		return currentSongIndex;
	}

	private StreamingDownloadMediaPlayer build(Song s) {

		StreamingDownloadMediaPlayer player = null;

		if (s == null) {
			return player;
		}

		Log.v(TAG, "song file = " + s.mp3);
		player = getPlayer();

		// reset drops the previous data source before s is loaded.
		player.reset();

		if (s != null && !TextUtils.isEmpty(s.mp3)) {

			try {
				player.setDataSource(s);

				player.prepareAsync();

				player.prepare();

				player.preparing = true;

				player.currentChannelId = MusicManager.getInstance()
						.getCurrentChannelId();

				// Each successful build records the song in the local database with the user id
				// and the current time.
				SdcardDataBaseManager.getInstance().insertNativeSong(
						AccountInformation.getInstance().getUserId(), s.id,
						s.mp3, s.kind, System.currentTimeMillis(),
						s.normalCover, s.artistName, s.name, s.duration);

				havePlayed = true;

			} catch (Exception e) {

				// Any setup failure releases the player and returns null; play() stores that null
				// in mPlayer, so the released instance is dropped.
				e.printStackTrace();
				player.release();
				return null;

			}

		} else {
			player.release();
			return null;
		}

		return player;
	}

	/**
	 * Needs a non-null, non-empty list. Example with 5 songs at index 4: in most modes the index
	 * goes to 5 and wraps to 0; in mode 1 it stays at 4 and the same song plays again.
	 */
	private void nextSongOnCompletion() {

		// stay on the same song in single repeat mode
		if (MusicManager.getInstance().getPlayMode() != 1) {

			currentSongIndex = currentSongIndex + 1;

		}

		if (currentSongIndex >= mSongsList.size()) {
			currentSongIndex = 0;
		}

		playSong = mSongsList.get(currentSongIndex);

		play();
	}

	@Override
	public void next() {
		Log.v(TAG, "next()");
		if (mSongsList == null) {
			return;
		}
		// Wraps from the last song to the first: index 2 of 3 songs becomes 0. On an empty list
		// the index becomes 0 and nothing plays.
		currentSongIndex = currentSongIndex + 1;

		if (currentSongIndex >= mSongsList.size()) {
			currentSongIndex = 0;
		}

		if (mSongsList.size() > 0) {
			playSong = mSongsList.get(currentSongIndex);
			play();
		}
	}

	@Override
	public void previous() {

		Log.i(TAG, "previous");
		if (mSongsList == null) {
			return;
		}
		// Index 0 wraps to size-1. On an empty list that is -1, and the size check below stops
		// playback.
		currentSongIndex = currentSongIndex - 1;

		if (currentSongIndex < 0) {
			currentSongIndex = mSongsList.size() - 1;
		}

		if (mSongsList.size() > 0) {
			playSong = mSongsList.get(currentSongIndex);
			play();
		}
	}

	@Override
	public void pause() {
		if (mPlayer != null) {
			// While preparing, only the start-after-prepare flag is cleared and no pause event is
			// sent.
			if (mPlayer.preparing) {
				mPlayer.playAfterPrepare = false;
			} else if (mPlayer.isPlaying()) {
				mPlayer.pause();

				if (mPlayerEngineListener != null) {
					Log.v(TAG, "mPlayerEngineListener.onSongPause()");
					mPlayerEngineListener.onSongPause();
				}
			}
		}
	}

	private int getCurrentPlayTime() {

		// Needs a live player, since mPlayer is not checked for null here.
		return mPlayer.getCurrentPosition();
	}

	/**
	 * Uses the id of the player's data source, or 0 when the player has none. It falls back to
	 * MusicManager's current song only when no player exists.
	 */
	private long getCurrentSongSid() {

		long sid;

		if (mPlayer != null) {

			if (mPlayer.getDataSource() != null) {
				sid = mPlayer.getDataSource().id;
			} else {
				sid = 0;
			}

		} else {
			sid = MusicManager.getInstance().getCurrentPlayingSong().id;
		}

		return sid;
	}

	@Override
	public void fav() {
	}

	@Override
	public void unfav() {
	}

	@Override
	public void ban() {

		if (mPlayer != null) {
			mPlayer.setDataSource(null);
		}

		// play() then releases this player and builds a new one from playSong.
		play();
	}

	@Override
	public void stop() {

		if (mPlayer != null) {

			try {

				// release and the null assignment run in finally even if stop throws, so the next
				// getPlayer creates a new player.
				mPlayer.stop();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mPlayer.release();
				mPlayer = null;
			}
		}
	}

	@Override
	public void setSongQueueListener(SongsQueueListener songQueueListener) {

		this.songQueueListener = songQueueListener;
	}

	@Override
	public boolean isPlaying() {

		boolean isPlaying = false;

		if (mPlayer != null) {

			try {
				Log.v(TAG, "isPlaying = " + mPlayer.isPlaying());

				// Exceptions from the player are swallowed and reported as not playing.
				isPlaying = mPlayer.isPlaying();

			} catch (Exception e) {

			}
		}

		return isPlaying;
	}

	@Override
	public boolean isPaused() {

		boolean isPausing = false;

		if (mPlayer != null) {

			isPausing = mPlayer.isPaused();
		}

		return isPausing;
	}

	private void checkPlayMode() {
		Log.v(TAG, "MusicManager.getInstance().getPlayMode() = "
				+ MusicManager.getInstance().getPlayMode());

		if (MusicManager.getInstance().getPlayMode() == 0) {
			next();
		} else if (MusicManager.getInstance().getPlayMode() == 3) {
			// stop at the end of the playList
			int currentSongIndex = getCurrentSongIndex(playSong);

			if (currentSongIndex == mSongsList.size() - 1) {
				pause();
			} else {
				next();
			}
		} else if (MusicManager.getInstance().getPlayMode() == 1) {
			// the current song will be played repeatedly
			play();
		} else if (MusicManager.getInstance().getPlayMode() == 2) {
			// if SHUFFLE mode choose randomly
			Random ran = new Random();
			currentSongIndex = ran.nextInt(mSongsList.size());
			play();
		}
	}

	@Override
	public void setPlaySong(Song s) {

		UserReportReq userReportReq = new UserReportReq();

		// Each selection first sends a one-count usage report of type 14 through the network
		// manager, before the position changes.
		userReportReq.type = 14;
		userReportReq.length = 0;
		userReportReq.count = 1;

		NetworkManager.getInstance()
				.sendUdpEntity(
						58370,
						ShellPackageSender.getGlobalPackageId(),
						userReportReq,
						null,
						true);
		
		playSong = s;

		// Matches by mp3 path, not by id, and does not stop at a match, so with duplicate paths
		// the last one sets the index. With no match the old index is kept. Needs a loaded list
		// and a song with a non-null mp3.
		for (int i = 0; i < mSongsList.size(); i++) {
			if (s.mp3.equals(mSongsList.get(i).mp3)) {

				currentSongIndex = i;

			}
		}

	}

	@Override
	public void setPlayIndex(int index) {

		// Stored as given. play() won't start when the index is past the end, and next and
		// previous step from this value.
		currentSongIndex = index;

	}
}
