package com.brilerix.sdk.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.AppRun.satellite;
import static stubserver.AppRun.sideMenu;
import static stubserver.AppRun.text;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.MainActivity;
import com.brilerix.sdk.activity.MusicPopWin;
import com.brilerix.sdk.activity.PonyDaPopWin;
import com.brilerix.sdk.activity.framework.globalpopwin.FmPopWin;
import com.brilerix.sdk.activity.framework.globalpopwin.PopWinManager;
import com.brilerix.sdk.activity.music.MusicPlayList;
import com.brilerix.sdk.activity.music.PlayMusicActivity;
import com.brilerix.sdk.activity.music.nativ.MusicNavigation;
import com.brilerix.sdk.activity.music.nativ.MusicScan;
import com.brilerix.sdk.activity.music.nativ.NativeMusicActivity;
import com.brilerix.sdk.activity.music.nativ.NativeMusicList;
import com.brilerix.sdk.activity.ponyda.PonyDaChatting;
import com.brilerix.sdk.activity.ponyda.PonyDaInfoManager;
import com.brilerix.sdk.activity.select.SelectActivity;
import com.brilerix.sdk.bizmodule.meile.Api;
import com.brilerix.sdk.bizmodule.music.framework.Channel;
import com.brilerix.sdk.bizmodule.music.framework.Song;
import com.brilerix.sdk.bizmodule.music.player.MusicManager;
import com.brilerix.sdk.bizmodule.music.player.PlayDelegate;
import com.brilerix.sdk.protocol.notice.PushTaskNoticeMsg;
import com.brilerix.sdk.protocol.ponyda.JoinPonyDaReq;
import com.brilerix.sdk.protocol.ponyda.LikeHostReq;
import com.brilerix.sdk.utils.PreferUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.AppRun;
import stubserver.Peer;

/**
 * The music jobs as a user reaches them from the start, against the stand-in server: local music
 * (38), the online radio as the host starts it (39), FM presets for the car kit (40) and the
 * ponyda voice room (41).
 */
@RunWith(RobolectricTestRunner.class)
public class MusicJobsTest {
	private static final String PHONE = "13800000038";
	private static final String PASSWORD = "123456";

	@Rule
	public final AppRun mRun = new AppRun();

	@Before
	public void setUp() throws Exception {
		// Robolectric's player plays whatever it is given: a three-minute song
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
	}

	@Test
	public void localMusic() throws Exception {
		// two songs in QQ music's folder, larger than the 2 MB the scan asks of a music file
		File folder = new File(new MusicScan().getProduct(2).internalPath);
		// on the phone's storage, which is this test's own folder
		assertTrue(folder.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
		folder.mkdirs();
		MediaStore.sSongs.clear();
		for (String name : new String[] { "road.mp3", "lane.mp3" }) {
			try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("like.mp3");
					FileOutputStream out = new FileOutputStream(new File(folder, name))) {
				byte[] buffer = new byte[3 * 1024 * 1024];
				in.read(buffer);
				out.write(buffer);
			}
		}
		MainActivity main = startMain();

		satellite(main).getChildAt(1).performClick();
		Activity select = mRun.next(5000);
		assertTrue(select instanceof SelectActivity);
		clickItem(select.findViewById(R.id.select_grid_view), 2);
		MusicNavigation navigation = (MusicNavigation) mRun.next(5000);
		AdapterView<?> tiles = navigation.findViewById(R.id.music_grid_view);
		mRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
		clickItem(tiles, 0);
		mRun.waitFor(() -> tiles.getCount() == 3, 10000);
		assertEquals("QQ音乐", ((MusicScan.MusicProduct) tiles.getItemAtPosition(2)).productName);
		// the system's media scanner finds it too: the screen counts the songs it adds
		Robolectric.setupContentProvider(MediaStore.class, "media");
		Uri volume = Uri.fromFile(folder);
		navigation.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED, volume));
		shadowOf(Looper.getMainLooper()).idle();
		MediaStore.sSongs.addAll(List.of(folder.listFiles()));
		navigation.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED, volume));
		mRun.waitForToast("共增加2首歌", 5000);

		clickItem(tiles, 2);
		NativeMusicList list = (NativeMusicList) mRun.next(5000);
		assertEquals("（共2首）", text(list, R.id.native_music_count_tv));
		AdapterView<?> rows = list.findViewById(R.id.native_music_list_view);
		clickItem(rows, 0);
		NativeMusicActivity first = (NativeMusicActivity) mRun.next(5000);
		mRun.waitFor(() -> PlayDelegate.getInstance().isPlaying(), 10000);
		String firstName = ((Song) rows.getItemAtPosition(0)).name;
		mRun.waitFor(() -> firstName.equals(text(first, R.id.play_music_song_name)), 5000);
		// back on the list, the other song: its own screen shows its name
		mRun.back();
		clickItem(rows, 1);
		NativeMusicActivity player = (NativeMusicActivity) mRun.next(5000);
		String secondName = ((Song) rows.getItemAtPosition(1)).name;
		assertFalse(secondName.equals(firstName));
		mRun.waitFor(() -> secondName.equals(text(player, R.id.play_music_song_name)), 5000);

		player.findViewById(R.id.music_play_play_btn).performClick();
		mRun.waitFor(() -> PlayDelegate.getInstance().isPaused(), 5000);
		assertFalse(PlayDelegate.getInstance().isPlaying());

		// back on the map, the side menu's music item resumes the last song
		mRun.back();
		mRun.back();
		mRun.back();
		assertTrue(mRun.back() instanceof MainActivity);
		sideMenu(main, R.id.vertical_menu).getChildAt(1).findViewById(R.id.vertical_item_iv).performClick();
		MusicPopWin popup = (MusicPopWin) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.down_num_img).performClick();
		mRun.waitFor(() -> PlayDelegate.getInstance().isPlaying(), 5000);
		// and a double click on the ring's heart-break key pauses it again
		ringKey(0x38);
		mRun.waitFor(() -> PlayDelegate.getInstance().isPaused(), 5000);
	}

	@Test
	public void deleteLocalSong() throws Exception {
		// two songs in QQ music's folder, which the system's media store doesn't know
		File folder = new File(new MusicScan().getProduct(2).internalPath);
		folder.mkdirs();
		for (String name : new String[] { "road.mp3", "lane.mp3" }) {
			try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
				out.write(new byte[3 * 1024 * 1024]);
			}
		}
		MediaStore.sSongs.clear();
		Robolectric.setupContentProvider(MediaStore.class, "media");
		satellite(startMain()).getChildAt(1).performClick();
		clickItem(mRun.next(5000).findViewById(R.id.select_grid_view), 2);
		AdapterView<?> tiles = mRun.next(5000).findViewById(R.id.music_grid_view);
		mRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
		clickItem(tiles, 0);
		mRun.waitFor(() -> tiles.getCount() == 3, 10000);
		clickItem(tiles, 2);
		NativeMusicList list = (NativeMusicList) mRun.next(5000);
		AdapterView<?> rows = list.findViewById(R.id.native_music_list_view);
		String other = ((Song) rows.getItemAtPosition(1)).name;
		// the first row's delete, confirmed: the other song stays, and the count follows
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.group_setting_dialog_confirm_btn).performClick();
		assertEquals("（共1首）", text(list, R.id.native_music_count_tv));
		assertEquals(other, ((Song) rows.getItemAtPosition(0)).name);
	}

	@Test
	public void fmPresetToCarKit() throws Exception {
		MainActivity main = startMain();
		// the ring's FM key opens the preset window
		ringKey(0xf1);
		mRun.waitFor(() -> PopWinManager.getInstance().globalWindow instanceof FmPopWin
				&& PopWinManager.getInstance().isShowing(), 5000);
		FmPopWin fm = (FmPopWin) PopWinManager.getInstance().globalWindow;
		assertEquals("未保存  MHZ(1/4)", text(fm.getContentView(), R.id.frequency_tv));
		// three clicks clockwise on the knob tune 92.3 MHz; no ring is connected to take it
		ringKey(0x3b);
		ringKey(0x3b);
		ringKey(0x3b);
		mRun.waitFor(() -> "92.3 MHZ(1/4)".equals(text(fm.getContentView(), R.id.frequency_tv)), 5000);
		// the heart key keeps it in the first slot
		ringKey(0x34);
		mRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
		assertEquals("已保存该频段(1/4)", ShadowToast.getTextOfLatestToast());
		JSONObject slot = new org.json.JSONArray(PreferUtil.getString("application_settting", "fm_array")).getJSONObject(0);
		assertEquals(92.3, slot.getDouble("fmhz"), 1e-9);
		// and as the nearest step for the car kit: (92.3 - 76) / 0.05
		assertEquals(326, slot.getInt("fmcmd"));
		assertTrue(slot.getBoolean("tag"));
		// up moves to the second, empty slot, down back to the first
		ringKey(0x01);
		mRun.waitFor(() -> "未保存  MHZ(2/4)".equals(text(fm.getContentView(), R.id.frequency_tv)), 5000);
		assertEquals(1, PreferUtil.getInt("application_settting", "fm_channel"));
		ringKey(0x04);
		mRun.waitFor(() -> "92.3 MHZ(1/4)".equals(text(fm.getContentView(), R.id.frequency_tv)), 5000);

		// closed and opened again, the window shows the kept preset on its dial
		ringKey(0x37);
		mRun.waitFor(() -> !PopWinManager.getInstance().isShowing(), 5000);
		ringKey(0xf2);
		mRun.waitFor(() -> PopWinManager.getInstance().globalWindow != fm && PopWinManager.getInstance().isShowing(), 5000);
		View again = PopWinManager.getInstance().globalWindow.getContentView();
		assertEquals("92.3 MHZ(1/4)", text(again, R.id.frequency_tv));
		Object dial = ReflectionHelpers.getField(again.findViewById(R.id.fm_view), "mCurTime");
		assertEquals(92.3, (double) ReflectionHelpers.getField(dial, "fmHz"), 1e-9);
	}

	@Test
	public void onlineRadio() throws Exception {
		startMain();
		// nothing in the app opens the radio screen: the host starts it, as `am start` would
		Application app = RuntimeEnvironment.getApplication();
		app.startActivity(new Intent(app, MusicPlayList.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		MusicPlayList radio = (MusicPlayList) mRun.next(5000);
		AdapterView<?> channels = radio.findViewById(R.id.music_play_list_lv);
		mRun.waitFor(() -> channels.getCount() > 1, 10000);
		Channel channel = (Channel) channels.getItemAtPosition(1);
		clickItem(channels, 1);

		// the player fetches the channel's songs and plays one, showing its name
		PlayMusicActivity player = (PlayMusicActivity) mRun.next(5000);
		mRun.waitFor(() -> PlayDelegate.getInstance().isPlaying(), 10000);
		assertEquals(channel.id.longValue(), MusicManager.getInstance().getCurrentChannelId());
		List<Song> songs = MusicManager.getInstance().getServicePlayerEngine().getSongList();
		int playing = songs.indexOf(MusicManager.getInstance().getCurrentPlayingSong());
		assertTrue(songs.size() > 1 && playing >= 0);
		mRun.waitFor(() -> songs.get(playing).name.equals(text(player, R.id.play_music_song_name)), 5000);
		// next and previous move through them
		player.findViewById(R.id.music_play_next_btn).performClick();
		Song next = songs.get((playing + 1) % songs.size());
		mRun.waitFor(() -> next.name.equals(text(player, R.id.play_music_song_name)), 5000);
		player.findViewById(R.id.music_play_previous_btn).performClick();
		mRun.waitFor(() -> songs.get(playing).name.equals(text(player, R.id.play_music_song_name)), 5000);

		// the heart keeps the song, which the radio screen's heart list then shows
		player.findViewById(R.id.play_music_love_btn).performClick();
		assertEquals("歌曲已收藏到红心列表！", ShadowToast.getTextOfLatestToast());
		mRun.back().findViewById(R.id.music_play_list_left_btn).performClick();
		Activity favourites = mRun.next(5000);
		assertEquals("（共1首）", text(favourites, R.id.music_list_play_tv));
		Song loved = (Song) ((AdapterView<?>) favourites.findViewById(R.id.music_list_lv)).getItemAtPosition(0);
		assertEquals(songs.get(playing).name, loved.name);
		// its cancel button takes it off the list again
		AdapterView<?> loves = favourites.findViewById(R.id.music_list_lv);
		loves.getAdapter().getView(0, null, loves).findViewById(R.id.music_red_cancel_btn).performClick();
		assertEquals("（共0首）", text(favourites, R.id.music_list_play_tv));
	}

	@Test
	public void onlineRadioUnreachable() throws Exception {
		startMain();
		// no music service answers: the radio screen's loading dialog goes and says so
		Api.BASEURL = "http://127.0.0.1:1/api/";
		Application app = RuntimeEnvironment.getApplication();
		app.startActivity(new Intent(app, MusicPlayList.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		mRun.next(5000);
		mRun.waitForToast("音乐列表加载失败", 10000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void ponydaVoiceRoom() throws Exception {
		MainActivity main = startMain();
		int me = AccountInformation.getInstance().getUserId();
		// the map's window gets the focus: the room's welcome shows, and its entry joins the room
		main.onWindowFocusChanged(true);
		PopupWindow welcome = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(welcome instanceof PonyDaPopWin && welcome.isShowing());
		welcome.getContentView().findViewById(R.id.entry_ib).performClick();
		PonyDaChatting room = (PonyDaChatting) mRun.next(10000);
		mRun.waitFor(() -> "最大在线人数：1".equals(text(room, R.id.online_count_tv)), 5000);

		// take the mic, then set the topic as the host
		room.findViewById(R.id.get_host_ib).performClick();
		mRun.waitFor(() -> PonyDaInfoManager.getHostId() == me, 5000);
		assertEquals("Driver", text(room, R.id.host_nickname_tv));
		// the mic animation takes its picture's size, not the room's
		View gif = room.findViewById(R.id.host_get_gif);
		gif.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(1280, MeasureSpec.AT_MOST));
		assertTrue(gif.getMeasuredWidth() < 720 && gif.getMeasuredHeight() < 1280);
		room.findViewById(R.id.topic_rl).performClick();
		View topic = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) topic.findViewById(R.id.topic_et)).setText("Roadworks");
		topic.findViewById(R.id.topic_tv_save).performClick();
		mRun.waitFor(() -> "Roadworks".equals(text(room, R.id.topic_content_tv)), 5000);

		// another driver comes in (push 118), likes the host (push 58626 120) and talks (voice 31)
		Peer bob = new Peer(mRun, "13800000041", "Bob");
		JoinPonyDaReq join = new JoinPonyDaReq();
		join.mType = 1;
		bob.udp(57360, join);
		bob.push(57360);
		mRun.waitFor(() -> PonyDaInfoManager.getMem(bob.mUserId) != null, 5000);
		assertEquals("Bob", PonyDaInfoManager.getMem(bob.mUserId).userInfo.NickName);
		LikeHostReq like = new LikeHostReq();
		like.mGroupId = PonyDaInfoManager.getPonyDaGroupId();
		like.mHostId = me;
		like.mAction = 1;
		bob.udp(57367, like);
		mRun.waitFor(() -> "1".equals(text(room, R.id.like_num_tv)), 5000);
		bob.sendFile((byte) 31, (int) PonyDaInfoManager.getPonyDaGroupId(), new byte[4096]);
		mRun.waitFor(() -> PonyDaInfoManager.getMem(bob.mUserId).voiceStatus == 2, 10000);

		// leave the mic, then the room: the other driver hears of both (111, 113)
		room.findViewById(R.id.host_left_ib).performClick();
		mRun.waitFor(() -> "主播暂缺中...".equals(text(room, R.id.host_nickname_tv)), 5000);
		room.findViewById(R.id.title_right_ll).performClick();
		assertTrue(room.isFinishing());
		PushTaskNoticeMsg notice = new PushTaskNoticeMsg();
		notice.readFrom(bob.push(58625));
		assertEquals(111, notice.getActionType());
		notice.readFrom(bob.push(58625));
		assertEquals(113, notice.getActionType());
		assertEquals(me, notice.getReceiverId());
		bob.close();
	}

	/** The system's media store, which Robolectric lacks: the audio files its scanner has found. */
	public static class MediaStore extends AppRun.QueryProvider {
		static final List<File> sSongs = new ArrayList<File>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (File f : sSongs) {
				Map<String, Object> song = Map.of("title", f.getName(), "duration", 180000, "_id", sSongs.indexOf(f) + 1,
						"_size", f.length(), "_data", f.getPath());
				Object[] row = new Object[projection.length];
				for (int i = 0; i < row.length; i++) {
					row[i] = song.get(projection[i]);
				}
				cursor.addRow(row);
			}
			return cursor;
		}
	}

	/** Logs in by itself with a stored account that has its profile, and returns the map. */
	private MainActivity startMain() throws Exception {
		mRun.setProfile(mRun.register(PHONE, PASSWORD), "Driver");
		return (MainActivity) mRun.startLoggedIn(PHONE, PASSWORD);
	}

	/** A key code from the ring, as ConnectThread hands it on. */
	private void ringKey(int code) {
		BaseActivity.mKeyEventListener.keyEventHandle(code);
	}

	private static void clickItem(View view, int position) {
		AdapterView<?> list = (AdapterView<?>) view;
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
	}
}
