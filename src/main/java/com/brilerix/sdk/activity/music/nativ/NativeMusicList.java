/*
 * Shows the locally stored songs as a swipeable list and hands that list to MusicManager as the
 * playing list. onCreate picks the list: when productId is 0 it uses the player's current list, or
 * the native song list if that is empty; when productId is positive it loads that product's songs
 * from the database. The same LinkedList object is given to NativeMusicListAdapter, so removing a
 * song from songList and notifying the adapter is enough to update the rows. Taps and mapped input
 * actions both pick a song, drop it if its file is missing, and open NativeMusicActivity. Swiping
 * a row reveals a delete button that asks for confirmation, then removes the file and its
 * MediaStore entry, while player callbacks refresh the rows on the main thread.
 */
package com.brilerix.sdk.activity.music.nativ;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.framework.BaseDialog;
import com.brilerix.sdk.activity.framework.SwipeAdapter;
import com.brilerix.sdk.activity.framework.SwipeListView;
import com.brilerix.sdk.activity.music.MusicActivityCmdMap;
import com.brilerix.sdk.bizmodule.music.framework.Song;
import com.brilerix.sdk.bizmodule.music.player.MusicManager;
import com.brilerix.sdk.bizmodule.music.player.PlayDelegate;
import com.brilerix.sdk.bizmodule.music.player.PlayerEngineListener;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.STHandlerThread;

import java.io.File;
import java.util.LinkedList;

public class NativeMusicList extends BaseActivity implements PlayerEngineListener,
        View.OnClickListener {
    private SwipeListView listView;
    private Button allPlayBtn;
    private NativeMusicListAdapter adapter;
    private TextView countTV;
    /**
     * Same list object the adapter holds through setList, so in-place removals here change what
     * the adapter shows once notifyDataSetChanged runs.
     */
    private LinkedList<Song> songList;
    private View preView;
    /**
     * Index of the song reached by key navigation; keyToPosition keeps it between 0 and the last
     * song index, but on an empty list a decrement from 0 takes it below 0.
     */
    private int currentItem = 0;
    private String mTitle = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = getIntent().getStringExtra("title");
        int productId = getIntent().getIntExtra("productId", -1);
        MusicManager.getInstance().setMusicKind(2);

        if (productId == 0) {// productId为0说明是本地下载的所有音乐
            // Reuse the player's current list when it holds songs, otherwise fall back to the
            // native song list; either way the result becomes the playing list.
            songList = MusicManager.getInstance().getPlayingList();
            if (songList == null) {
                songList = MusicManager.getInstance().getNativeSongList();
            } else if (songList.size() <= 0) {
                songList = MusicManager.getInstance().getNativeSongList();
            }
            MusicManager.getInstance().setPlayingList(songList);
        } else if (productId > 0) {
            // Loads the signed-in user's songs for this product; an empty result only shows a
            // toast and leaves the playing list as it was.
            songList = SdcardDataBaseManager.getInstance().getSongs(
                    AccountInformation.getInstance().getUserId(), productId);
            if (songList.size() > 0) {
                MusicManager.getInstance().setPlayingList(songList);
            } else {
                Toast.makeText(this, "没有找到音乐", Toast.LENGTH_SHORT).show();
            }
        }

        // initUI reads songList's size and passes the list to the adapter, so it must run after
        // the list has been chosen above.
        initUI();
        initTitleBar();
        MusicActivityCmdMap.getInstance().init();
    }

    /**
     * 刷新数据适配器，第一次在程序启动时调用一次，从其它的activity返回也会在此调用
     */
    @Override
    public void onResume() {
        super.onResume();
        MusicManager.getInstance().loadInBackground();
        // Redraws the rows so the playing-song marker matches any change made while another
        // activity was in front.
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.native_music_list;
    }

    private void initTitleBar() {
        setTitle(mTitle);
        setTitleLeftText(R.string.heart_break_back);
        setTitleLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleRightImage(R.drawable.music_play_detail_btn);
        setTitleRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NativeMusicList.this,
                        NativeMusicActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initUI() {
        allPlayBtn = (Button) findViewById(R.id.native_music_list_play_btn);
        allPlayBtn.setOnClickListener(this);
        allPlayBtn.setFocusable(false);
        countTV = (TextView) findViewById(R.id.native_music_count_tv);

        listView = (SwipeListView) findViewById(R.id.native_music_list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Positions below getCount()-1 are songs; the last row is the adapter's filler
                // row, and taps on it do nothing.
                if (position < adapter.getCount() - 1) {
                    MusicManager.getInstance().setMusicKind(2);
                    Song currentsong = (Song) adapter.getItem(position);
                    File f = new File(currentsong.mp3);
                    int index = position;
                    // A missing file is dropped from the shared list, and the song that slid into
                    // its position is played instead, or the first song if the removed one was
                    // last. For example, with 3 songs and the third missing, getCount() becomes 3,
                    // 2 > 1, so index resets to 0.
                    if (!f.exists()) {
                        Toast.makeText(NativeMusicList.this, "歌曲不存在",
                                Toast.LENGTH_SHORT).show();
                        songList.remove(currentsong);
                        setCount(songList.size());
                        adapter.notifyDataSetChanged();
                        if (index > adapter.getCount() - 2) {
                            index = 0;
                        }
                    }
                    Song s = (Song) adapter.getItem(index);
                    MusicManager.getInstance().setPlaySong(s);
                    Intent intent = new Intent(NativeMusicList.this,
                            NativeMusicActivity.class);
                    intent.putExtra("from", "click");
                    startActivity(intent);

                }
            }
        });
        // Highlights the selected row by focusing and selecting its left part, because the list's
        // own selector is set to transparent below.
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                View v = (View) view.findViewById(R.id.item_left);
                if (v != null) {
                    v.requestFocusFromTouch();
                    v.setSelected(true);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Lets views inside the rows take focus, which the selection listener above relies on.
        listView.setItemsCanFocus(true);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        setCount(songList.size());
        // Each row's right part is sized to the swipe list's right view width, so it matches the
        // area revealed by a swipe.
        adapter = new NativeMusicListAdapter(this, listView.getRightViewWidth());
        adapter.setOnRightItemClickListener(rightItemListener);
        adapter.setList(songList);
        listView.setAdapter(adapter);
        // Registers this activity for player callbacks, which drive the row refreshes in
        // onSongChanged and onSongPause.
        PlayDelegate.getInstance().setPlayerEngineListener(this);

    }

    public void setCount(int count) {
        // Writes the song count into the header text, e.g. 12 songs gives "（共12首）".
        countTV.setText("（共" + count + "首）");
    }

    @Override
    public void onClick(View v) {
    }

    private void itemSelected(int position) {
        if (preView != null) {
            preView.requestFocusFromTouch();
            preView.setSelected(false);
            preView.setFocusable(false);
            Log.i("BaseActivity", "preView.setSelected(false);");
        }
    }

    /**
     * If the row being deleted is the current song (matched by id), playback is paused and the
     * current song is cleared before the confirm dialog opens, so this also happens when the user
     * then cancels.
     */
    SwipeAdapter.OnRightItemClickListener rightItemListener = new SwipeAdapter.OnRightItemClickListener() {

        @Override
        public void onRightItemClick(View v, int position) {
            // 删除
            if (MusicManager.getInstance().getCurrentPlayingSong() != null) {
                if (((Song) adapter.getItem(position)).id == MusicManager
                        .getInstance().getCurrentPlayingSong().id) {
                    // 暂停
                    PlayDelegate.getInstance().pause();
                    MusicManager.getInstance().setCurrentPlayingSong(null);
                }
            }
            showDeleteDialog(position);
        }
    };

    /**
     * 获取当前列表新的position位置
     */
    private int keyToPosition(int key) {
        // Action 7 decrements and 8 increments, wrapping at both ends; the last song index is
        // getCount()-2 because of the filler row. With 5 songs, 7 from 0 goes to 4 and 8 from 4
        // goes back to 0.
        switch (key) {
        case 7:
            if (currentItem == 0) {
                currentItem = adapter.getCount() - 2;
            } else {
                currentItem--;
            }
            break;
        case 8:
            if (currentItem == adapter.getCount() - 2) {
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

    @Override
    public void handleEvent(InputEventBase input) {
        // Maps the raw input command to one of the action numbers handled below.
        int action = MusicActivityCmdMap.getInstance().cmd2Action(input.mEventCmd);
        switch (action) {
        case 7:
        case 8:
            currentItem = keyToPosition(action);
            // 定位到当前项
            listView.requestFocusFromTouch();
            listView.setSelection(currentItem);
            break;
        case 6:
            finish();// 结束当前activity
            break;
        case 2:
            // Same play path as a tap; the lower bound also rejects the negative index that key
            // navigation can reach on an empty list.
            if (currentItem < adapter.getCount() - 1 && currentItem >= 0) {
                MusicManager.getInstance().setMusicKind(2);
                Song currentsong = (Song) adapter.getItem(currentItem);
                File f = new File(currentsong.mp3);
                int index = currentItem;
                if (!f.exists()) {
                    Toast.makeText(NativeMusicList.this, "歌曲不存在",
                            Toast.LENGTH_SHORT).show();
                    songList.remove(currentsong);
                    setCount(songList.size());
                    adapter.notifyDataSetChanged();
                    if (index > adapter.getCount() - 2) {
                        index = 0;
                    }
                }
                Song s = (Song) adapter.getItem(index);
                MusicManager.getInstance().setPlaySong(s);
                Intent intent = new Intent(NativeMusicList.this,
                        NativeMusicActivity.class);
                intent.putExtra("from", "click");
                startActivity(intent);
            }
            break;
        default:
            break;
        }

    }

    @Override
    public void addSwitchActivity(Activity activity) {
    }

    /**
     * The position is captured when the dialog is built, and the song is looked up again when the
     * user confirms.
     */
    private void showDeleteDialog(final int position) {
        View view = getLayoutInflater().inflate(R.layout.group_setting_dialog,
                null);
        final Dialog dialog = new BaseDialog(this, R.style.SettingNameDialog,
                view);
        // The dialog is not cancelable, so only the confirm and cancel buttons close it.
        dialog.setCancelable(false);
        Button confirmButton = (Button) view
                .findViewById(R.id.group_setting_dialog_confirm_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Song song = (Song) adapter.getItem(position);
                deleteSong(song);
                // After deleting, the song is removed from songList in place.
                songList.remove(song);
                setCount(songList.size());
                // Passing the same list again keeps the adapter on songList; notifyDataSetChanged
                // then redraws the rows and renumbers them.
                adapter.setList(songList);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        Button cancelBtn = (Button) view
                .findViewById(R.id.group_setting_dialog_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView text = (TextView) view
                .findViewById(R.id.group_setting_dialog_tv);
        final Song s = (Song) adapter.getItem(position);
        text.setText("您将歌曲" + s.name + "从本地删除！");
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.SettingNameDialogAnim);
        dialog.show();
    }

    /**
     * Deletes the file first and then the MediaStore audio row whose _id equals song.id. Each step
     * only logs its outcome, and the row delete runs even when the file delete failed.
     */
    private void deleteSong(Song song) {
        String path = song.mp3;
        File file = new File(path);
        try {
            boolean bool = file.delete();
            if (bool) {
                Log.i("BaseActivity", "delete file success!");
            } else {
                Log.i("BaseActivity", "delete file failed!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        long id = song.id;
        ContentResolver resolver = getContentResolver();
        int tag = resolver.delete(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id=?",
                new String[] { id + "" });
        if (tag > 0) {
            Log.i("BaseActivity", "delete success!");
        } else {
            Log.i("BaseActivity", "delete failed!");
        }
    }

    @Override
    public void onSongChanged() {
        // Posts the refresh to the main thread, since notifyDataSetChanged redraws list views and
        // must run there.
        STHandlerThread.postToMainThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onSongStart() {

    }

    @Override
    public void onSongPause() {
        STHandlerThread.postToMainThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onSongResume() {

    }

    @Override
    public void onSongProgress(int totalTime, int progress) {

    }

    @Override
    public void onFav() {

    }

    @Override
    public void onBan() {

    }

    @Override
    public void onBuffering(int progress) {

    }

    @Override
    public boolean shouldPlay() {
        // Always answers false to the player engine.
        return false;
    }

}
