/*
 * Keeps the process-wide, in-memory list of blacklisted users as a singleton created on first use.
 * Callers reach it through getInstance, and lookups, adds and deletes all work on the one shared
 * ArrayList. Adding a member notifies the single registered listener, but deleting and clearing do
 * not. Lookup by user id scans the list in order and returns the first match, and any id of zero
 * or below counts as absent.
 */
package com.brilerix.sdk.bizmodule.friend;

import com.brilerix.sdk.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class BlacklistList {
    private static final String TAG = "BlacklistList";
    /**
     * Built on the first getInstance call. The null check runs once outside and again inside the
     * lock on syncObject, so concurrent first callers end up with one instance.
     */
    private static BlacklistList database;

    private static Object syncObject = new Object();

    private List<UserBrief> mBlacklistMemberList = new ArrayList<UserBrief>();

    /**
     * Only one listener is held. Setting a new one replaces the old one, and null turns
     * notification off.
     */
    private IBlacklistMemberChangedListener mMemberChangedListener;

    /**
     * Singleton
     */
    private BlacklistList() {
    }

    public static BlacklistList getInstance() {

        if (database == null) {
            synchronized (syncObject) {
                if (database == null) {
                    database = new BlacklistList();
                }
            }
        }

        return database;
    }

    public void setBlacklistListChangedListener(
            IBlacklistMemberChangedListener dataChangedListener) {
        mMemberChangedListener = dataChangedListener;
    }

    /**
     * Appends three new UserBrief entries with the same fixed nickname and no user id set. Each
     * call adds three more, and it always returns true.
     */
    public boolean loadCache() {
        for (int i = 0; i < 3; i++) {
            UserBrief userBrief = new UserBrief();
            userBrief.setNickName("测试用户");
            MyApplication.getAppContext().getResources();
            mBlacklistMemberList.add(userBrief);

        }
        return true;
    }

    public int getSize() {
        int size = mBlacklistMemberList.size();
        return size;
    }

    public List<UserBrief> getAllMembers() {
        // Returns the live list rather than a copy, so any change the caller makes also changes
        // the singleton.
        return mBlacklistMemberList;
    }

    public UserBrief getMember(int index) {
        // Any out-of-range index, including a negative one, yields null instead of throwing.
        if (index <= -1 || index >= mBlacklistMemberList.size()) {
            return null;
        }

        return mBlacklistMemberList.get(index);
    }

    public UserBrief getMember(long userId) {
        if (userId <= 0) {
            return null;
        }

        if ((mBlacklistMemberList != null)
                && (mBlacklistMemberList.size() > 0)) {
            for (int i = 0; i < mBlacklistMemberList.size(); i++) {
                if (mBlacklistMemberList.get(i).getUserId() == userId) {
                    return mBlacklistMemberList.get(i);
                }
            }
        }

        return null;
    }

    public void addMember(UserBrief userBrief) {
        if (userBrief == null) {
            return;
        }

        // Unlike FriendList.addMember, this skips the duplicate check, so the same user can be
        // stored twice.
        mBlacklistMemberList.add(userBrief);

        if (mMemberChangedListener != null) {
            mMemberChangedListener.onOPSoundInfoChanged(userBrief);
        }
    }

    public void deleteMember(long userId) {
        if (userId <= 0) {
            return;
        }

        if ((mBlacklistMemberList != null)
                && (mBlacklistMemberList.size() > 0)) {
            // Removes every entry with the id, not just the first. For example, deleting id 5 from
            // ids [5,7,5] removes index 0, steps back, keeps 7, then removes the last 5, which
            // leaves [7].
            for (int i = 0; i < mBlacklistMemberList.size(); i++) {
                if (mBlacklistMemberList.get(i).getUserId() == userId) {
                    mBlacklistMemberList.remove(i);
                    // stay on this index, the next element has shifted into it
                    i--;
                }
            }
        }

        return;
    }

    public void clearMember() {
        // Clearing does not call the listener.
        if (mBlacklistMemberList.size() > 0) {
            mBlacklistMemberList.clear();
        }
    }

    public interface IBlacklistMemberChangedListener {
        public void onOPSoundInfoChanged(UserBrief userBrief);
    }
}
