/*
 * Shows phone-book contacts, each row with a name, a phone number and a catalog letter view
 * handled by SortModel.showLetter. The constructor takes the list without redrawing, while
 * updateListView swaps it and redraws through setList. getPositionForSection lets a letter index
 * jump to a row.
 */
package com.brilerix.sdk.activity.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.setting.offlinemap.adapters.ArrayListAdapter;
import com.brilerix.sdk.utils.uiutils.SortContact;
import com.brilerix.sdk.utils.uiutils.SortModel;

import java.util.List;

/**
 * Phone-book contacts grouped by sort letter; the first row of each letter shows the letter.
 */
public class ContactSettingAdapter extends ArrayListAdapter<SortContact> {

	public ContactSettingAdapter(Context context, List<SortContact> list) {
		super(context);
		// The list is kept by reference without notifyDataSetChanged; it must not be null, since
		// getCount calls size on it.
		mList = list;
	}

	/**
	 * Shows another list, for example the result of a search.
	 */
	public void updateListView(List<SortContact> list) {
		setList(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contact_setting_select_item, null);
			holder = new ViewHolder();
			holder.mLetterTv = (TextView) convertView.findViewById(R.id.catalog);
			holder.mNameTv = (TextView) convertView.findViewById(R.id.contact_people_name);
			holder.mPhoneTv = (TextView) convertView.findViewById(R.id.contact_phone_num);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder as tag, so its three views are not looked
			// up again.
			holder = (ViewHolder) convertView.getTag();
		}
		SortContact contact = mList.get(position);
		SortModel.showLetter(holder.mLetterTv, mList, position);
		holder.mNameTv.setText(contact.getName());
		holder.mPhoneTv.setText(contact.getPhonenumber());
		return convertView;
	}

	/**
	 * Searches the list currently shown, so after updateListView it answers for the new list.
	 */
	public int getPositionForSection(char section) {
		return SortModel.getPositionForSection(mList, section);
	}

	static class ViewHolder {
		TextView mLetterTv;
		TextView mNameTv;
		TextView mPhoneTv;
	}
}
