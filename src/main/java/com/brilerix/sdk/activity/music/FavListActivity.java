/*
 * Shows the current user's favourite songs in a slide-expandable list, reloaded from DBManager on
 * each resume so changes made elsewhere appear. The in-memory list, the adapter and the count
 * label are kept in step: removing a song deletes it from the database and the list, then
 * refreshes both views. Hardware key events are mapped to actions by MusicActivityCmdMap and move
 * a selection cursor up and down the list. A tap hands the whole list to MusicManager and opens
 * the player.
 */
package com.brilerix.sdk.activity.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ext.slideexpandable.ActionSlideExpandableListView;
import android.view.ext.slideexpandable.SlideExpandableListAdapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.bizmodule.music.framework.Song;
import com.brilerix.sdk.bizmodule.music.player.MusicManager;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.storage.DBManager;

import java.util.LinkedList;
import java.util.List;

/**
 * 收藏歌曲列表界面
 */
public class FavListActivity extends BaseActivity {
	public static final String TAG = "MusicListActivity";
	private ActionSlideExpandableListView listView;
	private SlideExpandableListAdapter adapter;
	private View preView;
	private TextView countTV;
	/**
	 * Songs as loaded from the database; itemClick casts this to LinkedList for MusicManager, so
	 * the loaded list must be one.
	 */
	private List<Song> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initUI();
		initTitleBar();
		// Loads the default key-to-action entries before any handleEvent call needs them.
		MusicActivityCmdMap.getInstance().init();
	}

	@Override
	public void onResume() {
		super.onResume();
		list = DBManager.getInstance().getLoveSongs(
				AccountInformation.getInstance().getUserId());

		// The adapter is built once, and later resumes only give it the fresh list, so the
		// ListView keeps the same adapter instance.
		if (adapter == null) {
			adapter = new SlideExpandableListAdapter(this, list);
			listView.setAdapter(adapter);
		} else {
			adapter.refreshList(list);
		}
		freshUI();
	}

	private void initTitleBar() {
		setTitle(R.string.like_song);

		setTitleLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void itemSelected(int position) {

		// Clears the previous highlight before marking the new row, so only one row tracked here
		// stays selected. If the adapter has no view for the position, preView keeps pointing at
		// the old view.
		if (preView != null) {
			preView.requestFocusFromTouch();
			preView.setSelected(false);
			preView.setFocusable(false);
		}
		View view = adapter.getItemViewInPosition(position);
		if (view != null) {
			view.requestFocus();
			view.setSelected(true);
			preView = view;
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_music_list;
	}

	public void initUI() {
		listView = (ActionSlideExpandableListView) findViewById(R.id.music_list_lv);
		listView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {

			@Override
			public void onClick(View listView, View buttonview, int position) {
				if (buttonview.getId() == R.id.music_red_share_btn) {
				} else if (buttonview.getId() == R.id.music_red_cancel_btn) {
					// Deletes from the database first, then drops the same index from the
					// in-memory list so the adapter and count label match without reloading.
					Song song = (Song) adapter.getItem(position);
					DBManager.getInstance().deleteLoveSong(
							AccountInformation.getInstance().getUserId(), song);
					list.remove(position);
					adapter.refreshList(list);
					freshUI();
				}
			}
		}, R.id.music_red_share_btn, R.id.music_red_cancel_btn);

		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Selection is shown on the row's inner root layout rather than on the row view
				// itself.
				View view2 = view
						.findViewById(R.id.music_red_heart_item_root_ll);
				view2.requestFocusFromTouch();
				view2.setSelected(true);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		listView.setItemsCanFocus(true);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				itemClick(position);
			}
		});

		countTV = (TextView) findViewById(R.id.music_list_play_tv);
	}

	private void freshUI() {
		// For example, five songs show as （共5首）.
		countTV.setText("（共" + list.size() + "首）");
	}

	/**
	 * Keyboard cursor into the list; -1 means no mapped key has been handled yet.
	 */
	private int currentItem = -1;

	/**
	 * Moves the cursor one step with wrap-around. With three songs, action 8 from index 2 gives 0
	 * and action 7 from index 0 gives 2; any other action leaves it unchanged.
	 */
	private int keyToPosition(final int action) {
		switch (action) {
		// 顺时针：下一项，到底后回到第一项
		case 8:
			if (currentItem == adapter.getCount() - 1) {
				currentItem = 0;
			} else {
				currentItem++;
			}
			break;
		// 逆时针：上一项，到顶后回到最后一项
		case 7:
			if (currentItem == 0) {
				currentItem = adapter.getCount() - 1;
			} else {
				currentItem--;
			}
			break;

		}
		return currentItem;
	}

	@Override
	public void handleEvent(final InputEventBase event) {
		int action = MusicActivityCmdMap.getInstance().cmd2Action(
				event.mEventCmd);
		Log.v(TAG, "action = " + action);
		if (action == -1) {
			return;
		}

		// The first mapped key only moves the cursor from -1 to 0 without highlighting; after
		// that, 7 and 8 move and highlight while other mapped actions do nothing. Unmapped
		// commands have already returned above without touching the cursor.
		if (currentItem < 0) {
			currentItem++;
			Log.v(TAG, "first currentItem = " + currentItem);
		} else {
			switch (action) {
			case 8:
			case 7:
				currentItem = keyToPosition(action);
				Log.i(TAG, "currentItem = " + currentItem);
				itemSelected(currentItem);
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void addSwitchActivity(Activity mActivity) {
		// nothing todo.
	}

	private void itemClick(int position) {
		// Sets the play context before broadcasting load_love_song and opening PlayMusicActivity,
		// so the player finds the favourites list and the tapped index ready.
		MusicManager.getInstance().setMusicKind(3);
		MusicManager.getInstance().setPlayingList((LinkedList<Song>) list);
		MusicManager.getInstance().setPlayIndex(position);
		Intent intent = new Intent("load_love_song");
		this.sendBroadcast(intent);

		intent = new Intent(this, PlayMusicActivity.class);
		// Extras tell the player that a tap on this screen opened it.
		intent.putExtra("from", "FavListActivity");
		intent.putExtra("action", "click");
		this.startActivity(intent);
	}

}
