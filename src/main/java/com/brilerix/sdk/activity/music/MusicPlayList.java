/*
 * Shows a list of music channels and opens the player for the one the user picks, either by touch
 * or by remote-key commands. onCreate builds the list and title bar, then getChannels fetches the
 * channels on a worker thread. The callback posts back to the main thread, which dismisses the
 * progress dialog and hands MusicManager's channel list to the adapter. Both ways of picking a
 * channel set MusicManager to kind 1 with no playing list and store the channel id and name in
 * PlayMusicActivity's static fields before starting it. Key selection is tracked in currentItem,
 * and preView holds the row that was highlighted last so it can be cleared.
 */
package com.brilerix.sdk.activity.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.bizmodule.meile.MeiLe;
import com.brilerix.sdk.bizmodule.music.framework.Channel;
import com.brilerix.sdk.bizmodule.music.player.MusicManager;
import com.brilerix.sdk.bizmodule.music.player.MyCallback;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.utils.STHandlerThread;
import com.brilerix.sdk.utils.uiutils.CustomProgress;

public class MusicPlayList extends BaseActivity
{
	private static final String TAG = "MusicPlayListAdapter";

	private Button redheartBtn;

	private ListView listView;

	private MusicPlayListAdapter adapter;

	/**
	 * Root layout of the row highlighted last; it is unselected and made unfocusable before the
	 * next row is highlighted.
	 */
	private View preView;
	
	/**
	 * Shown by getChannels and dismissed on the main thread by whichever callback path runs,
	 * unless the activity is finishing.
	 */
	private CustomProgress mProgress;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		initUI();

		initTitleBar();
		
		// Runs after initUI because the callback fills the adapter created there.
		getChannels();
		
		// Must be initialised before handleEvent can translate any command into an action.
		MusicActivityCmdMap.getInstance().init();

	}
	
	private void getChannels()
	{
		mProgress = CustomProgress.show(this, "正在加载音乐列表", true, null);
		// The channel request runs off the UI thread, and the callback posts its UI work back to
		// the main thread.
		new Thread()
		{
			@Override
			public void run()
			{				
				MeiLe.getChannel(callback);
			}
		}.start();
	}

	private void initUI()
	{
		listView = (ListView)findViewById(R.id.music_play_list_lv);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				
				MusicManager.getInstance().setMusicKind(1);
				MusicManager.getInstance().setPlayingList(null);
				Channel channel = (Channel)adapter.getItem(position);
				Intent intent = new Intent(MusicPlayList.this, PlayMusicActivity.class);
				intent.putExtra("from", "MusicPlayList");
				intent.putExtra("action", "click");
				// Channel id and name travel through static fields rather than the intent, whose
				// extras carry only the source screen and the action.
				PlayMusicActivity.channelId = channel.id;
				PlayMusicActivity.channelName = channel.name;
				startActivity(intent);
			}
		});
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id)
			{
				if(preView != null)
				{
					preView.requestFocusFromTouch();
					preView.setSelected(false);
					preView.setFocusable(false);
					Log.i(TAG, "preView.setSelected(false);");
				}
				
				// Highlights the row's inner root layout, the same view
				// adapter.getItemViewInPosition returns, not the row view itself.
				View v = view.findViewById(R.id.music_list_play_item_root_ll);
				v.requestFocusFromTouch();
				v.setSelected(true);
				preView = v;
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
				
			}
		});
		adapter = new MusicPlayListAdapter(this);
		listView.setAdapter(adapter);

		redheartBtn = (Button)findViewById(R.id.music_play_list_left_btn);
		redheartBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(MusicPlayList.this, FavListActivity.class);
				startActivity(intent);
			}
		});
		listView.setItemsCanFocus(true);

	}

	private void initTitleBar()
	{

		setTitle("音乐FM");

		setTitleLeftListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				MusicPlayList.this.finish();
			}
		});

		setTitleRightImage(R.drawable.music_play_detail_btn);
		// Opens the player with no extras and without touching MusicManager or the static channel
		// fields, unlike the item-click path.
		setTitleRightListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(MusicPlayList.this, PlayMusicActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void addSwitchActivity(Activity activity)
	{

	}

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_music_play_list;
	}

	@Override
	public void handleEvent(InputEventBase event)
	{
		int action = MusicActivityCmdMap.getInstance().cmd2Action(event.mEventCmd);
		// -1 means the command has no action on this screen, so it is ignored.
		if(action == -1)
			return;
		// The first event only moves the selection onto the first item
		if(currentItem < 0)
		{
			// currentItem goes from -1 to 0, so the first key press never changes the selection by
			// more than one row.
			currentItem++;
			Log.v(TAG, "第一个 currentItem = " + currentItem);
			listView.requestFocusFromTouch();
			listView.setSelection(currentItem);
			return;
		}
		switch(action)
		{
			// 7 moves up, 8 moves down
			case 7:
			case 8:
				// keyToPosition updates currentItem itself and also returns it.
				currentItem = keyToPosition(action);
				Log.i(TAG, "currentItem = " + currentItem);
				listView.requestFocusFromTouch();
				listView.setSelection(currentItem);
				break;
				
			// 2 plays the selected channel
			case 2:
				// Prevents a play request when the list has not loaded; getCount is 0 then, so
				// currentItem 0 fails the check.
				if(currentItem >= adapter.getCount())
					break;
				MusicManager.getInstance().setMusicKind(1);
				MusicManager.getInstance().setPlayingList(null);
				Channel channel = (Channel)adapter.getItem(currentItem);
				Intent intent = new Intent(this, PlayMusicActivity.class);
				intent.putExtra("from", "MusicPlayList");
				intent.putExtra("action", "click");
				PlayMusicActivity.channelId = channel.id;
				PlayMusicActivity.channelName = channel.name;
				startActivity(intent);
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * -1 means no key selection has been made yet, which handleEvent uses to treat the first event
	 * specially.
	 */
	private int currentItem = -1;

	private void itemSelected(int position)
	{
		// Positions below the visible window are simply selected, which makes the list scroll down
		// to them.
		if(position > listView.getLastVisiblePosition())
		{
			listView.requestFocusFromTouch();
			listView.setSelection(position);
		}
		else if(position < listView.getFirstVisiblePosition())
		{
			listView.requestFocusFromTouch();
			// Example: first visible 10, last 15, target 8 gives visibleCount 5 and selection
			// (8-5)+1 = 4; a negative result clamps to 0.
			int visibleCount = listView.getLastVisiblePosition()
					- listView.getFirstVisiblePosition();
			if((position - visibleCount) + 1 >= 0)
				listView.setSelection((position - visibleCount) + 1);
			else
				listView.setSelection(0);
		}
		else
		{
			if(preView != null)
			{
				preView.requestFocusFromTouch();
				preView.setSelected(false);
				preView.setFocusable(false);
				Log.i(TAG, "preView.setSelected(false);");
			}
			// Works only for positions that getView has already bound into the adapter's map.
			View view = adapter.getItemViewInPosition(position);
			view.requestFocus();
			view.setSelected(true);

			preView = view;
		}
	}

	// Moves the selection with wrap-around at both ends of the list
	private int keyToPosition(int key)
	{
		switch(key)
		{
			case 7:
			{
				// Example with 5 channels: moving up from 0 gives 4, and moving down from 4 in the
				// next case gives 0.
				if(currentItem == 0)
					currentItem = adapter.getCount() - 1;
				else
					currentItem--;
				break;
			}
			case 8:
			{
				if(currentItem == (adapter.getCount() - 1))
					currentItem = 0;
				else
					currentItem++;
				break;
			}
			default:
				break;
		}
		
		return currentItem;
		
	}
	
	/**
	 * Its methods are called from the thread running MeiLe.getChannel, so each posts its UI work
	 * to the main thread.
	 */
	MyCallback callback = new MyCallback()
	{
		
		@Override
		public void onSuccess()
		{
			System.out.print("onSuccess");
			STHandlerThread.postToMainThread(new Runnable()
			{
				@Override
				public void run()
				{
					if(!isFinishing() && mProgress != null)
						mProgress.dismiss();
					// onSuccess carries no data; the adapter is given whatever channel list
					// MusicManager currently holds.
					adapter.setList(MusicManager.getInstance().getChannelList());
					adapter.notifyDataSetChanged();
				}
			});
		}
		
		@Override
		public void onStart()
		{
			
		}
		
		@Override
		public void onFailure()
		{
			STHandlerThread.postToMainThread(new Runnable()
			{
				@Override
				public void run()
				{
					if(!isFinishing() && mProgress != null)
						mProgress.dismiss();
					Toast.makeText(MusicPlayList.this, "音乐列表加载失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
		
		@Override
		public void onComplete()
		{
			
		}

	};

}
