/*
 * Keeps traffic statistics and voice message logs in a SQLite database file in the directory from
 * FileManager.getFlowmeter. The private constructor, reached through getInstance, creates that
 * directory and any missing tables, so the public methods run against a ready database. addData
 * totals each (cmd, type) pair: findData looks up the row, then insertData starts it with count 1
 * or updateData adds the size and bumps the count. addVoice appends one timestamped row per call,
 * and the two clear methods empty a table.
 */
package com.brilerix.sdk.bizmodule.log.flowmeter;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brilerix.sdk.storage.FileManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用来统计数据流量
 *
 */
public class FlowMeterManager {
	private static FlowMeterManager _instance = null;
	private static Object lock = new Object();

	/**
	 * Field initializers run before the constructor body, so dir is already set when the
	 * constructor checks and creates it.
	 */
	String dir = FileManager.getFlowmeter();
	private SQLiteDatabase database;

	final private static String FLOWMETER_TABLE = "flow_meter_table";
	final private static String VOICE_TABLE = "voice_table";
	final private static String DATABASE_NAME = "flowmeter.db";
	final private static String CREATE_FLOWMETER_TABLE = "create table "
			+ FLOWMETER_TABLE + " (flow_id integer primary key autoincrement,cmd_name nvchar(30),cmd int,type int,count int,size int);";
	
	final private static String CREATE_VOIC_LOG_TABLE = "create table "
			+ VOICE_TABLE + " (voice_id integer primary key autoincrement,guid nvchar(30),group_number int,voice_type int,sender_name nvchar(30),seq_number int,total_number int,time nvchar(20));";

	protected static final String CMD_NAME = "cmd_name";
	protected static final String CMD = "cmd";
	protected static final String FLOWMETER_ID = "flow_id";
	protected static final String TYPE = "type";
	protected static final String COUNT = "count";
	protected static final String SIZE = "size";
	
	protected static final String VOICE_ID = "voice_id";
	protected static final String GUID = "guid";
	protected static final String GROUP_NUMBER = "group_number";
	protected static final String VOICE_TYPE = "voice_type";
	protected static final String SENDER_NAME = "sender_name";
	protected static final String SEQ_NUMBER = "seq_number";
	protected static final String TOTAL_NUMBER = "total_number";
	protected static final String TIME = "time";
	
	public static FlowMeterManager getInstance() {
		if (_instance == null) {
			synchronized (lock) {
				if (_instance == null) {
					_instance = new FlowMeterManager();
				}
			}
		}

		return _instance;
	}

	private FlowMeterManager() {
		// 确保数据库目录存在
		if (!(new File(dir).exists())) {
			new File(dir).mkdirs(); // 创建连续目录
		}
		// The file name is appended to dir with no separator added, so dir must end in one for the
		// database to land inside that folder.
		database = SQLiteDatabase.openOrCreateDatabase(dir + DATABASE_NAME,
				null);
		// Tables are created only when missing, so reopening an existing file keeps its rows.
		if (!tabIsExist(FLOWMETER_TABLE)) {
			database.execSQL(CREATE_FLOWMETER_TABLE);
		}
		if (!tabIsExist(VOICE_TABLE)) {
			database.execSQL(CREATE_VOIC_LOG_TABLE);
		}
	}

	/*
	 * 
	 * 功能：检测数据库中表是否存在
	 */
	private boolean tabIsExist(String tabName) {
		boolean result = false;
		if (tabName == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			// Counts matching table entries in sqlite_master; a positive count means the table
			// exists, and any exception leaves the result false.
			String sql = "select count(*) as c from sqlite_master where type ='table' and name = ?";
			cursor = database.rawQuery(sql, new String[] { tabName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	@SuppressLint("SimpleDateFormat")
	private void insertData(int cmd, int type, int size) {
		ContentValues cv = new ContentValues();
		cv.put(CMD, cmd);
		cv.put(TYPE, type);
		cv.put(COUNT, 1);
		cv.put(SIZE, size);
		database.insert(FLOWMETER_TABLE, null, cv);
	}

	private int findData(int cmd, int type) {
		String[] args = { cmd + "", type + "" };
		Cursor cursor = database.query(FLOWMETER_TABLE, null, "cmd=? and type=?", args,
				null, null, null);
		// Yields the flow_id of the first row for this cmd and type, or -1 when none exists, which
		// addData treats as the signal to insert.
		int id = -1;
		if (cursor.getCount() < 1) {
			id = -1;
		} else {
			cursor.moveToFirst();
			id = cursor.getInt(cursor.getColumnIndex(FLOWMETER_ID));
		}
		cursor.close();
		return id;
	}

	private void updateData(int id, int size) {
		String[] args = { id + "" };
		Cursor cursor = database.query(FLOWMETER_TABLE, null, "flow_id=?", args,
				null, null, null);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			int orgSize = cursor.getInt(cursor.getColumnIndex(SIZE));
			int orgCount = cursor.getInt(cursor.getColumnIndex(COUNT));
			// A row holding size 300 and count 2, updated with size 100, becomes size 400 and
			// count 3; an id with no row changes nothing.
			size += orgSize;
			orgCount++;
			cursor.close();
			ContentValues cv = new ContentValues();
			cv.put(SIZE, size);
			cv.put(COUNT, orgCount);
			database.update(FLOWMETER_TABLE, cv, FLOWMETER_ID + " = ?",
					new String[] { Integer.toString(id) });
		} else
			cursor.close();
	}

	public void addData(int cmd, int type, int size) {
		try {
			int tag = findData(cmd, type);
			// A negative id means no row exists yet for this pair, so a new one is started;
			// exceptions from either path are printed and dropped.
			if (tag < 0) {
				insertData(cmd, type, size);
			} else
				updateData(tag, size);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void addVoice(String guid, int groupNumber, int voiceType, String senderName, int seqNum, int totalNum)
	{
		ContentValues cv = new ContentValues();
		cv.put(GUID, guid);
		cv.put(GROUP_NUMBER, groupNumber);
		cv.put(VOICE_TYPE, voiceType);
		cv.put(SENDER_NAME, senderName);
		cv.put(SEQ_NUMBER, seqNum);
		cv.put(TOTAL_NUMBER, totalNum);
		// The time is stored as text to the second, formatted in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date datenow = new Date();
		String farmattime = sdf.format(datenow);
		cv.put(TIME, farmattime);
		database.insert(VOICE_TABLE, null, cv);
	}
	
	public void clearVoice()
	{
		// Deletes every row but keeps the table; with AUTOINCREMENT, SQLite goes on numbering ids
		// past the old maximum.
		database.execSQL("delete from "+VOICE_TABLE);
	}
	
	public void clearFlowMeter()
	{
		database.execSQL("delete from "+FLOWMETER_TABLE);
	}
}
