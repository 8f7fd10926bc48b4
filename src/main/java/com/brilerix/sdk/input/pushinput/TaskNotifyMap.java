/*
 * Process-wide static table from package GUID to PushTaskNoticeMsg; instances add nothing. Putting
 * an existing GUID replaces its task, and getTask returns null for an unknown one.
 */
package com.brilerix.sdk.input.pushinput;

import com.brilerix.sdk.protocol.notice.PushTaskNoticeMsg;

import java.util.HashMap;
import java.util.Map;

public class TaskNotifyMap {
	private static Map<String, PushTaskNoticeMsg> mTaskMap = new HashMap<String, PushTaskNoticeMsg>();

	public TaskNotifyMap() {
		;
	}
	
	public static void putTask(String packageGuid, PushTaskNoticeMsg task) {
		mTaskMap.put(packageGuid, task);
	}
	
	public static PushTaskNoticeMsg getTask(String packageGuid) {
		return mTaskMap.get(packageGuid);
	}
	
	public static void removeTask(String packageGuid) {
		mTaskMap.remove(packageGuid);
	}
	
	public static void clear() {
		mTaskMap.clear();
	}
}
