/*
 * Lets the user fill one of six saved address slots. The slot number arrives as the "index" intent
 * extra. Typing asks for suggestions, and picking one or pressing search runs a place search in a
 * city whose results fill the list. Tapping a row copies its label into the address field. Saving
 * writes the slot's name, label and coordinates into a JSON array kept in preferences, sends a
 * request on a new thread and closes. On creation the last known location is also reverse-geocoded
 * to refresh the shared current city.
 */
package com.brilerix.sdk.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.application.MyApplication;
import com.brilerix.sdk.basemodule.baidu.BaiduLocation;
import com.brilerix.sdk.basemodule.baidu.BaiduSearch;
import com.brilerix.sdk.basemodule.setting.SettingEventHandler;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.protocol.setting.SetConstantlyAddressReq;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.utils.PreferUtil;
import com.brilerix.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingAddress extends BaseActivity {

	private static final String TAG = SettingAddress.class.getSimpleName();

	private TextView mAddressNameTv;
	private AutoCompleteTextView mAddressEt;
	private EditText mAddressNameEt;
	private ListView mAddressLv;
	private Button mCityButton;
	private Button mSearchBt;
	private BaiduSearch mBaiduSearch;

	private AddressAdapter mAddressAdapter;
	private TextView mCurrentCityTv;
	/**
	 * Slot being edited, expected 0 to 5; stays -1 when the intent lacks the extra, and
	 * initAddressTitle then leaves the labels as laid out.
	 */
	private int mAddressIndex = -1;
	/**
	 * Static, so it outlives this instance; onCreate seeds it from BaiduSearch.mCurrentCity and
	 * suggestion requests use it, while place searches use the city button's text instead.
	 */
	public static String mSelectedCity = "";
	private RelativeLayout mBackRl;

	// ~ ADDRESS STRING ARRAY
	private String[] nameArr = { "家      ", "公司", "地址1", "地址2", "地址3", "地址4" };
	private String[] address = { "address1", "address2", "address3", "address4", "address5", "address6" };

	/**
	 * Six slot objects with name, address, longitude, latitude and tag; save edits the entry at
	 * mAddressIndex and writes the whole array back under the key it was loaded from.
	 */
	private JSONArray mJsonArray;

	// ~ SERACH RELEVANT
	private SuggestionSearch mSuggestionSearch = null;
	private PoiSearch mPoiSearch = null;
	private final int ADDRESS_COUNTS = 6; // 地址条目上线
	// ~ SUGGESTION ADAPTER
	private ArrayAdapter<String> mSugAdapter = null;

	/**
	 * Page number sent with every place search; nothing here changes it, so each search asks for
	 * page 0.
	 */
	private int poiLoadIndex = 0; // poi读取的页数
	/**
	 * Row last tapped in the result list, which findMatchingPoi tries first; it starts at 0, so
	 * with no tap the first row is checked first.
	 */
	private int mItemPostion = 0;
	/**
	 * Place of the row last tapped; sendReq sends nothing while it is null, so a save with no
	 * tapped row updates preferences only.
	 */
	private PoiInfo mSelectedPoiInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			mAddressIndex = intent.getIntExtra("index", -1);
		}
		mSelectedCity = BaiduSearch.mCurrentCity;
		// loadData runs before the title bar so the save handler has slots to index, and initUI
		// runs before initAddressTitle because that method writes into the views initUI looks up.
		loadData();
		initTitleBar();
		initUI();
		initAddressTitle();
		initSuggestionSearch();
		initPoiSearch();
		initGeoSearch();
	}

	@Override
	protected void onStart() {
		// Runs on each return to the screen: shows the shared city as it now stands and empties
		// the result list, so rows from an earlier search do not carry over.
		mCityButton.setText(mSelectedCity);
		mAddressAdapter.clear();
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Each search object is released when the screen goes away; the checks skip any that was
		// never created.
		if (mSuggestionSearch != null) {
			mSuggestionSearch.destroy();
		}
		if (mPoiSearch != null) {
			mPoiSearch.destroy();
		}
		if (mBaiduSearch != null) {
			mBaiduSearch.destory();
		}
		super.onDestroy();
	}

	@Override
	public void handleEvent(InputEventBase event) {
	}

	private void loadData() {
		// Reads the saved slots; a missing or empty value makes initJSON build six blank ones
		// instead, while a value that fails to parse is only logged and leaves mJsonArray null.
		String jsonData = PreferUtil.getString("application_settting",
				"address_prefer");
		if (!StringUtil.isNullOrEmpty(jsonData)) {
			try {
				mJsonArray = new JSONArray(jsonData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			initJSON();
		}
	}

	private void initTitleBar() {
		this.setTitle("地址");
		this.setTitleLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.setTitleRightText(R.string.setting_save);
		this.setTitleRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: name, address text, then that the text equals a listed
				// row's label; each failure shows a toast and keeps the screen open.
				String name = mAddressNameEt.getText().toString();
				if (StringUtil.isNullOrEmpty(name)) {
					Toast.makeText(SettingAddress.this, "请输入地址名称",
							Toast.LENGTH_SHORT).show();
					return;
				}

				String address = mAddressEt.getText().toString();
				if (StringUtil.isNullOrEmpty(address)) {
					Toast.makeText(SettingAddress.this, "请输入详细地址",
							Toast.LENGTH_SHORT).show();
					return;
				}

				try {
					JSONObject jObj = (JSONObject) mJsonArray
							.get(mAddressIndex);
					jObj.put("name", name);
					jObj.put("address", address);
					if (mAddressAdapter.isInList(address) == false) {
						Toast.makeText(SettingAddress.this, "请选择一个目的地址",
								Toast.LENGTH_SHORT).show();
						return;
					}
					// Coordinates come from the row whose text matched, preferring the row last
					// tapped when it still matches.
					PoiInfo poiObj = findMatchingPoi(address);
					// Once isInList has passed this cannot be null, since both compare the same
					// labels over the same list.
					if (poiObj == null) {
						return;
					}
					jObj.put("longitude",
							poiObj.location.longitude);
					jObj.put("latitude",
							poiObj.location.latitude);
					// tag marks the slot as filled; the blank slots from initJSON carry false.
					jObj.put("tag", true);
					String jsonString = mJsonArray.toString();
					PreferUtil.saveString(
							"application_settting",
							"address_prefer", jsonString);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The request goes out on a new thread and the screen finishes without waiting;
				// the reply handler toasts through the application context, since this activity
				// may already be gone.
				new Thread() {
					public void run() {
						sendReq();
					};
				}.start();
				finish();
			}
		});
	}

	private void initAddressTitle() {
		// Only slots 0 to 5 get a title, matching the six entries of nameArr.
		if (mAddressIndex < 0 || mAddressIndex > 5) {
			return;
		}
		mAddressNameTv.setText(nameArr[mAddressIndex]);

		// 家或者公司的只读引用
		if (mAddressIndex == 0) {
			mAddressNameEt.setText(R.string.constantly_address_home);
			mAddressNameEt.setKeyListener(null);
		} else if (mAddressIndex == 1) {
			mAddressNameEt.setText(R.string.constantly_address_company);
			mAddressNameEt.setKeyListener(null);
		}

	}

	private void initUI() {
		mAddressNameTv = (TextView) findViewById(R.id.setting_address_tv);
		mCityButton = (Button) findViewById(R.id.address_search_city_bt);
		mCityButton.setOnClickListener(mClickListener);
		mAddressNameEt = (EditText) findViewById(R.id.setting_address_content_et);
		mAddressEt = (AutoCompleteTextView) findViewById(R.id.constantly_search_address_et);
		mSugAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line);
		// ~ 绑定adapter
		mAddressEt.setAdapter(mSugAdapter);
		// ~ 绑定item事件
		mAddressEt.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The picked suggestion becomes the keyword of a place search in the city shown on
				// the button; results arrive in mSearchResultListener.
				String key = (String) mSugAdapter.getItem(position);
				String city = mCityButton.getText().toString();
				mPoiSearch.searchInCity((new PoiCitySearchOption())
						.city(city).keyword(key).pageNum(poiLoadIndex));
			}
		});
		// ~ 输入文字变化事件
		mAddressEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Every edit that leaves text, including setText from a row tap, asks for
				// suggestions scoped to mSelectedCity; clearing the field sends nothing.
				if (mAddressEt.getText().length() > 0) {
					mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
							.keyword(mAddressEt.getText().toString())
							.city(mSelectedCity));
					
				}
			}
		});
		mSearchBt = (Button) findViewById(R.id.constantly_address_search_bt);
		mSearchBt.setOnClickListener(mClickListener);
		mAddressLv = (ListView) findViewById(R.id.constantly_address_address_lv);
		mAddressLv.setOnItemClickListener(mItemClickListener);
		mAddressLv.setDivider(null);
		mAddressAdapter = new AddressAdapter(this);
		mAddressLv.setAdapter(mAddressAdapter);
	}

	private void initSuggestionSearch() {
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(mSuggestionResultListener);
	}

	private void initPoiSearch() {
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(mSearchResultListener); // 绑定搜索回调
	}

	private void initGeoSearch() {
		mBaiduSearch = new BaiduSearch();
		mBaiduSearch.setListener(mGetGeoCoderResultListener);
		// Without a last known location no reverse lookup runs and the shared city keeps its
		// value.
		BDLocation location = BaiduLocation.mBDLocation;
		if (location == null) {
			return;
		}
		LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
		LatLng convertLl = BaiduLocation.getInstance().convertLocation(ll);
		mBaiduSearch.reverseGeoCode(new ReverseGeoCodeOption()
				.location(convertLl));
	}

	private OnGetGeoCoderResultListener mGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {

		@Override
		public void onGetGeoCodeResult(GeoCodeResult arg0) {
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if (result != null) {
				ReverseGeoCodeResult.AddressComponent address = result.getAddressDetail();
				if (address != null) {
					try {
						// drop the trailing city suffix character
						BaiduSearch.mCurrentCity = address.city.substring(0,address.city.length() - 1);
						PreferUtil.saveString(
										"application_settting",
										"locate_city",
										BaiduSearch.mCurrentCity);
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
					}
				}
				// The full address is stored even when the address detail is missing.
				BaiduSearch.mAddress = result.getAddress();
			}
		}
	};

	private OnGetPoiSearchResultListener mSearchResultListener = new OnGetPoiSearchResultListener() {

		@Override
		public void onGetPoiDetailResult(PoiDetailResult arg0) {

		}

		@Override
		public void onGetPoiResult(PoiResult result) {
			if (result != null) {
				// Not-found shows a toast and other errors are ignored; only a result without
				// error replaces the list.
				if (result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
					Toast.makeText(SettingAddress.this, "未搜索到地址",
							Toast.LENGTH_SHORT).show();
				}
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					refreshData(result.getAllPoi());
				}
			}
		}
	};

	// ~ 搜索建议 RESULT LISTENER
	private OnGetSuggestionResultListener mSuggestionResultListener = new OnGetSuggestionResultListener() {

		@Override
		public void onGetSuggestionResult(SuggestionResult result) {
			if (result == null || result.getAllSuggestions() == null) {
				return;
			}
			// ~ 添加autocompletetextview adapter
			mSugAdapter.clear();
			for (SuggestionResult.SuggestionInfo info : result.getAllSuggestions()) {
				if (info.key != null) {
					mSugAdapter.add(info.key);
				}
			}
			mSugAdapter.notifyDataSetChanged();
		}
	};

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tap index and place are recorded here, and the label copied into the field is
			// the exact string that isInList and findMatchingPoi later match.
			mItemPostion = position;
			TextView tv = (TextView) view.findViewById(R.id.address_item_tv);
			mAddressEt.setText(tv.getText().toString());
			mSelectedPoiInfo = (PoiInfo) mAddressAdapter.getItem(position);
		}

	};

	/** The listed place whose label is text, the row last tapped first; null when none is. */
	private PoiInfo findMatchingPoi(String text) {
		int count = mAddressAdapter.getCount();
		// The range check guards an index left over after the list was cleared or refilled with
		// fewer rows. Example: with two rows labelled alike, a tap on the second returns the
		// second rather than the first.
		if (mItemPostion >= 0 && mItemPostion < count) {
			PoiInfo tapped = (PoiInfo) mAddressAdapter.getItem(mItemPostion);
			if (mAddressAdapter.label(tapped).equals(text)) {
				return tapped;
			}
		}
		for (int i = 0; i < count; i++) {
			PoiInfo info = (PoiInfo) mAddressAdapter.getItem(i);
			if (mAddressAdapter.label(info).equals(text)) {
				return info;
			}
		}
		return null;
	}

	private void refreshData(List<PoiInfo> poiList) {
		// The incoming list becomes the adapter's backing list itself, so a later clear() empties
		// that same list in place.
		if (mAddressAdapter != null) {
			mAddressAdapter.clear();
			mAddressAdapter.setData(poiList);
			mAddressAdapter.notifyDataSetChanged();
		}
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves several views, told apart by identity.
			if (v == mCityButton) {
				Intent intent = new Intent(SettingAddress.this,
						SettingProvinceActivity.class);
				intent.putExtra("from", "SettingAddress");
				startActivity(intent);
			} else if (v == mSearchBt) {
				// The field's raw text is the keyword; empty text only shows a hint toast.
				String address = mAddressEt.getText().toString();
				if (StringUtil.isNullOrEmpty(address)) {
					Toast.makeText(SettingAddress.this,R.string.input_address_hint,Toast.LENGTH_SHORT).show();
				} else {
					String city = mCityButton.getText().toString();
					mPoiSearch.searchInCity(new PoiCitySearchOption()
							.city(city).keyword(address).pageNum(poiLoadIndex));
				}
			} else if (v == mBackRl) {
				Intent intent = new Intent(SettingAddress.this, ConstantlyAddressActivity.class);
				// The reorder flag brings an existing instance of the list screen forward instead
				// of stacking a new one, then this screen closes.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
			}
		}
	};

	/**
	 * Backs the result list with places from the last search; label builds both the row text and
	 * the string that save compares against, so the two agree.
	 */
	class AddressAdapter extends BaseAdapter {

		private List<PoiInfo> mPoiList = new ArrayList<PoiInfo>();
		private LayoutInflater mInflater;

		public AddressAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public void setData(List<PoiInfo> poiList) {
			mPoiList = poiList;
		}

		/**
		 * Compares with each row's label, as getView shows it, so text copied from a row passes.
		 */
		public boolean isInList(String address) {
			for (PoiInfo info : mPoiList) {
				if (label(info).equals(address) == true) {
					return true;
				}
			}
			return false;
		}

		/** The row's text. Example: a BUS_STATION named "A" gives "A(公交站)". */
		public String label(PoiInfo info) {
			String addressName = info.name;
			String addressType = getAddressType(info.type);
			if (addressType.length() > 0) {
				addressName += "(" + addressType + ")";
			}
			return addressName;
		}

		public void clear() {
			if (mPoiList != null) {
				mPoiList.clear();
			}
			// Notifies even when nothing was removed, so the list view redraws.
			this.notifyDataSetChanged();
		}

		/**
		 * Types other than the five handled map to an empty string, and label then shows the bare
		 * name.
		 */
		public String getAddressType(PoiInfo.POITYPE type) {
			String typeStr = "";
			if (type == PoiInfo.POITYPE.POINT) {
				typeStr = "道路";
			} else if (type == PoiInfo.POITYPE.BUS_STATION) {
				typeStr = "公交站";
			} else if (type == PoiInfo.POITYPE.BUS_LINE) {
				typeStr = "公交线路";
			} else if (type == PoiInfo.POITYPE.SUBWAY_STATION) {
				typeStr = "地铁站";
			} else if (type == PoiInfo.POITYPE.SUBWAY_LINE) {
				typeStr = "地铁线路";
			}
			return typeStr;
		}

		@Override
		public int getCount() {
			return mPoiList.size();
		}

		@Override
		public Object getItem(int index) {
			return mPoiList.get(index);
		}

		@Override
		public long getItemId(int postion) {
			// Every row reports id 0; the click handlers here use the position instead.
			return 0;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup arg2) {
			// A view handed back for reuse is kept and only its text is reset.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.search_address_item,
						null);
			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.address_item_tv);
			textView.setText(label(mPoiList.get(index)));
			return convertView;
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_setting_address;
	}

	/**
	 * Builds six blank slots, one per index the title logic accepts, with zero coordinates and tag
	 * false; any failure is only logged.
	 */
	private void initJSON() {
		try {
			mJsonArray = new JSONArray();
			for (int i = 0; i < 6; i++) {
				JSONObject jObj = new JSONObject();
				jObj.put("name", "");
				jObj.put("address", "");
				jObj.put("longitude", 0.0);
				jObj.put("latitude", 0.0);
				jObj.put("tag", false);
				mJsonArray.put(i, jObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	IPackageRespHandler handler = new IPackageRespHandler() {

		@Override
		public void onException(int arg0, int arg1, int arg2, String arg3) {

		}

		@Override
		public void onResp(int arg0, int arg1, EntityBase arg2) {
			// The response is cast to CommonResultResp, and mResult picks the success or failure
			// toast.
			CommonResultResp resp = (CommonResultResp) arg2;
			if (resp.mResult) {
				Toast.makeText(MyApplication.getAppContext(), "设置成功！",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(MyApplication.getAppContext(), "设置失败！",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void sendReq() {
		// Reads the field texts and the tapped place at send time, on the thread started by save;
		// with no tapped place nothing is sent.
		if (mSelectedPoiInfo != null) {
			SetConstantlyAddressReq req = new SetConstantlyAddressReq();
			req.mAddress = mAddressEt.getText().toString();
			req.mIndex = mAddressIndex;
			req.mLatitude = mSelectedPoiInfo.location.latitude;
			req.mLongitude = mSelectedPoiInfo.location.longitude;
			req.mName = mAddressNameEt.getText().toString();
			SettingEventHandler.getInstance().sendConstantlyAddressRequest(handler, req);
		}
	}

	@Override
	public void addSwitchActivity(Activity activity) {
	}
}
