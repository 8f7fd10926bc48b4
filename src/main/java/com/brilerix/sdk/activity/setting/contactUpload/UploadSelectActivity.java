/*
 * Offers two upload choices. One button opens UploadActivity with tag 1 so it reads and uploads
 * the whole phone book. The other opens ContactSelectActivity, where the user picks which contacts
 * to upload.
 */
package com.brilerix.sdk.activity.setting.contactUpload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.input.InputEventBase;

public class UploadSelectActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		initUI();
	}
	
	private void initUI(){
		Button allUploadBtn = (Button)this.findViewById(R.id.upload_select_all_btn);
		/**
		 * 全部上传按钮，跳转到UploadActivity页面，将tag为1传入，
		 * 在UploadActivity页面，如果检测到tag为1，先读取本地通讯录，然后上传
		 */
		allUploadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The int extra "tag" set to 1 makes UploadActivity load the phone book itself
				// before uploading.
				Intent intent = new Intent(UploadSelectActivity.this,UploadActivity.class);
				Bundle tagBundle = new Bundle();
				tagBundle.putInt("tag", 1);
				intent.putExtras(tagBundle);
				startActivity(intent);
			}
		});
		
		Button partUploadBtn = (Button)this.findViewById(R.id.upload_select_part_btn);
		/**
		 * 部分上传按钮，跳转到ContactSelectActivity页面选择要上传的联系人
		 */
		partUploadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No tag is set here; ContactSelectActivity leads on to the partial upload.
				Intent intent = new Intent(UploadSelectActivity.this,ContactSelectActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 初始化标题栏
	 */
	private void initTitleBar(){
		setTitle(R.string.upload_contact);
		setTitleLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UploadSelectActivity.this.finish();
			}
		});
	}
	
	
	@Override
	public void addSwitchActivity(Activity activity) {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_upload_select;
	}

	@Override
	public void handleEvent(InputEventBase evt) {
		
	}
}
