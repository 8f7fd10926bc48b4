package com.brilerix.sdk.activity.contact;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.setting.offlinemap.adapters.ArrayListAdapter;
import com.brilerix.sdk.basedata.ContactInfo;

import java.util.List;

/**
 * Rows of contacts (recent, frequent or all): name and phone number.
 */
public class ContactListAdapter extends ArrayListAdapter<ContactInfo> {

	public ContactListAdapter(Context context) {
		super(context);
	}

	public void refreshData(List<ContactInfo> list) {
		setList(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contact_item, null);
		}
		TextView nameTv = (TextView) convertView.findViewById(R.id.name_tv);
		TextView phoneTv = (TextView) convertView.findViewById(R.id.phone_tv);
		ContactInfo contact = mList.get(position);
		nameTv.setText(contact.mName);
		phoneTv.setText(contact.mPhone);
		return convertView;
	}
}
