/*
 * Shows a contact list as rows with a letter header, a name and an action label chosen by status,
 * and turns taps on that label into either a friend request through the friend API or an SMS
 * invitation. getView draws each row from ContactInfo.mStatus. The click handler reads the status
 * again, shows the shared progress dialog and starts the request. The network response handler or
 * the SMS sent-result receiver then dismisses that dialog and calls updateItem, which stores the
 * new status in the database and in the list entry and redraws. The header logic needs the list
 * sorted so that entries with the same first sort letter sit together.
 */
package com.brilerix.sdk.activity.friend;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.gsm.SmsManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.basedata.ContactInfo;
import com.brilerix.sdk.bizmodule.friend.FriendAPI;
import com.brilerix.sdk.bizmodule.friend.FriendAPIFactory;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.DBManager;
import com.brilerix.sdk.utils.uiutils.CustomProgress;

import java.util.List;

/**
 * Acts as a ListView adapter; SectionIndexer is used only for the per-row header lookup, since
 * getSections returns null.
 */
public class ContactFriendAdapter extends BaseAdapter implements SectionIndexer {
    private final String TAG = "ContactFriendAdapter";
    private Context mContext;
    private List<ContactInfo> list = null;
    private FriendAPI mFriendAPI;
    private int currentPosition;
    private ContactInfo mContact;
    /**
     * Holds the row currently being bound and is overwritten on every getView call, so only
     * getView's own body can rely on it.
     */
    private ViewHolder viewHolder = null;
    private String mGuid = "";
    private int mPosition = -1;

    /**
     * One dialog shared by every request; whichever callback arrives dismisses the dialog stored
     * here at that moment.
     */
    private CustomProgress mProgress;
    private IntentFilter mSMSResultFilter = new IntentFilter();
    private SendBroadcastReceiver mSendBroadcastReceiver;
    public static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";

    public ContactFriendAdapter(Context mContext, List<ContactInfo> list) {
        this.mContext = mContext;
        this.list = list;
        mFriendAPI = FriendAPIFactory.createFriendAPI();
    }

    /**
     * Stores the caller's list reference as is and redraws, so getCount and every lookup use the
     * new list from then on.
     */
    public void updateListView(List<ContactInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup arg2) {
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.contact_friend_item, null);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.contact_name);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.mActionTv = (TextView) view.findViewById(R.id.contact_status);
            viewHolder.mLl = (LinearLayout) view.findViewById(R.id.contact_item_ll);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Reset on every bind because a recycled view may have been hidden by status 16.
        viewHolder.mLl.setVisibility(View.VISIBLE);
        final ContactInfo contact = list.get(position);
        // The section is the character code of the first sort letter, and the header shows only on
        // the first row of its section. Example: sort letters A, A, B give sections 65, 65, 66;
        // getPositionForSection(65) returns 0, so row 1 hides its header while rows 0 and 2 show
        // it.
        int section = getSectionForPosition(position);

        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(contact.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        viewHolder.tvTitle.setText(contact.mName);
        // Each branch sets text, colour, background and clickability together because a recycled
        // view keeps the previous row's values; a status that matches no branch keeps whatever the
        // recycled view last showed.
        if (contact.mStatus == 3) {
            viewHolder.mActionTv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.purple_bt));
            viewHolder.mActionTv.setText("加好友");
            viewHolder.mActionTv.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.mActionTv.setClickable(true);
        } else if (contact.mStatus == 2) {
            viewHolder.mActionTv.setBackgroundDrawable(null);
            viewHolder.mActionTv.setTextColor(mContext.getResources().getColor(R.color.common_dark_grey_normal));
            viewHolder.mActionTv.setText("已添加");
            viewHolder.mActionTv.setClickable(false);
        } else if (contact.mStatus == 4) {
            viewHolder.mActionTv.setText("邀请");
            viewHolder.mActionTv.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.mActionTv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.orange_color_bt));
            viewHolder.mActionTv.setClickable(true);
        } else if (contact.mStatus == 10) {
            viewHolder.mActionTv.setText("等待验证");
            viewHolder.mActionTv.setTextColor(mContext.getResources().getColor(R.color.common_dark_grey_normal));
            viewHolder.mActionTv.setBackgroundDrawable(null);
            viewHolder.mActionTv.setClickable(false);
        } else if (contact.mStatus == 11) {
            viewHolder.mActionTv.setText("添加成功");
            viewHolder.mActionTv.setTextColor(mContext.getResources().getColor(R.color.common_dark_grey_normal));
            viewHolder.mActionTv.setBackgroundDrawable(null);
            viewHolder.mActionTv.setClickable(false);
        } else if (contact.mStatus == 12) {
            viewHolder.mActionTv.setText("添加失败");
            viewHolder.mActionTv.setTextColor(mContext.getResources().getColor(R.color.common_dark_grey_normal));
            viewHolder.mActionTv.setBackgroundDrawable(null);
            viewHolder.mActionTv.setClickable(false);
        } else if (contact.mStatus == 16) {
            viewHolder.mLl.setVisibility(View.GONE);
        } else if (contact.mStatus == 15) {
            viewHolder.mActionTv.setBackgroundDrawable(null);
            viewHolder.mActionTv.setTextColor(mContext.getResources().getColor(R.color.common_dark_grey_normal));
            viewHolder.mActionTv.setText("已邀请");
            viewHolder.mActionTv.setClickable(false);
        } else if (contact.mStatus == 1) { // 可以点击
            viewHolder.mActionTv.setText("邀请");
            viewHolder.mActionTv.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.mActionTv.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.orange_color_bt));
            viewHolder.mActionTv.setClickable(true);
        }

        // Setting a click listener makes the view clickable again, so the status check inside
        // onClick, not setClickable, decides whether a tap does anything.
        viewHolder.mActionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the status from the list at tap time, so a row updated since binding acts
                // on its new status; only statuses 3, 4 and 1 start an action.
                if (list.get(position).mStatus == 3) {

                    Log.v(TAG, "add friend = " + contact.mUserId);
                    mPosition = position;
                    mProgress = CustomProgress.show(mContext, "正在添加好友", true, null);
                    // The handler keeps its own copy of the position, so the reply updates the row
                    // that was tapped even if later taps change the outer mPosition.
                    mFriendAPI.normalAddFriend("", (byte) 2, (int) contact.mUserId, new ContactRespHandler(position));
                } else if (list.get(position).mStatus == 4 || list.get(position).mStatus == 1) {
                    String smsContent = "您的通讯录好友正在使用小马嗒嗒， 昵称是" + AccountInformation.getInstance()
                            .getNickNameOrPhone() + "，邀请您下载注册，下载地址：http://download.example/app";
                    SmsManager smsManager = SmsManager.getDefault();
                    Intent sentIntent1 = new Intent(SENT_SMS_ACTION);
                    sentIntent1.putExtra("viewHolder.mActionTv", 4);
                    // With request code 0 and FLAG_ONE_SHOT, the system sends this intent once
                    // with a result code filled in, and SendBroadcastReceiver reads that code with
                    // getResultCode.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, sentIntent1,
                            PendingIntent.FLAG_ONE_SHOT);
                    mSMSResultFilter.addAction(SENT_SMS_ACTION);

                    // Each invite registers a new receiver bound to its own row position, and
                    // mSendBroadcastReceiver keeps only the latest one; registering before
                    // sendTextMessage ensures the result broadcast has a listener.
                    mSendBroadcastReceiver = new SendBroadcastReceiver(position);
                    mContext.registerReceiver(mSendBroadcastReceiver, mSMSResultFilter);
                    smsManager.sendTextMessage(contact.mPhone, null, smsContent, pendingIntent, null);
                    mProgress = CustomProgress.show(mContext, "正在发送短信", true, null);
                }
            }
        });

        return view;

    }

    /**
     * Writes the database first, then the list entry, then redraws, so the stored and displayed
     * status agree; position must still be valid in the current list.
     */
    private void updateItem(int position, int status) {
        ContactInfo contact = list.get(position);
        DBManager.getInstance().updateContact(contact.mPhone, status, (int) contact.mUserId);
        contact.mStatus = status;
        notifyDataSetChanged();
    }

    final static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        TextView mActionTv;
        LinearLayout mLl;
    }

    /**
     * Returns the first sort character as an int without changing its case, or -1 when the sort
     * letters are empty.
     */
    public int getSectionForPosition(int position) {
        String sortLetters = list.get(position).getSortLetters();
        if (sortLetters.length() > 0) {
            return list.get(position).getSortLetters().charAt(0);
        }
        return -1;
    }

    /**
     * Scans in order, comparing the upper-cased first sort character with section, and returns the
     * first matching index. An entry with empty sort letters reached before any match ends the
     * scan with -1, so sections after such an entry are never found.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            if (sortStr.length() > 0) {
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            } else {
                return -1;
            }
        }

        return -1;
    }

    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Handles the sent-status broadcast for one invite: RESULT_OK moves the row to status 15, and
     * any other code only shows a failure toast and leaves the status unchanged.
     */
    private class SendBroadcastReceiver extends BroadcastReceiver {
        private int mPosition;

        public SendBroadcastReceiver(int position) {
            mPosition = position;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mProgress != null) {
                mProgress.dismiss();
            }
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    updateItem(mPosition, 15);
                    break;
                default: {
                    Toast.makeText(mContext, "短信发送是失败", Toast.LENGTH_LONG).show();
                }
            }
            // Unregisters after the first result so each receiver handles a single broadcast.
            mContext.unregisterReceiver(this);
        }
    }

    /**
     * Handles the reply to one friend request; only command 61187 is acted on, and replies with
     * other command ids are ignored.
     */
    private class ContactRespHandler implements IPackageRespHandler {
        private int position;

        public ContactRespHandler(int position) {
            this.position = position;
        }

        @Override
        public void onException(int cmdId, int packageId, int sectionResult, String msg) {
            if (cmdId == 61187) {
                if (mProgress != null) {
                    mProgress.dismiss();
                }
                // Only these two sectionResult values show a toast; any other value just dismisses
                // the dialog.
                if (sectionResult == 300) {
                    Toast.makeText(mContext, "没有网络连接", 0).show();

                } else if (sectionResult == 250) {
                    Toast.makeText(mContext, "请求超时", 0).show();
                }
            }
        }

        @Override
        public void onResp(int cmdId, int packageId, EntityBase entity) {
            if (cmdId == 61187) {
                CommonResultResp resp = (CommonResultResp) entity;
                if (resp.mResult) {
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }
                    // A successful reply moves the row to status 10. A failed one keeps status 3,
                    // so the add action stays available, and shows the reason from the response.
                    updateItem(position, 10);
                } else {

                    if (mProgress != null) {
                        mProgress.dismiss();
                    }
                    Toast.makeText(mContext, resp.mReason, 0).show();
                }
            }
        }
    }
}
