/*
 * Binds a phone number to the account in two steps: the send button requests a validation code for
 * the entered number, and the title bar's save button sends the number, the code and the sequence
 * number taken from that reply. A successful code reply greys the button and starts a 60-second
 * countdown driven by a java.util.Timer whose task posts to a Handler, since the timer thread
 * cannot touch views. A successful bind stores the number as the account in preferences and in
 * AccountInformation, then finishes; onDestroy cancels the timer and drops pending countdown
 * messages.
 */
package com.brilerix.sdk.activity.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.basemodule.setting.SettingEventHandler;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.authenticate.AuthenticateAPI;
import com.brilerix.sdk.protocol.common.CommonRespEntity;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.utils.PreferUtil;
import com.brilerix.sdk.utils.STHandlerThread;
import com.brilerix.sdk.utils.STimerHandler;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.utils.uiutils.CustomProgress;

import java.util.Timer;
import java.util.TimerTask;

public class BindPhoneActivity extends BaseActivity {

    private EditText mPhoneNum_Et;
    private EditText mVerifyCode_Et;
    private CustomProgress mProgress;
    private Button mBtn;
    /**
     * Set to null whenever it is cancelled, because a cancelled Timer cannot schedule again;
     * getCodeHandler recreates it before each countdown.
     */
    private Timer mTimer = new Timer();
    /**
     * Built on the thread that constructs the activity, so its messages run there and may update
     * mBtn.
     */
    private VerifyTimerHandler mVerifyHandler = new VerifyTimerHandler();
    /**
     * Seconds left in the countdown; set to 60 by getCodeHandler and lowered by one per handler
     * message.
     */
    private int mVerifyCount = 0;
    /**
     * Null until a successful validation-code reply with a body arrives; bindPhoneNumber sends
     * whatever it holds.
     */
    private String seqNum;

    @Override
    public void handleEvent(InputEventBase event) {
    }

    @Override
    public void addSwitchActivity(Activity activity) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        initUI();
    }

    private void initTitleBar() {
        setTitle(R.string.setting_account_bind_phone);
        this.setTitleLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindPhoneActivity.this.finish();
            }
        });
        this.setTitleRightText("保存");
        this.setTitleRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhoneNumber();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Overwrites the field on every resume with the stored phone number.
        mPhoneNum_Et.setText(AccountInformation.getInstance().getPhoneNum());
    }

    private void initUI() {
        mPhoneNum_Et = (EditText) findViewById(R.id.bind_phone_input_phone_num_et);
        mVerifyCode_Et = (EditText) findViewById(R.id.bind_phone_verify_code_et);
        mBtn = (Button) findViewById(R.id.bind_phone_send_verify_code_bt);
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum = mPhoneNum_Et.getText().toString().trim();
                if (StringUtil.isNullOrEmpty(phoneNum)) {
                    new AlertDialog.Builder(BindPhoneActivity.this).setTitle("温馨提示")
                    .setMessage("请输入手机号码").setPositiveButton("确定", null).show();
                } else {
                    // The reply arrives in getCodeHandler.
                    AuthenticateAPI.getValidationCode(phoneNum,
                            (byte) 0x04, getCodeHandler);
                }
            }
        });
    }

    private void bindPhoneNumber() {

        String phoneNum = mPhoneNum_Et.getText().toString().trim();
        // Unlike the number, the code is sent untrimmed.
        String verifyCode = mVerifyCode_Et.getText().toString();

        if (StringUtil.isNullOrEmpty(phoneNum)) {
            Toast.makeText(this, R.string.account_notify, Toast.LENGTH_SHORT)
                    .show();
        } else if (StringUtil.isNullOrEmpty(verifyCode)) {
            new AlertDialog.Builder(BindPhoneActivity.this).setTitle("温馨提示")
            .setMessage("请输入验证码").setPositiveButton("确定", null).show();
        } else {
            mProgress = CustomProgress.show(this, "正在绑定手机", true, null);
            SettingEventHandler.getInstance().bindPhoneNumber(bindHandler,
                    phoneNum, verifyCode, seqNum);
        }
    }

    IPackageRespHandler getCodeHandler = new IPackageRespHandler() {
        @Override
        public void onResp(int commandId, int dataPort, EntityBase data) {
            // 5: validation code response
            if (commandId == 5) {
                CommonRespEntity resp = (CommonRespEntity) data;
                if (resp.getStatus()) {
                    if (resp.getBody() != null) {
                        // A countdown that ran out left mTimer null, so a new Timer is made before
                        // scheduling.
                        if (mTimer == null) {
                            mTimer = new Timer();
                        }
                        // Disabling the button stops a second code request while the countdown
                        // runs.
                        mBtn.setClickable(false);
                        mBtn.setBackgroundColor(getResources().getColor(
                                R.color.button_bg_dark_grey));
                        mBtn.setTextColor(Color.BLACK);
                        mVerifyCount = 60;
                        // The first tick fires at once, then every second. Tick 1 shows 60 and
                        // leaves 59; tick 60 shows 1 and leaves 0; tick 61 shows 0 and leaves -1,
                        // so the button is reset in the same message, about 60 seconds after the
                        // reply.
                        mTimer.schedule(new VerifyTimerTask(), 0, 1000);
                        // Decoded with the platform default charset and kept as the sequence
                        // number for the bind request.
                        seqNum = new String(resp.getBody());
                    }
                } else {
                    // On failure the body carries reason text instead of a sequence number.
                    String reason = new String(resp.getBody());
                    Toast.makeText(BindPhoneActivity.this, reason,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onException(int commandId, int packageId, int errorCode,
                String reason) {
        }
    };

    /**
     * The callback dismisses any progress dialog and shows a bind-timeout dialog, posting to the
     * main thread so it works whichever thread the timer expires on.
     */
    private STimerHandler timerHandler = new STimerHandler(
            Looper.myLooper(), new STimerHandler.CallBack() {
                @Override
                public boolean onTimerExpired() {
                    STHandlerThread.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mProgress != null) {
                                mProgress.dismiss();
                            }
                           new AlertDialog.Builder(BindPhoneActivity.this)
                           .setTitle("温馨提示")
                           .setMessage("绑定超时")
                           .setPositiveButton("确定", null)
                           .show();
                        }
                    });
                    return false;
                }
            }, false);
    
    IPackageRespHandler bindHandler = new IPackageRespHandler() {
        @Override
        public void onResp(int commandId, int dataPort, EntityBase data) {
            // 60166: bind mobile request
            if (commandId == 60166) {
                CommonRespEntity resp = (CommonRespEntity) data;
                if (mProgress != null) {
                    mProgress.dismiss();
                }
                if (resp.getStatus()) {
                    // The bound number becomes the login account: it is saved under
                    // account_preference/account and set in AccountInformation along with the
                    // detail phone number, each read fresh from the field.
                    PreferUtil.saveString("account_preference", "account",
                            mPhoneNum_Et.getText().toString().trim());
                    AccountInformation accountInfo = AccountInformation.getInstance();
                    accountInfo.setAccount(mPhoneNum_Et.getText().toString().trim());
                    accountInfo.detailInfo.mPhoneNumber = mPhoneNum_Et
                            .getText().toString().trim();
                    Toast.makeText(BindPhoneActivity.this, "绑定成功!", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // The failure body is shown as reason text in a dialog.
                    String failReason = new String(resp.getBody());
                    new AlertDialog.Builder(BindPhoneActivity.this).setTitle("温馨提示")
                    .setMessage(failReason).setPositiveButton("确定", null).show();
                }
            }
        }

        @Override
        public void onException(int commandId, int packageId, int errorCode,
                String reason) {
            // 250: timeout, 300: no network
            if (commandId == 60166) {
                if (mProgress != null) {
                    mProgress.dismiss();
                }
                // Other error codes only dismiss the progress dialog.
                if (errorCode == 250) {
                    Toast.makeText(BindPhoneActivity.this, "绑定手机超时，请稍后重试",
                            Toast.LENGTH_SHORT).show();
                } else if (errorCode == 300) {
                    Toast.makeText(BindPhoneActivity.this, "当前无网络连接",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Runs on the Timer's own thread, so it only sends a message for the handler to act on.
     */
    private class VerifyTimerTask extends TimerTask {
        @Override
        public void run() {
            mVerifyHandler.sendEmptyMessage(0);
        }
    }

    @SuppressLint("HandlerLeak")
    private class VerifyTimerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            mBtn.setText(mVerifyCount + "");
            mVerifyCount--;
            if (mVerifyCount < 0) {
                mBtn.setClickable(true);
                mBtn.setText(R.string.resend_verify_code);
                mBtn.setBackgroundResource(R.drawable.purple_bt);
                mBtn.setTextColor(Color.WHITE);

                // Cancelling and nulling here ends the schedule and lets getCodeHandler start a
                // fresh Timer for a resend.
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_bind_phone;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping both timers and clearing queued messages keeps ticks from reaching mBtn after
        // the activity is gone.
        timerHandler.stopTimer();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mVerifyHandler.removeCallbacksAndMessages(null);
    }
}
