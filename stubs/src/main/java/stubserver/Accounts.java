package stubserver;

import com.brilerix.sdk.network.ShellPackage;
import com.brilerix.sdk.protocol.common.CommonStringDictionaryReq;
import com.brilerix.sdk.protocol.common.CommonStringReq;
import com.brilerix.sdk.protocol.setting.PhoneBook;
import com.brilerix.sdk.protocol.setting.SetConstantlyAddressReq;
import com.brilerix.sdk.protocol.setting.SetPhoneNumberReq;
import com.brilerix.sdk.saf.SafInputStream;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Accounts of the stand-in server: verify codes, registration, sign-in (a plain stand-in that
 * accepts a registered account with its password and refuses anything else), passwords, profile
 * and settings, friends, phone-book matching, shake and positions with the located users they
 * produce. Tags follow the writeTo of each request class and the readFrom of each reply class.
 */
class Accounts {
	private static final long CODE_LIFETIME = 10 * 60 * 1000;
	/** Located users and shake partners lie within this distance. */
	private static final double NEAR_KM = 50;

	private final StubServer mServer;
	private final Random mRandom = new Random();
	/** Issued verify codes by sequence number: {phone, code, type, time}. */
	private final Map<String, Object[]> mCodes = new HashMap<String, Object[]>();
	/** Last code sent to each phone: the text message the stand-in would have sent. */
	private final Map<String, String> mSentCodes = new HashMap<String, String>();
	/** Open friend requests by transaction id: {from, to}. */
	private final Map<String, int[]> mFriendRequests = new LinkedHashMap<String, int[]>();
	private int mNextSeq = 1;
	private int mNextTrans = 1;
	private int mNextUserId = 10001;

	Accounts(StubServer server) {
		mServer = server;
	}

	/** The verify code last sent to phone, as its text message would carry it; null if none. */
	String sentCode(String phone) {
		synchronized (mServer) {
			return mSentCodes.get(phone);
		}
	}

	void tcp(StubServer.Session s, ShellPackage sp) {
		SafInputStream in = StubServer.in(sp);
		User u = s.mUser;
		switch (sp.getCmd()) {
		case 5:
			issueCode(s, sp, in.read("", 0, false), in.read((byte) 0, 1, false));
			return;
		case 257:
			register(s, sp, in.read("", 0, false), in.read("", 1, false), in.read("", 2, false), in.read("", 3, false));
			return;
		case 262:
			resetPassword(s, sp, in.read("", 0, false), in.read("", 1, false), in.read("", 2, false), in.read("", 3, false));
			return;
		case 258:
			// sign-in through a third party (LoginReq): not served by the stand-in
			s.send(StubServer.pack(258, sp.getPackageId(), resp(false, "this sign-in is not available")));
			return;
		case 266:
		case 267:
			login(s, sp, in.read("", 0, false), in.read("", 1, false));
			return;
		}
		if (u == null) {
			// not logged in: the app logs in again and repeats the request
			s.send(StubServer.pack(254, sp.getPackageId(), null));
			return;
		}
		switch (sp.getCmd()) {
		case 260:
			u.mSession = null;
			u.mSecurityKey = 0;
			s.mUser = null;
			s.send(StubServer.pack(260, sp.getPackageId(), null));
			break;
		case 263: {
			// ModifyPwdReq: old, new
			boolean ok = u.mPassword.equals(in.read("", 0, false));
			if (ok) {
				u.mPassword = in.read("", 1, false);
			}
			s.send(StubServer.pack(263, sp.getPackageId(), resp(ok, ok ? null : "wrong password")));
			break;
		}
		case 60166: {
			// BindPhoneNumberReq: seq, code, phone
			String phone = in.read("", 2, false);
			User owner = byPhone(phone);
			String error = owner != null && owner != u ? "phone number in use"
					: !takeCode(in.read("", 0, false), phone, in.read("", 1, false), 4) ? "wrong verify code" : null;
			if (error == null) {
				u.mPhone = phone;
			}
			s.send(StubServer.pack(60166, sp.getPackageId(), resp(error == null, error)));
			break;
		}
		default:
			StubServer.log("tcp cmd " + sp.getCmd() + " not served");
			break;
		}
	}

	boolean udp(User u, ShellPackage sp) {
		SafInputStream in = StubServer.in(sp);
		switch (sp.getCmd()) {
		case 6:
			// PositionUpload: latitude, longitude, timestamp
			locate(u, in.read(0.0, 0, false), in.read(0.0, 1, false));
			break;
		case 60161: {
			// GetUserInfoReq: user id
			User other = mServer.mUsers.get((int) in.read(0L, 0, false));
			mServer.reply(u, sp, other != null ? userInfo(other) : new Fields().put(16, false).put(17, "no such user"));
			break;
		}
		case 60162:
			u.mProvince = in.read(0, 0, false);
			u.mCity = in.read(0, 1, false);
			mServer.reply(u, sp, result(true, ""));
			break;
		case 60163: {
			String id = in.read("", 0, false);
			boolean taken = id.length() == 0 || byLogin(id) != null;
			if (!taken) {
				u.mBrileRixId = id;
			}
			mServer.reply(u, sp, result(!taken, taken ? "id not available" : ""));
			break;
		}
		case 60164:
			u.mEmail = in.read("", 0, false);
			mServer.reply(u, sp, result(true, ""));
			break;
		case 60167:
			u.mNickName = in.read("", 0, false);
			mServer.reply(u, sp, result(true, ""));
			notifyProfile(u);
			break;
		case 60168:
			u.mSex = in.read((byte) 0, 0, false);
			mServer.reply(u, sp, result(true, ""));
			notifyProfile(u);
			break;
		case 60169:
			u.mCarBrand = in.read(0, 0, false);
			u.mCarModel = in.read(0, 1, false);
			u.mCarOther = in.read("", 2, false);
			mServer.reply(u, sp, result(true, ""));
			break;
		case 60170: {
			// UploadPhoneBookReq: action (2 starts over, 1 adds), count, phone books; a package sent
			// again (same package id) is answered, not applied twice
			if (u.mPhoneBookPackages.contains(sp.getPackageId())) {
				mServer.reply(u, sp, result(true, ""));
				break;
			}
			if (in.read(0, 0, false) == 2) {
				u.mPhoneBook.clear();
				u.mPhoneBookPackages.clear();
			}
			u.mPhoneBookPackages.add(sp.getPackageId());
			List<PhoneBook> books = in.readList(2, false);
			u.mPhoneBook.addAll(books);
			mServer.reply(u, sp, result(true, ""));
			break;
		}
		case 60171: {
			SetConstantlyAddressReq address = new SetConstantlyAddressReq();
			address.readFrom(in);
			u.mAddresses.put(address.mIndex, address);
			mServer.reply(u, sp, result(true, ""));
			break;
		}
		case 60172: {
			SetPhoneNumberReq number = new SetPhoneNumberReq();
			number.readFrom(in);
			u.mPhoneNumbers.put(number.mIndex, number);
			mServer.reply(u, sp, result(true, ""));
			break;
		}
		case 60174:
			mServer.reply(u, sp, new Fields().put(0, u.mAddresses.size()).put(1, new ArrayList<SetConstantlyAddressReq>(u.mAddresses.values())));
			break;
		case 60175:
			mServer.reply(u, sp, new Fields().put(0, u.mPhoneNumbers.size()).put(1, new ArrayList<SetPhoneNumberReq>(u.mPhoneNumbers.values())));
			break;
		case 61185:
			relationships(u, sp, in.read((byte) 0, 0, false));
			break;
		case 61187:
			friendOperate(u, sp, in.read((byte) 0, 0, false), (int) in.read(0L, 2, false));
			break;
		case 61188:
			friendAnswer(u, sp, in.read("", 0, false), in.read(false, 1, false));
			break;
		case 1942: {
			// ContactMatchReq: count, phone numbers as the phone book holds them; each comes back
			// as a plain number (no spaces, dashes or +86) with its user id or "0"
			List<CommonStringReq> phones = in.readList(1, false);
			List<CommonStringDictionaryReq> matches = new ArrayList<CommonStringDictionaryReq>();
			for (CommonStringReq phone : phones) {
				String number = phone.data.replace(" ", "").replace("-", "").replaceFirst("^\\+86", "");
				User owner = byPhone(number);
				matches.add(new CommonStringDictionaryReq(number, owner != null && owner != u ? "" + owner.mId : "0"));
			}
			mServer.reply(u, sp, new Fields().put(0, matches.size()).put(1, matches));
			break;
		}
		case 61190:
			shake(u, sp);
			break;
		default:
			return false;
		}
		return true;
	}

	private void issueCode(StubServer.Session s, ShellPackage sp, String phone, int type) {
		// GetVerifyCodeReq types: 1 register, 3 forgotten password, 4 bind phone
		User owner = byPhone(phone);
		String error = phone.length() == 0 ? "no phone number"
				: type == 1 && owner != null ? "phone number already registered"
				: type == 3 && owner == null ? "phone number not registered"
				: type == 4 && owner != null ? "phone number in use" : null;
		if (error != null) {
			s.send(StubServer.pack(5, sp.getPackageId(), resp(false, error)));
			return;
		}
		String seq = Integer.toString(mNextSeq++);
		String code = String.format("%06d", mRandom.nextInt(1000000));
		mCodes.put(seq, new Object[] { phone, code, type, System.currentTimeMillis() });
		mSentCodes.put(phone, code);
		StubServer.log("text message to " + phone + ": verify code " + code);
		// the body is the code's sequence number, which the app sends back with the code
		s.send(StubServer.pack(5, sp.getPackageId(), resp(true, seq)));
	}

	/** True when code is the one issued under seq for this phone and purpose; it is used up then. */
	private boolean takeCode(String seq, String phone, String code, int type) {
		Object[] issued = mCodes.get(seq);
		if (issued == null || !issued[0].equals(phone) || !issued[1].equals(code) || (Integer) issued[2] != type
				|| System.currentTimeMillis() - (Long) issued[3] > CODE_LIFETIME) {
			return false;
		}
		mCodes.remove(seq);
		return true;
	}

	private void register(StubServer.Session s, ShellPackage sp, String phone, String password, String code, String seq) {
		String error = byPhone(phone) != null || byLogin(phone) != null ? "phone number already registered"
				: password.length() == 0 ? "no password"
				: !takeCode(seq, phone, code, 1) ? "wrong verify code" : null;
		if (error == null) {
			User u = new User(mNextUserId++, phone, password);
			mServer.mUsers.put(u.mId, u);
			StubServer.log("registered " + phone + " as user " + u.mId);
		}
		s.send(StubServer.pack(257, sp.getPackageId(), resp(error == null, error)));
	}

	private void resetPassword(StubServer.Session s, ShellPackage sp, String phone, String password, String code, String seq) {
		User u = byPhone(phone);
		boolean ok = u != null && password.length() > 0 && takeCode(seq, phone, code, 3);
		if (ok) {
			u.mPassword = password;
		}
		s.send(StubServer.pack(262, sp.getPackageId(), resp(ok, ok ? null : "wrong verify code")));
	}

	private void login(StubServer.Session s, ShellPackage sp, String account, String password) {
		User u = byLogin(account);
		if (u == null || !u.mPassword.equals(password)) {
			s.send(StubServer.pack(sp.getCmd(), sp.getPackageId(), resp(false, "wrong account or password")));
			return;
		}
		if (u.mSession != null && u.mSession != s) {
			// logged in on another device: that one is told so
			u.mSession.mUser = null;
			u.mSession.send(StubServer.pack(264, ShellPackage.SERVER_PUSH_ID, null));
		}
		if (s.mUser != null && s.mUser != u) {
			s.mUser.mSession = null;
		}
		s.mUser = u;
		u.mSession = s;
		do {
			u.mSecurityKey = mRandom.nextInt();
		} while (u.mSecurityKey == 0);
		u.mLoginCount++;
		u.mLastLoginTime = System.currentTimeMillis();
		// CommonRespEntity carrying LoginV2Resp; the header names the user and the key of the session
		Fields v2 = new Fields().put(0, u.mNickName).put(1, headRef(u)).put(2, u.mGroupNum);
		ShellPackage reply = StubServer.pack(sp.getCmd(), sp.getPackageId(), new Fields().put(0, true).put(1, v2.toByteArray()));
		reply.setUserId(u.mId);
		reply.setSecurityKey(u.mSecurityKey);
		s.send(reply);
		for (Object[] pending : u.mPendingPushes) {
			mServer.sendPush(s, (Integer) pending[0], ShellPackage.SERVER_PUSH_ID, (byte[]) pending[1], 1);
		}
		u.mPendingPushes.clear();
	}

	/** Friend list (type 2), strangers who asked to be friends (1) or blacklist (0). */
	private void relationships(User u, ShellPackage sp, byte type) {
		List<Fields> list = new ArrayList<Fields>();
		if (type == 1) {
			for (int[] request : mFriendRequests.values()) {
				if (request[1] == u.mId) {
					list.add(userBrief(mServer.mUsers.get(request[0])));
				}
			}
		} else {
			for (int id : type == 2 ? u.mFriends : u.mBlacklist) {
				list.add(userBrief(mServer.mUsers.get(id)));
			}
		}
		mServer.reply(u, sp, new Fields().put(0, type).put(1, list.size()).put(2, list));
	}

	/** FriendOperateReq actions: 1, 6, 0xc add; 2 delete; 3, 0xa blacklist; 8 drop stranger; 0xe unblock. */
	private void friendOperate(User u, ShellPackage sp, byte action, int userId) {
		User other = mServer.mUsers.get(userId);
		if (other == null || other == u) {
			mServer.reply(u, sp, result(false, "no such user"));
			return;
		}
		switch (action) {
		case 1:
		case 6:
		case 0xc:
			u.mBlacklist.remove(userId);
			if (u.mFriends.contains(userId)) {
				mServer.reply(u, sp, result(false, "already friends"));
				return;
			}
			if (!other.mBlacklist.contains(u.mId)) {
				String trans = "f" + mNextTrans++;
				mFriendRequests.put(trans, new int[] { u.mId, userId });
				mServer.push(other, 58625, task(12, u.mId, userId, trans));
			}
			break;
		case 2:
		case 3:
		case 0xa:
			if (u.mFriends.remove(userId) | other.mFriends.remove(u.mId)) {
				mServer.push(other, 58625, task(13, u.mId, userId, ""));
			}
			if (action != 2) {
				u.mBlacklist.add(userId);
			}
			dropRequests(userId, u.mId);
			break;
		case 8:
			dropRequests(userId, u.mId);
			break;
		case 0xe:
			u.mBlacklist.remove(userId);
			break;
		default:
			mServer.reply(u, sp, result(false, "unknown action"));
			return;
		}
		mServer.reply(u, sp, result(true, ""));
	}

	private void dropRequests(int from, int to) {
		Iterator<int[]> it = mFriendRequests.values().iterator();
		while (it.hasNext()) {
			int[] request = it.next();
			if (request[0] == from && request[1] == to) {
				it.remove();
			}
		}
	}

	/** AddFriendResultReq: the asked user accepts or declines; the asker hears of an acceptance. */
	private void friendAnswer(User u, ShellPackage sp, String trans, boolean agree) {
		int[] request = mFriendRequests.get(trans);
		if (request == null || request[1] != u.mId) {
			mServer.reply(u, sp, result(false, "no such request"));
			return;
		}
		mFriendRequests.remove(trans);
		User asker = mServer.mUsers.get(request[0]);
		if (agree && asker != null) {
			u.mFriends.add(asker.mId);
			asker.mFriends.add(u.mId);
			mServer.push(asker, 58625, task(20, u.mId, asker.mId, trans));
		}
		mServer.reply(u, sp, result(true, ""));
	}

	/**
	 * A new position; the users located near it are pushed to the uploader with each upload (the
	 * app shows a user it does not know yet from the next one on, once it has fetched the profile).
	 */
	private void locate(User u, double latitude, double longitude) {
		u.mLatitude = latitude;
		u.mLongitude = longitude;
		u.mLocatedTime = System.currentTimeMillis();
		for (User other : near(u)) {
			mServer.push(u, 58625, task(50, other.mId, u.mId, other.mLatitude + "," + other.mLongitude));
		}
	}

	/** Shake: the located users near by, nearest first, one per request in turn. */
	private void shake(User u, ShellPackage sp) {
		List<User> near = near(u);
		if (near.isEmpty()) {
			mServer.reply(u, sp, new Fields().put(0, false).put(1, 0).put(2, "nobody near by"));
			return;
		}
		User other = near.get(u.mShakeCursor++ % near.size());
		mServer.reply(u, sp, new Fields().put(0, true).put(1, other.mId).put(2, ""));
	}

	private List<User> near(final User u) {
		List<User> near = new ArrayList<User>();
		if (u.mLocatedTime == 0) {
			return near;
		}
		for (User other : mServer.mUsers.values()) {
			if (other != u && other.mLocatedTime != 0 && distanceKm(u, other) <= NEAR_KM) {
				near.add(other);
			}
		}
		Collections.sort(near, new Comparator<User>() {
			@Override
			public int compare(User a, User b) {
				return Double.compare(distanceKm(u, a), distanceKm(u, b));
			}
		});
		return near;
	}

	private static double distanceKm(User a, User b) {
		double lat1 = Math.toRadians(a.mLatitude);
		double lat2 = Math.toRadians(b.mLatitude);
		double dLng = Math.toRadians(b.mLongitude - a.mLongitude);
		double c = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(dLng);
		return 6371 * Math.acos(Math.max(-1, Math.min(1, c)));
	}

	/** Friends and group mates hear of a changed profile (push 2305) and fetch it again. */
	void notifyProfile(User u) {
		for (User other : mServer.mUsers.values()) {
			if (other != u && other.isOnline() && (u.mFriends.contains(other.mId) || mServer.mGroups.shareGroup(u, other))) {
				mServer.push(other, 2305, new Fields().put(0, u.mId));
			}
		}
	}

	private User byPhone(String phone) {
		for (User u : mServer.mUsers.values()) {
			if (u.mAccount.equals(phone) || phone.equals(u.mPhone)) {
				return u;
			}
		}
		return null;
	}

	/** The user who signs in under this name: phone number, own id or e-mail address. */
	private User byLogin(String name) {
		if (name.length() == 0) {
			return null;
		}
		for (User u : mServer.mUsers.values()) {
			if (u.mAccount.equals(name) || name.equals(u.mPhone) || name.equals(u.mBrileRixId) || name.equals(u.mEmail)) {
				return u;
			}
		}
		return null;
	}

	/** CommonRespEntity: status, body (text as bytes). */
	static Fields resp(boolean ok, String text) {
		return new Fields().put(0, ok).put(1, text == null ? null : text.getBytes(StandardCharsets.UTF_8));
	}

	/** CommonResultResp: result, reason, code. */
	static Fields result(boolean ok, String reason) {
		return new Fields().put(0, ok).put(1, reason);
	}

	/** PushTaskNoticeMsg: action, sender, receiver, resource. */
	static Fields task(int action, int sender, int receiver, String resource) {
		return new Fields().put(0, (byte) action).put(1, sender).put(2, receiver).put(3, resource);
	}

	static String headRef(User u) {
		return u.mHeadResId.length() == 0 ? "" : u.mHeadServerId + "|" + u.mHeadResId;
	}

	/** GetUserInfoResp. */
	static Fields userInfo(User u) {
		return new Fields().put(0, u.mProvince).put(1, u.mCity).put(2, u.mSex).put(3, u.mHeadServerId)
				.put(4, u.mHeadResId).put(5, "").put(6, u.mVoiceTagServerId).put(7, u.mVoiceTagResId)
				.put(8, u.mNickName).put(9, u.mBrileRixId).put(10, u.mPhone).put(11, u.mEmail)
				.put(12, u.mCarBrand).put(13, u.mCarModel).put(14, u.mLoginCount).put(15, u.mLastLoginTime)
				.put(16, true).put(17, "");
	}

	/** SimpleUserInfo. */
	static Fields simpleUser(User u) {
		return new Fields().put(0, u.mId).put(1, u.mNickName).put(2, u.mHeadServerId).put(3, u.mHeadResId)
				.put(4, u.mBrileRixId).put(5, u.mSex);
	}

	/** UserBriefEntity. */
	static Fields userBrief(User u) {
		return new Fields().put(0, u.mId).put(1, u.mNickName).put(2, u.mHeadServerId).put(3, u.mHeadResId)
				.put(4, u.mSex);
	}
}
