/*
 * Backs the contact picker list: the contacts come first, then two trailing blank padding entries
 * that show an empty layout. Selection state lives in each ContactInfo's mIsSelected flag.
 * selectAll, selectEmpty and the row checkboxes read and write that flag.
 */
package com.brilerix.sdk.activity.setting.contactUpload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.basedata.ContactInfo;

import java.util.List;

/**
 * 备份联系人时用到的adapter
 * 
 */
public class ContactSelectAdapter extends BaseAdapter {

	private List<ContactInfo> contacts;
	private LayoutInflater inflater;
	private Context context;

	public ContactSelectAdapter(Context context, List<ContactInfo> contacts) {
		super();
		this.contacts = contacts;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/** 选择状态，true及全选，false及全不选 */
	public void selectAll(boolean selectState) {
		// The two padding entries are never marked.
		for (int i = 0; i < contacts.size(); i++) {
			ContactInfo c = contacts.get(i);
			// With 5 entries, indexes 0, 1 and 2 are marked, while 3 and 4 stay false.
			if (selectState && i < contacts.size() - 2) {
				c.mIsSelected = true;
			} else {
				c.mIsSelected = false;
			}
		}
	}

	/** 是否没有选中任何联系人 */
	public boolean selectEmpty() {
		boolean isEmpty = true;
		// Scans every entry, padding included. Padding stays unselected because selectAll and the
		// activity's click handler both skip it.
		for (ContactInfo c : contacts) {
			if (c.mIsSelected) {
				isEmpty = false;
				break;
			}
		}
		return isEmpty;
	}

	/** 得到联系人 */
	public List<ContactInfo> getContacts() {
		// Returns the adapter's own list field, so changes made by the caller alter what the
		// adapter displays.
		return contacts;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public ContactInfo getItem(int location) {
		return contacts.get(location);
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Padding rows get type 0 and contacts get type 1. With a view type count of 2, a contact
		// row is only recycled into another contact row, so a recycled convertView below carries a
		// ContactViewHolder tag.
		if (position == contacts.size() - 1 || position == contacts.size() - 2 ) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (position == contacts.size() - 1 || position == contacts.size() - 2) {
			// Padding rows ignore convertView and inflate a fresh empty item.
			convertView = inflater.inflate(R.layout.list_view_empty_item_alpha2,
					null);
		} else {
			ContactInfo contact = (ContactInfo) getItem(position);

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.settings_contact_item, null);
				convertView.setTag(new ContactViewHolder().create(convertView));
			}

			ContactViewHolder holder = (ContactViewHolder) convertView.getTag();
			holder.nameTV.setText(contact.mName);
			holder.phoneTV.setText(contact.mPhone);
			// The checkbox is reset from the model each time, because a recycled row still holds
			// the previous contact's check state.
			holder.cb.setChecked(contact.mIsSelected);
		}

		return convertView;
	}

	public static class ContactViewHolder {

		public CheckBox cb;
		public TextView phoneTV;
		public TextView nameTV;

		/**
		 * Returns itself so the result can be passed straight to setTag.
		 */
		public ContactViewHolder create(View view) {
			cb = (CheckBox) view.findViewById(R.id.select_cb);
			phoneTV = (TextView) view.findViewById(R.id.phone_tv);
			nameTV = (TextView) view.findViewById(R.id.name_tv);
			return this;
		}
	}
}
