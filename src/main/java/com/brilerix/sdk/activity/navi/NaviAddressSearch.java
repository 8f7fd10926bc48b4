/*
 * Lets the user pick a navigation destination from three sources: home and company presets stored
 * as JSON in preferences, the per-user history list from the database, or a Baidu POI search of
 * the typed text within the current city. Every pick follows the same path: coordinates go to
 * NavigationActivity.setPointData, the address to NavigationAgent, then NavigationActivity starts
 * and this screen finishes. One ListView is shared, with its adapter and item listener swapped
 * between history and search results. The search needs BaiduSearch.mCurrentCity, which the
 * title-bar locate button fills through reverse geocoding.
 */
package com.brilerix.sdk.activity.navi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.setting.SettingAddress;
import com.brilerix.sdk.basedata.NaviData;
import com.brilerix.sdk.basemodule.baidu.BaiduLocation;
import com.brilerix.sdk.basemodule.baidu.BaiduSearch;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.storage.DBManager;
import com.brilerix.sdk.utils.PreferUtil;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.utils.uiutils.CustomProgress;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brilerix.ext.module.navigation.NavigationAgent;

/**
 * 搜索地址界面
 */
public class NaviAddressSearch extends BaseActivity {
	// 家庭地址按钮
	private RelativeLayout mAddressHomeRl;
	// 公司按钮
	private RelativeLayout mAddressCompanyRl;
	// Home地址
	private TextView mHomeTv;
	// 公司地址
	private TextView mCompanyTv;
	// 地址设置图片按钮
	private ImageView mHomeEditIv;
	private ImageView mCompanyEditIv;
	// 语音搜索
	private ImageView mVoiceSearchIv;
	// 搜索按钮
	private Button mSearchBt;
	// 搜索地址
	private EditText mAddressSearchEt;
	// 搜索地址集合
	private ListView mHistoryNaviLv;
	// 常用地址
	private LinearLayout mConstantsAddressLl;
	// 历史地址列表
	private AddressHistoryAdapter mHistoryAdapter;
	// 搜索地址列表
	private AddressSearchAdapter mSearchAdapter;
	// 百度POI搜索引擎
	private PoiSearch mPoiSearch = null;
	// 百度搜索
	private BaiduSearch mBaiduSearch;
	// POI搜索页码
	private int poiLoadIndex = 0;
	// 自定加载框
	private CustomProgress mProgress;
	// 保存预设地址文件转换来的JSONArray
	private JSONArray mJsonArray;
	// 历史地址List
	private List<NaviData> historyList;
	// 历史地址列表点击监听
	private AdapterView.OnItemClickListener mHistoryClickListener;

	/**
	 * Field initializers have already built the listeners, so mTextWatcher and the search
	 * callbacks are non-null when initUI and the search setup register them here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initTitleBar();
		// 初始化POI搜索
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(mSearchResultListener);
		// 初始化百度搜索
		mBaiduSearch = new BaiduSearch();
		mBaiduSearch.setListener(mGetGeoCoderResultListener);
	}

	/**
	 * Presets and history are reloaded each time the screen becomes visible, so changes made in
	 * SettingAddress show on return.
	 */
	@Override
	protected void onStart() {
		// 从preferences文件中读取数据并显示出来
		initHomeCompanyData();
		initHistoryData();
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Both search clients are released here; each is null-checked.
	 */
	@Override
	protected void onDestroy() {
		if (mPoiSearch != null) {
			mPoiSearch.destroy();
		}
		if (mBaiduSearch != null) {
			mBaiduSearch.destory();
		}
		super.onDestroy();
	}

	private void initUI() {
		mConstantsAddressLl = (LinearLayout) findViewById(R.id.constants_address_ll);
		mAddressHomeRl = (RelativeLayout) findViewById(R.id.address_home_rl);
		mAddressCompanyRl = (RelativeLayout) findViewById(R.id.address_company_rl);
		mHomeTv = (TextView) findViewById(R.id.home_address_tv);
		mCompanyTv = (TextView) findViewById(R.id.company_address_tv);
		mHomeEditIv = (ImageView) findViewById(R.id.address_home_setting_iv);
		mCompanyEditIv = (ImageView) findViewById(R.id.address_company_setting_iv);
		mVoiceSearchIv = (ImageView) findViewById(R.id.voice_search_iv);
		mSearchBt = (Button) findViewById(R.id.address_search_btn);
		mAddressSearchEt = (EditText) findViewById(R.id.address_search_et);
		mAddressSearchEt.addTextChangedListener(mTextWatcher);
		mHistoryNaviLv = (ListView) findViewById(R.id.address_history_lv);
		mHistoryNaviLv.setDivider(null);
		mSearchAdapter = new AddressSearchAdapter(this);
		mHistoryAdapter = new AddressHistoryAdapter(this);
		mHistoryNaviLv.setAdapter(mHistoryAdapter);
		// The listener is kept in a field so afterTextChanged can reattach it after search results
		// have replaced it.
		mHistoryNaviLv.setOnItemClickListener(mHistoryClickListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击清除历史
				if (position == mHistoryAdapter.getCount() - 1) {
					mHistoryAdapter.clearData();
					mHistoryAdapter.notifyDataSetChanged();
					DBManager.getInstance().deleteHistoryAddress(
							AccountInformation.getInstance().getUserId());
				} else {
					// 点击当前的item
					List<NaviData> list = mHistoryAdapter.getData();
					NaviData data = list.get(position);
					// Coordinates are passed as latitude then longitude, the same order used by
					// every other destination source here.
					double[] naviData = { data.mLatitude, data.mLongitude };
					NavigationActivity.setPointData(naviData);
					NavigationAgent.getInstance().setEndAddress(data.mAddress);
					Intent intent = new Intent(NaviAddressSearch.this,
							NavigationActivity.class);
					startActivity(intent);
					// Finishing removes this screen from the back stack, so leaving navigation
					// does not return to the search page.
					finish();
				}
			}
		});

		mAddressHomeRl.setOnClickListener(mClickListener);
		mAddressCompanyRl.setOnClickListener(mClickListener);
		mHomeEditIv.setOnClickListener(mClickListener);
		mCompanyEditIv.setOnClickListener(mClickListener);
		mVoiceSearchIv.setOnClickListener(mClickListener);
		mSearchBt.setOnClickListener(mClickListener);
	}

	private void initTitleBar() {
		setTitle(R.string.search_address);
		setTitleLeftListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		setTitleRightText("定位");
		// The locate button reverse-geocodes the last cached Baidu location; the answer arrives in
		// mGetGeoCoderResultListener, which sets the current city used by the search button.
		setTitleRightListener(new View.OnClickListener() {

			public void onClick(View v) {
				Log.v("BaseActivity", "location");
				BDLocation location = BaiduLocation.mBDLocation;
				if (location != null) {
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					LatLng convertLl = BaiduLocation.getInstance()
							.convertLocation(ll);
					mBaiduSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(convertLl));
				} else {
					Toast.makeText(NaviAddressSearch.this, "无法定位", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/**
	 * 从preferences文件中读取数据并显示出来
	 */
	private void initHomeCompanyData() {
		// The preference holds a JSON array where index 0 is home and index 1 is company, each
		// with tag, address, latitude and longitude. A missing entry or key throws JSONException,
		// which is caught; if index 0 fails, index 1 is not read. An empty or absent string leaves
		// mJsonArray unchanged.
		String jsonString = PreferUtil.getString("application_settting",
				"address_prefer");
		if (jsonString != null && jsonString.length() > 0) {
			try {
				mJsonArray = new JSONArray(jsonString);
				JSONObject jsonObject = mJsonArray.getJSONObject(0);
				// When tag is false the text view keeps whatever it showed before.
				if (jsonObject.getBoolean("tag")) {
					// 存在预设的地址则显示
					mHomeTv.setText(jsonObject.getString("address"));
				}
				jsonObject = mJsonArray.getJSONObject(1);
				if (jsonObject.getBoolean("tag")) {
					// 存在预设的地址则显示
					mCompanyTv.setText(jsonObject.getString("address"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 从数据库中读取并刷新历史地址
	private void initHistoryData() {
		// A non-empty history gets an empty NaviData appended as the clear row; three stored
		// records give a count of four, with row 3 acting as clear. A null or empty result leaves
		// the adapter's previous list in place.
		if (mHistoryAdapter != null) {
			historyList = DBManager.getInstance().inquireNaviHistory(
					AccountInformation.getInstance().getUserId());
			if (historyList != null && historyList.size() > 0) {
				NaviData data = new NaviData();
				historyList.add(data);
				mHistoryAdapter.setData(historyList);
			}
			mHistoryAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Clicks are dispatched by comparing the view against each stored widget.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			if (v == mAddressHomeRl) {
				// With no preferences loaded, mJsonArray is null and tapping home does nothing.
				if (mJsonArray != null) {
					try {
						// 把预设的地址发送给导航显示
						JSONObject jsonObject = mJsonArray.getJSONObject(0);
						// A preset with tag true starts navigation to it; otherwise SettingAddress
						// opens with index 0 so the home address can be set.
						if (jsonObject.getBoolean("tag")) {
							// 存在预设的地址
							double[] naviData = {
									jsonObject.getDouble("latitude"),
									jsonObject.getDouble("longitude") };
							NavigationActivity.setPointData(naviData);
							NavigationAgent.getInstance().setEndAddress(
									jsonObject.getString("address"));
							Intent intent = new Intent(NaviAddressSearch.this,
									NavigationActivity.class);
							startActivity(intent);
							finish();
						} else {
							Intent intent = new Intent(NaviAddressSearch.this,
									SettingAddress.class);
							intent.putExtra("index", 0);
							startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (v == mAddressCompanyRl) {
				if (mJsonArray != null) {
					try {
						// 把预设的地址发送给导航显示
						JSONObject jsonObject = mJsonArray.getJSONObject(1);
						// Same as the home branch, using array index 1 and SettingAddress index 1.
						if (jsonObject.getBoolean("tag")) {
							// 存在预设的地址
							double[] naviData = {
									jsonObject.getDouble("latitude"),
									jsonObject.getDouble("longitude") };
							NavigationActivity.setPointData(naviData);
							NavigationAgent.getInstance().setEndAddress(
									jsonObject.getString("address"));
							Intent intent = new Intent(NaviAddressSearch.this,
									NavigationActivity.class);
							startActivity(intent);
							finish();
						} else {
							Intent intent = new Intent(NaviAddressSearch.this,
									SettingAddress.class);
							intent.putExtra("index", 1);
							startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else if (v == mHomeEditIv) {
				// The edit icons open SettingAddress regardless of whether a preset already
				// exists.
				Intent intent = new Intent(NaviAddressSearch.this,
						SettingAddress.class);
				intent.putExtra("index", 0);
				startActivity(intent);
			} else if (v == mCompanyEditIv) {
				Intent intent = new Intent(NaviAddressSearch.this,
						SettingAddress.class);
				intent.putExtra("index", 1);
				startActivity(intent);
			} else if (v == mVoiceSearchIv) {

			} else if (v == mSearchBt) {
				// A search needs both non-empty text and a known city; each missing piece gets its
				// own toast.
				String address = mAddressSearchEt.getText().toString();
				if (StringUtil.isNullOrEmpty(address)) {
					Toast.makeText(NaviAddressSearch.this,
							R.string.input_address_hint, Toast.LENGTH_SHORT)
							.show();
				} else {
					String city = BaiduSearch.mCurrentCity;
					if (StringUtil.isNullOrEmpty(city)) {
						Toast.makeText(NaviAddressSearch.this, "没有定位到当前城市",
								Toast.LENGTH_SHORT).show();
					} else {
						// The progress dialog is dismissed in onGetPoiResult.
						mProgress = CustomProgress.show(NaviAddressSearch.this,
								"正在搜索", true, null);
						// poiLoadIndex is only ever 0 in this class, so the first result page is
						// requested each time.
						mPoiSearch
								.searchInCity(new PoiCitySearchOption()
										.city(city).keyword(address)
										.pageNum(poiLoadIndex));
					}
				}
			}

		}
	};

	private TextWatcher mTextWatcher = new TextWatcher() {

		// Once the box is emptied, the preset section and the history adapter and listener come
		// back, undoing what onGetPoiResult switched in.
		public void afterTextChanged(Editable arg0) {
			String editText = mAddressSearchEt.getText().toString();
			if (StringUtil.isNullOrEmpty(editText)) {
				mConstantsAddressLl.setVisibility(View.VISIBLE);
				synchronized (mHistoryAdapter) {
					Log.v("BaseActivity", "mHistoryAdapter");
					mHistoryAdapter.setData(historyList);
					mHistoryNaviLv.setAdapter(mHistoryAdapter);
					mHistoryNaviLv.setOnItemClickListener(mHistoryClickListener);
					mHistoryAdapter.notify();
				}
			}
		}

		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

	};

	// 百度地图搜索
	private OnGetPoiSearchResultListener mSearchResultListener = new OnGetPoiSearchResultListener() {
		// The dialog is dismissed before any other check so it closes on every outcome, including
		// a null result.
		public void onGetPoiResult(PoiResult result) {
			if (mProgress != null) {
				mProgress.dismiss();
			}
			if (result == null) {
				return;
			}
			if (result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				Toast.makeText(NaviAddressSearch.this, "未搜索到地址",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Error codes other than not found and no error end here without a message.
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				mConstantsAddressLl.setVisibility(View.GONE);
				List<PoiInfo> poiList = result.getAllPoi();
				// 过滤地址为空的
				List<PoiInfo> filterList = new ArrayList<PoiInfo>();
				for (int i = 0; i < poiList.size(); i++) {
					if (poiList.get(i).address.length() > 0) {
						filterList.add(poiList.get(i));
					}
				}

				mSearchAdapter.setData(filterList);
				mHistoryNaviLv.setAdapter(mSearchAdapter);
				// Positions index the filtered list held by mSearchAdapter, so each row maps to
				// the POI it shows.
				mHistoryNaviLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						List<PoiInfo> list = mSearchAdapter.getData();
						PoiInfo data = list.get(position);
						double[] naviData = { data.location.latitude,
								data.location.longitude };
						NavigationActivity.setPointData(naviData);
						NavigationAgent.getInstance().setEndAddress(
								data.address);
						Intent intent = new Intent(NaviAddressSearch.this,
								NavigationActivity.class);
						startActivity(intent);
						finish();
					}
				});
			}
		}

		public void onGetPoiDetailResult(PoiDetailResult arg0) {
		}
	};

	// 百度搜索
	private OnGetGeoCoderResultListener mGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {

		public void onGetGeoCodeResult(GeoCodeResult result) {

		}

		// Only the reverse result is used; forward geocoding results are ignored.
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result != null) {
				Toast.makeText(NaviAddressSearch.this, "定位成功",
						Toast.LENGTH_SHORT).show();
				ReverseGeoCodeResult.AddressComponent address = result
						.getAddressDetail();
				if (address != null) {
					try {
						// The last character of the city name is dropped before it is stored in
						// memory and in the locate_city preference; an empty name makes
						// substring(0, -1) throw, which is caught and leaves the previous city in
						// place.
						BaiduSearch.mCurrentCity = address.city.substring(0,
								address.city.length() - 1);
						PreferUtil
								.saveString("application_settting",
										"locate_city",
										BaiduSearch.mCurrentCity);
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
					}
				}
				// 保存定位到的地址
				BaiduSearch.mAddress = result.getAddress();
			}
		}
	};

	@Override
	public int getLayoutId() {
		return R.layout.navi_search;
	}

	@Override
	public void handleEvent(InputEventBase event) {

	}

	@Override
	public void addSwitchActivity(Activity activity) {

	}
}
