/*
 * Lists the cities of one province, read from a local area database that AreaDatabaseHelper copies
 * into place, and lets the user pick one. The province id and an optional "from" tag arrive in the
 * launching intent. When the tag is "SettingAddress", a pick writes the city name into
 * SettingAddress.mSelectedCity. Otherwise it saves the old province and city, sends a set-area
 * request and writes the new pair into the cached account details, which the response handler then
 * keeps or rolls back. In both cases this screen and any open SettingProvinceActivity close
 * together.
 */
package com.brilerix.sdk.activity.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.framework.BaseDialog;
import com.brilerix.sdk.basemodule.setting.SettingEventHandler;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.utils.STHandlerThread;
import com.brilerix.sdk.utils.STimerHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingCityActivity extends BaseActivity{
	private AreaDatabaseHelper mDatabaseHelper;
	private File file; 
	/**
	 * Province id from the intent, or -1 when the extra is missing. It is sent to the server plus
	 * one, so 3 here becomes province 4.
	 */
	private int mProvinceId = 0;
	private int mCityId = 0;
	/**
	 * Cached province and city saved just before a set-area request, so the response handler can
	 * put them back when the request fails.
	 */
	private int mOldProvince = 0;
	private int mOldCity = 0;
	private AreaDataAdapter areaDataAdapter;
	private List<AreaDatabaseHelper.City> mCityList;
	/**
	 * Starts as an empty string so the equals check in the click listener works when the intent
	 * carries no "from" extra.
	 */
	private String mFrom = "";
	@Override
	public int getLayoutId() {
		return R.layout.activity_setting_city;
	}

	@Override
	public void handleEvent(InputEventBase event) {
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			mProvinceId = intent.getIntExtra("provinceId", -1);
			// Only a non-null extra replaces the default, so mFrom is never null.
			if (intent.getStringExtra("from")!= null) {
				mFrom =  intent.getStringExtra("from");
			}
		}
		initTitleBar();
		initUI();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	private void initTitleBar() {
		this.setTitle(R.string.setting_userinfo_area);
		this.setTitleLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
	}
	
	private void initUI() {
		TextView province_Tv = (TextView)findViewById(R.id.area_province_tv);
		province_Tv.setText(R.string.setting_area_province);
		
		mCityList = new ArrayList<AreaDatabaseHelper.City>();
		mDatabaseHelper = new AreaDatabaseHelper(SettingCityActivity.this);
		// The area data must be copied before it can be queried. On failure the list stays the
		// empty one made above, so the screen shows no rows and a toast appears instead.
		if (mDatabaseHelper.copyAreaData()) {
			mCityList = mDatabaseHelper.getCityList(mProvinceId);
		}else {
			Toast.makeText(this, "获取省份失败", Toast.LENGTH_SHORT).show();
		}
		
		areaDataAdapter = new AreaDataAdapter(this);
		areaDataAdapter.setCityData(mCityList);
		ListView listView = (ListView)findViewById(R.id.area_lv);
		listView.setDivider(null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Address flow: only the city name is handed back. No request is sent and the
				// account cache is left as it was.
				if (mFrom.equals("SettingAddress")) {
					SettingAddress.mSelectedCity = 
							((AreaDatabaseHelper.City)areaDataAdapter.getItem(position)).cityName;
		 		}else {
					mCityId = ((AreaDatabaseHelper.City)areaDataAdapter.getItem(position)).cityId;
					// Snapshot of the cached pair before it is overwritten below. The handler
					// restores it on failure or exception.
					mOldCity = AccountInformation.getInstance().detailInfo.mCity;
					mOldProvince = AccountInformation.getInstance().detailInfo.mProvince;
					// Example: mProvinceId 3 and a row with cityId 12 send province 4, city 12.
					SettingEventHandler.getInstance().setArea(handler, mProvinceId + 1, mCityId);
					// The cache is written before the server answers; the response handler writes
					// the same values again on success and restores the previous ones on failure.
					AccountInformation.getInstance().detailInfo.mCity = mCityId;
					AccountInformation.getInstance().detailInfo.mProvince = mProvinceId + 1;
				}
		        // Closes the province screen in SettingProvinceActivity.mInstance as well as this
		        // one, so both pickers leave together. It is null once that screen is destroyed.
		        if (SettingProvinceActivity.mInstance != null) {
		        	SettingProvinceActivity.mInstance.finish();
		        }
		        finish();
			}
			
		});
		listView.setAdapter(areaDataAdapter);
	}
	
	IPackageRespHandler handler = new IPackageRespHandler() {
		
		@Override
		public void onResp(int funAddr, int packageID, EntityBase result) {
			// Expects a CommonResultResp. Any other entity type makes this cast throw
			// ClassCastException.
			CommonResultResp resp = (CommonResultResp)result;
			if (resp.mResult) {
				AccountInformation.getInstance().detailInfo.mCity = mCityId;
				AccountInformation.getInstance().detailInfo.mProvince = mProvinceId + 1;
			}else {
				// Rejected: restore the snapshot taken at the click and show the server's reason.
				AccountInformation.getInstance().detailInfo.mCity = mOldCity;
				AccountInformation.getInstance().detailInfo.mProvince = mOldProvince;
				Toast.makeText(SettingCityActivity.this, resp.mReason, Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		public void onException(int funAddr, int packageID, int exceptionCode,
				String description) {
			// Transport failure: the snapshot is restored with no toast.
			AccountInformation.getInstance().detailInfo.mCity = mOldCity;
			AccountInformation.getInstance().detailInfo.mProvince = mOldProvince;
			
		}
	};
	
	/**
	 * Binds the city list to rows that show the city name and the same submenu icon. getItemId
	 * returns 0 for every row, so the click listener finds the city by position, not by id.
	 */
	class AreaDataAdapter extends BaseAdapter {

		private List<AreaDatabaseHelper.City> mCityList = new ArrayList<AreaDatabaseHelper.City>();
		private LayoutInflater mInflater;

		public AreaDataAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public void setCityData(List<AreaDatabaseHelper.City> list) {
			// Stores the given list reference. The adapter does not copy it.
			this.mCityList = list;
		}

		@Override
		public int getCount() {
			return mCityList.size();
		}

		@Override
		public Object getItem(int position) {
			return mCityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new view is inflated only when none is passed in. Text and icon
			// are both set each time, so a reused row shows no leftover data.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.setting_area_item,
						null);
			}
			TextView pro_Tv = (TextView)convertView.findViewById(R.id.area_item_tv);
			pro_Tv.setText(mCityList.get(position).cityName);

			ImageView item_Iv = (ImageView)convertView.findViewById(R.id.area_item_iv);
			item_Iv.setImageResource(R.drawable.mm_submenu);

			return convertView;
		}

	}
	/**
	 * Uses the looper of the thread constructing the activity. On expiry the error dialog is
	 * posted to the main thread rather than shown from the timer callback.
	 */
	private STimerHandler timerHandler = new STimerHandler(Looper.myLooper(), new STimerHandler.CallBack() {

		@Override
		public boolean onTimerExpired() {
			STHandlerThread.postToMainThread(new Runnable() {

				@Override
				public void run() {
					showDialog();
				}
			});
			return false;
		}
	}, false);

	/**
	 * Success closes this screen and opens PersonInfoActivity. Failure leaves the screen open
	 * behind the error dialog.
	 */
	public void updateResult(CommonResultResp resp) {
		boolean result = resp.mResult;
		if (result) {
			this.finish();
			Intent intent = new Intent(this, PersonInfoActivity.class);
			this.startActivity(intent);
		} else {
			showDialog();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		timerHandler.stopTimer();
	}
	/**
	 * Builds the error dialog from setting_name_dialog. It is not cancelable, so back and outside
	 * taps leave it open and only its button dismisses it.
	 */
	private void showDialog() {
		View contentView = this.getLayoutInflater().inflate(R.layout.setting_name_dialog, null);
		final Dialog dialog = new BaseDialog(this, R.style.SettingNameDialog, contentView);
		dialog.setCancelable(false);
		
		Button button = (Button)contentView.findViewById(R.id.setting_name_dialog_btn);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER );
		dialogWindow.setWindowAnimations(R.style.SettingNameDialogAnim);
		
		dialog.show();
	}

	@Override
	public void addSwitchActivity(Activity activity) {
		
	}
}
