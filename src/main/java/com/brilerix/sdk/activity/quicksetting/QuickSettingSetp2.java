/*
 * Second step of the profile setup flow, opened from step 1. On each resume it shows the area, car
 * model and voice-tag status from AccountInformation, and each row opens its editor. The "done"
 * button checks area, then car model, then voice tag. When all are set, it finishes step 1 through
 * its static mInstance and then this screen, closing the whole flow. Back is consumed here too,
 * but the left title button finishes only this screen, returning to step 1.
 */
package com.brilerix.sdk.activity.quicksetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.setting.AreaDatabaseHelper;
import com.brilerix.sdk.activity.setting.SettingProvinceActivity;
import com.brilerix.sdk.activity.setting.VoiceTag;
import com.brilerix.sdk.activity.setting.carselect.CarBrand;
import com.brilerix.sdk.activity.setting.carselect.CarBrandDatabaseHelper;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.utils.StringUtil;

public class QuickSettingSetp2 extends BaseActivity{
	private RelativeLayout mAreaRl;
	private RelativeLayout mVoiceTagRl;
	private RelativeLayout mCarBrandRl;
	
	private TextView mAreaTv;
	private TextView mVoiceTagTv;
	private TextView mCarBrandTv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initTitleBar();
	}
	
	@Override
	protected void onResume(){
		// The stored province and city ids are turned into names through the area database and
		// joined with a space. The helpers are rebuilt on every resume.
		AreaDatabaseHelper mDatabaseHelper = new AreaDatabaseHelper(this);
		String province = mDatabaseHelper.getProvince(AccountInformation.getInstance().getProvince());
		String city = mDatabaseHelper.getCity(AccountInformation.getInstance().getCity());
		mAreaTv.setText(province + " " + city);
		CarBrandDatabaseHelper brandHelper = new CarBrandDatabaseHelper(this);
		// A car model id of 0 means none is chosen and shows "未选择". Any other id is looked up for
		// its model name.
		if(AccountInformation.getInstance().getCarModel() != 0)
			mCarBrandTv.setText(brandHelper.getModel(AccountInformation.getInstance().getCarModel()));
		else
			mCarBrandTv.setText("未选择");
		// Only whether a voice-tag URL exists is shown, as recorded or not recorded.
		if(!StringUtil.isNullOrEmpty(AccountInformation.getInstance().getVoiceTagUrl()))
			mVoiceTagTv.setText("已录制");
		else
			mVoiceTagTv.setText("未录制");
		
		
		super.onResume();
	}
	
	@Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed, as in step 1, so leaving goes through the title buttons.
        if(keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }
	
	private void initUI(){
		mAreaRl = (RelativeLayout)findViewById(R.id.quick_setting_area_rl);
		mVoiceTagRl = (RelativeLayout)findViewById(R.id.quick_setting_voice_tag_rl);
		mCarBrandRl = (RelativeLayout)findViewById(R.id.quick_setting_car_brand_rl);
		
		mAreaTv = (TextView)findViewById(R.id.area_tv);
		mVoiceTagTv = (TextView)findViewById(R.id.voice_tag_tv);
		mCarBrandTv = (TextView)findViewById(R.id.car_brand_tv);
		
		
		mAreaRl.setOnClickListener(mClickListener);
		mVoiceTagRl.setOnClickListener(mClickListener);
		mCarBrandRl.setOnClickListener(mClickListener);
	}
	
	private void initTitleBar(){
		setTitle("完善个人信息");
		setTitleRightText("完成");
		setTitleRightListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The area check fails only when both ids are 0. For example, province 5 with city
				// 0 passes.
				if(AccountInformation.getInstance().getProvince() == 0 && AccountInformation.getInstance().getCity() == 0)
					new AlertDialog.Builder(QuickSettingSetp2.this).setTitle("温馨提示").setMessage("请设置地区").setPositiveButton("确定", null).show();
				else if(AccountInformation.getInstance().getCarModel() == 0)
					new AlertDialog.Builder(QuickSettingSetp2.this).setTitle("温馨提示").setMessage("请设置车型").setPositiveButton("确定", null).show();
				else if(StringUtil.isNullOrEmpty(AccountInformation.getInstance().getVoiceTagUrl()))
					new AlertDialog.Builder(QuickSettingSetp2.this).setTitle("温馨提示").setMessage("请设置语音标签").setPositiveButton("确定", null).show();
				else{
					// If step 1 is already gone, mInstance is null and only this screen closes.
					if(QuickSettingSetp1.mInstance != null)
						QuickSettingSetp1.mInstance.finish();
					finish();
				}
			}
		});
		setTitleLeftListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Finishes only step 2, so the user lands back on step 1.
				finish();
			}
		});
	}
	
	private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each editor saves into AccountInformation, and onResume reads the new value on
            // return.
            if(v == mAreaRl){
                Intent intent = new Intent(QuickSettingSetp2.this, SettingProvinceActivity.class);
                startActivity(intent);
            }else if(v == mVoiceTagRl){
                Intent intent = new Intent(QuickSettingSetp2.this, VoiceTag.class);
                startActivity(intent);
            }else if(v == mCarBrandRl){
                Intent intent = new Intent(QuickSettingSetp2.this, CarBrand.class);
                startActivity(intent);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.quick_setting_step2;
    }

    @Override
    public void handleEvent(InputEventBase event) {
        
    }

    @Override
    public void addSwitchActivity(Activity activity) {
        
    }

}
