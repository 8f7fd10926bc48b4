package stubserver;

import com.brilerix.sdk.protocol.setting.PhoneBook;
import com.brilerix.sdk.protocol.setting.SetConstantlyAddressReq;
import com.brilerix.sdk.protocol.setting.SetPhoneNumberReq;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * One account of the stand-in server, kept in memory.
 */
class User {
	final int mId;
	final String mAccount;
	String mPassword;
	String mPhone;
	String mNickName = "";
	String mBrileRixId = "";
	String mEmail = "";
	byte mSex;
	int mProvince;
	int mCity;
	int mCarBrand;
	int mCarModel;
	String mCarOther = "";
	int mHeadServerId;
	String mHeadResId = "";
	int mVoiceTagServerId;
	String mVoiceTagResId = "";
	int mLoginCount;
	long mLastLoginTime;

	/** Set while logged in: the TCP connection and the key the app's packages carry. */
	StubServer.Session mSession;
	int mSecurityKey;
	/** Group the user talks in, 0 for none. */
	int mGroupNum;

	final Set<Integer> mFriends = new HashSet<Integer>();
	final Set<Integer> mBlacklist = new HashSet<Integer>();
	final Map<Integer, SetConstantlyAddressReq> mAddresses = new TreeMap<Integer, SetConstantlyAddressReq>();
	final Map<Integer, SetPhoneNumberReq> mPhoneNumbers = new TreeMap<Integer, SetPhoneNumberReq>();
	final List<PhoneBook> mPhoneBook = new ArrayList<PhoneBook>();
	/** Package ids of the phone-book upload under way, so that a package sent again is applied once. */
	final Set<Integer> mPhoneBookPackages = new HashSet<Integer>();
	final List<String> mNavigationLog = new ArrayList<String>();
	/** Pushes kept while offline, each {cmd, body}. */
	final List<Object[]> mPendingPushes = new ArrayList<Object[]>();

	/** Last uploaded position; mLocatedTime is 0 until one arrives. */
	double mLatitude;
	double mLongitude;
	long mLocatedTime;
	/** Next place in the shake list. */
	int mShakeCursor;

	User(int id, String account, String password) {
		mId = id;
		mAccount = account;
		mPassword = password;
		mPhone = account;
	}

	boolean isOnline() {
		return mSession != null;
	}
}
