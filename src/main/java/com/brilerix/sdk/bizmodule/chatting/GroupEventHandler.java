/*
 * Matches asynchronous group-chat responses to the callbacks that asked for them. Each request
 * method creates a random UUID string and stores its callback under it in one shared, size-capped
 * map. When a ShellPackage arrives, onResp looks up the callback by the package id and decodes the
 * body into a result object chosen by the command number. It posts the callback to the main thread
 * with that object and then removes the entry. Results are either a list copied from a response
 * array or the decoded response itself, and null for commands it does not decode.
 */
package com.brilerix.sdk.bizmodule.chatting;

import android.util.Log;

import com.google.gson.Gson;
import com.brilerix.sdk.network.ShellPackage;
import com.brilerix.sdk.protocol.CarInfoReq;
import com.brilerix.sdk.protocol.RealTimeTrafficReq;
import com.brilerix.sdk.protocol.chatting.CreateGroupInfo;
import com.brilerix.sdk.protocol.chatting.CreateGroupStep1Resp;
import com.brilerix.sdk.protocol.chatting.GetGroupChatListResp;
import com.brilerix.sdk.protocol.chatting.GetGroupMemberListResp;
import com.brilerix.sdk.protocol.chatting.GroupInfo;
import com.brilerix.sdk.protocol.chatting.GroupMsgAmountNoticeReq;
import com.brilerix.sdk.protocol.chatting.MemberPositionResp;
import com.brilerix.sdk.protocol.chatting.SimpleUserInfo;
import com.brilerix.sdk.protocol.chatting.BrileRixPosition;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.protocol.friend.GetRelationshipListResp;
import com.brilerix.sdk.protocol.friend.UserBriefEntity;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.utils.STHandlerThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

public class GroupEventHandler {
	
	/**
	 * volatile makes the double-checked creation in getInstance publish a fully built object to
	 * other threads.
	 */
	private static volatile GroupEventHandler instance;
	private static Object lock = new Object();
	/**
	 * Pending callbacks keyed by request UUID string; entries leave only when a matching response
	 * arrives or when pushInMap clears the whole map.
	 */
	private HashMap<String, GroupCallBack> map;
	private static final String TAG = "GroupEventHandler";
	
	private GroupEventHandler() {
		map = new LinkedHashMap<String, GroupCallBack>();
	}
	
	/**
	 * Locks only while no instance exists yet and checks again inside the lock, so just one
	 * instance is ever created.
	 */
	public static GroupEventHandler getInstance() {
		if(instance == null) {
			synchronized (lock) {
				if(instance == null) {
					instance = new GroupEventHandler();
				}
			}
		}
		return instance;
	}
	
	private void pushInMap(String guid, GroupCallBack callBack) {
		// Caps pending entries by dropping all of them: with 31 stored, the next push clears all
		// 31 and leaves only the new one, so the dropped callbacks never fire.
		if(map.size() > 30) {
			map.clear();
		}
		map.put(guid, callBack);
	}
	
	/**
	 * True while a callback is still waiting for a response under this key.
	 */
	public boolean containGuid(String guid) {
		return map.containsKey(guid);
	}
	
	private void removeGuid(String guid) {
		map.remove(guid);
	}
	
	public void onReq(int cmd, Object obj) {
		if(cmd == 2432) {
			String data = (String)obj;
			Gson gson = new Gson(  );
			
		}
	}
	
	private void exitGroupNotice() {
	}
	
	private void dimissGroupNotice() {
	}
	
	private void entryGroupNotice() {
	}
	
	private void addGroupNotice() {
	}
	
	public void onResp(ShellPackage pack) {
		// Null when the id was never registered or was dropped by a clear; the body is still
		// decoded, but no callback runs.
		GroupCallBack callBack = map.get(pack.getPackageId());
		
		Object obj = null;
		// A missing body becomes an empty stream, so every readFrom below reads from a stream
		// rather than from null.
		SafInputStream stream = pack.getBody() != null ? new SafInputStream(pack.getBody()) : new SafInputStream();
		if(pack.getCmd() == 1812) {
			CreateGroupStep1Resp resp = new CreateGroupStep1Resp();
			resp.readFrom(stream);
			List<CreateGroupInfo> list = new ArrayList<CreateGroupInfo>();
			// With a count of zero or less the array is not touched and the callback gets an empty
			// list.
			if(resp.mCount > 0) {
				CreateGroupInfo[] groups = resp.mCreateGroupArr;
				for(CreateGroupInfo tInfo : groups) {
					list.add(tInfo);
				}
			}
			obj = list;
		} else if(pack.getCmd() == 1814) {
			CommonResultResp resp = new CommonResultResp();
			resp.readFrom(stream);
			obj = resp;
		} else if(pack.getCmd() == 1816) {
			CommonResultResp resp = new CommonResultResp();
			resp.readFrom(stream);
			obj = resp;
		} else if(pack.getCmd() == 1794) {//获取群列表
			GetGroupChatListResp resp = new GetGroupChatListResp();
			resp.readFrom(stream);
			ArrayList<GroupInfo> arrayList = new ArrayList<GroupInfo>();
			// Copies the first amount entries, so amount must not exceed the length of groupList.
			for (int i = 0; i < resp.amount; i++) {
				arrayList.add(resp.groupList[i]);
			}
			obj = arrayList;
		} else if(pack.getCmd() == 1810) {
			// Decoded like the group list branch, with the amount printed to standard output
			// first.
			GetGroupChatListResp resp = new GetGroupChatListResp();
			resp.readFrom(stream);
			System.out.println("SXinMessageHub.processSearchGroupRespPackage() amount = " + resp.amount);
			ArrayList<GroupInfo> list = new ArrayList<GroupInfo>();
			for(int i = 0; i < resp.amount; i++) {
				list.add(resp.groupList[i]);
			}
			obj = list;
		} else if(pack.getCmd() == 1800) {
			Log.i(TAG, "NetworkCmd.CMD_ExitChatGroup");
			CommonResultResp resp = new CommonResultResp();
			resp.readFrom(stream);
			obj = resp;
		} else if (pack.getCmd() == 1796) {
			CommonResultResp resp = new CommonResultResp();
			resp.readFrom(stream);
			obj = resp;
		} else if(pack.getCmd() == 1808) {//获取群信息
			GroupInfo info = new GroupInfo();
			info.readFrom(stream);
			obj = info;
		} else if(pack.getCmd() == 1820) {
			CommonResultResp resp = new CommonResultResp();
			resp.readFrom(stream);
			obj = resp;
		} else if(pack.getCmd() == 1818) {
			CommonResultResp resp = new CommonResultResp();
			resp.readFrom(stream);
			obj = resp;
		} else if(pack.getCmd() == 1795) {
			GetGroupMemberListResp resp = new GetGroupMemberListResp();
			resp.readFrom(stream);
			ArrayList<SimpleUserInfo> arrayList = new ArrayList<SimpleUserInfo>();
			// As with the group list, amount bounds the copy from memberList.
			for (int i = 0; i < resp.amount; i++) {
				arrayList.add(resp.memberList[i]);
			}
			obj = arrayList;
		} else if(pack.getCmd() == 1864) {
			CommonResultResp resp = new CommonResultResp();
			resp.readFrom(stream);
			obj = resp;
		} else if (pack.getCmd() == 546) {
		} else if (pack.getCmd() == 1792) {
			MemberPositionResp resp = new MemberPositionResp();
			resp.readFrom(stream);
			ArrayList<BrileRixPosition> arrayList = new ArrayList<BrileRixPosition>();
			for (int i = 0; i < resp.amount; i++) {
				arrayList.add(resp.positionList[i]);
			}
			obj = arrayList;
			
		} else if (pack.getCmd() == 1924) {
			GetRelationshipListResp resp = new GetRelationshipListResp();
			resp.readFrom(stream);
			List<UserBriefEntity> list = new ArrayList<UserBriefEntity>();
			// This response counts its entries in mMount rather than amount, and that field bounds
			// the copy.
			for(int i = 0; i < resp.mMount; i++) {
				list.add(resp.mRelationshipArray[i]);
			}
			obj = list;
		} else if (pack.getCmd() == 1841) {
			CarInfoReq carInfoReq = new CarInfoReq();
			carInfoReq.readFrom(stream);
			obj = carInfoReq;
		} else if (pack.getCmd() == 1821) {
			GroupMsgAmountNoticeReq req = new GroupMsgAmountNoticeReq();
			req.readFrom(stream);
			// The count is only logged; obj stays null, so a registered callback for this package
			// receives null.
			Log.i(TAG, "resp.MsgAmount = " + req.MsgAmount);
		} else if (pack.getCmd() == 1558) {
			CommonResultResp  resp = new CommonResultResp();
			resp.readFrom(stream);
			obj = resp;
		}
		// Commands with no branch, and 546 whose branch is empty, leave obj null. The entry is
		// removed right after the callback is posted, not after it runs.
		if(callBack != null) {
			onCallBack(obj, callBack);
			removeGuid(pack.getPackageId() + "");
		}
	}
	
	private void onCallBack(final Object obj, final GroupCallBack callBack) {
		// Posting means callbacks run on the main thread whichever thread decoded the response;
		// obj and callBack are final so the anonymous Runnable can capture them.
		STHandlerThread.postToMainThread(new Runnable() {
			
			@Override
			public void run() {
				callBack.onCallBack(obj);
			}
		});
	}
	
	/*
	 * 获取群信息
	 */
	public void getGroupInfo(final GroupCallBack callBack, int groupNumber) {
		// A random UUID string keys the pending callback; onResp can match it only when a package
		// id equals this key.
		String guid = UUID.randomUUID().toString();
		pushInMap(guid, callBack);
		
		

	}
	
	/*
	 * 获取群列表
	 */
	public void getGrouplist(final GroupCallBack callBack, int groupType) {
		String guid = UUID.randomUUID().toString();
		pushInMap(guid, callBack);

	}
	
	public void getSearchGroup(final GroupCallBack callBack, String keyWord, int searchType) {
		String guid = UUID.randomUUID().toString();
		pushInMap(guid, callBack);
	}
	
	/*
	 * 退出群
	 */
	public void exitGroupChat(final GroupCallBack callBack, int groupNumber) {
		
		// Each call adds a new entry even for the same group number, since every UUID differs.
		String guid = UUID.randomUUID().toString();
		pushInMap(guid, callBack);

	}
	
	public void entryGroup(final GroupCallBack callBack, int groupNumber, String password) {
		String guid = UUID.randomUUID().toString();
		pushInMap(guid, callBack);
	}
	
	public void switchGroup(final GroupCallBack callBack, int oldGNumber, int newGNumber) {
		String guid = UUID.randomUUID().toString();
		pushInMap(guid, callBack);

	}
	
	/*
	 * 创建群第一步
	 */
	public void createGroupStep1(final GroupCallBack callBack, int groupType) {
		String guid = UUID.randomUUID().toString();
		pushInMap(guid, callBack);

	}
	
	/*
	 * 创建群第二步
	 */
	public void createGroupStep2(final GroupCallBack callBack, String name, String introdution, int mGroupType, int size, String password) {
		String guid = UUID.randomUUID().toString();
		pushInMap(guid, callBack);

	}
	
	/*
	 * 解散群
	 */
	public void dismissGroup(final GroupCallBack callBack, int groupNumber) {
		String guid = UUID.randomUUID().toString();
		pushInMap(guid, callBack);

	}
	
	public void setVoiceState(final GroupCallBack callBack, int groupNumber, byte voiceState) {
		// Logs the call before registering, unlike the other request methods.
		Log.i(TAG, "setVoiceState");
		String guid = UUID.randomUUID().toString();
		pushInMap(guid, callBack);

	}
	
	public void addMember(final GroupCallBack callBack, int groupNum, String memberIds) {
		String guid = UUID.randomUUID().toString();
		pushInMap(guid, callBack);
	}
	
	public void deleteMember(final GroupCallBack callBack, int groupNum, String memberIds) {
		String guid = UUID.randomUUID().toString();
		pushInMap(guid, callBack);
	}
	
	public void clearMember(final GroupCallBack callBack, int groupNum, String memberIds) {
		String guid = UUID.randomUUID().toString();
		pushInMap(guid, callBack);
	}
	
	public void getGroupMember(final GroupCallBack callBack, int groupNumber) {
		String guid = UUID.randomUUID().toString();
		pushInMap(guid, callBack);
	}
	
	public void setShareLocation(final GroupCallBack callBack, int groupNumber, byte shareState) {
		String guid = UUID.randomUUID().toString();
		pushInMap(guid, callBack);
	}
	
	public void setGroupName(final GroupCallBack callBack, int groupNumber, String groupName) {
		String guid = UUID.randomUUID().toString();
		pushInMap(guid, callBack);
	}
	
	public void setGroupIntro(final GroupCallBack callBack, int groupNumber, String groupIntro) {
		String guid = UUID.randomUUID().toString();
		pushInMap(guid, callBack);
	}
	
	public void setGroupPassword(final GroupCallBack callBack, int groupNumber, String pwd) {
		
		String guid = UUID.randomUUID().toString();
		pushInMap(guid, callBack);
	}
	
	public void setGroupHeadImg(final GroupCallBack callBack, String fileName, int groupNumber) {
		String guid = UUID.randomUUID().toString();
		pushInMap(guid, callBack);
		
	}
	
	public void getGroupMemberPosition(final GroupCallBack callBack, int groupNumber) {
		String guid = UUID.randomUUID().toString();
		pushInMap(guid, callBack);
	}
	/**
	 * 获取好友列表
	 */
	public void getFriendList(final GroupCallBack callBack) {
		String guid = UUID.randomUUID().toString();
		pushInMap(guid, callBack);
	}
	/**
	 * 获取用户车信息
	 */
	public void getCarInfo(final GroupCallBack callBack, long userId) {
		
		String guid = UUID.randomUUID().toString();
		pushInMap(guid, callBack);
	}
	
	/**
	 * 上传行程数据
	 */
	public void sendRealTraffic(final GroupCallBack callBack, RealTimeTrafficReq req) {
		
		// Registration is the same as in the other request methods, so this entry also counts
		// toward the 30-entry cap in pushInMap.
		String guid = UUID.randomUUID().toString();
		pushInMap(guid, callBack);
	}
}
