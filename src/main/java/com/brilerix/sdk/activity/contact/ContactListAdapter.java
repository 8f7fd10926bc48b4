package com.brilerix.sdk.activity.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.basedata.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of contacts (recent, frequent or all): name and phone number.
 */
public class ContactListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ContactInfo> mList = new ArrayList<ContactInfo>();

	public ContactListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Shows list, kept by reference, and redraws.
	 */
	public void refreshData(List<ContactInfo> list) {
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.contact_item, null);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.name_tv);
		TextView phoneTv = (TextView) convertView.findViewById(R.id.phone_tv);
		ContactInfo contact = mList.get(position);
		nameTv.setText(contact.mName);
		phoneTv.setText(contact.mPhone);
		return convertView;
	}
}
