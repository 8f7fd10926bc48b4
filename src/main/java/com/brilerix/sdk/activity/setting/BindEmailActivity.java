/*
 * Lets the user enter an e-mail address and bind it to the account. The title bar's right button
 * validates the trimmed input with StringUtil.isEmailAddress, shows a progress dialog and sends
 * the request through SettingEventHandler with the handler field as callback. That handler
 * dismisses the dialog; on success it copies the field's text into AccountInformation's detail
 * info and closes the screen, and failures or network errors end in a toast.
 */
package com.brilerix.sdk.activity.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.basemodule.setting.SettingEventHandler;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.utils.uiutils.CustomProgress;

public class BindEmailActivity extends BaseActivity {

    private EditText mEmail_Et;
    /**
     * Null until the first valid save; every reply path checks it before dismissing.
     */
    private CustomProgress mProgress;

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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initTitleBar() {
        setTitle(R.string.setting_account_bind_email);
        this.setTitleLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindEmailActivity.this.finish();
            }
        });
        this.setTitleRightText("保存");
        this.setTitleRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSetEmailReq();
            }
        });
    }

    private void initUI() {
        mEmail_Et = (EditText) findViewById(R.id.bind_email_input_address_et);
    }

    private void sendSetEmailReq() {
        String eMail = mEmail_Et.getText().toString().trim();
        // Invalid input only shows a dialog: no request is sent and no progress dialog appears.
        if (!StringUtil.isEmailAddress(eMail)) {
            new AlertDialog.Builder(this).setTitle("温馨提示")
            .setMessage("不是邮箱地址，请输入正确的邮箱地址！").setPositiveButton("确定", null).show();
        } else {
            mProgress = CustomProgress.show(this, "正在绑定邮箱", true, null);
            SettingEventHandler.getInstance().setEmail(handler, eMail);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so text typed before the activity was paused is replaced by the
        // stored address.
        mEmail_Et.setText(AccountInformation.getInstance().getEmail());
    }

    IPackageRespHandler handler = new IPackageRespHandler() {
        @Override
        public void onResp(int commandId, int dataPort, EntityBase data) {

            // Unlike onException, this method does not check commandId and casts whatever data
            // arrives to CommonResultResp.
            CommonResultResp resp = (CommonResultResp) data;
            if (mProgress != null) {
                mProgress.dismiss();
            }
            if (resp.mResult) {
                Toast.makeText(BindEmailActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                // The stored address is read back from the field at reply time, not taken from the
                // value that was sent.
                AccountInformation.getInstance().detailInfo.mEmail = mEmail_Et
                        .getText().toString().trim();
                finish();
            } else {
                // 0 is Toast.LENGTH_SHORT; the server's mReason is shown as given.
                Toast.makeText(BindEmailActivity.this, resp.mReason, 0).show();
            }

        }

        @Override
        public void onException(int commandId, int packageId, int errorCode,
                String reason) {
            // 60164: set e-mail request; 250: timeout, 300: no network
            if (commandId == 60164) {
                if (mProgress != null) {
                    mProgress.dismiss();
                }
                // Other error codes dismiss the progress dialog but show no message.
                if (errorCode == 250) {
                    Toast.makeText(BindEmailActivity.this, "绑定邮箱超时，请稍后重试", Toast.LENGTH_SHORT)
                            .show();
                } else if (errorCode == 300) {
                    Toast.makeText(BindEmailActivity.this, "当前无网络连接", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_bind_email;
    }

    /**
     * On success finishes this screen and opens PersonInfoActivity; on failure keeps the screen
     * and shows mReason in a dialog. Unlike the handler field, it does not update
     * AccountInformation.
     */
    public void updateResult(CommonResultResp resp) {
        if (mProgress != null) {
            mProgress.dismiss();
        }
        if (resp.mResult) {
            finish();
            Intent intent = new Intent(BindEmailActivity.this,
                    PersonInfoActivity.class);
            this.startActivity(intent);
        } else {
            new AlertDialog.Builder(this).setTitle("温馨提示").setMessage(resp.mReason)
                    .setPositiveButton("确定", null).show();
        }
    }
}
