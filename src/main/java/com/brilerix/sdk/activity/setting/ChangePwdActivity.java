/*
 * Lets a signed-in user change their password. The Save button in the title bar runs
 * sendModifyPassword, which checks the three input fields. If a check fails, it shows an alert for
 * that check. Otherwise it shows a progress dialog and sends MD5 hashes of the old and new
 * passwords through AuthenticateAPI.modifyPwd. The reply comes back through mRespHandler, which
 * reads the newPassword field set just before the request. On success it stores that hash in
 * AccountInformation and in preferences, then closes the screen.
 */
package com.brilerix.sdk.activity.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.framework.BaseDialog;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.authenticate.AuthenticateAPI;
import com.brilerix.sdk.protocol.common.CommonRespEntity;
import com.brilerix.sdk.protocol.setting.EditNickNameResp;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.utils.AlgorithmHelper;
import com.brilerix.sdk.utils.PreferUtil;
import com.brilerix.sdk.utils.STHandlerThread;
import com.brilerix.sdk.utils.STimerHandler;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.utils.uiutils.CustomProgress;

public class ChangePwdActivity extends BaseActivity
{
    private EditText mOldPwd_Et;

    private EditText mNewPwd_Et;

    private EditText mConfirm_Et;

    
    private CustomProgress mProgress;

    /**
     * MD5 hash of the new password, set just before the request is sent. mRespHandler reads it on
     * success, so the stored password is the same value that was sent to the server.
     */
    private String newPassword;
    
    /**
     * Timer on the creating thread's looper. Its callback posts a failure toast to the main thread
     * and returns false. onDestroy stops it, so the callback cannot touch a destroyed activity.
     */
    private STimerHandler timerHandler = new STimerHandler(Looper.myLooper(), new STimerHandler.CallBack()
    {
        @Override
        public boolean onTimerExpired()
        {
            STHandlerThread.postToMainThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Toast.makeText(ChangePwdActivity.this, "修改失败！", Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }
    }, false);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initTitleBar();
        initUI();
    }

    @Override
    protected void onResume()
    {
        // loadData runs before super.onResume and currently does nothing.
        loadData();
        super.onResume();
    }

    private void loadData()
    {

    }

    private void initTitleBar()
    {
        setTitle(R.string.setting_account_security_change_pwd);
        // The left title button just closes the screen without saving anything.
        setTitleLeftListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        setTitleRightText(R.string.title_bar_save);// 保存
        setTitleRightListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                sendModifyPassword();
            }
        });
    }
    
    /**
     * Only the first failing check shows a dialog, because the checks form one else-if chain.
     * Their order is: old empty, new empty, confirm empty, mismatch, then unchanged. Every field
     * is trimmed first. So an input of "  " becomes "" and counts as empty, and " abc" and "abc"
     * count as equal.
     */
    private void sendModifyPassword(){
       String oldPwd = mOldPwd_Et.getText().toString().trim();
       String newPwd = mNewPwd_Et.getText().toString().trim();
       String confirmPwd = mConfirm_Et.getText().toString().trim();
       if (StringUtil.isNullOrEmpty(oldPwd)) {
        new AlertDialog.Builder(this)
        .setTitle("温馨提示")
        .setMessage("请输入旧密码")
        .setPositiveButton("确定",null)
        .show();
    }
    else if (StringUtil.isNullOrEmpty(newPwd)) {
        new AlertDialog.Builder(this)
        .setTitle("温馨提示")
        .setMessage("请输入新密码")
        .setPositiveButton("确定",null)
        .show();
    }
    else if (StringUtil.isNullOrEmpty(confirmPwd)) {
        new AlertDialog.Builder(this)
        .setTitle("温馨提示")
        .setMessage("请确认新密码")
        .setPositiveButton("确定",null)
        .show();
    }
    
    else if (!newPwd.equals(confirmPwd)) {
        new AlertDialog.Builder(this)
        .setTitle("温馨提示")
        .setMessage("两次输入密码不一致")
        .setPositiveButton("确定",null)
        .show();
    }
    else if (AlgorithmHelper.md5(newPwd).equals(AccountInformation.getInstance().getPassword())) {
        new AlertDialog.Builder(this)
        .setTitle("温馨提示")
        .setMessage("新密码与之前密码一致")
        .setPositiveButton("确定",null)
        .show();
    }
    else {
        // The progress dialog is dismissed in both onResp and onException for command 263.
        mProgress = CustomProgress.show(this, "正在修改密码", true, null);
        newPassword = AlgorithmHelper.md5(newPwd);
        // Both passwords are sent only as MD5 hashes. The old one is hashed here and not kept.
        AuthenticateAPI.modifyPwd(AlgorithmHelper.md5(oldPwd), newPassword, mRespHandler);
    }
       
    }

    
    private void initUI(){
        PreferUtil.getString("application_settting", "brilerix_id");
        // The three EditText fields are bound here in onCreate. sendModifyPassword dereferences
        // them, so this must run before the Save button can be pressed.
        mOldPwd_Et = (EditText) findViewById(R.id.change_pwd_old_pwd_et);
        mNewPwd_Et = (EditText) findViewById(R.id.change_pwd_new_pwd_et);
        mConfirm_Et = (EditText) findViewById(R.id.change_pwd_confirm_pwd_et);
        
    }
    @Override
    public int getLayoutId()
    {
        // Layout resource used by the base activity for this screen.
        return R.layout.activity_setting_change_pwd;
    }

    @Override
    public void handleEvent(InputEventBase event)
    {
       
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Stops the timer after the base activity is destroyed, so no failure toast fires later.
        timerHandler.stopTimer();
    }
    /**
     * 修改用户信息结果返回
     */
    public void updateResult(EditNickNameResp resp)
    {
        // Closes the screen when resp.success is true. Otherwise it shows the server's result text
        // as a toast.
        boolean success = resp.success;
        if (success) {
            finish();
        }
        else {
            Toast.makeText(this, resp.result, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 弹出名称设置的dialog
     */
    @SuppressLint("InflateParams")
    private void showDialog()
    {
        // Builds a dialog that cannot be cancelled. Only its button dismisses it. The window is
        // centred and given the dialog animation style.
        final View view = getLayoutInflater().inflate(R.layout.setting_name_dialog, null);
        final Dialog dialog = new BaseDialog(this, R.style.SettingNameDialog, view);
        dialog.setCancelable(false);
        // 按钮
        Button mBtn = (Button) view.findViewById(R.id.setting_name_dialog_btn);
        mBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        // 设置窗口属性
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.SettingNameDialogAnim); // 添加动画
        dialog.show();
    }
    
    @Override
    public void addSwitchActivity(Activity activity)
    {
    }
    
    /**
     * Receives replies and errors for requests sent with this handler. Only command 263 is acted
     * on, and every other command falls through to default.
     */
    IPackageRespHandler mRespHandler = new IPackageRespHandler()
    {

        @Override
        public void onResp(int cmd, int sequence, EntityBase resp)
        {
            switch (cmd)
            {
                case 263:
                    if (null != mProgress)
                    {
                        mProgress.dismiss();
                    }
                    CommonRespEntity commonRespEntity = (CommonRespEntity)resp;
                    // A true status updates both the in-memory account and the account_preference
                    // store with the same hash. This keeps the unchanged-password check in
                    // sendModifyPassword consistent with the new value.
                    if (commonRespEntity.getStatus())
                    {
                        AccountInformation.getInstance().setPassword(newPassword);
                        PreferUtil.saveString("account_preference", "password",
                                newPassword);
                        Toast.makeText(ChangePwdActivity.this,
                                "修改成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    else
                    {
                        // On failure the response body bytes are decoded with the platform default
                        // charset and shown as the toast text.
                        String body = new String(commonRespEntity.getBody());
                        Toast.makeText(ChangePwdActivity.this, body, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onException(int cmd, int sequenceId, int errorType, String errorReason)
        {
            switch (cmd)
            {
                case 263:
                    if (null != mProgress)
                    {
                        mProgress.dismiss();
                    }
                    // Only error types 250 and 300 produce a message. Any other error type just
                    // dismisses the progress dialog silently.
                    if (errorType == 250)
                    {
                        Toast.makeText(ChangePwdActivity.this, "修改密码超时，请稍后重试",
                                Toast.LENGTH_SHORT).show();
                    }
                    else if (errorType == 300)
                    {
                        Toast.makeText(ChangePwdActivity.this, "当前无网络连接",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }

        }
    };
    
}
