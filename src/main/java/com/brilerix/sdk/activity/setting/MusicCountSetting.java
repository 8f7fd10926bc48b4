/*
 * Lets the user enter a number, stored as "music_count_prefer" in the "application_settting"
 * preferences and shown under the most_cache_song title. initUI fills an EditText with the stored
 * number and wires a button that empties it. The save button in the title bar parses the text and
 * writes it back, while the back button closes without writing. The text watcher on the field has
 * empty callbacks, so typing has no effect until save.
 */
package com.brilerix.sdk.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.utils.PreferUtil;
import com.brilerix.sdk.utils.StringUtil;

public class MusicCountSetting extends BaseActivity
{
    /**
     * Button that clears the field; it does not touch preferences.
     */
    private ImageButton mClear_Ib;
    
    private TextView mSave_Tv;
    
    private EditText editText;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initTitleBar();
        initUI();
    }
    
    private void initTitleBar()
    {
        setTitle(R.string.most_cache_song);
        setTitleLeftListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                MusicCountSetting.this.finish();
            }
        });
        setTitleRightText(R.string.setting_save);
        setTitleRightListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // The text must give a StringUtil.getCharacterNum result from 1 to 20 before
                // parsing is tried; outside that range nothing is saved, but the screen still
                // closes.
                if (StringUtil.getCharacterNum(editText.getText().toString()) > 0  && StringUtil.getCharacterNum(editText.getText().toString()) <= 20) {
                    try {
                        // Integer.parseInt accepts a leading sign, so "-3" is stored as -3, while
                        // "12a" or a number beyond int range throws and is caught below.
                        int count = Integer.parseInt(editText.getText().toString());
                        PreferUtil.saveInt("application_settting", "music_count_prefer", count);
                    } catch (NumberFormatException e) {
                        // Text that is not a valid int leaves the stored count as it was.
                    }
                }
                // This runs whether or not a value was saved, so invalid input shows no message
                // and simply closes the screen.
                MusicCountSetting.this.finish();
            }
        });
    }
    
    @Override
    public int getLayoutId()
    {
        return R.layout.activity_setting_music_count;
    }
    
    @Override
    public void handleEvent(InputEventBase event)
    {
        
    }
    
    private void initUI()
    {
        mClear_Ib = (ImageButton)findViewById(R.id.setting_music_count_btn);
        mClear_Ib.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // Only the text changes; the stored count stays as it was until save is pressed
                // with new input.
                editText.setText("");
            }
        });
        // The clear listener above refers to this field before it is assigned here; that works
        // because the listener cannot run before initUI returns.
        editText = (EditText)findViewById(R.id.setting_music_count_et);
        editText.addTextChangedListener(new TextWatcher()
        {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                
            }
        });
        // This runs after addTextChangedListener, so the watcher also sees the initial text,
        // though its callbacks do nothing. The field is filled only in onCreate, not on resume.
        editText.setText(String.valueOf(PreferUtil.getInt("application_settting", "music_count_prefer")));
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    
    @Override
    public void addSwitchActivity(Activity activity)
    {
        
    }
    
}
