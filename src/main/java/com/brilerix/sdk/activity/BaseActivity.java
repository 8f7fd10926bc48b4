package com.brilerix.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ext.satellite.SatelliteMenu;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.chatting.GroupActivity;
import com.brilerix.sdk.activity.framework.globalpopwin.PopWinManager;
import com.brilerix.sdk.activity.friend.FriendActivity;
import com.brilerix.sdk.activity.friend.newfriend.NewFriendActivity;
import com.brilerix.sdk.activity.select.SelectActivity;
import com.brilerix.sdk.cmd.KeyBoardCmd;
import com.brilerix.sdk.input.InputEventBase;

/**
 * Base of the app's screens. The screen's own layout (getLayoutId) goes into frame_layout of
 * activity_base, under the title bar that Controller drives, beside the satellite menu and the
 * unread message box. The screen is registered with MyActivityListManager, so pushes and key
 * input (handleEvent) reach the one in front.
 */
public abstract class BaseActivity extends Activity {
	private static final String TAG = "BaseActivity";
	/** The satellite menu closes itself after this long without input. */
	private static final int MENU_TIMEOUT = 10 * 1000;
	private static final int SAT_ITEM_HOME = 1;
	private static final int SAT_ITEM_SELECT = 2;

	/** Unread counts shown in the message box; written from any thread. */
	public static int unreadGroupMsg = 0;
	public static int unreadFriendMsg = 0;
	public static int unreadStrangerMsg = 0;
	/** Unread replies to the user's advice reports. */
	public static int unreadCounts = 0;
	/** Raised when a settings screen is opened from the info pop-up, which is refreshed on return. */
	public static boolean mControlInfoPopWin = false;
	/** Receives the car-kit keys; set by InputEventManager. */
	public static KeyEventListener mKeyEventListener;

	private static Handler mMainHandler = new Handler(Looper.getMainLooper());

	protected SatelliteMenu satelliteMenu;
	protected ImageView imgNew;

	private Controller mController;
	private View mSatNewRl;
	private View mMessageBox;
	private boolean mMessageBoxHidden = false;
	private View mGroupMsgLl, mFriendMsgLl, mStrangerMsgLl;
	private TextView mGroupMsgTv, mFriendMsgTv, mStrangerMsgTv;
	private Handler mMenuHandler = new Handler();

	public static interface PopupEventListener {
		void popupEventHandle(int whichPop, int index, Object data);
	}

	public static interface KeyEventListener {
		void keyEventHandle(int keyCode);
	}

	public abstract int getLayoutId();

	public abstract void addSwitchActivity(Activity activity);

	public abstract void handleEvent(InputEventBase event);

	private Runnable mCloseMenuTask = new Runnable() {
		@Override
		public void run() {
			satelliteMenu.close();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		FrameLayout frame = (FrameLayout) findViewById(R.id.frame_layout);
		getLayoutInflater().inflate(getLayoutId(), frame, true);
		mController = new Controller(this);
		initSatelliteMenu();
		initMessageBox();

		MyActivityListManager.getInstance().addActivity(this);
		MyActivityListManager.getInstance().setCurrentActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyActivityListManager.getInstance().setCurrentActivity(this);
		updateUnreadFlag();
		// Back from a screen the info pop-up opened: show what was set there
		if (mControlInfoPopWin) {
			if (PopWinManager.getInstance().isShowing()) {
				PopWinManager.getInstance().refesh();
			} else {
				mControlInfoPopWin = false;
			}
		}
	}

	@Override
	protected void onDestroy() {
		stopMenuTimer();
		MyActivityListManager.getInstance().removeActivity(this);
		if (MyActivityListManager.getInstance().getCurrentActivity() == this) {
			MyActivityListManager.getInstance().setCurrentActivity(null);
		}
		super.onDestroy();
	}

	/**
	 * Car-kit keys go into the app's input path instead of the framework. Back stays back, though
	 * its code equals DOWN_KEY_ONCLICK.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK && mKeyEventListener != null) {
			for (KeyBoardCmd cmd : KeyBoardCmd.values()) {
				if (cmd.toInt() == keyCode) {
					Log.v(TAG, "key " + keyCode);
					mKeyEventListener.keyEventHandle(keyCode);
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initSatelliteMenu() {
		satelliteMenu = (SatelliteMenu) findViewById(R.id.sat_main);
		mSatNewRl = findViewById(R.id.sat_new_rl);
		imgNew = (ImageView) findViewById(R.id.sat_new);
		imgNew.setImageResource(R.drawable.dada_unread);

		satelliteMenu.addItem(SAT_ITEM_HOME, R.drawable.sat_home_icon);
		satelliteMenu.addItem(SAT_ITEM_SELECT, R.drawable.sat_apselect_icon);
		satelliteMenu.setOnItemClickedListener(new SatelliteMenu.SateliteClickedListener() {
			@Override
			public void eventOccured(int id) {
				if (id == SAT_ITEM_HOME) {
					openScreen(MainActivity.class);
				} else if (id == SAT_ITEM_SELECT) {
					openScreen(SelectActivity.class);
				}
			}
		});
		satelliteMenu.setOnToggleListener(new SatelliteMenu.MenuStatusListener() {
			@Override
			public void menuOpen() {
				startMenuTimer();
				if (!mMessageBoxHidden && unreadGroupMsg + unreadFriendMsg + unreadStrangerMsg > 0) {
					mMessageBox.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void menuClosed() {
				stopMenuTimer();
				mMessageBox.setVisibility(View.GONE);
			}
		});
	}

	private void initMessageBox() {
		mMessageBox = findViewById(R.id.content);
		mGroupMsgLl = findViewById(R.id.group_chat_message_ll);
		mFriendMsgLl = findViewById(R.id.friend_message_ll);
		mStrangerMsgLl = findViewById(R.id.stranger_message_ll);
		mGroupMsgTv = (TextView) findViewById(R.id.group_chat_message_text);
		mFriendMsgTv = (TextView) findViewById(R.id.friend_message_text);
		mStrangerMsgTv = (TextView) findViewById(R.id.stranger_message_text);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				satelliteMenu.close();
				if (v.getId() == R.id.group_chat_message_btn) {
					openScreen(GroupActivity.class);
				} else if (v.getId() == R.id.friend_message_btn) {
					openScreen(FriendActivity.class);
				} else if (v.getId() == R.id.stranger_message_btn) {
					openScreen(NewFriendActivity.class);
				}
			}
		};
		findViewById(R.id.group_chat_message_btn).setOnClickListener(listener);
		findViewById(R.id.friend_message_btn).setOnClickListener(listener);
		findViewById(R.id.stranger_message_btn).setOnClickListener(listener);
	}

	/** Brings an open instance of the screen to the front, or starts one. */
	private void openScreen(Class<? extends Activity> screen) {
		if (screen.isInstance(this)) {
			return;
		}
		Intent intent = new Intent(this, screen);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	/**
	 * Shows the counts in the message box and the flag on the menu image. Screens that show the
	 * unread items themselves override it.
	 */
	public void updateUnreadFlag() {
		showCount(mGroupMsgLl, mGroupMsgTv, unreadGroupMsg);
		showCount(mFriendMsgLl, mFriendMsgTv, unreadFriendMsg);
		showCount(mStrangerMsgLl, mStrangerMsgTv, unreadStrangerMsg);
		int total = unreadGroupMsg + unreadFriendMsg + unreadStrangerMsg + unreadCounts;
		imgNew.setVisibility(total > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	/** Shows count in countTv; row shows only for a count above 0. */
	static void showCount(View row, TextView countTv, int count) {
		row.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		countTv.setText(String.valueOf(count));
	}

	/** Updates the screen in front on the main thread. */
	private static void notifyUnreadChanged() {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				Activity current = MyActivityListManager.getInstance().getCurrentActivity();
				if (current instanceof BaseActivity) {
					((BaseActivity) current).updateUnreadFlag();
				}
			}
		});
	}

	public static void setGroupMsgCount(int count) {
		unreadGroupMsg = count;
		notifyUnreadChanged();
	}

	public static void setFriendMsgCount(int count) {
		unreadFriendMsg = count;
		notifyUnreadChanged();
	}

	public static void setStrangerMsgCount(int count) {
		unreadStrangerMsg = count;
		notifyUnreadChanged();
	}

	/** Height of the satellite menu's image, which screens keep their content above. */
	public static int getLogoHeight(Context context) {
		return Math.max(context.getResources().getDrawable(R.drawable.dada_logo).getIntrinsicHeight(), 0);
	}

	public void startMenuTimer() {
		mMenuHandler.removeCallbacks(mCloseMenuTask);
		mMenuHandler.postDelayed(mCloseMenuTask, MENU_TIMEOUT);
	}

	public void stopMenuTimer() {
		mMenuHandler.removeCallbacks(mCloseMenuTask);
	}

	public void hideSatelliteView() {
		satelliteMenu.close();
		satelliteMenu.setVisibility(View.GONE);
		mSatNewRl.setVisibility(View.GONE);
	}

	public void hideMessageBox() {
		mMessageBoxHidden = true;
		mMessageBox.setVisibility(View.GONE);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		if (mController != null) {
			mController.setTitle(String.valueOf(title));
		}
	}

	public void setTitleLeftText(int resId) {
		mController.setTitleLeftText(resId);
	}

	public void setTitleLeftListener(View.OnClickListener listener) {
		mController.setTitleLeftListener(listener);
	}

	public void setTitleRightText(String text) {
		mController.setTitleRightBtn(text);
	}

	public void setTitleRightText(int resId) {
		mController.setTitleRightBtn(resId);
	}

	public void setTitleRightImage(int resId) {
		mController.setTitleRightBtnIcon(resId);
	}

	public void setTitleRightListener(View.OnClickListener listener) {
		mController.setTitleRightListener(listener);
	}

	public void hideTitleLeft() {
		mController.hideTitleLeft();
	}

	public void hideTitleBar() {
		mController.setTitleVisibility(View.GONE);
	}
}
