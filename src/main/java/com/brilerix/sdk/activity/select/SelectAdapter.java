/*
 * Supplies the grid's nine image cells from a fixed drawable table, each a square one third of the
 * device width wide.
 */
package com.brilerix.sdk.activity.select;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brilerix.sdk.R;
import com.brilerix.sdk.utils.PhoneUtils;

public class SelectAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private int itemWidth;
	/**
	 * Its length sets getCount, and its order is the position order the activity uses to pick a
	 * screen.
	 */
	private int[] imgSrc = { R.drawable.select_home, R.drawable.select_phone,
			R.drawable.select_native_music, R.drawable.select_group,
			R.drawable.select_friend, R.drawable.select_navigation,
			R.drawable.select_ponyring_buy, R.drawable.select_help,
			R.drawable.select_setting };

	public SelectAdapter(Context c) {
		inflater = LayoutInflater.from(c);
		// For example, a 720-pixel-wide device gives 240-pixel cells, three per row.
		itemWidth = PhoneUtils.getDeviceWidth()/3;
	}

	@Override
	public int getCount() {
		return imgSrc.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Reuses a recycled view when one is given and inflates only otherwise.
		if (view == null) {
			view = inflater.inflate(
					R.layout.select_item, null);
		}
		LinearLayout rl = (LinearLayout) view.findViewById(R.id.select_content_ll);
		// Applied on every call so recycled views get the same square size.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(itemWidth, itemWidth);
        rl.setLayoutParams(lp);
		ImageView imageView = (ImageView) view.findViewById(R.id.select_item_img);
		imageView.setImageResource(imgSrc[position]);
		return view;
	}
}
