/*
 * Records voice upload and download progress as rows of voice_table in the debug.db file under the
 * log path, the same file PushDBManager uses. init has to run first, because it alone creates the
 * table. Each later method reopens the file into the database field, does one write and closes it
 * again, so no connection stays open between calls. Uploads and downloads are separate rows keyed
 * by the Guid column, and the update methods change the status of every row with that key.
 */
package com.brilerix.sdk.storage.dump;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;

import com.brilerix.sdk.storage.FileManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VoiceDump {
	private static final String TAG = "VoiceDump";
	/**
	 * Holds the upload guid or, for downloads, the message id, and is the key both update methods
	 * match on.
	 */
	private final String GUID = "Guid";

	protected final String ID = "Id";

	protected final String UPLOAD_STATUS = "UploadStatus";
	private final String UPLOAD_FILE = "UpFile";
	private final String UPLOAD_MSG = "UploadMsg";
	protected final String DOWNLOAD_STATUS = "DownloadStatus";
	private final String DOWN_FILE = "DownFile";
	private final String DOWNLOAD_MSG = "DownloadMsg";
	protected final String CREATE_TIME = "CreateTime";
	private final String VOICE_TABLE = "voice_table";

	private final String CREATE_VOICE_TABLE = "create table " + VOICE_TABLE
		+ " (" + ID + " integer primary key autoincrement, "
		+ GUID + " nvchar(30), "
		+ UPLOAD_STATUS + " int, "
		+ UPLOAD_FILE + " nvchar(30), "
		+ UPLOAD_MSG + " nvchar(30), "
		+ DOWNLOAD_STATUS + " int, "
		+ DOWN_FILE + " nvchar(30), "
		+ DOWNLOAD_MSG + " nvchar(30), "
		+ CREATE_TIME + " datetime);";
	private final String DATABASE_NAME = "debug.db";
	private  SQLiteDatabase database;

	/**
	 * The field is closed again at the end, so tabIsExist can only be used between this open and
	 * close.
	 */
	public void init() {
		database = SQLiteDatabase.openOrCreateDatabase(FileManager.getLogPath() + DATABASE_NAME, null);
		if (!tabIsExist(VOICE_TABLE)) {
			database.execSQL(CREATE_VOICE_TABLE);
		}
		database.close();
	}
	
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
	public void insertUploadVoice(String guid, int upStatus, String upFile, String msg) {
		// Only upload columns are set; the download columns of this row stay null.
		database = SQLiteDatabase.openOrCreateDatabase(FileManager.getLogPath() + DATABASE_NAME, null);
		ContentValues cv = new ContentValues();
		cv.put(GUID, guid);
		cv.put(UPLOAD_STATUS, upStatus);
		cv.put(UPLOAD_FILE, upFile);
		cv.put(UPLOAD_MSG, msg);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		Date curtime = new Date();
		cv.put(CREATE_TIME, sdf.format(curtime));
		
		database.insert(VOICE_TABLE, null, cv);
		database.close();
	}
	
	public void updateUploadVoice(String guid, int upStatus) {
		database = SQLiteDatabase.openOrCreateDatabase(FileManager.getLogPath() + DATABASE_NAME, null);
		// The integer status is written into the SQL text while the guid is bound, so a download
		// row sharing the guid gets its UploadStatus set too.
		String sql = "update " + VOICE_TABLE + " set " + UPLOAD_STATUS + "=" + upStatus + " where " + GUID + "=?";
		database.execSQL(sql, new Object[]{ guid });
		database.close();
	}

	public void insertDownloadVoice(String msgId, int downStatus, String downFile, String shellPackageId) {
		database = SQLiteDatabase.openOrCreateDatabase(FileManager.getLogPath() + DATABASE_NAME, null);
		ContentValues cv = new ContentValues();
		cv.put(GUID, msgId);
		cv.put(DOWNLOAD_STATUS, downStatus);
		cv.put(DOWN_FILE, downFile);
		// The shell package id is kept in the DownloadMsg column.
		cv.put(DOWNLOAD_MSG, shellPackageId);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
		Date curtime = new Date();
		cv.put(CREATE_TIME, sdf.format(curtime));
		
		database.insert(VOICE_TABLE, null, cv);
		database.close();
	}
	
	@SuppressLint("NewApi")
	public void updateDownloadVoice(String guid, int downStatus) {
		// A locked file leaves database null and the update is skipped, so the status change is
		// dropped; other open errors still propagate.
		try{
			database = SQLiteDatabase.openOrCreateDatabase(FileManager.getLogPath() + DATABASE_NAME, null);
		}catch(SQLiteDatabaseLockedException e){
			e.printStackTrace();
			database = null;
		}
		String sql = "update " + VOICE_TABLE + " set " + DOWNLOAD_STATUS + "=" + downStatus + " where " + GUID + "=?";
		if(database != null) {
			database.execSQL(sql, new Object[]{ guid });
			database.close();
		}
	}

	public void clearVoice() {
		database = SQLiteDatabase.openOrCreateDatabase(FileManager.getLogPath() + DATABASE_NAME, null);
		// Removes rows only; the table remains, so init need not run again.
		database.execSQL("delete from " + VOICE_TABLE);
		database.close();
	}
}
