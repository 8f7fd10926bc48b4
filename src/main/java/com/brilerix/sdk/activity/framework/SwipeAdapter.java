package com.brilerix.sdk.activity.framework;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * Adapter for SwipeListView rows, whose hidden right part holds actions. Subclasses call the
 * listeners when those actions are clicked.
 */
public abstract class SwipeAdapter extends BaseAdapter {
	private static final String TAG = "SwipeAdapter";

	public interface OnRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	public interface OnRightItemsClickListener {
		void onRightItemsClick(int index, int position);
	}

	protected OnRightItemClickListener mListener = null;
	protected OnRightItemsClickListener mItemsListener = null;

	public void setOnRightItemClickListener(OnRightItemClickListener listener) {
		mListener = listener;
	}

	public void setOnRightItemsClickListener(OnRightItemsClickListener listener) {
		mItemsListener = listener;
	}
}
