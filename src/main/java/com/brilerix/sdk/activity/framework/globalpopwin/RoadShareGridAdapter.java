/*
 * Grid adapter for six road-report items, each an icon paired with the short label at the same
 * index: accident, drunk driving, jam, speeding, construction and flooding.
 */
package com.brilerix.sdk.activity.framework.globalpopwin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilerix.sdk.R;

public class RoadShareGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private int mGridWidth = 0;
	private int mGridHeight = 0;
	/**
	 * icons and names must keep the same length and order, because getCount uses icons alone while
	 * getView indexes both by position.
	 */
	private int[] icons = { R.drawable.road_share_traffic_accident_btn,
			R.drawable.road_share_drink_driving_btn,
			R.drawable.road_share_traffic_jam_btn,
			R.drawable.road_share_high_speed_btn,
			R.drawable.road_share_road_construct_btn,
			R.drawable.road_share_road_water_btn, };
	private String[] names = { "事故", "酒驾", "拥堵", "超速", "施工",
	"积水"};

	public RoadShareGridAdapter(Context context, int gridWidth, int gridHeight) {
		inflater = LayoutInflater.from(context);
		// The cell size is a third of the grid width and half its height, fitting a 3-by-2 layout
		// of six items. For example, 600x400 gives 200x200.
		mGridWidth = gridWidth / 3;
		mGridHeight = gridHeight / 2;
	}

	@Override
	public int getCount() {
		return icons.length;
	}

	/**
	 * Items expose no object or id, so callers work from the position alone.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as is, and both the image and the label are set for every
		// position so that no stale content shows.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.dialog_main_activity_road_share_grid_item, null);
		}
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.dialog_main_activity_road_share_grid_view_item_iv);// 找到布局中的ImageView控件
		imageView.setImageResource(icons[position]);
		TextView textView = (TextView) convertView
				.findViewById(R.id.dialog_main_activity_phone_road_share_view_item_tv);// 找到布局中的textView控件
		textView.setText(names[position]);
		return convertView;
	}

}
