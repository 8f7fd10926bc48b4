/*
 * Shows the add-friend entry screen, whose one active element is a contact row that opens
 * ContactFriendActivity. onCreate lets the base class set up first, then titles the bar and wires
 * the row, so the layout named by getLayoutId must contain contact_entry_rl.
 */
package com.brilerix.sdk.activity.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.input.InputEventBase;

public class AddFriendEntryActivity extends BaseActivity
{
    private RelativeLayout mContactEntryRl;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initTitleBar();
        // Runs after the base class has created the screen; if the layout has no contact_entry_rl,
        // findViewById yields null and wiring the row throws.
        initUI();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    
    @Override
    public void addSwitchActivity(Activity activity)
    {
    }
    
    private void initTitleBar()
    {
        setTitle(R.string.add_friend);
        setTitleLeftListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The title bar's left button closes this screen and returns to the previous one.
                AddFriendEntryActivity.this.finish();
            }
        });
    }
    
    private void initUI()
    {
        mContactEntryRl = (RelativeLayout)findViewById(R.id.contact_entry_rl);
        mContactEntryRl.setOnClickListener(mClickListener);
    }
    
    /**
     * One listener that dispatches by comparing the clicked view's identity, so only the contact
     * row starts ContactFriendActivity and any other view does nothing.
     */
    private android.view.View.OnClickListener mClickListener = new android.view.View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v == mContactEntryRl)
            {
                Intent intent = new Intent(AddFriendEntryActivity.this, ContactFriendActivity.class);
                startActivity(intent);
            }
        }
    };
    
    @Override
    public int getLayoutId()
    {
        return R.layout.add_friend_entry;
    }
    
    @Override
    public void handleEvent(InputEventBase event)
    {
    }
}
