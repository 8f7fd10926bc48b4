/*
 * Stores app data in one local SQLite file, mapp.db, with tables for navigation addresses,
 * contacts, advice reports and their replies, event reports, app info records, a user-to-image-URL
 * map and two song lists. The constructor opens a writable connection through the nested
 * SQLiteOpenHelper subclass and keeps it in the shared database field. Each public or protected
 * method builds ContentValues or selection arguments and runs one insert, update, delete or query
 * on that connection. Many rows carry a LoginUserId and many queries filter on it, but several
 * methods act on every user's rows. Methods that return a Cursor leave closing it to the caller;
 * methods that read a value themselves close their cursor before returning.
 */
package com.brilerix.sdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.activity.advicereport.AdviceInfo;
import com.brilerix.sdk.basedata.ContactInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DBHelper {
	public static final String TAG = "DBHelper";
	
	/**
	 * Column names for tab_user_report; they must match the names in CREATE_EVENT_REPORT_TABLE
	 * exactly, because they are used directly as ContentValues keys and in selection strings.
	 */
	protected static final String MAIN_TYPE = "MainType";
	protected static final String SUBTYPE = "SubType";
	protected static final String COUNT1 = "Count1";
	protected static final String COUNT2 = "Count2";
	protected static final String COUNT3 = "Count3";
	protected static final String TIME1 = "Time1";
	protected static final String TIME2 = "Time2";
	protected static final String GUID = "Guid";
	
	protected static final String REPORT_ID = "ReportId";

	protected static final String USER_ID = "USER_ID";
	protected static final String HEAD_IMAGE_URL = "IMAGE_URL";
	
	/**
	 * These hold the same strings as MAIN_TYPE and SUBTYPE because tab_app_info reuses those
	 * column names.
	 */
	protected static final String APP_INFO_TYPE = "MainType";
	protected static final String APP_INFO_SUBTYPE = "SubType";
	protected static final String APP_TIME = "AppTime";
	protected static final String APP_INFO = "AppInfo";
	protected static final String APP_INFO_ID = "AppInfoId";
	protected static final String IMAGE_ID = "IMAGE_ID";
	
	/**
	 * OLD_DATABASE_VERSION is only passed to onUpgrade by Reset. DATABASE_VERSION goes to
	 * SQLiteOpenHelper; raising it makes existing installs run onUpgrade, which drops and
	 * recreates the tables and so discards their rows.
	 */
	private static final int OLD_DATABASE_VERSION = 1;	
	private static final int DATABASE_VERSION = 2;
	
	private static final String SONG_TABLE = "SongTable";
	private static final String LOVE_SONG_TABLE = "LoveSongTable";
	private static final String IMAGE_MAP_TAB = "image_map_table";
	
	protected static final String SONG_ID = "SongId";
	/**
	 * Song and love-song tables both name their autoincrement key "id", unlike the "Id" key of the
	 * advice and navi tables.
	 */
	protected static final String SONG_PRIMARY_ID = "id";
	protected static final String SONG_URL = "SongUrl";
	protected static final String SONG_NAME = "SongName";
	protected static final String SONG_KIND = "SongKind";
	protected static final String SONG_TIME = "SongTime";
	protected static final String SONG_IMAGE_URL = "SongImageUrl";
	protected static final String SONG_SINGER = "SingerName";
	protected static final String SONG_DURATION = "SongDuration";
	
	//loveSong
	protected static final String LOVE_SONG_ID = "LoveSongId";
	protected static final String LOVE_SONG_PRIMARY_ID = "id";
	protected static final String LOVE_SONG_URL = "LoveSongUrl";
	protected static final String LOVE_SONG_NAME = "LoveSongName";
	protected static final String LOVE_SONG_KIND = "LoveSongKind";
	protected static final String LOVE_SONG_DURATION = "LoveSongDuration";
	protected static final String LOVE_SONG_IMAGE_URL = "LoveSongImageUrl";
	protected static final String LOVE_SONG_SINGER = "LoveSingerName";
	
	/**
	 * VOICE_TABLE appears only in the drop list of onUpgrade; none of the CREATE statements builds
	 * it.
	 */
	private static final String CONTACT_TABLE = "tab_contact";
	private static final String VOICE_TABLE = "tab_voice";
	private static final String ADVICE_ADVICE_TABLE = "tab_advice_report";
	private static final String ADVICE_ADVICE_REPLY_TABLE = "tab_advice_reply_report";
	private static final String NAVI_TABLE = "tab_navi";
	private static final String APP_INFO_TABLE = "tab_app_info";
	private static final String REPORT_TABLE = "tab_user_report";
	private static final String DATABASE_NAME = "mapp.db";

    /**
     * Set by the constructor and by open(); every data method goes through it. After close() it
     * still refers to the closed connection until open() is called again.
     */
    private SQLiteDatabase database;
    private final Context ctx;
    private DatabaseHelper databaseHelper;
    
    /**
     * SQLite accepts these type names through type affinity and does not enforce the lengths, so
     * nvchar(100) holds longer strings too.
     */
    private static final String CREATE_SONG_TABLE =
    	"create table SongTable (" +
		"id integer primary key autoincrement, " +
		"LoginUserId int, " + 
		"SongId long," +
		"SongUrl nvchar(100)," +
		"SongKind int," +
		"SongTime long," +
		"SongImageUrl nvchar(100)," +
		"SongName nvchar(80)," +
		"SingerName nvchar(100)," +
		"SongDuration int);";
    
    private static final String CREATE_LOVE_SONG_TABLE =
    	"create table LoveSongTable (" +
		"id integer primary key autoincrement, " +
		"LoginUserId int, " + 
		"LoveSongId long," +
		"LoveSongUrl nvchar(100)," +
		"LoveSongKind int," +
		"LoveSongDuration int," +
		"LoveSongImageUrl nvchar(100)," +
		"LoveSongName nvchar(80)," +
		"LoveSingerName nvchar(100));";

    
    private static final String CREATE_APP_INFO_TABLE =
			"create table tab_app_info (" +
			"AppInfoId integer primary key autoincrement," +
			"LoginUserId int, " + 
			"MainType int," +
			"SubType int," +
			"AppTime datetime," +
			"AppInfo nvchar(4000)," +
			"Guid nvchar(20));";
    
    /**
     * ReportId is reused here as the key name of the image map, although this table has nothing to
     * do with event reports.
     */
    private static final String CREATE_IMAGE_MAP_TABLE =
			"create table image_map_table (" +
			"ReportId integer primary key autoincrement, " +
			"LoginUserId int, " + 
			"USER_ID long," +
			"IMAGE_URL nvchar(100));";
    
    private static final String CREATE_EVENT_REPORT_TABLE =
			"create table tab_user_report (" +
			"ReportId integer primary key autoincrement, " +
			"LoginUserId int, " + 
			"MainType int," +
			"SubType int," +
			"Count1 int," +
			"Count2 int," +
			"Count3 int," +
			"Time1 datetime," +
			"Time2 datetime," +
			"Guid nvchar(20));";

	/**
	 * This table has no key column; updateContact finds rows by Number, so several rows with the
	 * same number are all updated together.
	 */
	private static final String CREATE_CONTACT_TABLE =
								"create table tab_contact (" + 
								"LoginUserId int, " +
								"Name nvchar(10), " + 
								"Number nvchar(15), " + 
								"Status int, " +
								"UserId long);";
	private static final String CREATE_NAVI_TABLE = 
								"create table tab_navi (" +
								"Id integer primary key autoincrement, " +
								"LoginUserId int, " +
								"Address nvchar(30), " +
								"Longitude double, " +
								"Latitude double, " + 
								"EntryType int, " +
								"Status int);";
	
	/**
	 * AdviceId is unique across the whole table, not per login user. A second insert with an
	 * existing AdviceId violates the constraint, and SQLiteDatabase.insert then returns -1 instead
	 * of adding the row.
	 */
	private static final String CREATE_ADVICE_TABLE = 
									"create table tab_advice_report (" +
									"Id integer primary key autoincrement, " +
									"LoginUserId int, " + 
									"AdviceId varchar(40) unique, " +
									"OriginalID varchar(20), " +
									"StreamOriginalId varchar(20), " +
									"UserName varchar(20), " +
									"MsgText varchar(50), " +
									"VoiceUrl varchar(100), " +
									"VoicePath varchar(100), " +
									"ImageUrl varchar(100), " +
									"ImagePath varchar(100), " +
									"OriginalImagePath varchar(100), " +
									"TimeStamp long, " +
									"Address varchar(20), " +
									"Incoming int, " +
									"Status int," +
									"NewReply int, "+
									"ContentType int);";
	
	/**
	 * Replies point to their advice through AdviceId, which may repeat here; ReplyId is the unique
	 * key, so each reply can be stored once.
	 */
	private static final String CREATE_ADVICE_REPLY_TABLE = 
									"create table tab_advice_reply_report (" +
									"Id integer primary key autoincrement, " +
									"LoginUserId int, " +
									"AdviceId varchar(40), " +
									"ReplyId varchar(40) unique, " +
									"OriginalID varchar(20), " +
									"StreamOriginalId varchar(20), " +
									"ActionType int, " +
									"UserName varchar(20), " +
									"MsgText varchar(50), " +
									"VoiceUrl varchar(100), " +
									"VoicePath varchar(100), " +
									"ImageUrl varchar(100), " +
									"ImagePath varchar(100), " +
									"OriginalImagePath varchar(100), " +
									"TimeStamp long, " +
									"Address varchar(20), " +
									"Incoming int, " +
									"Status int," +
									"NewReply int, "+
									"ContentType int);";
	
	/**
	 * Column names shared by both advice tables; ACTION exists only in the reply table.
	 */
	public static final String ID = "Id";
	public static final String USER_NAME = "UserName";
	public static final String ADVICE_ID = "AdviceId";
	public static final String REPLY_ID = "ReplyId";
	public static final String ORIGINAL_ID = "OriginalID";
	public static final String STREAM_ORIGINAL_ID = "StreamOriginalId";
	public static final String MSG_TEXT = "MsgText";
	public static final String VOICE_URL = "VoiceUrl";
	public static final String VOICE_PATH = "VoicePath";
	public static final String IMAGE_URL = "ImageUrl";
	public static final String IMAGE_PATH = "ImagePath";
	public static final String ORIGINAL_IMAGE_PATH = "OriginalImagePath";
	public static final String TIMESTAMP = "TimeStamp";
	public static final String ACTION = "ActionType";
	public static final String ADDRESS = "Address";
	public static final String INCOMING = "Incoming";
	public static final String STATUS = "Status";
	public static final String NEW_REPLY = "NewReply";
	public static final String CONTENT_TYPE = "ContentType";

	
	/**
	 * NAVI_ID and ID are the same string "Id".
	 */
	public static final String NAVI_ID = "Id";
	public static final String NAVI_ADDRESS = "Address";
	public static final String NAVI_LONGITUDE = "Longitude";
	public static final String NAVI_LATITUDE = "Latitude";
	public static final String NAVI_ENTRY_TYPE = "EntryType";
	public static final String NAVI_STATUS = "Status";

	public static final String CONTACT_ID = "UserId";
	public static final String CONTACT_NAME = "Name";
    public static final String CONTACT_NUMBER = "Number";
    public static final String CONTACT_STATUS = "Status";
    
    private static final String LOGIN_USER_ID = "LoginUserId";
	
    /**
     * Runs the helper's drop-and-recreate upgrade on the open connection, clearing every stored
     * table; any exception is discarded so the caller gets no sign of failure.
     */
    public void Reset() {
    	try{
    		databaseHelper.onUpgrade(database, OLD_DATABASE_VERSION, DATABASE_VERSION);
    	} catch(Exception e) {
    		
    	}
    }

	/**
	 * getWritableDatabase here creates the file via onCreate on first use, or runs onUpgrade when
	 * the stored version is lower than DATABASE_VERSION, so the schema is in place before any data
	 * method runs.
	 */
	public DBHelper(Context ctx) {
		this.ctx = ctx;
		databaseHelper = new DatabaseHelper(this.ctx);
		database = databaseHelper.getWritableDatabase();
	}

	/**
	 * Reopens the connection after close(); returns this so a call can be chained, as in new
	 * DBHelper(ctx).open().
	 */
	public DBHelper open() {
		database = databaseHelper.getWritableDatabase();
		return this;
	}

    /**
     * Closes the helper's connection; the database field is not cleared, so open() must run before
     * any further data call.
     */
    public void close() {
        databaseHelper.close();
    }
    
    /**
     * Adds one history address for a login user; the Id column is filled by autoincrement.
     */
    public void insertNavi(int loginUserId, String address, double longitude, double latitude,
			int entryType, int status) {
		ContentValues cv = new ContentValues();
		cv.put(LOGIN_USER_ID, loginUserId);
		cv.put(NAVI_ADDRESS, address);
		cv.put(NAVI_LONGITUDE, longitude);
		cv.put(NAVI_LATITUDE, latitude);
		cv.put(NAVI_ENTRY_TYPE, entryType);
		cv.put(NAVI_STATUS, status);
		database.insert(NAVI_TABLE, null, cv);
	}
    
    /**
     * Trims the current account's navigation history to six rows by deleting the first getCount()
     * - 6 rows the query returns. For example, with 9 rows the loop runs 3 times and leaves 6.
     * With 6 or fewer rows nothing is deleted. queryNavi has no ORDER BY, so which rows count as
     * first depends on SQLite's scan order. The cursor is closed on every branch.
     */
    public void clearNavi() {
    	Cursor cursor = queryNavi(AccountInformation.getInstance()
    			.getUserId());
    	if (cursor.getCount() > 6) {
    		if (cursor.moveToFirst()) {
        		for (int i = 0; i < cursor.getCount() - 6; i++) {
        			// If the Id column is missing the row is skipped but the cursor still
        			// advances, so the loop count stays getCount() - 6.
        			int column = cursor.getColumnIndex(NAVI_ID);
    				if (column >= 0) {
    					int naviId = cursor.getInt(column);
    					database.delete(NAVI_TABLE, NAVI_ID + " = ?",
    							new String[] { naviId + "" });
    				}
    				cursor.moveToNext();
        		}
        		cursor.close();
        	} else {
        		cursor.close();
        	}
    	} else {
    		cursor.close();
    	}
    }
    
    /**
     * The int id is concatenated straight into the SQL, which needs no quoting for a number. The
     * caller must close the returned cursor.
     */
    public Cursor queryNavi(int loginUserId) {
    	Cursor cursor = database.rawQuery("SELECT * FROM " + NAVI_TABLE + " WHERE LoginUserId="
    			+ loginUserId, null);
    	return cursor;
    }
    
    /**
     * Removes every navi row of this login user, whatever its EntryType or Status.
     */
    public void deleteHistoryAddress(int loginUserId) {
    	database.delete(NAVI_TABLE, LOGIN_USER_ID + "=?",
    			new String[] { loginUserId + "" });
    }
    
    /**
     * Only name, number and status are written; LoginUserId and UserId stay NULL until
     * updateContact fills UserId.
     */
    public void insertContact(ContactInfo contact) {
    	ContentValues cv = new ContentValues();
		cv.put(CONTACT_NAME, contact.mName);
		cv.put(CONTACT_NUMBER, contact.mPhone);
		cv.put(CONTACT_STATUS, contact.mStatus);
		database.insert(CONTACT_TABLE, null, cv);
    }
    
    /**
     * Deletes all contacts of every login user.
     */
    public void clearContact() {
    	database.delete(CONTACT_TABLE, null, null);
    }
    
    public Cursor queryContact() {
    	Cursor cursor = database.rawQuery("SELECT * FROM " + CONTACT_TABLE, null);
    	return cursor;
    }
    
    /**
     * Matches on phone number only and sets Status and UserId on every matching row; the logged
     * row count is 0 when the number is not stored.
     */
    public void updateContact(String Number, int Status, int Id) {
    	ContentValues cv = new ContentValues();
		cv.put(CONTACT_STATUS, Status);
		cv.put(CONTACT_ID, Id);
		int rows = database.update(CONTACT_TABLE, cv, CONTACT_NUMBER + " =?", new String[]{Number});
		Log.v(TAG, "update rows = " + rows);
    }
    
    /**
     * Newest first: Id is autoincrement, so ordering by Id DESC returns the most recently inserted
     * advice at the top.
     */
    public Cursor queryAdviceReport(int loginUserId) {
    	Cursor cursor = database.query(ADVICE_ADVICE_TABLE, null, LOGIN_USER_ID + "=?", new String[]{loginUserId + ""}, null, null, ID + " DESC");
    	return cursor;
    }
    
    /**
     * At most one row comes back because AdviceId is unique; the caller closes the cursor.
     */
    public Cursor querySelectedAdvice(int loginUserId, String id) {
    	Cursor cursor = database.query(
				ADVICE_ADVICE_TABLE,
				null,
				ADVICE_ID + " =? and " + LOGIN_USER_ID + " =?",
				new String[]{id, loginUserId + ""},
				null,
				null,
				null);
    	return cursor;
    }
    
    /**
     * Counts this user's advice rows whose NewReply is 1. The flag is bound as the text "1";
     * because the column has INTEGER affinity, SQLite converts it to 1 before comparing. Returns 0
     * when nothing matches.
     */
    public int queryAdviceUnreadReport(int LoginUserId) {
    	int returnValue = 0;
    	String newReplyFlag = "1";
    	Cursor cursor = database.query(
				ADVICE_ADVICE_TABLE,
				null,
				LOGIN_USER_ID + "=? and " + NEW_REPLY + " = ?",
				new String[]{LoginUserId + "", newReplyFlag},
				null,
				null,
				null);
    	if (cursor != null) {
    		returnValue = cursor.getCount();
    	}
    	cursor.close();
		return returnValue;
    }
    
    /**
     * Writes NewReply from unReadFlag and ContentType from getContentType(); Incoming is not set
     * and stays NULL until updateAdvice writes it. A repeated AdviceId fails the unique constraint
     * and the stored row stays as it was.
     */
    public void insertAdvice(int loginUserId, AdviceInfo advice) {
    	ContentValues cv = new ContentValues();
    	cv.put(LOGIN_USER_ID, loginUserId);
		cv.put(ADVICE_ID, advice.mId);
		cv.put(ORIGINAL_ID, advice.mOriginalId);
		cv.put(STREAM_ORIGINAL_ID, advice.mStreamOriginalId);
		cv.put(USER_NAME, advice.mUserName);
		cv.put(MSG_TEXT, advice.mMsgText);
		cv.put(VOICE_URL, advice.mVoiceUrl);
		cv.put(VOICE_PATH, advice.mVoicePath);
		cv.put(IMAGE_URL, advice.mImageUrl);
		cv.put(IMAGE_PATH, advice.mImagePath);
		cv.put(ORIGINAL_IMAGE_PATH, advice.mOriginalImgPath);
		cv.put(TIMESTAMP, advice.mTimestamp);
		cv.put(ADDRESS, advice.mAddress);
		cv.put(STATUS, advice.mStatus);
		cv.put(NEW_REPLY, advice.unReadFlag);
		cv.put(CONTENT_TYPE, advice.getContentType());
		database.insert(ADVICE_ADVICE_TABLE, null, cv);
    }
    
    /**
     * Overwrites the advice row matched by login user and AdviceId. Incoming becomes 1 or 0 from
     * mIsComingReply; ContentType and LoginUserId are left untouched. If no row matches, nothing
     * is written.
     */
    public void updateAdvice(int loginUserId, AdviceInfo advice) {
    	ContentValues cv = new ContentValues();
		cv.put(ADVICE_ID, advice.mId);
		cv.put(ORIGINAL_ID, advice.mOriginalId);
		cv.put(STREAM_ORIGINAL_ID, advice.mStreamOriginalId);
		cv.put(USER_NAME, advice.mUserName);
		cv.put(MSG_TEXT, advice.mMsgText);
		cv.put(VOICE_URL, advice.mVoiceUrl);
		cv.put(VOICE_PATH, advice.mVoicePath);
		cv.put(IMAGE_URL, advice.mImageUrl);
		cv.put(IMAGE_PATH, advice.mImagePath);
		cv.put(ORIGINAL_IMAGE_PATH, advice.mOriginalImgPath);
		cv.put(TIMESTAMP, advice.mTimestamp);
		cv.put(ADDRESS, advice.mAddress);
		cv.put(STATUS, advice.mStatus);
		if (advice.mIsComingReply) {
			cv.put(INCOMING, 1);
		} else {
			cv.put(INCOMING, 0);
		}
		cv.put(NEW_REPLY, advice.unReadFlag);
		database.update(ADVICE_ADVICE_TABLE, cv, LOGIN_USER_ID + "=? and " + ADVICE_ID + " = ?", new String[]{loginUserId + "", advice.mId});
    }
    
    /**
     * Clears this user's advice and all of this user's replies in two separate deletes; the reply
     * table is keyed by LoginUserId here, not by AdviceId.
     */
    public void clearAllAdvice(int loginUserId) {
    	database.delete(ADVICE_ADVICE_TABLE, LOGIN_USER_ID + "=?", new String[]{loginUserId + ""});
    	database.delete(ADVICE_ADVICE_REPLY_TABLE, LOGIN_USER_ID + "=?", new String[]{loginUserId + ""});
    }
    
    /**
     * Removes advice of every login user; replies in the reply table are kept.
     */
    public void clearAdvice() {
    	database.delete(ADVICE_ADVICE_TABLE, null, null);
    }
    
    /**
     * Returns all replies stored under one AdviceId for the user; the caller closes the cursor.
     */
    public Cursor queryAdviceReply(int loginUserId, String id) {
    	Cursor cursor = database.query(
				ADVICE_ADVICE_REPLY_TABLE,
				null,
				ADVICE_ID + " = ? and " + LOGIN_USER_ID + " = ?",
				new String[]{id, loginUserId + ""},
				null,
				null,
				null);
    	return cursor;
    }
    
    /**
     * Matches OriginalID in the reply table across every login user.
     */
    public Cursor queryAdviceReplyByOriginalId(String originalId) {
    	Cursor cursor = database.query(
				ADVICE_ADVICE_REPLY_TABLE,
				null,
				ORIGINAL_ID + " = ?",
				new String[]{originalId},
				null,
				null,
				null);
    	return cursor;
    }
    
    /**
     * Same lookup in the advice table, also across every login user.
     */
    public Cursor queryAdviceByOriginalId(String originalId) {
    	Cursor cursor = database.query(
				ADVICE_ADVICE_TABLE,
				null,
				ORIGINAL_ID + " = ?",
				new String[]{originalId},
				null,
				null,
				null);
    	return cursor;
    }
    
    /**
     * Matches StreamOriginalId in the reply table across every login user, despite the parameter's
     * name.
     */
    public Cursor queryAdviceReplyByStreamOriginalId(String originalId) {
    	Cursor cursor = database.query(
				ADVICE_ADVICE_REPLY_TABLE,
				null,
				STREAM_ORIGINAL_ID + " = ?",
				new String[]{originalId},
				null,
				null,
				null);
    	return cursor;
    }
    
    /**
     * ReplyId is unique, so the cursor holds at most one row.
     */
    public Cursor queryAdviceReplyByReplyId(String replyId) {
    	Cursor cursor = database.query(
				ADVICE_ADVICE_REPLY_TABLE,
				null,
				REPLY_ID + " = ?",
				new String[]{replyId},
				null,
				null,
				null);
    	return cursor;
    }
    
    /**
     * Stores a reply with its ActionType and Incoming flag; NewReply is not written and stays
     * NULL, so queryNewReply does not match this row. ContentType comes from the mContentType
     * field, not from getContentType().
     */
    public void insertAdviceReply(int loginUserId, AdviceInfo advice) {
    	ContentValues cv = new ContentValues();
    	cv.put(LOGIN_USER_ID, loginUserId);
		cv.put(ADVICE_ID, advice.mId);
		cv.put(REPLY_ID, advice.mReplyId);
		cv.put(ORIGINAL_ID, advice.mOriginalId);
		cv.put(STREAM_ORIGINAL_ID, advice.mStreamOriginalId);
		cv.put(USER_NAME, advice.mUserName);
		cv.put(ACTION, advice.mAction);
		cv.put(MSG_TEXT, advice.mMsgText);
		cv.put(VOICE_URL, advice.mVoiceUrl);
		cv.put(VOICE_PATH, advice.mVoicePath);
		cv.put(IMAGE_URL, advice.mImageUrl);
		cv.put(IMAGE_PATH, advice.mImagePath);
		cv.put(ORIGINAL_IMAGE_PATH, advice.mOriginalImgPath);
		cv.put(TIMESTAMP, advice.mTimestamp);
		cv.put(STATUS, advice.mStatus);
		cv.put(ADDRESS, advice.mAddress);
		if (advice.mIsComingReply) {
			cv.put(INCOMING, 1);
		} else {
			cv.put(INCOMING, 0);
		}
		cv.put(CONTENT_TYPE, advice.mContentType);
		database.insert(ADVICE_ADVICE_REPLY_TABLE, null, cv);
    }
    
    /**
     * Overwrites the reply matched by login user and ReplyId; ActionType and ContentType keep
     * their stored values.
     */
    public void updateAdviceReply(int loginUserId, AdviceInfo advice) {
    	ContentValues cv = new ContentValues();
		cv.put(ADVICE_ID, advice.mId);
		cv.put(REPLY_ID, advice.mReplyId);
		cv.put(ORIGINAL_ID, advice.mOriginalId);
		cv.put(STREAM_ORIGINAL_ID, advice.mStreamOriginalId);
		cv.put(USER_NAME, advice.mUserName);
		cv.put(MSG_TEXT, advice.mMsgText);
		cv.put(VOICE_URL, advice.mVoiceUrl);
		cv.put(VOICE_PATH, advice.mVoicePath);
		cv.put(IMAGE_URL, advice.mImageUrl);
		cv.put(IMAGE_PATH, advice.mImagePath);
		cv.put(ORIGINAL_IMAGE_PATH, advice.mOriginalImgPath);
		cv.put(TIMESTAMP, advice.mTimestamp);
		cv.put(ADDRESS, advice.mAddress);
		cv.put(STATUS, advice.mStatus);
		if (advice.mIsComingReply) {
			cv.put(INCOMING, 1);
		} else {
			cv.put(INCOMING, 0);
		}
		database.update(ADVICE_ADVICE_REPLY_TABLE, cv, LOGIN_USER_ID + "=? and " + REPLY_ID + " = ?", new String[]{loginUserId + "", advice.mReplyId});
    }
    
    /**
     * Sets Status on the user's replies with this OriginalID; several rows may share it.
     */
    public void updateAdviceReplyStatusByOriginalId(int loginUserId, String originalId, int status) {
    	ContentValues cv = new ContentValues();
		cv.put(STATUS, status);
		database.update(ADVICE_ADVICE_REPLY_TABLE, cv, LOGIN_USER_ID + "=? and " + ORIGINAL_ID + " = ?", new String[]{loginUserId + "", originalId});
    }
    
    /**
     * Unlike the method above, this one is not limited to a login user: every reply with the
     * stream id gets the status.
     */
    public void updateAdviceReplyStatusByStreamId(String streamId, int status) {
    	ContentValues cv = new ContentValues();
		cv.put(STATUS, status);
		database.update(ADVICE_ADVICE_REPLY_TABLE, cv, STREAM_ORIGINAL_ID + " = ?", new String[]{streamId});
    }
    
    /**
     * Advice-table counterpart of the reply status update, limited to one login user.
     */
    public void updateAdviceStatusByOriginalId(int loginUserId, String originalId, int status) {
    	ContentValues cv = new ContentValues();
		cv.put(STATUS, status);
		database.update(ADVICE_ADVICE_TABLE, cv, LOGIN_USER_ID + "=? and " + ORIGINAL_ID + " = ?", new String[]{loginUserId + "", originalId});
    }
    
    /**
     * Updates every advice row with this StreamOriginalId for all login users.
     */
    public void updateAdviceStatusByStreamId(String streamId, int status) {
    	ContentValues cv = new ContentValues();
		cv.put(STATUS, status);
		database.update(ADVICE_ADVICE_TABLE, cv, STREAM_ORIGINAL_ID + " = ?", new String[]{streamId});
    }
    
    /**
     * Setting flag to 0 removes the advice from the count in queryAdviceUnreadReport; setting 1
     * adds it back.
     */
    public void updateNewReplyFlag(int loginUserId, String id, int flag) {
    	ContentValues cv = new ContentValues();
		cv.put(NEW_REPLY, flag);
		database.update(ADVICE_ADVICE_TABLE, cv, LOGIN_USER_ID + "=? and " + ADVICE_ID + " = ?", new String[]{loginUserId + "", id});
    }

    /**
     * Returns replies with NewReply = 1 for all login users; the caller closes the cursor.
     */
    public Cursor queryNewReply() {
    	String newReplyFlag = "1";
    	Cursor cursor = database.query(ADVICE_ADVICE_REPLY_TABLE, null, NEW_REPLY + " = ?", new String[]{newReplyFlag}, null, null, null);
    	return cursor;
    }
    
    /**
     * Deletes every reply of every login user.
     */
    public void clearAdviceReply() {
    	database.delete(ADVICE_ADVICE_REPLY_TABLE, null, null);
    }
    
    
    
    // Event report DB
    // ReportId Int
    // MainType Int
    // SubType Int
    // Count1 Int
    // Count2 Int
    // Count3 Int
    // Time1 Datetime
    // Time2 Datetime
    // Guid
    protected void insertEventReport(int MainType,int SubType, int Count1,int Count2,int Count3,long time1,long time2, String guid) {
		// LoginUserId is not written, so event reports are shared by all users.
		ContentValues cv = new ContentValues();
		cv.put(MAIN_TYPE, MainType);
		cv.put(SUBTYPE, SubType);
		cv.put(COUNT1, Count1);
		cv.put(COUNT2, Count2);
		cv.put(COUNT3, Count3);
		// The formatter uses the device's default time zone and locale and drops milliseconds; for
		// example time1 = 0 in a UTC zone is stored as "1970-01-01 00:00:00".
		SimpleDateFormat sDateFormat    =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");     
		Date date = new Date(time1); 
		cv.put(TIME1, sDateFormat.format(date));
		
		date = new Date(time2); 
		cv.put(TIME2, sDateFormat.format(date));
		cv.put(GUID, guid);
		database.insert(REPORT_TABLE, null, cv);
	}
    
    /**
     * dateId lands in the Guid column; deleteAppInfo removes rows by that same value.
     */
    protected void insertAppInfo(int mainType, int subType, long time, String appInfo, String dateId) {
		ContentValues cv = new ContentValues();
		cv.put(APP_INFO_TYPE, mainType);
		cv.put(APP_INFO_SUBTYPE, subType);
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date date = new Date(time);
		cv.put(APP_TIME, sDateFormat.format(date));
		cv.put(APP_INFO, appInfo);
		cv.put(GUID, dateId);

		database.insert(APP_INFO_TABLE, null, cv);
	}
    
    /**
     * Returns the highest ReportId for the type pair, which is the most recently inserted row
     * because ReportId is autoincrement; returns -1 when the pair has no row.
     */
    protected int getLatestReportId(int MainType, int SubType) {
    	Cursor cursor = database.query(REPORT_TABLE, null, 
    			MAIN_TYPE + "=? and " + SUBTYPE + "=?",
    			new String[]{String.valueOf(MainType), String.valueOf(SubType)}, 
    			null, null, REPORT_ID + " DESC");
    	 if(!cursor.moveToFirst()){
    		 cursor.close();
    		 return -1;
    	 }
    	 int ret = cursor.getInt(cursor.getColumnIndex(REPORT_ID));
    	 cursor.close();
    	 return ret;
	}
    
    /**
     * Rewrites the three counts and the end time of one report, keeping its start time.
     */
    protected void updateReportState(int Count1, int Count2, int Count3,
    		long Time2, int ReportId) {
		ContentValues cv = new ContentValues();
		cv.put(COUNT1, Count1);
		cv.put(COUNT2, Count2);
		cv.put(COUNT3, Count3);
		SimpleDateFormat sDateFormat    =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");     
		Date date = new Date(Time2);
		cv.put(TIME2, sDateFormat.format(date));
		database.update(REPORT_TABLE, cv, REPORT_ID + " = ?", new String[]{Integer.toString(ReportId)});
	}
    
    /**
     * Deletes every report row with this MainType and SubType, not only the latest.
     */
    protected void deleteReport(int MainType, int SubType){
    	database.delete(REPORT_TABLE, MAIN_TYPE + " = ? and " + SUBTYPE + "=?",
				new String[]{String.valueOf(MainType), String.valueOf(SubType)});
    }
    
    protected void deleteAppInfo(String guid) {
		database.delete(APP_INFO_TABLE, GUID + " = ?",
				new String[] { guid });
	}

    /**
     * All event reports of every user, in table order; the caller closes the cursor.
     */
    protected Cursor queryEventReport() {
    	Cursor cursor = database.rawQuery("SELECT * FROM " + REPORT_TABLE, null);
    	return cursor;
    }
    
    /**
     * All app info rows; the caller closes the cursor.
     */
    protected Cursor queryAppInfo() {
		Cursor cursor = database
				.rawQuery("SELECT * FROM " + APP_INFO_TABLE, null);
		return cursor;
	}
    
    /**
     * A plain DELETE does not reset SQLite's AUTOINCREMENT counter, so ReportId values keep rising
     * after a clear.
     */
    protected void clearReport() {
		String sql = "DELETE FROM " + REPORT_TABLE + ";";
		database.execSQL(sql);
	}

    protected void clearAppInfo() {
		String sql = "DELETE FROM " + APP_INFO_TABLE + ";";
		database.execSQL(sql);
	}
    
    /**
     * Returns Count1 of one report, or -1 when no row has that ReportId; a stored -1 looks the
     * same as a missing row.
     */
    protected int getCount1ById(int ReportId) {
		Cursor cursor = database.query(REPORT_TABLE, null, REPORT_ID
				+ " =? ", new String[] { String.valueOf(ReportId) }, null,
				null, null);
		int count = -1;

		if (!cursor.moveToFirst()) {
			cursor.close();
			return count;
		}
		count = cursor.getInt(cursor.getColumnIndex(COUNT1));
		cursor.close();
		return count;
	}
    
    /**
     * Same lookup as getCount1ById, reading Count2.
     */
    protected int getCount2ById(int ReportId) {
		Cursor cursor = database.query(REPORT_TABLE, null, REPORT_ID
				+ " =? ", new String[] { String.valueOf(ReportId) }, null,
				null, null);
		int count = -1;

		if (!cursor.moveToFirst()) {
			cursor.close();
			return count;
		}
		count = cursor.getInt(cursor.getColumnIndex(COUNT2));
		cursor.close();
		return count;
	}
    
    /**
     * Same lookup as getCount1ById, reading Count3.
     */
    protected int getCount3ById(int ReportId) {
		Cursor cursor = database.query(REPORT_TABLE, null, REPORT_ID
				+ " =? ", new String[] { String.valueOf(ReportId) }, null,
				null, null);
		int count = -1;

		if (!cursor.moveToFirst()) {
			cursor.close();
			return count;
		}
		count = cursor.getInt(cursor.getColumnIndex(COUNT3));
		cursor.close();
		return count;
	}
    
    /**
     * Sets the count to the given value, not an increment; affects zero rows if the id is missing.
     */
    protected void updateCount1(int ReportId, int value) {
		ContentValues cv = new ContentValues();
		cv.put(COUNT1, value);
		database.update(REPORT_TABLE, cv, REPORT_ID + " = ?",
				new String[] { Integer.toString(ReportId) });
	}
    
    protected void updateCount2(int ReportId, int value) {
		ContentValues cv = new ContentValues();
		cv.put(COUNT2, value);
		database.update(REPORT_TABLE, cv, REPORT_ID + " = ?",
				new String[] { Integer.toString(ReportId) });
	}
    
    protected void updateCount3(int ReportId, int value) {
    	ContentValues cv = new ContentValues();
		cv.put(COUNT3, value);
		database.update(REPORT_TABLE, cv, REPORT_ID + " = ?",
				new String[] { Integer.toString(ReportId) });
	}
    
	/**
	 * Stores time2 with the same local-time format as insertEventReport.
	 */
	protected void updateEndTime(int ReportId, long time2) {
		ContentValues cv = new ContentValues();
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date date = new Date(time2);
		cv.put(TIME2, sDateFormat.format(date));
		database.update(REPORT_TABLE, cv, REPORT_ID + " = ?",
				new String[] { Integer.toString(ReportId) });
	}

	/**
	 * Replaces the start time with time1 in the same format.
	 */
	protected void updateStartTime(int ReportId, long time1) {
		ContentValues cv = new ContentValues();
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date date = new Date(time1);
		cv.put(TIME1, sDateFormat.format(date));
		database.update(REPORT_TABLE, cv, REPORT_ID + " = ?",
				new String[] { Integer.toString(ReportId) });
	}
    
    /**
     * Adds one image URL mapping without checking for an existing row; inquireImage performs that
     * check first.
     */
    protected void insertImage(int LoginUserId, long userId, String imageUrl) {
    	ContentValues cv = new ContentValues();
		cv.put(LOGIN_USER_ID, LoginUserId);
		cv.put(USER_ID, userId);
		cv.put(HEAD_IMAGE_URL, imageUrl);
		database.insert(IMAGE_MAP_TAB, null, cv);
	}
	
    /**
     * Matches on USER_ID only, so the new URL replaces the one in every login user's row for this
     * user id.
     */
    protected void updateImage(long userId, String imageUrl) {
    	ContentValues cv = new ContentValues();
		cv.put(HEAD_IMAGE_URL, imageUrl);
		database.update(IMAGE_MAP_TAB, cv,
				USER_ID + " = ?", new String[] { userId + "" });
	}
    
    /**
     * return : 0 added; 1 updated; 2 no change
     */
    protected int inquireImage(int LoginUserId, long userId, String imageUrl) {
    	// First looks for this login user's row already holding this URL. Otherwise, if that login
    	// user has a row for this userId, every row with this userId, under any login user, gets
    	// the new URL. If there is none, a row is inserted. The return codes in the doc comment
    	// follow that order.
    	Cursor cursor = database.query(IMAGE_MAP_TAB, null,
    			LOGIN_USER_ID + "=? and " + USER_ID + " = ? and " + HEAD_IMAGE_URL + " = ?", 
    			new String[]{LoginUserId + "", String.valueOf(userId),imageUrl}, 
    			null, null, null);
    	// The URL itself is part of this selection, so any row already holding the same URL means
    	// no write.
    	if (cursor.getCount() > 0) {
    		// 2 no change
    		cursor.close();
    		return 2;
    	}
    	cursor.close();
    	cursor = database.query(IMAGE_MAP_TAB, null, 
    			LOGIN_USER_ID + "=? and " + USER_ID + " = ?", 
    			new String[]{LoginUserId + "", String.valueOf(userId)}, 
    			null, null, null);
    	// For example, login 5 holds (userId 42, url a); a call with url b finds no exact match,
    	// finds this row here, sets b on every userId 42 row and returns 1.
    	if(cursor.getCount() > 0){
    		cursor.close();
    		updateImage(userId, imageUrl);
    		// 1 updated
    		return 1;
    	}
    	
    	cursor.close();
    	insertImage(LoginUserId, userId,imageUrl);
		return 0;
	}
    
    
	/**
	 * Returns the URL of the first matching row, or null when the user id has none for this login
	 * user.
	 */
	protected String getImageUrl(int LoginUserId, long userId) {
		Cursor cursor = database.query(IMAGE_MAP_TAB, null,
				LOGIN_USER_ID + "=? and " + USER_ID + " = ?",
				new String[] { LoginUserId + "", String.valueOf(userId) }, null,
				null, null);

		if (cursor.getCount() > 0) {
			String ret = null;
			cursor.moveToFirst();
			ret = cursor.getString(cursor.getColumnIndex(HEAD_IMAGE_URL));
			cursor.close();
			return ret;
		}
		cursor.close();
		return null;
	}
	
	/**
	 * Time is stored as the raw long, unlike the formatted text times of the report tables.
	 */
	protected void insertSong(int LoginUserId,long Id,String Url, int Kind, long Time,String ImageUrl,
			String Singer,String Name,int Duration) {
			Log.v("DBHelper", "insertSong");
		    ContentValues cv = new ContentValues();
		    cv.put(LOGIN_USER_ID, LoginUserId);
			cv.put(SONG_ID, Id);
			cv.put(SONG_URL, Url);
			cv.put(SONG_KIND, Kind);
			cv.put(SONG_TIME, Time);
			cv.put(SONG_IMAGE_URL, ImageUrl);
			cv.put(SONG_SINGER,Singer);
			cv.put(SONG_NAME,Name);
			cv.put(SONG_DURATION, Duration);
			database.insert(SONG_TABLE, null, cv);
		}
	
	/**
	 * Returns every row and column of SongTable in table order; the caller closes the cursor.
	 */
	protected Cursor getSongs(int LoginUserId) {
		Cursor cursor = database.query(SONG_TABLE, 
				null, 
				null, 
				null, 
				null, 
				null, 
				null);
		
		return cursor;
	}
	
	/**
	 * No duplicate check happens here; queryLoveSong tells whether the URL is already stored for
	 * this user.
	 */
	protected void insertLoveSong(int LoginUserId,long Id,String Url, int Kind,int Duration,String ImageUrl, String Singer,String Name) {
		    ContentValues cv = new ContentValues();
		    cv.put(LOGIN_USER_ID, LoginUserId);
			cv.put(LOVE_SONG_ID, Id);
			cv.put(LOVE_SONG_URL, Url);
			cv.put(LOVE_SONG_KIND, Kind);
			cv.put(LOVE_SONG_DURATION, Duration);
			cv.put(LOVE_SONG_IMAGE_URL, ImageUrl);
			cv.put(LOVE_SONG_SINGER,Singer);
			cv.put(LOVE_SONG_NAME,Name);
			database.insert(LOVE_SONG_TABLE, null, cv);
		}
	
	/**
	 * The int id is concatenated into the SQL; the caller closes the cursor.
	 */
	protected Cursor geLovetSongs(int LoginUserId) {
		Cursor cursor = database.rawQuery("SELECT * FROM " +LOVE_SONG_TABLE + " WHERE LoginUserId="
    			+ LoginUserId, null);
		
		return cursor;
	}
	
	/**
	 * True when this login user has at least one love song with exactly this URL.
	 */
	protected boolean queryLoveSong(int LoginUserId,String url){
		Cursor cursor = database.query(LOVE_SONG_TABLE, null, 
		    			LOGIN_USER_ID + "=? and " + LOVE_SONG_URL + " = ?", 
		    			new String[]{LoginUserId+"",url}, 
		    			null, null, null);
		Log.i("DBHelper", "url = " + url);
		if (cursor.getCount() > 0) {
			Log.i("DBHelper", "cursor.getCount() > 0");
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}
	
	/**
	 * Deletes every row matching user and URL, so duplicates go together; true when at least one
	 * row was removed.
	 */
	protected boolean deleteLoveSong(int LoginUserId, String url) {
		int tag = database.delete(LOVE_SONG_TABLE, LOGIN_USER_ID + "=? and " + LOVE_SONG_URL + " = ?", new String[]{LoginUserId+"", url});
		if (tag > 0) {
			return true;
		}
		return false;
	}
    
	/**
	 * SQLiteOpenHelper calls onCreate when the file has no schema yet and onUpgrade when its
	 * stored version is below DATABASE_VERSION.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// An SQLException is caught and dropped, so creation stops at the failing statement
			// and the tables after it are not built.
			try {
				db.execSQL(CREATE_NAVI_TABLE);
	        	db.execSQL(CREATE_CONTACT_TABLE);
	        	db.execSQL(CREATE_ADVICE_TABLE);
	        	db.execSQL(CREATE_ADVICE_REPLY_TABLE);
	        	db.execSQL(CREATE_APP_INFO_TABLE);
	        	db.execSQL(CREATE_EVENT_REPORT_TABLE);
	        	db.execSQL(CREATE_IMAGE_MAP_TABLE);
	        	db.execSQL(CREATE_SONG_TABLE);
	        	db.execSQL(CREATE_LOVE_SONG_TABLE);
			} catch (SQLException ex) {
			}
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Version numbers are ignored: every known table is dropped, then recreated empty, so
			// all stored rows are lost on any upgrade or Reset.
			try {
				db.execSQL("drop table if exists " + NAVI_TABLE);
				db.execSQL("drop table if exists " + CONTACT_TABLE);
				db.execSQL("drop table if exists " + ADVICE_ADVICE_TABLE);
				db.execSQL("drop table if exists " + ADVICE_ADVICE_REPLY_TABLE);
				db.execSQL("drop table if exists " + APP_INFO_TABLE);
				db.execSQL("drop table if exists " + VOICE_TABLE);
				db.execSQL("drop table if exists " + REPORT_TABLE);
				db.execSQL("drop table if exists " + IMAGE_MAP_TAB);
				db.execSQL("drop table if exists " + SONG_TABLE);
				db.execSQL("drop table if exists " + LOVE_SONG_TABLE);
				db.execSQL(CREATE_NAVI_TABLE);
	        	db.execSQL(CREATE_CONTACT_TABLE);
	        	db.execSQL(CREATE_ADVICE_TABLE);
	        	db.execSQL(CREATE_ADVICE_REPLY_TABLE);
	        	db.execSQL(CREATE_APP_INFO_TABLE);
	        	db.execSQL(CREATE_EVENT_REPORT_TABLE);
	        	db.execSQL(CREATE_IMAGE_MAP_TABLE);
	        	db.execSQL(CREATE_SONG_TABLE);
	        	db.execSQL(CREATE_LOVE_SONG_TABLE);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
