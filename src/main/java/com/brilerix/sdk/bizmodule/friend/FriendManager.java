/*
 * Keeps the signed-in account's friend data and the currently selected friend in one lazily
 * created shared instance. init reads the friend list from the local database; when that list is
 * empty it asks the server instead. getListHandler then writes each friend to the database,
 * forwards the reply to the handler given to init, and marks init as done. The friend, black and
 * stranger lists are in-memory copies whose add methods skip a userId already present. Selecting a
 * current user also flags that user as active in the database and may open a private chat through
 * PrivateChatManager.
 */
package com.brilerix.sdk.bizmodule.friend;

import android.util.Log;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.basedata.UserSummary;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.ServerCacheManager;
import com.brilerix.sdk.protocol.friend.GetRelationshipListResp;
import com.brilerix.sdk.protocol.friend.UserBriefEntity;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.SdcardDataBaseManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FriendManager {
	private static final String TAG = "GroupManager";
	private static FriendManager instance;
	private List<UserSummary> friendList;
	private List<UserBrief> blackList;
	private List<UserBrief> strangerList;
	
	private static Object lock = new Object();

	/**
	 * Handler passed to init, kept so that the server's friend-list reply or failure can be passed
	 * on to it.
	 */
	private IPackageRespHandler mInitRespHandler = null;
	/**
	 * Set true only by a friend-list reply with at least one entry, or by setInit; init does
	 * nothing once it is true.
	 */
	private boolean haveInit = false;// 是否完成

	private boolean haveNetworkReq = false;// 是否完成请求

	private int currentUserId = 0;

	private UserSummary summary = null;
	private UserSummary newFriendSummary = null;// 新的好友(没有回复、拒绝)
	private boolean privateChatOpen = false;
	private byte currentUserType = -1;

	private FriendManager() {
	}

	/**
	 * Creates the instance under the lock on first use, checking again inside so that concurrent
	 * first callers get the same object.
	 */
	public static FriendManager getInstance() {
		if (null == instance) {
			synchronized (lock) {
				if (null == instance) {
					instance = new FriendManager();
				}
			}
		}

		return instance;
	}

	/**
	 * Repeated calls before completion each read the database again and, while it is still empty,
	 * send another request and replace mInitRespHandler.
	 */
	public void init(IPackageRespHandler respHandler) {
		if (!haveInit) {
			List<UserSummary> list = SdcardDataBaseManager.getInstance()
					.getFriendList(
							AccountInformation.getInstance().getUserId(),
							1);
			// An empty database list means nothing is cached yet, so the list comes from the
			// server; the handler is stored after the request is sent and is reached through
			// getListHandler.
			if (list.size() <= 0) {// 请求网络
				FriendAPI friendAPI = FriendAPIFactory.createFriendAPI();
				friendAPI.getFriendshipList(getListHandler);

				mInitRespHandler = respHandler;
			} else {// 从数据库查找
				// Every entry with isActivity 1 is made current in turn, so when there are several
				// the last one wins. The chat is reopened only when the PrivateChatManager status
				// is PRIVATE_CHAT. This path does not set haveInit.
				Iterator<UserSummary> it = list.iterator();
				while (it.hasNext()) {
					UserSummary summary = it.next();
					if (summary.isActivity == 1) {
						if (PrivateChatManager.getChatStatus() == PrivateChatManager.PRIVATE_CHAT) {
							setCurrentUser(summary, true);
						} else {
							setCurrentUser(summary, false);
						}
						
					}
				}
			}

		}
	}

	/**
	 * Reads the database on each call rather than returning the in-memory friendList.
	 */
	public List<UserSummary> getFriendList() {
		List<UserSummary> list = SdcardDataBaseManager.getInstance()
				.getFriendList(AccountInformation.getInstance().getUserId(),
						1);
		return list;
	}

	public boolean hasInit() {
		return haveInit;
	}

	public void setInit(boolean b) {
		haveInit = b;
	}

	public void setCurrentNewFriend(UserSummary friend) {
		newFriendSummary = friend;
	}

	public UserSummary getCurrentNewFriend() {
		return newFriendSummary;
	}

	/**
	 * With a non-null user, it opens a private chat when isChat is set, marks the user active and
	 * writes the user back to the database. With null, it only resets the chat id to 0, and only
	 * when isChat is set. In both cases summary takes the passed value.
	 */
	public void setCurrentUser(UserSummary userSummary, boolean isChat) {
		summary = userSummary;
		if (summary != null) {
			if(isChat) {
				PrivateChatManager.openPrivateChat(summary.userId);
			}
			summary.isActivity = 1;
			SdcardDataBaseManager.getInstance().insertFriend(
					AccountInformation.getInstance().getUserId(), summary,
					true);
		} else {
			if(isChat) {
				PrivateChatManager.setChatId(0);
			}
		}
	}

	public UserSummary getCurrentUser() {
		return summary;
	}

	public void setCurrentUserType(byte type) {
		currentUserType = type;
	}

	public byte getCurrentUserType() {
		return currentUserType;
	}

	/**
	 * Only records the flag and id here; PrivateChatManager's own chat state is left as it was.
	 */
	public void openPrivateChat(int currentUserId) {
		this.privateChatOpen = true;
		this.currentUserId = currentUserId;
	}

	public void closePrivateChat() {
		this.privateChatOpen = false;
		this.currentUserId = 0;
	}

	public boolean isPrivateChatOpen() {
		return privateChatOpen;
	}

	/**
	 * Creates the list on first use; a friend whose userId is already present is ignored, so
	 * adding userId 5 twice keeps one entry.
	 */
	public void addFriend(UserSummary friend) {
		if (friendList != null) {
			for (int i = 0; i < friendList.size(); i++) {
				if (friendList.get(i).userId == friend.userId) {
					return;
				}
			}
			friendList.add(friend);
		} else {
			friendList = new ArrayList<UserSummary>();
			friendList.add(friend);
		}
	}

	/**
	 * Removes entries whose userId matches; a null list is left as it is.
	 */
	public void deleteFriend(UserSummary friend) {
		if (friendList != null) {
			for (int i = 0; i < friendList.size(); i++) {
				if (friendList.get(i).userId == friend.userId) {
					friendList.remove(i);
				}
			}
			return;
		} else {
			return;
		}
	}

	/**
	 * Same rule as addFriend, comparing by getUserId.
	 */
	public void add2Black(UserBrief blacker) {
		if (blackList != null) {
			for (int i = 0; i < blackList.size(); i++) {
				if (blackList.get(i).getUserId() == blacker.getUserId()) {
					return;
				}
			}
			blackList.add(blacker);
		} else {
			blackList = new ArrayList<UserBrief>();
			blackList.add(blacker);
		}
	}

	public void delete2Black(UserBrief blacker) {
		if (blackList != null) {
			for (int i = 0; i < blackList.size(); i++) {
				if (blackList.get(i).getUserId() == blacker.getUserId()) {
					blackList.remove(i);
				}
			}
			return;
		} else {
			return;
		}
	}

	public void addStranger(UserBrief stranger) {
		if (strangerList != null) {
			for (int i = 0; i < strangerList.size(); i++) {
				if (strangerList.get(i).getUserId() == stranger.getUserId()) {
					return;
				}
			}
			strangerList.add(stranger);
		} else {
			strangerList = new ArrayList<UserBrief>();
			strangerList.add(stranger);
		}
	}

	public void deleteStranger(UserBrief stranger) {
		if (strangerList != null) {
			for (int i = 0; i < strangerList.size(); i++) {
				if (strangerList.get(i).getUserId() == stranger.getUserId()) {
					strangerList.remove(i);
				}
			}
			return;
		} else {
			return;
		}
	}

	
	/**
	 * Returns the live list, or null until a blacklist reply, setBlackList or add2Black has
	 * created it.
	 */
	public List<UserBrief> getBlackList() {
		return blackList;
	}

	public void setFriendList(List<UserSummary> list) {
		this.friendList = list;
	}

	public void setBlackList(List<UserBrief> list) {
		this.blackList = list;
	}

	public void setStrangerList(List<UserBrief> list) {
		this.strangerList = list;
	}

	public List<UserBrief> getStrangerList() {
		return this.strangerList;
	}

	/**
	 * Handles GetRelationshipListResp replies: mType 2 carries friends, mType 0 carries the
	 * blacklist, and any other type is ignored. Each branch reads the first mMount entries of
	 * mRelationshipArray.
	 */
	IPackageRespHandler getListHandler = new IPackageRespHandler() {

		@Override
		public void onResp(int cmd, int reSeq, EntityBase entityBase) {
			GetRelationshipListResp resp = (GetRelationshipListResp) entityBase;

			if (resp.mType == 2) {
				friendList = new ArrayList<UserSummary>();
				UserBriefEntity[] relationshipArray = resp.mRelationshipArray;

				// With zero entries the caller's handler is not called and haveInit stays false,
				// so a later init call runs again.
				if (resp.mMount > 0) {
					UserSummary friend = null;
					UserBriefEntity entity = null;
					for (int i = 0; i < resp.mMount; ++i) {
						entity = relationshipArray[i];

						friend = new UserSummary();

						friend.userId = (int) entity.mUserId;

						// The head image URL is built from the entry's server id and image path.
						String url = ServerCacheManager
								.getResourceUrl2(relationshipArray[i].mServerId,
										relationshipArray[i].mHeadImgUrl);
						friend.headImgUrl = url;

						friend.nickName = entity.mNickName;
						friend.sex = entity.mSex;

						// Each friend goes straight to the database under the signed-in account,
						// which is where init and getFriendList read it back.
						SdcardDataBaseManager
								.getInstance()
								.insertFriend(
										AccountInformation.getInstance()
												.getUserId(), friend,
										true);
					}

					if (mInitRespHandler != null) {
						mInitRespHandler.onResp(cmd, reSeq, entityBase);
					}

					haveInit = true;
				}

			} else if (resp.mType == 0) { // 黑名单
				// The blacklist is rebuilt from scratch on each reply, so an empty reply clears
				// it; every entry gets type 0.
				blackList = new ArrayList<UserBrief>();
				Log.v(TAG, "GET_BLACKLIST_SHIP");
				UserBriefEntity[] relationshipArray = resp.mRelationshipArray;
				if (resp.mMount > 0) {
					for (int i = 0; i < resp.mMount; i++) {
						UserBrief blacker = new UserBrief();

						blacker.setUserId(relationshipArray[i].mUserId);
						String url = ServerCacheManager
								.getResourceUrl2(relationshipArray[i].mServerId,
										relationshipArray[i].mHeadImgUrl);
						blacker.setHeadImgUrl(url);
						blacker.setNickName(relationshipArray[i].mNickName);
						blacker.setSex(relationshipArray[i].mSex);
						blacker.setType((byte) 0);
						blackList.add(blacker);
					}
				}
			}
		}

		// Failures are forwarded to mInitRespHandler when set; haveInit is left
		// unchanged.
		@Override
		public void onException(int cmd, int reSeq, int exceptionType,
				String errorMsg) {
			if (mInitRespHandler != null) {
				mInitRespHandler.onException(cmd, reSeq, exceptionType, errorMsg);
			}
		}
	};

}
