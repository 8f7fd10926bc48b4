/*
 * Keeps a process-wide list of input handlers that can be added, looked up and removed by tag.
 */
package com.brilerix.sdk.bizmanager;

import java.util.ArrayList;
import java.util.List;

public class EventHandlerList {

	private List<EventHandlerBase> mBizHandlerList = new ArrayList<EventHandlerBase>();

	private static EventHandlerList mHandlerList;

	private static Object mObject = new Object();

	private EventHandlerList() {

	}

	public static EventHandlerList getInstance() {
		if (mHandlerList == null) {
			synchronized (EventHandlerList.mObject) {
				mHandlerList = new EventHandlerList();
			}
		}
		return mHandlerList;
	}

	/**
	 * Null handlers are ignored; duplicates are allowed and kept in insertion order.
	 */
	public void addHandler(EventHandlerBase handler) {
		if (handler != null) {
			mBizHandlerList.add(handler);
		}
	}

	public void removeHandler(String tag) {
		if (tag == null) {
			return;
		}
		if (mBizHandlerList.size() <= 0) {
			return;
		}
		// The index steps back after each removal so the element that shifted into slot i is also
		// examined.
		for (int i = 0; i < mBizHandlerList.size(); i++) {
			EventHandlerBase eventHandlerBase = mBizHandlerList.get(i);
			if (EventHandlerBase.mHandlerTag.equals(tag)) {
				mBizHandlerList.remove(i);
				i--;
			}
		}

	}

	/**
	 * Returns the first match in list order, or null for a null tag, an empty list or no match.
	 */
	public EventHandlerBase getHandler(String tag) {
		if (tag == null) {
			return null;
		}
		if (mBizHandlerList.size() <= 0) {
			return null;
		}
		for (int i = 0; i < mBizHandlerList.size(); i++) {
			EventHandlerBase eventHandlerBase = mBizHandlerList.get(i);
			if (EventHandlerBase.mHandlerTag.equals(tag)) {
				return mBizHandlerList.get(i);
			}
		}
		return null;

	}
}
