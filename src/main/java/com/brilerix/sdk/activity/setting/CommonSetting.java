/*
 * Common settings screen with five clickable rows: screen orientation, clear cache, check for
 * updates, problem report and about. Clearing the cache has two steps. First a worker thread
 * measures the advice and voice directories into the length fields and posts GET_SIZE to mHandler
 * on the main thread. If anything was found, the handler shows a confirmation dialog. Confirming
 * starts a second worker that runs clearCache and posts CLEAR_SIZE with the result in arg1. The
 * update check sends a CheckUpdateReq over UDP as command 58114. The reply either opens an
 * UpdatePopWin or shows the server's reason. The length fields are shared between threads: a
 * worker writes them before sending its message, and the handler reads them after receiving it.
 */
package com.brilerix.sdk.activity.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.MyActivityListManager;
import com.brilerix.sdk.activity.advicereport.AdviceReport;
import com.brilerix.sdk.activity.framework.BaseDialog;
import com.brilerix.sdk.activity.framework.globalpopwin.UpdatePopWin;
import com.brilerix.sdk.config.UpdatePlotInfo;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.protocol.CheckUpdateReq;
import com.brilerix.sdk.protocol.CheckUpdateRet;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.FileManager;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.FileUtil;
import com.brilerix.sdk.utils.PackageManagerUtil;
import com.brilerix.sdk.utils.PreferUtil;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.utils.uiutils.CustomProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommonSetting extends BaseActivity
{   
    private int mAppVersionCode = 0; // 版本号,比较大小
    private String mVersionName = "1.1";
    List<UpdatePlotInfo> mInfoList = new ArrayList<UpdatePlotInfo>(); // 版本更新相关信息
    
    // 通用设置项
    private RelativeLayout mScreenDisplayRl;
    private RelativeLayout mClearCacheRl;
    private RelativeLayout mCheckUpdateRl;
    private RelativeLayout mProblemReportRl;
    private RelativeLayout mAboutBrileRixRl;
    
    private TextView mScreenDisplayTV;
    
    private String mDownloadURL;
    
    private ProgressDialog mProgressDialog;
    private CustomProgress mProgress;
    /**
     * length1 holds the byte total of the advice directory, length2 the voice directory, and
     * length their sum. The worker thread in getSizeOfFiles writes them. The main thread reads
     * them once GET_SIZE arrives.
     */
    private long length, length1, length2;
    
    /**
     * Message codes for mHandler. GET_SIZE follows measuring. CLEAR_SIZE follows deleting and
     * carries the outcome in arg1.
     */
    private final int GET_SIZE = 1;
    private final int CLEAR_SIZE = 2;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        
        super.onCreate(savedInstanceState);
        initTitleBar();
        initUI();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every resume, so returning from ScreenSetActivity shows the newly chosen option.
        loadData();
    }

    private void loadData()
    {
        // The stored value is used directly as an index into ScreenSetActivity.array, so it must
        // lie within that array's bounds.
        int index = PreferUtil.getInt("common_setting", "screen_set_prefer");
        mScreenDisplayTV.setText(ScreenSetActivity.array[index]);
    }

    private void initTitleBar()
    {
        setTitle(R.string.common_setting_title);
        setTitleLeftListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

    }

    private void initUI()
    {
        mScreenDisplayRl = (RelativeLayout) findViewById(R.id.common_setting_screen_display_rl);
        mScreenDisplayRl.setOnClickListener(mClickListener);
        
        mClearCacheRl = (RelativeLayout) findViewById(R.id.common_setting_clear_cache_rl);
        mClearCacheRl.setOnClickListener(mClickListener);
        
        mCheckUpdateRl = (RelativeLayout) findViewById(R.id.common_setting_check_update_rl);
        mCheckUpdateRl.setOnClickListener(mClickListener);
        
        mProblemReportRl = (RelativeLayout) findViewById(R.id.common_setting_problem_report_rl);
        mProblemReportRl.setOnClickListener(mClickListener);
        
        mAboutBrileRixRl = (RelativeLayout) findViewById(R.id.common_setting_about_brilerix_rl);
        mAboutBrileRixRl.setOnClickListener(mClickListener);
        
        mScreenDisplayTV = (TextView) findViewById(R.id.common_setting_screen_display_tv);
        
    }

    /**
     * One listener serves all five rows. It picks the action by comparing the clicked view's
     * identity with the fields bound in initUI.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener()
    {
        
        @Override
        public void onClick(View v)
        {
            if (v == mScreenDisplayRl)
            { // 横竖屏切换
                Intent intent = new Intent(CommonSetting.this, ScreenSetActivity.class);
                startActivity(intent);
            }
            else if (v == mClearCacheRl)
            { // 清除缓存
                // The progress dialog is shown on the main thread before the worker starts. The
                // GET_SIZE branch of mHandler dismisses it.
                mProgress = CustomProgress.show(CommonSetting.this, "正在计算缓存，请稍等", true, null);
                new Thread(new Runnable()
                {
                    
                    @Override
                    public void run()
                    {
                        getSizeOfFiles();
                        // The message is sent only after getSizeOfFiles returns, so the length
                        // fields are complete when the handler reads them.
                        mHandler.sendEmptyMessage(GET_SIZE);
                        
                    }
                }).start();
            }
            else if (v == mCheckUpdateRl)
            { // 检查更新
                sendAppVersion();
            }
            else if (v == mProblemReportRl)
            { // 问题反馈
                Intent intent = new Intent(CommonSetting.this, AdviceReport.class);
                startActivity(intent);
                
            }
            else if (v == mAboutBrileRixRl)
            { // 关于速标
                Intent intent = new Intent(CommonSetting.this, AboutBrileRix.class);
                startActivity(intent);
            }
        }
    };
    
    /**
     * Measures the two cache directories with FileUtil and stores the results in the shared length
     * fields. It runs off the main thread.
     */
    private void getSizeOfFiles()
    {
        File replay_advice_path = new File(FileManager.getAdvicePath());
        File replay_voice_path = new File(FileManager.getVoicePath());
        length1 = FileUtil.getTotalSizeOfFilesInDir(replay_advice_path);
        length2 = FileUtil.getTotalSizeOfFilesInDir(replay_voice_path);
        length = length1 + length2;
        
    }
    
    /**
     * First deletes the current user's voice records from the database, then the files in both
     * directories. The result is true only when both directory deletions report true; the database
     * call does not affect it. Both deletions always run, because each result is stored before
     * they are combined.
     */
    private boolean clearCache()
    {
        SdcardDataBaseManager.getInstance().deleteAllVoices(AccountInformation.getInstance().getUserId());
        
        File replay_advice_path = new File(FileManager.getAdvicePath());
        File replay_voice_path = new File(FileManager.getVoicePath());

        boolean adviceResult = FileUtil.deleteAllFileInDir(replay_advice_path);
        boolean voiceResult = FileUtil.deleteAllFileInDir(replay_voice_path);

        return adviceResult && voiceResult;
        
    }
    
    /**
     * A Handler built with no arguments binds to the looper of the thread that creates it. Here
     * that is the main thread during activity construction, so handleMessage can touch views.
     */
    private Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case GET_SIZE:
                    if (null != mProgress)
                    {
                        mProgress.dismiss();
                    }

                    // A length of 0 means both directories held no bytes. In that case a toast
                    // replaces the confirmation dialog.
                    if (length > 0)
                    {
                        showClearCacheDialog();
                    }
                    else
                    {
                        Toast.makeText(CommonSetting.this, "没有缓存数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case CLEAR_SIZE:
                    if (null != mProgress)
                    {
                        mProgress.dismiss();
                    }
                    if (msg.arg1 == 1)
                    {
                        Toast.makeText(CommonSetting.this, "清除成功", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(CommonSetting.this, "清除失败", Toast.LENGTH_SHORT).show();
                    }

                    break;
                default:
                    break;
            }
        }

    };
    
    /**
     * 显示清除缓存的dialog
     */
    @SuppressLint("InflateParams")
    private void showClearCacheDialog()
    {
        final View view = getLayoutInflater().inflate(R.layout.dialog_common_setting_clear_cache, null);
        final Dialog dialog = new BaseDialog(CommonSetting.this, R.style.SettingNameDialog, view);
        dialog.setCancelable(false);

        TextView textView = (TextView) view.findViewById(R.id.common_setting_clear_cache_tv);
        TextView contentTv1 = (TextView) view.findViewById(R.id.common_setting_content_tv);

        // Worked example: with length1 = 1536 and length2 = 3000000, the dialog shows "1K" and
        // "2M". The total is 3001536, shown as "2M".
        String cache = convertSize(length);
        String cache1 = convertSize(length1);
        String cache2 = convertSize(length2);

        TextView contentTv2 = (TextView) view.findViewById(R.id.common_setting_clear_cache_tv2);
        
        textView.setText("缓存文件共"+cache);

        // contentTv2 shows the advice-directory size (length1) and contentTv1 the voice-directory
        // size (length2).
        contentTv2.setText("问题反馈" + cache1);
        contentTv2.setTextSize(16);
        contentTv2.setTextColor(getResources().getColor(R.color.common_dark_grey_normal));

        contentTv1.setText("群聊语音" + cache2);
        contentTv1.setTextSize(16);
        contentTv1.setTextColor(getResources().getColor(R.color.common_dark_grey_normal));

        Button cancelBtn = (Button) view.findViewById(R.id.common_setting_clear_cache_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        Button confirmBtn = (Button) view.findViewById(R.id.common_setting_clear_cache_confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The confirmation dialog closes right away while the worker keeps running. The
                // progress dialog stays up until CLEAR_SIZE is handled.
                mProgress = CustomProgress.show(CommonSetting.this, "正在清除缓存", true, null);
                new Thread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        boolean result = clearCache();

                        // arg1 is 1 on success and 0 on failure. The handler treats only arg1 == 1
                        // as success.
                        Message msg = Message.obtain();
                        if (result) {
                            msg.arg1 = 1;
                        }
                        else {
                            msg.arg1 = 0;
                        }
                        msg.what = CLEAR_SIZE;
                        mHandler.sendMessage(msg);
                    }
                }).start();
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.SettingNameDialogAnim); // 添加动画
        dialog.show();
    }
    
    
    /**
     * Picks the largest unit the size reaches: G, M or K, in powers of 1024. Integer division
     * drops the remainder, so 1536 becomes "1K", 1048575 becomes "1023K", and 500 stays in bytes
     * with the byte-unit suffix. 1024 * 1024 * 1024 still fits in an int, so the comparisons do
     * not overflow.
     */
    private String convertSize(long size)
    {

        String m = "";

        if (size>=1024 * 1024 * 1024) {
            m = size / (1024 * 1024 * 1024) + "G";
        }
        else if (size >= 1024 * 1024 && size < 1024 * 1024 * 1024) {
            m = size / (1024 * 1024) + "M";
        }
        else if (size >= 1024 && size < 1024 * 1024) {
            m = size / 1024 + "K";
        }
        else {
            m = size + "字节";
        }
        return m;
    }
    
    private void showUpdateDialog(final String versionName, final String url, final String description)
    {
        // Uses whatever activity MyActivityListManager reports as current as the dialog's context,
        // rather than this activity.
        final BaseDialog mDialogWindow = new UpdatePopWin(MyActivityListManager.getInstance()
                .getCurrentActivity(), R.style.SettingNameDialog);
        
        // The version, URL and description are filled into the popup only once it is showing, via
        // onShow.
        mDialogWindow.setOnShowListener(new DialogInterface.OnShowListener()
        {
            
            @Override
            public void onShow(DialogInterface dialog)
            {
                ((UpdatePopWin) mDialogWindow).fillPushMsg(versionName, url,
                        description);
            }
        });

        mDialogWindow.show();
    }
    
    private void sendAppVersion()
    {
        // -1 stays as the version when no package info is returned. The check below then shows an
        // error instead of sending a request.
        int appVersion = -1;
        CheckUpdateReq check = new CheckUpdateReq();
        PackageInfo packInfo = PackageManagerUtil.getLocalPackInfo(this);
        if (packInfo != null) {
            appVersion = packInfo.versionCode;
        }

        if (appVersion < 0)
        {
            Toast.makeText(this, "读取版本号失败，无法更新", Toast.LENGTH_SHORT).show();
        }
        else
        {
            mProgress = CustomProgress.show(this, "正在检测新版本", true, null);
            // The request carries client type 1 and the local versionCode. It is sent on command
            // 58114 with a fresh global package id, and the reply goes to mRespHandler.
            check.mClientType = 1;
            check.mClientVersion = appVersion;
            NetworkManager.getInstance().sendUdpEntity(58114,
                    ShellPackageSender.getGlobalPackageId(), check, mRespHandler, true);
        }

    }
    
    private IPackageRespHandler mRespHandler = new IPackageRespHandler()
    {

        @Override
        public void onException(int cmd, int sequenceId, int errorType, String errorReason)
        {
            // The progress dialog is dismissed for any command. Only error types 250 and 300 show
            // a toast.
            if (null != mProgress)
            {
                mProgress.dismiss();
            }
            if (errorType == 250)
            {
                Toast.makeText(CommonSetting.this, "获取数据超时",
                        Toast.LENGTH_SHORT).show();
            }
            else if (errorType == 300)
            {
                Toast.makeText(CommonSetting.this, "当前无网络连接", Toast.LENGTH_SHORT)
                .show();
            }

        }

        @Override
        public void onResp(int cmd, int sequenceId, EntityBase entity)
        {
            switch (cmd)
            {
                case 58114:
                    if (null != mProgress)
                    {
                        mProgress.dismiss();
                    }
                    CheckUpdateRet checkRet = (CheckUpdateRet) entity;
                    // When mResult is true, mReason is passed as the version name, mConfig as the
                    // URL and mDescription as the text. Otherwise the reason is shown as a toast
                    // if it is not empty; else nothing is shown.
                    if (checkRet.mResult)
                    {
                        showUpdateDialog(checkRet.mReason, checkRet.mConfig, checkRet.mDescription);
                    }
                    else if (!StringUtil.isNullOrEmpty(checkRet.mReason))
                    {
                        Toast.makeText(CommonSetting.this, checkRet.mReason,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Input events are ignored on this screen.
     */
    @Override
    public void handleEvent(InputEventBase event)
    {
        
    }
    
    @Override
    public int getLayoutId()
    {
        // Layout resource used by the base activity for this screen.
        return R.layout.activity_setting_common_setting;
    }

    /**
     * Does nothing when asked to switch activities.
     */
    @Override
    public void addSwitchActivity(Activity activity)
    {
        
    }

}
