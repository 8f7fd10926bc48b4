/*
 * Lists pending friend requests for the signed-in account, reloaded from the local database on
 * every onStart, with a nickname search box and swipe-revealed row buttons. The unread count of
 * the loaded entries goes into BaseActivity's shared stranger-message counter, which is lowered as
 * entries are accepted or deleted. mShownList points at whichever list the adapter was last given,
 * either the full mNewFriendList or the filtered searchList, and row positions from clicks are
 * resolved against it. Accepting sends answerAddFriend, and RespHandler updates the database and
 * the list when the reply arrives. handleEvent maps key commands onto the focus-navigation state.
 */
package com.brilerix.sdk.activity.friend.newfriend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.framework.SwipeAdapter;
import com.brilerix.sdk.activity.framework.SwipeListView;
import com.brilerix.sdk.activity.friend.AddFriendEntryActivity;
import com.brilerix.sdk.basedata.UserSummary;
import com.brilerix.sdk.bizmodule.friend.FriendAPI;
import com.brilerix.sdk.bizmodule.friend.FriendAPIFactory;
import com.brilerix.sdk.bizmodule.friend.FriendManager;
import com.brilerix.sdk.cmd.GroupActivityCmdMap;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.utils.uiutils.CustomProgress;

import java.util.ArrayList;
import java.util.List;

public class NewFriendActivity extends BaseActivity implements View.OnClickListener {
    private SwipeListView listView;
    private EditText mSearchEt;
    private NewFriendAdapter adapter;
    private FriendAPI mFriendApi;
    /**
     * Full request list for the current account, replaced on every onStart; filterFriend searches
     * it, and both accept and delete remove entries from it.
     */
    private List<UserSummary> mNewFriendList;

    // 竖向聚焦所在的分组的索引，-1 表示尚未聚焦
    private int currentGroupIndex = -1;
    // 当前列表中的聚焦的索引
    private int itemIndex = 0;
    // 当前是否已经进入列表聚焦
    private boolean isFoucusInItem = false;
    // 分组的集合,分组必须定长
    private View[] buttonGroup;
    // 搜索结果好友列表
    private List<UserSummary> searchList = new ArrayList<UserSummary>();
    // 当前列表显示的好友列表
    private List<UserSummary> mShownList;
    // 上一个被选中的视图
    private View preView;
    /**
     * Progress dialog shown while an accept request is pending; RespHandler dismisses it when the
     * reply comes.
     */
    private CustomProgress mProgress;

    /**
     * Index that a successful 61187 reply removes from mNewFriendList.
     */
    private int mPosition = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        initTitleBar();
        // Prepares the command map before handleEvent asks it to turn input commands into actions.
        GroupActivityCmdMap.getInstance().init();
        mFriendApi = FriendAPIFactory.createFriendAPI();
    }

    @Override
    protected void onStart() {
        // Reloading here means the list and the unread count are rebuilt each time the screen
        // becomes visible again, for example after coming back from NewFriendInfoActivity.
        initNewFriendList();
        super.onStart();
    }

    private void initTitleBar() {
        setTitle("新朋友");
        setTitleLeftListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setTitleRightImage(R.drawable.add_btn);
        setTitleRightListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewFriendActivity.this, AddFriendEntryActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initUI() {
        mSearchEt = (EditText) findViewById(R.id.activity_group_text_et);
        mSearchEt.addTextChangedListener(mTextWatcher);
        listView = (SwipeListView) findViewById(R.id.activity_friend_list_view);

        listView.setSelector(new ColorDrawable(0));
        // The adapter receives the same right-hand width the list uses for its swipe area, so both
        // agree on it.
        listView.setRightViewWidth(200);
        adapter = new NewFriendAdapter(this, listView.getRightViewWidth());
        adapter.setOnRightItemsClickListener(mRightItemsClickListener);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions with no entry in mShownList are ignored; the chosen entry is passed to
                // NewFriendInfoActivity through FriendManager's current-new-friend slot rather
                // than through Intent extras.
                if (position < mShownList.size()) {
                    // 显示用户信息界面
                    UserSummary summary = mShownList.get(position);
                    FriendManager.getInstance().setCurrentNewFriend(summary);
                    Intent intent = new Intent(NewFriendActivity.this, NewFriendInfoActivity.class);
                    startActivity(intent);
                }
            }
        });

        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only one select-tag view is marked at a time: the previous one is cleared, and
                // the new row's tag becomes preView, which groupSelect also uses.
                if (preView != null) {
                    preView.setSelected(false);
                }
                View v = view.findViewById(R.id.activity_group_item_select_tag);
                if (v != null) {
                    v.requestFocusFromTouch();
                    v.setSelected(true);
                    preView = v;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initNewFriendList() {
        // getNewFriendList must return a non-null list, since size() is called on it directly; an
        // empty list only triggers a toast and is still handed to the adapter.
        mNewFriendList = SdcardDataBaseManager.getInstance().getNewFriendList(
                AccountInformation.getInstance().getUserId());

        if (mNewFriendList.size() <= 0) {
            Toast.makeText(this, "没有新朋友", Toast.LENGTH_SHORT).show();
        }
        // Entries with hasRead == 0 count as unread, and the total replaces
        // BaseActivity.unreadStrangerMsg rather than adding to it: 3 entries with 2 unread set it
        // to 2.
        int unReadMsg = 0;
        for (UserSummary summary : mNewFriendList) {
            if (summary.hasRead == 0) {
                unReadMsg++;
            }
        }
        unreadStrangerMsg = unReadMsg;
        BaseActivity.setStrangerMsgCount(unreadStrangerMsg);
        mShownList = mNewFriendList;
        adapter.setList(mNewFriendList, 2);
        adapter.notifyDataSetChanged();
    }

    // 分组往复轮询处理
    private int groupSkipTo(int event) {
        // 首次进入时指向第一个分组
        if (currentGroupIndex == -1) {
            return currentGroupIndex = 0;
        }
        // After the first call lands on 0, event 4 steps forward and event 3 steps backward
        // through indices 0 to 2, wrapping at both ends. So 4 from 2 gives 0, and 3 from 0 gives
        // 2. Any other event leaves the index unchanged.
        if (event == 4) {
            if (currentGroupIndex == 2) {
                currentGroupIndex = 0;
            } else {
                currentGroupIndex++;
            }
        } else if (event == 3) {
            if (currentGroupIndex == 0) {
                currentGroupIndex = 2;
            } else {
                currentGroupIndex--;
            }
        }
        return currentGroupIndex;
    }

    // 组视图指向
    private void groupSelect(int pos) {
        // The previous view is deselected and made unfocusable before the new group button takes
        // focus and selection; pos must be a valid index into buttonGroup.
        if (preView != null) {
            preView.requestFocusFromTouch();
            preView.setSelected(false);
            preView.setFocusable(false);
        }

        View current = buttonGroup[pos];
        current.requestFocusFromTouch();
        current.setSelected(true);
        preView = current;
    }

    // Item指向轮询处理
    private int itemPositionTo(int event) {
        // Event 5 moves up and any other event moves down, wrapping between 0 and
        // adapter.getCount() - 2. With 5 adapter rows the last index is 3, so moving down from 3
        // gives 0 and moving up from 0 gives 3.
        if (event == 5) {
            if (itemIndex == 0) {
                itemIndex = adapter.getCount() - 2;
            } else {
                itemIndex--;
            }
        } else {
            if (itemIndex == adapter.getCount() - 2) {
                itemIndex = 0;
            } else {
                itemIndex++;
            }
        }
        return itemIndex;
    }

    private void itemSelect(int pos) {
        listView.requestFocusFromTouch();
        listView.setSelection(pos);
    }

    private void itemConfirm() {
        Log.i("BaseActivity", "itemIndex = " + itemIndex);
    }

    @Override
    public int getLayoutId() {
        return R.layout.friend_main;
    }


    @Override
    public void handleEvent(InputEventBase event) {
        Log.i("BaseActivity", "handleEvent cmd = " + event.mEventCmd);
        // cmd2Action returns -1 for commands with no mapping, and those are only logged. Actions 3
        // and 4 are ignored here. Actions 5 and 6 reselect itemIndex without changing it, and 2
        // confirms, both only while isFoucusInItem is set.
        int action = GroupActivityCmdMap.getInstance().cmd2Action(event.mEventCmd);
        if (action == -1) {
            Log.i("BaseActivity", "handleEvent = " + action);
        } else if (action != 4 && action != 3) {
            if ((action == 5 || action == 6) && isFoucusInItem) {
                itemSelect(itemIndex);
            }
            if (action == 2 && isFoucusInItem) {
                itemConfirm();
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String searchStr = mSearchEt.getText().toString();
            filterFriend(searchStr);
        }
    };

    /**
     * 过滤好友
     *
     * @param searchStr 搜索关键词
     */
    private void filterFriend(String searchStr) {
        // searchList is cleared and refilled on every text change. Matching is a case-sensitive
        // substring test on nickName, so "an" finds "Dan" but not "ANNA". When the query is null
        // or empty the full list is shown again.
        searchList.clear();
        if (!StringUtil.isNullOrEmpty(searchStr)) {
            for (int i = 0; i < mNewFriendList.size(); i++) {
                if (mNewFriendList.get(i).nickName.contains(searchStr)) {
                    searchList.add(mNewFriendList.get(i));
                }
            }
            mShownList = searchList;
            adapter.setList(searchList, 2);
            adapter.notifyDataSetChanged();
        } else {
            mShownList = mNewFriendList;
            adapter.setList(mNewFriendList, 2);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void addSwitchActivity(Activity activity) {

    }

    /**
     * 右侧按钮点击事件
     */
    private SwipeAdapter.OnRightItemsClickListener mRightItemsClickListener = new SwipeAdapter.OnRightItemsClickListener() {
        @Override
        public void onRightItemsClick(int index, int position) {
            // Index 1 accepts and index 2 deletes, and position refers to mShownList, the list
            // currently on screen. Accepting only goes ahead for entries whose from is 20, and it
            // shows a progress dialog until RespHandler gets the reply.
            if (index == 1) {
                UserSummary summary = mShownList.get(position);
                if (summary.from == 20) {
                    mProgress = CustomProgress.show(NewFriendActivity.this, "正在添加好友", true, null);
                    mFriendApi.answerAddFriend(summary.mTransId, true, new RespHandler(summary));
                }
            } else if (index == 2) {
                UserSummary summary = (UserSummary) mShownList.get(position);
                // An unread entry lowers the shared stranger count before removal. The entry is
                // taken out of both lists, so it disappears whether or not a filter is active, and
                // is then deleted from the database by account and user id.
                if (summary.hasRead == 0){
                    BaseActivity.unreadStrangerMsg--;
                    BaseActivity.setStrangerMsgCount(unreadStrangerMsg);
                }
                int userId = summary.userId;
                mNewFriendList.remove(summary);
                searchList.remove(summary);
                adapter.notifyDataSetChanged();
                SdcardDataBaseManager.getInstance().deleteNewFriend(
                        AccountInformation.getInstance().getUserId(), userId);
            }
        }
    };

    /**
     * Keeps the summary being accepted, so the reply can update the database and lists for that
     * entry.
     */
    private class RespHandler implements IPackageRespHandler {
        private UserSummary mSummary;

        public RespHandler(UserSummary summary) {
            mSummary = summary;
        }

        @Override
        public void onException(int cmdId, int transId, int code, String s) {
            // Only failures of command 61188 are handled: the dialog is dismissed, code 250 shows
            // an add-failure toast, 300 shows a no-network toast, and other codes show nothing.
            if (cmdId == 61188) {
                if (mProgress != null) {
                    mProgress.dismiss();
                }
                if (code == 250) {
                    Toast.makeText(NewFriendActivity.this, "添加好友失败", Toast.LENGTH_SHORT).show();
                } else if (code == 300) {
                    Toast.makeText(NewFriendActivity.this, "当前没有网络连接", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onResp(int cmdId, int transId, EntityBase entityBase) {
            // On a successful 61187 result the unread count is lowered for this entry and the row
            // at mPosition is removed; a failed result shows the server's mReason.
            if (cmdId == 61187) {
                CommonResultResp resp = (CommonResultResp) entityBase;
                if (resp.mResult) {
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }
                    if (mSummary.hasRead == 0){
                        BaseActivity.unreadStrangerMsg--;
                        BaseActivity.setStrangerMsgCount(unreadStrangerMsg);
                    }
                    mNewFriendList.remove(mPosition);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(NewFriendActivity.this, "操作成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(NewFriendActivity.this, resp.mReason, Toast.LENGTH_SHORT).show();
                }

            } else if (cmdId == 61188) {
                // For 61188 the dialog is dismissed first whatever the outcome. On success the
                // entry is written to the friend table, removed from the new-friend table and from
                // mNewFriendList, and the list is refreshed.
                if (mProgress != null) {
                    mProgress.dismiss();
                }
                CommonResultResp resp = (CommonResultResp) entityBase;
                if (resp.mResult) {
                    SdcardDataBaseManager.getInstance().insertFriend(
                            AccountInformation.getInstance().getUserId(), mSummary, true);
                    SdcardDataBaseManager.getInstance().deleteNewFriend(
                            AccountInformation.getInstance().getUserId(), mSummary.userId);
                    mNewFriendList.remove(mSummary);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(NewFriendActivity.this, "好友添加成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(NewFriendActivity.this, resp.mReason, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
