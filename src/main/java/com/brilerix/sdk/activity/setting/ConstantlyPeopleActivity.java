/*
 * Shows the five frequent contacts stored under "contact_prefer" as "name number", and opens
 * ContactSettingActivity to choose a contact for the tapped slot. Because loadData runs on every
 * resume, a choice saved by ContactSettingActivity appears when the user comes back.
 */
package com.brilerix.sdk.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.utils.PreferUtil;
import com.brilerix.sdk.utils.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConstantlyPeopleActivity extends BaseActivity implements OnClickListener{
	private RelativeLayout contactRL1,contactRL2,contactRL3,contactRL4,contactRL5;
	/**
	 * Five row texts, indexed 0 to 4 in the same order as the stored array and the "index" extra.
	 */
	private TextView[] text;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		initUI();		
	}

	@Override
	public void onResume() {
		super.onResume();
		loadData();
	}

	private void loadData() {
		String jsonString = PreferUtil.getString("application_settting", "contact_prefer");
		if(StringUtil.isNullOrEmpty(jsonString)){
			return;
		}
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(jsonString);

			// The loop walks all five views, so it reads array entries 0 to 4; with a shorter
			// array, get throws a JSONException that the catch below absorbs, and the remaining
			// rows stay unchanged.
			if(jsonArray.length() > 0){
				for (int i = 0; i < text.length; i++) {
					JSONObject jsonObject = (JSONObject)jsonArray.get(i);
					
					boolean b = jsonObject.getBoolean("tag");
					// Only slots marked with tag true are shown, and an untagged slot keeps its
					// current text; for example, name "Li" and number "123" display as "Li 123".
					if(b){
						String value = new StringBuilder(jsonObject.getString("name")).append(" ").append(jsonObject.getString("number")).toString();
						text[i].setText(value);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initTitleBar() {
        setTitle(R.string.phone_setting_constantly_people);
        setTitleLeftListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

	@Override
	public int getLayoutId() {
		return R.layout.constantly_people;
	}

	@Override
	public void handleEvent(InputEventBase evt) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initUI() {
		// Uses the address layout's view IDs; contactRL1 to contactRL5 correspond to indices 0 to
		// 4 in onClick, and to text[0] to text[4].
		contactRL1 =(RelativeLayout)findViewById(R.id.constantly_address_hone_rl);
		contactRL1.setOnClickListener(this);		
		contactRL2 =(RelativeLayout)findViewById(R.id.constantly_address_company_rl);
		contactRL2.setOnClickListener(this);		
		contactRL3 =(RelativeLayout)findViewById(R.id.constantly_address_address1_rl);
		contactRL3.setOnClickListener(this);
		contactRL4 =(RelativeLayout)findViewById(R.id.constantly_address_address2_rl);
		contactRL4.setOnClickListener(this);
		contactRL5 =(RelativeLayout)findViewById(R.id.constantly_address_address3_rl);
		contactRL5.setOnClickListener(this);

		text=new TextView[5];
		text[0]=(TextView)findViewById(R.id.constantly_address_hone_tv);
		text[1]=(TextView)findViewById(R.id.constantly_address_company_tv);
		text[2]=(TextView)findViewById(R.id.constantly_address_address1_tv);
		text[3]=(TextView)findViewById(R.id.constantly_address_address2_tv);
		text[4]=(TextView)findViewById(R.id.constantly_address_address3_tv);
	}

	@Override
	public void addSwitchActivity(Activity act) {
	}

	@Override
	public void onClick(View v) {
		// The Bundle carries the tapped slot as "index", which ContactSettingActivity reads with
		// getInt.
		Bundle data =new Bundle();
		if(v==contactRL1 ){ data.putInt("index", 0);
		}else if(v==contactRL2 ){ data.putInt("index", 1);
		}else if(v==contactRL3){ data.putInt("index", 2);
		}else if(v==contactRL4 ){ data.putInt("index", 3);
		}else if(v==contactRL5 ){ data.putInt("index", 4);
		}

		Intent intent=new Intent();
		intent.setClass(ConstantlyPeopleActivity.this, ContactSettingActivity.class);
		intent.putExtras(data);
		startActivity(intent);
	}
}
