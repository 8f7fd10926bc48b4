/*
 * Pairs a time with an integer list set once in the constructor; the list is kept by reference.
 */
package com.brilerix.sdk.network;

import java.util.List;

public class RepeatData {
	private long time;
	private List<Integer> list;
	
	public RepeatData(long time, List<Integer> list) {
		this.time = time;
		this.list = list;
	}
	
	public long getTime() {
		return this.time;
	}
	
	public List<Integer> getList() {
		return this.list;
	}
}
