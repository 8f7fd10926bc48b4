/*
 * Lists places from a search, one row per PoiInfo. Counting and item lookup come from
 * ArrayListAdapter, so setData swaps the shown list and redraws, and getView reuses an offered row
 * view.
 */
package com.brilerix.sdk.activity.navi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.setting.offlinemap.adapters.ArrayListAdapter;

import java.util.List;

/**
 * Places found by a search, each shown with its name and address.
 */
public class AddressSearchAdapter extends ArrayListAdapter<PoiInfo> {

	public AddressSearchAdapter(Context context) {
		super(context);
	}

	public void setData(List<PoiInfo> list) {
		setList(list);
	}

	/**
	 * Returns the list object that setData received, not a copy; before any setData it is the
	 * adapter's initial empty list.
	 */
	public List<PoiInfo> getData() {
		return mList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_address_item, null);
		}
		TextView addressTv = (TextView) convertView.findViewById(R.id.address_item_tv);
		PoiInfo info = mList.get(position);
		// The newline puts the address on a second line of the same TextView.
		addressTv.setText(info.name + "\n" + info.address);
		return convertView;
	}
}
