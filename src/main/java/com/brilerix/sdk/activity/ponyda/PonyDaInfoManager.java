/*
 * Keeps the current group session in static fields shared across the app: member list, host id and
 * info, group id and topics. Callers fill it with the setters and addMem, read members by user id
 * with getMem, and reset everything with clearPonyDa. closePonyDaStatus only resets the group id
 * and leaves members and host in place.
 */
package com.brilerix.sdk.activity.ponyda;

import com.brilerix.sdk.protocol.chatting.SimpleUserInfo;

import java.util.ArrayList;
import java.util.List;

public class PonyDaInfoManager {
	private static List<PonyDaChattingMem> ponydaMemList = new ArrayList<PonyDaChattingMem>();
	private static int hostId = 0;
	private static SimpleUserInfo hostUserInfo;
	private static long groupId = 0;
	private static String[] topicArr = null;

	/**
	 * Stores the given list itself, so this class and the caller then edit the same object.
	 */
	public static void setMemList(List<PonyDaChattingMem> list) {
		ponydaMemList = list;
	}

	public static int getMemSize() {
		return ponydaMemList.size();
	}

	public static List<PonyDaChattingMem> getMemList() {
		return ponydaMemList;
	}

	public synchronized static void setHostId(int id) {
		hostId = id;
	}

	public static int getHostId() {
		return hostId;
	}

	public synchronized static void setHostUserInfo(SimpleUserInfo userInfo) {
		hostUserInfo = userInfo;
	}

	public static SimpleUserInfo getHostUserInfo() {
		return hostUserInfo;
	}

	/**
	 * Scans in order and returns the first member whose UserId matches, or null if none does.
	 */
	public static PonyDaChattingMem getMem(int userId) {
		PonyDaChattingMem item = null;
		for (int i = 0; i < ponydaMemList.size(); i++) {
			PonyDaChattingMem memItem = ponydaMemList.get(i);
			if (memItem.userInfo.UserId == userId) {
				item = memItem;
				break;
			}
		}

		return item;
	}

	public static void addMem(PonyDaChattingMem mem) {
		ponydaMemList.add(mem);
	}

	/**
	 * Out-of-range positions do nothing. The new member is appended at the end rather than placed
	 * at pos, so e.g. replacing at 0 in a list of three moves the old second and third members up
	 * to 0 and 1.
	 */
	public static void replaceMem(PonyDaChattingMem mem, int pos) {
		if (pos < 0 || pos > ponydaMemList.size() - 1) {
			return;
		}
		ponydaMemList.remove(pos);
		ponydaMemList.add(mem);
	}

	public static void setPonyDaGroupId(long id) {
		groupId = id;
	}

	public static long getPonyDaGroupId() {
		return groupId;
	}

	public static void setTopic(String[] arr) {
		topicArr = arr;
	}

	public static String[] getTopic() {
		return topicArr;
	}

	/**
	 * Resets the current group id.
	 */
	public static void closePonyDaStatus() {
		groupId = 0;
	}

	/**
	 * Clears the member list, host, group id and topics.
	 */
	public static void clearPonyDa() {
		// clear empties the shared list object, so any other holder of that list also sees it
		// empty.
		if (ponydaMemList != null) {
			ponydaMemList.clear();
		}

		hostId = 0;
		groupId = 0;

		if (hostUserInfo != null) {
			hostUserInfo = null;
		}
		
		if(topicArr!=null){
			topicArr = null;
		}
	}
	
}
