/*
 * Supplies square image tiles for a three-column grid from a list of MusicProduct entries. The
 * list is held by reference, so the activity and this adapter change the same list, and callers
 * call notifyDataSetChanged afterwards. Products are found by id for adding checks and removal.
 */
package com.brilerix.sdk.activity.music.nativ;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.music.nativ.MusicScan.MusicProduct;
import com.brilerix.sdk.utils.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicNavigationAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MusicProduct> mProductList;
	private int itemWidth;

	public MusicNavigationAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		// 选择界面只有3列
		itemWidth = PhoneUtils.getDeviceWidth() / 3;
		mProductList = new ArrayList<MusicProduct>();
	}
	
	public void setProductList(List<MusicProduct> list) {
		// Keeps the caller's list itself, not a copy.
		mProductList = list;
	}
	
	public void addProduct(MusicProduct product) {
		mProductList.add(product);
	}
	
	public void removeProduct(int productId) {
		// Keeps the last index whose id matches. Index 0 also means not found, so the first entry
		// is never removed.
		int removeIndex = 0;
		for (int i = 0; i < mProductList.size(); i++ ) {
			MusicProduct product = mProductList.get(i);
			if (product.id == productId) {
				removeIndex = i;
			}
		}
		if (removeIndex > 0) {
			mProductList.remove(removeIndex);
		}
	}
	
	public boolean containProduct(int productId) {
		boolean contain = false;
		// True if any entry has the id; the loop checks every entry.
		for (MusicProduct product : mProductList) {
			if (product.id == productId) {
				contain = true;
			}
		}
		return contain;
	}

	// 得到控件数量
	public int getCount() {
		return mProductList.size();
	}

	// 得到某个元素
	public Object getItem(int position) {
		return mProductList.get(position);
	}

	// 得到某个元素的ID
	public long getItemId(int position) {
		// The position serves as the id.
		return position;
	}

	// 得到某个元素的View
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(R.layout.select_item, null);
		// 高度宽度相等的LinearLayout布局
		LinearLayout rl = (LinearLayout) convertView.findViewById(R.id.select_content_ll);

		// Width and height are both itemWidth, a third of the device width, so each cell is
		// square.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(itemWidth, itemWidth);
		rl.setLayoutParams(lp);

		ImageView imageView = (ImageView) convertView.findViewById(R.id.select_item_img);
		imageView.setImageResource(mProductList.get(position).resId);

		return convertView;
	}

}
