package com.brilerix.sdk.activity.setting.offlinemap.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of items; subclasses only build the row views.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {
	protected LayoutInflater inflater;
	protected List<T> mList = new ArrayList<T>();

	public ArrayListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Shows list, kept by reference, and redraws.
	 */
	public void setList(List<T> list) {
		mList = list;
		notifyDataSetChanged();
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
}
