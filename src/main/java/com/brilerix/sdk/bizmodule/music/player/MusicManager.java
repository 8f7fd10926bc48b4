/*
 * Central store for music playback state: the current song list, index and song, the play mode,
 * music kind, channel list and listeners, plus the engine set through setConcretePlayerEngine.
 * Setters that change what is played store the value here first, then pass it to the engine, or,
 * when no engine is set yet, start PlayerService with an action string naming the change. It also
 * queries MediaStore for local audio files and album art. Call init with a context before
 * getMusicBitmap or initUniversalImageDownloader; clearMusic drops the singleton, so the next
 * getInstance starts from defaults.
 */
package com.brilerix.sdk.bizmodule.music.player;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.MyActivityListManager;
import com.brilerix.sdk.application.MyApplication;
import com.brilerix.sdk.bizmodule.music.framework.Channel;
import com.brilerix.sdk.bizmodule.music.framework.Song;
import com.brilerix.sdk.utils.PreferUtil;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 音乐管理统一接口
 */
public class MusicManager {
    public final static String TAG = "MusicManager";
    public final static int WARNING_SIZE = 1;
    private static MusicManager instance;
    private static Object lock = new Object();
    public static boolean isPauseByUser = false;
    //当前的歌曲列表
    private LinkedList<Song> mSongsList;
    private Context context;
    //当前频道ID
    private long currentChannelId = 2199023255604L;
    //当前播放歌曲的索引
    private int mPlayIndex = 0;

    private Song mPlaySong = null;


    private int playMode;
    private int musicKind;
    //当前正在播放的歌曲信息
    private Song mCurrentPlayingSong;
    private PlayerEngine mServicePlayerEngine;

    //频道列表
    private List<Channel> mChannelList;

    public PlayerEngineListener mPlayerEngineListener = null;
    public List<PlayerEngineListener> playerEngineListeners = new ArrayList<PlayerEngineListener>();


    private String num_of_songs = "num_of_songs";
    /**
     * Each row gives a file path and, as num_of_songs, the count of rows sharing its parent
     * folder.
     */
    private final String[] mProjection = new String[]{MediaStore.Files.FileColumns.DATA,
            "count(" + MediaStore.Files.FileColumns.PARENT + ") as " + num_of_songs
    };

    /**
     * The text after MEDIA_TYPE_AUDIO closes a parenthesis and appends a group-by on the parent
     * column, so the query yields one row per folder holding audio, not one per file.
     */
    private String mSelection = MediaStore.Files.FileColumns.MEDIA_TYPE + " = " + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO + " )  group by ( " + MediaStore.Files.FileColumns.PARENT;

    private MusicManager() {

    }

    /**
     * Lazily creates the single manager; the second null check inside the lock stops two threads
     * that both saw null from building two managers.
     */
    public static MusicManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new MusicManager();
                }
            }
        }
        return instance;
    }

    /**
     * Every field, including the engine, list and context, goes with the old instance, so the next
     * getInstance returns a fresh manager that needs init again; then close_music is broadcast
     * through PlayDelegate.
     */
    public void clearMusic(){
        instance=null;
        PlayDelegate.getInstance().closeMusicService();
    }

    public Song getCurrentPlayingSong() {
        return mCurrentPlayingSong;
    }

    public void setCurrentPlayingSong(Song mCurrentPlayingSong) {
        this.mCurrentPlayingSong = mCurrentPlayingSong;
    }

    public List<PlayerEngineListener> getPlayerEngineListeners() {
        return playerEngineListeners;
    }

    /**
     * A single listener kept apart from the list built by addPlayerEngineListener;
     * PlayDelegate.setPlayerEngineListener writes here.
     */
    public void setPlayerEngineListener(PlayerEngineListener playerEngineListener) {
        this.mPlayerEngineListener = playerEngineListener;
    }

    public PlayerEngineListener getPlayerEngineListener() {
        return mPlayerEngineListener;
    }

    /**
     * Appends with no duplicate or null check and returns the live list, so changes the caller
     * makes to it show up here.
     */
    public List<PlayerEngineListener> addPlayerEngineListener(PlayerEngineListener playerEngineListener) {
        this.playerEngineListeners.add(playerEngineListener);
        return playerEngineListeners;
    }

    /**
     * The intent sent when no engine exists carries only the action name; the list itself stays in
     * this field.
     */
    public void setPlayingList(LinkedList<Song> list) {
        mSongsList = list;

        if(mServicePlayerEngine!=null){
            mServicePlayerEngine.loadSongs(list);
        }else {
            startAction("play_list");
        }

    }

    public LinkedList<Song> getPlayingList() {
        return mSongsList;
    }

    /**
     * Same store-then-forward pattern as setPlayingList; the index is not checked against the list
     * size here.
     */
    public void setPlayIndex(int index) {
        this.mPlayIndex = index;
        Log.v(TAG, "setPlayIndex index = " + index);
        if(mServicePlayerEngine!=null) {
            mServicePlayerEngine.setPlayIndex(mPlayIndex);
        }else {
            startAction("play_index");
        }
    }

    public void setPlaySong(Song s){
        this.mPlaySong=s;
        if(mServicePlayerEngine!=null){
            mServicePlayerEngine.setPlaySong(s);
        }else {
            startAction("play_song");
        }

    }
     public Song getPlaySong(){
         return mPlaySong;
     }
    public int getPlayIndex() {
        return mPlayIndex;
    }


    public void init(Context context) {
        this.context = context;
    }

    public long getCurrentChannelId() {
        return currentChannelId;
    }

    public void setCurrentChannelId(long currentChannelId) {
        this.currentChannelId = currentChannelId;
    }

    public void setChannelList(List<Channel> channelList) {
        this.mChannelList = channelList;
    }

    public List<Channel> getChannelList() {
        return mChannelList;
    }


    /**
     * Sets up the shared ImageLoader with memory and disk caching on by default; it reads the
     * context, so init must come first.
     */
    private void initUniversalImageDownloader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .build();
        ImageLoader.getInstance().init(config);

    }


    public void setConcretePlayerEngine(PlayerEngine mPlayerEngin) {
        this.mServicePlayerEngine = mPlayerEngin;
    }

    public PlayerEngine getServicePlayerEngine() {
        return mServicePlayerEngine;
    }

    public Context getContext() {
        return context;
    }

    public void setMusicKind(int musicKind) {
        this.musicKind = musicKind;
    }

    public int getMusicKind() {
        return musicKind;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    /**
     * Cycles LOOP_PLAY 0, SINGLE_CYCLE 1, RANDOM_PLAY 2, ORDER_PLAY 3, then back: from 3 it resets
     * to 0, any other value is incremented, so a stored 5 becomes 6 and showPlayMode then shows
     * nothing.
     */
    public void changePlayMode(){
        if (playMode==PlayMode.ORDER_PLAY){
            playMode=PlayMode.LOOP_PLAY;
        }else{
            playMode++;
        }
        // Saved before the list check, so the new mode persists in preferences even when no list
        // is loaded.
        PreferUtil.saveInt("application_settting", "play_mode", playMode);
        showPlayMode(playMode);
        // With no list there is nothing to hand the engine, so only the saved mode and toast take
        // effect.
        if (mSongsList==null){
            return;
        }

        // Reloads the same list into the engine, or starts the service with play_list when none is
        // set.
        if(mServicePlayerEngine!=null){
            mServicePlayerEngine.loadSongs(mSongsList);
        }else {
            startAction("play_list");
        }
    }


    /**
     * Picks the label for the mode; an unknown value returns without a toast, and the toast is
     * shown on the activity MyActivityListManager reports as current.
     */
    private void showPlayMode(int mode){
        String title="顺序循环";
        switch (mode){
            case PlayMode.LOOP_PLAY:
                title="顺序循环";
                break;
            case PlayMode.SINGLE_CYCLE:
                title="单曲循环 ";
                break;
            case PlayMode.RANDOM_PLAY:
                title="随机播放";
                break;
            case PlayMode.ORDER_PLAY:
                title="顺序播放";
                break;
                default:
                    return ;
        }
        Toast.makeText(MyActivityListManager.getInstance().getCurrentActivity(), title, Toast.LENGTH_SHORT).show();
    }

    /**
     * Queries external files grouped by folder and only logs each folder path; nothing is returned
     * or stored.
     */
    @SuppressLint("NewApi")
    public void loadInBackground() {
        Log.i(TAG, "loadInBackground");
        Uri uri = MediaStore.Files.getContentUri("external");

        Cursor c = MyApplication.getAppContext().getContentResolver().query(uri, mProjection, mSelection, null, null);
        if (c == null) {
            return;
        }

        int fileIndex = c.getColumnIndex(MediaStore.Files.FileColumns.DATA);
        c.getColumnIndex(num_of_songs);
        if (c != null && c.moveToFirst()) {
            do {
                String FileName = c.getString(fileIndex);
                Log.v(TAG, "filepath = " + FileName);
            } while (c.moveToNext());
        }
        c.close();
    }

    /**
     * Always returns a new list, empty when the cursor is null or has no rows.
     */
    public LinkedList<Song> getNativeSongList() {
        LinkedList<Song> songList = new LinkedList<>();
        ContentResolver contentResolver = MyApplication.getAppContext().getContentResolver();

        // Keeps files of at least 3000000 bytes whose DURATION is at least 120; column indexes
        // below follow this projection order.
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Audio.AudioColumns.TITLE,
                        MediaStore.Audio.AudioColumns.DURATION,
                        MediaStore.Audio.AudioColumns.ALBUM,
                        MediaStore.Audio.AudioColumns.ARTIST,
                        MediaStore.Audio.AudioColumns._ID,
                        MediaStore.Audio.Media.SIZE,
                        MediaStore.Audio.Media.DATA,

                        MediaStore.Audio.Media.DISPLAY_NAME
                },
                MediaStore.Audio.Media.SIZE + ">=? and " + MediaStore.Audio.Media.DURATION + ">= ?", new String[]{"3000000", "120"},
                null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                Song song = new Song();
                song.name = cursor.getString(0);
                // DURATION is in milliseconds, so 215000 becomes 215 seconds.
                song.duration = (int) (cursor.getLong(1) / 1000);

                song.albumName = cursor.getString(2);
                song.artistName = cursor.getString(3);
                song.id = cursor.getLong(4);

                song.mp3 = cursor.getString(6);
                song.kind = MusicKind.NATIVE_MUSIC;

                songList.add(song);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return songList;
    }


    /**
     * Starts from the bundled music drawable, which is returned when no art is found or opening
     * fails with an IOException; at least one id must be zero or more.
     */
    public Bitmap getMusicBitmap(long songid, long albumid) {
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.music);
        if (albumid < 0 && songid < 0) {
            throw new IllegalArgumentException("Must specify an album or a song id");
        }
        try {
            if (albumid < 0) {
                Uri uri = Uri.parse("content://media/external/audio/media/"
                        + songid + "/albumart");
                ParcelFileDescriptor pfd = context.getContentResolver()
                        .openFileDescriptor(uri, "r");
                Log.v(TAG, "getMusicBitemp songid = " + songid);
                if (pfd != null) {
                    FileDescriptor fd = pfd.getFileDescriptor();
                    bm = BitmapFactory.decodeFileDescriptor(fd);
                    Log.i(TAG, "bm = BitmapFactory.decodeFileDescriptor(fd);");
                    pfd.close();
                }
            } else {
                Uri sArtworkUri = Uri
                        .parse("content://media/external/audio/albumart");
                Uri uri = ContentUris.withAppendedId(sArtworkUri, albumid);
                ParcelFileDescriptor pfd = context.getContentResolver()
                        .openFileDescriptor(uri, "r");
                Log.i(TAG, "Uri uri = ContentUris.withAppendedId(sArtworkUri, albumid);" + songid);
                if (pfd != null) {
                    FileDescriptor fd = pfd.getFileDescriptor();
                    bm = BitmapFactory.decodeFileDescriptor(fd);
                    pfd.close();
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return bm;
    }

    /**
     * Uses the application context, so it works before init has been called.
     */
    private void startAction(String action) {
        Intent i = new Intent(MyApplication.getAppContext(), PlayerService.class);
        i.setAction(action);
        MyApplication.getAppContext().startService(i);
    }


}
