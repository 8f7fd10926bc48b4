/*
 * Collects a password for joining a chat group and sends a join request for the group number
 * passed in through the "GroupNumber" extra. The title bar's right button reads the field, stops
 * on empty input, and sends an EntryGroupChat over UDP with command 0xE001 and mRespHandler as the
 * reply target. When the reply reports success, the activity returns result code 1 with the same
 * group number and closes; otherwise it shows the server's reason. The left button just closes the
 * activity with no result set.
 */
package com.brilerix.sdk.activity.chatting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.bizmodule.chatting.GroupCallBack;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.protocol.chatting.EntryGroupChat;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.utils.StringUtil;

public class AddGroupPwdActivity extends BaseActivity {

    private static final String TAG = "AddGroupPwdActivity";
    private EditText editText;
    private int groupNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleBar();
        initUI();

        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                // Bundle.getInt returns 0 when the key is absent, so a caller that omits the extra
                // leaves groupNumber at 0 and the request goes out for group 0.
                groupNumber = bundle.getInt("GroupNumber");
            }
        }
    }

    private void initTitleBar() {
        setTitle("输入群密码");

        setTitleLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setTitleRightText("加群");
        setTitleRightListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is read when the button is tapped, not when it is created, so the
                // initUI call that runs after initTitleBar has already set editText by then.
                String passWord = editText.getText().toString();
                // Empty or null text shows a prompt and returns before anything is sent, so an
                // empty password never reaches the server.
                if (StringUtil.isNullOrEmpty(passWord)) {
                    Toast.makeText(AddGroupPwdActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                EntryGroupChat entryGroup = new EntryGroupChat(0, groupNumber, passWord);
                // This command value must match the one onResp checks; a reply under any other
                // command is ignored by the handler.
                NetworkManager.getInstance().sendUdpEntity(0xE001, ShellPackageSender.getGlobalPackageId(),
                        entryGroup, mRespHandler, true);
            }
        });

    }

    private void initUI() {
        editText = (EditText) findViewById(R.id.add_group_pwd_et);
        editText.addTextChangedListener(mTextWatcher);
    }

    TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int size = s.length();
        }
    };

    /**
     * Receives the reply to the join request and turns it into either a finished activity with a
     * result or a toast with the failure reason.
     */
    private IPackageRespHandler mRespHandler = new IPackageRespHandler() {

        @Override
        public void onResp(int cmd, int packageID, EntityBase resp) {
            if (cmd == 0xE001) {
                // The cast assumes every 0xE001 reply is a CommonResultResp; any other entity type
                // under this command would throw ClassCastException here.
                CommonResultResp result = (CommonResultResp) resp;
                if (result.mResult) {
                    Toast.makeText(AddGroupPwdActivity.this, "加群成功!", Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("GroupNumber", groupNumber);
                    intent.putExtras(bundle);
                    // Result code 1 plus the GroupNumber extra tells the calling activity which
                    // group was joined, letting it open that group's chat without its own lookup.
                    setResult(1, intent);
                    finish();
                } else {
                    Toast.makeText(AddGroupPwdActivity.this, result.mReason, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onException(int cmd, int reqPackageID, int errorCode, String errorMsg) {
        }
    };

    /**
     * Applies the same success and failure handling as mRespHandler to a result object delivered
     * through GroupCallBack; it also expects a CommonResultResp.
     */
    private GroupCallBack callBack = new GroupCallBack() {
        @Override
        public void onCallBack(Object obj) {
            CommonResultResp result = (CommonResultResp) obj;
            if (result.mResult) {
                Toast.makeText(AddGroupPwdActivity.this, "加群成功!", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();

                Bundle bundle = new Bundle();
                bundle.putInt("GroupNumber", groupNumber);
                intent.putExtras(bundle);
                setResult(1, intent);
                finish();
            } else {
                Toast.makeText(AddGroupPwdActivity.this, result.mReason, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_group_pwd;
    }

    @Override
    public void handleEvent(InputEventBase event) {

    }

    @Override
    public void addSwitchActivity(Activity a) {

    }

}
