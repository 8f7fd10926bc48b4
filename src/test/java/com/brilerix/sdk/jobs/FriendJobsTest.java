/*
 * Drives the app's friend, shake, phone-book, quick-dial and call features end to end under
 * Robolectric. Tests first set up the server side: Peers acting as other users befriend Ann,
 * upload files or positions, and send raw UDP commands. Then start() launches the app, which logs
 * in by itself, and the test clicks through the app's own screens. Results are checked on both
 * sides: in the app's views, stores and started intents, and in what the Peers receive or what the
 * server reports about friendships. setUp clears FriendManager's singleton and registers Ann
 * before each test, and tearDown closes mBob only when a test created him.
 */
package com.brilerix.sdk.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.AppRun.amr;
import static stubserver.AppRun.text;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.AllActivitiesStartTest;
import com.brilerix.sdk.activity.MainActivity;
import com.brilerix.sdk.activity.contact.ContactActivity;
import com.brilerix.sdk.activity.framework.globalpopwin.AddFriendReqDialog;
import com.brilerix.sdk.activity.framework.globalpopwin.AddFriendRespDialog;
import com.brilerix.sdk.activity.friend.FriendActivity;
import com.brilerix.sdk.activity.friend.FriendChattingActivity;
import com.brilerix.sdk.activity.friend.FriendInfoActivity;
import com.brilerix.sdk.activity.friend.newfriend.NewFriendActivity;
import com.brilerix.sdk.activity.friend.newfriend.NewFriendInfoActivity;
import com.brilerix.sdk.activity.setting.ContactSettingActivity;
import com.brilerix.sdk.basedata.ContactInfo;
import com.brilerix.sdk.basedata.UserSummary;
import com.brilerix.sdk.bizmodule.friend.FriendManager;
import com.brilerix.sdk.protocol.friend.AddFriendResultReq;
import com.brilerix.sdk.protocol.friend.FriendOperateReq;
import com.brilerix.sdk.protocol.lbs.PositionUpload;
import com.brilerix.sdk.protocol.notice.PushTaskNoticeMsg;
import com.brilerix.sdk.protocol.resource.ResourceDownloadReq;
import com.brilerix.sdk.receiver.PhoneStateReceiver;
import com.brilerix.sdk.storage.FileManager;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.PreferUtil;
import com.brilerix.sdk.utils.StringUtil;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import stubserver.AppRun;
import stubserver.Peer;

/**
 * The friend and phone jobs, driven from the app's start through its own screens against the
 * stand-in server; other users are Peers acting as the app's client does.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {
	/**
	 * Ann's account: setUp registers it, and start() stores it with PASSWORD so the app logs in
	 * without the login screen.
	 */
	private static final String PHONE = "13800000021";
	private static final String PASSWORD = "123456";

	/**
	 * JUnit rule for the app run and its server, used throughout for tab selection, waiting for
	 * the next activity, polling and back presses.
	 */
	@Rule
	public final AppRun mRun = new AppRun();
	/**
	 * Ann's server id from register, against which Peers befriend and sender ids in received
	 * messages are checked.
	 */
	private int mUserId;
	/**
	 * Stays null in tests that never need Bob, which is why tearDown checks it before closing.
	 */
	private Peer mBob;

	@Before
	public void setUp() throws Exception {
		// one process per test: the friend list is fetched anew
		ReflectionHelpers.setStaticField(FriendManager.class, "instance", null);
		// setProfile gives Ann a nickname; the phone-book test later expects it inside the
		// invitation SMS text.
		mUserId = mRun.register(PHONE, PASSWORD);
		mRun.setProfile(mUserId, "Ann");
	}

	@After
	public void tearDown() throws Exception {
		// Only mBob is closed here; other Peers such as Carl are closed by the test that made
		// them.
		if (mBob != null) {
			mBob.close();
		}
	}

	/**
	 * Two friends are listed; a search and swipe delete removes Carl on the server; Bob's info
	 * screen saves his voice tag locally; deleting Bob from that screen leaves an empty friend
	 * list.
	 */
	@Test
	public void friendListProfileAndDelete() throws Exception {
		mBob = new Peer(mRun, "13800000022", "Bob");
		mBob.befriend(mUserId);
		// The bytes start with the AMR file header followed by arbitrary text; only byte-for-byte
		// equality with the saved file is checked below.
		byte[] voiceTag = "#!AMR\nbob's tag".getBytes("UTF-8");
		// This upload by Bob is what his info screen later fetches and writes to voiceTag.data.
		mBob.sendFile((byte) 3, 0, voiceTag);
		Peer carl = new Peer(mRun, "13800000023", "Carl");
		carl.befriend(mUserId);
		start();

		// Tab 4 of MainActivity is the friend list.
		Activity friends = mRun.select(4);
		assertTrue(friends instanceof FriendActivity);
		ListView list = (ListView) friends.findViewById(R.id.activity_friend_list_view);
		// The list is filled from the server after login, so the test polls instead of asserting
		// at once.
		mRun.waitFor(() -> list.getAdapter().getCount() == 2, 10000);
		// Carl, found by the search, is swiped away: Bob stays on the phone
		EditText search = (EditText) friends.findViewById(R.id.activity_group_text_et);
		// The filter leaves only Carl, so row 0 below is his row and not Bob's.
		search.setText("Carl");
		// item_right is the row's swipe-revealed delete button; clicking it directly skips the
		// swipe gesture.
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_right).performClick();
		// With the filter still set to Carl, a count of 0 shows his row has gone from the app's
		// list.
		mRun.waitFor(() -> list.getAdapter().getCount() == 0, 10000);
		assertFalse(carl.isFriendOf(mUserId));
		// The singleton's list, not just the view, must have dropped Carl and kept Bob at index 0.
		assertEquals(mBob.mUserId, FriendManager.getInstance().getFriendList().get(0).userId);
		search.setText("");
		// Clearing the filter brings back the one remaining friend without waiting, so filtering
		// happens locally.
		assertEquals(1, list.getAdapter().getCount());
		carl.close();
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Bob", text(row, R.id.friend_item_name));

		row.findViewById(R.id.friend_item_info_ll).performClick();
		// next waits up to 5 s for the next activity the app starts.
		Activity info = mRun.next(5000);
		assertTrue(info instanceof FriendInfoActivity);
		// The area text appears once Bob's profile has arrived from the server, so the nickname is
		// checked only after that.
		mRun.waitFor(() -> text(info.getWindow().getDecorView(), R.id.user_area_tv).length() > 0, 10000);
		assertEquals("Bob", text(info.getWindow().getDecorView(), R.id.user_nick_name_tv));
		info.findViewById(R.id.voice_tag_play_Rl).performClick();
		// The tag is saved under Bob's own user folder as voiceTag.data.
		File saved = new File(FileManager.getUserLocal(mBob.mUserId) + "voiceTag.data");
		// Playing downloads the tag in the background; the file exists only once that finishes.
		mRun.waitFor(saved::exists, 10000);
		assertArrayEquals(voiceTag, Files.readAllBytes(saved.toPath()));

		info.findViewById(R.id.del_friend_bt).performClick();
		// Deleting returns to a FriendActivity instance whose list is read directly; Bob's
		// friendship is checked on the server side too.
		Activity after = mRun.next(10000);
		assertTrue(after instanceof FriendActivity);
		assertFalse(mBob.isFriendOf(mUserId));
		assertEquals(0, ((ListView) after.findViewById(R.id.activity_friend_list_view)).getAdapter().getCount());
	}

	/**
	 * Ann records a voice clip to Bob, who receives it as a message whose resource downloads to
	 * the same bytes; Bob's reply appears as a second row.
	 */
	@Test
	public void privateVoiceChat() throws Exception {
		mBob = new Peer(mRun, "13800000022", "Bob");
		mBob.befriend(mUserId);
		start();
		Activity friends = mRun.select(4);
		ListView list = (ListView) friends.findViewById(R.id.activity_friend_list_view);
		mRun.waitFor(() -> list.getAdapter().getCount() == 1, 10000);
		// Row 0 is Bob, the only friend; a row click opens the chat screen.
		list.performItemClick(null, 0, 0);
		Activity chat = mRun.next(5000);
		assertTrue(chat instanceof FriendChattingActivity);

		// hold to talk; Robolectric's recorder writes nothing, so the test puts the recording in its file
		View talk = chat.findViewById(R.id.voice_record_bt);
		// Pressing starts recording and creates the clip file under the private send folder named
		// by Bob's id.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		File[] recorded = new File(FileManager.getPrivateChatSendPath() + mBob.mUserId).listFiles();
		// Exactly one file must exist, so recorded[0] is this clip and not one left behind.
		assertEquals(1, recorded.length);
		// amr builds a valid AMR clip; the test writes it where the recorder would have put its
		// output.
		byte[] voice = amr(60);
		Files.write(recorded[0].toPath(), voice);
		// Releasing ends the recording and sends the file.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		// Bob's next incoming message describes what Ann sent, with its type, sender and resource
		// id.
		ResourceDownloadReq heard = mBob.message(mRun);
		// Type 2 is the same type Bob uses below to send his reply.
		assertEquals(2, heard.getResType());
		assertEquals(mUserId, heard.getSenderId());
		// The resource stored on the server must equal the bytes written into the recording file.
		assertArrayEquals(voice, Peer.download(heard.getResId()));

		mBob.sendFile((byte) 2, mUserId, amr(80));
		ListView messages = (ListView) chat.findViewById(R.id.chatting_history_lv);
		// Two rows: Ann's sent clip and Bob's received one.
		mRun.waitFor(() -> messages.getAdapter().getCount() == 2, 10000);
	}

	/**
	 * Bob uploads his position; Ann's simulated fix is about 1.4 km away (0.01° of latitude is
	 * about 1.1 km, 0.01° of longitude at 39.9° is about 0.85 km), and shaking shows Bob and sends
	 * him a request with action 12.
	 */
	@Test
	public void shakeFindsNearbyDriverAndAsksFriendship() throws Exception {
		mBob = new Peer(mRun, "13800000022", "Bob");
		// Bob's position is on the server before the app starts, so the app's shake search can
		// find it.
		mBob.udp(6, new PositionUpload(116.40, 39.91));
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.90);
		here.setLongitude(116.41);
		here.setTime(System.currentTimeMillis());
		// The permission must be granted before the app starts, or it cannot receive the fix
		// simulated below.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// The simulated fix becomes the location manager's last known location for the app's
		// location client.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		MainActivity main = start();
		// the location client's next fixes, uploaded now that the app is logged in
		for (int i = 0; i < 3; i++) {
			// Each idleFor advances Robolectric's clock by 10 s and runs the main-looper work due
			// by then: 30 s in total.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		}
		// A real-time pause for work off the main looper, which idleFor does not advance.
		Thread.sleep(500);

		// Item 4 of the side menu is shake, which shows its result in a popup window rather than
		// an activity.
		sideMenu(main, 4);
		View shake = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		mRun.waitFor(() -> "Bob".equals(text(shake, R.id.user_name_tv)), 10000);
		// left_ib on the shake popup sends Bob the friend request read below.
		shake.findViewById(R.id.left_ib).performClick();
		PushTaskNoticeMsg request = new PushTaskNoticeMsg();
		// Bob's next push of this command is parsed as a PushTaskNoticeMsg, read inside
		// mRun.meanwhile.
		request.readFrom(mRun.meanwhile(() -> mBob.push(58625)));
		// The phone-book test expects the same action 12 when a contact is asked to be a friend.
		assertEquals(12, request.getActionType());
		assertEquals(mUserId, request.getSenderId());
	}

	/**
	 * No Peer has uploaded a position, so the shake search finds nobody, shows a toast and closes
	 * its dialog.
	 */
	@Test
	public void shakeWithNobodyNearEndsTheSearch() throws Exception {
		MainActivity main = start();
		sideMenu(main, 4);
		mRun.waitForToast("nobody near by", 10000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void friendRequestsAnsweredAndFriendshipEnded() throws Exception {
		mBob = new Peer(mRun, "13800000022", "Bob");
		Peer carl = new Peer(mRun, "13800000023", "Carl");
		MainActivity main = start();

		// Bob asks while the app runs: the request pops up and is accepted there
		mBob.udp(0xEF03, new FriendOperateReq((byte) 1, (byte) 1, mUserId));
		// The request from Bob arrives while the app runs and must show as an AddFriendReqDialog.
		mRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AddFriendReqDialog, 10000);
		Dialog asked = ShadowDialog.getLatestDialog();
		// The dialog appears before the asker's name is fetched, so the name is polled.
		mRun.waitFor(() -> "Bob".equals(text(asked.getWindow().getDecorView(), R.id.user_name_tv)), 10000);
		// left_ib on the request dialog accepts, which the server then records as a friendship.
		asked.findViewById(R.id.left_ib).performClick();
		mRun.waitFor(() -> !asked.isShowing(), 10000);
		assertTrue(mBob.isFriendOf(mUserId));

		// Carl's request is left in the pop-up and answered from the new friends' list
		carl.udp(0xEF03, new FriendOperateReq((byte) 1, (byte) 1, mUserId));
		// Carl's dialog must be a new instance, not Bob's earlier one still returned as the
		// latest.
		mRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AddFriendReqDialog && ShadowDialog.getLatestDialog() != asked, 10000);
		// The stranger badge counts Carl's unanswered request.
		assertEquals("1", text(main.getWindow().getDecorView(), R.id.stranger_message_text));
		main.findViewById(R.id.stranger_message_btn).performClick();
		Activity newFriends = mRun.next(5000);
		assertTrue(newFriends instanceof NewFriendActivity);
		ListView asking = (ListView) newFriends.findViewById(R.id.activity_friend_list_view);
		// Carl, and the row that leads to adding friends
		assertEquals(2, asking.getAdapter().getCount());
		// Row 0 is Carl's request; row 1 leads to adding friends.
		asking.performItemClick(null, 0, 0);
		Activity carlsInfo = mRun.next(5000);
		assertTrue(carlsInfo instanceof NewFriendInfoActivity);
		carlsInfo.findViewById(R.id.add_friend_bt).performClick();
		// Accepting goes through the server asynchronously, hence the poll.
		mRun.waitFor(() -> carl.isFriendOf(mUserId), 10000);

		// Bob ends the friendship: only Carl is left in the friend list
		mBob.udp(0xEF03, new FriendOperateReq((byte) 2, (byte) 0, mUserId));
		// The app drops Bob from FriendManager on the server's notice, leaving one friend.
		mRun.waitFor(() -> FriendManager.getInstance().getFriendList().size() == 1, 10000);
		// Reselecting tab 4 shows the list again; its row 0 must be Carl.
		ListView friends = (ListView) mRun.select(4).findViewById(R.id.activity_friend_list_view);
		assertEquals("Carl", text(friends.getAdapter().getView(0, null, friends), R.id.friend_item_name));
		carl.close();
	}

	/**
	 * Two requests listed; searching for the second asker's name leaves one match, and opening row
	 * 0 shows that asker.
	 */
	@Test
	public void newFriendFoundBySearchIsTheOneOpened() throws Exception {
		mBob = new Peer(mRun, "13800000022", "Bob");
		Peer carl = new Peer(mRun, "13800000023", "Carl");
		MainActivity main = start();
		mBob.udp(0xEF03, new FriendOperateReq((byte) 1, (byte) 1, mUserId));
		mRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AddFriendReqDialog, 10000);
		Dialog first = ShadowDialog.getLatestDialog();
		carl.udp(0xEF03, new FriendOperateReq((byte) 1, (byte) 1, mUserId));
		mRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AddFriendReqDialog && ShadowDialog.getLatestDialog() != first, 10000);
		// both askers' names are fetched after their pop-ups show
		mRun.waitFor(() -> SdcardDataBaseManager.getInstance().getNewFriendList(mUserId).stream().noneMatch(s -> StringUtil.isNullOrEmpty(s.nickName)), 10000);
		// The stranger button opens the new friends' list.
		main.findViewById(R.id.stranger_message_btn).performClick();
		Activity newFriends = mRun.next(5000);
		ListView asking = (ListView) newFriends.findViewById(R.id.activity_friend_list_view);
		// Two askers plus the trailing add-friends row.
		assertEquals(3, asking.getAdapter().getCount());

		// the second asker, found by the search, is the one whose details open
		String second = text(asking.getAdapter().getView(1, null, asking), R.id.friend_item_name);
		((EditText) newFriends.findViewById(R.id.activity_group_text_et)).setText(second);
		// The filtered list keeps the trailing row, so one match plus that row makes 2, and row 0
		// is the match.
		assertEquals(2, asking.getAdapter().getCount());
		asking.performItemClick(null, 0, 0);
		Activity info = mRun.next(5000);
		assertTrue(info instanceof NewFriendInfoActivity);
		assertEquals(second, text(info.getWindow().getDecorView(), R.id.user_nick_name_tv));
		carl.close();
	}

	@Test
	public void phoneBookFriendsInvitedAndAdded() throws Exception {
		// Installs contacts and a call log with Alice, so matching and dialing have data.
		phoneBook();
		start();
		Activity friends = mRun.select(4);
		// Opens phone-book matching and waits for Alice's row.
		ListView contacts = contactFriends(friends);
		View alice = contacts.getAdapter().getView(0, null, contacts);
		assertEquals("Alice", text(alice, R.id.contact_name));
		// A contact without an account shows "invite" (邀请); clicking it sends an SMS.
		assertEquals("邀请", text(alice, R.id.contact_status));
		alice.findViewById(R.id.contact_status).performClick();
		// ShadowSmsManager records the last text message sent through SmsManager.
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13900000000", sms.getDestinationAddress());
		// The invite text carries Ann's nickname set in setUp.
		assertTrue(sms.getText().contains("Ann"));

		// Alice's number joins as Bob: now he can be asked
		mBob = new Peer(mRun, "13900000000", "Bob");
		// After Bob registers with Alice's number, matching links him to that contact.
		mRun.setProfile(mBob.mUserId, "Bob");
		// The returned tag is the upload id that later appears in Bob's stored voiceTagUrl.
		String tag = mBob.sendFile((byte) 3, 0, amr(10));
		// Leaving and reopening the matching screen makes it match the contacts again with Bob now
		// registered.
		mRun.back();
		contacts = contactFriends(friends);
		View bob = contacts.getAdapter().getView(0, null, contacts);
		// A contact with an account shows "add friend" (加好友).
		assertEquals("加好友", text(bob, R.id.contact_status));
		bob.findViewById(R.id.contact_status).performClick();
		PushTaskNoticeMsg request = new PushTaskNoticeMsg();
		request.readFrom(mRun.meanwhile(() -> mBob.push(58625)));
		assertEquals(12, request.getActionType());
		assertEquals(mUserId, request.getSenderId());

		// Bob agrees: the app shows its new friend and keeps him with his profile
		mBob.udp(0xEF04, new AddFriendResultReq(request.getResource(), true, ""));
		// Bob's acceptance reaches the app and shows an AddFriendRespDialog.
		mRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AddFriendRespDialog, 10000);
		View agreed = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		mRun.waitFor(() -> "Bob".equals(text(agreed, R.id.user_name_tv)), 10000);
		// The friend is kept in the local database with URLs built from server resources.
		UserSummary stored = SdcardDataBaseManager.getInstance().getFriend(mUserId, mBob.mUserId);
		// The URLs contain /s/head plus Bob's id and /s/ plus his tag, each followed by a query
		// string.
		assertTrue(stored.headImgUrl.contains("/s/head" + mBob.mUserId + "?"));
		assertTrue(stored.voiceTagUrl.contains("/s/" + tag + "?"));
		ListView list = (ListView) mRun.select(4).findViewById(R.id.activity_friend_list_view);
		assertEquals("Bob", text(list.getAdapter().getView(0, null, list), R.id.friend_item_name));
	}

	/**
	 * Without a phone book the matching screen lists only its two trailing empty rows.
	 */
	@Test
	public void emptyPhoneBookEndsTheMatching() throws Exception {
		start();
		Activity friends = mRun.select(4);
		friends.findViewById(R.id.title_right_ll).performClick();
		mRun.next(5000).findViewById(R.id.contact_entry_rl).performClick();
		ListView list = (ListView) mRun.next(5000).findViewById(R.id.contact_lv);
		// no contact to match: only the two empty rows at the end
		mRun.waitFor(() -> list.getAdapter().getCount() == 2, 10000);
	}

	/**
	 * The empty top quick-dial slot opens ContactSettingActivity; choosing Alice fills it, and
	 * clicking it afterwards dials her.
	 */
	@Test
	public void quickDialSlotSetAndCalled() throws Exception {
		phoneBook();
		MainActivity main = start();
		// Item 0 of the side menu is the phone popup with the quick-dial slots.
		sideMenu(main, 0);
		View dial = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		dial.findViewById(R.id.up_num_img).performClick();
		Activity setting = mRun.next(5000);
		assertTrue(setting instanceof ContactSettingActivity);
		((ListView) setting.findViewById(R.id.car_brand_lv)).performItemClick(null, 0, 0);
		// Choosing a contact saves it and finishes the setting screen.
		mRun.waitFor(() -> setting.isFinishing(), 5000);
		mRun.back();

		// The popup is opened anew so it shows the slot just set.
		sideMenu(main, 0);
		View set = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("Alice", text(set, R.id.up_num_tv));
		set.findViewById(R.id.up_num_img).performClick();
		// A set slot dials by starting an activity with a tel: URI.
		assertEquals("tel:13900000000", startedActivity().getDataString());
	}

	/**
	 * A contact chosen for the row with ids ending in address3 appears there as name and number
	 * separated by a space.
	 */
	@Test
	public void fifthFrequentContactShown() throws Exception {
		phoneBook();
		MainActivity main = start();
		sideMenu(main, 0);
		// quick_setting on the phone popup opens the frequent contacts screen.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.quick_setting).performClick();
		Activity people = mRun.next(5000);
		people.findViewById(R.id.constantly_address_address3_rl).performClick();
		Activity setting = mRun.next(5000);
		((ListView) setting.findViewById(R.id.car_brand_lv)).performItemClick(null, 0, 0);
		mRun.waitFor(() -> setting.isFinishing(), 5000);
		mRun.back();
		assertEquals("Alice 13900000000", text(people, R.id.constantly_address_address3_tv));
	}

	/**
	 * The phone tab lists recent calls first; a row click dials; contact_bt switches the same list
	 * to the contacts.
	 */
	@Test
	public void contactsRecentsAndDial() throws Exception {
		phoneBook();
		start();
		// Tab 1 of MainActivity is the phone screen.
		Activity phone = mRun.select(1);
		assertTrue(phone instanceof ContactActivity);
		ListView list = (ListView) phone.findViewById(R.id.contact_lv);
		// the recent calls come first
		mRun.waitFor(() -> list.getAdapter().getCount() == 1, 10000);
		list.performItemClick(null, 0, 0);
		// Dialing uses ACTION_CALL, placing the call directly rather than opening a dialer.
		Intent call = startedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000000", call.getDataString());

		phone.findViewById(R.id.contact_bt).performClick();
		// The contacts mode lists Alice's ContactInfo first.
		assertEquals("Alice", ((ContactInfo) list.getAdapter().getItem(0)).mName);
	}

	/**
	 * A server's call request is dialled at once when the phone is idle; during a call it is kept
	 * in PhoneStateReceiver.mCallNumber and dialled once the phone is idle again.
	 */
	@Test
	public void serverRequestedCallIsDialled() throws Exception {
		start();
		// The server pushes the request to the app, which dials with ACTION_CALL.
		mRun.mServer.requestCall(mUserId, "13911112222");
		Intent call = startedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13911112222", call.getDataString());

		// during a call the request waits, and is dialled a while after that call ends
		callState(TelephonyManager.CALL_STATE_OFFHOOK);
		mRun.mServer.requestCall(mUserId, "13933334444");
		mRun.waitFor(() -> "13933334444".equals(PhoneStateReceiver.mCallNumber), 10000);
		// getNextStartedActivity consumes intents; the first call's intent was already taken, so
		// null means nothing was dialled during the call.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		callState(TelephonyManager.CALL_STATE_IDLE);
		// startedActivity polls up to 10 s, covering the delay before the queued number is
		// dialled.
		assertEquals("tel:13933334444", startedActivity().getDataString());
	}

	/** Starts the app with the account stored, so that it logs in by itself; returns MainActivity. */
	private MainActivity start() throws Exception {
		// The stored account must be in place before launch for the automatic login.
		AppRun.storeAccount(PHONE, PASSWORD);
		mRun.launch();
		// MainActivity is the first activity started after launch.
		MainActivity main = (MainActivity) mRun.next(10000);
		// logged in, and done with what follows (the quick-dial numbers are fetched last)
		mRun.waitFor(() -> !PreferUtil.getString("application_settting", "contact_prefer").isEmpty(), 10000);
		// Callers continue only after the quick-dial numbers are stored, so later steps don't race
		// the login's fetches.
		return main;
	}

	/** The phone's contacts and call log: Alice, 13900000000, who called once. */
	private static void phoneBook() {
		// The same provider class serves both authorities, giving contacts and call log together.
		Robolectric.setupContentProvider(AllActivitiesStartTest.PhoneProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(AllActivitiesStartTest.PhoneProvider.class, CallLog.AUTHORITY);
	}

	/** Opens the phone book's friend matching from the friend list's add button; returns its list once matched. */
	private ListView contactFriends(Activity friends) throws Exception {
		// title_right_ll on the friend list opens the add screen, whose contact entry opens
		// matching.
		friends.findViewById(R.id.title_right_ll).performClick();
		mRun.next(5000).findViewById(R.id.contact_entry_rl).performClick();
		ListView list = (ListView) mRun.next(5000).findViewById(R.id.contact_lv);
		// the contact, and two empty rows at the end
		mRun.waitFor(() -> list.getAdapter().getCount() == 3, 10000);
		return list;
	}

	/** Clicks an item of MainActivity's side menu (0 phone, ..., 4 shake). */
	private static void sideMenu(MainActivity main, int item) {
		// Menu items are found by tag equal to their index, then their icon is clicked.
		main.findViewById(R.id.vertical_menu).findViewWithTag(item).findViewById(R.id.vertical_item_iv).performClick();
	}

	/** The phone's call state changes, as Android tells the app. */
	private static void callState(int state) {
		Application app = RuntimeEnvironment.getApplication();
		// The state is set first because the receiver reads it when the broadcast arrives.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
		// ACTION_PHONE_STATE_CHANGED is delivered to the app's registered receiver.
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		// Running the main looper delivers the broadcast before callState returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next intent the app starts an activity with. */
	private Intent startedActivity() {
		// A one-element array lets the lambda store the intent it polled.
		Intent[] started = new Intent[1];
		// Each getNextStartedActivity call removes the intent it returns, so the poll keeps the
		// first non-null one.
		mRun.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000);
		return started[0];
	}
}
