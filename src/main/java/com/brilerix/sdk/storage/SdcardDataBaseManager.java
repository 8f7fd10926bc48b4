/*
 * Keeps one process-wide SQLite database under FileManager.getCachePath() and offers insert,
 * query, update and delete helpers for groups and their members, servers, users, shake history,
 * chat voice items, friends and friend requests, photo notes, music and usage reports. getInstance
 * builds the single manager on first use. Its constructor opens the writable database once, which
 * runs the helper's onCreate or onUpgrade, and every helper then shares that one mDatabase handle.
 * Most rows carry a LoginUserId column, and most unique keys include it, so rows of several
 * accounts sit side by side in each table. If opening fails, mDatabase stays null: many helpers
 * then return early with null, false, zero or an empty list, while others use the handle directly.
 * Times are stored as local "yyyy-MM-dd HH:mm:ss" text, whose fixed-width fields make text
 * comparison match time order.
 */
package com.brilerix.sdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.DetailAccountInfo;
import com.brilerix.sdk.activity.chatting.GroupMember;
import com.brilerix.sdk.activity.music.nativ.MusicScan;
import com.brilerix.sdk.application.MyApplication;
import com.brilerix.sdk.basedata.ServerInfo;
import com.brilerix.sdk.basedata.UserSummary;
import com.brilerix.sdk.bizmodule.chatting.VoiceInformation;
import com.brilerix.sdk.bizmodule.music.framework.Song;
import com.brilerix.sdk.protocol.PhotoNoteDescV2;
import com.brilerix.sdk.protocol.chatting.GroupInfo;
import com.brilerix.sdk.protocol.chatting.SimpleUserInfo;
import com.brilerix.sdk.protocol.log.UserReportReq;
import com.brilerix.sdk.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class SdcardDataBaseManager {
	private static final String TAG = "SdcardDataBaseManager";
	
	/**
	 * Created on the first getInstance call and reused afterwards; syncObj is the lock that guards
	 * its creation.
	 */
	private static SdcardDataBaseManager mSdcardDb = null;
	private static Object syncObj = new Object();
	public static void init() {
	}
	
	/**
	 * Double-checked creation: the unlocked check skips the lock once the instance exists, and the
	 * second check inside the lock stops a thread that waited there from building a second manager
	 * after another thread already did. The constructor opens the database, so the first call also
	 * pays for creating or upgrading the file.
	 */
	public static SdcardDataBaseManager getInstance() {
		if (mSdcardDb == null) {
			synchronized (syncObj) {
				if (mSdcardDb == null) {
					mSdcardDb = new SdcardDataBaseManager();
				}
			}
		}
		return mSdcardDb;
	}
	
	/**
	 * The helper joins this name directly onto FileManager.getCachePath(), with no separator
	 * added, to form the database file path.
	 */
	public static final String DATABASE_NAME = "DaDa.db";
	public static final String GROUP_TABLE = "tab_group";
	private static final String GROUP_MEMBER_TABLE = "tab_group_mem";
	private static final String SERVER_LIST_TABLE = "server_list";
	public static final String USER_TABLE = "tab_user";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, which drops every table
	 * and loses all stored rows. A value lower than the file's takes the default downgrade path,
	 * which throws SQLiteException; the constructor catches it and mDatabase stays null.
	 */
	private static final int DB_VERSION = 13;
	public static final String SHAKE_HISTORY_TAB = "shake_history_user";
	private static final String VOICE_TABLE = "tab_voice";
	
	/**
	 * Autoincrement key used by most tables; the voice, shake history, new friend and native song
	 * queries sort on it to get insertion order, newest first when DESC.
	 */
	private static final String PRIMARY_ID = "Id";
	private static final String USER_ID = "UserId";
	private static final String HEADIMG_URL = "HeadImgUrl";
	public static final String HEADIMG_FILE = "HeadImgFile";
	private static final String NICK_NAME = "NickName";
	private static final String SEX = "Sex";
	private static final String SERVER_ID = "ServerId";
	private static final String SERVER_TYPE = "ServerType";
	private static final String SERVER_URL = "ServerUrl";
	public static final String GROUP_ID = "GroupID";
	/**
	 * Same column name as GROUP_ID; the voice table stores the chat group under it.
	 */
	public static final String VOICE_GROUP_ID = "GroupID";
	public static final String GROUP_TYPE = "GroupType";
	public static final String GROUP_NAME = "GroupName";
	public static final String GROUP_DSC = "GroupDesc";
	public static final String GROUP_CAPACITY = "GroupCapacity";
	public static final String ONLINE_COUNT = "OnlineCount";
	public static final String IS_OWNER = "IsOwner";
	public static final String IS_MUTE = "IsMute";
	public static final String IS_IN_GROUP = "IsInGroup";
	public static final String IS_SHARED_POSITION = "SharePosition";
	public static final String GROUP_IMG_FILE = "GroupImgPath";
	public static final String GROUP_IMG_URL = "GroupImgUrl";
	public static final String NEED_PWD = "NeedPwd";
	public static final String IS_ACTIVITE = "IsActivite";
	public static final String UPDATE_TIME = "UpdateTime";
	public static final String DADA_ID = "DaDaId";
	public static final String PROVINCE_ID = "ProvinceId";
	public static final String CITY_ID = "CityId";
	public static final String RELATIONSHIP = "Relationship";
	public static final String DISTANCE = "Distance";
	public static final String VERSION = "Version";
	public static final String START_TIME = "StartTime";
	public static final String END_TIME = "EndTime";
	public static final String DESC = "Desc";
	public static final String CONTENT = "Content";
	public static final String ELEMENT_ID = "ElementId";
	public static final String PARENT_REL = "ParentRel";
	public static final String POSITION = "Position";
	public static final String RELATIVE = "Relative";
	public static final String RELATIVE_ID = "RelativeId";
	public static final String TIME_MODE = "TimeMode";
	
	/**
	 * Column that ties each row to the account it was written for; nearly every query and most
	 * unique keys include it.
	 */
	public static String LOGIN_USER_ID = "LoginUserId";
	/**
	 * Group的表结构描述
	 */
	public static final String CREATE_GROUP_TABLE = "create table " + GROUP_TABLE + " (" +
				PRIMARY_ID + " integer primary key autoincrement, " + "" +
				LOGIN_USER_ID + " int, " +
				GROUP_ID + " int, " +
				GROUP_NAME + " nvchar(20), " +
				GROUP_DSC + " nvchar(20), " +
				GROUP_TYPE + " int, " +
				GROUP_CAPACITY + " int, " +
				ONLINE_COUNT + " int, " +
				IS_OWNER + " int, " +
				IS_MUTE + " int, " +
				IS_IN_GROUP + " int, " +
				IS_SHARED_POSITION + " int, "+
				NEED_PWD + " int, " +
				GROUP_IMG_FILE + " nvchar(20), " +
				GROUP_IMG_URL + " nvchar(20), " +
				IS_ACTIVITE + " int, "+
				UPDATE_TIME + " datetime, " +
				"unique(" + LOGIN_USER_ID + ", " + GROUP_ID + "));";
			
	/**
	 * Member rows have no Id column. Uniqueness over member, group and account lets one user
	 * appear in several groups but only once per group per account. Like every nvchar column here,
	 * SQLite gives these TEXT affinity and does not enforce the (20) length.
	 */
	public static final String CREATE_GROUP_MEM_TABLE = "create table " + GROUP_MEMBER_TABLE + " (" +
			LOGIN_USER_ID + " int, " +
			USER_ID + " int, " +
			GROUP_ID + " int, " +
			NICK_NAME + " nvchar(20), " +
			SEX + " int, " +
			HEADIMG_FILE + " nvchar(20), " +
			HEADIMG_URL + " nvchar(20), " +
			"unique(" + USER_ID + ", " + GROUP_ID + ", " + LOGIN_USER_ID + "));";
	
	public static final String TYPE = "Type";
	private static final String FRIEND_REQUEST_TABLE = "tab_add_friend_request";
	public static final String CAR_BRAND = "CarBrand";
	public static final String CAR_MODEL = "CarModel";
	public static final String VOICE_TAG_URL = "VoiceTagUrl";
	public static final String VOICE_TAG_FILE = "VoiceTagFile";
	public static final String STATUS = "Status";
	/**
	 * The column is named From1 because FROM is an SQL keyword and cannot serve as an unquoted
	 * column name.
	 */
	public static final String FROM = "From1";
	public static final String RESP_TIME = "RespTime";
	public static final String CREATE_TIME = "CreateTime";
	/**
	 * One request per requesting user per account: insertAddFriendRequest relies on this unique
	 * pair so that its REPLACE overwrites an older request from the same user.
	 */
	public static final String CREATE_FRIEND_REQUEST_TABLE = "create table " + FRIEND_REQUEST_TABLE + " (" +
				PRIMARY_ID + " integer primary key autoincrement, " + "" +
				LOGIN_USER_ID + " int, " +
				USER_ID + " int, " +
				NICK_NAME + " nvchar(20), " +
				SEX + " int, " +
				CAR_BRAND + " int, " +
				CAR_MODEL + " int, " +
				HEADIMG_FILE + " nvchar(20), " +
				HEADIMG_URL + " nvchar(20), " +
				VOICE_TAG_URL + " nvchar(20), " +
				VOICE_TAG_FILE + " nvchar(20), " +
				STATUS + " int, " +
				FROM + " int, " +
				RESP_TIME + " datatime, " +
				CREATE_TIME + " datatime, " +
				"unique(" + USER_ID + ", " + LOGIN_USER_ID + "));";
	
	private static final String FRIEND_TABLE = "tab_friend";
	/**
	 * Confirmed friends. The unique (UserId, LoginUserId) pair makes insertFriend overwrite rather
	 * than duplicate, and UpdateTime drives the newest-first order of getFriendList.
	 */
	public static final String CREATE_FRIEND_TABLE = "create table " + FRIEND_TABLE + " (" +
			PRIMARY_ID + " integer primary key autoincrement, " + "" +
			LOGIN_USER_ID + " int, " +
			USER_ID + " int, " +
			NICK_NAME + " nvchar(20), " +
			SEX + " int, " +
			HEADIMG_FILE + " nvchar(20), " +
			HEADIMG_URL + " nvchar(20), " +
			VOICE_TAG_URL + " nvchar(10), " +
			VOICE_TAG_FILE + " nvchar(10), " +
			STATUS + " int, " +
			FROM + " int, " +
			IS_ACTIVITE + " int, "+
			UPDATE_TIME + " datetime, " +
			CREATE_TIME + " datatime, " +
			"unique(" + USER_ID + ", " + LOGIN_USER_ID + "));";
	
	/**
	 * 服务器列表
	 */
	public static final String CREATE_SERVER_LIST_TABLE = "create table " + SERVER_LIST_TABLE + " (" +
			PRIMARY_ID + " integer primary key autoincrement, " + "" +
			LOGIN_USER_ID + " int, " +
			SERVER_ID + " int, " +
			SERVER_TYPE + " int, " +
			SERVER_URL + " nvchar(20), " +
			"unique(" + SERVER_ID + ", " + LOGIN_USER_ID + "));";
	
	
	/**
	 * User的表结构描述
	 */
	public static final String CREATE_USER_TABLE = "create table " + USER_TABLE + " (" +
				PRIMARY_ID + " integer primary key autoincrement, " + "" +
				LOGIN_USER_ID + " int, " +
				USER_ID + " int, " +
				DADA_ID + " int, " +
				NICK_NAME+ " nvchar(10), " +
				SEX + " int, " +
				PROVINCE_ID + " int, " +
				CITY_ID + " int, " +
				CAR_BRAND + " int, " +
				CAR_MODEL + " int, " +
				VOICE_TAG_URL + " nvchar(20), " +
				VOICE_TAG_FILE + " nvchar(20), " +
				HEADIMG_URL + " nvchar(20), " +
				HEADIMG_FILE + " nvchar(20), " +
				RELATIONSHIP + " int, " +
				"unique(" + LOGIN_USER_ID + ", " + USER_ID + "));";
	
	private static final String NEW_FRIEND_TABLE = "tab_new_friend";
	public static final String MSG_ID = "MsgId";
	public static final String NEW_FRIEND_TIME = "NewFriendTime";
	public static final String HAS_READ = "ReadStatus";
	/**
	 * Incoming friend notices, at most one per sender per account. ReadStatus feeds
	 * getNewFriendUnreadMsg, and MsgId keeps the transaction id given on insert.
	 */
	public static final String CREATE_NEW_FRIEND_TABLE = "create table " + NEW_FRIEND_TABLE + " (" +
				PRIMARY_ID + " integer primary key autoincrement, " + "" +
				LOGIN_USER_ID + " int, " +
				USER_ID + " int, " +
				NICK_NAME+ " nvchar(10), " +
				SEX + " int, " +
				HEADIMG_URL + " nvchar(10), " +
				HEADIMG_FILE + " nvchar(10), " +
				VOICE_TAG_URL + " nvchar(10), " +
				VOICE_TAG_FILE + " nvchar(10), " +
				CAR_BRAND + " int, " +
				CAR_MODEL + " int, " +
				FROM + " int, " +
				MSG_ID + " nvchar(10), " +
				NEW_FRIEND_TIME + " datetime, " +
				STATUS + " int, " +
				HAS_READ + " int, " + 
				CREATE_TIME + " datatime, " +
				"unique(" + LOGIN_USER_ID + ", " + USER_ID + "));";
				
	/**
	 * Mirrors the user table columns with Distance in place of Relationship; getShakeHistory
	 * returns up to six of the newest rows by Id.
	 */
	public static final String CREATE_SHAKE_HISTORY_TABLE = "create table " + SHAKE_HISTORY_TAB + " (" +
			PRIMARY_ID + " integer primary key autoincrement, " + "" +
			LOGIN_USER_ID + " int, " +
			USER_ID + " int, " +
			DADA_ID + " int, " +
			NICK_NAME+ " nvchar(10), " +
			SEX + " int, " +
			PROVINCE_ID + " int, " +
			CITY_ID + " int, " +
			CAR_BRAND + " int, " +
			CAR_MODEL + " int, " +
			VOICE_TAG_URL + " nvchar(20), " +
			VOICE_TAG_FILE + " nvchar(20), " +
			HEADIMG_URL + " nvchar(20), " +
			HEADIMG_FILE + " nvchar(20), " +
			DISTANCE + " int, " +
			"unique(" + LOGIN_USER_ID + ", " + USER_ID + "));";
	
	// 语音表，
	public static final String VOICE_ID = "Id";
	public static final String VOICE_SENDER_USER_ID = "SenderUserId";
	public static final String VOICE_SENDER_NAME = "SenderName";
	public static final String VOICE_GUID = "Guid";
	public static final String VOICE_CHAT_TYPE = "ChatType";
	public static final String VOICE_CREATED_TIME = "VoiceSendTime";
	public static final String VOICE_FILE_NAME = "VoiceFileName";
	public static final String IMAGE_FILE = "ImageFile";
	public static final String VOICE_LENGTH = "VoiceLength";
	public static final String VOICE_TYPE = "Type";
	public static final String VOICE_STATE = "VoiceState";
	public static final String VOICE_TIME_TAG = "TimeTag";
	public static final String VOICE_CONTENT_TYPE = "ContentType";
	public static final String NEED_DONWLOAD = "NeedDownload";
	public static final String URL = "Url";
	
	/**
	 * A chat item is identified per account by its Guid, so insertVoice's REPLACE overwrites an
	 * item delivered twice instead of duplicating it. The autoincrement Id orders and pages items
	 * in getVoiceList.
	 */
	public static final String CREATE_VOICE_TABLE = "create table " + VOICE_TABLE + " (" +
				PRIMARY_ID + " integer primary key autoincrement, " + "" +
				LOGIN_USER_ID + " int, " +
				VOICE_GROUP_ID + " int, " +
				VOICE_SENDER_NAME + " nvarchar(20), " +
				VOICE_SENDER_USER_ID + " int, " +
				VOICE_FILE_NAME + " nvchar(40), " +
				IMAGE_FILE + " nvchar(20), " +
				VOICE_GUID + " nvchar(20), " +
				VOICE_LENGTH + " int, " +
				VOICE_TYPE + " int, " +
				VOICE_CHAT_TYPE + " int, " +
				VOICE_CONTENT_TYPE + " int, " +
				VOICE_STATE + " int, " +
				VOICE_CREATED_TIME + " datetime, " +
				VOICE_TIME_TAG + " int, " +
				NEED_DONWLOAD + " int, "+
				URL + " nvarchar(20), " +
				CREATE_TIME + " datetime, " +
				"unique("+ LOGIN_USER_ID + ", "+ VOICE_GUID + "));";
	
			/**
			 * No unique key, so insertPhotoNote appends one row per note and repeated inserts
			 * accumulate until deletePhotoNote empties the table.
			 */
			private static final String PHOTO_NOTE_TABLE = "tab_photo_note";
	//PhotoNote
	public static final String CREATE_PHOTO_NOTE_TABLE = "create table " + PHOTO_NOTE_TABLE + " (" +
			PRIMARY_ID + " integer primary key autoincrement, " + "" +
			LOGIN_USER_ID + " int, " +
			VERSION + " int, " +
			START_TIME + " short, " +
			END_TIME + " short, " +
			DESC + " nvchar(20));";
	
	//Music Product
	
	private static final String MUSIC_PRODUCT_TABLE = "tab_music_product";
	public static final String PRODUCT_ID = "ProductId";
	public static final String PRODUCT_COVER = "ProductCover";
	public static final String PRODUCT_NAME = "ProductName";
	
	/**
	 * One row per product per account; inserting a product again replaces its row.
	 */
	private static final String CREATE_MUSIC_PRODUCT_TABLE = "create table " + MUSIC_PRODUCT_TABLE + " (" +
			PRIMARY_ID + " integer primary key autoincrement, " + "" +
			LOGIN_USER_ID + " int, " +
			PRODUCT_ID + " int, " +
			PRODUCT_COVER + " nvchar(20), " +
			PRODUCT_NAME + " nvchar(20), " +
			CREATE_TIME + " datetime, " +
			"unique(" + LOGIN_USER_ID + ", " + PRODUCT_ID + "));";
	
	
	//Song
	
	private static final String SONG_TABLE = "tab_music_song";
	public static final String SONG_ID = "SongId";
	public static final String SONG_URL = "SongUrl";
	public static final String SONG_KIND = "SongKind";
	public static final String SONG_TIME = "SongTime";
	public static final String SONG_IMAGE_URL = "SongImgUrl";
	public static final String SONG_NAME = "SongName";
	public static final String SONG_SINGER = "SongSinger";
	public static final String SONG_DURATION = "SongDuration";
	
	/**
	 * Songs are unique per account by SongUrl, not by product: inserting a song whose URL is
	 * already stored under another product replaces that row, so the song moves to the new
	 * product.
	 */
	private static final String CREATE_SONG_TABLE = "create table " + SONG_TABLE + " (" +
			PRIMARY_ID + " integer primary key autoincrement, " + "" +
			LOGIN_USER_ID + " int, " +
			PRODUCT_ID + " int, " +
			SONG_ID + " long, " +
			SONG_URL + " nvchar(100), " +
			SONG_KIND + " int, " +
			SONG_TIME + " long, " +
			SONG_IMAGE_URL + " nvchar(20), " +
			SONG_NAME + " nvchar(80), " +
			SONG_SINGER + " nvchar(100), "+
			SONG_DURATION + " int, "+
			CREATE_TIME + " datetime, " +
			"unique(" + LOGIN_USER_ID + ", " + SONG_URL + "));";
	
	private static final String NATIVE_SONG_TABLE = "tab_native_music_song";
	
	/**
	 * Same unique rule as the song table, keyed on the path kept in SongUrl; getNativeSongs
	 * returns the row with the highest Id.
	 */
	private static final String CREATE_NATIVE_SONG_TABLE = "create table " + NATIVE_SONG_TABLE + " (" +
			PRIMARY_ID + " integer primary key autoincrement, " + "" +
			LOGIN_USER_ID + " int, " +
			SONG_ID + " long," +
			SONG_URL + " nvchar(100)," +
			SONG_KIND + " int," +
			SONG_TIME + " long," +
			SONG_IMAGE_URL + " nvchar(100)," +
			SONG_NAME + " nvchar(80)," +
			SONG_SINGER + " nvchar(100)," +
			SONG_DURATION + " int, "+
			"unique(" + LOGIN_USER_ID + ", " + SONG_URL + "));";
	
	
	//User Report
	private static final String USER_REPORT_TABLE = "tab_user_report";
	public static final String REPORT_TYPE = "ReportType";
	public static final String COUNT = "Count";
	public static final String LENGTH = "Length";
	
	/**
	 * One counter row per report type per account; insertReport increments Count instead of adding
	 * rows.
	 */
	private static final String CREATE_USER_REPORT_TABLE = "create table " + USER_REPORT_TABLE + " (" +
			PRIMARY_ID + " integer primary key autoincrement, " + "" +
			LOGIN_USER_ID + " int," +
			REPORT_TYPE + " short," +
			COUNT + " short," +
			LENGTH + " short, "+
			"unique(" + LOGIN_USER_ID + ", " + REPORT_TYPE + "));";
	
	/**
	 * Creates or upgrades the schema the first time getWritableDatabase opens the file. The name
	 * handed to the superclass is a full path built from the cache path.
	 */
	private class SdcardDatabaseHelper extends SQLiteOpenHelper {
		public SdcardDatabaseHelper (Context context) {
			super(context, FileManager.getCachePath() + DATABASE_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Tables are created in the listed order inside one try; an SQLException stops the
			// remaining statements and is only printed, so onCreate still returns normally.
			try{
			// 在这里添加创建表的函数
			db.execSQL(CREATE_GROUP_TABLE);
			db.execSQL(CREATE_GROUP_MEM_TABLE);
			db.execSQL(CREATE_SERVER_LIST_TABLE);
			db.execSQL(CREATE_USER_TABLE);
			db.execSQL(CREATE_SHAKE_HISTORY_TABLE);
			db.execSQL(CREATE_VOICE_TABLE);
			db.execSQL(CREATE_FRIEND_REQUEST_TABLE);
			db.execSQL(CREATE_NEW_FRIEND_TABLE);
			db.execSQL(CREATE_FRIEND_TABLE);
			db.execSQL(CREATE_PHOTO_NOTE_TABLE);
			
			db.execSQL(CREATE_MUSIC_PRODUCT_TABLE);
			db.execSQL(CREATE_SONG_TABLE);
			db.execSQL(CREATE_NATIVE_SONG_TABLE);
			db.execSQL(CREATE_USER_REPORT_TABLE);
			}catch(SQLException e){
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The version numbers only reach the log: every upgrade drops all fourteen tables and
			// recreates them, so cached groups, chats, friends, music and reports are all lost. A
			// new table has to appear in both lists here and in onCreate.
			Log.v(TAG, "database manager onUpgrade old = " + oldVersion + " new = " + newVersion);
			try{
			db.execSQL("drop table if exists " + GROUP_TABLE);
			db.execSQL("drop table if exists " + GROUP_MEMBER_TABLE);
			db.execSQL("drop table if exists " + SERVER_LIST_TABLE);
			db.execSQL("drop table if exists " + USER_TABLE);
			db.execSQL("drop table if exists " + SHAKE_HISTORY_TAB);
			db.execSQL("drop table if exists " + VOICE_TABLE);
			db.execSQL("drop table if exists " + FRIEND_REQUEST_TABLE);
			db.execSQL("drop table if exists " + NEW_FRIEND_TABLE);
			db.execSQL("drop table if exists " + FRIEND_TABLE);
			
			db.execSQL("drop table if exists " + PHOTO_NOTE_TABLE);
			db.execSQL("drop table if exists " + MUSIC_PRODUCT_TABLE);
			db.execSQL("drop table if exists " + SONG_TABLE);
			db.execSQL("drop table if exists " + NATIVE_SONG_TABLE);
			db.execSQL("drop table if exists " + USER_REPORT_TABLE);
			
			db.execSQL(CREATE_GROUP_TABLE);
			db.execSQL(CREATE_GROUP_MEM_TABLE);
			db.execSQL(CREATE_SERVER_LIST_TABLE);
			db.execSQL(CREATE_USER_TABLE);
			db.execSQL(CREATE_SHAKE_HISTORY_TABLE);
			db.execSQL(CREATE_VOICE_TABLE);
			db.execSQL(CREATE_FRIEND_REQUEST_TABLE);
			db.execSQL(CREATE_NEW_FRIEND_TABLE);
			db.execSQL(CREATE_FRIEND_TABLE);
			
			db.execSQL(CREATE_PHOTO_NOTE_TABLE);
			db.execSQL(CREATE_MUSIC_PRODUCT_TABLE);
			db.execSQL(CREATE_SONG_TABLE);
			db.execSQL(CREATE_NATIVE_SONG_TABLE);
			db.execSQL(CREATE_USER_REPORT_TABLE);
			}catch(SQLException e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Shared handle used by every helper; null when the open in the constructor failed, and
	 * nothing assigns it again later.
	 */
	private SQLiteDatabase mDatabase; 
	private SdcardDatabaseHelper mSdDbHelper; 
	/**
	 * getWritableDatabase creates or upgrades the file here. When it throws SQLiteException, the
	 * manager still exists but mDatabase stays null for its whole life.
	 */
	private SdcardDataBaseManager () {
		mSdDbHelper = new SdcardDatabaseHelper(MyApplication.getAppContext());
		
		try {
			mDatabase = mSdDbHelper.getWritableDatabase();
		}
		catch (SQLiteException e) {
			return;
		}
	}
	
	/**
	 * 判断是否有组的信息
	 * @return
	 */
	public boolean hasGroup() {
		// True when any group row exists for any account, since the query has no LoginUserId
		// filter.
		if (mDatabase == null) return false;
		boolean hasGroup = false;
		Cursor cursor = mDatabase.query(GROUP_TABLE, null, null, null, null, null, null);
		if (cursor.getCount() > 0)
			hasGroup = true;
		cursor.close();
		return hasGroup;
	}
	
	/**
	 * 添加一个组
	 * @param group
	 */
	public void insertGroup(int loginUserId, GroupInfo group) {
		// Flags are stored as 1 or 0. REPLACE on the (LoginUserId, GroupID) key deletes a matching
		// row before inserting, so columns not put here, such as UpdateTime and IsInGroup, come
		// back empty for a group saved again, and the row gets a new Id.
		if (group == null || mDatabase == null) return;
		ContentValues cv = new ContentValues();
		cv.put(LOGIN_USER_ID, loginUserId);
		cv.put(GROUP_ID, group.GroupNum);
		cv.put(GROUP_NAME, group.GroupName);
		cv.put(GROUP_DSC, group.Intro);
		cv.put(GROUP_TYPE, group.GroupType);
		cv.put(GROUP_CAPACITY, group.Count);
		cv.put(ONLINE_COUNT, group.OnlineCount);
		if (group.IsOwner) {
			cv.put(IS_OWNER, 1);
		}
		else
			cv.put(IS_OWNER, 0);
		if (group.IsMute) {
			cv.put(IS_MUTE, 1);
		}
		else
			cv.put(IS_MUTE, 0);
		if (group.NeedPassword) {
			cv.put(NEED_PWD, 1);
		}
		else
			cv.put(NEED_PWD, 0);
		
		if (group.IsSharePos) {
			cv.put(IS_SHARED_POSITION, 1);
		}
		else
			cv.put(IS_SHARED_POSITION, 0);
		cv.put(GROUP_IMG_FILE, group.ImgFile);
		cv.put(GROUP_IMG_URL, group.ImgUrl);
		cv.put(IS_ACTIVITE, group.isActivite);
		mDatabase.insertWithOnConflict(GROUP_TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	/**
	 * 获取组列表
	 * @return
	 */
	public List<GroupInfo> getGroupList(int loginUserId) {
		// Builds one GroupInfo per row of the account. Each column is looked up by name and read
		// only when present, and flag columns map 1 to true and any other value to false. An empty
		// list, never null, comes back when nothing matches or the database is not open.
		List<GroupInfo> groups = new ArrayList<GroupInfo>();
		GroupInfo group = null;
		if (mDatabase == null) return groups;
		// Selection arguments travel as text, so 42 + "" gives "42"; SQLite applies the int
		// column's numeric affinity before comparing, so the row with LoginUserId 42 matches.
		Cursor cursor = mDatabase.query(GROUP_TABLE, null, LOGIN_USER_ID + "=?", new String[]{loginUserId + ""}, null, null, null);
		if (cursor.moveToFirst() == false) {
			cursor.close();
			return groups;
		}
		do {
			group = new GroupInfo();
			// 获取group的id
			int index = cursor.getColumnIndex(GROUP_ID);
			if (index >= 0) {
				group.GroupNum = cursor.getInt(index);
			}
			// 获取group name
			index = cursor.getColumnIndex(GROUP_NAME);
			if (index >= 0) {
				group.GroupName = cursor.getString(index);
			}
			// 获取group type
			index = cursor.getColumnIndex(GROUP_TYPE);
			if (index >= 0) {
				group.GroupType = cursor.getInt(index);
			}
			// 获取group dsc
			index = cursor.getColumnIndex(GROUP_DSC);
			if (index >= 0) {
				group.Intro = cursor.getString(index);
			}
			// group img file
			index = cursor.getColumnIndex(GROUP_IMG_FILE);
			if (index >= 0) {
				group.ImgFile = cursor.getString(index);
			}
			// group img url
			index = cursor.getColumnIndex(GROUP_IMG_URL);
			if (index >= 0) {
				group.ImgUrl = cursor.getString(index);
			}
			// 获取group capacity
			index = cursor.getColumnIndex(GROUP_CAPACITY);
			if (index >= 0) {
				group.Count = cursor.getInt(index);
			}
			// 获取group is in group
			index = cursor.getColumnIndex(IS_IN_GROUP);
			if (index >= 0) {
				int isIn = cursor.getInt(index);
				if (isIn == 1) {
					group.InGroup = true;
				}
				else {
					group.InGroup = false;
				}
			}
			// 获取group owner
			index = cursor.getColumnIndex(IS_OWNER);
			if (index >= 0) {
				int isOwner = cursor.getInt(index);
				if (isOwner == 1) {
					group.IsOwner = true;
				}
				else {
					group.IsOwner = false;
				}
			}
			
			// 获取mute
			index = cursor.getColumnIndex(IS_MUTE);
			if (index >= 0) {
				int isMute = cursor.getInt(index);
				if (isMute == 1) {
					group.IsMute = true;
				}
				else {
					group.IsMute = false;
				}
			}
			
			// get share position
			index = cursor.getColumnIndex(IS_SHARED_POSITION);
			if (index >= 0) {
				int isSharePos = cursor.getInt(index);
				if (isSharePos == 1) {
					group.IsSharePos = true;
				}
				else {
					group.IsSharePos = false;
				}
			}
			
			//is activite
			index = cursor.getColumnIndex(IS_ACTIVITE);
			if (index >= 0) {
				 group.isActivite = cursor.getInt(index); 
			}
			groups.add(group);
		}
		while(cursor.moveToNext());
		cursor.close();
		
		return groups;
	}
	
	/**
	 * 按类型获取组列表
	 * @return
	 */
	public List<GroupInfo> getGroupList(int loginUserId, int type) {
		// Same mapping as the one-argument overload, filtered also by GroupType. Unlike it, this
		// returns null when the database is not open, and an empty list when nothing matches.
		if (mDatabase == null) {
			return null;
		}
		List<GroupInfo> groups = new ArrayList<GroupInfo>();
		GroupInfo group = null;
		Cursor cursor = mDatabase.query(GROUP_TABLE, null, LOGIN_USER_ID + "=? and " + GROUP_TYPE + "=?", new String[]{loginUserId + "", type + ""}, null, null, null);
		if (cursor.moveToFirst() == false) {
			cursor.close();
			return groups;
		}
		do {
			group = new GroupInfo();
			// 获取group的id
			int index = cursor.getColumnIndex(GROUP_ID);
			if (index >= 0) {
				group.GroupNum = cursor.getInt(index);
			}
			// 获取group name
			index = cursor.getColumnIndex(GROUP_NAME);
			if (index >= 0) {
				group.GroupName = cursor.getString(index);
			}
			// 获取group type
			index = cursor.getColumnIndex(GROUP_TYPE);
			if (index >= 0) {
				group.GroupType = cursor.getInt(index);
			}
			// 获取group dsc
			index = cursor.getColumnIndex(GROUP_DSC);
			if (index >= 0) {
				group.Intro = cursor.getString(index);
			}
			// group img file
			index = cursor.getColumnIndex(GROUP_IMG_FILE);
			if (index >= 0) {
				group.ImgFile = cursor.getString(index);
			}
			// group img url
			index = cursor.getColumnIndex(GROUP_IMG_URL);
			if (index >= 0) {
				group.ImgUrl = cursor.getString(index);
			}
			// 获取group capacity
			index = cursor.getColumnIndex(GROUP_CAPACITY);
			if (index >= 0) {
				group.Count = cursor.getInt(index);
			}
			// 获取group is in group
			index = cursor.getColumnIndex(IS_IN_GROUP);
			if (index >= 0) {
				int isIn = cursor.getInt(index);
				if (isIn == 1) {
					group.InGroup = true;
				}
				else {
					group.InGroup = false;
				}
			}
			// 获取group owner
			index = cursor.getColumnIndex(IS_OWNER);
			if (index >= 0) {
				int isOwner = cursor.getInt(index);
				if (isOwner == 1) {
					group.IsOwner = true;
				}
				else {
					group.IsOwner = false;
				}
			}
			
			// 获取mute
			index = cursor.getColumnIndex(IS_MUTE);
			if (index >= 0) {
				int isMute = cursor.getInt(index);
				if (isMute == 1) {
					group.IsMute = true;
				}
				else {
					group.IsMute = false;
				}
			}
			
			// get share position
			index = cursor.getColumnIndex(IS_SHARED_POSITION);
			if (index >= 0) {
				int isSharePos = cursor.getInt(index);
				if (isSharePos == 1) {
					group.IsSharePos = true;
				}
				else {
					group.IsSharePos = false;
				}
			}
			//is activite
			index = cursor.getColumnIndex(IS_ACTIVITE);
			if (index >= 0) {
				 group.isActivite = cursor.getInt(index); 
			}
			
			groups.add(group);
		}
		while(cursor.moveToNext());
		cursor.close();
		
		return groups;
	}
	
	/**
	 * 按groupId查找group的信息
	 * @param groupId
	 * @return
	 */
	public GroupInfo getGroup(int LoginUserId, int groupId) {
		// Returns null when the database is not open or the account has no such group. Only id,
		// name, type, intro, images, capacity and IsActivite are copied; the owner, mute,
		// membership and share-position flags keep whatever a new GroupInfo starts with.
		if (mDatabase == null) {
			return null;
		}
		GroupInfo group = null;
		Log.v(TAG, "groupId = " + groupId);
		Cursor cursor = mDatabase.query(GROUP_TABLE, null, LOGIN_USER_ID + "=? and " + GROUP_ID + "=?", new String[]{LoginUserId+"", groupId + ""}, null, null, null);
		Log.v(TAG, "cursor count = " + cursor.getCount());
		if (cursor.moveToFirst() == true) {
			group = new GroupInfo();
			// get group id
			int index = cursor.getColumnIndex(GROUP_ID);
			if (index >= 0) {
				group.GroupNum = cursor.getInt(index);
			}
			
			// get group name
			index = cursor.getColumnIndex(GROUP_NAME);
			if (index >= 0) {
				group.GroupName = cursor.getString(index);
			}
			
			// get group type
			index = cursor.getColumnIndex(GROUP_TYPE);
			if (index >= 0) {
				group.GroupType = cursor.getInt(index);
			}
			
			// get group dsc
			index = cursor.getColumnIndex(GROUP_DSC);
			if (index >= 0) {
				group.Intro = cursor.getString(index);
			}
			
			// group img file
			index = cursor.getColumnIndex(GROUP_IMG_FILE);
			if (index >= 0) {
				group.ImgFile = cursor.getString(index);
			}
			
			// group img url
			index = cursor.getColumnIndex(GROUP_IMG_URL);
			if (index >= 0) {
				group.ImgUrl = cursor.getString(index);
			}
			
			// get group capacity
			index = cursor.getColumnIndex(GROUP_CAPACITY);
			if (index >= 0) {
				group.Count = cursor.getInt(index);
			}
			//is activite
			index = cursor.getColumnIndex(IS_ACTIVITE);
			if (index >= 0) {
				 group.isActivite = cursor.getInt(index); 
			}
		}
		cursor.close();
		
		return group;
	}
	
	/**
	 * 更新组的头像文件
	 * @param loginUserId
	 * @param groupId
	 * @param file
	 */
	public void updateGroupImgFile(int loginUserId, int groupId, String file) {
		// Changes only the stored image path; when no row matches, nothing is written.
		if (mDatabase == null) {
			return;
		}
		
		ContentValues cv = new ContentValues();
		cv.put(GROUP_IMG_FILE, file);
		mDatabase.update(GROUP_TABLE, cv, LOGIN_USER_ID + "=? and " + GROUP_ID + " =?", new String[]{loginUserId + "", groupId + ""});
	}
	
	/**
	 * 获取组的最后更新时间
	 * @param loginUserId
	 * @param groupId
	 * @return
	 */
	public String getGroupUpdateTime(int loginUserId, int groupId) {
		// Returns null when the group is absent or its UpdateTime was never set, which is the
		// state after insertGroup until updateGroupUpdateTime runs.
		if (mDatabase == null) {
			return null;
		}
		
		String updateTime = null;
		Cursor cursor = mDatabase.query(GROUP_TABLE, null, LOGIN_USER_ID + "=? and " + GROUP_ID + "=?", new String[]{loginUserId + "", groupId + ""}, null, null, null);
		if (cursor.moveToFirst() == false) {
			cursor.close();
			return updateTime;
		}		
		int index = cursor.getColumnIndex(UPDATE_TIME);
		if (index >= 0) {
			updateTime = cursor.getString(index);
			cursor.close();
		}
		else {
			cursor.close();
		}
		return updateTime;
	}
	
	/**
	 * 更新组的最后更新时间
	 * @param loginUserId
	 * @param groupId
	 */
	public void updateGroupUpdateTime(int loginUserId, int groupId) {
		if (mDatabase == null) {
			return;
		}
		ContentValues cv = new ContentValues();
		// A new SimpleDateFormat is made per call and uses the default time zone, so stored times
		// are local; this is the value getGroupUpdateTime hands back later.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date();
		
		cv.put(UPDATE_TIME, formatter.format(curDate));
		mDatabase.update(GROUP_TABLE, cv, LOGIN_USER_ID + "=? and " + GROUP_ID + "=?", new String[]{loginUserId + "", groupId + ""});
	}
	
	/**
	 * 设置群为激活状态
	 * @param loginUserId
	 * @param groupId
	 */
	public void updateActiviteGroup(int loginUserId, int groupId,int type){
		if (mDatabase == null) {
			return;
		}
		// One statement sets IsActivite on every row of the table: CASE yields 1 where GroupID
		// equals groupId and 0 elsewhere. For rows with GroupID 5 and 8 and groupId 8, they end
		// with 0 and 1, so only rows with that group number stay active.
		String sql = "update " + GROUP_TABLE + " set " + IS_ACTIVITE + "=( case "+GROUP_ID+" when "+groupId+" then 1 else 0 end)";
		mDatabase.execSQL(sql);
	}
	/**
	 * 删除group
	 * @param loginUserId
	 * @param groupId
	 */
	public void deleteGroup(int loginUserId, int groupId) {
		if (mDatabase == null) {
			return;
		}
		mDatabase.delete(GROUP_TABLE, LOGIN_USER_ID + "=? and " + GROUP_ID + " = ?", new String[]{loginUserId + "", groupId + ""});
	}
	
	/**
	 * Removes group rows of every account, not just the signed-in one.
	 */
	public void clearGroup() {
		if (mDatabase == null) {
			return;
		}
		mDatabase.execSQL("delete from " + GROUP_TABLE);
	}
	
	/**
	 * 判断是否需要更新该组成员的信息
	 * @param loginUserId
	 * @param groupId
	 * @param userId
	 * @return
	 */
	public boolean needToUpdate(int loginUserId, int groupId, int userId) {
		// Tells whether a stored member record is incomplete: true only when the row exists and
		// its nickname or head image URL is null or empty. No row, or no open database, gives
		// false.
		if (mDatabase == null) {
			return false;
		}
		Cursor cursor = mDatabase.query(GROUP_MEMBER_TABLE, null, LOGIN_USER_ID + " = ? and " + GROUP_ID + " = ? and " + USER_ID + " = ?", new String[]{loginUserId + "", groupId + "", userId + ""}, null, null, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst() == false) {
				cursor.close();
				return false;
			}
			int index = cursor.getColumnIndex(NICK_NAME);
			String nickName = cursor.getString(index);
			index = cursor.getColumnIndex(HEADIMG_URL);
			String headImgUrl = cursor.getString(index);
			if (StringUtil.isNullOrEmpty(nickName) || StringUtil.isNullOrEmpty(headImgUrl)) {
				cursor.close();
				return true;
			}
		}
		else {
			cursor.close();
			return false;
		}
		cursor.close();
		return false;
	}
	
	/**
	 * 添加一个组成员
	 * @param loginUserId
	 * @param groupMember
	 */
	public void insertGroupMem(int loginUserId, GroupMember groupMember) {
		if (mDatabase == null) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put(LOGIN_USER_ID, loginUserId);
		cv.put(USER_ID, groupMember.getUserInfo().UserId);
		cv.put(GROUP_ID, groupMember.getGroupId());
		cv.put(NICK_NAME, groupMember.getUserInfo().NickName);
		cv.put(SEX, groupMember.getUserInfo().Sex);
		cv.put(HEADIMG_FILE, groupMember.getUserInfo().mHeadImgFile);
		cv.put(HEADIMG_URL, groupMember.getUserInfo().mHeadImgUrl);
		// 已经存在，则更新
		if (this.getGroupMem(AccountInformation.getInstance().getUserId(), groupMember.getGroupId(), (int)groupMember.getUserInfo().UserId) != null) {
			mDatabase.update(GROUP_MEMBER_TABLE, cv, LOGIN_USER_ID + " = ? and " + GROUP_ID + " = ? and " + USER_ID + " = ?",
					new String[]{AccountInformation.getInstance().getUserId() + "",
					groupMember.getGroupId() + "", groupMember.getUserInfo().UserId + ""});
		}
		else {
			mDatabase.insert(GROUP_MEMBER_TABLE, null, cv);
		}
	}
	
	/**
	 * 根据groupId,删除该组的所有成员
	 * @param loginUserId
	 * @param groupId
	 */
	public void deleteGroupMems(int loginUserId, int groupId) {
		if (mDatabase == null) {
			return;
		}
		mDatabase.delete(GROUP_MEMBER_TABLE, LOGIN_USER_ID + "=? and " + GROUP_ID + " =?", new String[]{loginUserId + "", groupId + ""});
	}
	
	/**
	 * 根据groupId、userId,删除该组成员
	 * @param groupId
	 * @param userId
	 */
	public void deleteGroupMem(int loginUserId, int groupId, int userId) {
		if (mDatabase == null) {
			return;
		}
		mDatabase.delete(GROUP_MEMBER_TABLE, LOGIN_USER_ID + " = ? and " + GROUP_ID + " = ? and " + USER_ID + " = ?", 
				new String[]{loginUserId + "", groupId + "", userId + ""});
	}
	
	/**
	 * 根据userId得到group成员的信息
	 * @param userId
	 * @return
	 */
	public GroupMember getGroupMem(int loginUserId, int groupId, int userId) {
		// Returns the member with group id, user id, nickname and both head image fields; Sex is
		// not read back.
		if (mDatabase == null) {
			return null;
		}
		Cursor cursor = null;
		try {
		// A SQLiteException from the query is printed and turns into a null result, the same as
		// when no member matches.
		cursor = mDatabase.query(GROUP_MEMBER_TABLE, null, LOGIN_USER_ID + "=? and " + GROUP_ID + " =? and " + USER_ID + " =? ", new String[]{loginUserId + "", groupId + "", userId + ""}, null, null, null);
		}catch (SQLiteException e) {
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
			return null;
		}
		if (cursor.moveToFirst() == false) {
			cursor.close();
			return null;
		}
		GroupMember groupMem = new GroupMember();
		
		SimpleUserInfo info = new SimpleUserInfo();
		int index = cursor.getColumnIndex(GROUP_ID);
		if (index >= 0) {
			groupMem.setGroupId(cursor.getInt(index));
		}
		index = cursor.getColumnIndex(USER_ID);
		if (index >= 0) {
			info.UserId = cursor.getInt(index);
		}
		index = cursor.getColumnIndex(NICK_NAME);
		if (index >= 0) {
			info.NickName = cursor.getString(index);
		}
		index = cursor.getColumnIndex(HEADIMG_FILE);
		if (index >= 0) {
			info.mHeadImgFile = cursor.getString(index);
		}
		index = cursor.getColumnIndex(HEADIMG_URL);
		if (index >= 0) {
			info.mHeadImgUrl = cursor.getString(index);
		}
		
		groupMem.setUserInfo(info);
		cursor.close();
		return groupMem;
	}
	
	/**
	 * 获取某一组中全部的组员
	 * @param groupId
	 * @return
	 */
	public List<GroupMember> getGroupMems(int loginUserId, int groupId) {
		// Lists every stored member of one group for the account in the table's natural order; an
		// empty list comes back when there are none or the database is closed.
		List<GroupMember> memList = new ArrayList<GroupMember>();
		if (mDatabase == null) {
			return memList;
		}
		GroupMember groupMem = null;
		Cursor cursor = mDatabase.query(GROUP_MEMBER_TABLE, null, LOGIN_USER_ID + "=? and " + GROUP_ID + "=?", new String[]{loginUserId + "", groupId + ""}, null, null, null);
		if (cursor.moveToFirst() == false) {
			cursor.close();
			return memList;
		}
		do {
			groupMem = new GroupMember();
			SimpleUserInfo info = new SimpleUserInfo();
			int index = cursor.getColumnIndex(GROUP_ID);
			if (index >= 0) {
				groupMem.setGroupId(cursor.getInt(index));
			}
			index = cursor.getColumnIndex(USER_ID);
			if (index >= 0) {
				info.UserId = cursor.getInt(index);
			}
			index = cursor.getColumnIndex(NICK_NAME);
			if (index >= 0) {
				info.NickName = cursor.getString(index);
			}
			
			index = cursor.getColumnIndex(HEADIMG_FILE);
			if (index >= 0) {
				info.mHeadImgFile = cursor.getString(index);
			}
			
			index = cursor.getColumnIndex(HEADIMG_URL);
			if (index >= 0) {
				info.mHeadImgUrl = cursor.getString(index);
			}
			
			// 设置group的信息
			groupMem.setUserInfo(info);
			memList.add(groupMem);
		}
		while (cursor.moveToNext());
		cursor.close();
		return memList;
	}
	
	/**
	 * Sets the head image path on this user's member rows in every group of the account.
	 */
	public void updateMemImg(int loginUserId, int userId, String imgPath) {
		if (mDatabase == null) {
			return;
		}
		
		ContentValues cv = new ContentValues();
		cv.put(HEADIMG_FILE, imgPath);
		mDatabase.update(GROUP_MEMBER_TABLE, cv, LOGIN_USER_ID + "=? and " + USER_ID + " = ?", new String[]{loginUserId + "", userId + ""});
	}
	
	/**
	 * Empties the member table for all accounts.
	 */
	public void clearGroupMem() {
		if (mDatabase == null) {
			return;
		}
		mDatabase.execSQL("delete from " + GROUP_MEMBER_TABLE);
	}
	
	/**
	 * 将加好友的请求插入数据库
	 * @param loginUserId
	 * @param user
	 */
	public void insertAddFriendRequest(int loginUserId, UserSummary user) {
		// Keeps one request per requesting user: REPLACE on (UserId, LoginUserId) overwrites an
		// older one. RespTime is user.time read as milliseconds since the epoch, CreateTime is
		// now, both in the shared text format. Voice tag columns are left empty.
		if (mDatabase == null) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put(LOGIN_USER_ID, loginUserId);
		cv.put(USER_ID, user.userId);
		cv.put(NICK_NAME, user.nickName);
		cv.put(SEX, user.sex);
		cv.put(HEADIMG_URL, user.headImgUrl);
		cv.put(HEADIMG_FILE, user.headImgFile);
		cv.put(CAR_BRAND, user.carBrand);
		cv.put(CAR_MODEL, user.carModel);
		cv.put(STATUS, user.status);
		cv.put(FROM, user.from);

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date respDate = new Date(user.time);
		cv.put(RESP_TIME, formatter.format(respDate));

		Date curDate = new Date();
		cv.put(CREATE_TIME, formatter.format(curDate));
		
		mDatabase.insertWithOnConflict(FRIEND_REQUEST_TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	/**
	 * 根据userId和loginUserId获得加好友请求信息
	 * @param loginUserId
	 * @param userId
	 * @return
	 */
	public UserSummary getAddFriendRequest(int loginUserId, int userId) {
		// At most one row can match the unique key, so the loop builds a single UserSummary.
		// userId is copied from the argument, while nickname, sex, head images and From come from
		// the stored columns; init is set true to mark a record read from storage.
		if (mDatabase == null) {
			return null;
		}
		Cursor cursor = mDatabase.query(FRIEND_REQUEST_TABLE, null, LOGIN_USER_ID + " =? and " + USER_ID + " =?", new String[]{loginUserId +"", userId + ""}, null, null, null);
		if (cursor.moveToFirst() == false) {
			cursor.close();
			return null;
		}
		
		UserSummary friend = null;
		do{
			friend = new UserSummary();
			int index = cursor.getColumnIndex(NICK_NAME);
			String nickName = cursor.getString(index);
			index = cursor.getColumnIndex(SEX);
			int sex = cursor.getInt(index);
			index = cursor.getColumnIndex(HEADIMG_URL);
			String headImgUrl = cursor.getString(index);
			index = cursor.getColumnIndex(HEADIMG_FILE);
			String headImgFile = cursor.getString(index);
			index = cursor.getColumnIndex(FROM);
			int from = cursor.getInt(index);
			
			friend.userId = userId;
			friend.nickName = nickName;
			friend.sex = sex;
			
			friend.headImgUrl = headImgUrl;
			friend.headImgFile = headImgFile;
			friend.from = from;
			friend.init = true;
			
		}
		while (cursor.moveToNext());
		
		cursor.close();
		return friend;
	}
	/**
	 * 更新加好友请求的状态
	 * @param loginUserId
	 * @param userId
	 * @param status
	 */
	public void updateAddFriendStatus(int loginUserId, int userId,int status){
		// LoginUserId and UserId are written with the same values the WHERE clause matches, so in
		// effect only Status changes.
		if (mDatabase == null) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put(LOGIN_USER_ID, loginUserId);
		cv.put(USER_ID, userId);
		cv.put(STATUS, status);
		mDatabase.update(FRIEND_REQUEST_TABLE, cv, LOGIN_USER_ID + " =? and " + USER_ID + " =?", new String[]{loginUserId +"", userId + ""});
	}
	
	/**
	 * 根据userId,loginUserId插入已添加的好友
	 * @param loginUserId
	 * @param newFriend
	 */
	public void insertFriend(int loginUserId, UserSummary newFriend, boolean init) {
		if (mDatabase == null || newFriend == null) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put(LOGIN_USER_ID, loginUserId);
		cv.put(USER_ID, newFriend.userId);
		cv.put(NICK_NAME, newFriend.nickName);
		cv.put(SEX, newFriend.sex);
		cv.put(HEADIMG_URL, newFriend.headImgUrl);
		cv.put(HEADIMG_FILE, newFriend.headImgFile);
		cv.put(VOICE_TAG_URL, newFriend.voiceTagUrl);
		cv.put(VOICE_TAG_FILE, newFriend.voiceTagFile);
		cv.put(FROM, newFriend.from);
		cv.put(STATUS, newFriend.status);
		cv.put(IS_ACTIVITE, newFriend.isActivity);
		
		// CreateTime is rewritten to now on every call, because REPLACE builds the row afresh each
		// time.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date();
		cv.put(CREATE_TIME, formatter.format(curDate));
		if (init) {
			cv.put(UPDATE_TIME, formatter.format(curDate));
		}
		// REPLACE on (LoginUserId, UserId) removes the old row first. Without init, UpdateTime is
		// not put, so an existing friend's update time is cleared.
		mDatabase.insertWithOnConflict(FRIEND_TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	/**
	 * 根据userId,loginUserId删除好友
	 * @param loginUserId
	 * @param userId
	 */
	public void deleteFriend(int loginUserId, int userId) {
		if (mDatabase == null) {
			return;
		}
		mDatabase.delete(FRIEND_TABLE, LOGIN_USER_ID + " =? and " + USER_ID + " =?", new String[]{loginUserId + "", userId + ""});
	}
	
	/**
	 * 更新好友的最后更新时间
	 * @param loginUserId
	 * @param userId
	 */
	public void updateFriendUpdateTime(int loginUserId, int userId) {
		// Stamps the friend with the current time; getFriendList with order -1 then lists this
		// friend ahead of friends stamped earlier.
		ContentValues cv = new ContentValues();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date();
		cv.put(UPDATE_TIME, formatter.format(curDate));
		mDatabase.update(FRIEND_TABLE, cv, LOGIN_USER_ID + " =? and " + USER_ID + " =?", new String[]{loginUserId + "", userId + ""});
	}
	
	/**
	 * 根据userId和loginUserId获得信息
	 * @param loginUserId
	 * @param userId
	 * @return
	 */
	public UserSummary getFriend(int loginUserId, int userId) {
		// Never returns null: no open database or no row yields a fresh UserSummary, while a found
		// row yields one with init set to true, which callers can check.
		UserSummary user = new UserSummary();
		if (mDatabase == null) {
			return user;
		}
		
		Cursor cursor = mDatabase.query(FRIEND_TABLE, null, LOGIN_USER_ID + " =? and " + USER_ID + " =?", new String[]{loginUserId +"", userId + ""}, null, null, null);
		if (cursor.moveToFirst() == false) {
			cursor.close();
			return user;
		}
		
		UserSummary friend = null;
		do{
			friend = new UserSummary();
			int index = cursor.getColumnIndex(NICK_NAME);
			String nickName = cursor.getString(index);
			index = cursor.getColumnIndex(SEX);
			int sex = cursor.getInt(index);
			index = cursor.getColumnIndex(HEADIMG_URL);
			String headImgUrl = cursor.getString(index);
			
			index = cursor.getColumnIndex(HEADIMG_FILE);
			String headImgFile = cursor.getString(index);
			index = cursor.getColumnIndex(VOICE_TAG_URL);
			String voiceTagUrl = cursor.getString(index);
			index = cursor.getColumnIndex(VOICE_TAG_FILE);
			String voiceTagFile = cursor.getString(index);
			
			index = cursor.getColumnIndex(FROM);
			int from = cursor.getInt(index);
			
			index = cursor.getColumnIndex(STATUS);
			int status = cursor.getInt(index);
			index = cursor.getColumnIndex(IS_ACTIVITE);
			int  isActivity = cursor.getInt(index);
			
			friend.userId = userId;
			friend.nickName = nickName;
			friend.sex = sex;
			
			friend.headImgUrl = headImgUrl;
			friend.headImgFile = headImgFile;
			
			friend.voiceTagUrl = voiceTagUrl;
			friend.voiceTagFile = voiceTagFile;
			
			friend.from = from;
			friend.init = true;
			friend.status = status;
			friend.isActivity = isActivity;
			
		}
		while (cursor.moveToNext());
		
		cursor.close();
		return friend;
	}
	
	/**
	 * 获得全部好友信息
	 * @param loginUserId
	 * @param order 是否按时间排序
	 * @return
	 */
	public List<UserSummary> getFriendList(int loginUserId, int order) {
		// Only -1 requests sorting. Rows then come newest UpdateTime first, and rows whose
		// UpdateTime is null go last, because SQLite orders NULL below every other value. Any
		// other order value leaves the row order unspecified.
		List<UserSummary> friends = new ArrayList<UserSummary>();
		if (mDatabase == null) {
			return friends;
		}
		String sortOrder = null;
		if (order == -1) {
			sortOrder = UPDATE_TIME + " DESC";
		}
		Cursor cursor = mDatabase.query(FRIEND_TABLE, null, LOGIN_USER_ID + " =?", new String[]{loginUserId +""}, null, null, sortOrder);
		if (cursor.moveToFirst() == false) {
			cursor.close();
			return friends;
		}
		do{
			UserSummary friend = new UserSummary();
			int index = cursor.getColumnIndex(USER_ID);
			int userId = cursor.getInt(index);
			index = cursor.getColumnIndex(NICK_NAME);
			String nickName = cursor.getString(index);
			index = cursor.getColumnIndex(SEX);
			int sex = cursor.getInt(index);
			index = cursor.getColumnIndex(HEADIMG_URL);
			String headImgUrl = cursor.getString(index);
			
			index = cursor.getColumnIndex(HEADIMG_FILE);
			String headImgFile = cursor.getString(index);
			index = cursor.getColumnIndex(FROM);
			int from = cursor.getInt(index);
			index = cursor.getColumnIndex(STATUS);
			int status = cursor.getInt(index);
			index = cursor.getColumnIndex(IS_ACTIVITE);
			int  isActivity = cursor.getInt(index);
			
			index = cursor.getColumnIndex(UPDATE_TIME);
			String updateTime = cursor.getString(index);
			
			friend.userId = userId;
			friend.nickName = nickName;
			friend.sex = sex;
			friend.headImgUrl = headImgUrl;
			friend.headImgFile = headImgFile;
			friend.from = from;
			friend.updateTime = updateTime;
			friend.status = status;
			friend.isActivity = isActivity;
			friends.add(friend);
		}
		while (cursor.moveToNext());
		cursor.close();
		return friends;
	}
	
	/**
	 * 插入服务器地址
	 * @param server
	 */
	public void insertServer(ServerInfo server) {
		// Server rows are not tied to an account: LoginUserId stays null, and SQLite treats NULLs
		// as distinct in a unique key, so that key does not block a second row for the same
		// ServerId. The queryServer lookup picks update over insert and so keeps one row per
		// ServerId.
		if (mDatabase == null) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put(SERVER_ID, server.getServerId());
		cv.put(SERVER_TYPE, server.getServerType());
		cv.put(SERVER_URL, server.getServerUrl());
		
		ServerInfo gettedServer = queryServer(server.getServerId());
		if (gettedServer == null) {
			mDatabase.insert(SERVER_LIST_TABLE, null, cv);
		}
		else {
			mDatabase.update(SERVER_LIST_TABLE, cv, SERVER_ID + "=?", new String[]{server.getServerId() + ""});
		}
	}
	
	/**
	 * 查询服务器地址
	 */
	public ServerInfo queryServer(int serverId) {
		// Looks a server up by ServerId alone and copies the first match; null when none matches
		// or the database is closed.
		if (mDatabase == null) {
			return null;
		}
		Cursor cursor = mDatabase.query(SERVER_LIST_TABLE, null, SERVER_ID + "=?", 
				new String[]{serverId + ""}, null, null, null);
		
		ServerInfo server = null;
		if (cursor.moveToFirst() == true) {
			server = new ServerInfo();
			int index = cursor.getColumnIndex(SERVER_ID);
			if (index >= 0) {
				server.setServerId(cursor.getInt(index));
			}
			index = cursor.getColumnIndex(SERVER_TYPE);
			if (index >= 0) {
				server.setServerType(cursor.getInt(index));
			}
			index = cursor.getColumnIndex(SERVER_URL);
			if (index >= 0) {
				server.setServerUrl(cursor.getString(index));
			}
			cursor.close();
		}
		else {
			cursor.close();
		}
		
		return server;
	}
	
	/**
	 * Stores the basic profile only. When getUser finds the user, an update rewrites just these
	 * columns, so province, car, voice tag and relationship saved by insertDetailUser survive;
	 * otherwise a new row is inserted with those columns empty.
	 */
	public void insertSimpleUser(int loginUserId, SimpleUserInfo userInfo) {
		if (mDatabase == null || userInfo == null) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put(LOGIN_USER_ID, loginUserId);
		cv.put(USER_ID, userInfo.UserId);
		cv.put(DADA_ID, userInfo.DadaId);
		cv.put(NICK_NAME, userInfo.NickName);
		cv.put(SEX, userInfo.Sex);
		
		cv.put(HEADIMG_URL, userInfo.mHeadImgUrl);
		cv.put(HEADIMG_FILE, userInfo.mHeadImgFile);
		
		DetailAccountInfo dbUser = getUser(loginUserId, (int)userInfo.UserId);
		if (dbUser == null) {
			mDatabase.insert(USER_TABLE, null, cv);
		}
		else {
			mDatabase.update(USER_TABLE, cv, LOGIN_USER_ID + "=?" + " and " + USER_ID + "=?", 
					new String[]{loginUserId + "", userInfo.UserId + ""});
		}
	}
	
	/**
	 * 插入详细的用户信息
	 * @param loginUserId
	 * @param userInfo
	 */
	public void insertDetailUser(int loginUserId, DetailAccountInfo userInfo) {
		// Writes the full profile. REPLACE on (LoginUserId, UserId) swaps in a whole new row, so
		// anything insertSimpleUser stored is overwritten too.
		if (mDatabase == null || userInfo == null) {
			return;
		}
		
		ContentValues cv = new ContentValues();
		cv.put(LOGIN_USER_ID, loginUserId);
		cv.put(USER_ID, userInfo.mUserId);
		cv.put(DADA_ID, userInfo.mDaDaId);
		cv.put(NICK_NAME, userInfo.mNickName);
		cv.put(SEX, userInfo.mSex);
		cv.put(PROVINCE_ID, userInfo.mProvince);
		cv.put(CITY_ID, userInfo.mCity);
		cv.put(CAR_BRAND, userInfo.mCarBrand);
		cv.put(CAR_MODEL, userInfo.mCarModel);
		cv.put(VOICE_TAG_URL, userInfo.mVoiceTagUrl);
		cv.put(VOICE_TAG_FILE, userInfo.mVoiceTagFile);
		cv.put(HEADIMG_URL, userInfo.mHeadImageUrl);
		cv.put(HEADIMG_FILE, userInfo.mHeadImageFile);
		
		cv.put(RELATIONSHIP, userInfo.mRelationship);
		
		mDatabase.insertWithOnConflict(USER_TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	/**
	 * 查找用户的信息
	 * @param loginUserId
	 * @param userId
	 * @return
	 */
	public DetailAccountInfo getUser(int loginUserId, int userId) {
		// Returns null when no row matches; otherwise copies every profile column present, reading
		// DaDaId as text and narrowing Sex to a byte.
		if (mDatabase == null) {
			return null;
		}
		Cursor cursor = mDatabase.query(USER_TABLE, null, LOGIN_USER_ID + "=? and " + USER_ID + "=?", 
				new String[]{loginUserId + "", userId + ""}, null, null, null);
		if (cursor.moveToFirst() == false) {
			cursor.close();
			return null;
		}
		DetailAccountInfo userInfo = new DetailAccountInfo();
		
		if (cursor.moveToFirst() == true) {
			int index = cursor.getColumnIndex(USER_ID);
			if (index >= 0) {
				userInfo.mUserId = cursor.getInt(index);
			}
			index = cursor.getColumnIndex(DADA_ID);
			if (index >= 0) {
				userInfo.mDaDaId = cursor.getString(index);
			}
			index = cursor.getColumnIndex(NICK_NAME);
			if (index >= 0) {
				userInfo.mNickName = cursor.getString(index);
			}
			index = cursor.getColumnIndex(SEX);
			if (index >= 0) {
				userInfo.mSex = (byte)cursor.getInt(index);
			}
			index = cursor.getColumnIndex(PROVINCE_ID);
			if (index >= 0) {
				userInfo.mProvince = cursor.getInt(index);
			}
			index = cursor.getColumnIndex(CITY_ID);
			if (index >= 0) {
				userInfo.mCity = cursor.getInt(index);
			}
			index = cursor.getColumnIndex(CAR_BRAND);
			if (index >= 0) {
				userInfo.mCarBrand = cursor.getInt(index);
			}
			index = cursor.getColumnIndex(CAR_MODEL);
			if (index >= 0) {
				userInfo.mCarModel = cursor.getInt(index);
			}
			
			index = cursor.getColumnIndex(VOICE_TAG_URL);
			if (index >= 0) {
				userInfo.mVoiceTagUrl = cursor.getString(index);
			}
			index = cursor.getColumnIndex(VOICE_TAG_FILE);
			if (index >= 0) {
				userInfo.mVoiceTagFile = cursor.getString(index);
			}
			index = cursor.getColumnIndex(HEADIMG_URL);
			if (index >= 0) {
				userInfo.mHeadImageUrl = cursor.getString(index);
			}
			index = cursor.getColumnIndex(HEADIMG_FILE);
			if (index >= 0) {
				userInfo.mHeadImageFile = cursor.getString(index);
			}
			index = cursor.getColumnIndex(RELATIONSHIP);
			if (index >= 0) {
				userInfo.mRelationship = cursor.getInt(index);
			}
		}
		cursor.close();
		
		return userInfo;
	}
	
	/**
	 * 更新语音标签文件路径
	 * @param loginUserId
	 * @param userId
	 * @param file
	 */
	public void insertVoiceTagFile(int loginUserId, int userId, String file) {
		// Changes only the voice tag path of an existing row; LoginUserId is rewritten with the
		// value the WHERE clause already matches, and no row is created when the user is absent.
		if (mDatabase == null) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put(LOGIN_USER_ID, loginUserId);
		cv.put(VOICE_TAG_FILE, file);
		mDatabase.update(USER_TABLE, cv, LOGIN_USER_ID + "=?" + " and " + USER_ID + " = ?", 
				new String[]{loginUserId + "", userId + ""});
	}
	
	/**
	 * 更新头像文件
	 * @param loginUserId
	 * @param userId
	 * @param file
	 */
	public void insertHeadImgFile(int loginUserId, int userId, String file) {
		// Same pattern as insertVoiceTagFile, for the head image path.
		if (mDatabase == null) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put(LOGIN_USER_ID, loginUserId);
		cv.put(HEADIMG_FILE, file);
		mDatabase.update(USER_TABLE, cv, LOGIN_USER_ID + "=?" + " and " + USER_ID + " = ?", 
				new String[]{loginUserId + "", userId + ""});
		
	}
	
	/**
	 * 删除详细用户信息
	 * @param userId
	 */
	public void deleteUser(int loginUserId, int userId) {
		if (mDatabase == null) {
			return;
		}
		mDatabase.delete(USER_TABLE, LOGIN_USER_ID + "=?" + " and " + USER_ID + " = ?", 
				new String[]{loginUserId + "", userId + ""});
	}
	
	/**
	 * 将详细用户信息插入摇一摇历史库
	 * @param userInfo
	 */
	public void insertHistoryInfo(DetailAccountInfo userInfo, int distance) {
		// Records a shaken user for the current account. Both branches leave exactly one row for
		// this user with a fresh autoincrement Id: REPLACE deletes a clashing row before
		// inserting, and the other branch deletes then inserts. That new Id is what moves the user
		// to the front of getShakeHistory.
		if (mDatabase == null || userInfo == null) {
			return;
		}
		
		ContentValues cv = new ContentValues();
		cv.put(LOGIN_USER_ID, AccountInformation.getInstance().getUserId());
		cv.put(USER_ID, userInfo.mUserId);
		cv.put(DADA_ID, userInfo.mDaDaId);
		cv.put(NICK_NAME, userInfo.mNickName);
		cv.put(SEX, userInfo.mSex);
		cv.put(PROVINCE_ID, userInfo.mProvince);
		cv.put(CITY_ID, userInfo.mCity);
		cv.put(CAR_BRAND, userInfo.mCarBrand);
		cv.put(CAR_MODEL, userInfo.mCarModel);
		cv.put(VOICE_TAG_URL, userInfo.mVoiceTagUrl);
		cv.put(VOICE_TAG_FILE, userInfo.mVoiceTagFile);
		cv.put(HEADIMG_URL, userInfo.mHeadImageUrl);
		cv.put(HEADIMG_FILE, userInfo.mHeadImageFile);
		
		cv.put(DISTANCE, distance);
		
		DetailAccountInfo user = getUser(AccountInformation.getInstance().getUserId(), userInfo.mUserId);
		if (user == null) {
			Log.v(TAG, "insert history userId = " + userInfo.mUserId);
			mDatabase.insertWithOnConflict(SHAKE_HISTORY_TAB, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		}
		else{
			Log.v(TAG, "update history userId = " + userInfo.mUserId);
			mDatabase.delete(SHAKE_HISTORY_TAB, LOGIN_USER_ID + "=? and " + USER_ID + "=?", 
					new String[]{AccountInformation.getInstance().getUserId() + "", userInfo.mUserId + ""});
			mDatabase.insert(SHAKE_HISTORY_TAB, null, cv);
		}
	}
	
	/**
	 * 获得摇一摇历史
	 * @return
	 */
	public List<DetailAccountInfo> getShakeHistory() {
		// Returns at most six users, newest first by Id: each pass reads the current row, then
		// stops early when moveToNext fails. With 3 stored rows it returns 3; with 10 it returns
		// the 6 with the highest Ids.
		List<DetailAccountInfo> userInfos = new ArrayList<DetailAccountInfo>();
		if (mDatabase == null) {
			return userInfos;
		}
		// 按插入时间排序,ID是自增的
		Cursor cursor = mDatabase.query(SHAKE_HISTORY_TAB, null, LOGIN_USER_ID + "=?", 
				new String[]{AccountInformation.getInstance().getUserId() + ""}, null, null, PRIMARY_ID + " DESC");
		if(cursor.moveToFirst() == false) {
			cursor.close();
			return userInfos;
		}
		DetailAccountInfo userInfo = null;
		for (int i = 0; i < 6; i++) {
			userInfo = new DetailAccountInfo();
			int index = cursor.getColumnIndex(USER_ID);
			if (index >= 0) {
				userInfo.mUserId = cursor.getInt(index);
			}
			index = cursor.getColumnIndex(DADA_ID);
			if (index >= 0) {
				userInfo.mDaDaId = cursor.getString(index);
			}
			index = cursor.getColumnIndex(NICK_NAME);
			if (index >= 0) {
				userInfo.mNickName = cursor.getString(index);
			}
			index = cursor.getColumnIndex(SEX);
			if (index >= 0) {
				userInfo.mSex = (byte)cursor.getInt(index);
			}
			index = cursor.getColumnIndex(PROVINCE_ID);
			if (index >= 0) {
				userInfo.mProvince = cursor.getInt(index);
			}
			index = cursor.getColumnIndex(CITY_ID);
			if (index >= 0) {
				userInfo.mCity = cursor.getInt(index);
			}
			index = cursor.getColumnIndex(CAR_BRAND);
			if (index >= 0) {
				userInfo.mCarBrand = cursor.getInt(index);
			}
			index = cursor.getColumnIndex(CAR_MODEL);
			if (index >= 0) {
				userInfo.mCarModel = cursor.getInt(index);
			}
			
			index = cursor.getColumnIndex(VOICE_TAG_URL);
			if (index >= 0) {
				userInfo.mVoiceTagUrl = cursor.getString(index);
			}
			index = cursor.getColumnIndex(VOICE_TAG_FILE);
			if (index >= 0) {
				userInfo.mVoiceTagFile = cursor.getString(index);
			}
			index = cursor.getColumnIndex(HEADIMG_URL);
			if (index >= 0) {
				userInfo.mHeadImageUrl = cursor.getString(index);
			}
			index = cursor.getColumnIndex(HEADIMG_FILE);
			if (index >= 0) {
				userInfo.mHeadImageFile = cursor.getString(index);
			}
			
			// The stored distance is handed back in mRelationship.
			index = cursor.getColumnIndex(DISTANCE);
			if (index >= 0) {
				userInfo.mRelationship = cursor.getInt(index);
			}
			userInfos.add(userInfo);
			if (cursor.moveToNext() == false) {
				break;
			}
		}
		cursor.close();
		return userInfos;
	}
	/**
	 * 清除摇一摇历史
	 */
	public void clearShakeUser() {
		if (mDatabase == null) {
			return;
		}
		// Deletes shake history for every account.
		mDatabase.delete(SHAKE_HISTORY_TAB, null, null);
	}
	
	/**
	 * Age limit for chat items in inquireVoice, in milliseconds: 604,800,000 = 7 × 24 × 3,600 ×
	 * 1,000, one week.
	 */
	private static final long INQUIRE_VOICE_TIME = 604800000;
	
	/*
	 * about voice
	 */
	public void insertVoice(int loginUserId, VoiceInformation voice) {
		// Saves one chat item. The download flag is stored as 1 or 0, and REPLACE on (LoginUserId,
		// Guid) overwrites an item that arrives again. CreateTime is always now, which
		// getUnreadMsgCount compares against. SQL errors are printed, not rethrown.
		if (mDatabase == null) {
			return;
		}
		
		ContentValues cv = new ContentValues();
		cv.put(LOGIN_USER_ID, loginUserId);
		cv.put(VOICE_GROUP_ID, voice.groupID);
		cv.put(VOICE_SENDER_NAME, voice.senderName);
		cv.put(VOICE_SENDER_USER_ID, voice.senderUserId);
		cv.put(VOICE_FILE_NAME, voice.voiceName);
		cv.put(IMAGE_FILE, voice.imageFile);
		
		cv.put(VOICE_GUID, voice.guid);
		cv.put(VOICE_LENGTH, voice.voiceLength);
		cv.put(VOICE_TYPE, voice.voiceType);
		cv.put(VOICE_CHAT_TYPE, voice.chatType);
		cv.put(VOICE_CONTENT_TYPE, voice.contentType);
		cv.put(VOICE_STATE, voice.voiceState);
		cv.put(VOICE_TIME_TAG, voice.timeTag);
		if (voice.needDownload) {
			cv.put(NEED_DONWLOAD, 1);
		}
		else {
			cv.put(NEED_DONWLOAD, 0);
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// VoiceSendTime is filled only for a positive timestamp; a null send time keeps the item
		// out of inquireVoice's age check.
		if(voice.mTimestamp>0  ){
			Date voiceSendTime=new Date(voice.mTimestamp);
			cv.put(VOICE_CREATED_TIME, formatter.format(voiceSendTime));
		}
		cv.put(URL, voice.url);
		Date curDate = new Date();
		cv.put(CREATE_TIME, formatter.format(curDate));
		try {
			mDatabase.insertWithOnConflict(VOICE_TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Matches by file name within the account, so every item sharing that name gets the new state.
	 */
	public void updateVoiceState(int loginUserId, String fileName, int voiceState) {
		if (mDatabase == null) {
			return;
		}
		ContentValues cv = new ContentValues();
		cv.put(VOICE_STATE, voiceState);
		
		mDatabase.update(VOICE_TABLE, cv, LOGIN_USER_ID + "=? and " + VOICE_FILE_NAME + " = ?", 
				new String[]{loginUserId + "", fileName});
	}
	
	/**
	 * Acts only when state is false: the item found by Guid (passed as voiceId) gets VoiceState 1
	 * and NeedDownload 0, which also drops it from getUnreadMsgCount. A true state writes nothing.
	 */
	public void updateVoiceDownloadState(int loginUserId, String voiceId, boolean state) {
		if (mDatabase == null) {
			return;
		}
		
		ContentValues cv = new ContentValues();
		
		if (!state) {
			cv.put(VOICE_STATE, 1);
			cv.put(NEED_DONWLOAD, 0);
			
			mDatabase.update(VOICE_TABLE, cv, LOGIN_USER_ID + "=? and " + VOICE_GUID + " = ?", 
					new String[]{loginUserId + "", voiceId});
		}
		
	}
	
	/**
	 * Same as updateVoiceDownloadState, also recording the path of the saved image.
	 */
	public void updateImageDownloadState(int loginUserId, String voiceId, boolean state, String imageFile) {
		if (mDatabase == null) {
			return;
		}
		
		ContentValues cv = new ContentValues();

		if (!state) {
			cv.put(VOICE_STATE, 1);
			cv.put(NEED_DONWLOAD, 0);
			cv.put(IMAGE_FILE, imageFile);
			
			mDatabase.update(VOICE_TABLE, cv, LOGIN_USER_ID + "=? and " + VOICE_GUID + " = ?", 
					new String[]{loginUserId + "", voiceId});
		}
	}
	
	/**
	 * 判断语音是否已经存在
	 * @param voiceGuid
	 * @return
	 */
	public boolean isSaved(int loginUserId, String voiceGuid) {
		// True when the account already holds an item with this Guid, the key insertVoice replaces
		// on.
		if (mDatabase == null) {
			return false;
		}
		
		Cursor cursor = mDatabase.query(VOICE_TABLE, null, LOGIN_USER_ID + "=? and " + VOICE_GUID + "=?", 
				new String[]{loginUserId + "", voiceGuid}, null, null, null);
		
		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
			
		}
		else {
			cursor.close();
			return false;
		}
	}
	
	/**
	 * 获取未读消息数
	 * @param loginUserId
	 * @param groupId
	 * @param lastUpdateTime
	 * @return
	 */
	public int getUnreadMsgCount(int loginUserId, int groupId, String lastUpdateTime) {
		// Counts items of one group still flagged NeedDownload = 1 whose CreateTime text sorts
		// after lastUpdateTime. Both strings share the fixed-width year-to-second layout, so text
		// order equals time order: an item created one second after the stored time compares
		// greater. A null or empty lastUpdateTime returns 0 without querying.
		if (mDatabase == null) {
			return 0;
		}
		int unreadMsgCount = 0;
		if (!StringUtil.isNullOrEmpty(lastUpdateTime)) {
			Cursor cursor = mDatabase.query(VOICE_TABLE, null, LOGIN_USER_ID + "=? and " + VOICE_GROUP_ID + "=? and "
					+ NEED_DONWLOAD + "=? and " + CREATE_TIME + ">?", 
					new String[]{loginUserId + "", groupId + "", "1", lastUpdateTime}, null, null, null);
			
			unreadMsgCount = cursor.getCount();
			cursor.close();
		}
		return unreadMsgCount;
	}
	
	/**
	 * 删除全部语音
	 */
	public void deleteAllVoices(int loginUserId) {
		// Removes the account's chat rows only; audio files on disk are left, unlike with
		// deleteVoice(String).
		if (mDatabase == null) {
			return;
		}
		
		mDatabase.delete(VOICE_TABLE, LOGIN_USER_ID + " = ?", new String[]{loginUserId + ""});
	}
	
	/**
	 * 删除指定组的临时聊天聊天项
	 * @param groupID
	 */
	public void deleteVoice(int groupID) {
		// Removes a group's chat rows for every account, again without touching files.
		if (mDatabase == null) {
			return;
		}
		
		mDatabase.delete(VOICE_TABLE, VOICE_GROUP_ID + " = ?", new String[]{String.valueOf(groupID)});
	}
	
	/**
	 * 查询指定组的聊天聊天项
	 * @param loginUserId
	 * @param groupID
	 * @return
	 */
	private Cursor findVoice(int loginUserId, int groupID) {
		// Newest first by Id; null when the database is closed. The caller owns the cursor and has
		// to close it.
		Cursor cursor = null;
		if(mDatabase!=null){
			cursor = mDatabase.query(VOICE_TABLE, null, LOGIN_USER_ID+"=? and "+VOICE_GROUP_ID + "=?", new String[]{loginUserId + "", String.valueOf(groupID)},
					null, null, PRIMARY_ID + " DESC");
		}
		return cursor;
	}
	/**
	 * All chat items of the account across groups, newest first; inquireVoice uses it to find
	 * which groups hold items.
	 */
	public Cursor findVoice(long loginUserId) {
			Cursor 	cursor = mDatabase.query(VOICE_TABLE, null, LOGIN_USER_ID+"=?", new String[]{loginUserId+""},
			null, null, PRIMARY_ID + " DESC");
		return cursor;
	}
	/**
	 * 指定的临时聊天位置和条数
	 * @param loginUserId
	 * @param groupID
	 * @param voiceID
	 * @return
	 */
	public List<VoiceInformation> getVoiceList(int loginUserId, int groupID, int voiceID) {
		// Pages a group's items newest first, up to 10 at a time. A negative voiceID asks for the
		// first page; otherwise the page starts at the newest item whose Id is below voiceID, the
		// oldest Id the caller already shows.
		if (mDatabase == null) {
			return null;
		}
		
		List<VoiceInformation> voiceList = new ArrayList<VoiceInformation>();
		Cursor cursor = findVoice(loginUserId, groupID);
		
		// 第一次获取数据
		if (voiceID < 0) {
			// Reads positions 0 to 9; fewer rows end the page early and return what was read.
			for (int i = 0; i < 10; i++) {
				if (cursor.moveToPosition(i) == false) {
					cursor.close();
					return voiceList;
				}
				
				VoiceInformation voiceInfo = new VoiceInformation();
				voiceInfo.guid = cursor.getString(cursor.getColumnIndex(VOICE_GUID));
				voiceInfo.senderUserId = cursor.getInt(cursor.getColumnIndex(VOICE_SENDER_USER_ID));
				voiceInfo.groupID = groupID;
				voiceInfo.senderName = cursor.getString(cursor.getColumnIndex(VOICE_SENDER_NAME));
				voiceInfo.voiceLength = cursor.getInt(cursor.getColumnIndex(VOICE_LENGTH));
				voiceInfo.voiceName = cursor.getString(cursor.getColumnIndex(VOICE_FILE_NAME));
				voiceInfo.imageFile = cursor.getString(cursor.getColumnIndex(IMAGE_FILE));
				voiceInfo.voiceType = cursor.getInt(cursor.getColumnIndex(VOICE_TYPE));
				voiceInfo.chatType = cursor.getInt(cursor.getColumnIndex(VOICE_CHAT_TYPE));
				voiceInfo.contentType = cursor.getInt(cursor.getColumnIndex(VOICE_CONTENT_TYPE));
				voiceInfo.voiceState = cursor.getInt(cursor.getColumnIndex(VOICE_STATE));
				
				voiceInfo.voiceCreateTime = cursor.getString(cursor.getColumnIndex(VOICE_CREATED_TIME));
				// A null or empty send time becomes empty text, so callers always receive a
				// string.
				if(StringUtil.isNullOrEmpty(voiceInfo.voiceCreateTime)){
					voiceInfo.voiceCreateTime="";
				}
				voiceInfo.timeTag = cursor.getInt(cursor.getColumnIndex(VOICE_TIME_TAG));
				voiceInfo.voiceID = cursor.getInt(cursor.getColumnIndex(PRIMARY_ID));
				int needDownload = cursor.getInt(cursor.getColumnIndex(NEED_DONWLOAD));
				// Stored 1 means true; any other value means false.
				if (needDownload == 1) {
					voiceInfo.needDownload = true;
				}
				else
					voiceInfo.needDownload = false;
				
				voiceInfo.url = cursor.getString(cursor.getColumnIndex(URL));
				voiceList.add(voiceInfo);
			}
		}
		
		// 从比voiceID更早的记录开始，分页获取数据
		for (int i = 0; i < cursor.getCount(); i++) {
			if (cursor.moveToPosition(i) == false) {
				cursor.close();
				return voiceList;
			}
			
			if (cursor.getInt(cursor.getColumnIndex(PRIMARY_ID)) < voiceID) {
				for (int j = i; j < i + 10; j++) {
					if (cursor.moveToPosition(j) == false) {
						cursor.close();
						return voiceList;
					}
					VoiceInformation voiceInfo = new VoiceInformation();
					voiceInfo.guid = cursor.getString(cursor.getColumnIndex(VOICE_GUID));
					voiceInfo.senderUserId = cursor.getInt(cursor.getColumnIndex(VOICE_SENDER_USER_ID));
					voiceInfo.groupID = groupID;
					voiceInfo.senderName = cursor.getString(cursor.getColumnIndex(VOICE_SENDER_NAME));
					voiceInfo.voiceLength = cursor.getInt(cursor.getColumnIndex(VOICE_LENGTH));
					voiceInfo.voiceName = cursor.getString(cursor.getColumnIndex(VOICE_FILE_NAME));
					voiceInfo.imageFile = cursor.getString(cursor.getColumnIndex(IMAGE_FILE));
					voiceInfo.voiceType = cursor.getInt(cursor.getColumnIndex(VOICE_TYPE));
					voiceInfo.chatType = cursor.getInt(cursor.getColumnIndex(VOICE_CHAT_TYPE));
					voiceInfo.contentType = cursor.getInt(cursor.getColumnIndex(VOICE_CONTENT_TYPE));
					voiceInfo.voiceState = cursor.getInt(cursor.getColumnIndex(VOICE_STATE));
					
					voiceInfo.voiceCreateTime = cursor.getString(cursor.getColumnIndex(VOICE_CREATED_TIME));
					if(StringUtil.isNullOrEmpty(voiceInfo.voiceCreateTime)){
						voiceInfo.voiceCreateTime="";
					}
					voiceInfo.timeTag = cursor.getInt(cursor.getColumnIndex(VOICE_TIME_TAG));
					voiceInfo.voiceID = cursor.getInt(cursor.getColumnIndex(PRIMARY_ID));
					int needDownload = cursor.getInt(cursor.getColumnIndex(NEED_DONWLOAD));
					if (needDownload == 1) {
						voiceInfo.needDownload = true;
					}
					else
						voiceInfo.needDownload = false;
					
					voiceInfo.url = cursor.getString(cursor.getColumnIndex(URL));
					voiceList.add(voiceInfo);
				}
				cursor.close();
				return voiceList;
			}
		}
		
		cursor.close();
		return voiceList;
	}
	
	/**
	 * 查询数据库，清理过多和过期的语音
	 */
	public void inquireVoice(int loginUserId) {
		// Trims each group of the account in two passes: first it keeps only the 200 newest items,
		// then it removes items sent more than INQUIRE_VOICE_TIME ago. Deletion goes through
		// deleteVoice(String), which also removes the audio file.
		List<Integer> groupIDList = new ArrayList<Integer>();
		Cursor findCusor = findVoice(loginUserId);
		int groupID;
		if (findCusor.moveToFirst() == false) {
			findCusor.close();
			return;
		}
		
		// 获取全部存放的组信息，方便以后删除语音使用
		groupIDList.add(findCusor.getInt(findCusor.getColumnIndex(VOICE_GROUP_ID)));
		for (int i = 1; i < findCusor.getCount(); i++) {
			// contains() keeps each group id in the list once, however many items the group holds.
			findCusor.moveToPosition(i);
			if (groupIDList.contains(findCusor.getInt(findCusor.getColumnIndex(VOICE_GROUP_ID))) == false) {
				groupIDList.add(findCusor.getInt(findCusor.getColumnIndex(VOICE_GROUP_ID)));
			}
		}
		
		for (int j = 0; j < groupIDList.size(); j++) {
			groupID = groupIDList.get(j);
			// 按Id倒序排序，删除200条之后的数据
			Cursor cursor = findVoice(loginUserId, groupID);
			// With 250 items, positions 200 to 249 are visited, which are the 50 with the lowest
			// Ids.
			if (cursor.getCount() > 200) {
				for (int i = 200; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					// 删除数据库记录
					deleteVoice(cursor.getString(cursor.getColumnIndex(VOICE_FILE_NAME)));
				}
			}
			
			// 删除发送时间一个星期之前的语音
			cursor.close();
			// Queried again so the age pass sees only the items that survived the count pass.
			cursor = findVoice(loginUserId, groupID);
			Date curDate = new Date();
			for (int i = 0; i < cursor.getCount(); i++) {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				cursor.moveToPosition(i);
				try {
					String sendTime = cursor.getString(cursor.getColumnIndex(VOICE_CREATED_TIME));
					// Items stored without a send time, which insertVoice leaves null when
					// mTimestamp is not positive, are never aged out.
					if (sendTime == null) {
						continue;
					}
					Date functionDate = formatter.parse(sendTime);
					
					// Age is now minus the parsed send time, in milliseconds. An item sent 8 days
					// ago gives 691,200,000, above 604,800,000, and is deleted; one sent 6 days
					// ago stays. Text that fails to parse is printed and the item kept.
					if ((curDate.getTime() - functionDate.getTime()) > INQUIRE_VOICE_TIME) {
						// 删除数据库记录
						deleteVoice(cursor.getString(cursor.getColumnIndex(VOICE_FILE_NAME)));
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			cursor.close();
		}

		findCusor.close();
	}
	
	/**
	 * 删除数据库记录
	 * @param fileName，语音名称
	 */
	public void deleteVoice(String fileName) {
		// Removes every row with this file name, for any account or group, then deletes the file
		// itself through FileManager.
		if (mDatabase == null) {
			return;
		}
		
		mDatabase.delete(VOICE_TABLE, VOICE_FILE_NAME + " = ?", new String[]{String.valueOf(fileName)});
		// 删除语音文件
		FileManager.deleteFile(fileName);
	}
	
	/**
	 * 删除全部聊天记录
	 */
	public void clear() {
		// Empties the chat table for all accounts; files stay on disk.
		if (mDatabase == null) {
			return;
		}
		mDatabase.delete(VOICE_TABLE, null, null);
	}
	
	
	/**
	 * 插入新的朋友请求
	 * @param loginUserId
	 * @param newFriend
	 */
	public void insertNewFriend(int loginUserId, UserSummary newFriend) {
		// Keeps one notice per sender per account: REPLACE overwrites an older one and gives it a
		// new Id, which moves it to the front of the Id-descending lists below. newFriend.time is
		// read as milliseconds since the epoch; hasRead goes into ReadStatus and mTransId into
		// MsgId.
		ContentValues cv = new ContentValues();
		cv.put(LOGIN_USER_ID, loginUserId);
		cv.put(USER_ID, newFriend.userId);
		cv.put(NICK_NAME, newFriend.nickName);
		cv.put(SEX, newFriend.sex);
		cv.put(HEADIMG_URL, newFriend.headImgUrl);
		cv.put(HEADIMG_FILE, newFriend.headImgFile);
		cv.put(VOICE_TAG_URL, newFriend.voiceTagUrl);
		cv.put(VOICE_TAG_FILE, newFriend.voiceTagFile);
		cv.put(CAR_BRAND, newFriend.carBrand);
		cv.put(CAR_MODEL, newFriend.carModel);
		cv.put(FROM, newFriend.from);
		cv.put(HAS_READ, newFriend.hasRead);
		cv.put(MSG_ID, newFriend.mTransId);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date newFriendTime = new Date(newFriend.time);
		cv.put(NEW_FRIEND_TIME, formatter.format(newFriendTime));
		Date curDate = new Date();
		cv.put(CREATE_TIME, formatter.format(curDate));
		cv.put(STATUS, newFriend.status);
		mDatabase.insertWithOnConflict(NEW_FRIEND_TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	/**
	 * 删除一条新朋友
	 * @param loginUserId
	 * @param userId
	 */
	public void deleteNewFriend(int loginUserId, int userId) {
		mDatabase.delete(NEW_FRIEND_TABLE, LOGIN_USER_ID + " =? and " + USER_ID + " =?", new String[]{loginUserId + "", userId + ""});
	}
	
	/**
	 * 更新新朋友的状态
	 * @param loginUserId
	 * @param userId
	 * @param status
	 */
	public void updateNewFriendStatus(int loginUserId, int userId, int status) {
		ContentValues cv = new ContentValues();
		cv.put(STATUS, status);
		mDatabase.update(NEW_FRIEND_TABLE, cv, LOGIN_USER_ID + " =? and " + USER_ID + " =?", new String[]{loginUserId + "", userId + ""});
	}
	
	/**
	 *  更新最后的时间
	 * @param loginUserId
	 * @param userId
	 */
	public void updateNewFriendUpdateTime(int loginUserId, int userId) {
		ContentValues cv = new ContentValues();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date();
		cv.put(UPDATE_TIME, formatter.format(curDate));
		mDatabase.update(NEW_FRIEND_TABLE, cv, LOGIN_USER_ID + " =? and " + USER_ID + " =?", new String[]{loginUserId + "", userId + ""});
	}
	
	/**
	 * 获取某人的新的朋友请求
	 * @param loginUserId
	 * @param userId
	 * @return
	 */
	public UserSummary getNewFriend(int loginUserId, int userId) {
		// At most one row can match, so the loop fills a single UserSummary with profile, car,
		// status, read flag, origin and transaction id; userId comes from the argument. Returns
		// null when there is no notice.
		Cursor cursor = mDatabase.query(NEW_FRIEND_TABLE, null, LOGIN_USER_ID + " =? and " + USER_ID + " =?", new String[]{loginUserId +"", userId + ""}, null, null, PRIMARY_ID + " DESC");
		if (cursor.moveToFirst() == false) {
			cursor.close();
			return null;
		}
		
		UserSummary friend = null;
		do{
			friend = new UserSummary();
			int index = cursor.getColumnIndex(NICK_NAME);
			String nickName = cursor.getString(index);
			index = cursor.getColumnIndex(HEADIMG_URL);
			String headImgUrl = cursor.getString(index);
			index = cursor.getColumnIndex(HEADIMG_FILE);
			String headImgFile = cursor.getString(index);
			index = cursor.getColumnIndex(VOICE_TAG_URL);
			String voiceTagUrl = cursor.getString(index);
			index = cursor.getColumnIndex(VOICE_TAG_FILE);
			String voiceTagFile = cursor.getString(index);
			
			index = cursor.getColumnIndex(MSG_ID);
			String transId = cursor.getString(index);
			index = cursor.getColumnIndex(CAR_BRAND);
			int carBrand = cursor.getInt(index);
			index = cursor.getColumnIndex(CAR_MODEL);
			int carModel = cursor.getInt(index);
			index = cursor.getColumnIndex(STATUS);
			int status = cursor.getInt(index);
			index = cursor.getColumnIndex(HAS_READ);
			int hasRead = cursor.getInt(index);
			index = cursor.getColumnIndex(CREATE_TIME);
			cursor.getString(index);
			index = cursor.getColumnIndex(FROM);
			int from = cursor.getInt(index);
			
			friend.userId = userId;
			friend.nickName = nickName;
			
			friend.headImgUrl = headImgUrl;
			friend.headImgFile = headImgFile;
			friend.voiceTagUrl = voiceTagUrl;
			friend.voiceTagFile = voiceTagFile;
			
			friend.status = status;
			friend.hasRead = hasRead;
			friend.from = from;
			friend.carBrand = carBrand;
			friend.carModel = carModel;
			
			friend.mTransId = transId;
			friend.init = true;
			
		}
		while (cursor.moveToNext());
		
		cursor.close();
		return friend;
	}
	
	/**
	 * 获取新朋友列表
	 * @param loginUserId
	 * @return
	 */
	public List<UserSummary> getNewFriendList(int loginUserId) {
		// Newest notice first by Id; an empty list when there are none. Car fields are not copied
		// here, unlike in getNewFriend.
		Cursor cursor = mDatabase.query(NEW_FRIEND_TABLE, null, LOGIN_USER_ID + " =?", new String[]{loginUserId +""}, null, null, PRIMARY_ID + " DESC");
		List<UserSummary> newFriendList = new ArrayList<UserSummary>();
		if (cursor.moveToFirst() == false) {
			cursor.close();
			return newFriendList;
		}
		
		UserSummary friend = null;
		do{
			friend = new UserSummary();
			int index = cursor.getColumnIndex(USER_ID);
			int userId = cursor.getInt(index);
			index = cursor.getColumnIndex(NICK_NAME);
			String nickName = cursor.getString(index);
			index = cursor.getColumnIndex(HEADIMG_URL);
			String headImgUrl = cursor.getString(index);
			index = cursor.getColumnIndex(HEADIMG_FILE);
			String headImgFile = cursor.getString(index);
			index = cursor.getColumnIndex(VOICE_TAG_URL);
			String voiceTagUrl = cursor.getString(index);
			index = cursor.getColumnIndex(VOICE_TAG_FILE);
			String voiceTagFile = cursor.getString(index);
			
			index = cursor.getColumnIndex(MSG_ID);
			String transId = cursor.getString(index);
			
			index = cursor.getColumnIndex(STATUS);
			int status = cursor.getInt(index);
			index = cursor.getColumnIndex(HAS_READ);
			int hasRead = cursor.getInt(index);
			index = cursor.getColumnIndex(CREATE_TIME);
			cursor.getString(index);
			index = cursor.getColumnIndex(FROM);
			int from = cursor.getInt(index);
			
			friend.userId = userId;
			friend.nickName = nickName;
			friend.headImgUrl = headImgUrl;
			friend.headImgFile = headImgFile;
			
			friend.voiceTagUrl = voiceTagUrl;
			friend.voiceTagFile = voiceTagFile;
			friend.status = status;
			friend.hasRead = hasRead;
			friend.from = from;
			friend.mTransId = transId;
			newFriendList.add(friend);
		}
		while (cursor.moveToNext());
		
		cursor.close();
		return newFriendList;
	}
	
	/**
	 * 获取未读消息数
	 * @param loginUserId
	 * @return
	 */
	public int getNewFriendUnreadMsg(int loginUserId) {
		// Counts the account's notices whose ReadStatus is 0, that is, those stored with hasRead
		// 0.
		Cursor cursor = mDatabase.query(NEW_FRIEND_TABLE, null, LOGIN_USER_ID + " =? and " + HAS_READ + " =?", new String[]{loginUserId +"", "0"}, null, null, null);
		if (cursor != null) {
			int count = cursor.getCount();
			cursor.close();
			return count;
		}
		else
			return 0;
	}
	
	/**
	 * 获取摄影点评的版本
	 * @return
	 */
	public short getPhotoNoteVersion(int loginUserId) {
		// Reads Version from the first stored note of the account; all notes written by one
		// insertPhotoNote call share that version. No notes gives 0.
		Cursor cursor = mDatabase.query(PHOTO_NOTE_TABLE, null, LOGIN_USER_ID + " =?", new String[]{loginUserId + ""}, null, null, null);
		if (cursor == null || !cursor.moveToFirst()) {
			if (cursor != null) {
				cursor.close();
			}
			return 0;
		}
		
		short version = cursor.getShort(cursor.getColumnIndex(VERSION));
		cursor.close();
		
		return version;
	}
	
	/**
	 * Deletes the notes of every account.
	 */
	public void deletePhotoNote() {
		mDatabase.delete(PHOTO_NOTE_TABLE, null, null);
	}
	
	/**
	 * 插入摄影点评内容
	 */
	public void insertPhotoNote(int loginUserId, short version, PhotoNoteDescV2[] photoNotes) {
		
		// A null or empty array writes nothing and keeps the existing notes.
		if (photoNotes == null || photoNotes.length <= 0) {
			return;
		}
		
		// Each note becomes its own row tagged with the same version; with no unique key, calling
		// again without deletePhotoNote adds a second copy.
		for (int i = 0; i < photoNotes.length; i++) {
			
			PhotoNoteDescV2 photoNoteDesc = photoNotes[i];
			ContentValues cv = new ContentValues();
			cv.put(LOGIN_USER_ID, loginUserId);
			cv.put(VERSION, version);
			cv.put(START_TIME, photoNoteDesc.startTime);
			cv.put(END_TIME, photoNoteDesc.endTime);
			cv.put(DESC, photoNoteDesc.desc);
			
			mDatabase.insert(PHOTO_NOTE_TABLE, null, cv);
		}
	}
	
	/**
	 * 获取摄影点评内容
	 * @param loginUserId
	 * @param version
	 * @return
	 */
	public List<PhotoNoteDescV2> getPhotoNote(int loginUserId, short version) {
		// The caller passes its time of day (hhmm) as version, so only the login user filters.
		Cursor cursor = mDatabase.query(PHOTO_NOTE_TABLE, null, LOGIN_USER_ID + " =?",
				new String[]{loginUserId + ""}, null, null, null);
		// Returns null, not an empty list, when the account has no notes; otherwise every note of
		// the account in natural order.
		if (cursor == null || !cursor.moveToFirst()) {
			cursor.close();
			return null;
		}
		List<PhotoNoteDescV2> photoNoteList = new ArrayList<PhotoNoteDescV2>();
		do {
			PhotoNoteDescV2 photoNote = new PhotoNoteDescV2();
			short startTime = cursor.getShort(cursor.getColumnIndex(START_TIME));
			short endTime = cursor.getShort(cursor.getColumnIndex(END_TIME));
			String desc = cursor.getString(cursor.getColumnIndex(DESC));
			photoNote.startTime = startTime;
			photoNote.endTime = endTime;
			photoNote.desc = desc;
			
			photoNoteList.add(photoNote);
		}
		while(cursor.moveToNext());
		cursor.close();
		
		return photoNoteList;
	}
	
	//Music product
	
	public void insertMusicProduct(int loginUserId, MusicScan.MusicProduct product) {
		// REPLACE on (LoginUserId, ProductId) keeps one row per product; CreateTime is reset to
		// now each time.
		ContentValues cv = new ContentValues();
		cv.put(LOGIN_USER_ID, loginUserId);
		cv.put(PRODUCT_ID, product.id);
		cv.put(PRODUCT_COVER, product.coverFile);
		cv.put(PRODUCT_NAME, product.productName);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date();
		cv.put(CREATE_TIME, formatter.format(curDate));
		
		mDatabase.insertWithOnConflict(MUSIC_PRODUCT_TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	/**
	 * Inserts each product separately, under the same REPLACE rule and with its own CreateTime.
	 */
	public void insertMusicProduct(int loginUserId, List<MusicScan.MusicProduct> products) {
		for (MusicScan.MusicProduct product : products) {
			ContentValues cv = new ContentValues();
			cv.put(LOGIN_USER_ID, loginUserId);
			cv.put(PRODUCT_ID, product.id);
			cv.put(PRODUCT_COVER, product.coverFile);
			cv.put(PRODUCT_NAME, product.productName);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date();
			cv.put(CREATE_TIME, formatter.format(curDate));
			
			mDatabase.insertWithOnConflict(MUSIC_PRODUCT_TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}
	
	/**
	 * Returns an empty list when the account has no products.
	 */
	public List<MusicScan.MusicProduct> getMusicProducts(int loginUserId) {
		List<MusicScan.MusicProduct> products = new ArrayList<MusicScan.MusicProduct>();
		Cursor cursor = mDatabase.query(MUSIC_PRODUCT_TABLE, null, LOGIN_USER_ID + " =?", 
				new String[]{loginUserId + ""}, null, null, null);
		if (cursor == null || !cursor.moveToFirst()) {
			cursor.close();
			return products;
		}
		do {
			// MusicProduct is an inner class of MusicScan, so each row needs an enclosing
			// MusicScan instance before it can be created.
			MusicScan.MusicProduct product = (new MusicScan()).new MusicProduct();
			product.id = cursor.getInt(cursor.getColumnIndex(PRODUCT_ID));
			product.coverFile = cursor.getString(cursor.getColumnIndex(PRODUCT_COVER));
			product.productName = cursor.getString(cursor.getColumnIndex(PRODUCT_NAME));
			
			products.add(product);
		}
		while(cursor.moveToNext());
		cursor.close();
		
		return products;
	}
	
	/**
	 * Removes only the product row; its songs stay until deleteSong runs for the same product id.
	 */
	public void deleteMusicProduct(int loginUserId, int productId) {
		mDatabase.delete(MUSIC_PRODUCT_TABLE, LOGIN_USER_ID + " =? and " + PRODUCT_ID + " =?", 
				new String[]{loginUserId + "", productId + ""});
	}
	
	//Music song
	
	public void insertSong(int loginUserId, int productId, List<Song> songs) {
		// Stores each song under productId with kind fixed at 2, time 0 and an empty image URL.
		// REPLACE on (LoginUserId, SongUrl) means a URL already stored, even under another
		// product, is moved to this one.
		for (Song song : songs) {
			ContentValues cv = new ContentValues();
			cv.put(LOGIN_USER_ID, loginUserId);
			cv.put(PRODUCT_ID, productId);
			cv.put(SONG_ID, song.id);
			cv.put(SONG_URL, song.mp3);
			cv.put(SONG_KIND, 2);
			cv.put(SONG_TIME, 0);
			cv.put(SONG_IMAGE_URL, "");
			cv.put(SONG_SINGER, song.artistName);
			cv.put(SONG_NAME, song.name);
			cv.put(SONG_DURATION, song.duration);
			
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date();
			cv.put(CREATE_TIME, formatter.format(curDate));
			
			mDatabase.insertWithOnConflict(SONG_TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		}
		
	}
	
	/**
	 * Removes every song of the product for the account.
	 */
	public void deleteSong(int loginUserId, int productId) {
		mDatabase.delete(SONG_TABLE, LOGIN_USER_ID + " =? and " + PRODUCT_ID + " =?", 
				new String[]{loginUserId + "", productId + ""});
	}
	
	/**
	 * No ORDER BY, so list order follows SQLite's scan order rather than a stated rule. SongTime
	 * and the image URL are not read back.
	 */
	public LinkedList<Song> getSongs(int loginUserId, int productId) {
		LinkedList<Song> songs = new LinkedList<Song>();
		Cursor cursor = mDatabase.query(SONG_TABLE, null, LOGIN_USER_ID + " =? and " + 
						PRODUCT_ID + " =?", new String[]{loginUserId + "", productId + ""},  
				null, null, null);
		if (cursor == null || !cursor.moveToFirst()) {
			cursor.close();
			return songs;
		}
		do {
			Song song = new Song();
			song.id = cursor.getLong(cursor.getColumnIndex(SONG_ID));
			song.name = cursor.getString(cursor.getColumnIndex(SONG_NAME));
			song.mp3 = cursor.getString(cursor.getColumnIndex(SONG_URL));
			song.kind = cursor.getInt(cursor.getColumnIndex(SONG_KIND));
			song.artistName = cursor.getString(cursor.getColumnIndex(SONG_SINGER));
			song.duration = cursor.getInt(cursor.getColumnIndex(SONG_DURATION));
			
			songs.add(song);
		}
		while(cursor.moveToNext());
		cursor.close();
		
		return songs;
	}
	
	/**
	 * REPLACE on (LoginUserId, SongUrl) keeps one row per file path; saving a path again gives it
	 * the highest Id, which makes it the song getNativeSongs returns.
	 */
	public  void insertNativeSong(int loginUserId,long song_id,String song_file_path,int song_kind,long song_times,String song_image_path,String song_artist_name,String song_name,int song_time) {
		 
		ContentValues cv =new ContentValues();
		cv.put(LOGIN_USER_ID, loginUserId);
		cv.put(SONG_ID, song_id);
		cv.put(SONG_URL, song_file_path);
		cv.put(SONG_KIND, song_kind);
		cv.put(SONG_TIME, song_times);
		cv.put(SONG_IMAGE_URL, song_image_path);
		cv.put(SONG_SINGER, song_artist_name);
		cv.put(SONG_NAME, song_name);
		cv.put(SONG_DURATION, song_time);
		mDatabase.insertWithOnConflict(NATIVE_SONG_TABLE, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	/**
	 * Sorted by Id ascending and then moved to the last row, so the result is the most recently
	 * saved song; null when the account has none.
	 */
	public Song getNativeSongs(int loginUserId){
		Song song=null;
		Cursor cursor=mDatabase.query(NATIVE_SONG_TABLE, null,  LOGIN_USER_ID + "= ?",new String[]{loginUserId+""}, null, null, PRIMARY_ID + " ASC");
		if(cursor.getCount()>=1){
			cursor.moveToLast();
			song = new Song();
			song.id = cursor.getLong(cursor.getColumnIndex(SONG_ID));
			song.mp3 = cursor.getString(cursor.getColumnIndex(SONG_URL));
			song.kind = cursor.getInt(cursor.getColumnIndex(SONG_KIND));
			song.normalCover = cursor.getString(cursor.getColumnIndex(SONG_IMAGE_URL));
			song.name = cursor.getString(cursor.getColumnIndex(SONG_NAME));
			song.artistName = cursor.getString(cursor.getColumnIndex(SONG_SINGER));
			song.duration = cursor.getInt(cursor.getColumnIndex(SONG_DURATION));
		}
		cursor.close();
	
		return song;
	}

	/**
	 * Counts report events per type. An existing row gets Count + 1 in SQL and keeps its first
	 * Length; otherwise a row starts at Count 1 with the given length, so three calls for one type
	 * leave Count 3. reportType is spliced into the SQL as a number, while the account id is bound
	 * as an argument.
	 */
	public void insertReport(int loginUserId, short reportType, short count, short length) {
		
		if (mDatabase == null) {
			return;
		}
		
		Cursor cursor = mDatabase.query(USER_REPORT_TABLE, null, LOGIN_USER_ID + "= ? and " + 
				REPORT_TYPE + "= ?", new String[]{loginUserId + "", reportType + ""}, null, null, null);
		// Only existence matters here, so the cursor is closed before anything is written.
		boolean exists = cursor != null && cursor.getCount() > 0;
		if (cursor != null) {
			cursor.close();
		}
		if (exists) {
			String sql = "update " + USER_REPORT_TABLE + " set " + COUNT + " = " + COUNT + " + 1 where " + REPORT_TYPE +
							" = " +reportType + " and " + LOGIN_USER_ID + " = ?";
			mDatabase.execSQL(sql, new Object[]{loginUserId});
		}
		else {
			ContentValues cv = new ContentValues();
			cv.put(LOGIN_USER_ID, loginUserId);
			cv.put(REPORT_TYPE, reportType);
			cv.put(COUNT, 1);
			cv.put(LENGTH, length);
			
			// IGNORE drops this insert, instead of failing, if a row for the type exists by the
			// time it runs.
			mDatabase.insertWithOnConflict(USER_REPORT_TABLE, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
		}
	}
	
	/**
	 * One request object per stored type for the account, carrying its count and length; an empty
	 * list when none.
	 */
	public List<UserReportReq> getReport(int loginUserId) {
		Cursor cursor = mDatabase.query(USER_REPORT_TABLE, null, LOGIN_USER_ID + "= ?", 
				new String[]{loginUserId + ""}, null, null, null);

		List<UserReportReq> reqs = new ArrayList<UserReportReq>();
		if (cursor == null || !cursor.moveToFirst()) {
			cursor.close();
			return reqs;
		}
		do {
			UserReportReq req = new UserReportReq();
			req.type = cursor.getShort(cursor.getColumnIndex(REPORT_TYPE));
			req.count = cursor.getShort(cursor.getColumnIndex(COUNT));
			req.length = cursor.getShort(cursor.getColumnIndex(LENGTH));
			reqs.add(req);
		}
		while(cursor.moveToNext());
		cursor.close();
		
		return reqs;
	}
	
	/**
	 * Removes the counter row for one type, so the next insertReport for it starts again at Count
	 * 1.
	 */
	public void deleteReport(int loginUserId, int reportType) {
		if (mDatabase == null) {
			return;
		}
		mDatabase.delete(USER_REPORT_TABLE, LOGIN_USER_ID + "= ? and " + REPORT_TYPE + "= ?", 
				new String[]{loginUserId + "", reportType + ""});
		
	}
	
	
}
