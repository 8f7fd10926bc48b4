/*
 * Keeps one process-wide record of activities: an ordered list of added activities with bulk
 * finish and clear, a separately set current activity, and a fixed four-slot array,
 * switchActivity, used to step to the next or previous activity. It can also read the class name
 * of the top activity in the foreground task from the system ActivityManager.
 */
package com.brilerix.sdk.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.brilerix.sdk.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理当前使用过的Activity
 */
public class MyActivityListManager {
	private static final String TAG = "MyActivityListManager";
	private List<Activity> mMyActivityList; // 每个元素都是Activity
	private Activity currentActivity; // 当前activity
	private static volatile MyActivityListManager mMyActivityListManager; // 单例模式
	private static Object mObject = new Object();

	private final int ActivityListSize = 4;
	private Activity[] switchActivity = null;

	private MyActivityListManager() {
		switchActivity = new Activity[ActivityListSize];
		mMyActivityList = new ArrayList<Activity>();
	}

	public static MyActivityListManager getInstance() {
		// Double-checked locking: the volatile field and the second null check under mObject make
		// sure only one instance is built and that other threads see it fully built.
		if (null == mMyActivityListManager) {
			synchronized (mObject) {
				if (null == mMyActivityListManager) {
					mMyActivityListManager = new MyActivityListManager();
				}
			}
		}
		return mMyActivityListManager;
	}

	/**
	 * 设置当前正在展现的Activity
	 * 
	 * @param activity
	 */
	public void setCurrentActivity(Activity activity) {
		this.currentActivity = activity;
	}

	/**
	 * 获取当前正在展现的Activity
	 */
	public Activity getCurrentActivity() {
		return currentActivity;
	}

	/**
	 * 当前使用过的Activity加入列表
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		// Duplicates are ignored, so each activity appears once, in first-added order.
		if (!mMyActivityList.contains(activity)) {
			mMyActivityList.add(activity);
		}
	}

	/**
	 * 从列表中移除元素Activity
	 */
	public void removeActivity(Activity activity) {
		if (activity != null) {
			for (int i = 0; i < mMyActivityList.size(); i++) {
				if (mMyActivityList.get(i).equals(activity)) {
					mMyActivityList.remove(i);
				}
			}
		}
	}

	/**
	 * 从列表尾部开始移除元素
	 */
	public void removeActivity() {
		if (mMyActivityList.size() > 0) {
			for (int i = mMyActivityList.size() - 1; i >= 0; i--) {
				mMyActivityList.remove(i);
			}
		}
	}


	/**
	 * 获得列表大小
	 */
	public int getActivityListSize() {
		return mMyActivityList.size();
	}

	/*
	 * 获得列表最顶部的元素
	 */
	public Activity getTopActivity() {
		// The most recently added activity counts as the top; null when the list is empty.
		if(mMyActivityList.size() > 0){
			return mMyActivityList.get(mMyActivityList.size() - 1);
		} else {
			return null;
		}
	}

	/**
	 * 清空列表
	 */
	public void removeAllActivity() {
		mMyActivityList.clear();
	}

	/**
	 * 关闭所有的Activity
	 */
	public void closeAllActivity() {
		// Calls finish on each non-null entry, then clears the list, so the manager forgets them
		// right away.
		for (int i = 0; i < mMyActivityList.size(); i++) {
			Activity activty = mMyActivityList.get(i);
			if (null != activty) {
				activty.finish();
			}
		}
		// 清空列表
		removeAllActivity();
	}

	/**
	 * Finds the slot whose activity has the same class name as the given one and returns the next
	 * slot. It wraps to slot 0 after the last slot or when the next slot is empty. Example: slots
	 * [A, B, null, null] with a B instance give A. Returns null for null input or when no slot
	 * matches.
	 */
	public Activity getNextActivity(Activity activity) {
		Activity nextActiity = null;
		int i = 0;
		if (activity == null) {
			return null;
		}
		for (i = 0; i < switchActivity.length; i++) {
			if (switchActivity[i] != null && activity.getClass().getName()
					.equals(switchActivity[i].getClass().getName())) {
				if (i == switchActivity.length - 1) { // 最后一个元素
					nextActiity = switchActivity[0];
				} else {
					nextActiity = switchActivity[i + 1];
					if (nextActiity == null) {// 跳过空的Activity
						nextActiity = switchActivity[0];
					}
				}
				break;
			}
		}
		return nextActiity;
	}

	/**
	 * Matches by equals rather than class name. Slot 0 maps to the last non-empty slot, and any
	 * other slot i maps to slot i-1. Example: slots [A, B, C, null] give C for A and A for B.
	 */
	public Activity getPreviousActivity(Activity activity) {
		Activity preActivity = null;
		if (activity == null) {
			return null;
		}
		if (activity.equals(switchActivity[0])) { // 第一个元素
			for (int i = switchActivity.length - 1; i > 0; i--) {
				if (switchActivity[i] != null) { // 找到最后一个非空Activity
					preActivity = switchActivity[i];
					break;
				}
			}
		}
		for (int i = 1; i < switchActivity.length; i++) {
			if (activity.equals(switchActivity[i])) {
				preActivity = switchActivity[i - 1];
			}
		}
		return preActivity;
	}
	
	public String getTopActivityName(){
		ActivityManager am = (ActivityManager) MyApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
		// Asks the system for one running task, the foreground one, and returns the class name of
		// its top activity.
		ActivityManager.RunningTaskInfo cinfo = am.getRunningTasks(1).get(0);
		String topActivityName = cinfo.topActivity.getClassName();
		return topActivityName;
	}
}
