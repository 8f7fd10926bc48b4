/*
 * Splash screen that starts app-wide initialisation and, about three seconds later, hands over to
 * MainActivity when saved credentials exist or to LoginActivity otherwise. onCreate reads the
 * saved account and sets up networking and the WeChat API on the main thread, then runs
 * initApplication on a new background thread while the splash layout is shown. If the speech
 * service package is missing, a non-cancelable dialog offers to install the bundled APK through
 * Myhandler before the jump is scheduled; otherwise the jump is scheduled at once. onDestroy
 * cancels the timer that holds the pending jump.
 */
package com.brilerix.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.speech.SpeechUtility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.framework.capture.CaptureDialog;
import com.brilerix.sdk.activity.login.LoginActivity;
import com.brilerix.sdk.basemodule.tts.ApkInstaller;
import com.brilerix.sdk.basemodule.voice.VoicePlayerManager;
import com.brilerix.sdk.bizmanager.BizManager;
import com.brilerix.sdk.bizmodule.friend.PrivateChatManager;
import com.brilerix.sdk.bizmodule.log.LogSystem;
import com.brilerix.sdk.bizmodule.music.player.MusicManager;
import com.brilerix.sdk.input.btinput.InputEventManager;
import com.brilerix.sdk.input.pushinput.PushInputProcess;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.tcp.HeartPacemaker;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.utils.PreferUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import brilerix.ext.module.navigation.NavigationAgent;

public class WelcomeActivity extends Activity {
    private Handler mHandler;
    private static final String TAG = "WelcomeActivity";
    private Timer mJumpTimer;
    private Dialog mLoadDialog;

    private String mAccount = "";
    private String mPassword = "";
    
    /**
     * Set by initAccountInfo and read later by mJumpTask to pick the next screen.
     */
    private boolean mDirectlyLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Credentials are read first, so AccountInformation already holds them when the network
        // layer and background initialisation start.
        initAccountInfo();

        NetworkManager.getInstance().init();
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");

        // Heavy initialisation runs off the main thread so the splash layout appears right away.
        // Nothing waits for it, so the jump can fire before it finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initApplication();
            }
        }).start();

        setContentView(R.layout.activity_welcome);

        if (mJumpTimer == null) {
            mJumpTimer = new Timer();
        }

        mHandler = new Myhandler();

        // The jump task is scheduled on exactly one path: here, or from one of the two dialog
        // buttons, since the dialog cannot be cancelled. Scheduling the same TimerTask twice would
        // throw IllegalStateException.
        if (!checkSpeechServiceInstall()) {
            showInstallDialog();
        } else {
            mJumpTimer.schedule(mJumpTask, 3 * 1000);
        }
        
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer drops a pending jump, so a destroyed splash never starts the next
        // screen.
        if (mJumpTimer != null) {
            mJumpTimer.cancel();
        }
        super.onDestroy();
    }
    
    private void initAccountInfo() {
        mAccount = PreferUtil.getString("account_preference", "account");
        mPassword = PreferUtil.getString("account_preference", "password");
        
        // Direct login needs both values to be non-empty; an account saved without a password
        // still goes to the login screen.
        if (mAccount.length() > 0 && mPassword.length() > 0) {
            mDirectlyLogin = true;
            AccountInformation.getInstance().setAccount(mAccount);
            AccountInformation.getInstance().setPassword(mPassword);
        } else {
            mDirectlyLogin = false;
        }
    }

    private void initApplication() {
        // Runs on the background thread started in onCreate, so each init call here is made off
        // the main thread.
        HeartPacemaker.startHeartbeat();

        Intent intent = new Intent(WelcomeActivity.this, MainService.class);
        startService(intent);

        initMusicData();

        PushInputProcess.getInstance().init();
        MessageHubHandler.getInstance().init();
        VoicePlayerManager.getInstance().init();
        InputEventManager.getInstance().init();
        BizManager.getInstance().init();

        MusicManager.getInstance().init(this);
        initUniversalImageDownloader();
        
        try {
            LogSystem.getInstance().init(this, "BrileRix", getVersion(), "", "", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 初始化帖子序号
        CaptureDialog.mPhotoNoteIndex = PreferUtil.getInt("application_settting", "photo_note_index");

        // 初始化在线状态
        int status = PreferUtil.getInt("application_settting", "chat_type");
        // A stored value of zero or less falls back to status 1. For example, a stored 3 is used
        // as is, while 0 or -1 becomes 1.
        if (status <= 0) {
            PrivateChatManager.setChatStatus(1);
        } else {
            PrivateChatManager.setChatStatus(status);
        }

        try {
            LogSystem.getInstance().init(this, "BrileRix", getVersion(), "", "", -1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NavigationAgent.getInstance().init(this);
    }

    private void initMusicData() {
        // 初始化播放模式
        int playMode = PreferUtil.getInt("application_settting", "play_mode");
        MusicManager.getInstance().setPlayMode(playMode);
    }

    /**
     * 初始化UniversalImageDownloader全局配置
     */
    private void initUniversalImageDownloader() {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Returns the versionName from the package manager, or a fixed error text if the lookup
     * throws, instead of passing the exception to callers such as the LogSystem init.
     */
    public String getVersion() {
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return "找不到版本号!";
        }
    }

    /**
     * Scans the installed packages for the speech service name and stops at the first match. The
     * result decides between the install dialog and an immediate jump.
     */
    private boolean checkSpeechServiceInstall() {
        String package_name = "com.iflytek.speechcloud";
        boolean install_flag = false;
        PackageInfo packageInfo;
        List<PackageInfo> pinfo = this.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            packageInfo = pinfo.get(i);
            if (packageInfo.packageName.equals(package_name)) {
                install_flag = true;
                break;
            }
        }

        return install_flag;
    }

    /**
     * Installs the APK bundled under the given assets name. On failure it shows a toast and
     * returns false, and Myhandler then closes the loading dialog.
     */
    private boolean processInstall(Context context, String url, String assetsApk) {
        boolean isInstallSucess = true;

        if (!ApkInstaller.installFromAssets(context, assetsApk)) {
            Toast.makeText(this, "安装失败", Toast.LENGTH_SHORT).show();
            isInstallSucess = false;
        }

        return isInstallSucess;
    }

    private void showInstallDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("使用tts播报必须先安装该应用！").setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // The loading layout is set after show because AlertDialog builds its own
                        // content when first shown, which would replace a layout set earlier.
                        mLoadDialog = new AlertDialog.Builder(WelcomeActivity.this).create();
                        mLoadDialog.show();
                        mLoadDialog.setContentView(R.layout.loading_process_dialog_anim);
                        Message message = new Message();
                        message.what = 0;
                        Log.i(TAG, "message.what=0;");
                        // The install runs through message 0 on Myhandler after this click
                        // callback returns, so it happens on the main thread once the loading
                        // dialog is up.
                        mHandler.sendMessage(message);
                        // The jump is scheduled regardless of the install outcome, so the splash
                        // still leaves after three seconds.
                        mJumpTimer.schedule(mJumpTask, 3 * 1000);
                        Log.i(TAG, "mJumpTimer.schedule(mJumpTask, 3 * 1000);");
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        // Declining still continues to the next screen; only the install step is
                        // skipped.
                        mJumpTimer.schedule(mJumpTask, 3 * 1000);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Created in onCreate on the main thread, so both messages are handled there, and the toast in
     * processInstall and the dialog calls depend on that thread.
     */
    class Myhandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Message 0 installs the bundled SpeechService.apk. A successful install sends
                // message 1, which closes the loading dialog; a failed one closes it here.
                case 0:
                    String url = SpeechUtility.getUtility(WelcomeActivity.this).getComponentUrl();
                    String assetsApk = "SpeechService.apk";
                    Log.i(TAG, "String assetsApk =");
                    boolean result = processInstall(WelcomeActivity.this, url, assetsApk);
                    if (result) {
                        Message message = new Message();
                        message.what = 1;
                        mHandler.sendMessage(message);
                    } else if (mLoadDialog != null) {
                        mLoadDialog.dismiss();
                    }
                    break;
                case 1:

                    if (mLoadDialog != null) {
                        mLoadDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
    
    private TimerTask mJumpTask = new TimerTask() {
        @Override
        public void run() {
            // The choice uses mDirectlyLogin from initAccountInfo: MainActivity when credentials
            // were saved, LoginActivity otherwise. The finish call then removes the splash so back
            // navigation does not return to it.
            if (mDirectlyLogin) {
                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                WelcomeActivity.this.startActivity(intent);
            } else {
                Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                WelcomeActivity.this.startActivity(intent);
            }
            
            WelcomeActivity.this.finish();
        }
    };
    
    @SuppressWarnings("unused")
    private IPackageRespHandler mRespHandler = new IPackageRespHandler()
    {
        @Override
        public void onResp(int modID, int cmdID, EntityBase resp) {

        }
        
        @Override
        public void onException(int modID, int cmdID, int code, String info) {
            
        }
    };
}
