package stubserver;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * One chat group of the stand-in server, kept in memory.
 */
class Group {
	final int mNum;
	final int mType;
	final int mOwner;
	final int mSize;
	String mName;
	String mPassword;
	String mIntro;
	int mHeadServerId;
	String mHeadResId = "";
	final Set<Integer> mMembers = new LinkedHashSet<Integer>();
	/** Members the owner removed; they are told so when they try to enter again. */
	final Set<Integer> mRemoved = new HashSet<Integer>();
	final Set<Integer> mSharingPosition = new HashSet<Integer>();

	Group(int num, int type, int owner, int size) {
		mNum = num;
		mType = type;
		mOwner = owner;
		mSize = size;
	}

	boolean needPassword() {
		return mPassword != null && mPassword.length() > 0;
	}
}
