/*
 * Lets the user choose between two sex options and save the choice to the server. onResume shows
 * the account's current value, and tapping a row moves the check mark and sets isMan. The title
 * bar's save button sends 0 for the first option or 1 for the second on a new thread. The response
 * handler, filtered to command 60168, writes the sent value into AccountInformation and closes the
 * page on success; otherwise it shows the server reason or an error message.
 */
package com.brilerix.sdk.activity.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.basemodule.setting.SettingEventHandler;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.utils.PreferUtil;
import com.brilerix.sdk.utils.STimerHandler;

public class SettingSexActivity extends BaseActivity{

	private TextView mSave_Tv;
	private ImageView mSexMan_Iv, mSexWoman_Iv;
	/**
	 * Dismissed and set back to null by both loginTimer and updateSexResult, so each checks it for
	 * null first.
	 */
	private ProgressDialog progressDialog = null;
	
	/**
	 * Current on-screen choice: true maps to value 0 and false to value 1; it starts as true.
	 */
	private boolean isMan = true;

	/** Sex value sent with the latest save request. */
	private volatile byte mSentSex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initTitleBar();
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Values other than 0 and 1 leave the defaults from initUI, with the first check mark
		// visible and isMan true.
		if (AccountInformation.getInstance().getSex() == 0) {
			mSexMan_Iv.setVisibility(View.VISIBLE);
			mSexWoman_Iv.setVisibility(View.GONE);
			isMan = true;
		}else if(AccountInformation.getInstance().getSex() == 1){
			mSexMan_Iv.setVisibility(View.GONE);
			mSexWoman_Iv.setVisibility(View.VISIBLE);
			isMan = false;
		}
	}

	private void initTitleBar() {
		setTitle(R.string.setting_userinfo_sex);	
		setTitleLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		setTitleRightText(R.string.title_bar_save);
		setTitleRightListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				if(isMan){
					sendModifySexReq((byte) 0);
				}else{
					sendModifySexReq((byte) 1);
				}				
			}
		});
	}

	private void initUI() {
		mSexMan_Iv = (ImageView) findViewById(R.id.sex_selection_man);
		mSexWoman_Iv = (ImageView) findViewById(R.id.sex_selection_woman);
		// The first option's check mark is visible from the start; onResume then adjusts it to the
		// stored value.
		mSexMan_Iv.setVisibility(View.VISIBLE);
		
		RelativeLayout sexMan_Rl = (RelativeLayout) findViewById(R.id.setting_sex_man_Rl);
		sexMan_Rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSexMan_Iv.setVisibility(View.VISIBLE);
				mSexWoman_Iv.setVisibility(View.INVISIBLE);		
				isMan = true;
			}
		});
		
		RelativeLayout sexWoman_Rl = (RelativeLayout) findViewById(R.id.setting_sex_woman_Rl);
		sexWoman_Rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSexMan_Iv.setVisibility(View.INVISIBLE);
				mSexWoman_Iv.setVisibility(View.VISIBLE);
				isMan = false;
			}
		});
		
	}

    /**
     * The sent value is recorded before the thread starts, so it is in place when the reply
     * arrives; volatile makes that write visible to the thread that runs the handler.
     */
    private void sendModifySexReq(final byte sex) {
    	mSentSex = sex;
    	new Thread() { 
    		public void run() { 
    			SettingEventHandler.getInstance().setSex(handler, sex);	
    		}}.start();
    	}     
	
    // 设置性别请求的响应处理，60168 为设置性别命令
    IPackageRespHandler handler = new IPackageRespHandler() {
		@Override
		public void onResp(int cmd, int packetId, EntityBase entity) {
			// Responses for other commands are ignored.
			if(cmd == 60168){
				CommonResultResp resp = (CommonResultResp) entity;
				if (resp.mResult == true){
					// The value sent with the request is stored, so a selection changed after
					// tapping save does not decide what is stored.
					if(mSentSex == 0){
						AccountInformation.getInstance().detailInfo.mSex = 0;
					}else{
						AccountInformation.getInstance().detailInfo.mSex = 1;
					}
					Toast.makeText(SettingSexActivity.this, "设置性别成功!", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(SettingSexActivity.this, resp.mReason, Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onException(int cmd, int packetId, int exceptionDetailType, String exception) {
			if(cmd == 60168){
				// Only exception types 250 and 300 show a message; any other type is dropped
				// without feedback.
				if (exceptionDetailType == 250){
					Toast.makeText(SettingSexActivity.this, "修改性别超时，请稍后重试", Toast.LENGTH_SHORT).show();
				}else if(exceptionDetailType == 300){
					Toast.makeText(SettingSexActivity.this, "当前无网络连接", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * One-shot timeout: it clears any progress dialog, shows a timeout alert, and returns false so
	 * it does not fire again.
	 */
	private STimerHandler loginTimer = new STimerHandler(Looper.myLooper(), 
            new STimerHandler.CallBack() {
                @Override
                public boolean onTimerExpired() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    new AlertDialog.Builder(SettingSexActivity.this)
                        .setTitle("温馨提示").setMessage("修改超时！")
                            .setPositiveButton("确定", null).show();
                    return false; //one period timer
                }
            }, false);

	/**
	 * Stores the current isMan selection, 0 or 1, in preferences and closes the page; a failure
	 * shows the server reason in an alert and keeps the page open.
	 */
	public void updateSexResult(CommonResultResp mCommonResultResp) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		boolean isSuccess = mCommonResultResp.mResult;
		if (isSuccess) {
			if(isMan){
				PreferUtil.saveInt("person_info", "person_info_sex", 0);				
			}else{
				PreferUtil.saveInt("person_info", "person_info_sex", 1);
			}
			finish();
		} else {
			new AlertDialog.Builder(this).setTitle("温馨提示")
            	.setMessage("修改失败，" + mCommonResultResp.mReason)
        			.setPositiveButton("确定", null)
        				.show();
		}
	}


	@Override
	public int getLayoutId() {
		return R.layout.activity_setting_sex;
	}

	@Override
	public void handleEvent(InputEventBase inputEvent) {
		
	}
	
	@Override
	public void addSwitchActivity(Activity activity) {
		
	}

}
