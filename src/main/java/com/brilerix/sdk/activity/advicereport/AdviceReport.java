/*
 * Lists the user's feedback threads. onCreate loads the stored list from DBManager, shows a
 * progress dialog and sends a list request carrying the first stored item's timestamp, or 0 when
 * nothing is stored. The response handler turns each AdviceEntity into an AdviceInfo, skips ids
 * already listed, writes the rest to the database, puts them at the head of the list, and asks
 * again while a page holds 20 or more entries. onResume reloads the list from the database. A tap
 * on an item opens AdviceReply with that item's id, and the create button opens it with "0".
 */
package com.brilerix.sdk.activity.advicereport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ServerCacheManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.protocol.advicereport.AdviceEntity;
import com.brilerix.sdk.protocol.advicereport.AdviceListReq;
import com.brilerix.sdk.protocol.advicereport.AdviceListResp;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.DBManager;
import com.brilerix.sdk.utils.DateTimeUtil;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.utils.uiutils.CustomProgress;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题反馈模块主界面
 */
public class AdviceReport extends BaseActivity {

    /**
     * One list is shared by the database reload, the duplicate check and the response handler;
     * after refreshData the adapter holds this same list, so items added by the handler show once
     * the adapter is refreshed.
     */
    private List<AdviceInfo> mAdviceReportList;
    private RelativeLayout mAdviceReportRl;
    private ListView mAdviceList;

    // 问题反馈列表adapter
    private AdviceReportAdapter mAdapter;
    private CustomProgress mProgress;

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
            // A tap on an item with unread replies lowers the stored new-reply count by one,
            // and never takes it below 0.
            final AdviceInfo advice = (AdviceInfo)mAdapter.getItem(positon);
            // 跳转到问题反馈界面
            Intent intent = new Intent(AdviceReport.this, AdviceReply.class);
            // 记录收到新的回复数
            SharedPreferences sp=getSharedPreferences("NewReplayCount", 0);
            SharedPreferences.Editor editor=sp.edit();
            // The stored count drops only when it is at least 1 and the tapped item is unread. For
            // example, 3 becomes 2, while 0 stays 0.
            int count = sp.getInt("newReplayCount", 0);
            if(count >= 1 && advice.getUnreadFlag() > 0) {
                editor.putInt("newReplayCount", --count);
                editor.commit();
            }
            // The server id of the item tells AdviceReply which thread to open.
            intent.putExtra("ReportId", advice.mId);
            startActivity(intent);
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // 新建问题反馈
            if (v == mAdviceReportRl) {
                // 跳转到问题反馈界面
                Intent intent = new Intent(AdviceReport.this, AdviceReply.class);
                intent.putExtra("ReportId", "0");
                startActivity(intent);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        // initUI must run before the first request is sent, because both the response handler and
        // onResume use mAdapter.
        initUI();
        // 页面初始化， 如果数据库中有记录，就读取出来
        mAdviceReportList = DBManager.getInstance().getAdviceReportList(
            AccountInformation.getInstance().getUserId());
        // 之后在获取用户的历史反馈
        mProgress = CustomProgress.show(AdviceReport.this, "获取用户反馈信息", true, null);
        // With stored items, the fetch point is the timestamp of the item at index 0, which is the
        // head entry added by the last response.
        if (mAdviceReportList.size() <= 0) {
            gettingAdviceReport(0);
        }
        else {
            gettingAdviceReport(mAdviceReportList.get(0).mTimestamp);
        }
    }

    @Override
    protected void onResume() {
        // The list is reloaded on every resume, including the first one right after onCreate, and
        // this new list is the one the response handler later adds to.
        initAdviceReportData();
        super.onResume();
    }

    @Override
    public void handleEvent(InputEventBase event) {

    }

    @Override
    public void addSwitchActivity(Activity activity) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.advice_report;
    }

    /***************************************************************************************
     * 问题反馈主界面逻辑
     **************************************************************************************/
    private void initTitleBar() {
        setTitle(R.string.problem_report_title);
        setTitleLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initUI() {
        mAdviceReportRl = (RelativeLayout)findViewById(R.id.advice_report_ll);
        mAdviceList = (ListView)findViewById(R.id.advice_list_lv);
        mAdviceList.setOnItemClickListener(mOnItemClickListener);
        mAdviceReportRl.setOnClickListener(mOnClickListener);
        mAdapter = new AdviceReportAdapter(this);
        mAdviceList.setAdapter(mAdapter);
    }

    private void initAdviceReportData() {
        // 重新获取列表数据
        mAdviceReportList = DBManager.getInstance().getAdviceReportList(
            AccountInformation.getInstance().getUserId());
        mAdapter.refreshData(mAdviceReportList);
    }

    private void gettingAdviceReport(long timestamp) {
        AdviceListReq req = new AdviceListReq();
        req.setTimeStamp(timestamp);
        // Sent as UDP command 59137 with a global package id; the reply reaches mRespHandler.
        NetworkManager.getInstance().sendUdpEntity(
            59137, ShellPackageSender.getGlobalPackageId(), req,
            mRespHandler, true);
    }

    /**
     * A linear scan that compares the server ids of stored items and the incoming entity with
     * equals.
     */
    private boolean hasRepeatAdvice(AdviceEntity adviceEntity) {
        for (AdviceInfo info : mAdviceReportList) {
            if (info.getId().equals(adviceEntity.mId)) {
                return true;
            }
        }
        return false;
    }

    /***************************************************************************************
     * 数据获取
     **************************************************************************************/
    private IPackageRespHandler mRespHandler = new IPackageRespHandler() {
        @Override
        public void onResp(int cmd, int packageId, EntityBase resp) {
            // Only command 59137 is handled; any other command is ignored.
            if (cmd == 59137) {
                if (mProgress != null) {
                    mProgress.dismiss();
                }
                AdviceListResp adviceResp = (AdviceListResp)resp;
                if (adviceResp.mAmount > 0) {
                    AdviceEntity[] adviceArray = adviceResp.adviceArray;
                    List<AdviceInfo> historyList = new ArrayList<AdviceInfo>();
                    // The array is walked from last to first, so [A, B, C] gives historyList [C,
                    // B, A], with duplicates left out.
                    for (int i = 0; i < adviceArray.length; i++) {
                        AdviceInfo advice = new AdviceInfo();
                        AdviceEntity adviceEntity = adviceArray[adviceArray.length - i - 1];
                        // Entries already in the list are skipped; the rest are still stored and
                        // shown.
                        if (hasRepeatAdvice(adviceEntity)) {
                            continue;
                        }
                        advice.mId = adviceEntity.mId;
                        advice.mUserName = adviceEntity.mUserName;
                        advice.mMsgText = adviceEntity.mMsgText;
                        // Download URLs are built from each entity's server id and resource id.
                        advice.mVoiceUrl = ServerCacheManager.getDownloadUrl(
                            adviceEntity.mVoiceServerId, adviceEntity.mVoiceResId);
                        advice.mImageUrl = ServerCacheManager.getDownloadUrl(
                            adviceEntity.mImgServerId, adviceEntity.mImgResId);
                        advice.mTimestamp = adviceEntity.mTimeStamp;
                        advice.mAddress = adviceEntity.mAddress;
                        // Every history item is marked as the user's own message.
                        advice.setReplyType(false);
                        // Text wins over a picture, and a picture wins over voice; with none of
                        // the three, the content type stays 0 and the list row shows an empty
                        // title.
                        if (!StringUtil.isNullOrEmpty(advice.mMsgText)) {
                            advice.setContentType(AdviceInfo.TEXT_TYPE);
                        } else if (!StringUtil.isNullOrEmpty(adviceEntity.mImgResId)) {
                            advice.setContentType(AdviceInfo.PIC_TYPE);
                        } else if (!StringUtil.isNullOrEmpty(adviceEntity.mVoiceResId)) {
                            advice.setContentType(AdviceInfo.VOICE_TYPE);
                        }
                        historyList.add(advice);
                    }
                    // 数据库里面从最近添加开始
                    for (int i = 0; i < historyList.size(); i++) {
                        // Inserting from the end of historyList writes rows back in array order:
                        // A, then B, then C.
                        DBManager.getInstance().insertAdvice(
                            AccountInformation.getInstance().getUserId(),
                            historyList.get(historyList.size() - i - 1));
                    }
                    // The new items go to the head of the list, so for [A, B, C] the list then
                    // begins C, B, A.
                    mAdviceReportList.addAll(0, historyList);
                    mAdapter.refreshData(mAdviceReportList);
                    // 一页已满时继续获取下一页
                    if (adviceArray.length >= 20) {
                        gettingAdviceReport(adviceArray[adviceArray.length - 1].mTimeStamp);
                    }
                } else {
                    Toast.makeText(AdviceReport.this, "没有新的问题反馈记录", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onException(int cmd, int packageId, int errorId, String msg) {
            if (cmd == 59137) {
                if (mProgress != null) {
                    mProgress.dismiss();
                }
                // Error 250 shows a timeout message and error 300 a no-network message; any other
                // error only dismisses the progress dialog.
                if (errorId == 250) {
                    Toast.makeText(AdviceReport.this, "获取反馈列表超时，请稍后重试", Toast.LENGTH_SHORT).show();
                }
                // 如果当前没有可用的网络连接
                else if (errorId == 300) {
                    Toast.makeText(AdviceReport.this, "当前无网络连接", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /*********************************************************************************
     * 问题反馈列表adapter
     * 
     **********************************************************************************/
    class AdviceReportAdapter extends BaseAdapter {
        private List<AdviceInfo> mAdviceList;
        private Context mContext;

        public AdviceReportAdapter(Context context) {
            // Starting with an empty list lets getCount work before the first refreshData.
            mAdviceList = new ArrayList<AdviceInfo>();
            this.mContext = context;
        }

        public void refreshData(List<AdviceInfo> list) {
            this.mAdviceList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mAdviceList.size();
        }

        @Override
        public Object getItem(int positon) {
            return mAdviceList.get(positon);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup viewGroup) {
            final AdviceInfo advice = mAdviceList.get(position);
            // Recycled views are reused, but the child views are looked up again on every bind.
            if (contentView == null) {
                // 初始化控件
                contentView = LayoutInflater.from(mContext).inflate(R.layout.advice_report_item,
                    null);
            }
            TextView adviceInfo = (TextView)contentView.findViewById(R.id.advice_title_tv);
            TextView adviceDate = (TextView)contentView.findViewById(R.id.advice_time);
            ImageView adviceNew = (ImageView)contentView.findViewById(R.id.advice_new_flag);
            if (advice.getUnreadFlag() > 0) {
                adviceNew.setVisibility(View.VISIBLE);
            } else {
                adviceNew.setVisibility(View.GONE);
            }
            String adviceContext = "";
            // 10, 11 and 12 are TEXT_TYPE, PIC_TYPE and VOICE_TYPE; any other type leaves the
            // title empty.
            if(advice.getContentType()==10) {
                adviceContext = advice.getText();
            }else if(advice.getContentType() == 11) {
                adviceContext = "[图片]";
            } else if(advice.getContentType() == 12) {
                adviceContext = "[语音]";
            }
            adviceInfo.setText(adviceContext);
            // Every row's timestamp is formatted, including 0, with the same date pattern the
            // reply screen uses.
            String date = DateTimeUtil.date2String(advice.mTimestamp,
                "yyyy年MM月dd日");
            adviceDate.setText(date);
            return contentView;
        }
    }
}
