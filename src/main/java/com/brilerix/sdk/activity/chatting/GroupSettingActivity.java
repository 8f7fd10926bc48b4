/*
 * Group settings screen for the chat group that GroupManager holds as current. It shows the
 * group's name, intro, password state, location sharing, head image and member list, and sends the
 * share, dismiss, exit and member-list requests through NetworkManager. Every request uses the
 * same mRespHandler, which dispatches on the command number, updates currentGroupInfo,
 * GroupManager and the sdcard database on success, and refreshes the views. The member list is
 * requested once in onCreate, while loadData repaints the stored settings on every onResume. A
 * head image change runs the gallery or camera, then SettingAvatarActivity, then reloads the image
 * file that screen saves.
 */
package com.brilerix.sdk.activity.chatting;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.SelectPicPopupWindow;
import com.brilerix.sdk.activity.SettingAvatarActivity;
import com.brilerix.sdk.activity.framework.BaseDialog;
import com.brilerix.sdk.activity.framework.CircleImageView;
import com.brilerix.sdk.activity.framework.TagsGridView;
import com.brilerix.sdk.activity.setting.SwitchButton;
import com.brilerix.sdk.bizmodule.chatting.GroupManager;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ServerCacheManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.protocol.chatting.DismissGroupReq;
import com.brilerix.sdk.protocol.chatting.ExitGroupChatReq;
import com.brilerix.sdk.protocol.chatting.GetGroupMemberListResp;
import com.brilerix.sdk.protocol.chatting.GroupChatSettingReq;
import com.brilerix.sdk.protocol.chatting.GroupInfo;
import com.brilerix.sdk.protocol.chatting.SimpleUserInfo;
import com.brilerix.sdk.protocol.common.CommonIntDataReq;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.MsgDatabase;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.FileUtil;
import com.brilerix.sdk.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so that one onClick method serves every clickable row and the exit
 * button, telling them apart by view identity.
 */
public class GroupSettingActivity extends BaseActivity implements
        OnClickListener {
	private static final String TAG = "GroupSettingActivity";
    /**
     * Exit-or-dismiss button, not navigation: its label and the request it sends both depend on
     * IsOwner.
     */
    private Button backBtn;
    private DisplayImageOptions options;
    private RelativeLayout groupHeadImgRl;
    private RelativeLayout groupNameRL;
    private RelativeLayout groupIntroRL;
    private RelativeLayout passwordRL;
    private RelativeLayout deleteChatRL;
    private TextView groupNameTV;
    private TextView groupMenCountTV;
    private TextView groupIntroTV;
    private TextView passwordTV;
    private SwitchButton shareBtn;
    /**
     * Read once in onCreate from GroupManager and may be null. The share and exit replies act on
     * this same object, and loadData repaints the views from it.
     */
    private GroupInfo currentGroupInfo;
    private CircleImageView groupHeadImgIv;
    private SelectPicPopupWindow mSelectPicPopupWindow;
    private GroupSettingGridAdapter adapter;// 成员列表适配器
    private TagsGridView gridView;
    private List<GroupMember> groupMemBerList;
    /**
     * Value sent in the latest share request, which the 57350 reply applies to IsSharePos on
     * success. Only one value is held, so a second toggle before the reply replaces it.
     */
    private boolean mPendingShare;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched before initUI because initUI reads IsOwner to label the exit button.
        currentGroupInfo = GroupManager.getinstance().getCurrentGroup();
        this.initTitleBar();
        this.initUI();
        // Memory cache off, disk cache on. loadData uses these options for the head image URL, and
        // it first runs in onResume, after this line.
        this.options = new DisplayImageOptions.Builder()
                .cacheInMemory(false).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
        if(currentGroupInfo != null) {
            // The member list is requested once per creation. Its reply fills the grid and the
            // count.
            this.initGroupMems(currentGroupInfo.GroupNum);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Repaints from currentGroupInfo each time the screen comes back to the front, such as
        // after the name, intro or password screens close.
        this.loadData();
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_group_setting;
    }

    @Override
    public void addSwitchActivity(Activity activity) {
        
    }

    @Override
    public void handleEvent(InputEventBase event) {
        
    }

    private void initTitleBar() {
        this.setTitle("群设置");
        this.setTitleLeftListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupSettingActivity.this.finish();
            }
        });
    }

    private void initUI() {
        // The popup's take-photo and pick-photo buttons are routed to itemsOnClick.
        mSelectPicPopupWindow = new SelectPicPopupWindow(this, itemsOnClick);
        this.groupHeadImgIv = (CircleImageView) this
                .findViewById(R.id.group_head_image_iv);
        this.groupHeadImgRl = (RelativeLayout) this
                .findViewById(R.id.group_head_image_rl);
        this.groupHeadImgRl.setOnClickListener(this);
        this.gridView = (TagsGridView) this
                .findViewById(R.id.group_setting_grid_view);
        this.groupNameRL = (RelativeLayout) this
                .findViewById(R.id.group_setting_group_name_rl);
        this.groupNameRL.setOnClickListener(this);
        this.groupNameTV = (TextView) this
                .findViewById(R.id.group_setting_group_name_tv);
        this.groupMenCountTV = (TextView) this
                .findViewById(R.id.group_setting_group_count_tv);
        this.groupIntroRL = (RelativeLayout) this
                .findViewById(R.id.group_setting_group_introduction_rl);
        this.groupIntroRL.setOnClickListener(this);
        this.groupIntroTV = (TextView) this
                .findViewById(R.id.group_setting_group_introduction_tv);
        this.passwordRL = (RelativeLayout) this
                .findViewById(R.id.group_setting_pwd_rl);
        this.passwordRL.setOnClickListener(this);
        this.passwordTV = (TextView) this
                .findViewById(R.id.group_setting_pwd_tv);
        this.deleteChatRL = (RelativeLayout) this
                .findViewById(R.id.group_setting_delete_chatting_record_rl);
        this.deleteChatRL.setOnClickListener(this);
        this.adapter = new GroupSettingGridAdapter(this, mGroupManagerListener);
        this.gridView.setAdapter(adapter);
        // Colour 0 is fully transparent, so grid items show no selection highlight.
        this.gridView.setSelector(new ColorDrawable(0));

        this.shareBtn = (SwitchButton) this
                .findViewById(R.id.group_setting_share_loc_sb);
        this.shareBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
            	Log.i(TAG, "isChecked = " + isChecked);
                // A request is sent only when the switch disagrees with IsSharePos. This is why
                // setChecked calls that restore the stored value, in loadData and in the reply
                // handler, send nothing.
                if (shareBtn.isChecked()) {
                    // 共享位置
                    if (!currentGroupInfo.IsSharePos) {
                        // 服务器也共享位置
                        GroupChatSettingReq req = new GroupChatSettingReq(
                                currentGroupInfo.GroupNum);
                        // Type 2 with status 1 is sent when the switch turns on; the off branch
                        // below sends the same type with status 0.
                        req.setSettingType((byte) 2);
                        req.setVoiceStatus((byte) 1);
                        mPendingShare = true;
                        // Command 57350. Both its reply and its timeout are handled in
                        // mRespHandler, which reverts the switch on failure.
                        NetworkManager.getInstance().sendUdpEntity(
                                57350,
                                ShellPackageSender.getGlobalPackageId(), req,
                                mRespHandler, true);
                    }
                } else {
                    if (currentGroupInfo.IsSharePos) {
                        // 不共享位置
                        GroupChatSettingReq req = new GroupChatSettingReq(
                                currentGroupInfo.GroupNum);
                        req.setSettingType((byte) 2);
                        req.setVoiceStatus((byte) 0);
                        mPendingShare = false;
                        NetworkManager.getInstance().sendUdpEntity(
                                57350,
                                ShellPackageSender.getGlobalPackageId(), req,
                                mRespHandler, true);
                    }
                }
            }
        });
        this.backBtn = (Button) this.findViewById(R.id.group_setting_exit_btn);
        this.backBtn.setOnClickListener(this);
        // The label is chosen here from IsOwner, and onClick checks IsOwner again to pick the
        // matching request.
        if (currentGroupInfo != null && currentGroupInfo.IsOwner) {
            backBtn.setText("解散群");
        } else {
            backBtn.setText("退出群");
        }
    }

    /***
     * 加载群设置数据到界面
     */
    private void loadData() {
        if (currentGroupInfo != null) {
            this.groupNameTV.setText(currentGroupInfo.GroupName);
            // setChecked fires the switch listener, but because it sets IsSharePos itself, no
            // request follows.
            shareBtn.setChecked(currentGroupInfo.IsSharePos);
            if (currentGroupInfo.NeedPassword) {
                passwordTV.setText("开启");
            } else {
                passwordTV.setText("关闭");
            }
            groupIntroTV.setText(currentGroupInfo.Intro);
            // The shown count is the adapter count less two. For example, 7 adapter items and a
            // Count of 20 show "5/20". The member-list reply uses the list size instead.
            setGroupMemberCount(adapter.getCount() - 2, currentGroupInfo.Count);
            // The head image is fetched only when a URL is stored; otherwise the view keeps its
            // current image.
            if(!StringUtil.isNullOrEmpty(currentGroupInfo.ImgUrl)) {
                ImageLoader.getInstance().displayImage(currentGroupInfo.ImgUrl,
                        groupHeadImgIv, options);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == groupHeadImgRl) {
            // Shows the photo popup anchored at the bottom centre of the root layout.
            mSelectPicPopupWindow.showAtLocation((View) findViewById(R.id.group_setting_ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        else if (v == passwordRL) {
            // 开启或关闭密码
            Intent intent = new Intent(this, SettingGroupPwd.class);
            startActivity(intent);
        }
        else if (v == groupIntroRL) {
            // 更改群简介
            Intent intent = new Intent(this, SettingGroupIntroduction.class);
            // Passes the current intro so that the edit screen can start from it.
            intent.putExtra("introduction", currentGroupInfo.Intro);
            startActivity(intent);

        }
        else if (v == groupNameRL) {
            // 更改群名称
            Intent intent = new Intent(this, SetGroupNameActivity.class);
            startActivity(intent);
        }
        else if (v == backBtn) {
            // 退群
            int cmd = 0;
            EntityBase req = null;
            // The owner dismisses the whole group with 57351, and anyone else leaves it with
            // 57352. Both replies go to mRespHandler.
            if (currentGroupInfo.IsOwner) {
                cmd = 57351;
                req = new DismissGroupReq(currentGroupInfo.GroupNum);
            } else {
                cmd = 57352;
                req = new ExitGroupChatReq(currentGroupInfo.GroupNum);
            }
            NetworkManager.getInstance().sendUdpEntity(cmd,
                    ShellPackageSender.getGlobalPackageId(), req, mRespHandler,
                    true);

        }
        else if (v == deleteChatRL) {
            showDialog();
        }
    }

    /**
     * Handles the photo popup's buttons. The popup is closed first, then the camera (request 2) or
     * the gallery (request 1) is started. Any other id only closes the popup.
     */
    private OnClickListener itemsOnClick = new OnClickListener() {
        public void onClick(View v) {
            mSelectPicPopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes to a fixed file under external storage. Case 2 of
                    // onActivityResult reads the same path, so the two paths must stay identical.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(Environment
                                    .getExternalStorageDirectory()
                                    + "/brilerix", "picture.jpg")));
                    startActivityForResult(intent, 2);
                    break;
                case R.id.btn_pick_photo:
                    Intent i = new Intent(Intent.ACTION_PICK, null);
                    // Picks from the external image store, accepting any image type.
                    i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(i, 1);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes: 1 is a gallery pick, 2 is a camera capture, 4 is the
        // SettingAvatarActivity result. Both picture sources end in SettingAvatarActivity started
        // with request 4.
        switch (requestCode) {
            case 1:
                // data is null when the picker is cancelled, and then nothing happens.
                if (data != null) {
                    ContentResolver mContentResolver = this
                            .getContentResolver();
                    Cursor mCursor = mContentResolver.query(data.getData(),
                            null, null, null, null);
                    if (mCursor != null) {
                        // The picked URI is resolved to a file path through the MediaStore DATA
                        // column.
                        int columnIndex = mCursor
                                .getColumnIndex(MediaStore.Images.Media.DATA);
                        // If the cursor is empty or the column is absent, the cursor is closed and
                        // the avatar screen is not opened. The cursor is closed on both paths.
                        if (!mCursor.moveToFirst() || columnIndex < 0) {
                            mCursor.close();
                            break;
                        }
                        String path = mCursor.getString(columnIndex);
                        mCursor.close();

                        // Same extras as the camera branch: the file path, source 1 and save true.
                        Bundle bundle = new Bundle();
                        bundle.putString("fileName", path);
                        bundle.putInt("source", 1);
                        bundle.putBoolean("save", true);
                        Intent intent = new Intent(this, SettingAvatarActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 4);

                    }
                }
                break;
            case 2:
                // A cancelled capture does nothing.
                if (resultCode != RESULT_OK) {
                    break;
                }
                // data may be null when EXTRA_OUTPUT was set. It is only logged, because the image
                // is read from the fixed file instead.
                if (data != null) {
                    Log.i(TAG, "data = " + data);
                } else {
                    Log.i(TAG, "data = null");
                }

                File temp = new File(Environment.getExternalStorageDirectory()
                        + "/brilerix/picture.jpg"); 

                Bundle bundle = new Bundle();
                bundle.putString("fileName", temp.toString());
                bundle.putInt("source", 1);
                bundle.putBoolean("save", true);
                Intent intent = new Intent(this, SettingAvatarActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 4);

                break;
            case 3:
            	Log.i(TAG, "if(data != null) {");
                if (data != null) {
                    // The new intro text is read from the returned extras.
                    String intro = data.getExtras()
                            .getString("introduction");
                    groupIntroTV.setText(intro);
                }
                case 4:
                	Log.i(TAG, "resultCode = " + resultCode);
                	// Only a successful avatar result reloads the head image from the file that
                	// SettingAvatarActivity saved.
                	if(resultCode == RESULT_OK) {
                    loadMessage();
                	}
                break;
        }

    }
    
    /**
     * Opens the group list screen and closes this one.
     */
    public void activityUpdate() {
        Intent intent = new Intent(this, GroupActivity.class);
        startActivity(intent);
        finish();
    }
    
    /**
     * Non-cancelable notice that the user was removed from the group. Its only button closes both
     * the dialog and the activity. A null or empty name falls back to the generic text.
     */
    private void showExitGroup(String groupName) {
        final View view = this.getLayoutInflater().inflate(
                R.layout.dialog_exit_group, null);
        final Dialog dialog = new BaseDialog(this,
                R.style.SettingNameDialog, view);
        dialog.setCancelable(false);
        ((TextView) view.findViewById(R.id.dialog_title)).setText("退出群聊");
        TextView contentTv = (TextView) view.findViewById(R.id.dialog_content);
        String contentStr = null;
        if(StringUtil.isNullOrEmpty(groupName)) {
            contentStr = "你已被移出群聊";
        } else {
            contentStr = "你已被移出" + groupName;
        }
        contentTv.setText(contentStr);
        Button confirmBtn = (Button) view.findViewById(R.id.ok_bt);
        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                GroupSettingActivity.this.finish();
            }
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.SettingNameDialogAnim);
        dialog.show();
    }

    /**
     * Same layout and closing behaviour as showExitGroup, with the text built directly from the
     * group name.
     */
    private void showDismissGroup(String groupName) {
        final View view = this.getLayoutInflater().inflate(
                R.layout.dialog_exit_group, null);
        final Dialog dialog = new BaseDialog(this,
                R.style.SettingNameDialog, view);
        dialog.setCancelable(false);
        ((TextView) view.findViewById(R.id.dialog_title)).setText("退出群聊");
        TextView contentTv = (TextView) view.findViewById(R.id.dialog_content);
        contentTv.setText(groupName + "已被解散");
        Button confirmBtn = (Button) view.findViewById(R.id.ok_bt);
        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                GroupSettingActivity.this.finish();
            }
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.SettingNameDialogAnim);
        dialog.show();
    }
    
    /**
     * Adapter callbacks. Deleting a member recounts from the adapter with the same minus-two rule
     * as loadData, and adding a member does nothing here.
     */
    private GroupSettingGridAdapter.GroupManagerListener mGroupManagerListener = new GroupSettingGridAdapter.GroupManagerListener() {
        @Override
        public void onAddMemClick() {
        }

        @Override
        public void onDelMemNotify() {
            setGroupMemberCount(adapter.getCount() - 2,
                    currentGroupInfo.Count);
        }
    };

    /**
     * Requests the member list with command 57356, sending the group number as a single int.
     */
    private void initGroupMems(int groupId) {
        CommonIntDataReq req = new CommonIntDataReq(groupId);
        NetworkManager.getInstance().sendUdpEntity(
                57356,
                ShellPackageSender.getGlobalPackageId(), req,
                mRespHandler, true);
    }

    /**
     * Shared by every request in this screen. The command number picks the branch, and the entity
     * is cast to that command's reply type.
     */
    private IPackageRespHandler mRespHandler = new IPackageRespHandler() {
        @Override
        public void onResp(int cmd, int packageId, EntityBase entity) {
            if (cmd == 57350) {
                // Share setting reply. On success the stored flag takes the value sent, the
                // switch shows it, and the group is saved to GroupManager and the sdcard database.
                CommonResultResp resp = (CommonResultResp) entity;
                if (resp.mResult) {
                    // 共享位置设置成功，更新本地群信息
                    currentGroupInfo.IsSharePos = mPendingShare;
                    // The switch is set to the value just stored, so its listener sends nothing
                    // more.
                    shareBtn.setChecked(mPendingShare);
                    GroupManager.getinstance().addGroup(
                            currentGroupInfo);
                    SdcardDataBaseManager.getInstance().insertGroup(
                            AccountInformation.getInstance()
                                    .getUserId(), currentGroupInfo);
                    Toast.makeText(GroupSettingActivity.this, "设置成功",
                            Toast.LENGTH_SHORT).show();  
                } else {
                    // On failure the switch reverts to the stored value. Because it then matches
                    // IsSharePos, no new request is sent.
                    shareBtn.setChecked(currentGroupInfo.IsSharePos);
                    Toast.makeText(GroupSettingActivity.this, resp.mReason,
                            Toast.LENGTH_LONG).show();
                }
            } else if (cmd == 57356) {
                GetGroupMemberListResp listResp = (GetGroupMemberListResp) entity;     
                List<GroupMember> memList = new ArrayList<GroupMember>();
                // Builds one GroupMember per reported entry. The loop is bounded by amount, not by
                // the array length.
                for (int i = 0; i < listResp.amount; i++) {
                    GroupMember mem = new GroupMember();
                    mem.setGroupId(currentGroupInfo.GroupNum);
                    SimpleUserInfo userInfo = listResp.memberList[i];
                    // The head URL is built from the server and resource ids and written into the
                    // reply's own user object before the member keeps it.
                    userInfo.mHeadImgUrl = ServerCacheManager
                            .getResourceUrl2(userInfo.mServerId,
                                    userInfo.mResId);
                    mem.setUserInfo(listResp.memberList[i]);
                    memList.add(mem);

                    // 群成员写表
                    SdcardDataBaseManager.getInstance().insertGroupMem(
                            AccountInformation.getInstance().getUserId(),
                            mem);
                }
                updateGroupMemList(memList);
                // Here the count is the list size. For example, 5 members and a Count of 20 show
                // "5/20".
                setGroupMemberCount(memList.size(), currentGroupInfo.Count);
            } else if (cmd == 57351) {
                CommonResultResp resp = (CommonResultResp) entity;
                if (resp.mResult) {
                    Toast.makeText(GroupSettingActivity.this, "解散群成功", Toast.LENGTH_SHORT).show();
                    
                    // The group is removed from memory and the current-group slot is cleared.
                    // currentGroupInfo still holds the object, so its GroupNum can still be used
                    // for the database delete.
                    GroupManager.getinstance().deleteGroup(currentGroupInfo);
                    GroupManager.getinstance().setCurrentGroup(null, false);
                    SdcardDataBaseManager.getInstance().deleteGroup(
                            AccountInformation.getInstance().getUserId(),
                            currentGroupInfo.GroupNum);
                    // After a dismiss the group list screen is opened, while an exit below only
                    // finishes this screen.
                    Intent intent = new Intent(GroupSettingActivity.this,
                            GroupActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(GroupSettingActivity.this, resp.mReason,
                            Toast.LENGTH_LONG).show();
                }

            }  else if (cmd == 57352) {
                CommonResultResp resp = (CommonResultResp) entity;
                if (resp.mResult) {
                    Toast.makeText(GroupSettingActivity.this, "退群成功",
                            Toast.LENGTH_SHORT).show();
                    GroupManager.getinstance().deleteGroup(currentGroupInfo);
                    GroupManager.getinstance().setCurrentGroup(null, false);
                    SdcardDataBaseManager.getInstance().deleteGroup(
                            AccountInformation.getInstance().getUserId(),
                            currentGroupInfo.GroupNum);
                    finish();
                } else {
                    Toast.makeText(GroupSettingActivity.this, resp.mReason,
                            Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onException(int cmd, int packageId, int code,
                String msg) {
            // Only the share request reverts a view on failure. Every command shows msg, or the
            // timeout text when msg is null or empty.
            if (cmd == 57350) {
                shareBtn.setChecked(currentGroupInfo.IsSharePos);
            }
            Toast.makeText(GroupSettingActivity.this,
                    StringUtil.isNullOrEmpty(msg) ? "请求超时" : msg, Toast.LENGTH_LONG).show();
        }
    };

    private void updateGroupMemList(List<GroupMember> memList) {
        // Replaces the adapter's list and redraws the grid.
        adapter.setList(memList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Formats the counts as memCount/allCount, so 5 and 20 show "5/20".
     */
    private void setGroupMemberCount(int memCount, int allCount) {
        groupMenCountTV.setText(memCount + "/" + allCount);
    }
    
    /**
     * 删除聊天记录
     */
    private void showDialog() {
        View view = getLayoutInflater().inflate(R.layout.group_setting_dialog, null);
        // The dialog is not cancelable, so only its two buttons can close it.
        final Dialog dialog = new BaseDialog(this,R.style.SettingNameDialog, view);
        dialog.setCancelable(false);
        
        Button confirmButton = (Button) view.findViewById(R.id.group_setting_dialog_confirm_btn);
        confirmButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deletes the stored voice messages for this group number, then closes the dialog.
				MsgDatabase.getInstance().deleteVoiceByGroupNum(currentGroupInfo.GroupNum);
				dialog.dismiss();
			}
		});
        
        Button cancelBtn = (Button) view.findViewById(R.id.group_setting_dialog_cancel_btn);
        cancelBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        
        TextView text = (TextView) view.findViewById(R.id.group_setting_dialog_tv);
        text.setText("您将删除" + currentGroupInfo.GroupName + "群的聊天记录！");
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.SettingNameDialogAnim);
        dialog.show();
    }
    
    /**
     * 加载群头像
     */
    private void loadMessage() {
        // Fixed path shared with SettingAvatarActivity. When the read returns null, the current
        // image stays in place.
        String groupHeadFile = SettingAvatarActivity.path + SettingAvatarActivity.groupFileName;
        byte[] buf = FileUtil.readBytes2File(groupHeadFile);
        if(buf != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length);
            groupHeadImgIv.setImageBitmap(bitmap);
        }
    }
}
