/*
 * Drives the group voice chat features end to end under Robolectric: listing and switching groups,
 * voice, text and picture messages, recording limits, creating, searching and joining, managing a
 * group and reacting to group notices. setUp signs Ann in as a Peer so tests can create groups
 * with her as owner or member over UDP; start() closes that Peer and launches the app, which logs
 * in as her. Bob, and sometimes a third Peer, acts on the other side, sending commands and
 * receiving notices that notice() filters. returnResult hands results from finished screens back
 * by hand, and openChat finds a group by name in the group list.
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

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.MainActivity;
import com.brilerix.sdk.activity.SettingAvatarActivity;
import com.brilerix.sdk.activity.chatting.AddGroupPwdActivity;
import com.brilerix.sdk.activity.chatting.ChattingActivity;
import com.brilerix.sdk.activity.chatting.CreateGroupActivity1;
import com.brilerix.sdk.activity.chatting.CreateGroupActivity2;
import com.brilerix.sdk.activity.chatting.GroupActivity;
import com.brilerix.sdk.activity.chatting.GroupSettingActivity;
import com.brilerix.sdk.activity.chatting.GroupSettingActivity2;
import com.brilerix.sdk.activity.chatting.SearchGroupActivity;
import com.brilerix.sdk.activity.chatting.SetGroupNameActivity;
import com.brilerix.sdk.basemodule.voice.VoicePlayerManager;
import com.brilerix.sdk.bizmodule.chatting.GroupManager;
import com.brilerix.sdk.protocol.chatting.CreateGroupStep2Req;
import com.brilerix.sdk.protocol.chatting.EntryGroupChat;
import com.brilerix.sdk.protocol.chatting.ExitGroupChatReq;
import com.brilerix.sdk.protocol.chatting.GetGroupInfoReq;
import com.brilerix.sdk.protocol.chatting.GroupInfo;
import com.brilerix.sdk.protocol.chatting.GroupMemberManagerReq;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.protocol.common.CommonSettingReq;
import com.brilerix.sdk.protocol.common.CommonStringDictionaryReq;
import com.brilerix.sdk.protocol.notice.PushTaskNoticeMsg;
import com.brilerix.sdk.protocol.resource.ResourceDownloadReq;
import com.brilerix.sdk.storage.FileManager;
import com.brilerix.sdk.storage.MsgInfo;
import com.brilerix.sdk.storage.SdcardDataBaseManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import stubserver.AppRun;
import stubserver.Peer;

/**
 * The group voice chat jobs, driven from the app's start through its own screens against the
 * stand-in server; the other members are Peers acting as the app's client does.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {
	/**
	 * Ann's account, used both by her Peer in setUp and by the app's login in start().
	 */
	private static final String PHONE = "13800000031";
	/** The password Peers sign in with. */
	private static final String PASSWORD = "secret";

	/**
	 * JUnit rule for the app run and server; its next, back, select and waitFor helpers drive
	 * every test.
	 */
	@Rule
	public final AppRun mRun = new AppRun();
	/**
	 * Ann's server id taken from her Peer; group members and notice senders are checked against
	 * it.
	 */
	private int mUserId;
	/** The app's user, signed in as a Peer until the app starts. */
	private Peer mAnn;
	/**
	 * Created for every test in setUp and closed in tearDown.
	 */
	private Peer mBob;

	@Before
	public void setUp() throws Exception {
		// The Peer yields Ann's server id, so groups can list her as a member before the app runs.
		mAnn = new Peer(mRun, PHONE, "Ann");
		mUserId = mAnn.mUserId;
		mRun.setProfile(mUserId, "Ann");
		mBob = new Peer(mRun, "13800000032", "Bob");
	}

	@After
	public void tearDown() throws Exception {
		mAnn.close();
		mBob.close();
	}

	@Test
	public void myGroupsAndSwitch() throws Exception {
		// Bob owns both groups and adds Ann to each.
		int convoy = createGroup(mBob, "convoy", "", mUserId);
		int hikers = createGroup(mBob, "hikers", "", mUserId);
		start();

		// Tab 3 of MainActivity is the group list.
		Activity groups = mRun.select(3);
		assertTrue(groups instanceof GroupActivity);
		AdapterView<?> list = (AdapterView<?>) groups.findViewById(R.id.activity_group_list_view);
		// Two groups plus the trailing create row, which is why counts here are groups plus one.
		mRun.waitFor(() -> list.getAdapter().getCount() == 3, 10000);
		assertEquals("convoy", text(list.getAdapter().getView(0, null, list), R.id.activity_group_item_group_name));
		assertEquals("hikers", text(list.getAdapter().getView(1, null, list), R.id.activity_group_item_group_name));

		// in no group yet, enter one through its information screen (57353)
		list.getAdapter().getView(0, null, list).findViewById(R.id.activity_group_item_group_info_ll).performClick();
		// The info screen is opened from the row's info area, not by a row click.
		Activity convoyInfo = mRun.next(5000);
		// createGroup gives each group the introduction "about" plus its name; waiting for it
		// shows the info has loaded.
		mRun.waitFor(() -> "about convoy".equals(text(convoyInfo.getWindow().getDecorView(), R.id.group_info_group_intro_tv)), 10000);
		convoyInfo.findViewById(R.id.group_info_group_btn).performClick();
		Activity chat = mRun.next(10000);
		assertTrue(chat instanceof ChattingActivity);
		assertEquals("convoy", text(chat.getWindow().getDecorView(), R.id.title_content_tv));
		// notice skips Bob's other pushes until the entry notice about convoy, and that notice's
		// sender must be Ann.
		assertEquals(mUserId, notice(mBob, PushTaskNoticeMsg.ENTRY_GROUP_CHAT, convoy).getSenderId());

		// back past the chat and the closed information screen; switch through the other group's
		mRun.back();
		mRun.back();
		View hikersRow = list.getAdapter().getView(1, null, list);
		assertEquals("hikers", text(hikersRow, R.id.activity_group_item_group_name));
		hikersRow.findViewById(R.id.activity_group_item_group_info_ll).performClick();
		Activity info = mRun.next(5000);
		mRun.waitFor(() -> "about hikers".equals(text(info.getWindow().getDecorView(), R.id.group_info_group_intro_tv)), 10000);
		info.findViewById(R.id.group_info_group_btn).performClick();
		chat = mRun.next(10000);
		assertEquals("hikers", text(chat.getWindow().getDecorView(), R.id.title_content_tv));
		// Switching sends an exit notice for convoy before the entry notice for hikers; the two
		// reads follow that order.
		assertEquals(mUserId, notice(mBob, PushTaskNoticeMsg.EXIT_GROUP_CHAT, convoy).getSenderId());
		assertEquals(mUserId, notice(mBob, PushTaskNoticeMsg.ENTRY_GROUP_CHAT, hikers).getSenderId());
		// GroupManager now holds hikers as the current group.
		assertEquals(hikers, GroupManager.getinstance().getCurrentGroupNumber());
	}

	@Test
	public void talkInGroup() throws Exception {
		// added while offline: the notice about her (7) waits for her login
		mAnn.close();
		// Ann is offline when added, because her Peer is closed and the app has not started.
		int convoy = createGroup(mBob, "convoy", "", mUserId);
		start();
		AdapterView<?> list = (AdapterView<?>) mRun.select(3).findViewById(R.id.activity_group_list_view);
		// One group plus the create row.
		mRun.waitFor(() -> list.getAdapter().getCount() == 2, 10000);
		// A row click enters the group chat directly.
		list.performItemClick(null, 0, 0);
		ChattingActivity chat = (ChattingActivity) mRun.next(10000);
		// the members (57356) are kept in tab_group_mem
		mRun.waitFor(() -> SdcardDataBaseManager.getInstance().getGroupMem(mUserId, convoy, mBob.mUserId) != null, 10000);
		// The stored member carries Bob's nickname.
		assertEquals("Bob", SdcardDataBaseManager.getInstance().getGroupMem(mUserId, convoy, mBob.mUserId).getUserInfo().NickName);

		// hold to talk: Robolectric's recorder writes nothing, so the test writes the clip it would have recorded
		View talk = chat.findViewById(R.id.voice_record_bt);
		// Pressing creates the clip file under the group voice send folder named by the group
		// number.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		File[] recorded = new File(FileManager.getGroupChatVoiceSendPath() + convoy).listFiles();
		byte[] voice = amr(60);
		Files.write(recorded[0].toPath(), voice);
		// Releasing sends the clip written above.
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		ResourceDownloadReq heard = mBob.message(mRun);
		assertEquals(ResourceDownloadReq.GROUP_CHAT_VOICE, heard.getResType());
		assertEquals(mUserId, heard.getSenderId());
		// Group messages carry the group number as receiver.
		assertEquals(convoy, heard.getReceiverId());
		assertArrayEquals(voice, Peer.download(heard.getResId()));
		// The row reaches STATE_SENT only after the upload completes.
		mRun.waitFor(() -> chat.adapter.getCount() == 1 && chat.adapter.getItem(0).getStatus() == MsgInfo.STATE_SENT, 10000);

		// text
		chat.findViewById(R.id.chatmode_bt).performClick();
		((EditText) chat.findViewById(R.id.chat_text_et)).setText("on my way");
		// In text mode with text typed, this button sends the text; clicked again below with
		// nothing typed, it opens the gallery instead.
		chat.findViewById(R.id.pic_select_bt).performClick();
		ResourceDownloadReq text = mBob.message(mRun);
		assertEquals(ResourceDownloadReq.GROUP_CHAT_TEXT, text.getResType());
		// A text message's resource id is the text itself.
		assertEquals("on my way", text.getResId());

		// picture: picked in the gallery, confirmed in ImageUploadActivity
		File picture = new File(FileManager.getRootPath(), "view.png");
		// A real 40 by 30 PNG file, which the picture path below resolves to.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
		Uri picked = Uri.parse("content://gallery/picture/7");
		RoboCursor cursor = new RoboCursor();
		// The cursor answers the app's query for the picked URI with the file's path in the DATA
		// column.
		cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		cursor.setResults(new Object[][] { { picture.getPath() } });
		shadowOf(chat.getContentResolver()).setCursor(picked, cursor);
		chat.findViewById(R.id.pic_select_bt).performClick();
		// The gallery pick is an ACTION_PICK intent the test answers by hand.
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Delivers the picked URI to the chat as the gallery's result.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Activity upload = mRun.next(5000);
		// Confirming in the upload screen finishes it with a result for the chat.
		upload.findViewById(R.id.title_right_ll).performClick();
		returnResult(upload, chat);
		ResourceDownloadReq image = mBob.message(mRun);
		assertEquals(ResourceDownloadReq.GROUP_CHAT_PIC, image.getResType());
		// The server holds the picture unchanged.
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Peer.download(image.getResId()));

		// after a text (its words here the id of what sendFile uploads), a voice message from Bob is downloaded and played at once
		mBob.sendFile(ResourceDownloadReq.GROUP_CHAT_TEXT, convoy, new byte[1]);
		// Four rows: Ann's voice, text and picture, then Bob's text.
		mRun.waitFor(() -> chat.adapter.getCount() == 4, 10000);
		// Every source reports 1200 ms duration, so the player can prepare and play the downloaded
		// clip.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1200, 0));
		byte[] bobsVoice = amr(80);
		mBob.sendFile(ResourceDownloadReq.GROUP_CHAT_VOICE, convoy, bobsVoice);
		// Bob's voice is the fifth row, downloaded to the file in its Attachment.
		mRun.waitFor(() -> chat.adapter.getCount() == 5, 10000);
		MsgInfo incoming = chat.adapter.getItem(4);
		assertEquals("Bob", incoming.senderName);
		assertArrayEquals(bobsVoice, Files.readAllBytes(new File(incoming.Attachment).toPath()));
		// Auto play starts on the incoming clip without a tap, and playing marks it read.
		mRun.waitFor(() -> incoming.id.equals(VoicePlayerManager.getInstance().getAutoPlay().getPlayingVoiceId()), 10000);
		assertTrue(incoming.isRead());
	}

	/**
	 * A clip with a silence frame inside must be sent whole rather than dropped as too short.
	 */
	@Test
	public void talkWithPauseInClip() throws Exception {
		int convoy = createGroup(mBob, "convoy", "", mUserId);
		start();
		ChattingActivity chat = (ChattingActivity) openChat(mRun.select(3), "convoy");
		// 1.2 s of speech with a silence (SID) frame after the first, whose data bytes are zero
		byte[] speech = amr(60);
		// The inserted frame takes 6 bytes at offset 38: header byte 0x44, then five zero bytes at
		// 39 to 43, and the rest of the clip shifted to start at 44.
		byte[] voice = new byte[speech.length + 6];
		System.arraycopy(speech, 0, voice, 0, 38);
		voice[38] = 0x44;
		System.arraycopy(speech, 38, voice, 44, speech.length - 38);
		View talk = chat.findViewById(R.id.voice_record_bt);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		File[] recorded = new File(FileManager.getGroupChatVoiceSendPath() + convoy).listFiles();
		Files.write(recorded[0].toPath(), voice);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		// counted in full, it is not dropped as too short
		mRun.waitFor(() -> chat.adapter.getCount() == 1, 10000);
		// The uploaded clip equals the modified bytes, so nothing was cut out.
		assertArrayEquals(voice, Peer.download(mBob.message(mRun).getResId()));
	}

	/**
	 * The recorder's maximum-duration event sends the clip though the button is never released.
	 */
	@Test
	public void talkStoppedAtTimeLimit() throws Exception {
		int convoy = createGroup(mBob, "convoy", "", mUserId);
		start();
		ChattingActivity chat = (ChattingActivity) openChat(mRun.select(3), "convoy");
		View talk = chat.findViewById(R.id.voice_record_bt);
		talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		File[] recorded = new File(FileManager.getGroupChatVoiceSendPath() + convoy).listFiles();
		Files.write(recorded[0].toPath(), amr(60));
		// still held when the recorder reports its maximum duration (800)
		Object recorder = ReflectionHelpers.getField(VoicePlayerManager.getInstance(), "recorder");
		// The platform MediaRecorder behind the app's recorder, whose listener the shadow exposes.
		MediaRecorder platform = ReflectionHelpers.getField(recorder, "sysMediaRecorder");
		// 800 is MediaRecorder's maximum-duration-reached info code.
		shadowOf(platform).getInfoListener().onInfo(platform, 800, 0);
		ResourceDownloadReq heard = mBob.message(mRun);
		assertEquals(ResourceDownloadReq.GROUP_CHAT_VOICE, heard.getResType());
		assertEquals(convoy, heard.getReceiverId());
	}

	/**
	 * Creates a group through both creation screens with name, introduction and cropped camera
	 * photo, adds Bob, and checks the result from Bob's side.
	 */
	@Test
	public void createGroup() throws Exception {
		// Befriending makes Bob appear in the member pick list.
		mBob.befriend(mUserId);
		start();
		AdapterView<?> list = (AdapterView<?>) mRun.select(3).findViewById(R.id.activity_group_list_view);
		// The last row of the group list holds the create button.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.activity_group_create_ll).performClick();
		Activity create = mRun.next(10000);
		assertTrue(create instanceof CreateGroupActivity1);
		((EditText) create.findViewById(R.id.create_group_group_name_et)).setText("convoy");
		// a password typed and then switched off again is not sent
		CompoundButton withPassword = (CompoundButton) create.findViewById(R.id.create_group_have_password);
		withPassword.setChecked(true);
		((EditText) create.findViewById(R.id.create_group_password_et)).setText("pw");
		// Switching the password off again must clear it, as NeedPassword is false below.
		withPassword.setChecked(false);
		create.findViewById(R.id.create_group_introduction_rl).performClick();
		Activity intro = mRun.next(5000);
		((EditText) intro.findViewById(R.id.create_group_introduction_et)).setText("weekend trips");
		intro.findViewById(R.id.title_right_ll).performClick();
		// The introduction screen's result returns to the first creation screen.
		returnResult(intro, create);

		// a head image taken with the camera and cropped
		create.findViewById(R.id.create_group_head_image_iv).performClick();
		// take_photo in the head image popup starts a camera capture.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
		Intent capture = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The capture result carries no data, so the app reads the photo from this fixed file.
		File photo = new File(Environment.getExternalStorageDirectory(), "brilerix/picture.jpg");
		photo.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		// The capture result arrives with RESULT_OK and no intent data.
		shadowOf(create).receiveResult(capture, Activity.RESULT_OK, null);
		Activity crop = mRun.next(5000);
		crop.findViewById(R.id.title_right_ll).performClick();
		returnResult(crop, create);

		create.findViewById(R.id.title_right_ll).performClick();
		Activity pick = mRun.next(10000);
		assertTrue(pick instanceof CreateGroupActivity2);
		// The group already exists on the server when the second screen opens, and its number
		// arrives as an extra.
		int num = pick.getIntent().getIntExtra("GroupNumber", 0);
		AdapterView<?> friends = (AdapterView<?>) pick.findViewById(R.id.search_group_list_view);
		// Two rows, of which row 0 is Bob.
		mRun.waitFor(() -> friends.getAdapter().getCount() == 2, 10000);
		View bob = friends.getAdapter().getView(0, null, friends);
		assertEquals("Bob", text(bob, R.id.create_group_list_item_tv));
		bob.findViewById(R.id.create_group_list_item_cb).performClick();
		pick.findViewById(R.id.title_right_ll).performClick();
		// The add notice about the new group reaches Bob with his own id as sender.
		assertEquals(mBob.mUserId, notice(mBob, PushTaskNoticeMsg.ADD_GROUP_MEM, num).getSenderId());
		mRun.waitFor(pick::isFinishing, 5000);

		// Bob queries the group info and reads the reply from his next push of the same command.
		mBob.udp(57353, new GetGroupInfoReq(num));
		GroupInfo group = new GroupInfo();
		group.readFrom(mBob.push(57353));
		assertEquals("convoy", group.GroupName);
		assertEquals("weekend trips", group.Intro);
		assertTrue(group.InGroup);
		assertFalse(group.NeedPassword);
		// The group's head resource equals the cropped file the app saved.
		assertArrayEquals(Files.readAllBytes(new File(SettingAvatarActivity.path + SettingAvatarActivity.groupFileName).toPath()),
				Peer.download(group.mResId));
	}

	/**
	 * An open group is joined straight from the search results; a password group first takes a
	 * wrong then the right password.
	 */
	@Test
	public void searchAndJoinGroup() throws Exception {
		// Neither group lists Ann, so she joins them through search.
		int convoy = createGroup(mBob, "convoy", "");
		int secret = createGroup(mBob, "secret", "pw");
		start();
		mRun.select(3).findViewById(R.id.title_right_ll).performClick();
		Activity search = mRun.next(5000);
		assertTrue(search instanceof SearchGroupActivity);
		AdapterView<?> found = (AdapterView<?>) search.findViewById(R.id.search_group_list_view);
		((EditText) search.findViewById(R.id.group_search_friend_et)).setText("convoy");
		search.findViewById(R.id.group_search_btn).performClick();
		// The match plus one more row.
		mRun.waitFor(() -> found.getAdapter().getCount() == 2, 10000);
		found.getAdapter().getView(0, null, found).findViewById(R.id.search_group_item_btn).performClick();
		Activity chat = mRun.next(10000);
		assertEquals("convoy", text(chat.getWindow().getDecorView(), R.id.title_content_tv));
		// Joining sends ENTRY_GROUP, not the chat-entry notice seen in myGroupsAndSwitch.
		assertEquals(mUserId, notice(mBob, PushTaskNoticeMsg.ENTRY_GROUP, convoy).getSenderId());

		mRun.back();
		((EditText) search.findViewById(R.id.group_search_friend_et)).setText("secret");
		search.findViewById(R.id.group_search_btn).performClick();
		// The results must show the new search's group, not the previous one's.
		mRun.waitFor(() -> found.getAdapter().getCount() == 2 && "secret".equals(((GroupInfo) found.getAdapter().getItem(0)).GroupName), 10000);
		found.getAdapter().getView(0, null, found).findViewById(R.id.search_group_item_btn).performClick();
		Activity password = mRun.next(5000);
		assertTrue(password instanceof AddGroupPwdActivity);
		((EditText) password.findViewById(R.id.add_group_pwd_et)).setText("guess");
		password.findViewById(R.id.title_right_ll).performClick();
		// A wrong password keeps the screen open with a toast.
		mRun.waitForToast("wrong password", 10000);
		((EditText) password.findViewById(R.id.add_group_pwd_et)).setText("pw");
		password.findViewById(R.id.title_right_ll).performClick();
		mRun.waitFor(password::isFinishing, 10000);
		// The password screen's result lets the search screen open the chat.
		returnResult(password, search);
		chat = mRun.next(5000);
		assertEquals("secret", text(chat.getWindow().getDecorView(), R.id.title_content_tv));
		assertEquals(mUserId, notice(mBob, PushTaskNoticeMsg.ENTRY_GROUP, secret).getSenderId());
	}

	/**
	 * Ann as owner renames, re-describes and protects convoy, turns on location sharing, removes
	 * Bob and exits; as a member of Bob's hikers she reads its introduction, opens its name screen
	 * and leaves.
	 */
	@Test
	public void manageGroup() throws Exception {
		int convoy = createGroup(mAnn, "convoy", "", mBob.mUserId);
		int hikers = createGroup(mBob, "hikers", "", mUserId);
		start();
		// The owner's chat title button opens GroupSettingActivity; a member's opens
		// GroupSettingActivity2.
		openChat(mRun.select(3), "convoy").findViewById(R.id.title_right_ll).performClick();
		Activity settings = mRun.next(5000);
		assertTrue(settings instanceof GroupSettingActivity);
		View page = settings.getWindow().getDecorView();
		AdapterView<?> grid = (AdapterView<?>) settings.findViewById(R.id.group_setting_grid_view);
		// Two members plus two cells, the delete cell at index 3.
		mRun.waitFor(() -> grid.getAdapter().getCount() == 4, 10000);
		// Member count over the group limit.
		assertEquals("2/100", text(page, R.id.group_setting_group_count_tv));

		change(settings, R.id.group_setting_group_name_rl, R.id.group_setting_name_et, "convoy 2");
		assertEquals("convoy 2", text(page, R.id.group_setting_group_name_tv));
		assertEquals(mUserId, notice(mBob, PushTaskNoticeMsg.GROUP_INFORMATION_CHANGE, convoy).getSenderId());
		change(settings, R.id.group_setting_group_introduction_rl, R.id.create_group_introduction_et, "slow and steady");
		assertEquals("slow and steady", text(page, R.id.group_setting_group_introduction_tv));
		settings.findViewById(R.id.group_setting_pwd_rl).performClick();
		Activity password = mRun.next(5000);
		((CompoundButton) password.findViewById(R.id.setting_group_pwd_sb)).setChecked(true);
		submit(password, R.id.group_setting_pwd_new_et, "pw");
		// 开启 ("on") shows the password is set.
		assertEquals("开启", text(page, R.id.group_setting_pwd_tv));
		mBob.udp(57353, new GetGroupInfoReq(convoy));
		GroupInfo group = new GroupInfo();
		group.readFrom(mBob.push(57353));
		assertEquals("convoy 2", group.GroupName);
		assertEquals("slow and steady", group.Intro);
		assertTrue(group.NeedPassword);

		((CompoundButton) settings.findViewById(R.id.group_setting_share_loc_sb)).setChecked(true);
		// 设置成功 means the setting was saved.
		mRun.waitForToast("设置成功", 10000);
		// remove Bob: the delete cell shows the remove tags
		grid.getAdapter().getView(3, null, (ViewGroup) grid).findViewById(R.id.group_setting_head_image_iv).performClick();
		View bob = grid.getAdapter().getView(1, null, (ViewGroup) grid);
		assertEquals("Bob", text(bob, R.id.group_setting_item_member_name_tv));
		bob.findViewById(R.id.group_setting_head_image_tag_iv).performClick();
		// The delete notice reaches Bob with his id as sender.
		assertEquals(mBob.mUserId, notice(mBob, PushTaskNoticeMsg.DELETE_GROUP_MEM, convoy).getSenderId());
		// Bob's cell is gone, leaving Ann and the two cells.
		mRun.waitFor(() -> grid.getAdapter().getCount() == 3, 10000);
		settings.findViewById(R.id.group_setting_exit_btn).performClick();
		Activity groups = mRun.next(10000);
		assertTrue(groups instanceof GroupActivity);
		// Exiting as owner drops the group from GroupManager.
		assertNull(GroupManager.getinstance().getCurrentGroup(convoy));

		// a member's settings: the introduction, and leaving the group
		openChat(groups, "hikers").findViewById(R.id.title_right_ll).performClick();
		Activity memberSettings = mRun.next(5000);
		assertTrue(memberSettings instanceof GroupSettingActivity2);
		memberSettings.findViewById(R.id.group_setting_2_group_introduction_rl).performClick();
		assertEquals("about hikers", text(mRun.next(5000).getWindow().getDecorView(), R.id.group_introduction_tv));
		mRun.back();
		memberSettings.findViewById(R.id.group_setting_2_group_name_rl).performClick();
		// A member can still open the name screen.
		assertTrue(mRun.next(5000) instanceof SetGroupNameActivity);
		mRun.back();
		memberSettings.findViewById(R.id.group_setting_2_exit_btn).performClick();
		assertTrue(mRun.next(10000) instanceof GroupActivity);
		// Leaving as a member sends EXIT_GROUP about hikers.
		assertEquals(mUserId, notice(mBob, PushTaskNoticeMsg.EXIT_GROUP, hikers).getSenderId());
	}

	@Test
	public void removeTwoMembersAtOnce() throws Exception {
		Peer cid = new Peer(mRun, "13800000033", "Cid");
		try {
			createGroup(mAnn, "convoy", "", mBob.mUserId, cid.mUserId);
			start();
			openChat(mRun.select(3), "convoy").findViewById(R.id.title_right_ll).performClick();
			Activity settings = mRun.next(5000);
			AdapterView<?> grid = (AdapterView<?>) settings.findViewById(R.id.group_setting_grid_view);
			// Three members plus two cells, the delete cell at index 4.
			mRun.waitFor(() -> grid.getAdapter().getCount() == 5, 10000);
			grid.getAdapter().getView(4, null, (ViewGroup) grid).findViewById(R.id.group_setting_head_image_iv).performClick();
			// both remove tags tapped before the first reply arrives
			View bob = grid.getAdapter().getView(1, null, (ViewGroup) grid);
			View second = grid.getAdapter().getView(2, null, (ViewGroup) grid);
			bob.findViewById(R.id.group_setting_head_image_tag_iv).performClick();
			// The second tap comes before the first removal's reply.
			second.findViewById(R.id.group_setting_head_image_tag_iv).performClick();
			// Both removals applied: Ann plus the two cells.
			mRun.waitFor(() -> grid.getAdapter().getCount() == 3, 10000);
			assertEquals("Ann", text(grid.getAdapter().getView(0, null, (ViewGroup) grid), R.id.group_setting_item_member_name_tv));
		} finally {
			// Closed here because tearDown closes only Ann and Bob.
			cid.close();
		}
	}

	/**
	 * Notices while the app runs: a rename refreshes the list; a member's add, chat entry and exit
	 * show a toast or are spoken; removing Ann shows a dialog and returns to the group list.
	 */
	@Test
	public void groupNotices() throws Exception {
		int convoy = createGroup(mBob, "convoy", "", mUserId);
		start();
		Activity groups = mRun.select(3);
		AdapterView<?> list = (AdapterView<?>) groups.findViewById(R.id.activity_group_list_view);
		mRun.waitFor(() -> list.getAdapter().getCount() == 2, 10000);
		// a new name (notice 60) is fetched (57353) into the list
		CommonSettingReq rename = new CommonSettingReq("1", "" + convoy);
		// The setting's new value is the name convoy 2.
		rename.addValue(new CommonStringDictionaryReq("1", "convoy 2"));
		mBob.udp(60929, rename);
		// The rename notice makes the app fetch the group info and update row 0.
		mRun.waitFor(() -> "convoy 2".equals(text(list.getAdapter().getView(0, null, list), R.id.activity_group_item_group_name)), 10000);

		openChat(groups, "convoy 2");
		Peer carl = new Peer(mRun, "13800000033", "Carl");
		// Operation 1 adds a member, as in createGroup.
		mBob.udp(57349, new GroupMemberManagerReq(convoy, 1, "" + carl.mUserId));
		// The add shows a toast reading "Carl joined the group chat".
		mRun.waitForToast("Carl加入群聊", 10000);
		carl.udp(57345, new EntryGroupChat(0, convoy, ""));
		// Entering and exiting the chat are spoken, not toasted.
		mRun.waitFor(() -> spoken("Carl进入群聊"), 10000);
		carl.udp(57352, new ExitGroupChatReq(convoy));
		mRun.waitFor(() -> spoken("Carl已退群"), 10000);
		carl.close();

		// Operation 2 on Ann's id removes her from the group.
		mBob.udp(57349, new GroupMemberManagerReq(convoy, 2, "" + mUserId));
		mRun.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content) != null, 10000);
		Dialog removed = ShadowDialog.getLatestDialog();
		// The dialog reads "you were removed from group convoy 2".
		assertEquals("你被移出convoy 2群", text(removed, R.id.dialog_content));
		assertTrue(spoken("你已被移出convoy 2群"));
		// Confirming returns to the group list with the group forgotten.
		removed.findViewById(R.id.ok_bt).performClick();
		assertTrue(mRun.next(5000) instanceof GroupActivity);
		assertNull(GroupManager.getinstance().getCurrentGroup(convoy));
	}

	/** Whether the speech engine (the iflytek stand-in) was given this text. */
	private static boolean spoken(String text) {
		// Matches any earlier log entry too, so a phrase spoken earlier in the test also counts.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpeechSynthesizer")) {
			if (item.msg.equals("speak: " + text)) {
				return true;
			}
		}
		return false;
	}

	/** Opens the edit screen behind row of screen and submits value there. */
	private void change(Activity screen, int row, int field, String value) throws Exception {
		screen.findViewById(row).performClick();
		// The edit screen opened by the row click is filled and submitted.
		submit(mRun.next(5000), field, value);
	}

	/** Types value into the edit screen's field, submits it and returns to the screen below once it closes. */
	private void submit(Activity edit, int field, String value) {
		((EditText) edit.findViewById(field)).setText(value);
		edit.findViewById(R.id.title_right_ll).performClick();
		// The screen finishes only after the change is accepted; back then pops it.
		mRun.waitFor(edit::isFinishing, 10000);
		mRun.back();
	}

	/** Clicks the group named name in GroupActivity's list; returns the chat screen opened. */
	private Activity openChat(Activity groups, String name) throws Exception {
		AdapterView<?> list = (AdapterView<?>) groups.findViewById(R.id.activity_group_list_view);
		// A one-element array lets the lambda hand out the found index.
		int[] at = { -1 };
		mRun.waitFor(() -> {
			// Starts at count minus 2 to skip the trailing create row, scanning from the end down.
			for (at[0] = list.getAdapter().getCount() - 2; at[0] >= 0; at[0]--) {
				if (name.equals(((GroupInfo) list.getAdapter().getItem(at[0])).GroupName)) {
					return true;
				}
			}
			return false;
		}, 10000);
		// Clicks the matched row.
		list.performItemClick(null, at[0], at[0]);
		Activity chat = mRun.next(10000);
		assertEquals(name, text(chat.getWindow().getDecorView(), R.id.title_content_tv));
		return chat;
	}

	/** Hands the result that from finished with to the screen that started it, as Android does, and brings that one back. */
	private void returnResult(Activity from, Activity to) {
		// back pops the finished screen first, so its result goes to the screen now on top.
		mRun.back();
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Starts the app with the account stored, so that it logs in by itself; returns MainActivity. */
	private MainActivity start() throws Exception {
		// Ann's Peer is closed before the app logs in as the same account.
		mAnn.close();
		return (MainActivity) mRun.startLoggedIn(PHONE, PASSWORD);
	}

	/** The owner creates a common group (57348) and adds the users (57349); returns its number. */
	private static int createGroup(Peer owner, String name, String password, int... members) throws Exception {
		CreateGroupStep2Req req = new CreateGroupStep2Req();
		req.mName = name;
		req.mCategorymName = "";
		// Group type 1; createGroup's doc calls these common groups.
		req.mGroupType = 1;
		req.mPassword = password;
		req.mResId = "";
		// Tests check this introduction, for example "about convoy".
		req.mDescriptionInfo = "about " + name;
		owner.udp(57348, req);
		// The reply's mReason carries the new group number as decimal text.
		int num = Integer.parseInt(result(owner, 57348).mReason);
		// With no members given, only the owner is in the group.
		for (int id : members) {
			owner.udp(57349, new GroupMemberManagerReq(num, 1, "" + id));
			// Each add must succeed before the next.
			assertTrue(result(owner, 57349).mResult);
		}
		return num;
	}

	private static CommonResultResp result(Peer peer, int cmd) throws Exception {
		CommonResultResp resp = new CommonResultResp();
		// Reads the peer's next push of this command as a CommonResultResp.
		resp.readFrom(peer.push(cmd));
		return resp;
	}

	/** The next group notice (push 58625) of this action about the group that the peer gets. */
	private PushTaskNoticeMsg notice(Peer peer, int action, int groupNum) throws Exception {
		// Pushes with another action or group are read and thrown away; the first match is
		// returned.
		return mRun.meanwhile(() -> {
			while (true) {
				PushTaskNoticeMsg notice = new PushTaskNoticeMsg();
				notice.readFrom(peer.push(58625));
				if (notice.getActionType() == action && notice.getReceiverId() == groupNum) {
					return notice;
				}
			}
		});
	}
}
