/*
 * Lets the user pick a province from a list read out of a bundled area database, then either
 * records it at once or hands off to a city picker. A name in a fixed set of six counts as a
 * complete area. Its name is saved to preferences and, unless the caller came from the address
 * page, the account area is changed at once and sent to the server. The response handler then
 * keeps or rolls back that change. Any other province opens SettingCityActivity and forwards the
 * caller tag, so the next page can act the same way.
 */
package com.brilerix.sdk.activity.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.framework.BaseDialog;
import com.brilerix.sdk.basemodule.baidu.BaiduSearch;
import com.brilerix.sdk.basemodule.setting.SettingEventHandler;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.utils.PreferUtil;
import com.brilerix.sdk.utils.STHandlerThread;
import com.brilerix.sdk.utils.STimerHandler;
import com.brilerix.sdk.utils.uiutils.CharacterParser;
import com.brilerix.sdk.utils.uiutils.CustomProgress;
import com.brilerix.sdk.utils.uiutils.PinyinComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Function:Select province page.
 *          省份选择界面
 */
public class SettingProvinceActivity extends BaseActivity {

	private static final String TAG = "SettingProvinceActivity";

	/**
	 * Static handle to the live page, set in onCreate and cleared in onDestroy only while it still
	 * points at this instance, so destroying an older page does not clear a newer one.
	 */
	public static SettingProvinceActivity mInstance = null;

	/**
	 * Area values read from preferences in onResume; updateResult writes them back on success, and
	 * getCityNum filters the city table by pro_id.
	 */
	private int pro_id;
	private long city_id;

	private File file;
	private String cityName;
	private String provinceName;

	/** 来源页面标记，会传给下一个页面**/
	private String mFrom = "";
	
	private RelativeLayout mCurrentAreaLl;
	private TextView mCurrentAreaTv;
	private CharacterParser mCharacterParser; 
	private PinyinComparator mPinyinComparator;
	private CustomProgress mProgress;

	/**
	 * Names treated as complete areas with no city step; isDirectCity matches against them by
	 * exact string equality.
	 */
	private String[] mDirectCity = {"北京","上海","天津","重庆","香港","澳门"};
	/**
	 * Province id of the last tapped direct-city entry, plus the account's city and province
	 * captured just before the request, so the setArea handler can confirm or restore them.
	 */
	private int mProvinceId = 0;
	private int mOldProvince = 0;
	private int mOldCity = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		initUI();
		
		Intent intent = getIntent();
		// The tag is replaced only when the extra is present, so mFrom stays an empty string
		// rather than null and the equals call in the click listener cannot throw.
		if (intent != null && intent.getStringExtra("from") != null) {
			mFrom = intent.getStringExtra("from");
		}
		
		mInstance = this;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on each resume rather than once in onCreate, so values saved while another page
		// was in front are picked up.
		provinceName = PreferUtil.getString("person_info",
				"person_info_province_name");
		cityName = PreferUtil.getString("person_info",
				"person_info_city_name");
		pro_id = PreferUtil.getInt("person_info",
				"person_info_province_id");
		city_id = PreferUtil.getInt("person_info",
				"person_info_city_id");
	}

	private void initTitleBar() {
		setTitle(R.string.setting_userinfo_area);
		setTitleLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initUI() {
		/**初始化拼音辅助分类**/
		mPinyinComparator = new PinyinComparator();

		TextView areaProvinceTV = (TextView) findViewById(R.id.area_province_tv);
		areaProvinceTV.setText(R.string.setting_area_province);

		/**从数据库获取省份数据**/
		List<AreaDatabaseHelper.Provice> provinceList = new ArrayList<AreaDatabaseHelper.Provice>();
		final AreaDatabaseHelper dbHelper = new AreaDatabaseHelper(this);
		// The province list is read only after copyAreaData reports success; otherwise the adapter
		// gets the empty list, the list view shows no rows and a toast is shown.
		if (dbHelper.copyAreaData()) {
			provinceList = dbHelper.getProviceList();
		} else {
			Toast.makeText(this, "获取省份失败", Toast.LENGTH_SHORT).show();
		}

		final AreaDataAdapter areaDataAdapter = new AreaDataAdapter(this);
		areaDataAdapter.setProvinceData(provinceList);
		ListView areaLv = (ListView)findViewById(R.id.area_lv);
		areaLv.setDivider(null);

		areaLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AreaDatabaseHelper.Provice province = (AreaDatabaseHelper.Provice) areaDataAdapter.getItem(position);
				// Direct-city names finish here; any other province needs a city choice first.
				if(isDirectCity(province.proviceName)){
					PreferUtil.saveString("person_info", "person_info_city_name", province.proviceName);
					// Kept for the setArea response handler, which writes it into
					// AccountInformation again on success and puts the previous area back on failure.
					mProvinceId = province.proviceId;
					
					// Coming from the address page, the choice is only handed back through
					// SettingAddress's static field and no request is sent.
					if(mFrom.equals("SettingAddress")){
						SettingAddress.mSelectedCity = province.proviceName;
					}
					else{
						// The account is changed before the reply arrives, so the old pair is
						// saved first for the handler to put back if the request fails.
						mOldCity = AccountInformation.getInstance().detailInfo.mCity;
						mOldProvince = AccountInformation.getInstance().detailInfo.mProvince;
						AccountInformation.getInstance().detailInfo.mCity = 0;
						AccountInformation.getInstance().detailInfo.mProvince = province.proviceId;
						SettingEventHandler.getInstance().setArea(handler, (int)province.proviceId, 0);
					}

				   finish();
				}else{
					Intent intent = new Intent(SettingProvinceActivity.this, SettingCityActivity.class);
					// The city page receives the province id minus one, so a province with id 5 is
					// passed as 4.
					intent.putExtra("provinceId", province.proviceId - 1);
					intent.putExtra("from",mFrom);
					startActivity(intent);
				}
			}
		});

		areaLv.setAdapter(areaDataAdapter);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Returns false for null and for any name not exactly equal to one of the entries.
	 */
	private boolean isDirectCity(String cityName){
		if(cityName != null){
			for (int i = 0; i < mDirectCity.length; i++) {
				if(mDirectCity[i].equals(cityName)){
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Opens the database at file, queries cities whose province_id equals pro_id, moves to the
	 * given row and parses its city_num text column as a long; non-numeric text makes parseLong
	 * throw. The cursor and database are closed before returning.
	 */
	public long getCityNum(int position) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		Cursor cursor = db.query("citys", null, "province_id=" + pro_id, null,
				null, null, null);
		cursor.moveToPosition(position);

		long citynum = Long.parseLong(cursor.getString(cursor
				.getColumnIndexOrThrow("city_num")));
		cursor.close();
		db.close();

		return citynum;
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_setting_province;
	}

	@Override
	public void handleEvent(InputEventBase inputEvent) {
	}


	/**
	 * On success the four area preferences are rewritten with the values loaded in onResume, then
	 * this page closes and PersonInfoActivity opens; on failure a notice dialog is shown instead.
	 */
	public void updateResult(CommonResultResp mCommonResultResp) {
		boolean isSuccess = mCommonResultResp.mResult;
		if (isSuccess) {
			PreferUtil.saveString("person_info",
					"person_info_province_name", provinceName);
			PreferUtil.saveString("person_info",
					"person_info_city_name", cityName);
			PreferUtil.saveInt("person_info",
					"person_info_province_id", pro_id);
			PreferUtil.saveInt("person_info",
					"person_info_city_id", (int) city_id);
			finish();
			Intent intent = new Intent(this, PersonInfoActivity.class);
			startActivity(intent);
		} else {
			showDialog();
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Stops the timeout timer so its callback cannot open a dialog for a destroyed page.
		timerHandler.stopTimer();
		if (mInstance == this) {
			mInstance = null;
		}
	}

	/**
	 * One-shot timer on the looper of the thread creating the activity; on expiry it posts
	 * showDialog to the main thread.
	 */
	private STimerHandler timerHandler = new STimerHandler(Looper.myLooper(), 
            new STimerHandler.CallBack() {
                @Override
                public boolean onTimerExpired() {
                    STHandlerThread.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            showDialog();
                        }
                    });
                    return false; //one period timer
                }
            }, false);

	/**
	 * The dialog cannot be cancelled by back or outside taps, so its single button is the only way
	 * to close it.
	 */
	private void showDialog() {
		View dialigview = getLayoutInflater().inflate(R.layout.setting_name_dialog, null);      
		final Dialog dialog = new BaseDialog(this, R.style.SettingNameDialog,  
				dialigview);  
		dialog.setCancelable(false);
		Button stillSetBtn = (Button) dialigview.findViewById(R.id.setting_name_dialog_btn);
		stillSetBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {   
				dialog.dismiss();  
			}  
		});  
		Window window = dialog.getWindow();  
		window.setGravity(Gravity.CENTER);   //设置定向弹窗的位置
		window.setWindowAnimations(R.style.SettingNameDialogAnim);  //添加动画
		dialog.show();
	}


	/**
	 * Only reverse geocoding results are handled; forward results are ignored. Any progress
	 * indicator is dismissed first, then the city goes into BaiduSearch and preferences.
	 */
	private OnGetGeoCoderResultListener mGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			
			if (mProgress != null) {
				mProgress.dismiss();
			}
			
			if (result != null){
				ReverseGeoCodeResult.AddressComponent address = result.getAddressDetail();
				if (null != address) {
					try {
						// Drops the city's last character, so a three-character name becomes two;
						// an empty name makes substring throw, which is caught and leaves the
						// stored city, preference and label unchanged.
						BaiduSearch.mCurrentCity =  address.city.substring(0, address.city.length()-1);
						PreferUtil.saveString("application_settting",
								"locate_city", BaiduSearch.mCurrentCity);
						mCurrentAreaTv.setText(BaiduSearch.mCurrentCity);
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
					}
				}
				// The full address is stored even when the address detail is missing.
				BaiduSearch.mAddress = result.getAddress();
				Log.v(TAG, "currentCity = " + BaiduSearch.mCurrentCity);
			}
		}
	};

	/**设置地区请求的响应处理**/
	IPackageRespHandler handler = new IPackageRespHandler() {
		@Override
		public void onResp(int cmd, int packetId, EntityBase entity) {
			// Success makes the early change final with the remembered province id; failure
			// restores the saved pair and shows the server's reason.
			CommonResultResp resp = (CommonResultResp) entity;
			if (resp.mResult == true){
				AccountInformation.getInstance().detailInfo.mCity = 0;
				AccountInformation.getInstance().detailInfo.mProvince = mProvinceId;
			} else {
				AccountInformation.getInstance().detailInfo.mCity = mOldCity;
				AccountInformation.getInstance().detailInfo.mProvince = mOldProvince;
				Toast.makeText(SettingProvinceActivity.this, resp.mReason, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onException(int cmd, int packetId, int exceptionDetailType, String exception) {
			// A transport exception also restores the saved pair, but shows no message.
			AccountInformation.getInstance().detailInfo.mCity = mOldCity;
			AccountInformation.getInstance().detailInfo.mProvince = mOldProvince;
		}

	};
	
	/**
	 * 省份列表适配器
	 */
	class AreaDataAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		/**
		 * Starts as an empty list so getCount is 0 before setProvinceData; setProvinceData keeps
		 * the caller's list object itself.
		 */
		private List<AreaDatabaseHelper.Provice> mProList = new ArrayList<AreaDatabaseHelper.Provice>();

		public AreaDataAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public void setProvinceData(List<AreaDatabaseHelper.Provice> proList){
			mProList = proList;
		}

		@Override
		public int getCount() {
			return mProList.size();
		}

		@Override
		public Object getItem(int position) {
			return mProList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the click listener looks rows up by position.
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused and only their text is reset.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.setting_province_item, null);
			} 
			
			TextView pro_Tv = (TextView)convertView.findViewById(R.id.area_item_tv);
			pro_Tv.setText(mProList.get(position).proviceName);
			
			return convertView;
		}
	}

	@Override
	public void addSwitchActivity(Activity activity) {
	}

}
