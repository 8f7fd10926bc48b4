/*
 * Keeps one process-wide, insertion-ordered list of PushInputData records behind a lazily created
 * singleton. addPushInputData appends a record and then hands it to the registered listener.
 * Lookup and removal match on push message id, and getCurrentIdlePushData returns the earliest
 * record still in STATUS_IDLE. The add, find, remove and idle-pick methods lock on the instance;
 * getPushInputCount and the listener setter do not.
 */
package com.brilerix.sdk.input.pushinput;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 数据库更新监听器，有数据更新的时候，通知到调用者。
 * */
public class PushInputList {
	private static final String TAG = "PushInputList";
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile PushInputList database = null;
	private static Object syncObject = new Object();
	
	private List<PushInputData> mPushIntputList = new LinkedList<PushInputData>();
	private PushInputDataListener dataChangedListener;
	
	private PushInputList() {
	}
	
	public static PushInputList getInstance() {
		// The outer check skips locking once the instance exists; the inner check stops two
		// threads that both saw null from each building one.
		if (database == null) {
			synchronized (syncObject) {
				if (database == null) {
					database = new PushInputList();
				}
			}
		}
		
		return database;
	}

	public void setPushInputChangedListener(PushInputDataListener listener) {
		this.dataChangedListener = listener;
	}
	
	public int getPushInputCount() {
		int count = mPushIntputList.size();
		
		return count;
	}
	
	/**
	 * Returns the first record with a matching id, or null when none matches. On a LinkedList each
	 * get(i) walks from an end, so the scan cost grows with the square of the list size.
	 */
	public synchronized PushInputData getPushInputData(long pushMsgId) {
		PushInputData data = null;
		
		if ((mPushIntputList != null) && (mPushIntputList.size() > 0)) {
			for (int i = 0; i < mPushIntputList.size(); i++) {
				if (mPushIntputList.get(i) != null && mPushIntputList.get(i).getPushMsgId() == pushMsgId) {
					data = mPushIntputList.get(i);
					
					break;
				}
			}
		}
		
		return data;
	}
	
	/**
	 * 添加一条数据
	 * */
	public synchronized void addPushInputData(PushInputData PushInputData){
		//添加
		mPushIntputList.add(PushInputData);

		//通知listener
		if(dataChangedListener != null && PushInputData != null)
			dataChangedListener.onPushDataChanged(PushInputData);
	}
	
	/**
	 * 删除一条数据
	 * */
	public synchronized void removePushInputData(long pushMsgId) {
		// Iterator removal drops every record with that id, not just the first, without a
		// ConcurrentModificationException.
		Iterator<PushInputData> it = mPushIntputList.iterator();
		while (it.hasNext()) {
			PushInputData data = it.next();
			if (data != null && data.getPushMsgId() == pushMsgId) {
				it.remove();
			}
		}
	}

	/**
	 * The status is not changed here, so the caller must move the returned record out of
	 * STATUS_IDLE or the next call returns the same record; null means no idle record.
	 */
	public synchronized PushInputData getCurrentIdlePushData() {
		PushInputData data = null;
		
		for(int i = 0; i < mPushIntputList.size(); i++) {
			PushInputData d = mPushIntputList.get(i);
			if (d != null) {
				if (d.getStatus() == PushInputData.STATUS_IDLE) {
					data = mPushIntputList.get(i);
					
					break;
				}
			}
		}
		
		return data;
	}

	/**
	 * 回调接口
	 * */
	public interface PushInputDataListener{

		/**
		 * 数据更新后，通知外部
		 * */
		public void onPushDataChanged(PushInputData data);

	}


}
