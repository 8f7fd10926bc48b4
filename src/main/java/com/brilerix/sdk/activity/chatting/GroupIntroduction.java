/*
 * Shows the current group's introduction text. onCreate takes the group from GroupManager. If none
 * is set, it looks the group up by the current group number and stores the result back as current.
 * onResume writes the group's Intro into the text view, so the text is refreshed each time the
 * screen returns.
 */
package com.brilerix.sdk.activity.chatting;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.bizmodule.chatting.GroupManager;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.protocol.chatting.GroupInfo;

public class GroupIntroduction extends BaseActivity {
	
	private TextView textView;
	private GroupInfo currentGroup;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		currentGroup = GroupManager.getinstance().getCurrentGroup();
		
		if(currentGroup == null) {
			// 按当前群号重新获取群信息
			int nNumber = GroupManager.getinstance().getCurrentGroupNumber();
			// The lookup can still yield null. In that case onResume leaves the text view empty,
			// and the null is also passed back to setCurrentGroup.
			currentGroup = GroupManager.getinstance().getCurrentGroup(nNumber);
			GroupManager.getinstance().setCurrentGroup(currentGroup, false);
		}
		
		
		initTitleBar();
		initUI();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Both checks are needed: the group may be missing after the fallback, and initUI only
		// logs a missing view rather than failing.
		if(currentGroup != null && textView != null) {
			textView.setText(currentGroup.Intro);
		}
	}
	
	private void initTitleBar() {
		this.setTitle("群介绍");
		this.setTitleLeftListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();// 关闭当前页面
			}
		});
	}
	
	private void initUI() {
		// The log only records whether the layout contains this id. A missing view is tolerated
		// later by the null check in onResume.
		textView = (TextView) findViewById(R.id.group_introduction_tv);
		if(textView == null) {
			Log.i("BaseActivity", "textView == null");	
		}
		else {
			Log.i("BaseActivity", "textView not null");
		}
		
	}
	
	@Override
	public void handleEvent(InputEventBase event) {
		
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_group_introduction;
	}
	
	@Override
	public void addSwitchActivity(Activity activity) {
		
	}
	

	
}
