package com.brilerix.sdk.utils.uiutils;

import android.view.View;
import android.widget.TextView;

import java.util.List;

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

	/** The first position in list whose sort letter is section, or -1 if none has it. */
	public static int getPositionForSection(List<? extends SortModel> list, char section) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	/** Shows the letter of the entry at position above the first entry of each letter only. */
	public static void showLetter(TextView letterTv, List<? extends SortModel> list, int position) {
		String letter = list.get(position).getSortLetters();
		if (position == getPositionForSection(list, letter.charAt(0))) {
			letterTv.setVisibility(View.VISIBLE);
			letterTv.setText(letter);
		} else {
			letterTv.setVisibility(View.GONE);
		}
	}
}
