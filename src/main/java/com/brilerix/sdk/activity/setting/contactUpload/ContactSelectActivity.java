/*
 * Lets the user pick phone contacts and hands the list to UploadActivity. initUI wires the
 * select-all box, the loading view and uiHandler, then starts LoadContactTask. That task reads the
 * contacts off the main thread, appends two blank padding entries and builds the adapter.
 * onPostExecute attaches the adapter and reveals the select-all row; until then adapter is null.
 * Saving strips the padding, stores the list in the static SelectedContacts and starts
 * UploadActivity with a "tag" extra of 2.
 */
package com.brilerix.sdk.activity.setting.contactUpload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.basedata.ContactInfo;
import com.brilerix.sdk.basemodule.contact.PhoneBookHelper;
import com.brilerix.sdk.input.InputEventBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 联系人备份页面
 * 
 */
public class ContactSelectActivity extends BaseActivity {

    private static final String TAG = "SettingsSelectContactUI";

    private ListView contactList;

    public ContactSelectAdapter adapter;

    private PhoneBookHelper pbHelper;
    private TextView textView;
    private LinearLayout loadingView;
    private Handler uiHandler;
    private LoadContactTask task;
    private LinearLayout mSelectLl;
    private CheckBox mSelectCb;

    /**
     * Static hand-off to UploadActivity: the whole contact list, selected and unselected, with
     * each contact's mIsSelected flag marking the choice.
     */
    public static List<ContactInfo> SelectedContacts;

    @Override
    public void addSwitchActivity(Activity activity) {
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleBar();

        initUI();

    }

    /**
     * 初始化界面UI
     */
    private void initUI() {
        mSelectLl = (LinearLayout)findViewById(R.id.select_all_ll);

        mSelectCb = (CheckBox)findViewById(R.id.select_all_cb);
        mSelectCb.setOnCheckedChangeListener(mCheckedChangeListener);

        loadingView = (LinearLayout)findViewById(R.id.loading_ll);
        textView = (TextView)findViewById(R.id.tv_upload_state);

        initUiHandler();
        initList();
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        setTitle(R.string.upload_contact);

        setTitleLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactSelectActivity.this.finish();
            }
        });

        setTitleRightText(R.string.setting_save);

        setTitleRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While contacts are still loading, adapter is null, so this check is skipped and
                // the branch below does nothing either.
                if (adapter != null && adapter.selectEmpty()) {
                    new AlertDialog.Builder(ContactSelectActivity.this).setTitle("温馨提示")
                            .setMessage("您没有选中任何联系人!").setPositiveButton("确定", null).show();
                } else {
                    Intent intent = new Intent(ContactSelectActivity.this, UploadActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("tag", 2);
                    intent.putExtras(b);
                    if (adapter != null) {
                        // 去掉末尾的两个空白项
                        List<ContactInfo> cts = adapter.getContacts();
                        int count = cts.size();
                        // After the first removal the list has count - 1 entries, so index count -
                        // 2 is the new last one. With 3 contacts plus 2 blanks, remove(4) and then
                        // remove(3) leaves indexes 0 to 2.
                        cts.remove(count - 1);
                        cts.remove(count - 2);
                        SelectedContacts = cts;
                        startActivity(intent);
                        ContactSelectActivity.this.finish();
                    }
                }

            }
        });
    }

    /** 联系人选择状态 */
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        // 复选框选中状态发送变化
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // 全选
            selectAll(isChecked);
        }
    };

    /**
     * 全选或者全不选联系人
     */
    private void selectAll(boolean select) {
        // Only reached from the select-all box, whose row stays hidden until onPostExecute has set
        // adapter.
        adapter.selectAll(select);
        adapter.notifyDataSetChanged();
    }

    /**
     * 初始化UI消息处理器
     */
    private void initUiHandler() {
        // Created in onCreate on the main thread, so handleMessage runs there and may touch views.
        // PhoneBookHelper receives this handler to post its progress.
        uiHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // A message with what 3 carries the read percentage in arg1.
                case 3:
                    updateProgressBar(msg.arg1);
                    break;
                default:
                    break;
                }
            };
        };
    }

    /**
     * 读取通讯录中进度更新UI
     * 
     * @param percent 读取进度百分比
     */
    private void updateProgressBar(int percent) {
        textView.setText("读取通讯录中\n（" + percent + "%）");
    }

    /**
     * 初始化联系人列表
     */
    private void initList() {
        contactList = (ListView)findViewById(R.id.contact_lv);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long idx) {
                // 跳过末尾的两个空白项
                if (position < adapter.getCount() - 2) {
                    // Contact rows carry a ContactViewHolder as their tag, set in the adapter's
                    // getView.
                    ContactSelectAdapter.ContactViewHolder h = (ContactSelectAdapter.ContactViewHolder)v.getTag();
                    CheckBox cb = h.cb;
                    ContactInfo c = adapter.getItem(position);
                    // 控制复选框的显示和选择
                    if (cb != null) {
                        cb.setChecked(!cb.isChecked());
                        // The model flag is updated as well, so the state survives row recycling;
                        // selectEmpty and the upload both read this flag.
                        c.mIsSelected = cb.isChecked();
                    }
                }
            };
        });
        contactList.setSelector(new ColorDrawable(Color.TRANSPARENT));
        task = new LoadContactTask();
        // A new cached pool runs the task instead of AsyncTask's default serial executor.
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * 正在加载联系人的线程
     * 
     */
    class LoadContactTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground.
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            Log.v(TAG, "onProgressUpdate values = " + values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            // Back on the main thread, attaches the adapter that doInBackground built.
            contactList.setAdapter(adapter);
            mSelectLl.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);

        }

        @Override
        protected void onCancelled() {
            Log.i(TAG, "onCancelled");
        }

        @Override
        protected Void doInBackground(Void... params) {
            pbHelper = new PhoneBookHelper(ContactSelectActivity.this);
            List<ContactInfo> str = null;
            try {
                // uiHandler lets the helper report progress while it reads. Any exception is
                // printed and treated as no contacts, leaving only the two padding rows.
                str = pbHelper.getBackupContacts(uiHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (str == null) {
                str = new ArrayList<ContactInfo>();
            }
            // The same blank entry is added twice as padding at the end. Every index check in this
            // activity and in the adapter assumes exactly these two trailing entries.
            ContactInfo c = new ContactInfo("", "", false);
            str.add(c);
            str.add(c);
            // adapter is assigned here on the worker thread and attached to the ListView only in
            // onPostExecute.
            adapter = new ContactSelectAdapter(ContactSelectActivity.this, str);
            return null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_select;
    }

	@Override
	public void handleEvent(InputEventBase event) {
	}
}
