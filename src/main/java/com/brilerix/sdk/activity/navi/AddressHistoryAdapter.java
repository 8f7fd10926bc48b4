/*
 * Feeds a ListView with recent navigation addresses, drawing each NaviData as an icon plus its
 * address and turning the final row into a "clear history" action. The first row gets a
 * top-rounded background, the last a bottom-rounded one and the rest a plain item background, so
 * the list reads as one rounded card. The list is held by reference: setData stores the caller's
 * list and clearData empties that same object in place.
 */
package com.brilerix.sdk.activity.navi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.basedata.NaviData;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近搜索的地址Adapter
 */
public class AddressHistoryAdapter extends BaseAdapter {
	private final String TAG = "AddressHistoryAdapter";

	private LayoutInflater inflater;
	// 最近搜索地址集合
	private List<NaviData> list;
	// 上下文
	private Context mContext;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 */
	public AddressHistoryAdapter(Context context) {
		// Starts with an empty list so getCount returns 0 before setData is ever called.
		inflater = LayoutInflater.from(context);
		list = new ArrayList<NaviData>();
		mContext = context;
	}

	/**
	 * 设置数据源
	 * 
	 * @param list
	 *            集合
	 */
	public void setData(List<NaviData> list) {
		this.list = list;
	}

	/**
	 * 获取数据源
	 * 
	 * @return 集合
	 */
	public List<NaviData> getData() {
		return list;
	}

	/**
	 * 置空数据源
	 */
	public void clearData() {
		// Clears the stored list itself, which is the same object last passed to setData, so the
		// caller's list is emptied as well.
		list.clear();
	}

	/**
	 * 获取item数量
	 */
	public int getCount() {
		return list.size();
	}

	/**
	 * 获得某一位置的数据
	 */
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * 获得唯一标识
	 */
	public long getItemId(int id) {
		// Every row reports id 0, so rows can only be told apart by position.
		return 0;
	}

	/**
	 * 获得每一个item显示的view
	 */
	@SuppressLint("ResourceAsColor")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, so every branch below resets icon visibility, gravity, text
		// colour, text and background; otherwise a row could keep the look of an earlier position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.address_history_item, null);
		}
		LinearLayout historyLl = (LinearLayout) convertView
				.findViewById(R.id.navi_history_ll);
		ImageView addressIv = (ImageView) convertView
				.findViewById(R.id.history_address_iv);
		TextView addressTv = (TextView) convertView
				.findViewById(R.id.address_tv);
		// Position 0 is tested before the last position, so a one-item list shows its item as an
		// address rather than as the clear row; with four items, rows 1 and 2 take the middle
		// branch and row 3 the clear branch.
		if (position == 0) {
			addressIv.setVisibility(View.VISIBLE);
			addressIv.setImageResource(R.drawable.address_history);
			addressTv.setGravity(Gravity.FILL);
			addressTv.setTextColor(mContext.getResources().getColor(
					R.color.common_dark_grey_normal));
			addressTv.setText(list.get(position).mAddress);
			historyLl.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.top_round_corner_item_white_bt));
		} else if (position == list.size() - 1) {
			addressIv.setVisibility(View.GONE);
			addressTv.setGravity(Gravity.CENTER);
			int color = mContext.getResources().getColor(R.color.orange);

			addressTv.setTextColor(color);
			// The last row ignores its NaviData and shows a fixed string, which is why callers
			// append a placeholder entry at the end.
			addressTv.setText(R.string.clear_history);
			historyLl.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.bottom_round_corner_item_white_bt));
		} else {
			addressIv.setVisibility(View.VISIBLE);
			addressIv.setImageResource(R.drawable.address_history);
			addressTv.setGravity(Gravity.FILL);
			addressTv.setTextColor(mContext.getResources().getColor(
					R.color.common_dark_grey_normal));
			addressTv.setText(list.get(position).mAddress);
			historyLl.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.setting_item_bg));
		}
		return convertView;
	}
}
