/*
 * Editor for a group introduction text that hands the result back to the caller. The starting text
 * comes from the "introduction" extra, and a counter shows how many of 200 characters remain.
 * Submitting trims the text and returns it in an "introduction" extra with result code 0. The back
 * button finishes without setting a result.
 */
package com.brilerix.sdk.activity.chatting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.bizmodule.chatting.GroupManager;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.protocol.chatting.GroupInfo;

public class CreateGroupIntroduction extends BaseActivity {
   
    private EditText editText;
    private TextView textView;
    private GroupInfo currentGroup;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentGroup = GroupManager.getinstance().getCurrentGroup();

        initTitleBar();
        initUI();
        // Filled once from the launching intent's "introduction" extra, so a return to the screen
        // keeps what the user typed. The watcher is attached in initUI, before this, so the
        // counter also updates for the preset text.
        editText.setText(getIntent().getStringExtra("introduction"));
    }

    private void initTitleBar() {
        setTitle("群介绍");
        setTitleLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        setTitleRightText("提交");
        setTitleRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { 
                // Only leading and trailing whitespace is removed. Nothing here enforces the
                // 200-character figure.
                String str = editText.getText().toString().trim();
                Bundle bd = new Bundle();
                Intent intent = new Intent();
                bd.putString("introduction", str);
                intent.putExtras(bd);
                // Result code 0 is used even for a submit, so the caller must read the extra
                // rather than rely on the code.
                CreateGroupIntroduction.this.setResult(0, intent);
                finish();
            }
        });
    }

    private void initUI() {        
        editText = (EditText)findViewById(R.id.create_group_introduction_et);
        editText.addTextChangedListener(mTextWatcher);
        textView = (TextView)findViewById(R.id.create_group_introdution_count_tv);
    }
    
    TextWatcher mTextWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            int count = s.length();
            // Shows 200 minus the current length. For example, 150 characters display 50, and text
            // over 200 characters displays a negative number.
            textView.setText(String.valueOf(200 - count));
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_create_introduction;
    }

    @Override
    public void handleEvent(InputEventBase input) {
    }

    @Override
    public void addSwitchActivity(Activity activity) {
        
    }

   

}
