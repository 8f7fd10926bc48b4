package com.brilerix.sdk.activity.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.utils.uiutils.SortContact;

import java.util.List;

/**
 * Phone-book contacts grouped by sort letter; the first row of each letter shows the letter.
 */
public class ContactSettingAdapter extends BaseAdapter {
	private List<SortContact> mList;
	private LayoutInflater mInflater;

	public ContactSettingAdapter(Context context, List<SortContact> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	/**
	 * Shows another list, for example the result of a search.
	 */
	public void updateListView(List<SortContact> list) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.contact_setting_select_item, null);
			holder = new ViewHolder();
			holder.mLetterTv = (TextView) convertView.findViewById(R.id.catalog);
			holder.mNameTv = (TextView) convertView.findViewById(R.id.contact_people_name);
			holder.mPhoneTv = (TextView) convertView.findViewById(R.id.contact_phone_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SortContact contact = mList.get(position);
		String letter = contact.getSortLetters();
		if (position == getPositionForSection(letter.charAt(0))) {
			holder.mLetterTv.setVisibility(View.VISIBLE);
			holder.mLetterTv.setText(letter);
		} else {
			holder.mLetterTv.setVisibility(View.GONE);
		}
		holder.mNameTv.setText(contact.getName());
		holder.mPhoneTv.setText(contact.getPhonenumber());
		return convertView;
	}

	/**
	 * The first position whose sort letter is section, or -1 if no contact has it.
	 */
	public int getPositionForSection(char section) {
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	static class ViewHolder {
		TextView mLetterTv;
		TextView mNameTv;
		TextView mPhoneTv;
	}
}
