/*
 * Builds a flat city list from MKOfflineMap's offline city records, gives each city its saved
 * download state, and shows the cities in three OfflineMapAdapter lists: the whole country, the
 * name search results and the cities with a non-zero status. All three lists hold the same
 * OfflineMapItem objects, so a state change on one item shows in every list once refreshLists
 * runs. Progress arrives through onGetOfflineMapState and row button changes through
 * statusChanged, and both rebuild the download list and redraw all adapters.
 */
package com.brilerix.sdk.activity.setting.offlinemap;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.setting.offlinemap.adapters.OfflineMapAdapter;
import com.brilerix.sdk.activity.setting.offlinemap.interfaces.OnOfflineItemStatusChangeListener;
import com.brilerix.sdk.activity.setting.offlinemap.models.OfflineMapItem;
import com.brilerix.sdk.input.InputEventBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Offline maps: all cities (with a name search) on one page, the cities being or already
 * downloaded on the other. Each row starts, pauses or resumes its city's download through
 * Baidu's MKOfflineMap, whose progress reports update the rows.
 */
public class BaiduOfflineMapActivity extends BaseActivity implements MKOfflineMapListener,
		OnOfflineItemStatusChangeListener {
	private MKOfflineMap mOffline;
	private List<OfflineMapItem> mAllList = new ArrayList<OfflineMapItem>();
	private List<OfflineMapItem> mDownList = new ArrayList<OfflineMapItem>();

	private TextView mAllTab, mDownTab;
	private View mCityInfoLy;
	private ListView mWholeCountryLv, mSearchResultLv, mDownLv;
	private EditText mSearchEt;
	private OfflineMapAdapter mAllAdapter, mSearchAdapter, mDownAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("离线地图");
		setTitleLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mOffline = new MKOfflineMap();
		mOffline.init(this);
		// loadCities runs before initUI so the adapters attach to lists that are already filled;
		// showPage must follow initUI because it uses the views found there.
		loadCities();
		initUI();
		showPage(false);
	}

	/**
	 * Lists every city; a province stands for its cities, and each city takes its saved
	 * download state.
	 */
	private void loadCities() {
		List<MKOLSearchRecord> records = mOffline.getOfflineCityList();
		// With no city list the screen still opens, with every list empty.
		if (records == null) {
			return;
		}
		for (MKOLSearchRecord record : records) {
			// A record with child cities is replaced by its children, so a province never becomes
			// a row itself; a record without children is added as it is.
			if (record.childCities != null && record.childCities.size() > 0) {
				for (MKOLSearchRecord city : record.childCities) {
					mAllList.add(createItem(city));
				}
			} else {
				mAllList.add(createItem(record));
			}
		}
		refreshDownList();
	}

	private OfflineMapItem createItem(MKOLSearchRecord record) {
		OfflineMapItem item = new OfflineMapItem(record.cityID, record.cityName, record.size);
		updateItem(item);
		return item;
	}

	private void updateItem(OfflineMapItem item) {
		MKOLUpdateElement element = mOffline.getUpdateInfo(item.getCityId());
		// With no update info the item keeps status 0 (not downloaded) and progress 0.
		if (element != null) {
			item.setStatus(element.status);
			item.setProgress(element.ratio);
		}
	}

	private void refreshDownList() {
		// The list is cleared and refilled in place rather than replaced, because mDownAdapter
		// holds this same object by reference.
		mDownList.clear();
		for (OfflineMapItem item : mAllList) {
			// Every non-zero status, including waiting, paused, finished and failed, keeps the
			// city on the download page.
			if (item.getStatus() != 0) {
				mDownList.add(item);
			}
		}
	}

	private void initUI() {
		mAllTab = (TextView) findViewById(R.id.svAll);
		mDownTab = (TextView) findViewById(R.id.svDown);
		mCityInfoLy = findViewById(R.id.lyCityInfo);
		mWholeCountryLv = (ListView) findViewById(R.id.lvWholeCountry);
		mSearchResultLv = (ListView) findViewById(R.id.lvSearchResult);
		mDownLv = (ListView) findViewById(R.id.lvDown);
		mSearchEt = (EditText) findViewById(R.id.etSearch);

		mAllAdapter = new OfflineMapAdapter(this, mOffline, this);
		mAllAdapter.setList(mAllList);
		mWholeCountryLv.setAdapter(mAllAdapter);
		mSearchAdapter = new OfflineMapAdapter(this, mOffline, this);
		mSearchResultLv.setAdapter(mSearchAdapter);
		mDownAdapter = new OfflineMapAdapter(this, mOffline, this);
		mDownAdapter.setList(mDownList);
		mDownLv.setAdapter(mDownAdapter);

		mAllTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(false);
			}
		});
		mDownTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPage(true);
			}
		});
		mSearchEt.addTextChangedListener(mSearchWatcher);
	}

	private void showPage(boolean download) {
		// true shows the download list and hides the city info layout, and the two tab colours
		// swap to match.
		mCityInfoLy.setVisibility(download ? View.GONE : View.VISIBLE);
		mDownLv.setVisibility(download ? View.VISIBLE : View.GONE);
		int selected = getResources().getColor(R.color.type_btn_select_color);
		int normal = getResources().getColor(R.color.type_btn_normal_color);
		mAllTab.setTextColor(download ? normal : selected);
		mDownTab.setTextColor(download ? selected : normal);
	}

	/**
	 * A non-empty search shows the cities whose name contains it in place of the whole list.
	 */
	private TextWatcher mSearchWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Trimming means a key of only spaces shows the whole country list again, and " ab "
			// is searched as "ab".
			String key = s.toString().trim();
			if (key.length() == 0) {
				mSearchResultLv.setVisibility(View.GONE);
				mWholeCountryLv.setVisibility(View.VISIBLE);
				return;
			}
			List<OfflineMapItem> result = new ArrayList<OfflineMapItem>();
			for (OfflineMapItem item : mAllList) {
				// A plain case-sensitive substring test.
				if (item.getCityName().contains(key)) {
					result.add(item);
				}
			}
			// A new result list is made on each change, but it holds the items of mAllList, so
			// refreshLists still redraws their progress.
			mSearchAdapter.setList(result);
			mWholeCountryLv.setVisibility(View.GONE);
			mSearchResultLv.setVisibility(View.VISIBLE);
		}
	};

	private void refreshLists() {
		refreshDownList();
		mAllAdapter.notifyDataSetChanged();
		mSearchAdapter.notifyDataSetChanged();
		mDownAdapter.notifyDataSetChanged();
	}

	/** A row's button changed its city's state. */
	@Override
	public void statusChanged(OfflineMapItem offlineMapItem, boolean isUpdateDw) {
		// The item and the flag are not used; every list is refreshed whatever changed.
		refreshLists();
	}

	/** MKOfflineMap reports a city's download progress; state is the city id. */
	@Override
	public void onGetOfflineMapState(int type, int state) {
		// Only progress updates are handled; other event types are ignored.
		if (type != MKOfflineMap.TYPE_DOWNLOAD_UPDATE) {
			return;
		}
		for (OfflineMapItem item : mAllList) {
			// The loop does not stop at the first match, so every item with this city id is
			// updated.
			if (item.getCityId() == state) {
				updateItem(item);
			}
		}
		refreshLists();
	}

	@Override
	public void onDestroy() {
		mOffline.destroy();
		super.onDestroy();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_offline_map;
	}

	@Override
	public void handleEvent(InputEventBase event) {
	}

	@Override
	public void addSwitchActivity(Activity activity) {
	}
}
