/*
 * Shows a popup music control panel and picks a song to offer: the one now playing, else the
 * stored local song for the current user, else the first local song. It also picks the list that
 * song belongs to, then lets on-screen buttons or remote key codes drive the shared player. It
 * registers itself as the player's listener, so song start, change and pause events swap the
 * play/pause icon. The constructor's order matters: initUI must find the buttons before
 * checkPlayState sets the icon, and initPlayer must fill mSong and mSongList before any play
 * request replays them. Key-focus highlighting steps through viewGroup, and preView holds the last
 * selected control.
 */
package com.brilerix.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.framework.SCPopupWindow;
import com.brilerix.sdk.activity.music.nativ.MusicNavigation;
import com.brilerix.sdk.bizmodule.log.LogSystem;
import com.brilerix.sdk.bizmodule.log.MainType;
import com.brilerix.sdk.bizmodule.log.SubType;
import com.brilerix.sdk.bizmodule.music.framework.Song;
import com.brilerix.sdk.bizmodule.music.player.MusicManager;
import com.brilerix.sdk.bizmodule.music.player.PlayDelegate;
import com.brilerix.sdk.bizmodule.music.player.PlayerEngineListener;
import com.brilerix.sdk.storage.DBManager;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.STHandlerThread;

import java.util.LinkedList;
import java.util.List;

public class MusicPopWin extends SCPopupWindow implements
		PlayerEngineListener, View.OnClickListener {
	private static final String TAG = "MusicPopWin";

	private ImageButton preBtn, pauseBtn, nextBtn, playModeBtn, downBtn;// 上一首
																		// /音乐控制
																		// /下一首
																		// /音乐模式/音乐下拉
	private LinearLayout imageLL;// 封面图片
	private List<Song> mSongList;// 歌曲列表
	private Button backBtn;

	private Animation anim;

	/**
	 * Controls that can take the key-focus highlight, in order: index 0 play mode, 1 play/pause
	 * (downBtn), 2 next; itemSelected indexes into this array.
	 */
	private View[] viewGroup;
	/**
	 * Index into viewGroup; the default 1 highlights downBtn.
	 */
	private int currentItem = 1;// 子项默认选中
	private View preView; // 上一个View对象
	private Handler mHandler;

	private boolean isAnim = false; // 动画执行状态

	private Song mSong = null;

	private PlayDelegate playerEngine;
	private DisplayImageOptions options;

	/**
	 * Icons indexed directly by MusicManager's play mode number, so that number has to stay within
	 * 0 to 3 or the lookups throw.
	 */
	private int[] musicMode = new int[] { R.drawable.dialog_music_loop_play,
			R.drawable.dialog_music_single_cycle,
			R.drawable.dialog_music_random_play,
			R.drawable.dialog_music_order_play };

	/**
	 * 动画监听
	 */
	private Animation.AnimationListener animListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			Log.i(TAG, "onAnimationStart");
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			Log.i(TAG, "onAnimationEnd");
		}
	};

	public MusicPopWin(View view, int width, int height, int actionType,
			Context context) {
		super(view, width, height, actionType, context);
		initUI();
		mHandler = new Handler();
		initPlayer();
		checkPlayState();
	}

	private void initPlayer() {
		playerEngine = PlayDelegate.getInstance();
		playerEngine.setPlayerEngineListener(this);
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
		mSong = MusicManager.getInstance().getCurrentPlayingSong();
		if (mSong == null) {
			mSong = SdcardDataBaseManager.getInstance().getNativeSongs(
					AccountInformation.getInstance().getUserId());
		}

		if (mSong == null) {
			LinkedList<Song> naviveSongList = MusicManager.getInstance()
					.getNativeSongList();
			if (naviveSongList.size() > 0) {
				mSong = naviveSongList.get(0);
			}
		}
		// The song's kind picks its source list: 3 the user's loved songs from the database, 2 the
		// local song list, 1 the current playing list; any other kind leaves mSongList null.
		if (mSong != null) {
			if (mSong.kind == 3) {
				mSongList = DBManager.getInstance().getLoveSongs(
						AccountInformation.getInstance().getUserId());
			} else if (mSong.kind == 2) {
				mSongList = MusicManager.getInstance().getNativeSongList();
			} else if (mSong.kind == 1) {
				mSongList = MusicManager.getInstance().getPlayingList();
			}
		}

	}

	/**
	 * Sets downBtn to the pause icon while the player is playing and to the play icon otherwise,
	 * so the popup opens showing the real state.
	 */
	private void checkPlayState() {
		if (PlayDelegate.getInstance().isPlaying()) {
			downBtn.setBackgroundResource(R.drawable.music_pause_btn);
		} else {
			downBtn.setBackgroundResource(R.drawable.music_play_btn);
		}
		if (mSong != null && mSongList != null && mSongList.size() > 0) {
		}
	}

	/**
	 * Maps remote key codes to the button actions, each first flashing the matching button: 16
	 * opens the full player, 18 previous, 19 next (also counted in the log), 20 cycles the play
	 * mode and its icon, 21 toggles play/pause. Other codes are ignored.
	 */
	@Override
	public void inputCmd(int code) {
		switch (code) {
		case 16:
			simulateOnClick(pauseBtn);
			// performClick goes through onClick, so for codes 16 and 21 popupListener is also
			// notified; the other codes call the player directly and skip it.
			pauseBtn.performClick();
			break;
		case 18:
			simulateOnClick(preBtn);
			PlayDelegate.getInstance().previous();
			break;
		case 19:
			simulateOnClick(nextBtn);
			playerEngine.skip();
			LogSystem.getInstance().count2AddSelf(
					MainType.EventReport.toInt(),
					SubType.MainActivityEvent.MusicNextEvent.toInt());
			break;
		case 20:
			simulateOnClick(playModeBtn);
			MusicManager.getInstance().changePlayMode();
			playModeBtn.setBackgroundResource(musicMode[MusicManager
					.getInstance().getPlayMode()]);
			break;
		case 21:
			simulateOnClick(downBtn);
			downBtn.performClick();
			break;
		default:
			break;
		}
	}

	/**
	 * 触发子项的选中状态
	 * 
	 * @param position
	 */
	private void itemSelected(int position) {
		// 如果选中上一项存在，获得焦点，恢复原状
		if (preView != null) {
			// Drops the old highlight before moving it; making the old view non-focusable keeps
			// focus from settling back on it.
			preView.requestFocusFromTouch();
			preView.setSelected(false);
			preView.setFocusable(false);
		}
		// position has to be a valid index into viewGroup, 0 to 2.
		View view = viewGroup[position];
		view.requestFocus();
		view.setSelected(true);
		preView = view;
	}

	/**
	 * Runs the action for a confirmed item: 0 cycles play mode, 1 toggles play/pause, 2 skips to
	 * the next song, 3 closes the popup. For 1 it first installs mSong's list as the playing list
	 * and points the index at mSong, using 0 when the song is not in the list; with no song it
	 * sets kind 1 and clears the playing list.
	 */
	private void itemConfirm(int num) {
		if (num == 0) {
			MusicManager.getInstance().changePlayMode();
			playModeBtn.setBackgroundResource(musicMode[MusicManager
					.getInstance().getPlayMode()]);
		} else if (num == 1) {
			if (mSong != null) {
				MusicManager.getInstance().setMusicKind(mSong.kind);
				MusicManager.getInstance().setPlayingList(
						(LinkedList<Song>) mSongList);
				int position = getCurrentSongIndex(mSong);
				if (position == -1) {
					position = 0;
				}
				MusicManager.getInstance().setPlayIndex(position);
			} else {
				MusicManager.getInstance().setMusicKind(1);
				MusicManager.getInstance().setPlayingList(null);
			}
			playStateChange();

			LogSystem.getInstance().count2AddSelf(
					MainType.EventReport.toInt(),
					SubType.MainActivityEvent.MusicPlayPauseEvent.toInt());
		} else if (num == 2) {
			playerEngine.skip();
			LogSystem.getInstance().count2AddSelf(
					MainType.EventReport.toInt(),
					SubType.MainActivityEvent.MusicNextEvent.toInt());
		} else if (num == 3) {
			dismiss();
		}
	}

	@Override
	public void refresh() {

	}

	@Override
	public void initUI() {
		// Uses contentView, which the superclass constructor sets up, so initUI runs only after
		// super().
		playModeBtn = (ImageButton) contentView
				.findViewById(R.id.play_mode_ib);
		playModeBtn.setBackgroundResource(musicMode[MusicManager.getInstance()
				.getPlayMode()]);
		playModeBtn.setOnClickListener(this);
		preBtn = (ImageButton) contentView.findViewById(R.id.pre_song_ib);
		preBtn.setOnClickListener(this);
		pauseBtn = (ImageButton) contentView.findViewById(R.id.play_ib);
		pauseBtn.setOnClickListener(this);
		nextBtn = (ImageButton) contentView.findViewById(R.id.next_song_ib);
		nextBtn.setOnClickListener(this);
		downBtn = (ImageButton) contentView.findViewById(R.id.down_num_img);
		downBtn.setOnClickListener(this);

		// This order defines the positions used by itemSelected and currentItem.
		viewGroup = new View[] { playModeBtn, downBtn, nextBtn };
		// 默认选中项
		if (mActionType == 2) {
			itemSelected(currentItem);
		}
	}

	@Override
	public boolean shouldPlay() {
		return false;
	}

	@Override
	public void onSongChanged() {
		// The view update is posted to the main thread because the player can call back from
		// another thread.
		STHandlerThread.postToMainThread(new Runnable() {

			@Override
			public void run() {
				downBtn.setBackgroundResource(R.drawable.music_pause_btn);
			}
		});
	}

	@Override
	public void onSongStart() {
		Log.v(TAG, "onSongStart");
		STHandlerThread.postToMainThread(new Runnable() {

			@Override
			public void run() {
				downBtn.setBackgroundResource(R.drawable.music_pause_btn);
			}
		});
	}

	@Override
	public void onSongPause() {
		STHandlerThread.postToMainThread(new Runnable() {

			@Override
			public void run() {
				downBtn.setBackgroundResource(R.drawable.music_play_btn);
			}
		});
		Log.i(TAG, "onSongPause");
	}

	@Override
	public void onSongResume() {

	}

	@Override
	public void onSongProgress(int duration, int playDuration) {

	}

	@Override
	public void onBuffering(int percent) {

	}

	@Override
	public void onFav() {

	}

	@Override
	public void onBan() {

	}

	/**
	 * Every click first drops the key-focus highlight, then acts: pauseBtn opens the
	 * MusicNavigation screen, next and previous go straight to the player, playModeBtn cycles the
	 * mode, and downBtn replays mSong from its list or shows a toast when no song was found.
	 * popupListener, if set, then gets event 2.
	 */
	@Override
	public void onClick(View v) {
		if (preView != null) {
			preView.requestFocusFromTouch();
			preView.setSelected(false);
			preView.setFocusable(false);
		}
		if (v == pauseBtn) {
			Intent intent = new Intent(context, MusicNavigation.class);
			context.startActivity(intent);
		} else if (v == nextBtn) {
			PlayDelegate.getInstance().skip();
		} else if (v == preBtn) {
			PlayDelegate.getInstance().previous();
		} else if (v == playModeBtn) {
			MusicManager.getInstance().changePlayMode();
			playModeBtn.setBackgroundResource(musicMode[MusicManager
					.getInstance().getPlayMode()]);
		} else if (v == downBtn) {
			if (mSong != null) { // 播放最后听过的歌曲
				MusicManager.getInstance().setMusicKind(mSong.kind);
				MusicManager.getInstance().setPlayingList(
						(LinkedList<Song>) mSongList);
				// Unlike itemConfirm, this sets the song itself instead of an index into the list.
				MusicManager.getInstance().setPlaySong(mSong);
				playStateChange();
			} else {
				Toast.makeText(context, "没有找到本地音乐", Toast.LENGTH_SHORT).show();
			}
		}
		if (popupListener != null) {
			popupListener.popupEventHandle(2, 0, null);
		}
	}

	/**
	 * 模拟点击事件
	 * 
	 * @param view
	 *            被点击的控件
	 */
	private void simulateOnClick(final View view) {
		view.setPressed(true);
		// The pressed look is cleared 100 ms later on mHandler, which gives a brief visible flash
		// for key commands.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				view.setPressed(false);
			}
		}, 100);
	}

	/**
	 * 获取当前播放歌曲的列表索引
	 * 
	 * @param currentSong
	 *            当前歌曲对象
	 * @return 当前歌曲在列表中的索引
	 */
	private int getCurrentSongIndex(Song currentSong) {
		// Linear search by id that returns the first match, or -1 when the song or list is null or
		// no id matches. Example: ids [5, 9, 9] with song id 9 give 1.
		int result = -1;
		if (currentSong == null || mSongList == null) {
			return result;
		}
		if (mSongList != null) {
			for (int i = 0; i < mSongList.size(); i++) {
				if (mSongList.get(i).id == currentSong.id) {
					Log.v(TAG, "mSongsList.get(i).id " + mSongList.get(i).id);
					result = i;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Toggles playback: when not playing, it resumes a paused song or starts afresh and shows the
	 * pause icon; when playing, it pauses and shows the play icon. The icon is set here directly
	 * rather than left to the player callbacks.
	 */
	private void playStateChange() {
		if (!PlayDelegate.getInstance().isPlaying()) {// 暂停
			Log.v(TAG, "play");
			if (PlayDelegate.getInstance().isPaused()) {
				PlayDelegate.getInstance().resume();
			} else {
				PlayDelegate.getInstance().play();
			}
			downBtn.setBackgroundResource(R.drawable.music_pause_btn);
		} else {// 播放
			Log.v(TAG, "pause");
			PlayDelegate.getInstance().pause();
			downBtn.setBackgroundResource(R.drawable.music_play_btn);
		}
	}

}
