/*
 * Android started service that owns the app's player engine and turns intent actions into engine
 * calls. onCreate builds the engine, gives it a listener whose shouldPlay() allows playback and a
 * queue listener, and hands it to MusicManager. When play() finds no list, the queue listener asks
 * MeiLe for the current channel's songs; the callback loads them, picks a random start and plays.
 * Two broadcasts either end the process or reload the list from MusicManager. onDestroy stops the
 * engine and clears the MusicManager reference.
 */
package com.brilerix.sdk.bizmodule.music.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.brilerix.sdk.bizmodule.meile.MeiLe;
import com.brilerix.sdk.utils.STHandlerThread;

import java.util.Random;

/**
 * Player service, which manage the players.
 * 
 */
public class PlayerService extends Service {
    /** Log tag. */
    private static final String TAG = "PlayerService";

    public static final String ACTION_PLAY = "play";

    public static final String ACTION_PAUSE = "pause";

    public static final String ACTION_SKIP = "skip";

    public static final String ACTION_FAV = "fav";
    
    public static final String ACTION_UNFAV = "unfav";

    public static final String ACTION_BAN = "ban";
    
    public static final String ACTION_STOP = "stop";

    public static final String ACTION_BIND_LISTENER = "bind_listener";

    public static final String ACTION_RESUME = "resume";

    public static final String ACTION_PREVIOUS = "previous";

    public static final int SHOW_REQUEST_CODE = 100;

    /** Action for picks the songs list. */
    public static final String ACTION_SET_PLAY_LIST = "play_list";
    public static final String ACTION_SET_PLAY_INDEX = "play_index";
    public static final String ACTION_SET_PLAY_SONG = "play_song";
    
    public static final String ACTION_SET_MUSIC_LIST = "music_list";
    public static final String ACTION_LOAD_LOVE_SONG = "load_love_song";
    
    public static final String ACTION_CLOSE_MUSIC = "close_music";
    
    /**
     * Remote view.
     */
    private RemoteViews contentView;

    /** WIFi manager. */
    private WifiManager mWifiManager;

    /** Wifilock. */
    private WifiManager.WifiLock mWifiLock;

    /** Player engine. */
    private PlayerEngine mPlayerEngine;

    /** Telephone manager. */
    private TelephonyManager mTelephonyManager;

    /** Phone listener of player engine. */
    private PhoneStateListener mPhoneStateListener;

    /**
     * Image loading options that cache on disk but not in memory and decode to ARGB_8888.
     */
    private static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888).build();

    /**
     * Passed to the engine as its service listener, so its shouldPlay() gates every play(); the
     * other callbacks do nothing.
     */
    private PlayerEngineListener mLocalEngineListener = new PlayerEngineListener() {

        @Override
        public boolean shouldPlay() {
            // Always allows playback
            return true;
        }

        @Override
        public void onSongStart() {

        }

        @Override
        public void onSongPause() {

        }

        @Override
        public void onFav() {

        }

        @Override
        public void onBan() {

        }

        @Override
        public void onSongProgress(int totalTime, int currentTime) {

        }

        @Override
        public void onBuffering(int percent) {

        }

        @Override
        public void onSongResume() {

        }

        @Override
        public void onSongChanged() {

        }

    };
    
    private MyCallback callback = new MyCallback() {

        @Override
        public void onSuccess() {

            Log.i(TAG, "onSuccess");
            // Example: 5 songs give playIndex 0..4, say 3. setPlaySong(list.get(3)) sets the song
            // and index, and setPlayIndex(3) sets the index again. The song comes from the
            // engine's copy, which may be shuffled.
            int playIndex = 0;
            
            
            int songnum = MusicManager.getInstance().getPlayingList().size();
            
            mPlayerEngine.loadSongs(MusicManager.getInstance().getPlayingList());
            
            if (songnum > 0) {
                  Random rand = new Random();
                  playIndex = rand.nextInt(songnum);
                  mPlayerEngine.setPlaySong(mPlayerEngine.getSongList().get(playIndex));
            }
            mPlayerEngine.setPlayIndex(playIndex);
            // play() needs the song as well as the index. An empty list leads to no playback.
            mPlayerEngine.play();
        }

        @Override
        public void onFailure() {
            // The failure shows a long toast on the main thread. The engine still has no list, so
            // the next play() asks again.
            super.onFailure();
            STHandlerThread.postToMainThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(MusicManager.getInstance().getContext(),
                            "获取歌曲列表失败!", Toast.LENGTH_LONG).show();
                }
            });
        }

    };

    private SongsQueueListener mSongQueueListener = new SongsQueueListener() {

        @Override
        public void requireNewSongs(long channelId) {
            // Called from the engine's play() when it has no list; the result comes back through
            // callback.
            MeiLe.getSonglist(channelId, callback);
        }
    };

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means the service can be started but not bound.
        return null;
    }

    @Override
    public void onCreate() {
        IntentFilter intentFilter = new IntentFilter();

        // Only these two actions arrive as broadcasts, and only from this app. All other
        // commands come through onStartCommand.
        intentFilter.addAction(ACTION_CLOSE_MUSIC);
        intentFilter.addAction(ACTION_LOAD_LOVE_SONG);
        // On Android 13 and later the receiver is registered as not exported; earlier versions use
        // the plain registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }

        mPlayerEngine = new PlayerEngineImpl();
        mPlayerEngine.setServicePlayerEngineListener(mLocalEngineListener);
        mPlayerEngine.setSongQueueListener(mSongQueueListener);

        mWifiManager = (WifiManager) getSystemService(WIFI_SERVICE);

        mWifiLock = mWifiManager.createWifiLock("MusicManager");

        // Not reference-counted, so one release frees the lock however many acquires came before.
        mWifiLock.setReferenceCounted(false);

        // Lets MusicManager reach this engine directly; onDestroy clears it again.
        MusicManager.getInstance().setConcretePlayerEngine(mPlayerEngine);

    }

    @Override
    public int onStartCommand(Intent i, int flags, final int startId) {
        // 1 equals Service.START_STICKY and is returned for the directly handled actions. The last
        // branch, which also takes unknown actions, returns the base class's value instead.
        int returnValue = 1;

        if (i != null) {
            // An intent without an action throws on the equals calls below, so every start intent
            // must carry one.
            String action = i.getAction();
            Log.i(TAG, "Player Service onStart - " + action);
            if (action.equals(ACTION_BIND_LISTENER)) {
                PlayerEngineListener listener = MusicManager.getInstance()
                        .getPlayerEngineListener();

                // If MusicManager has no listener, the engine keeps whatever listener it had.
                if (listener != null) {
                    mPlayerEngine.setPlayerEngineListener(listener);
                }

            } else if (action.equals(ACTION_BAN)) {

                mPlayerEngine.ban();

            } else if (action.equals(ACTION_PLAY)) {

                mPlayerEngine.play();
                Log.i(TAG, "mPlayerEngine.play();");

            } else if (action.equals(ACTION_RESUME)) {

                mPlayerEngine.resume();

            } else if (action.equals(ACTION_PAUSE)) {

                mPlayerEngine.pause();

            } else if (action.equals(ACTION_SKIP)) {

                mPlayerEngine.next();
                Log.i(TAG, "action.equals(ACTION_SKIP)");

            } else if (action.equals(ACTION_PREVIOUS)) {

                mPlayerEngine.previous();

            } else if (action.equals(ACTION_FAV)) {

                mPlayerEngine.fav();

            } else if (action.equals(ACTION_UNFAV)) {

                mPlayerEngine.unfav();
                
            } else if (action.equals(ACTION_STOP)) {
                
                mPlayerEngine.stop();
                
            }  
            
            else {

                // These three checks are independent. setPlaySong looks the song up in the loaded
                // list, so the list should be set before the song.
                if (action.equals(ACTION_SET_PLAY_LIST)) {

                    mPlayerEngine
                            .loadSongs(MusicManager.getInstance().getPlayingList());
                }

                if (action.equals(ACTION_SET_PLAY_INDEX)) {
                    mPlayerEngine.setPlayIndex(MusicManager.getInstance()
                            .getPlayIndex());
                }

                if (action.equals(ACTION_SET_PLAY_SONG)) {

                    mPlayerEngine.setPlaySong(MusicManager.getInstance()
                            .getPlaySong());

                }

                returnValue = super.onStartCommand(i, flags, startId);
            }

        }
        return returnValue;
    }

    @Override
    public void onDestroy() {
        // Stops and releases the player before dropping the MusicManager reference, then
        // unregisters the receiver.
        mPlayerEngine.stop();
        MusicManager.getInstance().setConcretePlayerEngine(null);
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(ACTION_CLOSE_MUSIC)) {
                // Stops the service and then ends the whole process with System.exit.
                stopSelf();
                System.exit(0);
            } else if (intent.getAction().equalsIgnoreCase(ACTION_LOAD_LOVE_SONG)) {
                // Reloads the engine's list from MusicManager without changing the index or
                // starting playback.
                mPlayerEngine.loadSongs(MusicManager.getInstance().getPlayingList());
            }
        }

    };

}
