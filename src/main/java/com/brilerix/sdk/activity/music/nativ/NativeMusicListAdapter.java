/*
 * Backs the native music list with one row per song plus one trailing filler row, so getCount is
 * the song count plus one, or 0 when no list is set. Each song row shows its 1-based number, name
 * and singer, and shows a playing icon in place of the number when its mp3 path matches
 * MusicManager's current song. Each row is also split into a full-width left part and a right part
 * of the given width, and a click on the right part goes to the swipe listener with the row
 * position.
 */
package com.brilerix.sdk.activity.music.nativ;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.framework.SwipeAdapter;
import com.brilerix.sdk.bizmodule.music.framework.Song;
import com.brilerix.sdk.bizmodule.music.player.MusicManager;
import com.brilerix.sdk.utils.StringUtil;

import java.util.List;

public class NativeMusicListAdapter extends SwipeAdapter {
    private static final String TAG = "NativeMusicListAdapter";
    /**
     * Held by reference, so in-place changes made by the caller show up after
     * notifyDataSetChanged.
     */
    private List<Song> songList;

    /**
     * Width given to each row's right (swipe-revealed) part.
     */
    private int mRightWidth = 0;

    private Context context;
    private LayoutInflater inflater;

    public NativeMusicListAdapter(Context ctx, int rightWidth) {
        mRightWidth = rightWidth;
        context = ctx;
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<Song> list) {
        songList = list;
    }

    @Override
    public int getCount() {
        return songList != null ? songList.size() + 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the filler row at position songList.size() and for any other
        // out-of-range position.
        return (position >= 0 && position < songList.size()) ? songList
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh view is inflated on every call and convertView is not reused; the position equal
        // to the song count is the filler row.
        if (position == songList.size()) {
            convertView = inflater.inflate(
                    R.layout.list_view_empty_item_alpha, null);
        } else {
            convertView = inflater.inflate(R.layout.native_music_list_item,
                    null);
            Song song = songList.get(position);
            TextView countTV = (TextView) convertView
                    .findViewById(R.id.native_music_list_item_num_tv);
            // Row numbers start at 1, so position 0 shows "1".
            countTV.setText(position + 1 + "");

            if (MusicManager.getInstance().getCurrentPlayingSong() != null) {
                // The playing song is matched by mp3 path here, while the activity's delete check
                // compares ids.
                if (song.mp3.equals(MusicManager.getInstance()
                        .getCurrentPlayingSong().mp3)) {
                    countTV.setVisibility(View.GONE);
                    ImageView iv = (ImageView) convertView
                            .findViewById(R.id.native_music_list_item_iv);
                    iv.setVisibility(View.VISIBLE);
                }
            }
            TextView nameTV = (TextView) convertView
                    .findViewById(R.id.native_music_list_item_song_name_tv);
            nameTV.setText(song.name);
            TextView singerTV = (TextView) convertView
                    .findViewById(R.id.native_music_list_item_singer_name_tv);
            String singerName = song.artistName;
            if (!StringUtil.isNullOrEmpty(singerName)) {
                singerTV.setText(singerName);
            } else {
                // Shown when the song has no artist name.
                singerTV.setText("<Unknow>");
            }
            LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            RelativeLayout tl = (RelativeLayout) convertView
                    .findViewById(R.id.item_left);
            tl.setLayoutParams(param);

            param = new LayoutParams(mRightWidth,
                    LayoutParams.MATCH_PARENT);
            RelativeLayout rl = (RelativeLayout) convertView
                    .findViewById(R.id.item_right);
            // Fixes the right part to mRightWidth so the swipe list can reveal exactly that width.
            rl.setLayoutParams(param);
            rl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // mListener comes from SwipeAdapter and is set by the activity; without it,
                    // clicks on the right part are ignored.
                    if (mListener != null)
                        mListener.onRightItemClick(v, position);
                }
            });
        }
        return convertView;
    }

}
