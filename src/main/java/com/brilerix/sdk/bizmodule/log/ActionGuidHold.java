/*
 * Lazily created singleton that keeps an in-memory list of package ids and a slice counter. Its
 * accessors are protected, so only classes in this package can add, remove or query ids.
 */
package com.brilerix.sdk.bizmodule.log;

import java.util.ArrayList;
import java.util.List;

public class ActionGuidHold {
	private static ActionGuidHold instance;

	private int sliceCount = 0;

	/** 
	 * guid列表<br/>
	 */
	private List<String> guidList = new ArrayList<String>();

	private ActionGuidHold() {
	}

	public static ActionGuidHold getInstance() {
		if (instance == null) {
			instance = new ActionGuidHold();
		}
		return instance;
	}

	protected void addPackageGUID(String packId) {
		guidList.add(packId);
	}

	protected void removePackageGUID(String packId) {
		// List.remove(Object) drops only the first matching entry, so an id added twice is still
		// contained after one removal.
		guidList.remove(packId);
	}

	/**
	 * 判断guid是否存在于guidList中。<br/>
	 */
	protected boolean containGUID(String guid) {
		return guidList.contains(guid);
	}

	/**
	 * 判断guidList是否为空。<br/>
	 */
	protected boolean isEmpty() {
		return guidList.isEmpty();
	}

	protected void setSliceCount(int count) {
		this.sliceCount = count;
	}

	protected int getSliceCount() {
		return sliceCount;
	}
}
