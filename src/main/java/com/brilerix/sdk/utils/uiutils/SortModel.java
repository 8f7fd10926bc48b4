package com.brilerix.sdk.utils.uiutils;

/**
 * A list entry with an id, a name and the letter it is sorted and grouped under.
 */
public class SortModel {
	private int mId;
	/** Public because list filters read it directly. */
	public String name;
	private String mSortLetters = "";

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return mSortLetters;
	}

	public void setSortLetters(String sortLetters) {
		mSortLetters = sortLetters;
	}
}
