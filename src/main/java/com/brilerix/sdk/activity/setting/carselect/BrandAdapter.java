/*
 * Fills each car_brand_item row with a letter header and a brand name, and maps an index letter to
 * a row position. The list is kept by reference, so callers change it and then call
 * notifyDataSetChanged.
 */
package com.brilerix.sdk.activity.setting.carselect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.setting.offlinemap.adapters.ArrayListAdapter;
import com.brilerix.sdk.utils.uiutils.SortModel;

import java.util.List;

/**
 * Car brands sorted by letter; the first brand of each letter shows the letter above it.
 */
public class BrandAdapter extends ArrayListAdapter<SortModel> {

	public BrandAdapter(Context context, List<SortModel> list) {
		super(context);
		mList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled one is passed in; a recycled row keeps its
			// old texts until they are overwritten below.
			convertView = inflater.inflate(R.layout.car_brand_item, null);
		}
		TextView letterTv = (TextView) convertView.findViewById(R.id.catalog);
		TextView nameTv = (TextView) convertView.findViewById(R.id.title);
		SortModel brand = mList.get(position);
		// SortModel.showLetter gets the whole list and the position, not just this item, and
		// decides the header from them.
		SortModel.showLetter(letterTv, mList, position);
		nameTv.setText(brand.getName());
		return convertView;
	}

	public int getPositionForSection(char section) {
		return SortModel.getPositionForSection(mList, section);
	}
}
