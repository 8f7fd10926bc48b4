package com.brilerix.sdk.saf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.brilerix.sdk.exceptions.SafDecodeException;
import com.brilerix.sdk.network.ShellPackage;
import com.brilerix.sdk.network.ShellPackageBuilder;
import com.brilerix.sdk.protocol.chatting.GetGroupMemberListResp;
import com.brilerix.sdk.protocol.chatting.SimpleUserInfo;
import com.brilerix.sdk.protocol.friend.AddFriendMsgReq;
import com.brilerix.sdk.protocol.login.LoginV2Req;
import com.brilerix.sdk.protocol.setting.PhoneBook;
import com.brilerix.sdk.protocol.setting.UploadPhoneBookReq;

import org.junit.Test;

/**
 * Entities written by the app's writeTo, framed by ShellPackageBuilder, and read back.
 */
public class SafCodecTest {

	/** Packs entity as a shell package, unpacks it and returns the body. */
	private static byte[] throughShell(int cmd, EntityBase entity) {
		ShellPackage sp = new ShellPackage();
		sp.setPackageHeader(ShellPackage.V2_X_HEADER);
		sp.setCmd(cmd);
		sp.setUserId(10086);
		sp.setPackageId(7);
		sp.setEntity(entity);
		ShellPackage back = new ShellPackage();
		assertEquals(100, ShellPackageBuilder.unpackShellPackage(ShellPackageBuilder.packShellPackage(sp), back));
		assertEquals(cmd, back.getCmd());
		assertEquals(10086, back.getUserId());
		return back.getBody();
	}

	@Test
	public void loginRequestKeepsItsFields() {
		LoginV2Req req = new LoginV2Req();
		req.mAccount = "13800000000";
		req.mPassword = "pässwort";
		req.mLoginType = LoginV2Req.PHONE_NUM;
		req.mDeviceType = LoginV2Req.ANDROID;
		req.mVersion = "1.2(brand_os)";

		// LoginV2Req reads nothing itself, so its tags are read as the server reads them.
		SafInputStream is = new SafInputStream(throughShell(266, req));
		assertEquals("13800000000", is.read("", 0, true));
		assertEquals("pässwort", is.read("", 1, true));
		assertEquals(LoginV2Req.PHONE_NUM, is.read((byte) 0, 2, true));
		assertEquals(LoginV2Req.ANDROID, is.read((byte) 0, 3, true));
		assertEquals("", is.read("x", 4, true));
		assertEquals("1.2(brand_os)", is.read("", 5, true));
	}

	@Test
	public void repliesKeepArraysAndListsOfEntities() {
		SimpleUserInfo a = new SimpleUserInfo();
		a.UserId = 5000000000L;
		a.NickName = "老王";
		a.Sex = 1;
		SimpleUserInfo b = new SimpleUserInfo();
		b.UserId = -3;
		b.mServerId = 70000;
		GetGroupMemberListResp resp = new GetGroupMemberListResp(2, new SimpleUserInfo[] {a, b});

		GetGroupMemberListResp back = new GetGroupMemberListResp();
		SimpleUserInfo seed = back.memberList[0];
		back.readFrom(new SafInputStream(throughShell(1816, resp)));
		assertEquals(2, back.amount);
		assertEquals(2, back.memberList.length);
		assertNotSame(seed, back.memberList[0]);
		assertEquals(5000000000L, back.memberList[0].UserId);
		assertEquals("老王", back.memberList[0].NickName);
		assertEquals(1, back.memberList[0].Sex);
		assertEquals(-3, back.memberList[1].UserId);
		assertEquals(70000, back.memberList[1].mServerId);
		assertEquals(null, back.memberList[1].NickName);
		// An empty array read without a seed array keeps the null, as no element type is known.
		GetGroupMemberListResp none = new GetGroupMemberListResp(0, null);
		none.readFrom(new SafInputStream(throughShell(1816, new GetGroupMemberListResp(0, new SimpleUserInfo[0]))));
		assertEquals(null, none.memberList);

		// A list has no element type in readFrom: the entities' class travels with it.
		PhoneBook book = new PhoneBook();
		book.setName("Ann");
		book.addPhone("123");
		book.addPhone("456");
		UploadPhoneBookReq upload = new UploadPhoneBookReq();
		upload.addPhoneBook(book);
		UploadPhoneBookReq uploaded = new UploadPhoneBookReq();
		uploaded.readFrom(new SafInputStream(throughShell(1941, upload)));
		assertEquals(1, uploaded.count);
		assertEquals("Ann", uploaded.phoneBookList.get(0).getName());
		assertEquals(2, uploaded.phoneBookList.get(0).phoneNumbers.size());
		assertEquals("456", uploaded.phoneBookList.get(0).phoneNumbers.get(1));
	}

	@Test
	public void absentTagsKeepDefaultsOrFailWhenRequired() {
		// Tag 1 of AddFriendMsgReq is filled in place, by a detail that writes only tags 0 and 2.
		EntityBase detail = new EntityBase() {
			public void writeTo(SafOutputStream os) {
				os.write(42L, 0);
				os.write("Bob", 2);
			}

			public void readFrom(SafInputStream is) {
			}
		};
		SafOutputStream os = new SafOutputStream();
		os.write((byte) 2, 0);
		os.write(detail, 1);
		byte[] withoutTransId = os.toByteArray();
		os.write("T1", 2);

		AddFriendMsgReq msg = new AddFriendMsgReq();
		Object info = msg.mUserDetailInfo;
		msg.readFrom(new SafInputStream(os.toByteArray()));
		assertSame(info, msg.mUserDetailInfo);
		assertEquals(42L, msg.mUserDetailInfo.mUserId);
		assertEquals("Bob", msg.mUserDetailInfo.mNickName);
		assertEquals(null, msg.mUserDetailInfo.mBrileRixId);
		assertEquals(0, msg.mUserDetailInfo.mProvince);
		assertEquals("T1", msg.mTransId);
		// A reader that asks for tag 2 first skips the entity; an earlier tag is still found.
		SafInputStream skipping = new SafInputStream(os.toByteArray());
		assertEquals("T1", skipping.read("", 2, true));
		assertEquals(2, skipping.read(0, 0, true));

		try {
			new AddFriendMsgReq().readFrom(new SafInputStream(withoutTransId));
			fail("required tag 2 is absent");
		} catch (SafDecodeException expected) {
		}

		// Optional tags keep what the entity had; so does every read of the body-less stream.
		GetGroupMemberListResp empty = new GetGroupMemberListResp();
		SimpleUserInfo[] seed = empty.memberList;
		empty.readFrom(new SafInputStream(new byte[0]));
		assertSame(seed, empty.memberList);
		AddFriendMsgReq none = new AddFriendMsgReq();
		none.readFrom(new SafInputStream());
		assertEquals("", none.mTransId);

		// Data cut short is an error, not a default.
		byte[] whole = os.toByteArray();
		byte[] cut = new byte[whole.length - 1];
		System.arraycopy(whole, 0, cut, 0, cut.length);
		try {
			new AddFriendMsgReq().readFrom(new SafInputStream(cut));
			fail("data ends inside tag 2");
		} catch (SafDecodeException expected) {
		}
	}
}
