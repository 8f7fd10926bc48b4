package com.brilerix.sdk.activity.navi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.brilerix.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Places found by a search, each shown with its name and address.
 */
public class AddressSearchAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<PoiInfo> mList = new ArrayList<PoiInfo>();

	public AddressSearchAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list; the list view redraws it when the adapter is set again.
	 */
	public void setData(List<PoiInfo> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public List<PoiInfo> getData() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.search_address_item, null);
		}
		TextView addressTv = (TextView) convertView.findViewById(R.id.address_item_tv);
		PoiInfo info = mList.get(position);
		addressTv.setText(info.name + "\n" + info.address);
		return convertView;
	}
}
