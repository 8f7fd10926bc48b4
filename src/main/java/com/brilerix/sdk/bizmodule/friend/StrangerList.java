/*
 * Holds an in-memory list of stranger entries in one lazily created shared instance. The list is
 * built in the constructor and is never replaced, so it is never null. Members are added one at a
 * time, with the optional listener told of each addition, and are looked up by position or by
 * userId.
 */
package com.brilerix.sdk.bizmodule.friend;

import com.brilerix.sdk.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class StrangerList {
	private final static String TAG = "StrangerList";

	private List<UserBrief> mStrangerMemberList;
	
	private static StrangerList database;// 单一实例
	private static Object syncObject = new Object();

	private StrangerList() {
		mStrangerMemberList = new ArrayList<UserBrief>();
	}

	public static StrangerList getInstance() {
		if (database == null) {
			synchronized (syncObject) {
				if (database == null) {
					database = new StrangerList();
				}
			}
		}

		return database;
	}

	public interface IStrangerMemberChangedListener {
		/**
		 * 成员有关变化。
		 * 
		 * @param member
		 *            操作的成员。
		 */
		void onOPSoundInfoChanged(UserBrief member);
	}

	private IStrangerMemberChangedListener mMemberChangedListener;

	/**
	 * 设置成员变化监听器
	 * 
	 * @param dataChangedListener
	 *            成员变化监听器。
	 */
	public void setStrangerMemberChangedListener(
			IStrangerMemberChangedListener dataChangedListener) {
		mMemberChangedListener = dataChangedListener;
	}

	/**
	 * 加载成员缓存。
	 * 
	 * @return 总是 true。
	 */
	public boolean loadCache() {
		// Appends three new entries on every call, each with a fixed nickname and userId 0, so
		// calling it twice leaves six.
		UserBrief member;
		for (int i = 0; i < 3; i++) {
			member = new UserBrief();
			member.setNickName("张三");
			MyApplication.getAppContext().getResources();
			mStrangerMemberList.add(member);
		}
		
		return true;
	}

	/**
	 * 成员数量。
	 */
	public int getSize() {
		return mStrangerMemberList.size();
	}

	/**
	 * 所有成员列表。
	 */
	public List<UserBrief> getAllMembers() {
		// Returns the live list, so changes made by the caller show up in this instance.
		return mStrangerMemberList;
	}

	/**
	 * 成员。
	 * 
	 * @param location
	 *            成员位置。
	 * @return 成员信息。
	 */
	public UserBrief getMember(int location) {
		// Out-of-range positions, including negative ones, give null instead of an exception.
		return (location > -1 && location < mStrangerMemberList.size()) ? mStrangerMemberList
				.get(location)
				: null;
	}

	/**
	 * 成员。
	 * 
	 * @param userId
	 *            成员ID。
	 * @return 成员信息。
	 */
	public UserBrief getMember(long userId) {
		UserBrief m = null;
		// Ids of zero or below never match, so entries made by loadCache, whose userId is 0,
		// cannot be found by id.
		if (userId <= 0) {
			return m;
		}

		if (mStrangerMemberList != null && mStrangerMemberList.size() > 0) {
			for (int i = 0; i < mStrangerMemberList.size(); i++) {
				if (mStrangerMemberList.get(i).getUserId() == userId) {
					m = mStrangerMemberList.get(i);
					break;
				}
			}
		}

		return m;
	}

	/**
	 * 增加一个成员。
	 * 
	 * @param userBrief
	 *            成员数据。
	 */
	public void addMember(UserBrief userBrief) {
		if (userBrief == null) {
			return;
		}

		// There is no duplicate check, so the same userId can be added more than once;
		// deleteMember later removes all copies.
		mStrangerMemberList.add(userBrief);

		if (mMemberChangedListener != null) {
			mMemberChangedListener.onOPSoundInfoChanged(userBrief);
		}
	}

	/**
	 * 删除成员。
	 * 
	 * @param userId
	 *            成员ID。
	 */
	public void deleteMember(long userId) {
		if (userId <= 0) {
			return;
		}

		if (mStrangerMemberList.size() > 0) {
			for (int i = 0; i < mStrangerMemberList.size(); i++) {
				if (mStrangerMemberList.get(i).getUserId() == userId) {
					// Decrementing i after a removal re-examines the element that shifted into
					// that slot, so consecutive matches are all removed. The listener is not told
					// of removals.
					mStrangerMemberList.remove(i--);
				}
			}
		}
	}

	/**
	 * 清除成员信息缓存。
	 */
	public void clearMember() {
		if (mStrangerMemberList.size() > 0) {
			mStrangerMemberList.clear();
		}
	}

}
