/*
 * Shows the song currently playing in the shared PlayDelegate player and lets the user love/unlove
 * it, pause, resume, skip back and forth, or go back to a song list, by touch or by remote input
 * events. onCreate binds the buttons and loads the rotation animation, onStart reads the "from"
 * and "action" intent extras, and onResume registers this activity as the player listener, applies
 * the static channelId and channelName, and syncs the play/pause icon. onPause unregisters the
 * listener. Player callbacks post their UI work to the main thread. handleEvent turns mapped
 * commands into a selection index that moves over five buttons and confirms on the selected one.
 */
package com.brilerix.sdk.activity.music;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.bizmodule.music.framework.Song;
import com.brilerix.sdk.utils.TimeUtil;
import com.brilerix.sdk.bizmodule.music.player.MusicManager;
import com.brilerix.sdk.bizmodule.music.player.PlayDelegate;
import com.brilerix.sdk.bizmodule.music.player.PlayerEngineListener;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.storage.DBManager;
import com.brilerix.sdk.utils.STHandlerThread;
import com.brilerix.sdk.utils.StringUtil;

public class PlayMusicActivity extends BaseActivity implements PlayerEngineListener, View.OnClickListener {

	private static final String TAG = "PlayMusicActivity";
	
	/**
	 * Static, so every instance shares them; they are read on each resume by initPlayer and
	 * initTitleBar, so values set before the activity resumes take effect then.
	 */
	protected static long channelId = 0;
	protected static String channelName = "";
	
	private PlayDelegate playerEngine;
	private TextView allTimeTV, playingTimeTV, musicNameTV, singerNameTV;
	private Button loveBtn, previousBtn, pauseBtn, nextBtn, musicListBtn;
	private ImageView imageView;
	private LinearLayout imageLL;
    private Animation anim;
    /**
     * Gate for the endless rotation: startAnim sets it and stopAnim clears it, and both
     * animListener and the posted runnable check it, so a stop that lands between post and run
     * keeps the animation from restarting.
     */
    private boolean isAnim = false;
	private DisplayImageOptions options;
	private ProgressBar progressBar;
	private PlayMusicActivity LoveMusic;
	/**
	 * Array order fixes the selection indices: 0 love, 1 previous, 2 play/pause, 3 next, 4 list;
	 * its length drives the wrap-around in keyToPosition.
	 */
	private View[] viewGroup;
	private View preView;
	/**
	 * -1 means no button has been selected by input events yet; 2 means play/pause is selected,
	 * which is why the player callbacks pick the "pressed" icons then.
	 */
	private int currentItem = -1;
	/**
	 * Decides which list screen the list button opens; only "FavListActivity" and "MusicPlayList"
	 * open anything.
	 */
	private String mJumpFrom = "MusicPlayList";
	/**
	 * Only the value "click" matters; it makes initPlayer restart playback instead of just showing
	 * the current song.
	 */
	private String mAction = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.v(TAG, "onCreate");
		initUI();
		initAnim();
	}
	
	@Override
	protected void onStart() {
		// Runs before onResume, so mJumpFrom and mAction are set before initPlayer checks them; a
		// null or empty extra leaves the earlier value in place.
		String intentStr = getIntent().getStringExtra("from");
		if (!StringUtil.isNullOrEmpty(intentStr)) {
			mJumpFrom = intentStr;
		}
		
		String actionStr = getIntent().getStringExtra("action");
		if (!StringUtil.isNullOrEmpty(actionStr)) {
			mAction = actionStr;
		}
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		initPlayer();
		initTitleBar();
		checkPlayState();
	}

	@Override
	protected void onPause() {
		// Drops the listener so player callbacks stop updating this paused screen; initPlayer
		// registers it again on the next resume.
		if (playerEngine != null) {
			playerEngine.setPlayerEngineListener(null);
		}
		super.onPause();
	}
	
	private void initPlayer() {
		playerEngine = PlayDelegate.getInstance();
		playerEngine.setPlayerEngineListener(this);
		options = new DisplayImageOptions.Builder()
	.cacheInMemory(false)
	.cacheOnDisc(true)
	.bitmapConfig(Bitmap.Config.ARGB_8888)
	        .build();

		// Local copy shadows the static field; it is handed to MusicManager on every resume.
		long channelId = PlayMusicActivity.channelId; 
		Log.v(TAG, "channelId = " + channelId);
		MusicManager.getInstance().setCurrentChannelId(channelId);
		// With "click", a playing song is stopped first and play() is then called. Because mAction
		// keeps its value, every resume of an activity started with that extra repeats this.
		// Otherwise only the current song's info is shown.
		if(mAction!=null&&mAction.equals("click")){
			if(playerEngine.isPlaying()){
				playerEngine.stop();
			}
			playerEngine.play();
		}else{
			loadMusicInfo();
		}
		// Started unconditionally here; checkPlayState runs after initPlayer in onResume and stops
		// it again when nothing is playing, so that call order matters.
		startAnim();
	}
	
	private void initAnim() {
		anim = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
		// Keeps the last rotated frame after the animation ends, until animListener restarts it.
		anim.setFillAfter(true);
		anim.setAnimationListener(animListener);
	}
	
	// Restarts the rotation each time it ends while playback is active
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
			if (isAnim) {
				Log.i(TAG, "isAnim = true");
				startAnim();
			}
		}
	};
	
	private void startAnim() {
		isAnim = true;
		// Posted because startAnim is also called from player callbacks; the runnable checks
		// isAnim again at run time.
		STHandlerThread.postToMainThread(new Runnable() {
            @Override
            public void run() {
            	if (isAnim) {
            		imageLL.startAnimation(anim);
            	}
            }
        });
	}

	private void stopAnim() {
		isAnim = false;
		// Cancels and detaches the animation from imageLL only if it has started; clearing isAnim
		// alone already stops the restart loop.
		if(anim.hasStarted()){
			anim.cancel();	
			imageLL.clearAnimation();
		}
	}

	/**
	 * Needed after re-registering in onResume, because state changes while paused sent no
	 * callbacks here.
	 */
	private void checkPlayState() {
		if (PlayDelegate.getInstance().isPlaying()) {
			pauseBtn.setBackgroundResource(R.drawable.music_pause_btn);
			startAnim();
		} else {
			pauseBtn.setBackgroundResource(R.drawable.music_play_btn);
			stopAnim();
		}
	}

	private void initTitleBar() {
		getIntent();
		setTitle(channelName);
		setTitleLeftListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PlayMusicActivity.this.finish();
			}
		});
	}

	private void initUI() {
		loveBtn = (Button) findViewById(R.id.play_music_love_btn);
		loveBtn.setOnClickListener(this);
		
		previousBtn = (Button) findViewById(R.id.music_play_previous_btn);
		previousBtn.setOnClickListener(this);
		
		pauseBtn = (Button) findViewById(R.id.music_play_play_btn);
		pauseBtn.setOnClickListener(this);
		
		nextBtn = (Button) findViewById(R.id.music_play_next_btn);
		nextBtn.setOnClickListener(this);
		
		musicListBtn = (Button) findViewById(R.id.music_play_list_btn);
		musicListBtn.setOnClickListener(this);
		
		playingTimeTV = (TextView) findViewById(R.id.music_play_playing_time);
		
		progressBar = (ProgressBar) findViewById(R.id.music_play_time_progress);
		progressBar.setMax(100);
		
		imageView = (ImageView) findViewById(R.id.play_music_iv);
		
		allTimeTV = (TextView) findViewById(R.id.music_play_all_time);
		
		musicNameTV = (TextView) findViewById(R.id.play_music_song_name);
		singerNameTV = (TextView) findViewById(R.id.play_music_singer_name);
		
		musicListBtn = (Button) findViewById(R.id.music_play_list_btn);
		musicListBtn.setOnClickListener(this);
		imageLL = (LinearLayout) findViewById(R.id.play_music_ll);

		viewGroup = new View[] { loveBtn, previousBtn, pauseBtn, nextBtn,
				musicListBtn };
		// Reflects whichever song is current when the views are created; later updates come from
		// the song callbacks and from clicks.
		checkLoveBtn();
	}

	private void checkLoveBtn() {
		int kind = currentSongIsLoved();
		switch (kind) {
		// Kind 0 (no song) and kind 2 (not loved) both show the plain love icon.
		case 0:
		case 2:
			loveBtn.setBackgroundResource(R.drawable.music_love_btn);
			break;
		case 1:
			loveBtn.setBackgroundResource(R.drawable.music_loved_btn);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean shouldPlay() {
		return false;
	}

	@Override
	public void onSongChanged() {
		Log.v(TAG, "onSongChanged");
		// All three UI refreshes run together on the main thread, so the cover, names and love
		// icon change as one step.
		STHandlerThread.postToMainThread(new Runnable() {
            @Override
            public void run() {
            	loadMusicInfo();
        		startAnim();
        		checkLoveBtn();
            }
        });

	}

	@Override
	public void onSongStart() {
		Log.v(TAG, "onSongStart");
		STHandlerThread.postToMainThread(new Runnable() {
            @Override
            public void run() {
    			// Keeps the highlighted "pressed" look while play/pause is the selected item
    			// (index 2).
    			if (currentItem == 2) {
    				pauseBtn.setBackgroundResource(R.drawable.music_pause_pressed);
    			} else {
    				pauseBtn.setBackgroundResource(R.drawable.music_pause_btn);
    			}
        		startAnim();
        		loadMusicInfo();
        		checkLoveBtn();
            }
        });

	}

	@Override
	public void onSongPause() {
		Log.v(TAG,"onSongPause");
		STHandlerThread.postToMainThread(new Runnable() {
            @Override
            public void run() {
    			if (currentItem == 2) {
    				pauseBtn.setBackgroundResource(R.drawable.music_play_pressed);
    			} else {
    				pauseBtn.setBackgroundResource(R.drawable.music_play_btn);
    			}
        		stopAnim();
            }
        });
		
	}

	@Override
	public void onFav() {

	}

	@Override
	public void onBan() {
	}

	@Override
	public void onSongProgress(int allTime, int playingTime) {
		int progress;
		// The float cast keeps the fraction, e.g. playingTime 45000 and allTime 180000 give 0.25 *
		// 100 = 25. If allTime is 0 the division gives NaN or infinity, which the int cast turns
		// into 0 or Integer.MAX_VALUE.
		progress = (int) ((float) playingTime / allTime * 100);
		progressBar.setProgress(progress);
		playingTimeTV.setText(TimeUtil.getTime(playingTime));
		allTimeTV.setText(TimeUtil.getTime(allTime));
	}

	@Override
	public void onBuffering(int percent) {
		
	}

	@Override
	public void onClick(View v) {
		if (preView != null) {
			preView.requestFocusFromTouch();
			preView.setSelected(false);
			preView.setFocusable(false);
		}

		if (v == loveBtn) {
			// Toggles based on the current state: kind 1 removes the song from the love list, kind
			// 2 adds it, kind 0 only shows a message; checkLoveBtn then redraws the icon from the
			// database.
			int kind = currentSongIsLoved();
			if (kind == 0) {
				Toast.makeText(this, "当前没有歌曲！", Toast.LENGTH_SHORT).show();
			} else if (kind == 1) {
				DBManager.getInstance().deleteLoveSong(AccountInformation.getInstance().getUserId(), MusicManager.getInstance().getCurrentPlayingSong());
				Toast.makeText(this, "歌曲已从红心列表删除！", Toast.LENGTH_SHORT).show();
			} else if (kind == 2) {
				Song favSong = MusicManager.getInstance().getCurrentPlayingSong();
				favSong.kind = 3;
				DBManager.getInstance().putLoveSong(AccountInformation.getInstance().getUserId(), favSong);
				Toast.makeText(this, "歌曲已收藏到红心列表！", Toast.LENGTH_SHORT).show();
			}
			checkLoveBtn();
		} else if (v == pauseBtn) {
			// When not playing, a paused song resumes and anything else starts with play(). The
			// icon is switched right away instead of waiting for the player callback.
			if(!PlayDelegate.getInstance().isPlaying()){
				if(PlayDelegate.getInstance().isPaused()){
					PlayDelegate.getInstance().resume();
				}else{
					PlayDelegate.getInstance().play();
				}
				if (currentItem == 2) {
					pauseBtn.setBackgroundResource(R.drawable.music_pause_pressed);
				} else {
					pauseBtn.setBackgroundResource(R.drawable.music_pause_btn);
				}
            }else{
            	PlayDelegate.getInstance().pause();
            	if (currentItem == 2) {
				pauseBtn.setBackgroundResource(R.drawable.music_play_pressed);
			} else {
				pauseBtn.setBackgroundResource(R.drawable.music_play_btn);
			}
            }
		} else if (v == nextBtn) {
			// Next and previous change no UI here; the screen refreshes when the player calls
			// onSongChanged.
			PlayDelegate.getInstance().skip();
		} else if (v == musicListBtn) {
			// Any other mJumpFrom value opens no screen, but the activity still finishes.
			if(mJumpFrom.equals("FavListActivity")){
				Intent intent = new Intent(this, FavListActivity.class);
				startActivity(intent);
			}else if(mJumpFrom.equals("MusicPlayList")){
				Intent intent = new Intent(this, MusicPlayList.class);
				startActivity(intent);
			}
			
			this.finish();
		} else if (v == previousBtn) {
			PlayDelegate.getInstance().previous();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_play_music;
	}
	
	/**
	 * Gives the button at the index its "pressed" drawable and resets the others to normal and
	 * non-focusable; the play/pause icon follows the player state. In cases 3 and 4 the selected
	 * button's focusability is left untouched.
	 */
	private void itemSelect(int currentItem) {
		switch (currentItem) {
		case 0:
			loveBtn.setBackgroundResource(R.drawable.music_love_pressed);
			previousBtn.setBackgroundResource(R.drawable.music_previous_btn);
			previousBtn.setFocusable(false);
			if (PlayDelegate.getInstance().isPlaying()) {
				pauseBtn.setBackgroundResource(R.drawable.music_pause_btn);
				pauseBtn.setFocusable(false);
			} else {
				pauseBtn.setBackgroundResource(R.drawable.music_play_btn);
				pauseBtn.setFocusable(false);
			}
			nextBtn.setBackgroundResource(R.drawable.music_next_btn);
			nextBtn.setFocusable(false);
			musicListBtn.setBackgroundResource(R.drawable.music_list_btn);
			musicListBtn.setFocusable(false);

			break;
		case 1:
			loveBtn.setBackgroundResource(R.drawable.music_love_btn);
			loveBtn.setFocusable(false);
			previousBtn.setBackgroundResource(R.drawable.music_previous_song_pressed);
			if (PlayDelegate.getInstance().isPlaying()) {
				pauseBtn.setBackgroundResource(R.drawable.music_pause_btn);
				pauseBtn.setFocusable(false);
			} else {
				pauseBtn.setBackgroundResource(R.drawable.music_play_btn);
				pauseBtn.setFocusable(false);
			}
			nextBtn.setBackgroundResource(R.drawable.music_next_btn);
			nextBtn.setFocusable(false);
			musicListBtn.setBackgroundResource(R.drawable.music_list_btn);
			musicListBtn.setFocusable(false);

			break;
		case 2:
			loveBtn.setBackgroundResource(R.drawable.music_love_btn);
			loveBtn.setFocusable(false);
			previousBtn.setBackgroundResource(R.drawable.music_previous_btn);
			previousBtn.setFocusable(false);
			if (PlayDelegate.getInstance().isPlaying()) {
				pauseBtn.setBackgroundResource(R.drawable.music_pause_pressed);
			} else {
				pauseBtn.setBackgroundResource(R.drawable.music_play_pressed);
			}
			nextBtn.setBackgroundResource(R.drawable.music_next_btn);
			nextBtn.setFocusable(false);
			musicListBtn.setBackgroundResource(R.drawable.music_list_btn);
			musicListBtn.setFocusable(false);
			break;
		case 3:
			loveBtn.setBackgroundResource(R.drawable.music_love_btn);
			loveBtn.setFocusable(false);
			previousBtn.setBackgroundResource(R.drawable.music_previous_btn);
			previousBtn.setFocusable(false);
			if (PlayDelegate.getInstance().isPlaying()) {
				pauseBtn.setBackgroundResource(R.drawable.music_pause_btn);
				pauseBtn.setFocusable(false);
			} else {
				pauseBtn.setBackgroundResource(R.drawable.music_play_btn);
				pauseBtn.setFocusable(false);
			}
			nextBtn.setBackgroundResource(R.drawable.music_next_song_pressed);
			musicListBtn.setBackgroundResource(R.drawable.music_list_btn);
			musicListBtn.setFocusable(false);
			break;
		case 4:
			loveBtn.setBackgroundResource(R.drawable.music_love_btn);
			loveBtn.setFocusable(false);
			previousBtn.setBackgroundResource(R.drawable.music_previous_btn);
			previousBtn.setFocusable(false);
			if (PlayDelegate.getInstance().isPlaying()) {
				pauseBtn.setBackgroundResource(R.drawable.music_pause_btn);
				pauseBtn.setFocusable(false);
			} else {
				pauseBtn.setBackgroundResource(R.drawable.music_play_btn);
				pauseBtn.setFocusable(false);
			}
			nextBtn.setBackgroundResource(R.drawable.music_next_btn);
			nextBtn.setFocusable(false);
			musicListBtn.setBackgroundResource(R.drawable.music_list_pressed);
			break;
		default:
			break;
		}
	}
	@Override
	public void handleEvent(InputEventBase event) {
		// Commands the map does not know come back as -1 and are ignored; 7 and 8 move the
		// selection and 2 confirms it.
		int action = MusicActivityCmdMap.getInstance().cmd2Action(event.mEventCmd);
		if(action!=-1){
			// The first recognized event only selects the love button, even if it was a confirm.
			if(currentItem<0){
				currentItem = 0;
				itemSelect(currentItem);
			}else{
				switch (action) {
				case 7:
					// keyToPosition itself updates currentItem; e.g. action 7 at 0 wraps to 4, and
					// action 8 at 4 wraps to 0.
					currentItem = keyToPosition(action);
					Log.v(TAG, "顺时针currentItem = " + currentItem);
					itemSelect(currentItem);
					break;
				case 8:
					currentItem = keyToPosition(action);
					Log.v(TAG, "顺时针currentItem = " + currentItem);
					itemSelect(currentItem);
					break;
					case 2:
						itemConfirm();
						break;
					default:
						break;
				}
			}
		}
		
		
	}

	// Moves the selection backward (7) or forward (8), wrapping around the buttons
	private int keyToPosition(int action) {
		switch (action) {
		case 7:
			if (currentItem <= 0) {
				currentItem = viewGroup.length - 1;
			} else {
				currentItem--;
			}
			break;
		case 8:
			if (currentItem >= (viewGroup.length - 1)) {
				currentItem = 0;
			} else {
				currentItem++;
			}
			break;
		default:
			break;
		}
		return currentItem;
	}

	/**
	 * Acts on the selected index: love goes through performClick so it shares the touch path, and
	 * the others call the player directly.
	 */
	private void itemConfirm() {
		switch (currentItem) {
		case 0:
			loveBtn.performClick();
			break;
		case 1:
			PlayDelegate.getInstance().previous();
			break;
		case 2:
			// Calls play() whenever nothing is playing, without the isPaused check the click
			// handler makes, and only the play branch starts the animation here.
			if (!PlayDelegate.getInstance().isPlaying()) {
				PlayDelegate.getInstance().play();
				pauseBtn.setBackgroundResource(R.drawable.music_pause_pressed);
				pauseBtn.setFocusable(true);
				startAnim();
			} else {
				PlayDelegate.getInstance().pause();
				pauseBtn.setBackgroundResource(R.drawable.music_play_pressed);
				pauseBtn.setFocusable(true);
			}
			break;
		case 3:
			PlayDelegate.getInstance().skip();
			break;
		// Same navigation as the list button: open the recorded source screen, then finish.
		case 4:
			if (mJumpFrom.equals("FavListActivity")) {
				Intent intent = new Intent(this, FavListActivity.class);
				startActivity(intent);
			} else if (mJumpFrom.equals("MusicPlayList")) {
				Intent intent = new Intent(this, MusicPlayList.class);
				startActivity(intent);
			}
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void addSwitchActivity(Activity activity) {
	}
	
	// 0: no current song, 1: song is in the love list, 2: song is not in the love list
	private int currentSongIsLoved() {
		int kind = 0;
		Song song =  MusicManager.getInstance().getCurrentPlayingSong();
		// A null song gives kind 0 without a database query.
		if (song == null) {
			kind = 0;
		} else {
			if (DBManager.getInstance().queryLoveSong(AccountInformation.getInstance().getUserId(), song)) {
				kind = 1;
			} else {
				kind = 2;
			}
		}
		return kind;
	}

	private void loadMusicInfo() {
		Song song = MusicManager.getInstance().getCurrentPlayingSong();
		// With no current song the previous cover and texts stay on screen.
		if (song != null) {
			// Loads the cover asynchronously with the disk-cached options built in initPlayer.
			ImageLoader.getInstance().displayImage(song.normalCover, imageView, options);
			imageView.setBackgroundDrawable(null);
			musicNameTV.setText(song.name);
			singerNameTV.setText(song.artistName);

		}
	}

	@Override
	public void onSongResume() {
		// Only restarts the rotation; the play/pause icon is left as it is.
		STHandlerThread.postToMainThread(new Runnable() {
            @Override
            public void run() {
            	startAnim();
            }
        });
		
	}

}
