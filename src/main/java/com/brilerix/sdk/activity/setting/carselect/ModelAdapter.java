/*
 * Shows the model field of each CarInfo in one list as a car_model_item row, reusing recycled row
 * views.
 */
package com.brilerix.sdk.activity.setting.carselect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.setting.offlinemap.adapters.ArrayListAdapter;

import java.util.List;

/**
 * The models of one car brand.
 */
public class ModelAdapter extends ArrayListAdapter<CarInfo> {

	/**
	 * The list is used as it is, so later changes to it show after notifyDataSetChanged.
	 */
	public ModelAdapter(Context context, List<CarInfo> list) {
		super(context);
		mList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.car_model_item, null);
		}
		TextView modelTv = (TextView) convertView.findViewById(R.id.title);
		modelTv.setText(mList.get(position).model);
		return convertView;
	}
}
