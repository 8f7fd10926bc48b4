package com.brilerix.sdk.activity.setting.carselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.utils.uiutils.SortModel;

import java.util.List;

/**
 * Car brands sorted by letter; the first brand of each letter shows the letter above it.
 */
public class BrandAdapter extends BaseAdapter {
	private List<SortModel> mList;
	private LayoutInflater mInflater;

	public BrandAdapter(Context context, List<SortModel> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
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
			convertView = mInflater.inflate(R.layout.car_brand_item, null);
		}
		TextView letterTv = (TextView) convertView.findViewById(R.id.catalog);
		TextView nameTv = (TextView) convertView.findViewById(R.id.title);
		SortModel brand = mList.get(position);
		if (position == getPositionForSection(brand.getSortLetters().charAt(0))) {
			letterTv.setVisibility(View.VISIBLE);
			letterTv.setText(brand.getSortLetters());
		} else {
			letterTv.setVisibility(View.GONE);
		}
		nameTv.setText(brand.getName());
		return convertView;
	}

	/**
	 * The first position whose sort letter is section, or -1 if no brand has it.
	 */
	public int getPositionForSection(char section) {
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
