/*
 * Logs push messages, sent commands and received commands into three tables of the SQLite file
 * debug.db under the log path, which VoiceDump also writes to. A lazily created singleton opens
 * the connection once in its constructor, creates whichever tables are missing, and keeps the
 * connection open for all later calls. Each insert stamps its row with the local time as text.
 * Sent-command rows start at status 0, and updateCMDStatus later rewrites that status by package
 * id. clearPushAndCmd empties all three tables.
 */
package com.brilerix.sdk.storage.dump;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brilerix.sdk.storage.FileManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PushDBManager {
	private final String	TAG				= "PushDBManager";
	
	private final static String
							DATABASE_NAME = "debug.db";
	private SQLiteDatabase 	database;
	/**
	 * Volatile so the unlocked first check in getInstance sees a fully built instance once another
	 * thread has published it.
	 */
	private static volatile PushDBManager _instance;

	/**
	 * Guards the first creation, so two threads racing through getInstance open the database only
	 * once.
	 */
	private static Object lock = new Object();
	
	private static final String
							PUSH_TABLE = "push_table",
							CMD_TABLE = "cmd_table",
							CMD_RECEIVE_TABLE = "cmd_receive_table";
	private static final String
							USER_ID = "UserId", 
							PACKAGE_ID = "PackageId",
							RES_ID = "ResId",
							CMD = "Cmd", 
							STATUS = "Status";
	protected final static String
							ID = "Id",
							SIZE = "size",
							OFFLINE_FLAG = "OfflineFlag",
							CREATE_TIME = "CreateTime",
							TYPE="Type",
							COUNT="count";

	/**
	 * SQLite does not enforce the nvchar(30) length and gives the column text affinity, so longer
	 * bodies stored in ResId are kept whole.
	 */
	private static final String 
							CREATE_PUSH_TABLE = "create table push_table ("
									+ "Id integer primary key autoincrement, "
									+ "Cmd int, "
									+ "PackageId int, "
									+ "ResId nvchar(30), "
									+ "OfflineFlag int, "
									+ "CreateTime datetime);";
	
	private static final String 
							CREATE_CMD_TABLE = "create table cmd_table ("
									+ "Id integer primary key autoincrement, "
									+ "UserId int, "
									+ "Cmd int, "
									+ "PackageId int, "
									+ "Status int, "
									+ "CreateTime datetime);";

	private static final String 
							CREATE_CMD_RECEIVE_TABLE = "create table cmd_receive_table ("
									+ "Id integer primary key autoincrement, "
									+ "UserId int, "
									+ "Cmd int, "
									+ "PackageId int, "
									+ "Status int, "
									+ "CreateTime datetime);";
	
	/**
	 * Creating a table only when it is missing keeps rows from earlier runs, since the file is
	 * opened rather than recreated.
	 */
	private PushDBManager(){
		database = SQLiteDatabase.openOrCreateDatabase(FileManager.getLogPath() + DATABASE_NAME, null);
		if (!tabIsExist(PUSH_TABLE)) {
			database.execSQL(CREATE_PUSH_TABLE);
		}
		if (!tabIsExist(CMD_TABLE)) {
			database.execSQL(CREATE_CMD_TABLE);
		}
		if (!tabIsExist(CMD_RECEIVE_TABLE)) {
			database.execSQL(CREATE_CMD_RECEIVE_TABLE);
		}
	}
	
	public static PushDBManager getInstance(){
		if (null == _instance) {
			synchronized (lock) {
				if (null == _instance) {
					_instance = new PushDBManager();
				}
			}
		}
		return _instance;
	}
	
	/**
	 * Counts sqlite_master entries of type table with the trimmed name. Returns false for a null
	 * name, a zero count or any query error, and closes the cursor after the try so it is released
	 * in those cases too.
	 */
	private boolean tabIsExist(String tabname){
        boolean iRet = false;
        if (tabname != null) {
            Cursor cursor = null;
            try {
                String sql = "select count(*) as c from sqlite_master where type ='table' and name ='" + tabname.trim() + "' ";
                cursor = database.rawQuery(sql, null);
                if(cursor.moveToNext()) {
                	int count = cursor.getInt(0);
                	if(count > 0) {
                		iRet = true;
                	}
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return iRet;
	}

	public void insertCMD(int userId, int packageId, int cmd) {
		ContentValues cv = new ContentValues();
		cv.put(USER_ID, userId);
		cv.put(PACKAGE_ID, packageId);
		cv.put(CMD, cmd);
		cv.put(STATUS, 0);

		// The pattern puts a colon before the three millisecond digits, so stored times read as
		// hours:minutes:seconds:milliseconds after the date.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		Date curtime = new Date();
		cv.put(CREATE_TIME, sdf.format(curtime));
		
		database.insert(CMD_TABLE, null, cv);
	}

	public void updateCMDStatus(int pakcageId, int status) {
		ContentValues cv = new ContentValues();
		cv.put(STATUS, status);
		// Changes every sent-command row with this package id, so duplicate package ids all take
		// the new status; the id is bound as its decimal text, 42 becoming "42".
		database.update(CMD_TABLE, cv, PACKAGE_ID + " = ?", new String[]{ pakcageId + ""});
	}

	public void insertCmdReceive(int loginUserId, int packageId, int cmd) {
		ContentValues cv = new ContentValues();
		cv.put(USER_ID, loginUserId);
		cv.put(PACKAGE_ID, packageId);
		cv.put(CMD, cmd);
		cv.put(STATUS, 0);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		Date curtime = new Date();
		cv.put(CREATE_TIME, sdf.format(curtime));
		
		database.insert(CMD_RECEIVE_TABLE, null, cv);
	}
	
	public void insertPush(int cmd, int packageId, int offlineFlag, String body) {
		ContentValues cv = new ContentValues();
		cv.put(CMD, cmd);
		cv.put(PACKAGE_ID, packageId);
		// The body text goes into the ResId column.
		cv.put(RES_ID, body);
		cv.put(OFFLINE_FLAG, offlineFlag);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		Date curtime = new Date();
		cv.put(CREATE_TIME, sdf.format(curtime));
		
		database.insert(PUSH_TABLE, null, cv);
	}

	/**
	 * Deletes rows only; AUTOINCREMENT ids keep counting up from their last value because the
	 * tables themselves stay.
	 */
	public void clearPushAndCmd() {
		database.execSQL("delete from " + PUSH_TABLE);
		database.execSQL("delete from " + CMD_TABLE);
		database.execSQL("delete from " + CMD_RECEIVE_TABLE);
	}


}
