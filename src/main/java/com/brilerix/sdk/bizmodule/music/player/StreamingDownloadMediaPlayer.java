package com.brilerix.sdk.bizmodule.music.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.brilerix.sdk.bizmodule.music.framework.Song;
import com.brilerix.sdk.utils.network.HttpDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Plays a song with android.media.MediaPlayer. A song whose mp3 is an http(s) URL is first
 * downloaded into the cache dir (kept for the next time), a local path is played as it is.
 * start() before the song is ready plays it as soon as it is prepared. Listeners run on the
 * main thread.
 */
public class StreamingDownloadMediaPlayer {

	private static final String TAG = "StreamingDownloadMediaPlayer";

	public interface OnPreparedListener {
		void onPrepared(StreamingDownloadMediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(StreamingDownloadMediaPlayer mp);
	}

	public interface OnErrorListener {
		void onError(StreamingDownloadMediaPlayer mp, Throwable ex);
	}

	/** State flags kept for the engine. */
	public boolean preparing = false;
	public boolean playAfterPrepare = false;
	public long currentChannelId = 0;

	private Handler mMainHandler = new Handler(Looper.getMainLooper());
	private File mCacheDir = null;
	private Song mSong = null;
	private MediaPlayer mPlayer = null;
	private boolean mPrepareStarted = false;
	private boolean mStartWanted = false;
	private boolean mPaused = false;
	// Bumped by stop/reset/release, so a preparation still running for an old song is dropped.
	private volatile int mGeneration = 0;

	private OnPreparedListener mOnPreparedListener;
	private OnCompletionListener mOnCompletionListener;
	private OnErrorListener mOnErrorListener;

	public void setCacheDir(File dir) {
		mCacheDir = dir;
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setDataSource(Song song) {
		mSong = song;
	}

	public Song getDataSource() {
		return mSong;
	}

	/**
	 * Downloads and prepares in a background thread.
	 */
	public void prepareAsync() {
		final Song song = mSong;
		final int generation = mGeneration;
		if (song == null || mPrepareStarted) {
			return;
		}
		mPrepareStarted = true;
		new Thread(TAG) {
			@Override
			public void run() {
				openAndDeliver(song, generation);
			}
		}.start();
	}

	/**
	 * Downloads and prepares in the calling thread; does nothing if a preparation has already
	 * begun.
	 */
	public void prepare() {
		Song song = mSong;
		if (song == null || mPrepareStarted) {
			return;
		}
		mPrepareStarted = true;
		openAndDeliver(song, mGeneration);
	}

	public void start() {
		mStartWanted = true;
		mPaused = false;
		if (mPlayer != null) {
			mPlayer.start();
		}
	}

	public void pause() {
		mPaused = true;
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	public void resume() {
		if (mPaused) {
			start();
		}
	}

	public void stop() {
		mGeneration++;
		mStartWanted = false;
		mPaused = false;
		if (mPlayer != null) {
			mPlayer.stop();
		}
	}

	public void reset() {
		mGeneration++;
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mSong = null;
		mPrepareStarted = false;
		mStartWanted = false;
		mPaused = false;
	}

	public void release() {
		reset();
	}

	/**
	 * True from start() on, while the song is fetched too, until pause, stop or its end.
	 */
	public boolean isPlaying() {
		if (!mStartWanted || mPaused) {
			return false;
		}
		return mPlayer == null ? mPrepareStarted : mPlayer.isPlaying();
	}

	public boolean isPaused() {
		return mPaused;
	}

	public int getDuration() {
		return mPlayer != null ? mPlayer.getDuration() : 0;
	}

	public int getCurrentPosition() {
		return mPlayer != null ? mPlayer.getCurrentPosition() : 0;
	}

	private void openAndDeliver(Song song, final int generation) {
		try {
			File file = fetch(song);
			final MediaPlayer mp = new MediaPlayer();
			try {
				mp.setDataSource(file.getPath());
				mp.prepare();
			} catch (Exception ex) {
				mp.release();
				throw ex;
			}
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					onMediaPrepared(mp, generation);
				}
			});
		} catch (final Exception e) {
			Log.w(TAG, "prepare " + song.mp3 + " failed: " + e);
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (generation == mGeneration) {
						mStartWanted = false;
						if (mOnErrorListener != null) {
							mOnErrorListener.onError(StreamingDownloadMediaPlayer.this, e);
						}
					}
				}
			});
		}
	}

	private void onMediaPrepared(MediaPlayer mp, int generation) {
		if (generation != mGeneration) {
			mp.release();
			return;
		}
		mPlayer = mp;
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				mStartWanted = false;
				if (mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion(StreamingDownloadMediaPlayer.this);
				}
			}
		});
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer player, int what, int extra) {
				mStartWanted = false;
				if (mOnErrorListener != null) {
					mOnErrorListener.onError(StreamingDownloadMediaPlayer.this,
							new IOException("media error " + what + "/" + extra));
				}
				return true;
			}
		});
		if (mStartWanted && !mPaused) {
			mp.start();
		}
		if (mOnPreparedListener != null) {
			mOnPreparedListener.onPrepared(this);
		}
	}

	/**
	 * Returns the local file of the song, downloading a URL into the cache dir first.
	 */
	private File fetch(Song song) throws IOException {
		String url = song.mp3;
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			return new File(url);
		}
		File dir = mCacheDir != null ? mCacheDir : new File(System.getProperty("java.io.tmpdir"));
		File file = new File(dir, "song_" + Integer.toHexString(url.hashCode()) + ".mp3");
		if (file.exists()) {
			return file;
		}
		File tmp = new File(dir, file.getName() + ".part");
		HttpDownloader.download(url, new FileOutputStream(tmp));
		if (!tmp.renameTo(file)) {
			throw new IOException("can't store " + file);
		}
		return file;
	}
}
