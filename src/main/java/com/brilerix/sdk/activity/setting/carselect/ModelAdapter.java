package com.brilerix.sdk.activity.setting.carselect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilerix.sdk.R;

import java.util.List;

/**
 * The models of one car brand.
 */
public class ModelAdapter extends BaseAdapter {
	private List<CarInfo> mList;
	private LayoutInflater mInflater;

	public ModelAdapter(Context context, List<CarInfo> list) {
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
		return mList.get(position).modelId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.car_model_item, null);
		}
		TextView modelTv = (TextView) convertView.findViewById(R.id.title);
		modelTv.setText(mList.get(position).model);
		return convertView;
	}
}
