/*
 * Keeps a process-wide in-memory list of `ShellPackageSender` entries, found by guid or package
 * id, with status values marked in the code as 1 idle and 2 sent. Adding a sender or calling
 * `notifyPackageSender` hands senders to a single listener with isReady true. The UDP engine calls
 * `notifyPackageSender` after connecting so idle entries are sent again. Searches and changes lock
 * the singleton, while `getPackageCount` and the listener setter do not.
 */
package com.brilerix.sdk.output;

import android.util.Log;

import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.utils.StringUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PackageSenderList {
	private final static String TAG = "PackageSendList";
	
	// 同步对象
	private static Object syncObject = new Object();
	// 发包集
	private List<ShellPackageSender> packageList = new LinkedList<ShellPackageSender>();
	// 发包缓存数据改变的监听器
	ShellPackageSenderListener dataChangedListener;
	// 全局唯一的PackageSenderList实例对象
	private static PackageSenderList database = null;

	/**
	 * 单例模式，返回到外界唯一的PackageSenderList对象
	 * 
	 * @return 返回全局唯一的PackageSenderList对象
	 */
	public static PackageSenderList getInstance() {
		// Double-checked lazy creation guarded by a separate static lock object.
		if (database == null) {
			synchronized (syncObject) {
				if (database == null) {
					database = new PackageSenderList();
				}
			}
		}
		return database;
	}

	private PackageSenderList() {
	}

	/**
	 * 设置发包缓存数据改变的监听器
	 * 
	 * @param dataChangedListener
	 */
	public void setPackageSenderChangedListener(
			ShellPackageSenderListener dataChangedListener) {
		this.dataChangedListener = dataChangedListener;
	}

	/**
	 * 获取发包缓存对象的数量
	 * 
	 * @return 返回发包缓存对象的数量
	 */
	public int getPackageCount() {
		// Not synchronized, so the count can change right after it is read.
		int s = packageList.size();
		return s;
	}

	/**
	 * 根据自由唯一标识(guid)获取发包缓存对象的引用
	 * 
	 * @param guid 
	 * @return 返回发包缓存对象的引用
	 */
	public synchronized ShellPackageSender getShellPackageSender(String guid) {
		// A null or empty guid returns null without searching.
		if (StringUtil.isNullOrEmpty(guid)) {
			return null;
		}
		Log.v(TAG, "guid = " + guid);
		if (packageList != null && packageList.size() > 0) {
			// The first match wins if guids repeat.
			for (int i = 0; i < packageList.size(); i++) {
				// Each entry must have a non-null guid, or `equals` throws here.
				if (packageList.get(i).getPackageGuid().equals(guid)) {
					return packageList.get(i);
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the first entry in insertion order whose package id matches, or null.
	 */
	public synchronized ShellPackageSender getShellPackageSender(int packageId) {
		if (packageList != null && packageList.size() > 0) {
			for (int i = 0; i < packageList.size(); i++) {
				if (packageList.get(i).getShellPackage().getPackageId() == packageId) {
					return packageList.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * 发包缓存数据改变通知，对所有空闲的发包缓存对象通知监听器
	 */
	public synchronized void notifyPackageSender() {
		if (dataChangedListener != null) {
			for (int i = 0; i < packageList.size(); i++) {
				ShellPackageSender packSender = packageList.get(i);
				// 1: idle
				if (packSender.getStatus() == 1) {
					// Runs under this list's lock, and Java locks are reentrant, so the listener
					// may call other methods of this list on the same thread.
					dataChangedListener.onPackageChanged(packSender, true);
				}
			}
		}
	}

	/**
	 * 插入一个发包缓存对象并通知上层
	 * 
	 * @param ShellPackageSender
	 */
	public synchronized void addShellPackageSender(ShellPackageSender ShellPackageSender) {
		// The listener is told at once whatever the sender's status, and duplicates are not
		// checked.
		packageList.add(ShellPackageSender);
		if (dataChangedListener != null) {
			dataChangedListener.onPackageChanged(ShellPackageSender, true);
		}
	}
	
	private synchronized ShellPackageSender getCurrentIdlePackageSender() {
		Iterator<ShellPackageSender> i = packageList.iterator();
		ShellPackageSender packageSender = null;
		while (i.hasNext()) {
			packageSender = i.next();
			// 1: idle
			if (packageSender.getStatus() == 1) {
				return packageSender;
			}
		}
		return null;
	}
	
	/**
	 * Gives the oldest entry, in insertion order, whose status is 2.
	 */
	public synchronized ShellPackageSender getCurrentSentPackageSender() {
		Iterator<ShellPackageSender> i = packageList.iterator();
		ShellPackageSender packageSender = null;
		while (i.hasNext()) {
			packageSender = i.next();
			// 2: sent
			if (packageSender.getStatus() == 2) {
				return packageSender;
			}
		}
		return null;
	}

	/**
	 * 从数据列表中删除发包缓存对象
	 * 
	 * @param packageGuid
	 */
	public synchronized void removeShellPackageSender(String packageGuid) {
		// Removes every entry with that guid, unlike the lookup, which returns only the first.
		Iterator<ShellPackageSender> it = packageList.iterator();
		while (it.hasNext()) {
			ShellPackageSender data = it.next();
			if (data.getPackageGuid().equals(packageGuid)) {
				it.remove();
			}
		}
	}
	
	public synchronized void removeShellPackageSender(int packageId) {
		Iterator<ShellPackageSender> it = packageList.iterator();
		while (it.hasNext()) {
			ShellPackageSender data = it.next();
			if (data.getShellPackage().getPackageId() == packageId) {
				it.remove();
			}
		}
	}
	
	/**
	 * 更新发包缓存对象的状态
	 * 
	 * @param packageId
	 * @param status
	 */
	public synchronized void updateShellPackageSenderStatus(int packageId, int status) {
		// Every entry with that package id gets the new status, and an unknown id changes nothing.
		Iterator<ShellPackageSender> it = packageList.iterator();
		while (it.hasNext()) {
			ShellPackageSender data = it.next();
			if (data.getShellPackage().getPackageId() == packageId) {
				data.setStatus(status);
			}
		}
	}

	/**
	 * `isReady` is always true in the calls made by this list.
	 */
	public interface ShellPackageSenderListener {
		public void onPackageChanged(ShellPackageSender ShellPackageSender, boolean isReady);
	}

}
