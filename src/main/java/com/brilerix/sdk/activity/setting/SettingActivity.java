/*
 * Main settings screen. It shows the account's nickname, ID and avatar from AccountInformation,
 * downloads the voice tag, and opens the person-info, application and common settings screens.
 * loadData runs on every resume; while the account is not initialised it shows what it has and
 * requests user info, and the 0xeb01 response calls loadData again. A location-sharing flow starts
 * a 20-second timer and a progress dialog in sendLocShareReq. That flow ends either in
 * updateResult or in the timer's timeout callback, and both dismiss the dialog and reset the
 * switch to the confirmed locShare value.
 */
package com.brilerix.sdk.activity.setting;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.MyActivityListManager;
import com.brilerix.sdk.basemodule.setting.SettingEventHandler;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.utils.DialogUtil;
import com.brilerix.sdk.utils.FileOperationUtil;
import com.brilerix.sdk.utils.PreferUtil;
import com.brilerix.sdk.utils.STimerHandler;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.utils.network.HttpDownloader;

public class SettingActivity extends BaseActivity {
    
    private static final String TAG = "SettingActivity";
    
    /**
     * Preference file and keys for the user's profile; updateResult stores the share-location flag
     * under PERSON_INFO_SHARE_LOC in PERSON_INFO_PREFERENCE.
     */
    public static final String PERSON_INFO_PREFERENCE = "person_info";
    public static final String PERSON_INFO_NICK_NAME = "person_info_nick_name";
    public static final String PERSON_INFO_AVATAR_URL = "person_info_avatar_url";
    public static final String PERSON_INFO_MOTTO = "person_info_motto";
    public static final String PERSON_INFO_SEX = "person_info_sex";
    public static final String PERSON_INFO_PROVINCE_ID = "person_info_province_id";
    public static final String PERSON_INFO_CITY_ID = "person_info_city_id";
    public static final String PERSON_INFO_CITY_NAME = "person_info_city_name";
    public static final String PERSON_INFO_PROVINCE_NAME = "person_info_province_name";
    public static final String PERSON_INFO_SHARE_LOC = "person_info_share_loc";
    public static final String PERSON_INFO_BRILERIX_ID = "person_info_brilerix_id";
    
    public static final int MODIFY_NAME_EVENT = 1;
    public static final int UPDATE_SEX_EVENT = 2;
    public static final int UPDATE_MOTTO_EVENT = 3;
    public static final int UPDATE_CITY_EVENT = 4;
    public static final int SHARE_LOCATION_EVENT = 5;
    
    private TextView nickNameTV;
    private Switch locShareSwitch;
    /**
     * Last confirmed sharing state; it changes only after a successful update, and the switch is
     * reset to it on failure or timeout.
     */
    private boolean locShare;
    
    /**
     * Non-null only while a request is in flight; each dismissal path nulls it, and the dismiss
     * listener nulls it as well.
     */
    private ProgressDialog progressDialog = null;

    private TextView brilerixIdTV;
    
    private STimerHandler timerHandler = new STimerHandler(Looper.myLooper(), new STimerHandler.CallBack() {
        @SuppressLint("NewApi")
		@Override
        public boolean onTimerExpired() {
        	// On timeout, dismiss the progress dialog (its listener also stops the timer), put the
        	// switch back to the last confirmed state and show a timeout alert.
        	if(null!=progressDialog){
        		progressDialog.dismiss();
        		progressDialog=null;
        	}
        	locShareSwitch.setChecked(locShare);
        	new AlertDialog.Builder(SettingActivity.this).setTitle("温馨提示")                        
        	.setMessage("修改超时！")
        	.setPositiveButton("确定", null)
        	.show();
        	return false;
        }
    }, false);
    
    private ImageView mUserHeadImage_iv;
    private DisplayImageOptions options;
    
    /**
     * Writes the downloaded bytes to voicetag.amr in brilerix/voicetag on external storage,
     * calling createFolder first; a null body or a URL other than the account's voice-tag URL
     * writes nothing.
     */
    private HttpDownloader.DownloadListener mDownloadListener = new HttpDownloader.DownloadListener() {
        
        @Override
        public void onDownloadFinished(String url, int status, byte[] data) {
            if (data != null && url.equals(AccountInformation.getInstance().detailInfo.mVoiceTagUrl)) {
                //Save to file
                String filePath = Environment.getExternalStorageDirectory().toString() + "/brilerix/voicetag/";
                FileOperationUtil.createFolder(filePath);
                filePath += "voicetag.amr";
                FileOperationUtil.writeFile(filePath, data, 0, data.length);
            }
        }
    };
    
    /**
     * For message ID 0xeb01 the response reruns loadData to refresh the screen and shows a success
     * toast; other IDs and all exceptions are ignored.
     */
    private IPackageRespHandler mRespHandler = new IPackageRespHandler() {
        @Override
        public void onResp(int msgID, int respCode, EntityBase resp) {
            Log.i(TAG, "resp");
            if (msgID == 0xeb01) {
                loadData();
                Toast.makeText(SettingActivity.this, "获取信息成功！", Toast.LENGTH_SHORT).show();
            }
        }
        
        @Override
        public void onException(int msgID, int seq, int reason, String tag) {}
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        initUI();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume shows values that changed while another screen was on top.
        loadData();
    }
    
    @Override
    public void handleEvent(InputEventBase event) {}
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void addSwitchActivity(Activity activity) {}
    
    private void initTitleBar() {
        setTitle(R.string.setting_main_title);
        setTitleLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.this.finish();
            }
        });
    }
    
    /**
     * Wires the three navigation rows to their screens, caches the views that loadData fills, and
     * builds the avatar image options.
     */
    private void initUI() {
        RelativeLayout personInfoBtn = (RelativeLayout) findViewById(R.id.activity_setting_per_info_rl);
        personInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SettingActivity.this, PersonInfoActivity.class);
                SettingActivity.this.startActivity(intent);
            }
        });

        nickNameTV=(TextView)findViewById(R.id.setting_nick_name_tv);
        
        RelativeLayout appSettingRl = (RelativeLayout) findViewById(R.id.app_setting_rl);
        appSettingRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, ApplicationSetting.class);
                SettingActivity.this.startActivity(intent);
            }
        });
        
        RelativeLayout commonSettingRl = (RelativeLayout) findViewById(R.id.common_setting_rl);
        commonSettingRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, CommonSetting.class);
                SettingActivity.this.startActivity(intent);
            }
        });
        
        RelativeLayout clearFlowRl = (RelativeLayout) findViewById(R.id.clear_flowmeter_rl);
        clearFlowRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(SettingActivity.this, "清除流量统计成功", Toast.LENGTH_SHORT).show();
            }
        });
        // The clear-traffic and clear-voice rows keep their toast listeners but are hidden once
        // set up.
        clearFlowRl.setVisibility(View.GONE);
        RelativeLayout clearVoiceRl = (RelativeLayout) findViewById(R.id.clear_voice_data_rl);
        clearVoiceRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(SettingActivity.this, "清除语音统计成功", Toast.LENGTH_SHORT).show();
            }
        });
        clearVoiceRl.setVisibility(View.GONE);
        
        mUserHeadImage_iv = (ImageView) findViewById(R.id.setting_avatar_civ);
        brilerixIdTV=(TextView)findViewById(R.id.setting_brilerix_id_tv);
        // Avatar images are cached on disk but not in memory and are decoded as ARGB_8888.
        options = new DisplayImageOptions.Builder()
        .cacheInMemory(false)
        .cacheOnDisc(true)
        .bitmapConfig(Bitmap.Config.ARGB_8888)
        .build();
    }
    
    /**
     * An initialised account shows its name, ID and avatar and starts the voice-tag download.
     * Otherwise the screen shows the name and avatar if present and asks for user info by account
     * type: types 1 and 3 go through getUserInfo with mRespHandler, type 4 goes through
     * getWXUserInfo, and any other type requests nothing.
     */
    private void loadData() {
        if (AccountInformation.getInstance().getInit()) {
            if (!StringUtil.isNullOrEmpty(AccountInformation.getInstance().getNickNameOrPhone()))
                nickNameTV.setText(AccountInformation.getInstance().getNickNameOrPhone());
            
            // An empty ID hides the ID line; otherwise setBrileRixId shows it after a label
            // prefix.
            if (StringUtil.isNullOrEmpty(AccountInformation.getInstance().getDaDaId()))
                brilerixIdTV.setVisibility(View.GONE);
            else
                setBrileRixId(AccountInformation.getInstance().getDaDaId());
            
            if (!StringUtil.isNullOrEmpty(AccountInformation.getInstance().getHeadImgUrl())) {
                ImageLoader.getInstance().displayImage(AccountInformation.getInstance().getHeadImgUrl(),
                        mUserHeadImage_iv, options);
            }
            
            // A new downloader is created on each call, so each resume with a voice-tag URL
            // downloads the file and writes it again.
            if (!StringUtil.isNullOrEmpty(AccountInformation.getInstance().getVoiceTagUrl())) {
                HttpDownloader downloader = new HttpDownloader(AccountInformation.getInstance().getVoiceTagUrl(),
                        mDownloadListener);
                downloader.get(AccountInformation.getInstance().getVoiceTagUrl());
            }
        } else {
            if (!StringUtil.isNullOrEmpty(AccountInformation.getInstance().getNickNameOrPhone()))
                nickNameTV.setText(AccountInformation.getInstance().getNickNameOrPhone());
            if (!StringUtil.isNullOrEmpty(AccountInformation.getInstance().getHeadImgUrl())) {
                ImageLoader.getInstance().displayImage(AccountInformation.getInstance().getHeadImgUrl(),
                        mUserHeadImage_iv, options);
            }
            
            if (AccountInformation.getInstance().getAccountType() == 1
                    || AccountInformation.getInstance().getAccountType() == 3) {
                // This branch passes mRespHandler, whose 0xeb01 response reruns loadData.
                SettingEventHandler.getInstance().getUserInfo(mRespHandler, AccountInformation.getInstance().getUserId());
            } else if (AccountInformation.getInstance().getAccountType() == 4){
                //微信账号登录
                SettingEventHandler.getInstance().getWXUserInfo();
            }
        }
    }
    
    private void setBrileRixId(String idstr){
        brilerixIdTV.setText("嗒嗒号: "+idstr);
    }
    
    /**
     * Dismisses the progress dialog first, and its listener stops the timer. On success it flips
     * locShare, stores it and sets the switch to match; on failure it shows resp.mReason and
     * resets the switch to the unchanged locShare. Example: with locShare false, success saves
     * true and turns the switch on, while failure turns the switch back off.
     */
    @SuppressLint("NewApi")
    @TargetApi(14)
	public void updateResult(CommonResultResp resp) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (resp.mResult) {
            locShare = !locShare;
            PreferUtil.saveBoolean(PERSON_INFO_PREFERENCE, SettingActivity.PERSON_INFO_SHARE_LOC, locShare);
            
            locShareSwitch.setChecked(locShare);
        } else {
            new AlertDialog.Builder(this).setTitle("温馨提示")
            .setMessage("修改失败，" + resp.mReason)
                    .setPositiveButton("确定", null).show();
            
            locShareSwitch.setChecked(locShare);
        }
    }
    
    /**
     * Starts a 20000 ms timeout before building the dialog, so onTimerExpired fires after 20 s
     * unless a dismissal stops it first. If there is no current activity, no dialog is created and
     * nothing stops the timer, so the timeout alert still appears on expiry.
     */
    private void sendLocShareReq(byte shareLocFlag) {
        timerHandler.startTimer(20000L, 0L);
        
        if (MyActivityListManager.getInstance().getCurrentActivity() != null) {
            progressDialog = DialogUtil.creatDialog(MyActivityListManager.getInstance()
                    .getCurrentActivity(), "更改性别", "更新中，请稍等");
            progressDialog.show();
            // Not cancelable, so the dialog goes away only through updateResult or the timeout.
            progressDialog.setCancelable(false);
            
            // Ties the timer to the dialog: any dismissal clears the field and stops the timer, so
            // a result that arrives before the timeout prevents the timeout alert.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    progressDialog = null;
                    timerHandler.stopTimer();
                }
            });
            
            new Thread() {
                @Override
                public void run() {}
            }.start();
        }
    }
}
