/*
 * Abstract base adapter that keeps one item of type T and the ChattingActivity for its subclasses.
 */
package com.brilerix.sdk.activity.chatting;

import android.widget.BaseAdapter;

public abstract class SListAdapter<T> extends BaseAdapter{
	protected T item;
	protected ChattingActivity context;
	
	public SListAdapter(ChattingActivity context,T item) {
		this.item = item;
		this.context = context;
	}

}
