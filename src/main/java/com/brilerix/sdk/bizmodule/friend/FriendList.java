/*
 * Keeps the process-wide, in-memory friend list as a singleton created on first use, along with
 * the id and type of the currently selected friend. All reads and writes go to one shared
 * ArrayList, which getAllMembers also hands out directly. addMember ignores null and any user id
 * already present. Only a successful add notifies the single registered listener, while deletes
 * and clears notify nobody. Any id of zero or below counts as absent for lookup and delete.
 */
package com.brilerix.sdk.bizmodule.friend;

import com.brilerix.sdk.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend信息的管理集合
 *
 */

public class FriendList {
    private static final int MSGLIST_MAX_SIZE = 10;
    private static final String TAG = "FriendList";
    /**
     * Built on the first getInstance call, with a null check outside and again inside the lock on
     * syncObject.
     */
    private static FriendList database;
    private long mCurrentUserId = 0;  //当前选中的朋友
    /**
     * Read and written only through setCurrentFriendType and getCurrentFriendType, and it starts
     * at 0.
     */
    private int mType; //类型
    private static Object syncObject = new Object();
    private List<UserBrief> mFriendMemberList = new ArrayList<UserBrief>();
    private static int msgId = 0;
    private IFriendMemberChangedListener mMemberChangedListener;

    /**
     * Singleton
     */
    private FriendList() {
    }

    public static FriendList getInstance() {

        if (database == null) {
            synchronized (syncObject) {
                if (database == null) {
                    database = new FriendList();
                }
            }
        }

        return database;
    }

    /**
     * Replaces any listener set before, and null turns notification off.
     */
    public void setAudioInfoChangedListener(
            IFriendMemberChangedListener dataChangedListener) {
        mMemberChangedListener = dataChangedListener;
    }

    /**
     * Appends three entries with a fixed nickname and ids 1234567, 1234568 and 1234569. It adds to
     * the list directly, skipping addMember's duplicate check, so a second call stores the same
     * ids again. It always returns true.
     */
    public boolean loadCache() {
        for (int i = 0; i < 3; i++) {
            UserBrief userBrief = new UserBrief();
            userBrief.setNickName("测试用户");
            userBrief.setUserId(1234567 + i);
            MyApplication.getAppContext().getResources();
            mFriendMemberList.add(userBrief);

        }
        return true;
    }

    public int size() {
        int size = mFriendMemberList.size();
        return size;
    }

    public void setCurrentFriendId(long id) {
        mCurrentUserId = id;
    }

    public void setCurrentFriendType(int type) {
        mType = type;
    }

    public long getCurrentFriendId() {
        return mCurrentUserId;
    }

    public int getCurrentFriendType() {
        return mType;
    }

    /**
     * Returns the live list rather than a copy, so changes the caller makes skip the duplicate
     * check and the listener.
     */
    public List<UserBrief> getAllMembers() {
        return mFriendMemberList;
    }

    /**
     * A negative or too-large index returns null instead of throwing.
     */
    public UserBrief getMember(int index) {
        if (index <= -1 || index >= mFriendMemberList.size()) {
            return null;
        }

        return mFriendMemberList.get(index);
    }

    /**
     * Scans in order and returns the first entry whose id matches, or null if none does.
     */
    public UserBrief getMember(long userId) {
        if (userId <= 0) {
            return null;
        }

        if ((mFriendMemberList != null)
                && (mFriendMemberList.size() > 0)) {
            for (int i = 0; i < mFriendMemberList.size(); i++) {
                if (mFriendMemberList.get(i).getUserId() == userId) {
                    return mFriendMemberList.get(i);
                }
            }
        }

        return null;
    }

    public void addMember(UserBrief data) {
        if (data == null) {
            return;
        }

        // A match returns early, so no duplicate is stored and the listener is not called. For
        // example, after loadCache, adding a user with id 1234567 changes nothing.
        for (int i = 0; i < mFriendMemberList.size(); i++) {
            if (mFriendMemberList.get(i).getUserId() == data.getUserId()) {
                return;
            }
        }

        mFriendMemberList.add(data);

        if (mMemberChangedListener != null) {
            mMemberChangedListener.onOPSoundInfoChanged(data);
        }

    }

    /**
     * An id of zero or below returns at once without touching the list.
     */
    public void deleteMember(long userId) {
        if (userId <= 0) {
            return;
        }

        if ((mFriendMemberList != null)
                && (mFriendMemberList.size() > 0)) {
            for (int i = 0; i < mFriendMemberList.size(); i++) {
                if (mFriendMemberList.get(i).getUserId() == userId) {
                    mFriendMemberList.remove(i);
                }
            }
        }

        return;
    }

    public void clearMember() {
        // Clearing does not call the listener.
        if (mFriendMemberList.size() > 0) {
            mFriendMemberList.clear();
        }
    }

    public interface IFriendMemberChangedListener {
        public void onOPSoundInfoChanged(UserBrief data);
    }

}
