/*
 * Shows the current song and drives playback through the shared PlayDelegate and MusicManager
 * singletons, from both touch clicks and remote-control key events. onCreate builds the views and
 * the cover animation and reads the "from" extra. Each onResume registers this activity as the
 * player listener, then either starts playback or only loads the song info, and syncs the
 * play-mode and play/pause images. Player callbacks refresh the title, cover, button image and
 * rotation. Key events move currentItem across the five buttons in viewGroup; itemSelect repaints
 * the highlight and itemConfirm runs the same action a click would.
 */
package com.brilerix.sdk.activity.music.nativ;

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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.music.MusicActivityCmdMap;
import com.brilerix.sdk.bizmodule.music.framework.Song;
import com.brilerix.sdk.bizmodule.music.player.MusicManager;
import com.brilerix.sdk.bizmodule.music.player.PlayDelegate;
import com.brilerix.sdk.bizmodule.music.player.PlayerEngineListener;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.utils.STHandlerThread;
import com.brilerix.sdk.utils.TimeUtil;

/**
 * 播放音乐
 */
public class NativeMusicActivity extends BaseActivity implements PlayerEngineListener,View.OnClickListener {

    private static final String TAG = "NativeMusicActivity";
    private PlayDelegate playerEngine;	//后台播放器
    private ProgressBar progressBar;	//当前播放进度
    private TextView playingTimeTV,allTimeTV;	//当前播放时间,总播放时间
    private TextView musicNameTV,singerNameTV;	//当前播放歌曲名称，artist
    private ImageView imageView;	//当前歌曲专辑封面
    private Button loveBtn,previousBtn,nextBtn,musicListBtn,pauseBtn;	//播放模式、上一首、下一首、播放列表、暂停按钮
    private DisplayImageOptions options;	//ImageLoader显示图片设置
    private LinearLayout imageLL;	//旋转专辑封面的控件

    private Animation anim;	//旋转专辑封面的动画
    /**
     * True while the cover should keep spinning; animListener reads it to decide whether to
     * restart the rotation when one run ends.
     */
    private boolean isAnim = false;

    /**
     * getStringExtra returns null when the extra is absent, which is why initPlayer null-checks
     * before comparing.
     */
    private String mJumpFrom = "";	//判断从哪里跳转过来的，如果从点击跳转过来，则直接播放音乐，否则只加载歌曲信息

    /**
     * Both arrays are indexed by MusicManager's play mode, so getPlayMode must return 0 to 3 or
     * the lookup throws ArrayIndexOutOfBoundsException.
     */
    private int[] musicMode_normal = new int[]{R.drawable.music_loop_play,R.drawable.music_single_cycle,R.drawable.music_random_play,R.drawable.music_order_play};	//播放模式图标
    private int[] musicMode_selected = new int[]{R.drawable.loop_play_icon_pressed,R.drawable.single_cycle_icon_pressed,R.drawable.random_play_icon_pressed,R.drawable.order_play_icon_pressed};	//播放模式选中图标

    /**
     * Button order here defines the positions used by keyToPosition, itemSelect and itemConfirm: 0
     * play mode, 1 previous, 2 play/pause, 3 next, 4 song list.
     */
    private View[] viewGroup;
    /**
     * Index into viewGroup of the button highlighted by the remote; as an int field it starts at
     * 0, the play-mode button. Callbacks check for 2 so the play/pause image keeps its highlighted
     * variant while that button is selected.
     */
    private int currentItem;
    private View preView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initUI must come after super.onCreate because its findViewById lookups need the content
        // view to exist.
        super.onCreate(savedInstanceState);
        initTitleBar();
        initUI();
        initAnim();
        mJumpFrom = getIntent().getStringExtra("from");
        // The command map is prepared here because handleEvent translates every key command
        // through it.
        MusicActivityCmdMap.getInstance().init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the listener is registered again and playback state is re-read
        // after returning from another screen such as the song list.
        initPlayer();
        //播放模式初始化
        loveBtn.setBackgroundResource(musicMode_normal[MusicManager.getInstance().getPlayMode()]);
        //播放按钮初始化
        checkPlayState();
    }

    @Override
    protected void onPause() {
        // Clearing the flag means a later resume, for example after coming back from the song
        // list, only reloads song info instead of calling play again.
        mJumpFrom = "";
        super.onPause();
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        playerEngine = PlayDelegate.getInstance();
        playerEngine.setPlayerEngineListener(this);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)		//不在内存中缓存图片
                .cacheOnDisc(true)			//设置硬盘中缓存图片
                .bitmapConfig(Bitmap.Config.ARGB_8888)	//设置图片配置
                .build();

        // Only the exact value "click" starts playback; any other value or a missing extra just
        // shows the current song.
        if(null != mJumpFrom && mJumpFrom.equals("click")){
            playerEngine.play();
        } else {
            loadMusicInfo();
        }
    }

    /**
     * 旋转动画监听，动画结束后继续旋转
     */
    private Animation.AnimationListener animListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            Log.i(TAG,"onAnimationStart");
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            Log.i(TAG,"onAnimationEnd");
            // This restart is what makes the rotation continuous: each run of rotate_anim ends
            // and, while isAnim holds, startAnim begins another.
            if(isAnim){	//重复旋转
                Log.i(TAG,"isAnim = true");
                startAnim();
            }
        }
    };

    /**
     * 初始化旋转动画
     */
    private void initAnim(){
        anim = AnimationUtils.loadAnimation(this,R.anim.rotate_anim);
        anim.setFillAfter(true);//设置是否在运行结束处停止运行，该方法中true为停止在结束处。
        anim.setAnimationListener(animListener);
    }

    /**
     * 开始旋转专辑封面
     */
    private void startAnim(){
        isAnim = true;
        // Calling this while already spinning restarts the rotation from its first frame.
        imageLL.startAnimation(anim);
    }

    /**
     * 停止旋转专辑封面
     */
    private void stopAnim(){
        // The flag is cleared before cancelling so that an end callback caused by the cancel does
        // not start the rotation again.
        isAnim = false;
        if (anim.hasStarted()) {
            anim.cancel();
            imageLL.clearAnimation();
        }
    }

    /**
     * 根据播放状态初始化播放按钮和旋转动画
     */
    private void checkPlayState(){
        // Reads the live player state rather than any cached flag, so the button and animation
        // match playback even if it changed while this screen was hidden.
        if(PlayDelegate.getInstance().isPlaying()){
            pauseBtn.setBackgroundResource(R.drawable.music_pause_btn);
            startAnim();
        } else{
            pauseBtn.setBackgroundResource(R.drawable.music_play_btn);
            stopAnim();
        }
    }

    /**
     * 标题栏初始化
     */
    private void initTitleBar(){
        setTitleLeftText(R.string.heart_break_back);
        setTitle("音乐播放");

        setTitleLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this activity; playback is left to PlayDelegate.
                finish();
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initUI(){
        musicListBtn = (Button)findViewById(R.id.music_play_list_btn);
        musicListBtn.setOnClickListener(this);

        progressBar = (ProgressBar)findViewById(R.id.music_play_time_progress);
        // A max of 100 lets onSongProgress pass a plain percentage.
        progressBar.setMax(100);

        imageView = (ImageView)findViewById(R.id.play_music_iv);

        playingTimeTV = (TextView)findViewById(R.id.music_play_playing_time);
        allTimeTV = (TextView)findViewById(R.id.music_play_all_time);

        musicNameTV = (TextView)findViewById(R.id.play_music_song_name);
        singerNameTV = (TextView)findViewById(R.id.play_music_singer_name);

        loveBtn = (Button)findViewById(R.id.play_music_love_btn);
        loveBtn.setOnClickListener(this);

        pauseBtn = (Button)findViewById(R.id.music_play_play_btn);
        pauseBtn.setOnClickListener(this);

        nextBtn = (Button)findViewById(R.id.music_play_next_btn);
        nextBtn.setOnClickListener(this);

        previousBtn = (Button)findViewById(R.id.music_play_previous_btn);
        previousBtn.setOnClickListener(this);

        imageLL = (LinearLayout)findViewById(R.id.play_music_ll);

        viewGroup = new View[]{loveBtn,previousBtn,pauseBtn,nextBtn,musicListBtn};
    }

    @Override
    public boolean shouldPlay() {
        return false;
    }

    @Override
    public void onSongChanged() {
        // Listener callbacks are posted to the main thread so the views are changed there whatever
        // thread the player calls from.
        STHandlerThread.postToMainThread(new Runnable() {
            public void run() {
                loadMusicInfo();
                startAnim();
            }
        });
    }

    @Override
    public void onSongStart() {
        Log.v(TAG, "onSongStart");
        STHandlerThread.postToMainThread(new Runnable() {
            public void run() {
                loadMusicInfo();
                // Keeps the highlighted pause image while the remote selection sits on the
                // play/pause button.
                if(currentItem == 2){
                    pauseBtn.setBackgroundResource(R.drawable.music_pause_pressed);
                }else{
                    pauseBtn.setBackgroundResource(R.drawable.music_pause_btn);
                }
                startAnim();
            }
        });
    }

    @Override
    public void onSongPause() {
        Log.v(TAG, "onSongPause");
        STHandlerThread.postToMainThread(new Runnable() {
            public void run() {
                if(currentItem == 2){
                    pauseBtn.setBackgroundResource(R.drawable.music_play_pressed);
                }else{
                    pauseBtn.setBackgroundResource(R.drawable.music_play_btn);
                }
                stopAnim();
            }
        });
    }

    @Override
    public void onSongResume() {
        STHandlerThread.postToMainThread(new Runnable() {
            public void run() {
                if(currentItem == 2){
                    pauseBtn.setBackgroundResource(R.drawable.music_pause_pressed);
                }else{
                    pauseBtn.setBackgroundResource(R.drawable.music_pause_btn);
                }
                startAnim();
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
    public void onSongProgress(final int nDuration, final int nPlayDuration) {
        // Worked example: 45000 played of 180000 gives 0.25 * 100 = 25. The float cast avoids
        // integer division, which would give 0 until the song ends; a duration of 0 gives infinity
        // or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
        int realPercent = (int) ((float) nPlayDuration / nDuration * 100);
        progressBar.setProgress(realPercent);
        playingTimeTV.setText(TimeUtil.getTime(nPlayDuration));
        allTimeTV.setText(TimeUtil.getTime(nDuration));
    }

    @Override
    public void onBuffering(int percent) {
    }

    /**
     * 初始化音乐播放信息，如：歌名、专辑封面图片等
     */
    private void loadMusicInfo(){
        // With no current song the method returns early and the previous title, artist and cover
        // stay on screen.
        Song song = MusicManager.getInstance().getCurrentPlayingSong();
        if(song == null)
            return;
        Log.v(TAG, "song name = " + song.name);
        // Starts the cover load from the song's normalCover address with the disc-cached options
        // built in initPlayer; options is null if this runs before the first initPlayer.
        ImageLoader.getInstance().displayImage(song.normalCover,imageView,options);
        // A bitmap MusicManager already holds for the song id is shown right away when present.
        Bitmap bm = MusicManager.getInstance().getMusicBitmap(song.id, -1);
        if (null != bm) {
            imageView.setImageBitmap(bm);
        }
        // Removes the view's background so only the cover image shows.
        imageView.setBackgroundDrawable(null);
        musicNameTV.setText(song.name);
        singerNameTV.setText(song.artistName);

    }

    @Override
    public void onClick(View v) {
        if (preView != null) {
            preView.requestFocusFromTouch();
            preView.setSelected(false);
            preView.setFocusable(false);
        }
        if(v == loveBtn){
            // Cycles to the next play mode, then repaints the button with that mode's normal icon.
            MusicManager.getInstance().changePlayMode();
            loveBtn.setBackgroundResource(musicMode_normal[MusicManager.getInstance().getPlayMode()]);
        } else if(v == pauseBtn){
            // A paused song is resumed from its position; otherwise play() starts playback from
            // the player's own state.
            if(!PlayDelegate.getInstance().isPlaying()){
                if(PlayDelegate.getInstance().isPaused()){
                    PlayDelegate.getInstance().resume();
                } else {
                    PlayDelegate.getInstance().play();
                }
                // The image and rotation are updated at once instead of waiting for the player
                // callback, which later sets the same image.
                if(currentItem == 2){
                    pauseBtn.setBackgroundResource(R.drawable.music_pause_pressed);
                }else{
                    pauseBtn.setBackgroundResource(R.drawable.music_pause_btn);
                }
                startAnim();
            } else {
                PlayDelegate.getInstance().pause();
                if(currentItem == 2){
                    pauseBtn.setBackgroundResource(R.drawable.music_play_pressed);
                }else{
                    pauseBtn.setBackgroundResource(R.drawable.music_play_btn);
                }
                stopAnim();
            }
        }  else if(v == nextBtn){
            // Rotation starts before the skip so the cover spins as soon as the button is hit;
            // onSongChanged reloads the song info.
            startAnim();
            PlayDelegate.getInstance().skip();
        } else if(v == musicListBtn){
            Intent intent = new Intent(NativeMusicActivity.this, NativeMusicList.class);
            // productId 0 lists the playing songs, as MusicNavigation's "all songs" tile does
            intent.putExtra("title", "本地音乐");
            intent.putExtra("productId", 0);
            startActivity(intent);
        } else if(v == previousBtn){
            startAnim();
            PlayDelegate.getInstance().previous();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_play_music;
    }

    @Override
    public void handleEvent(InputEventBase evt) {
        // cmd2Action returns -1 for commands with no mapped action, and those keys are ignored.
        int action = MusicActivityCmdMap.getInstance().cmd2Action(evt.mEventCmd);
        if(action == -1) {
            return;
        }
        // A negative selection is reset to the first button and highlighted, and the key is
        // consumed without acting on it.
        if(currentItem < 0){
            currentItem =0;
            itemSelect(currentItem);
        } else if (action == 7 || action == 8) {	//左、右
            // keyToPosition updates currentItem itself as well as returning it, so this assignment
            // stores the same value.
            currentItem = keyToPosition(action);
            itemSelect(currentItem);
        } else if (action == 2) {	//确认
            itemConfirm();
        } else if (action == 6) {	//返回
            finish();
        }
    }

    /**
     * 映射方向到viewGroup所存的位置
     *
     * @param keyCode
     *            当前键值
     * @return position,按钮的位置
     */
    private int keyToPosition(int keyCode) {
        switch (keyCode) {
            case 7:
                // Moving left from position 0 wraps to the last button, 4; moving right from 4
                // wraps back to 0.
                if (currentItem <= 0) {
                    currentItem = viewGroup.length - 1;
                } else {
                    currentItem--;
                }
                break;
            case 8:
                if (currentItem >= viewGroup.length - 1) {
                    currentItem = 0;
                } else {
                    currentItem++;
                }
                break;
        }
        return currentItem;
    }

    /**
     * 盒子确认键按下，执行的动作
     */
    private void itemConfirm() {
        // Each case does what clicking the button at that viewGroup position does, except that the
        // play/pause images are always the highlighted variants since the selection is on that
        // button.
        switch (currentItem) {
            case 0:
                MusicManager.getInstance().changePlayMode();
                loveBtn.setBackgroundResource(musicMode_normal[MusicManager.getInstance().getPlayMode()]);
                break;
            case 1:
                PlayDelegate.getInstance().previous();
                break;
            case 2:
                if (!PlayDelegate.getInstance().isPlaying()) {
                    if (PlayDelegate.getInstance().isPaused()) {
                        PlayDelegate.getInstance().resume();
                    } else {
                        PlayDelegate.getInstance().play();
                    }
                    // Updated here directly, as in onClick, ahead of the player callback.
                    pauseBtn.setBackgroundResource(R.drawable.music_pause_pressed);
                    startAnim();
                } else {
                    PlayDelegate.getInstance().pause();
                    pauseBtn.setBackgroundResource(R.drawable.music_play_pressed);
                    stopAnim();
                }
                break;
            case 3:
                PlayDelegate.getInstance().skip();
                break;
            case 4:
                // Same extras as the touch path in onClick, so both open the list in the same way.
                Intent intent = new Intent(NativeMusicActivity.this, NativeMusicList.class);
                intent.putExtra("title", "本地音乐");
                intent.putExtra("productId", 0);
                startActivity(intent);
                break;
        }
    }

    /**
     * 盒子左右键按下，控制选中View的变化
     *
     * @param position
     *            当前所选中按钮的位置
     */
    private void itemSelect(int position) {
        // Each case gives the chosen button its highlighted image and resets the other four to
        // normal images, with the play/pause image picked from the live play state; the chosen
        // button is left focusable and the others are made non-focusable.
        switch (position) {
            case 0:
                // The selected play-mode icon comes from musicMode_selected at the same mode index
                // as the normal icon.
                loveBtn.setBackgroundResource(musicMode_selected[MusicManager.getInstance().getPlayMode()]);

                previousBtn.setBackgroundResource(R.drawable.music_previous_btn);
                previousBtn.setFocusable(false);
                if(PlayDelegate.getInstance().isPlaying()){
                    pauseBtn.setBackgroundResource(R.drawable.music_pause_btn);
                    pauseBtn.setFocusable(false);
                }else{
                    pauseBtn.setBackgroundResource(R.drawable.music_play_btn);
                    pauseBtn.setFocusable(false);
                }
                nextBtn.setBackgroundResource(R.drawable.music_next_btn);
                nextBtn.setFocusable(false);
                musicListBtn.setBackgroundResource(R.drawable.music_list_btn);
                musicListBtn.setFocusable(false);
                break;
            case 1:
                loveBtn.setBackgroundResource(musicMode_normal[MusicManager.getInstance().getPlayMode()]);
                loveBtn.setFocusable(false);

                previousBtn.setBackgroundResource(R.drawable.music_previous_song_pressed);

                if(PlayDelegate.getInstance().isPlaying()){
                    pauseBtn.setBackgroundResource(R.drawable.music_pause_btn);
                    pauseBtn.setFocusable(false);
                }else{
                    pauseBtn.setBackgroundResource(R.drawable.music_play_btn);
                    pauseBtn.setFocusable(false);
                }
                nextBtn.setBackgroundResource(R.drawable.music_next_btn);
                nextBtn.setFocusable(false);
                musicListBtn.setBackgroundResource(R.drawable.music_list_btn);
                musicListBtn.setFocusable(false);
                break;
            case 2:
                loveBtn.setBackgroundResource(musicMode_normal[MusicManager.getInstance().getPlayMode()]);
                loveBtn.setFocusable(false);

                previousBtn.setBackgroundResource(R.drawable.music_previous_btn);
                previousBtn.setFocusable(false);
                if(PlayDelegate.getInstance().isPlaying()){
                    // While selected, play/pause shows the highlighted pause or play image
                    // matching the player state, as the player callbacks do when currentItem is 2.
                    pauseBtn.setBackgroundResource(R.drawable.music_pause_pressed);
                }else{
                    pauseBtn.setBackgroundResource(R.drawable.music_play_pressed);
                }
                nextBtn.setBackgroundResource(R.drawable.music_next_btn);
                nextBtn.setFocusable(false);
                musicListBtn.setBackgroundResource(R.drawable.music_list_btn);
                musicListBtn.setFocusable(false);
                break;
            case 3:
                loveBtn.setBackgroundResource(musicMode_normal[MusicManager.getInstance().getPlayMode()]);
                loveBtn.setFocusable(false);

                previousBtn.setBackgroundResource(R.drawable.music_previous_btn);
                previousBtn.setFocusable(false);
                if(PlayDelegate.getInstance().isPlaying()){
                    pauseBtn.setBackgroundResource(R.drawable.music_pause_btn);
                    pauseBtn.setFocusable(false);
                }else{
                    pauseBtn.setBackgroundResource(R.drawable.music_play_btn);
                    pauseBtn.setFocusable(false);
                }
                nextBtn.setBackgroundResource(R.drawable.music_next_song_pressed);

                musicListBtn.setBackgroundResource(R.drawable.music_list_btn);
                musicListBtn.setFocusable(false);
                break;
            case 4:
                loveBtn.setBackgroundResource(musicMode_normal[MusicManager.getInstance().getPlayMode()]);
                loveBtn.setFocusable(false);

                previousBtn.setBackgroundResource(R.drawable.music_previous_btn);
                previousBtn.setFocusable(false);
                if(PlayDelegate.getInstance().isPlaying()){
                    pauseBtn.setBackgroundResource(R.drawable.music_pause_btn);
                    pauseBtn.setFocusable(false);
                }else{
                    pauseBtn.setBackgroundResource(R.drawable.music_play_btn);
                    pauseBtn.setFocusable(false);
                }
                nextBtn.setBackgroundResource(R.drawable.music_next_btn);
                nextBtn.setFocusable(false);
                musicListBtn.setBackgroundResource(R.drawable.music_list_pressed);
                break;

            // Positions outside 0 to 4 change no images.
            default:
                break;
        }
    }

    @Override
    public void addSwitchActivity(Activity activity) {
    }

}
