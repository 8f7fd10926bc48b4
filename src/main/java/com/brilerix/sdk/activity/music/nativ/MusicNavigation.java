/*
 * Shows a grid of music sources: a scan tile, an all-local-songs tile, then one tile per music
 * product. On creation a worker thread reads the current user's saved products from
 * SdcardDataBaseManager and hands them to mUIHandler, which appends them to the list the adapter
 * shares. A scan thread (ScanRunnable) walks each product's folders, saves or deletes the product
 * in the database, and reports each result to scanHandler, which adds or removes tiles on the main
 * thread. Touch clicks and input events from handleEvent lead to the same actions: start a scan,
 * or set a playing list in MusicManager and open NativeMusicList. A broadcast receiver reports how
 * many songs a system media scan added or removed.
 */
package com.brilerix.sdk.activity.music.nativ;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.music.MusicActivityCmdMap;
import com.brilerix.sdk.activity.music.nativ.MusicScan.MusicProduct;
import com.brilerix.sdk.bizmodule.music.framework.Song;
import com.brilerix.sdk.bizmodule.music.player.MusicManager;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.FileUtil;
import com.brilerix.sdk.utils.STHandlerThread;
import com.brilerix.sdk.utils.uiutils.CustomProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MusicNavigation extends BaseActivity {

    private GridView mMusicGv = null;
    private MusicNavigationAdapter mNaviAdapter = null;
    /**
     * Backing list for the grid; it starts with the scan and all-songs tiles from initUI, and
     * later products follow. The adapter holds this same list, so appending here changes the grid
     * once notifyDataSetChanged is called.
     */
    private List<MusicProduct> mMusicProductList = new ArrayList<MusicProduct>();
    /**
     * Replaced by MusicManager's native song list on the loading thread and empty until then;
     * createSong looks here to reuse existing Song objects.
     */
    private LinkedList<Song> mNativeSongList = new LinkedList<Song>();

    private MusicScan mMusicScan;
    private CustomProgress mProgress;
    /**
     * Grid position chosen by input events; -1 means nothing is selected yet, which keyToPosition
     * treats as being before the first item.
     */
    private int currentItem = -1;

    private MediaScannerConnection mMs;

    private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parentView, View view, int position, long id) {
            // Position 0 is the scan tile: the progress dialog is shown here and the scan runs off
            // the UI thread; scanHandler dismisses the dialog when the final negative-what message
            // arrives.
            if (position == 0) {
                mProgress = CustomProgress.show(MusicNavigation.this, "正在扫描", true, null);
                new Thread(new ScanRunnable()).start();
            } else if (position == 1) {
                // Position 1 plays every local song, and productId 0 is passed for this tile
                // rather than its id 1001.
                MusicManager.getInstance().setMusicKind(2);
                MusicManager.getInstance().setPlayingList(mNativeSongList);
                Intent intent = new Intent(MusicNavigation.this, NativeMusicList.class);
                intent.putExtra("title", "本地音乐");
                intent.putExtra("productId", 0);
                MusicNavigation.this.startActivity(intent);
            } else {
                // Any other position is a product tile; its own songList becomes the playing list
                // and its id is forwarded.
                MusicProduct product = (MusicProduct) mNaviAdapter.getItem(position);
                MusicManager.getInstance().setPlayingList(product.songList);
                Intent intent = new Intent(MusicNavigation.this, NativeMusicList.class);
                intent.putExtra("title", product.productName);
                intent.putExtra("productId", product.id);
                MusicNavigation.this.startActivity(intent);
            }
        }
    };

    /**
     * Handles the message sent by loadCache, whose obj is the cached product list, appended after
     * the two fixed tiles. The handler is created while the activity is constructed on the main
     * thread, so it runs there even though loadCache is called from a worker.
     */
    private Handler mUIHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (mProgress != null) {
                mProgress.dismiss();
            }

            mMusicProductList.addAll((List<MusicProduct>) msg.obj);
            mNaviAdapter.setProductList(mMusicProductList);
            mNaviAdapter.notifyDataSetChanged();
            super.handleMessage(msg);
        }
    };

    /**
     * Receives ScanRunnable results: what 1 adds a product tile unless one with that id exists,
     * what 2 removes it, and a negative what marks the end, with obj holding whether any product
     * had songs.
     */
    private Handler scanHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what < 0) {
                if (mProgress != null) {
                    mProgress.dismiss();
                }
                
                // obj is the boxed hasSongs flag; false means no product folder had a file over
                // the size limit.
                if((Boolean)msg.obj == false){
                	Toast.makeText(MusicNavigation.this, "没有搜索到其他音乐应用", Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == 2) {
                MusicProduct product = (MusicProduct) msg.obj;
                if (product != null) {
                    mNaviAdapter.removeProduct(product.id);
                    mNaviAdapter.notifyDataSetChanged();
                }
            } else if (msg.what == 1) {
                MusicProduct product = (MusicProduct) msg.obj;
                if (product != null && !mNaviAdapter.containProduct(product.id)) {
                    mNaviAdapter.addProduct(product);
                    mNaviAdapter.notifyDataSetChanged();
                }
            }
            super.handleMessage(msg);
        }
    };

    /** 媒体扫描广播 接收器 */
    private MediaScannerReceiver mMediaScannerReceiver;

    /**
     * 广播接收器
     */
    public class MediaScannerReceiver extends BroadcastReceiver {

        /**
         * Native song counts sampled at scan start and finish; a toast appears only when they
         * differ. For example, 10 before and 13 after gives 共增加3首歌, and 13 then 10 gives 共减少3首歌.
         */
        private int count1 = 0, count2 = 0;

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
                // 扫描前的个数
                count1 = MusicManager.getInstance().getNativeSongList().size();
            } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {
                // 扫描后的个数
                count2 = MusicManager.getInstance().getNativeSongList().size();
                int count = Math.abs(count1 - count2);
                if (count2 > count1) {
                	Toast.makeText(MusicNavigation.this, "共增加" + count + "首歌", Toast.LENGTH_SHORT).show();
                } else if (count2 < count1) {
                	Toast.makeText(MusicNavigation.this, "共减少" + count + "首歌", Toast.LENGTH_SHORT).show();
                }
            }

        }

    }

    // 媒体扫描器
    private MediaScannerConnection.MediaScannerConnectionClient mMediaScannerClient = new MediaScannerConnection.MediaScannerConnectionClient() {
        @Override
        public void onMediaScannerConnected() {
            // Once connected, asks the scanner to scan the external storage root.
            mMs.scanFile(Environment.getExternalStorageDirectory().toString(), null);

        }

        @Override
        public void onScanCompleted(String path, Uri uri) {

            // The scanner connection is closed after the scan completes.
            mMs.disconnect();
            MusicNavigation.this.unbindService(mMs);
        }
    };

    private MediaScannerConnection.OnScanCompletedListener mScanCompletedListener = new MediaScannerConnection.OnScanCompletedListener() {

        @Override
        public void onScanCompleted(String path, Uri uri) {
            Log.v("BaseActivity", "Scanned " + path + ":");
            Log.v("BaseActivity", "-> uri=" + uri);

            // Refreshes the song list from MusicManager after a scan, so a later all-songs click
            // passes the updated list.
            mNativeSongList = MusicManager.getInstance().getNativeSongList();
            Log.v("BaseActivity", "new song size = " + mNativeSongList.size());
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        initUI();
        mProgress = CustomProgress.show(MusicNavigation.this, "正在加载音乐数据", true, null);
        // ScanRunnable reads mMusicScan, so a scan relies on this thread having created it first;
        // loadCache also needs it for cover ids.
        new Thread(new Runnable() {

            @Override
            public void run() {
                mMusicScan = new MusicScan();
                loadCache();
                mNativeSongList = MusicManager.getInstance().getNativeSongList();
                Log.v("BaseActivity", "old song size = " + mNativeSongList.size());
            }
        }).start();

        // Scanner connection whose callbacks are mMediaScannerClient.
        mMs = new MediaScannerConnection(this, mMediaScannerClient);

        // The media scanner's broadcasts carry the scanned volume as a file: uri
        mMediaScannerReceiver = new MediaScannerReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        filter.addDataScheme("file");
        registerReceiver(mMediaScannerReceiver, filter);

        MusicActivityCmdMap.getInstance().init();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(mMediaScannerReceiver);
        super.onDestroy();
    }

    /**
     * 添加从缓存中得到的音乐节目
     */
    private void loadCache() {
        // 先添加缓存中已存储的音乐节目
        List<MusicProduct> otherProductList = SdcardDataBaseManager.getInstance().getMusicProducts(AccountInformation.getInstance().getUserId());
        // Each cached product gets its cover resource id from MusicScan by product id before it is
        // displayed.
        for (int i = 0; i < otherProductList.size(); i++) {
            MusicProduct otherProduct = otherProductList.get(i);
            int coverResId = mMusicScan.getProductCover(otherProduct.id);
            otherProduct.resId = coverResId;
        }

        // Posts the list to the main thread; mUIHandler ignores what and appends the list.
        mUIHandler.obtainMessage(0, otherProductList).sendToTarget();
    }

    private void initUI() {
        mMusicGv = (GridView) this.findViewById(R.id.music_grid_view);

        mMusicGv.setOnItemClickListener(mOnItemClick);
        mMusicGv.setSelector(new ColorDrawable(Color.TRANSPARENT));

        mNaviAdapter = new MusicNavigationAdapter(this);

        // Fixed scan tile at position 0, id 1000.
        MusicProduct scanProduct = new MusicScan().new MusicProduct();
        scanProduct.id = 1000;
        scanProduct.resId = R.drawable.music_scan;
        mMusicProductList.add(scanProduct);

        // Fixed all-songs tile at position 1, id 1001.
        MusicProduct allProduct = new MusicScan().new MusicProduct();
        allProduct.id = 1001;
        allProduct.resId = R.drawable.music_all;
        mMusicProductList.add(allProduct);

        // Passes the list by reference, so later additions through mMusicProductList or addProduct
        // show up in the grid.
        mNaviAdapter.setProductList(mMusicProductList);
        mMusicGv.setAdapter(mNaviAdapter);

    }

    private void initTitleBar() {
        setTitle("本地音乐");
        setTitleLeftText(R.string.heart_break_back);
        setTitleLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private Song createSong(File file) {
        Song newSong = null;

        // Reuses a Song from the native list whose mp3 equals the file's path string, so the same
        // object is shared instead of duplicated.
        for (int j = 0; j < mNativeSongList.size(); j++) {
            Song song = mNativeSongList.get(j);
            if (file.toString().equals(song.mp3)) {
                return song;
            }
        }

        // Otherwise a new Song is built from only the absolute path and the file name.
        if (file != null) {
            newSong = new Song();
            newSong.mp3 = file.getAbsolutePath();
            newSong.name = file.getName();
        }

        return newSong;
    }

    private class ScanRunnable implements Runnable {

        @Override
        public void run() {
            // For each product known to MusicScan, files in both its internal and external folder
            // count as songs when larger than 2097152 bytes (2 MiB); a 3 MB file is kept and a 1
            // MB file is skipped.
            List<MusicProduct> scanProductList = mMusicScan.getProductList();
            boolean hasSongs = false;
            
            for (int i = 0; i < scanProductList.size(); i++) {
                MusicProduct product = (MusicProduct) scanProductList.get(i);
                List<File> iFileList = FileUtil.getFilesInDir(product.internalPath);
                if (iFileList != null && iFileList.size() > 0) {
                    for (File musicFile : iFileList) {
                        // 大于 2M 的文件视为音乐文件
                        if (musicFile.length() > 2097152L) {
                            Song song = createSong(musicFile);
                            if (song != null) {
                                product.songList.add(song);
                            }
                        }
                    }
                }

                List<File> eFileList = FileUtil.getFilesInDir(product.externalPath);
                if (eFileList != null && eFileList.size() > 0) {
                    for (File musicFile : eFileList) {
                        // 大于 2M 的文件视为音乐文件
                        if (musicFile.length() > 2097152L) {
                            Song song = createSong(musicFile);
                            if (song != null) {
                                product.songList.add(song);
                            }
                        }
                    }
                }

                // A product with songs replaces its stored songs: the product is inserted, its old
                // songs are deleted, and then the new list is inserted, so stale entries are gone
                // before the new list is written.
                if (product.songList.size() > 0) {
                    hasSongs = true;
                    SdcardDataBaseManager.getInstance().insertMusicProduct(AccountInformation.getInstance().getUserId(), product);
                    SdcardDataBaseManager.getInstance().deleteSong(AccountInformation.getInstance().getUserId(), product.id);
                    SdcardDataBaseManager.getInstance().insertSong(AccountInformation.getInstance().getUserId(), product.id, product.songList);

                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = product;
                    scanHandler.sendMessage(msg);
                } else {
                    // A product with no songs is removed from the database and then from the grid.
                    SdcardDataBaseManager.getInstance().deleteMusicProduct(AccountInformation.getInstance().getUserId(), product.id);
                    SdcardDataBaseManager.getInstance().deleteSong(AccountInformation.getInstance().getUserId(), product.id);

                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = product;
                    scanHandler.sendMessage(msg);
                }
            }
            
            // Sent after every per-product message to the same handler, so the dialog closes only
            // once all products are processed.
            Message msg = Message.obtain();
            msg.what = -1;
            msg.obj = hasSongs;
            scanHandler.sendMessage(msg);

        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.music_navi;
    }

    @Override
    public void handleEvent(InputEventBase eventValue) {
        // Input commands are mapped to action codes; -1 means the command is not handled here.
        int action = MusicActivityCmdMap.getInstance().cmd2Action(eventValue.mEventCmd);
        if (action == -1) {
            return;
        }
        switch (action) {
        // 7 and 8 move the selection back or forward with wraparound; requestFocusFromTouch takes
        // the grid out of touch mode so the selection is visible.
        case 7:
        case 8:
            currentItem = keyToPosition(action);
            mMusicGv.requestFocusFromTouch();
            mMusicGv.setSelection(currentItem);
            break;
        case 6:
            finish();
            break;
        // 2 activates the selected item the same way a click would.
        case 2:
            if (currentItem == 0) {
                // The dialog is posted to the main thread, while the scan thread starts at once.
                STHandlerThread.postToMainThread(new Runnable() {

                    @Override
                    public void run() {
                        mProgress = CustomProgress.show(MusicNavigation.this, "正在扫描", true, null);
                    }
                });
                new Thread(new ScanRunnable()).start();
            } else if (currentItem == 1) {
                // 本地所有歌曲
                MusicManager.getInstance().setMusicKind(2);
                MusicManager.getInstance().setPlayingList(mNativeSongList);
                Intent intent = new Intent(this, NativeMusicList.class);
                intent.putExtra("title", "本地音乐");
                intent.putExtra("productId", 0);
                startActivity(intent);
            } else if (currentItem > 1) {
                // 跳到对应产品列表，
                MusicManager.getInstance().setMusicKind(2);
                MusicProduct product = (MusicProduct) mNaviAdapter.getItem(currentItem);
                MusicManager.getInstance().setPlayingList(product.songList);
                Intent intent = new Intent(this, NativeMusicList.class);
                intent.putExtra("title", product.productName);
                intent.putExtra("productId", product.id);
                startActivity(intent);
            }
            break;
        default:
        }
    }

    /**
     * Wraps the selection and updates currentItem itself. With 5 items, 7 from 0 or from -1 goes
     * to 4, 8 from 4 goes to 0, and 8 from -1 gives 0.
     */
    private int keyToPosition(int action) {
        switch (action) {
        case 7:
            if (currentItem <= 0) {
                currentItem = mNaviAdapter.getCount()-1;
            } else {
                currentItem -= 1;
            }
            break;
        case 8:
            if (currentItem == (mNaviAdapter.getCount()-1)) {
                currentItem = 0;
            } else {
                currentItem += 1;
            }
            break;
        }
        return currentItem;
    }

    @Override
    public void addSwitchActivity(Activity activity) {

    }
}
