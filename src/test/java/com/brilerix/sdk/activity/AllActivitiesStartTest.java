package com.brilerix.sdk.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.application.MyApplication;
import com.brilerix.sdk.basedata.UserSummary;
import com.brilerix.sdk.bizmodule.chatting.GroupManager;
import com.brilerix.sdk.bizmodule.meile.Api;
import com.brilerix.sdk.bizmodule.friend.FriendManager;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.protocol.chatting.GroupInfo;
import com.brilerix.sdk.storage.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.AppRun;

/**
 * Starts every activity the manifest declares, with the extras its callers put and the state of a
 * logged-in user (a current group, a friend, one phone contact), and reports every one that fails.
 */
@RunWith(RobolectricTestRunner.class)
public class AllActivitiesStartTest
{
	private static final int USER_ID = 1001;
	private static final int FRIEND_ID = 1002;
	private static final int GROUP_ID = 2001;

	/** Extras per activity, as their callers put them: simple name, then key/value pairs. */
	private static Object[][] extras(String picture)
	{
		return new Object[][] {
			{ "SettingAvatarActivity", "fileName", picture, "source", 0, "orientation", "0" },
			{ "ImageUploadActivity", "fileName", picture, "source", 0 },
			{ "AdviceReply", "ReportId", "0" },
			{ "AddGroupPwdActivity", "GroupNumber", GROUP_ID },
			{ "CreateGroupActivity1", "groupSize", 50, "groupType", 1 },
			{ "CreateGroupActivity2", "GroupNumber", GROUP_ID },
			{ "CreateGroupIntroduction", "introduction", "Intro" },
			{ "FriendInfoActivity", "UserId", FRIEND_ID },
			{ "PrivateChattingActivity", "userId", (long) FRIEND_ID },
			{ "NativeMusicList", "title", "Music", "productId", 0 },
			{ "NativeMusicActivity", "from", "click" },
			{ "SettingCityActivity", "provinceId", 0, "from", "SettingAddress" },
			{ "SettingProvinceActivity", "from", "SettingAddress" },
			{ "SettingAddress", "index", 0 },
			{ "ContactSettingActivity", "index", 0 },
			{ "CarModel", "brandId", 1 },
			{ "UploadActivity", "tag", 1 },
		};
	}

	@Test
	public void everyDeclaredActivityStarts() throws Exception
	{
		Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(PhoneProvider.class, CallLog.AUTHORITY);
		// storage mounted as on a phone, so the app's files stay in this test's own folder
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ReflectionHelpers.setStaticField(FileManager.class, "ROOT_DIR", "");
		// the online radio screens ask the outside music service at start: a closed local port instead
		Api.BASEURL = "http://127.0.0.1:9/api/";
		logIn();
		String picture = writePicture();

		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		StringBuilder failures = new StringBuilder();
		for (ActivityInfo info : activities)
		{
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.name);
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
			for (Object[] row : extras(picture))
			{
				for (int i = 1; row[0].equals(cls.getSimpleName()) && i < row.length; i += 2)
				{
					Object value = row[i + 1];
					if (value instanceof Integer)
					{
						intent.putExtra((String) row[i], (Integer) value);
					}
					else if (value instanceof Long)
					{
						intent.putExtra((String) row[i], (Long) value);
					}
					else
					{
						intent.putExtra((String) row[i], (String) value);
					}
				}
			}
			try
			{
				Robolectric.buildActivity(cls, intent).setup();
			}
			catch (Throwable e)
			{
				failures.append("\n").append(cls.getSimpleName()).append(": ").append(trace(e));
			}
		}
		assertEquals("of " + activities.length + " activities these failed to start:", "", failures.toString());
	}

	/** Closes the screens, links and sign-in as the app's exit does, so that no state outlives the run. */
	@After
	public void exitApp()
	{
		MyActivityListManager.getInstance().closeAllActivity();
		NetworkManager.getInstance().stop();
		AccountInformation.getInstance().clearAccountInfo();
		GroupManager.getinstance().clearAllGroupInfo();
	}

	/** The service the launcher starts, what the login reply sets, and a group and a friend the user has opened. */
	private static void logIn()
	{
		Robolectric.buildService(MainService.class).create();
		AccountInformation.getInstance().setAccount("13800000000");
		AccountInformation.getInstance().setUserId(USER_ID);
		AccountInformation.getInstance().setLogin(true);

		GroupInfo group = new GroupInfo();
		group.GroupNum = GROUP_ID;
		group.GroupName = "Team";
		group.Intro = "Drivers";
		group.GroupType = GroupInfo.COMMON_GROUP;
		group.IsOwner = true;
		group.Count = 1;
		GroupManager.getinstance().addGroup(group);
		GroupManager.getinstance().setCurrentGroup(group, false);

		UserSummary friend = new UserSummary();
		friend.userId = FRIEND_ID;
		friend.nickName = "Bob";
		FriendManager.getInstance().setCurrentUser(friend, true);
	}

	private static String writePicture() throws Exception
	{
		File file = new File(MyApplication.getAppContext().getFilesDir(), "picture.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	/** The exception and its causes, each with the frames of the app's code. */
	private static String trace(Throwable e)
	{
		StringWriter out = new StringWriter();
		PrintWriter writer = new PrintWriter(out);
		for (Throwable t = e; t != null; t = t.getCause())
		{
			writer.println(t);
			int shown = 0;
			for (StackTraceElement frame : t.getStackTrace())
			{
				if (!frame.getClassName().matches("(org|java|jdk|sun|android\\.app)\\..*") && shown++ < 12)
				{
					writer.println("\tat " + frame);
				}
			}
		}
		writer.flush();
		return out.toString();
	}

	/** One contact with one number, and one call from it: the phone's contacts and call log. */
	public static class PhoneProvider extends AppRun.QueryProvider
	{
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
		{
			MatrixCursor cursor;
			if (CallLog.AUTHORITY.equals(uri.getAuthority()))
			{
				cursor = new MatrixCursor(new String[] { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE });
				cursor.addRow(new Object[] { "13900000000", "Alice", CallLog.Calls.INCOMING_TYPE, 0L });
			}
			else if (uri.getPath().startsWith("/data"))
			{
				cursor = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER });
				cursor.addRow(new Object[] { 1, "139 0000-0000" });
			}
			else
			{
				cursor = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME });
				cursor.addRow(new Object[] { 1, "Alice" });
			}
			return cursor;
		}
	}
}
