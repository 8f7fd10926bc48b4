/*
 * Shows a three-column grid of nine entry screens and opens one on a tap or from knob commands.
 * handleEvent asks SelectActivityCmdMap to turn each event's command into an action. A turn moves
 * a shared static position, re-selects that grid cell and queues a spoken label. A click logs
 * usage counters and starts the screen at that position. onCreate must run the command map's init
 * before events are translated, and the static position outlives the instance so onStart can
 * restore it.
 */
package com.brilerix.sdk.activity.select;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.MainActivity;
import com.brilerix.sdk.activity.chatting.GroupActivity;
import com.brilerix.sdk.activity.contact.ContactActivity;
import com.brilerix.sdk.activity.friend.FriendActivity;
import com.brilerix.sdk.activity.help.HelpActivity;
import com.brilerix.sdk.activity.music.nativ.MusicNavigation;
import com.brilerix.sdk.activity.navi.NavigationActivity;
import com.brilerix.sdk.activity.ponymall.PonyBuy;
import com.brilerix.sdk.activity.setting.SettingActivity;
import com.brilerix.sdk.basemodule.voice.PianoPlayer;
import com.brilerix.sdk.basemodule.voice.TTSListPlayer;
import com.brilerix.sdk.bizmodule.log.LogSystem;
import com.brilerix.sdk.bizmodule.log.MainType;
import com.brilerix.sdk.bizmodule.log.SubType;
import com.brilerix.sdk.input.InputEventBase;

public class SelectActivity extends BaseActivity {
	private GridView gridView;
	private SelectAdapter adapter;
	/**
	 * Must match the adapter, which sizes each cell to a third of the screen width.
	 */
	private static final int clumnsPerRow = 3;
	private int itemNumbers = 0;
	/**
	 * Ceiling of items over columns: 9 items give 3 rows, 10 would give 4.
	 */
	private int numberRows;
	/**
	 * Static so the knob position outlives this activity instance; -1 means nothing chosen yet,
	 * and the click path then starts nothing.
	 */
	private static int currentItem = -1;
	private PianoPlayer mPianoPlayer;
	/**
	 * Each selection change adds one item to this player.
	 */
	private TTSListPlayer ttsListPlayer = new TTSListPlayer();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		gridView = (GridView) findViewById(R.id.select_grid_view);
		adapter = new SelectAdapter(this);
		gridView.setAdapter(adapter);
		itemNumbers = adapter.getCount();

		if (itemNumbers % clumnsPerRow == 0) {
			numberRows = itemNumbers / clumnsPerRow;
		} else {
			numberRows = itemNumbers / clumnsPerRow + 1;
		}
		initGridViewListener();
		// Loads the default key-to-action table; later onCreate calls put the same keys again, so
		// the table does not grow.
		SelectActivityCmdMap.getInstance().init();
		initTitleBar();
	}

	@Override
	protected void onStart() {
		// Nothing is restored until the knob has moved at least once in this process.
		if (currentItem >= 0) {
			// Entering touch-focus first lets setSelection show the highlight even when the device
			// is in touch mode.
			gridView.requestFocusFromTouch();
			gridView.setSelection(currentItem);
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initTitleBar() {
		setTitle(R.string.title_setting_back_tv);
		hideTitleLeft();
	}

	private void initGridViewListener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A tap passes the grid position straight through, without updating currentItem or
				// counting usage the way the knob click does.
				startActivity(position);
			}
		});

		// Replaces the grid's default highlight with a transparent one, so the grid draws nothing
		// behind the chosen cell.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i("BaseActivity", "gridView onItemSelected = " + position);
				// The item's image takes focus and the selected state, so the choice is shown on
				// the image itself.
				View selectedView = view.findViewById(R.id.select_item_img);
				if (selectedView != null) {
					selectedView.requestFocusFromTouch();
					selectedView.setSelected(true);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Log.i("BaseActivity", "gridView onNothingSelected = ");
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_select;
	}

	// The knob only cycles through positions 0 .. getCount() - 4, wrapping at both ends
	private int keyToPosition(int action) {
		// Worked wrap with nine items: left from 0 or -1 gives 5, right from 5 gives 0, and right
		// from -1 gives 0 because -1 is not the top value. Actions other than the two flings leave
		// currentItem as it is.
		switch (action) {
		case SelectActivityCmdMap.FLING_LEFT:
			if (currentItem <= 0) {
				currentItem = adapter.getCount() - 4;
			} else {
				currentItem--;
			}
			break;
		case SelectActivityCmdMap.FLING_RIGHT:
			if (currentItem == adapter.getCount() - 4) {
				currentItem = 0;
			} else {
				currentItem++;
			}
			break;
		}
		return currentItem;
	}

	/**
	 * Overloads Activity.startActivity(Intent): positions 0 to 8 each open one screen, and any
	 * other value, including -1, starts nothing.
	 */
	private void startActivity(int currentItem) {
		switch (currentItem) {
		case 0:// 主页
			Intent nav = new Intent(this, MainActivity.class);
			startActivity(nav);
			break;
		case 1:// 电话
			Intent activateIntent = new Intent(this, ContactActivity.class);
			startActivity(activateIntent);
			break;
		case 2:// 本地音乐
			Intent message = new Intent(this, MusicNavigation.class);
			startActivity(message);
			break;
		case 3:// 群聊
			Intent message1 = new Intent(this, GroupActivity.class);
			startActivity(message1);
			break;
		case 4:// 好友
			Intent map = new Intent(this, FriendActivity.class);
			startActivity(map);
			break;
		case 5:// 导航
			Intent map1 = new Intent(this, NavigationActivity.class);
			startActivity(map1);
			break;
		case 6:// 商城
			Intent movie = new Intent(this, PonyBuy.class);
			startActivity(movie);
			break;
		case 7:// 帮助
			Intent friend = new Intent(this, HelpActivity.class);
			startActivity(friend);
			break;
		case 8:// 设置
			Intent setting = new Intent(this, SettingActivity.class);
			startActivity(setting);
			break;
		}
	}

	@Override
	public void addSwitchActivity(Activity activity) {
	}


	public void handleEvent(InputEventBase eventBase) {
		// Maps the raw command through the shared table; -1 means the command has no action here
		// and the event is ignored.
		int action = SelectActivityCmdMap.getInstance().cmd2Action(
				eventBase.mEventCmd);
		if (action != -1) {
			switch (action) {
			case SelectActivityCmdMap.FLING_LEFT:
			case SelectActivityCmdMap.FLING_RIGHT:
			case SelectActivityCmdMap.BACK:
			case SelectActivityCmdMap.LEAVE:
				// BACK and LEAVE share this path, but keyToPosition leaves the position unchanged
				// for them, so they only re-select the current cell and repeat its label.
				currentItem = keyToPosition(action);
				gridView.requestFocusFromTouch();
				gridView.setSelection(currentItem);
				applicationMenuTTSPlayer(currentItem);
				break;
			case SelectActivityCmdMap.SINGLE_CLICK:
				// Each listed position adds two counters before the screen opens; position 1 and
				// -1 add none.
				switch (currentItem) {
				case 0:
					LogSystem.getInstance().count2AddSelf(
							MainType.EventReport.toInt(),
							SubType.PhoneActivityEvent.EntryEvent.toInt());
					LogSystem.getInstance().count2AddSelf(
							MainType.EventReport.toInt(),
							SubType.SelectActivityEvent.PhoneEvent.toInt());
					break;
				case 2:
					LogSystem.getInstance().count2AddSelf(
							MainType.EventReport.toInt(),
							SubType.GroupChattingEvent.EntryEvent.toInt());
					LogSystem.getInstance().count2AddSelf(
							MainType.EventReport.toInt(),
							SubType.SelectActivityEvent.GroupChatEvent.toInt());
					break;
				case 3:
					LogSystem.getInstance().count2AddSelf(
							MainType.EventReport.toInt(),
							SubType.GroupChattingEvent.EntryEvent.toInt());
					LogSystem.getInstance().count2AddSelf(
							MainType.EventReport.toInt(),
							SubType.SelectActivityEvent.NaviEvent.toInt());
					break;
				case 4:
					LogSystem.getInstance().count2AddSelf(
							MainType.EventReport.toInt(),
							SubType.NaviActivtyEvent.EntryEvent.toInt());
					LogSystem.getInstance().count2AddSelf(
							MainType.EventReport.toInt(),
							SubType.SelectActivityEvent.HomeEvent.toInt());
					break;
				case 5:
					LogSystem.getInstance().count2AddSelf(
							MainType.EventReport.toInt(),
							SubType.HomeActivityEvent.EntryEvent.toInt());
					LogSystem.getInstance().count2AddSelf(
							MainType.EventReport.toInt(),
							SubType.SelectActivityEvent.SettingEvent.toInt());
					break;
				case 6:
					LogSystem.getInstance().count2AddSelf(
							MainType.EventReport.toInt(),
							SubType.SettingActivityEvent.EntryEvent.toInt());
					LogSystem.getInstance().count2AddSelf(
							MainType.EventReport.toInt(),
							SubType.SelectActivityEvent.DriveVideoEvent
									.toInt());
					break;
				case 7:
					LogSystem.getInstance().count2AddSelf(
							MainType.EventReport.toInt(),
							SubType.DriveVideoEvent.EntryEvent.toInt());
					LogSystem.getInstance().count2AddSelf(
							MainType.EventReport.toInt(),
							SubType.SelectActivityEvent.FriendEvent.toInt());
					break;
				case 8:
					LogSystem.getInstance().count2AddSelf(
							MainType.EventReport.toInt(),
							SubType.DriveVideoEvent.EntryEvent.toInt());
					LogSystem.getInstance().count2AddSelf(
							MainType.EventReport.toInt(),
							SubType.SelectActivityEvent.HelpActivity.toInt());
					break;
				}
				startActivity(currentItem);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Queues a spoken label for positions 0 to 5, which covers every position the knob can reach
	 * with nine items; other positions stay silent.
	 */
	public void applicationMenuTTSPlayer(int currentItem) {
		switch (currentItem) {
		case 0:
			ttsListPlayer.additem("主页");
			break;
		case 1:
			ttsListPlayer.additem("电话");
			break;
		case 2:
			ttsListPlayer.additem("音乐");
			break;
		case 3:
			ttsListPlayer.additem("群组");
			break;
		case 4:
			ttsListPlayer.additem("好友");
			break;
		case 5:
			ttsListPlayer.additem("导航");
			break;
		default:
			break;
		}
	}
}
