package stubserver;

import com.brilerix.sdk.network.ShellPackage;
import com.brilerix.sdk.protocol.common.CommonStringDictionaryReq;
import com.brilerix.sdk.protocol.ponyda.HostInfoJsonDesc;
import com.brilerix.sdk.protocol.ponyda.LikeNotifyJson;
import com.brilerix.sdk.protocol.resource.ResourceRemarkJson;
import com.brilerix.sdk.saf.SafInputStream;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Chat groups of the stand-in server (list, two-step creation, search, entry with password,
 * members, settings, dismissal, exit, member positions), the relay of uploaded messages to the
 * group's other members or the friend (push 58882), and the ponyda room. Group notices go out as
 * push 58625 with these actions: 1 joined, 2 left, 3 dismissed, 4 entered the chat, 5 left the
 * chat, 6 removed, 7 added, 60 group changed.
 */
class Groups {
	/** Most groups one user may own, and the most members, by group type (1 common, 2 driving). */
	private static final int MAX_OWNED = 5;
	private static final int[] MAX_SIZE = { 0, 100, 30 };
	private static final long PONYDA_ROOM = 1;

	private final StubServer mServer;
	private final Map<Integer, Group> mGroups = new LinkedHashMap<Integer, Group>();
	private int mNextGroupNum = 100001;
	private final Gson mGson = new Gson();

	/** The ponyda room: members, host (0 for none) and the host's score, topics. */
	private final Set<Integer> mRoom = new LinkedHashSet<Integer>();
	private int mHost;
	private int mHostScore;
	private long mHostSince;
	private List<String> mTopics = new ArrayList<String>();
	private int mMaxOnline;
	private long mMaxOnlineTime;

	Groups(StubServer server) {
		mServer = server;
	}

	boolean udp(User u, ShellPackage sp) {
		SafInputStream in = StubServer.in(sp);
		switch (sp.getCmd()) {
		case 57346: {
			// GetGroupChatListReq: group type
			int type = in.read(0, 0, false);
			List<Fields> list = new ArrayList<Fields>();
			for (Group g : mGroups.values()) {
				if (g.mType == type && g.mMembers.contains(u.mId)) {
					list.add(groupInfo(g, u));
				}
			}
			mServer.reply(u, sp, new Fields().put(0, list.size()).put(1, list));
			break;
		}
		case 57347: {
			// CreateGroupStep1Resp: per type the size and how many more groups the user may create
			List<Fields> types = new ArrayList<Fields>();
			for (int type = 1; type <= 2; type++) {
				types.add(new Fields().put(0, MAX_SIZE[type]).put(1, MAX_OWNED - owned(u, type)).put(2, type));
			}
			mServer.reply(u, sp, new Fields().put(0, types.size()).put(1, types));
			break;
		}
		case 57348:
			create(u, sp, in);
			break;
		case 57345:
			enter(u, sp, in.read(0, 0, false), in.read(0, 1, false), in.read("", 2, false));
			break;
		case 57349:
			manageMembers(u, sp, in.read(0, 0, false), in.read(0, 1, false), in.read("", 2, false));
			break;
		case 57350: {
			// GroupChatSettingReq: group, setting (2 share position), status
			Group g = mGroups.get(in.read(0, 0, false));
			boolean ok = g != null && g.mMembers.contains(u.mId) && in.read((byte) 0, 1, false) == 2;
			if (ok && in.read((byte) 0, 2, false) != 0) {
				g.mSharingPosition.add(u.mId);
			} else if (ok) {
				g.mSharingPosition.remove(u.mId);
			}
			mServer.reply(u, sp, Accounts.result(ok, ok ? "" : "not a member"));
			break;
		}
		case 57351:
			dismiss(u, sp, mGroups.get(in.read(0, 0, false)));
			break;
		case 57352:
			exit(u, sp, mGroups.get(in.read(0, 0, false)));
			break;
		case 57353: {
			Group g = mGroups.get(in.read(0, 0, false));
			mServer.reply(u, sp, g != null ? groupInfo(g, u) : new Fields());
			break;
		}
		case 57354: {
			// SearchGroupReq: key word (group number or part of the name)
			String key = in.read("", 0, false).trim();
			List<Fields> list = new ArrayList<Fields>();
			for (Group g : mGroups.values()) {
				if (key.length() > 0 && (key.equals("" + g.mNum) || g.mName.contains(key))) {
					list.add(groupInfo(g, u));
				}
			}
			mServer.reply(u, sp, new Fields().put(0, list.size()).put(1, list));
			break;
		}
		case 57355: {
			// MemberPositionResp: located members who share their position
			Group g = mGroups.get(in.read(0, 0, false));
			List<Fields> list = new ArrayList<Fields>();
			if (g != null && g.mMembers.contains(u.mId)) {
				for (int id : g.mSharingPosition) {
					User member = mServer.mUsers.get(id);
					if (member.mLocatedTime != 0) {
						list.add(new Fields().put(0, id).put(1, (float) member.mLatitude).put(2, (float) member.mLongitude));
					}
				}
			}
			mServer.reply(u, sp, new Fields().put(0, list.size()).put(1, list));
			break;
		}
		case 57356: {
			// CommonIntDataReq: group number; GetGroupMemberListResp
			Group g = mGroups.get(in.read(0, 0, false));
			List<Fields> list = new ArrayList<Fields>();
			if (g != null && g.mMembers.contains(u.mId)) {
				for (int id : g.mMembers) {
					list.add(Accounts.simpleUser(mServer.mUsers.get(id)));
				}
			}
			mServer.reply(u, sp, new Fields().put(0, list.size()).put(1, list));
			break;
		}
		case 60929:
			changeGroup(u, sp, in);
			break;
		case 58881:
			relay(u, sp, in);
			break;
		default:
			return ponyda(u, sp, in);
		}
		return true;
	}

	/** Whether the two users are members of one group. */
	boolean shareGroup(User a, User b) {
		for (Group g : mGroups.values()) {
			if (g.mMembers.contains(a.mId) && g.mMembers.contains(b.mId)) {
				return true;
			}
		}
		return false;
	}

	/** GroupInfo as the given user sees it. */
	private Fields groupInfo(Group g, User viewer) {
		int online = 0;
		for (int id : g.mMembers) {
			online += mServer.mUsers.get(id).isOnline() ? 1 : 0;
		}
		return new Fields().put(0, g.mNum).put(1, g.mName).put(2, g.mSize).put(3, online)
				.put(4, g.mMembers.contains(viewer.mId)).put(5, g.needPassword()).put(6, g.mOwner == viewer.mId)
				.put(7, g.mIntro).put(8, g.mHeadServerId).put(9, g.mHeadResId).put(10, g.mType).put(11, false)
				.put(12, g.mSharingPosition.contains(viewer.mId));
	}

	private int owned(User u, int type) {
		int count = 0;
		for (Group g : mGroups.values()) {
			count += g.mOwner == u.mId && g.mType == type ? 1 : 0;
		}
		return count;
	}

	/** CommonResultResp with a code: G001 the group is gone, G002 the user was removed. */
	private static Fields failure(String reason, String code) {
		return Accounts.result(false, reason).put(2, code);
	}

	/** Notice (push 58625) to the members of g other than the one left out. */
	private void notice(Group g, int leftOut, int action, int sender) {
		for (int id : g.mMembers) {
			if (id != leftOut) {
				mServer.push(id, 58625, Accounts.task(action, sender, g.mNum, ""));
			}
		}
	}

	/** CreateGroupStep2Req: name, category, type, size, password, head server id and resource id, intro. */
	private void create(User u, ShellPackage sp, SafInputStream in) {
		String name = in.read("", 0, false);
		int type = in.read(0, 2, false);
		int size = in.read(0, 3, false);
		String error = type != 1 && type != 2 ? "unknown group type" : name.length() == 0 ? "no group name"
				: owned(u, type) >= MAX_OWNED ? "no more groups of this type" : null;
		if (error != null) {
			mServer.reply(u, sp, Accounts.result(false, error));
			return;
		}
		Group g = new Group(mNextGroupNum++, type, u.mId, size > 0 && size < MAX_SIZE[type] ? size : MAX_SIZE[type]);
		g.mName = name;
		g.mPassword = in.read("", 4, false);
		g.mIntro = in.read("", 7, false);
		String head = in.read("", 6, false);
		if (mServer.hasResource(head)) {
			g.mHeadServerId = in.read(0, 5, false);
			g.mHeadResId = head;
		}
		g.mMembers.add(u.mId);
		if (type == 2) {
			g.mSharingPosition.add(u.mId);
		}
		mGroups.put(g.mNum, g);
		// the new group's number is the reason text
		mServer.reply(u, sp, Accounts.result(true, "" + g.mNum));
	}

	/** EntryGroupChat: the user talks in newNum from now on, joining it first if needed. */
	private void enter(User u, ShellPackage sp, int oldNum, int newNum, String password) {
		Group g = mGroups.get(newNum);
		if (g == null) {
			mServer.reply(u, sp, failure("the group was dismissed", "G001"));
			return;
		}
		if (!g.mMembers.contains(u.mId)) {
			String error = g.mRemoved.contains(u.mId) ? "G002"
					: g.needPassword() && !g.mPassword.equals(password) ? "wrong password"
					: g.mMembers.size() >= g.mSize ? "the group is full" : null;
			if (error != null) {
				mServer.reply(u, sp, error.equals("G002") ? failure("removed from the group", error) : Accounts.result(false, error));
				return;
			}
			g.mMembers.add(u.mId);
			notice(g, u.mId, 1, u.mId);
		}
		Group old = mGroups.get(u.mGroupNum);
		if (old != null && old != g) {
			notice(old, u.mId, 5, u.mId);
		}
		u.mGroupNum = newNum;
		notice(g, u.mId, 4, u.mId);
		mServer.reply(u, sp, Accounts.result(true, ""));
	}

	/** GroupMemberManagerReq: action 1 adds, 2 removes (owner only) the users listed as "id,id". */
	private void manageMembers(User u, ShellPackage sp, int num, int action, String ids) {
		Group g = mGroups.get(num);
		if (g == null || !g.mMembers.contains(u.mId) || (action == 2 && g.mOwner != u.mId)) {
			mServer.reply(u, sp, g == null ? failure("the group was dismissed", "G001") : Accounts.result(false, "not allowed"));
			return;
		}
		for (String text : ids.split(",")) {
			User member = text.trim().matches("\\d+") ? mServer.mUsers.get(Integer.parseInt(text.trim())) : null;
			if (member == null || member.mId == g.mOwner) {
				continue;
			}
			if (action == 1 && !g.mMembers.contains(member.mId) && g.mMembers.size() < g.mSize) {
				g.mMembers.add(member.mId);
				g.mRemoved.remove(member.mId);
				notice(g, 0, 7, member.mId);
			} else if (action == 2 && g.mMembers.contains(member.mId)) {
				notice(g, 0, 6, member.mId);
				g.mMembers.remove(member.mId);
				g.mSharingPosition.remove(member.mId);
				g.mRemoved.add(member.mId);
				if (member.mGroupNum == num) {
					member.mGroupNum = 0;
				}
			}
		}
		mServer.reply(u, sp, Accounts.result(true, ""));
	}

	private void dismiss(User u, ShellPackage sp, Group g) {
		if (g == null || g.mOwner != u.mId) {
			mServer.reply(u, sp, g == null ? failure("the group was dismissed", "G001") : Accounts.result(false, "only the owner dismisses the group"));
			return;
		}
		notice(g, u.mId, 3, u.mId);
		for (int id : g.mMembers) {
			User member = mServer.mUsers.get(id);
			if (member.mGroupNum == g.mNum) {
				member.mGroupNum = 0;
			}
		}
		mGroups.remove(g.mNum);
		mServer.reply(u, sp, Accounts.result(true, ""));
	}

	private void exit(User u, ShellPackage sp, Group g) {
		if (g == null || !g.mMembers.contains(u.mId) || g.mOwner == u.mId) {
			mServer.reply(u, sp, g == null ? failure("the group was dismissed", "G001")
					: Accounts.result(false, g.mOwner == u.mId ? "the owner dismisses the group instead" : "not a member"));
			return;
		}
		g.mMembers.remove(u.mId);
		g.mSharingPosition.remove(u.mId);
		if (u.mGroupNum == g.mNum) {
			u.mGroupNum = 0;
		}
		notice(g, u.mId, 2, u.mId);
		mServer.reply(u, sp, Accounts.result(true, ""));
	}

	/** CommonSettingReq, action "1" on group DataKey: 1 name, 2 password, 3 intro, 4 head "serverId|resId". */
	private void changeGroup(User u, ShellPackage sp, SafInputStream in) {
		String key = in.read("", 1, false);
		Group g = "1".equals(in.read("", 0, false)) && key.matches("\\d+") ? mGroups.get(Integer.parseInt(key)) : null;
		if (g == null || g.mOwner != u.mId) {
			mServer.reply(u, sp, Accounts.result(false, g == null ? "no such group" : "only the owner changes the group"));
			return;
		}
		List<CommonStringDictionaryReq> values = in.readList(3, false);
		for (CommonStringDictionaryReq value : values) {
			String text = value.mDataValue == null ? "" : value.mDataValue;
			if ("1".equals(value.mDataType)) {
				g.mName = text;
			} else if ("2".equals(value.mDataType)) {
				g.mPassword = text;
			} else if ("3".equals(value.mDataType)) {
				g.mIntro = text;
			} else if ("4".equals(value.mDataType) && text.matches("\\d+\\|.+") && mServer.hasResource(text.substring(text.indexOf('|') + 1))) {
				g.mHeadServerId = Integer.parseInt(text.substring(0, text.indexOf('|')));
				g.mHeadResId = text.substring(text.indexOf('|') + 1);
			}
		}
		notice(g, u.mId, 60, u.mId);
		mServer.reply(u, sp, Accounts.result(true, ""));
	}

	/**
	 * ResourceUploadReq: server id, resource id, type, receiver, remarks. Voice (1), picture (21)
	 * and text (22, the text is the resource id) go to the group's other members, private voice (2)
	 * to the user, ponyda voice (31) to the room; 3 and 4 set the voice tag and head image.
	 */
	private void relay(User u, ShellPackage sp, SafInputStream in) {
		int serverId = in.read(0, 0, false);
		String resId = in.read("", 1, false);
		byte type = in.read((byte) 0, 2, false);
		int receiver = in.read(0, 3, false);
		String remarks = in.read("", 4, false);
		if (type != 22 && !mServer.hasResource(resId)) {
			mServer.reply(u, sp, Accounts.result(false, "resource not uploaded"));
			return;
		}
		List<Integer> to = new ArrayList<Integer>();
		if (type == 1 || type == 21 || type == 22) {
			Group g = mGroups.get(receiver);
			if (g == null || !g.mMembers.contains(u.mId)) {
				mServer.reply(u, sp, Accounts.result(false, "not a member"));
				return;
			}
			to.addAll(g.mMembers);
		} else if (type == 2) {
			User friend = mServer.mUsers.get(receiver);
			if (friend == null || friend.mBlacklist.contains(u.mId)) {
				mServer.reply(u, sp, Accounts.result(false, "cannot send to this user"));
				return;
			}
			to.add(receiver);
		} else if (type == 31 && receiver == PONYDA_ROOM && mRoom.contains(u.mId)) {
			to.addAll(mRoom);
		} else if (type == 3 || type == 4) {
			if (type == 3) {
				u.mVoiceTagServerId = serverId;
				u.mVoiceTagResId = resId;
			} else {
				u.mHeadServerId = serverId;
				u.mHeadResId = resId;
			}
			mServer.mAccounts.notifyProfile(u);
		} else {
			mServer.reply(u, sp, Accounts.result(false, "cannot send this message"));
			return;
		}
		to.remove((Integer) u.mId);
		ResourceRemarkJson remark = null;
		try {
			remark = mGson.fromJson(remarks, ResourceRemarkJson.class);
		} catch (JsonSyntaxException e) {
			// plain remarks
		}
		// actiontype 1 marks a clip the sender dropped
		if (remark == null || remark.actiontype != 1) {
			Fields download = new Fields().put(0, serverId).put(1, resId).put(2, type).put(3, u.mId)
					.put(4, receiver).put(5, remarks);
			for (int id : to) {
				mServer.push(id, 58882, download);
			}
		}
		mServer.reply(u, sp, Accounts.result(true, ""));
	}

	/** The ponyda room: return codes are "0" or "code_message". */
	private boolean ponyda(User u, ShellPackage sp, SafInputStream in) {
		switch (sp.getCmd()) {
		case 57360: {
			// JoinPonyDaReq: type 1 joins; the members come back with the host last
			if (in.read((byte) 0, 0, false) != 1) {
				mServer.reply(u, sp, new Fields().put(0, "002_unknown request"));
				return true;
			}
			if (mRoom.add(u.mId)) {
				roomNotice(u.mId, 118, u.mId, u.mId, "");
			}
			if (mRoom.size() > mMaxOnline) {
				mMaxOnline = mRoom.size();
				mMaxOnlineTime = System.currentTimeMillis();
			}
			List<Fields> members = new ArrayList<Fields>();
			for (int id : mRoom) {
				if (id != mHost) {
					members.add(Accounts.simpleUser(mServer.mUsers.get(id)));
				}
			}
			if (mHost != 0) {
				members.add(Accounts.simpleUser(mServer.mUsers.get(mHost)));
			}
			mServer.reply(u, sp, new Fields().put(0, "0").put(1, PONYDA_ROOM).put(2, members).put(3, mHost));
			break;
		}
		case 57361:
			mServer.reply(u, sp, new Fields().put(0, "0").put(1, mHost).put(2, mTopics));
			break;
		case 57362: {
			// SettingPonyDaTopicReq: room, action, topics; HostLeftResp
			List<String> topics = in.readList(2, false);
			boolean ok = mRoom.contains(u.mId) && !topics.isEmpty();
			if (ok) {
				mTopics = topics;
				roomNotice(u.mId, 110, u.mId, u.mId, String.join("#", topics));
			}
			mServer.reply(u, sp, new Fields().put(0, ok ? "0" : "002_no topic"));
			break;
		}
		case 57364:
			// PonyDaHostReq: take the host seat if it is free
			if (!mRoom.contains(u.mId) || (mHost != 0 && mHost != u.mId)) {
				mServer.reply(u, sp, new Fields().put(0, "001_the host seat is taken").put(1, ""));
				return true;
			}
			if (mHost != u.mId) {
				mHost = u.mId;
				mHostScore = 0;
				mHostSince = System.currentTimeMillis();
				roomNotice(u.mId, 112, u.mId, u.mId, hostDesc());
			}
			mServer.reply(u, sp, new Fields().put(0, "0").put(1, hostDesc()));
			break;
		case 57370:
			// HostLeftReq: leave the host seat
			if (mHost == u.mId) {
				mHost = 0;
				roomNotice(u.mId, 111, (int) PONYDA_ROOM, u.mId, "");
			}
			mServer.reply(u, sp, new Fields().put(0, "0"));
			break;
		case 57365:
			// LeftPonyDaReq: leave the room
			if (mRoom.remove(u.mId)) {
				if (mHost == u.mId) {
					mHost = 0;
				}
				roomNotice(u.mId, 113, (int) PONYDA_ROOM, u.mId, "");
			}
			mServer.reply(u, sp, new Fields().put(0, "0"));
			break;
		case 57367: {
			// LikeHostReq: room, host, action (1 like, 20 laugh, 3 dislike); push 58626 120/123/121
			int action = in.read(0, 2, false);
			if (mHost == 0 || mHost != in.read(0, 1, false) || !mRoom.contains(u.mId)) {
				mServer.reply(u, sp, new Fields().put(0, "001_the host has left"));
				return true;
			}
			if (action == 1) {
				mHostScore++;
			}
			LikeNotifyJson like = new LikeNotifyJson();
			like.group = PONYDA_ROOM;
			like.chair = mHost;
			like.score = mHostScore;
			Fields notice = new Fields().put(0, (byte) (action == 1 ? 120 : action == 20 ? 123 : 121))
					.put(1, u.mId).put(2, mGson.toJson(like));
			for (int id : mRoom) {
				if (id != u.mId) {
					mServer.push(id, 58626, notice);
				}
			}
			mServer.reply(u, sp, new Fields().put(0, "0").put(1, System.currentTimeMillis()).put(2, mHostScore));
			break;
		}
		case 57368:
			mServer.reply(u, sp, new Fields().put(0, "0").put(1, mHost).put(2, mHost == 0 ? "" : hostDesc()));
			break;
		case 57369:
			mServer.reply(u, sp, new Fields().put(0, "0").put(1, mMaxOnline).put(2, mMaxOnlineTime)
					.put(3, mRoom.size()).put(4, ""));
			break;
		default:
			return false;
		}
		return true;
	}

	/** HostInfoJsonDesc of the current host. */
	private String hostDesc() {
		HostInfoJsonDesc desc = new HostInfoJsonDesc();
		desc.score = mHostScore;
		desc.et = mHostSince;
		return mGson.toJson(desc);
	}

	/** Notice (push 58625) to the room's members other than the one left out. */
	private void roomNotice(int leftOut, int action, int sender, int receiver, String resource) {
		for (int id : mRoom) {
			if (id != leftOut) {
				mServer.push(id, 58625, Accounts.task(action, sender, receiver, resource));
			}
		}
	}
}
