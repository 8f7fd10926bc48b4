/*
 * Shows the phone's contacts in three groups (recent, frequent, local), lets the user filter the
 * shown group by name and place a call, and drives the same screen from hardware keys and a rotary
 * wheel. A background task fills the shared contactList array and then shows group 0. switchGroup
 * points currentList and the adapter at one group, and the text filter and the key handlers then
 * work only on that current list. ContactActivityCmdMap turns key commands into action numbers and
 * is filled in onCreate, so handleEvent can resolve commands only after that.
 */
package com.brilerix.sdk.activity.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.basedata.ContactInfo;
import com.brilerix.sdk.basemodule.contact.PhoneBookHelper;
import com.brilerix.sdk.basemodule.voice.TTSListPlayer;
import com.brilerix.sdk.bizmodule.log.LogSystem;
import com.brilerix.sdk.bizmodule.log.MainType;
import com.brilerix.sdk.bizmodule.log.SubType;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.utils.PhoneUtils;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.widget.SCImageButton;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 类描述：联系人界面
 */
public class ContactActivity extends BaseActivity {
	private static final String TAG = "ContactActivity";
	// 联系人数组列表（包括三项元素分别存储三个分组）
	private List<ContactInfo>[] contactList = new ArrayList[3];
	// 当前分组联系人列表
	private List<ContactInfo> currentList = new ArrayList<ContactInfo>();
	// 联系人列表适配器
	public ContactListAdapter adapter;
	// 联系人列表
	private ListView mContactLv;
	// 几个关键按钮
	private Button mRecentBt;
	private Button mConstantBt;
	private Button mContactBt;
	private SCImageButton mServiceCallBt;
	// 当前分组（0-最近，1-常用，2-本地联系人）
	private int currentGroupIndex;
	/**
	 * Cursor moved by the wheel actions in itemPositionTo and read by itemConfirm; it is kept
	 * across group switches and filter changes.
	 */
	private int itemIndex;
	/**
	 * Row last highlighted by the selection listener, kept so the next selection can clear it and
	 * only one row stays highlighted.
	 */
	private View preView;
	// 服务通话通知管理器
	private ServiceCallNotice mCallNotice;

	private EditText mContactEt;

	/**
	 * Read once in onCreate from the system phone book; switchGroup uses it to tell an empty phone
	 * book apart from local contacts that are not loaded yet.
	 */
	private boolean hasContacts = true;

	private LoadContactTask task;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		initUI();
		// Fills the shared command map so handleEvent can turn key commands into actions; until
		// this runs every lookup returns -1 and keys are ignored.
		ContactActivityCmdMap.getInstance().init();
		mCallNotice = new ServiceCallNotice(this);
		// Each group starts as an empty list so switchGroup and the filter can call size() and
		// iterate before loading has replaced the entries.
		contactList[0] = new ArrayList<ContactInfo>();
		contactList[1] = new ArrayList<ContactInfo>();
		contactList[2] = new ArrayList<ContactInfo>();
		PhoneBookHelper pbHelper = new PhoneBookHelper(ContactActivity.this);
		hasContacts = pbHelper.hasSysContact();
	}

	@Override
	protected void onStart() {
		// 强制关闭服务通话通知框
		if (mCallNotice.isShowing()) {
			mCallNotice.dismiss();
		}
		super.onStart();
	}

	// 初始化界面ui
	private void initUI() {
		// 最上方输入栏
		mContactEt = (EditText) findViewById(R.id.contact_text_et);
		mContactEt.addTextChangedListener(mTextWatcher);

		mRecentBt = (Button) findViewById(R.id.recent_contact_bt);
		mConstantBt = (Button) findViewById(R.id.constant_contact_bt);
		mContactBt = (Button) findViewById(R.id.contact_bt);
		mServiceCallBt = (SCImageButton) findViewById(R.id.service_call_bt);
		// 设置服务通话按钮背景
		mServiceCallBt
				.setNoSelectedNorDrawableId(R.drawable.tab_bt_no_selected_nor);
		mServiceCallBt
				.setNoSelectedPressedDrawableId(R.drawable.tab_bt_no_selected_pressed);
		mServiceCallBt
				.setSelectedNorDrawableId(R.drawable.tab_bt_selected_nor);
		mServiceCallBt
				.setSelectedPressedDrawableId(R.drawable.tab_bt_selected_pressed);
		mRecentBt.setOnClickListener(mClickListener);
		mConstantBt.setOnClickListener(mClickListener);
		mContactBt.setOnClickListener(mClickListener);
		mServiceCallBt.setOnClickListener(mClickListener);

		mContactLv = (ListView) findViewById(R.id.contact_lv);
		adapter = new ContactListAdapter(this);
		mContactLv.setAdapter(adapter);
		mContactLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the adapter's current data, which may be the filtered list
				// rather than currentList.
				ContactInfo contact = (ContactInfo) adapter.getItem(position);
				PhoneUtils.phoneCall(ContactActivity.this, contact.mPhone,
						System.currentTimeMillis());
			}
		});
		mContactLv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (preView != null) {
					preView.setSelected(false);
				}
				// The highlight goes on the inner row layout, not the list row itself;
				// requestFocusFromTouch puts it into focus mode so the selected state shows.
				View v = view.findViewById(R.id.contact_item_ll);
				v.requestFocusFromTouch();
				v.setSelected(true);
				preView = v;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		// 异步加载联系人，加载完成后显示第一个分组
		task = new LoadContactTask();
		// Runs on its own cached thread pool instead of the default serial executor, so loading
		// does not wait behind other AsyncTasks.
		task.executeOnExecutor(
				Executors.newCachedThreadPool());
	}

	// 初始化titlebar
	private void initTitleBar() {
		setTitleLeftText(R.string.heart_break_back);
		setTitle(R.string.select_item_phone);
		setTitleLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 联系人模块按钮响应事件
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves all four buttons, so they are told apart by identity.
			if (v == mRecentBt) {
				// 切换到最近联系人界面
				switchGroup(0);
			} else if (v == mConstantBt) {
				// 切换到常用联系人页面
				switchGroup(1);
			} else if (v == mContactBt) {
				// 转到所有联系人页面
				switchGroup(2);
			} else if (v == mServiceCallBt) {
				// 功能未开放，仅提示
				Toast.makeText(ContactActivity.this, "该功能暂未开放",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	// 联系人内容更改响应事件
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Matching is a plain, case-sensitive substring test on the name over the current
			// group only; e.g. typing "Li" while group 1 is shown keeps only the frequent contacts
			// whose name contains "Li". An empty box restores the whole current group.
			String searchStr = mContactEt.getText().toString();
			if (!StringUtil.isNullOrEmpty(searchStr)) {
				ArrayList<ContactInfo> searchList = new ArrayList<ContactInfo>();
				for (int i = 0; i < currentList.size(); i++) {
					ContactInfo contact = currentList.get(i);
					if (contact.mName.contains(searchStr)) {
						searchList.add(contact);
					}
				}
				adapter.refreshData(searchList);
			} else {
				adapter.refreshData(currentList);
			}
		}
	};

	// 异步加载联系人列表
	class LoadContactTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		/**
		 * Runs on the UI thread once loading ends, so the recent group is shown with the filled
		 * lists and replaces any group chosen in the meantime.
		 */
		@Override
		protected void onPostExecute(Void result) {
			// 切换到最近联系人页面
			switchGroup(0);
		}

		@Override
		protected void onCancelled() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread; each group is replaced by a new list from the phone book
			// helper. If a call throws, the trace is printed and the groups after it keep the
			// lists they already had.
			PhoneBookHelper pbHelper = new PhoneBookHelper(ContactActivity.this);
			try {
				contactList[0] = pbHelper
						.getRecentContacts1();
				contactList[1] = pbHelper.getFrequentContacts();
				contactList[2] = pbHelper.getBackupContacts(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * 联系人切换
	 */
	private void switchGroup(int index) {
		// Each branch sets the three tab backgrounds so exactly one looks selected, points
		// currentList at the group, pushes it to the adapter and records the index that
		// groupSkipTo steps from. An index outside 0 to 2 changes nothing.
		if (index == 0) {
			mRecentBt.setBackgroundResource(R.drawable.tab_top_bg_selected);
			mConstantBt.setBackgroundResource(R.drawable.tab_mid_bg_nor);
			mContactBt.setBackgroundResource(R.drawable.tab_bottom_bg_nor);

			currentList = contactList[0];
			adapter.refreshData(currentList);
			currentGroupIndex = 0;
		} else if (index == 1) {
			mRecentBt.setBackgroundResource(R.drawable.tab_top_bg_nor);
			mConstantBt.setBackgroundResource(R.drawable.tab_mid_bg_selected);
			mContactBt.setBackgroundResource(R.drawable.tab_bottom_bg_nor);

			currentList = contactList[1];
			adapter.refreshData(currentList);
			currentGroupIndex = 1;
		} else if (index == 2) {
			mRecentBt.setBackgroundResource(R.drawable.tab_top_bg_nor);
			mConstantBt.setBackgroundResource(R.drawable.tab_mid_bg_nor);
			mContactBt
					.setBackgroundResource(R.drawable.tab_bottom_bg_selected);
			
			// Three cases for the local group: with no system contacts an empty list and a toast
			// are shown; with contacts but nothing loaded yet a wait notice appears over the empty
			// list; otherwise the loaded list is shown.
			if (!hasContacts) {
				List<ContactInfo> namePhonePairList = new ArrayList<ContactInfo>();
				currentList = namePhonePairList;
				adapter.refreshData(currentList);
				Toast.makeText(this, "通讯录中没有联系人，请添加联系人", Toast.LENGTH_SHORT).show();
			} else if (contactList[2].size() <= 0) {
				new AlertDialog.Builder(ContactActivity.this)
				.setTitle("温馨提示").setMessage("正在备份通讯录，请稍等")
				.setPositiveButton("确定", null).show();
				currentList = contactList[2];
				adapter.refreshData(currentList);
			} else {
				currentList = contactList[2];
				adapter.refreshData(currentList);
			}
			currentGroupIndex = 2;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.contact;
	}

	/**
	 * 根据左右键获得要跳转到的分组
	 * 
	 * @param action
	 */
	private int groupSkipTo(int action) {
		// 4-下一分组，3-上一分组
		if (action == 4) {
			// Wraps within 0 to 2: from 2, action 4 goes to 0; from 0, action 3 goes to 2. The
			// field itself is updated, not only the return value.
			if (currentGroupIndex >= 2) {
				currentGroupIndex = 0;
			} else {
				currentGroupIndex++;
			}
		} else if (action == 3) {
			if (currentGroupIndex <= 0) {
				currentGroupIndex = 2;
			} else {
				currentGroupIndex--;
			}
		}
		return currentGroupIndex;
	}

	/**
	 * 根据滚轮向左和右，获得下一个要跳转的Item
	 */
	private int itemPositionTo(int action) {
		// 5-顺时针（下一项），6-逆时针（上一项）
		if (action == 5) {
			// Wraps over the adapter's rows: with 4 rows, index 3 and action 5 give 0, and index 0
			// and action 6 give 3. With no rows, action 6 yields -1.
			if (itemIndex >= adapter.getCount() - 1) {
				itemIndex = 0;
			} else {
				itemIndex += 1;
			}
		} else if (action == 6) {
			if (itemIndex <= 0) {
				itemIndex = adapter.getCount() - 1;
			} else {
				itemIndex -= 1;
			}
		}
		return itemIndex;
	}

	private void itemSelect(int position) {
		// Speaks the contact at the cursor and moves the list selection to the same row.
		ContactInfo contact = (ContactInfo) adapter.getItem(position);
		reportContact(contact);
		mContactLv.requestFocusFromTouch();
		mContactLv.setSelection(position);
	}

	private void itemConfirm() {
		// Calls the contact under the wheel cursor; a null item from the adapter is skipped.
		ContactInfo contact = (ContactInfo) adapter.getItem(itemIndex);
		if (contact != null) {
			PhoneUtils.phoneCall(this, contact.mPhone,
					System.currentTimeMillis());
		}
	}

	private TTSListPlayer ttsListPlayer = new TTSListPlayer();

	/**
	 * Queues text for speech: the name, or the phone number when the name equals the fixed label
	 * checked here.
	 */
	private void reportContact(ContactInfo contact) {
		if (contact != null) {
			if (!contact.mName.equals("陌生电话")) {
				this.ttsListPlayer.additem(contact.mName);
			} else {
				this.ttsListPlayer.additem(contact.mPhone);
			}
		}
	}

	/**
	 * 处理按键事件
	 * 
	 * @param event
	 */
	@Override
	public void handleEvent(InputEventBase event) {
		// -1 means the command has no mapping for this screen, so the event is ignored.
		int action = ContactActivityCmdMap.getInstance()
				.cmd2Action(event.mEventCmd);
		if (action == -1) {
			return;
		}
		switch (action) {
		case 3:
		case 4:
			// groupSkipTo already updates the field; this assignment only keeps it in step with
			// the returned value.
			currentGroupIndex = groupSkipTo(action);
			switchGroup(currentGroupIndex);
			break;
		case 5:
		case 6:
			// This local hides the field of the same name; the field is the one itemPositionTo has
			// just updated.
			int itemIndex = itemPositionTo(action);
			itemSelect(itemIndex);
			break;
		case 2:
			// Action 2 confirms. With group index 3 it places the service call once every service
			// condition passes, or opens the notice that guides the user through the missing
			// steps; in any other group it calls the contact under the wheel cursor.
			if (currentGroupIndex == 3) {
				if (mCallNotice.getServiceCallSataus()) {
					PhoneUtils.phoneCall(this, "02712580",
							System.currentTimeMillis());
					LogSystem
							.getInstance()
							.count2AddSelf(
									MainType.EventReport.toInt(),
									SubType.PhoneActivityEvent.ServiceCallEvent
											.toInt());
				} else {
					mCallNotice.showServiceCallNoticePop();
				}
			} else {
				itemConfirm();
			}
			break;
		case 7:
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back first closes an open notice and consumes the key; only when no notice is showing
		// does the activity handle it.
		if (keyCode == KeyEvent.KEYCODE_BACK && mCallNotice.isShowing()) {
			mCallNotice.dismiss();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void addSwitchActivity(Activity activity) {
	}

}
