/*
 * Shows six saved frequent addresses (home, company and four named slots) read from the
 * "address_prefer" preference, and opens SettingAddress to edit the slot of a tapped row. Each
 * resume re-reads the stored JSON array, so edits made in SettingAddress appear on return. The
 * array position picks the row: positions 0 and 1 show only an address, and 2 to 5 also show a
 * title. updateSettingResult either moves on to ApplicationSetting or shows a blocking error
 * dialog. The timeout handler shows the same dialog from the main thread, and onDestroy stops that
 * timer.
 */
package com.brilerix.sdk.activity.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.framework.BaseDialog;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.utils.PreferUtil;
import com.brilerix.sdk.utils.STHandlerThread;
import com.brilerix.sdk.utils.STimerHandler;
import com.brilerix.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConstantlyAddressActivity extends BaseActivity implements OnClickListener{
	private RelativeLayout homeRL,companyRL,addressRL1,addressRL2,addressRL3,addressRL4;
	private TextView text1,text2,text3,text4,text5,text6;
	private TextView mAddressTitleTv3,mAddressTitleTv4,mAddressTitleTv5,mAddressTitleTv6;
	/**
	 * Holds the six address TextViews in slot order 0 to 5, the same indices used by refreshData
	 * and onClick.
	 */
	private List<TextView> mConstantAddressList=new ArrayList<TextView>(); 



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();

		initUI();

	}

	@Override
	public void onResume() {
		// Reloading on every resume refreshes the rows after SettingAddress returns.
		loadData();
		super.onResume();
	}

	private void loadData() {

		// Expected content is a JSON array of objects with a boolean "tag", plus "address" and
		// "name"; a missing or empty string leaves the layout's default texts in place.
		String jsonString = PreferUtil.getString("application_settting", "address_prefer");
		if(StringUtil.isNullOrEmpty(jsonString)){
			return;
		}
		try {
			JSONArray jsonArray = new JSONArray(jsonString);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = (JSONObject) jsonArray.get(i);
				// Entries whose tag is false are skipped, so that row keeps the text it already
				// shows; getBoolean throws if the key is absent, and the catch below then ends the
				// whole loop, leaving later rows unrefreshed.
				boolean b = object.getBoolean("tag");
				if(b){
					String text = object.getString("address");
					
					refreshData(i, object.getString("name"), text);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Maps an array position to its row: 0 (home) and 1 (company) have fixed titles, so only the
	 * address is set, while 2 to 5 also get the stored name as title; any other index is ignored,
	 * so a seventh stored entry changes nothing.
	 */
	private void refreshData(int index, String name, String address){
		
		if(index == 0){
			text1.setText(address);
		}else if(index == 1){
			text2.setText(address);
		}else if(index == 2){
			mAddressTitleTv3.setText(name);
			
			text3.setText(address);
		}else if(index == 3){
			mAddressTitleTv4.setText(name);
			text4.setText(address);
		}else if(index == 4){
			mAddressTitleTv5.setText(name);
			text5.setText(address);
		}else if(index == 5){
			mAddressTitleTv6.setText(name);
			text6.setText(address);
		}
	}

	private void initTitleBar() {
        setTitle(R.string.setting_app_location_setting);
        setTitleLeftListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleRightListener(new OnClickListener() {
                
           @Override
            public void onClick(View v) {
            }
        });
    }

	@Override
	public int getLayoutId() {
		return R.layout.constantly_address;
	}

	@Override
	public void handleEvent(InputEventBase evt) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The timer is stopped here because its callback shows a dialog that is bound to this
		// activity.
		timerHandler.stopTimer();
	}

	private void initUI() {
		// Row views are looked up once and kept in fields, because onClick identifies the tapped
		// row by comparing references.
		homeRL=(RelativeLayout)findViewById(R.id.constantly_address_hone_rl);
		homeRL.setOnClickListener(this);		
		companyRL=(RelativeLayout)findViewById(R.id.constantly_address_company_rl);
		companyRL.setOnClickListener(this);		
		addressRL1=(RelativeLayout)findViewById(R.id.constantly_address_address1_rl);
		addressRL1.setOnClickListener(this);
		addressRL2=(RelativeLayout)findViewById(R.id.constantly_address_address2_rl);
		addressRL2.setOnClickListener(this);
		addressRL3=(RelativeLayout)findViewById(R.id.constantly_address_address3_rl);
		addressRL3.setOnClickListener(this);
		addressRL4=(RelativeLayout)findViewById(R.id.constantly_address_address4_rl);
		addressRL4.setOnClickListener(this);

		text1=(TextView)findViewById(R.id.constantly_address_hone_tv);
		mConstantAddressList.add(text1);
		text2=(TextView)findViewById(R.id.constantly_address_company_tv);
		mConstantAddressList.add(text2);
		text3=(TextView)findViewById(R.id.constantly_address_address1_tv);
		mConstantAddressList.add(text3);
		
		// Title views exist only for slots 2 to 5; the home and company titles come from the
		// layout.
		mAddressTitleTv3 = (TextView) findViewById(R.id.address3_title_tv);
		text4=(TextView)findViewById(R.id.constantly_address_address2_tv);
		mConstantAddressList.add(text4);
		
		mAddressTitleTv4 = (TextView) findViewById(R.id.address4_title_tv);
		
		text5=(TextView)findViewById(R.id.constantly_address_address3_tv);
		mConstantAddressList.add(text5);
		
		mAddressTitleTv5 = (TextView) findViewById(R.id.address5_title_tv);
		text6=(TextView)findViewById(R.id.constantly_address_address4_tv);
		mConstantAddressList.add(text6);
		
		mAddressTitleTv6 = (TextView) findViewById(R.id.address6_title_tv);
	}

	@Override
	public void addSwitchActivity(Activity act) {
	}


	@Override
	public void onClick(View v) {
		// Each row passes its slot index (0 to 5) as the "index" extra; a click from any other
		// view starts SettingAddress with no index extra.
		Intent intent=new Intent();
		intent.setClass(ConstantlyAddressActivity.this, SettingAddress.class);
		if(v==homeRL){
			intent.putExtra("index", 0);
		}else if(v==companyRL){
			intent.putExtra("index", 1);
		}else if(v==addressRL1){
			intent.putExtra("index", 2);
		}else if(v==addressRL2){
			intent.putExtra("index", 3);
		}else if(v==addressRL3){
			intent.putExtra("index", 4);
		}else if(v==addressRL4){
			intent.putExtra("index", 5);
		}
		startActivity(intent);
	}
	
	/**
	 * On a successful result the screen is closed and ApplicationSetting is opened; on failure the
	 * error dialog is shown and the screen stays.
	 */
	public void updateSettingResult(CommonResultResp rsp){
	    if (rsp.mResult) {
            finish();
            Intent intent = new Intent(this, ApplicationSetting.class);
            this.startActivity(intent);
        }
        else {
           showDialog();           
        }
	}
	
    /**
     * Builds the error dialog from setting_name_dialog; because it is not cancelable, the back key
     * does not close it, and only its button does.
     */
    private void showDialog() {   
        View v = getLayoutInflater().inflate(R.layout.setting_name_dialog,null);
        final Dialog dialog = new BaseDialog(this, R.style.SettingNameDialog, v);
        dialog.setCancelable(false);
        
        Button btn = (Button) v.findViewById(R.id.setting_name_dialog_btn);
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();                   
            }
        });
        Window window = dialog.getWindow();

        window.setGravity(Gravity.CENTER);  //此处可以设置dialog显示的位置    
        window.setWindowAnimations(R.style.SettingNameDialogAnim);  //添加动画

        dialog.show();
    }
    
    //超时处理
    private STimerHandler timerHandler = new STimerHandler(Looper.myLooper(),
            new STimerHandler.CallBack() {
                
                // Timeout callback: the dialog is posted to the main thread, since UI work must
                // run there; the handler itself is bound to Looper.myLooper() of the thread that
                // constructs the activity.
                @Override
                public boolean onTimerExpired() {
                    STHandlerThread.postToMainThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            ConstantlyAddressActivity.this.showDialog();                           
                        }
                    });
                    return false;
                }
            }, false);
}
