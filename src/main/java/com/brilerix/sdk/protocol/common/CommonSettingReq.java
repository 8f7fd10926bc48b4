/*
 * Builds a setting request from an action tag, a key and a growing list of string pairs, and
 * writes them at tags 0 to 3. addValue appends a pair and bumps Amount, so Amount equals the list
 * size as long as callers add through it rather than through the public list.
 */
package com.brilerix.sdk.protocol.common;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

import java.util.ArrayList;
import java.util.List;

public class CommonSettingReq extends EntityBase {
	public CommonSettingReq(String action, String key) {
		ActionTag = action;
		DataKey = key;
		Amount = 0;
		// Starts with an empty ArrayList so addValue can append at once.
		DataValue = new ArrayList<CommonStringDictionaryReq>();
	}

	public void addValue(CommonStringDictionaryReq one) {
		DataValue.add(one);
		Amount++;
	}

	public String ActionTag;
	public String DataKey;
	public int Amount;
	public List<CommonStringDictionaryReq> DataValue;

	@Override
	public void writeTo(SafOutputStream os) {
		os.write(ActionTag, 0);
		os.write(DataKey, 1);
		os.write(Amount, 2);
		os.write(DataValue, 3);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void readFrom(SafInputStream is) {
		ActionTag = is.read(ActionTag, 0, false);
		DataKey = is.read(DataKey, 1, false);
		Amount = is.read(Amount, 2, false);
		// The list comes back untyped, hence the unchecked cast to the element type.
		DataValue = (List<CommonStringDictionaryReq>) is.read(DataValue, 3,
				false);
	}
}
