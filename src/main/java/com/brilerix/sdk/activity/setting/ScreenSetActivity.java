/*
 * Two-choice screen for a screen-display setting stored as an int under
 * "common_setting"/"screen_set_prefer". The first row means 1 and the second row means 0, so the
 * value is not a row index. onResume reads the stored value and marks its row, taps change only
 * the in-memory currentItem, and the title-bar save button persists it and closes the screen.
 */
package com.brilerix.sdk.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.utils.PreferUtil;

public class ScreenSetActivity extends BaseActivity implements View.OnClickListener{
    
    public static final String[] array = new String[]{
        "常亮",
        "系统设置",
    };
    
    private RelativeLayout rl1;
    private RelativeLayout rl2;
    
    private ImageView image1;
    private ImageView image2;
    
    /**
     * Defaults to 1, the first row, but loadMessage overwrites it from the preference on every
     * resume.
     */
    private int currentItem = 1;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        initUI();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        loadMessage();
    }
    
    @Override
    public void handleEvent(InputEventBase event) {}
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_screen_set;
    }

    @Override
    public void addSwitchActivity(Activity activity) {}
    
    /**
     * A stored value other than 0 or 1 leaves both check images untouched, yet currentItem keeps
     * that value, so saving without a tap writes it back unchanged.
     */
    public void loadMessage() {
        currentItem = PreferUtil.getInt("common_setting", "screen_set_prefer");
        if (currentItem == 1) {
            image1.setVisibility(View.VISIBLE);
            image2.setVisibility(View.GONE);
        } else if(currentItem == 0) {
            image1.setVisibility(View.GONE);
            image2.setVisibility(View.VISIBLE); 
        }
    }
    
    private void initTitleBar(){
    	setTitle(R.string.common_setting_screen_display);
        setTitleLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenSetActivity.this.finish();
            }
        });
        
        setTitleRightText(R.string.setting_save);
        setTitleRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferUtil.saveInt("common_setting", "screen_set_prefer", currentItem);
                ScreenSetActivity.this.finish();
            }
        });
    }
    
    private void initUI(){
        rl1 = (RelativeLayout) findViewById(R.id.screen_set_rl_1);
        rl1.setOnClickListener(this);
        rl2 = (RelativeLayout) findViewById(R.id.screen_set_rl_2);
        rl2.setOnClickListener(this);
        image1 = (ImageView) findViewById(R.id.screen_set_iv_1);
        image2 = (ImageView) findViewById(R.id.screen_set_iv_2);
    }
    
    /**
     * The mapping is reversed from row order: rl1 stores 1 and rl2 stores 0, matching the branches
     * in loadMessage.
     */
    @Override
    public void onClick(View v) {
        if (v == rl1) {
            image1.setVisibility(View.VISIBLE);
            image2.setVisibility(View.GONE);
            currentItem = 1;
        } else if (v == rl2) {
            image1.setVisibility(View.GONE);
            image2.setVisibility(View.VISIBLE);
            currentItem = 0;
        }
    }
}
