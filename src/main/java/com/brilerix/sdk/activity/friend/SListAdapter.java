/*
 * Abstract BaseAdapter that keeps one item of type T and the owning FriendChattingActivity for its
 * subclasses.
 */
package com.brilerix.sdk.activity.friend;

import android.widget.BaseAdapter;

public abstract class SListAdapter<T> extends BaseAdapter {
	protected T item;
	protected FriendChattingActivity context;

	public SListAdapter(FriendChattingActivity context, T item) {
		super();
		this.item = item;
		this.context = context;
	}
}
