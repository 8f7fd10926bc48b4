/*
 * Keeps one process-wide DBHelper behind a lazily created singleton and turns its cursors into the
 * SDK's model objects: navigation history, contacts, advice reports and replies, event counters,
 * app action logs, image records and cached or favourite songs. Write methods mostly pass their
 * arguments straight to the helper. Read methods open a cursor, look up each column by name, build
 * one object per row and close the cursor before returning. The event counter methods first find
 * the latest row for a main/sub type pair and then either insert a new row or update its counts
 * and its start or end time, so they rely on the helper's getLatestReportId for every step.
 */
package com.brilerix.sdk.storage;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.activity.advicereport.AdviceInfo;
import com.brilerix.sdk.application.MyApplication;
import com.brilerix.sdk.basedata.ContactInfo;
import com.brilerix.sdk.basedata.NaviData;
import com.brilerix.sdk.bizmodule.log.ReportInfo;
import com.brilerix.sdk.bizmodule.music.framework.Song;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.utils.uiutils.CharacterParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class DBManager {
	private static final String TAG = "DBManager";

	/**
	 * The only database access object; it is created once in the private constructor and shared by
	 * every method, so all callers work on the same helper.
	 */
	private DBHelper helper;

	/**
	 * Volatile so that a thread skipping the lock in getInstance never sees a partly constructed
	 * manager.
	 */
	private static volatile DBManager instance = null;

	private static final Object lock = new Object();

	/**
	 * Worked value: 1000 * 60 * 60 * 24 * 7 = 604,800,000 ms, which still fits in an int, so the
	 * product does not overflow before it is widened to long.
	 */
	private static final long INQUIRE_VOICE_TIME = 1000 * 60 * 60 * 24 * 7; // 查询语音的日期 7天

	/**
	 * Double-checked locking: the outer null check avoids taking the lock once the instance
	 * exists, and the inner check stops two threads that both passed the outer check from each
	 * building a manager.
	 */
	public static DBManager getInstance() {
		if (null == instance) {
			synchronized (lock) {
				if (null == instance) {
					instance = new DBManager();
				}
			}
		}
		return instance;
	}

	private DBManager() {
		// Uses the application context rather than any caller's context, so the helper does not
		// depend on an activity's lifetime; MyApplication must already be set up before the first
		// getInstance call.
		helper = new DBHelper(MyApplication.getAppContext());
		helper.Reset();
	}

	/**
	 * 插入导航信息
	 * 
	 * @param userId
	 *            登录用户ID
	 * @param data
	 *            导航数据
	 */
	public void insertNaviData(int userId, NaviData data) {
		// Any exception, including the NullPointerException thrown when data is null, is printed
		// and swallowed, so the caller never learns whether the row was written.
		try {
			helper.insertNavi(userId, data.mAddress, data.mLongitude, data.mLatitude, data.mEntryType, data.mStatus);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询导航的历史记录
	 * 
	 * @return
	 */
	public List<NaviData> inquireNaviHistory(int userId) {
		List<NaviData> list = new ArrayList<NaviData>();

		// The cursor is expected to hold this user's history with the newest row last, because the
		// loop below walks it backwards from moveToLast.
		Cursor cursor = helper.queryNavi(userId);
		// 如果大于50条的，就清除表，从头再来。
		if (cursor.getCount() > 50) {
			// The table is cleared once it holds more than 50 rows, but this cursor was obtained
			// before the clear and is still read below.
			helper.clearNavi();
		}
		// 如果有数据，就读数据
		if (cursor.moveToLast()) {
			int column = 0;
			// Collects at most five entries, starting from the last row and moving backwards, so
			// with 8 rows the result holds rows 8, 7, 6, 5 and 4 in that order; the else branch
			// ends the loop once index reaches 5.
			for (int index = 0; index < cursor.getCount(); index++) {
				if (index < 5) // 获取最近的5条历史记录
				{
					column = cursor.getColumnIndex("Address");
					if (column != -1) {
						String addr = cursor.getString(column);

						column = cursor.getColumnIndex("Longitude");
						if (column != -1) {
							double lon = cursor.getDouble(column);

							column = cursor.getColumnIndex("Latitude");
							if (column != -1) {
								double lat = cursor.getDouble(column);

								NaviData data = new NaviData();
								data.mAddress = addr;
								data.mLongitude = lon;
								data.mLatitude = lat;

								list.add(data);
								// The cursor only steps back after a complete entry has been added
								// to the list.
								cursor.moveToPrevious();
							}
						}
					}
				} else {
					break;
				}
			}
		}
		cursor.close();
		return list;
	}

	public void deleteHistoryAddress(int userId) {
		helper.deleteHistoryAddress(userId);
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////////
	public void insertContact(ContactInfo info) {
		if (info != null) {
			helper.insertContact(info);// 插入到好友表.
		}
	}

	/**
	 * mHandler may be null; when it is given, it receives progress messages with what = 3 and arg1
	 * holding the integer percentage of rows read so far.
	 */
	public List<ContactInfo> inquireContact(Handler mHandler) {
		List<ContactInfo> list = new ArrayList<ContactInfo>();

		Cursor cursor = helper.queryContact();

		String result = "";
		if (cursor.getCount() > 0) {
			int count = 0;
			// Rows per percent. For 250 rows this is 2.5, so position 5 gives 5 / 2.5 = 2 percent.
			float index = (float) (cursor.getCount() / 100.0);
			int present = 0;
			while (cursor.moveToNext()) {
				// A message is only sent when the integer percent rises, so position 0 never
				// reports and the last row of 250 (249 / 2.5 = 99.6) reports 99, not 100.
				count = (int) (cursor.getPosition() / index);// 获取百分比的整数值
				if (count > present) {
					present = count;
					if (mHandler != null) {
						Message message = new Message();
						message.what = 3;
						message.arg1 = present;
						mHandler.sendMessage(message);// 发送联系人数值到联系人页面
					}
				}
				// A row with any of Name, Number, Status or UserId missing from the cursor is
				// skipped completely and produces no contact.
				int column = cursor.getColumnIndex("Name");
				if (column >= 0) {
					result = cursor.getString(column);
				} else {
					continue;
				}
				column = cursor.getColumnIndex("Number");
				String number = "";
				if (column >= 0) {
					number = cursor.getString(column);
				} else {
					continue;
				}
				column = cursor.getColumnIndex("Status");
				int status = 1;
				if (column >= 0) {
					status = cursor.getInt(column);
				} else {
					continue;
				}
				column = cursor.getColumnIndex("UserId");
				long userId = 0;
				if (column >= 0) {
					userId = cursor.getLong(column);
				} else {
					continue;
				}
				ContactInfo contact = new ContactInfo();
				contact.mName = result;

				contact.mPhone = number;
				// Only a non-empty number is normalised; "138 0013-8000" becomes "13800138000",
				// while a null or empty number is kept as it is.
				if (!StringUtil.isNullOrEmpty(number)) {
					number = number.replace(" ", "");// 替换所有空格
					number = number.replace("-", "");// 替换所有横线
					contact.mPhone = number;
				}
				contact.mStatus = status;
				contact.mUserId = userId;
				// Every contact loaded here starts out selected.
				contact.mIsSelected = true;
				// 转换为拼音，并设置索引规则
				String pinyin = CharacterParser.getSelling(contact.mName);
				// Sort letters come from the first character of the name's pinyin spelling,
				// uppercased; anything outside A-Z, such as a digit, groups the contact under "#".
				String sortString = pinyin.substring(0, 1).toUpperCase();
				if (sortString.matches("[A-Z]")) {
					contact.setSortLetters(sortString.toUpperCase());
				} else {
					contact.setSortLetters("#");
				}
				list.add(contact);
			}
		}
		cursor.close();
		return list;
	}

	public void clearContact() {
		helper.clearContact();

	}

	// 查询未关联的联系人
	public List<ContactInfo> inquireUnMatchContact() {
		List<ContactInfo> list = new ArrayList<ContactInfo>();

		Cursor cursor = helper.queryContact();

		String result = "";
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				int column = cursor.getColumnIndex("Name");
				if (column >= 0) {
					result = cursor.getString(column);
				} else {
					continue;
				}
				column = cursor.getColumnIndex("Number");
				String number = "";
				if (column >= 0) {
					number = cursor.getString(column);
				} else {
					continue;
				}
				column = cursor.getColumnIndex("Status");
				int status = 1;
				if (column >= 0) {
					status = cursor.getInt(column);
				} else {
					continue;
				}
				// Status 1 marks a contact that is not yet linked; any other value is left out of
				// the result.
				if (status != 1) {
					// 去除已关联的
					continue;
				}
				column = cursor.getColumnIndex("UserId");
				long userId = 0;
				if (column >= 0) {
					userId = cursor.getLong(column);
				} else {
					continue;
				}
				ContactInfo contact = new ContactInfo();
				contact.mName = result;
				contact.mPhone = number;
				contact.mStatus = status;
				contact.mUserId = userId;
				// 转换为拼音，并设置索引规则
				String pinyin = CharacterParser.getSelling(contact.mName);
				String sortString = pinyin.substring(0, 1).toUpperCase();
				if (sortString.matches("[A-Z]")) {
					contact.setSortLetters(sortString.toUpperCase());
				} else {
					contact.setSortLetters("#");
				}
				list.add(contact);
			}
		}
		cursor.close();
		return list;
	}

	// 更新好友表（根据手机号判断）
	public void updateContact(String number, int status, int userId) {
		helper.updateContact(number, status, userId);
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	public List<AdviceInfo> getAdviceReportList(int userId) {
		List<AdviceInfo> list = new ArrayList<AdviceInfo>();

		Cursor cursor = helper.queryAdviceReport(userId);

		String result = "";
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				AdviceInfo advice = new AdviceInfo();
				int column = cursor.getColumnIndex("AdviceId");
				if (column >= 0) {
					result = cursor.getString(column);
					advice.mId = result;
				} else {
					continue;
				}

				column = cursor.getColumnIndex("UserName");
				if (column >= 0) {
					result = cursor.getString(column);
					advice.mUserName = result;
				} else {
					continue;
				}

				column = cursor.getColumnIndex("MsgText");
				if (column >= 0) {
					result = cursor.getString(column);
					advice.mMsgText = result;
				} else {
					continue;
				}

				column = cursor.getColumnIndex("VoiceUrl");
				if (column >= 0) {
					result = cursor.getString(column);
					advice.mVoiceUrl = result;
				} else {
					continue;
				}
				column = cursor.getColumnIndex("VoicePath");
				if (column >= 0) {
					result = cursor.getString(column);
					advice.mVoicePath = result;
				} else {
					continue;
				}
				column = cursor.getColumnIndex("ImageUrl");
				if (column >= 0) {
					result = cursor.getString(column);
					advice.mImageUrl = result;
				} else {
					continue;
				}
				column = cursor.getColumnIndex("ImagePath");
				if (column >= 0) {
					result = cursor.getString(column);
					advice.mImagePath = result;
				} else {
					continue;
				}
				column = cursor.getColumnIndex("OriginalImagePath");
				if (column >= 0) {
					result = cursor.getString(column);
					advice.mOriginalImgPath = result;
				} else {
					continue;
				}
				column = cursor.getColumnIndex("TimeStamp");
				if (column >= 0) {
					long timeStamp = cursor.getLong(column);
					advice.mTimestamp = timeStamp;
				} else {
					continue;
				}

				column = cursor.getColumnIndex("Address");
				if (column >= 0) {
					result = cursor.getString(column);
					advice.mAddress = result;
				} else {
					continue;
				}

				column = cursor.getColumnIndex("Incoming");
				if (column >= 0) {
					int coming = cursor.getInt(column);
					// In this table an Incoming value of 2 marks the entry as an incoming reply;
					// every other value, including 1, maps to false.
					if (coming == 2) {
						advice.mIsComingReply = true;
					} else {
						advice.mIsComingReply = false;
					}
				} else {
					continue;
				}

				column = cursor.getColumnIndex("NewReply");
				if (column >= 0) {
					int isNew = cursor.getInt(column);
					// The stored NewReply value is copied as is into unReadFlag; a non-zero value
					// means a new, unread reply.
					advice.unReadFlag = isNew;// 表示有新回复，标为未读
				} else {
					continue;
				}
				column = cursor.getColumnIndex("ContentType");
				int contentType = 0;
				if (column >= 0) {
					contentType = cursor.getInt(column);
				} else {
					continue;
				}
				advice.setContentType(contentType);
				list.add(advice);
			}
		}
		cursor.close();
		return list;
	}

	// 根据ID获取建议报告
	public AdviceInfo getSelectedAdvice(int userId, String id) {
		Cursor cursor = helper.querySelectedAdvice(userId, id);
		String result = "";
		AdviceInfo advice = new AdviceInfo();
		int column = 0;
		// Only the first matching row is read; any further rows are ignored.
		if (cursor.moveToNext()) {
			column = cursor.getColumnIndex("AdviceId");
			if (column >= 0) {
				result = cursor.getString(column);
				advice.mId = result;
			}
			column = cursor.getColumnIndex("UserName");
			if (column >= 0) {
				result = cursor.getString(column);
				advice.mUserName = result;
			}
			column = cursor.getColumnIndex("MsgText");
			if (column >= 0) {
				result = cursor.getString(column);
				advice.mMsgText = result;
			}

			column = cursor.getColumnIndex("VoiceUrl");
			if (column >= 0) {
				result = cursor.getString(column);
				advice.mVoiceUrl = result;
			}
			column = cursor.getColumnIndex("VoicePath");
			if (column >= 0) {
				result = cursor.getString(column);
				advice.mVoicePath = result;
			}
			column = cursor.getColumnIndex("ImageUrl");
			if (column >= 0) {
				result = cursor.getString(column);
				advice.mImageUrl = result;
			}
			column = cursor.getColumnIndex("ImagePath");
			if (column >= 0) {
				result = cursor.getString(column);
				advice.mImagePath = result;
			}
			column = cursor.getColumnIndex("OriginalImagePath");
			if (column >= 0) {
				result = cursor.getString(column);
				advice.mOriginalImgPath = result;
			}
			column = cursor.getColumnIndex("TimeStamp");
			if (column >= 0) {
				long timestamp = cursor.getLong(column);
				advice.mTimestamp = timestamp;
			}
			column = cursor.getColumnIndex("Address");
			if (column >= 0) {
				result = cursor.getString(column);
				advice.mAddress = result;
			}
			column = cursor.getColumnIndex("Status");
			if (column >= 0) {
				int status = cursor.getInt(column);
				advice.mStatus = status;
			}
			column = cursor.getColumnIndex("Incoming");
			if (column >= 0) {
				int coming = cursor.getInt(column);
				// Same mapping as the report list: only 2 means an incoming reply.
				if (coming == 2) {
					advice.mIsComingReply = true;
				} else {
					advice.mIsComingReply = false;
				}
			}
			column = cursor.getColumnIndex("ContentType");
			if (column >= 0) {
				int contentType = cursor.getInt(column);
				advice.setContentType(contentType);
			}
		}
		cursor.close();
		return advice;
	}

	public void insertAdvice(int userId, AdviceInfo info) {
		helper.insertAdvice(userId, info);
	}

	public void updateAdvice(int userId, AdviceInfo info) {
		helper.updateAdvice(userId, info);
	}

	public void clearAllAdvice(int userId) {
		helper.clearAllAdvice(userId);
	}

	public void clearAdvice() {
		helper.clearAdvice();
	}

	/**
	 * Reads replies for one advice id; unlike the report list, Status is read here and NewReply is
	 * not.
	 */
	public List<AdviceInfo> getAdviceReplyList(int userId, String adviceId) {
		List<AdviceInfo> list = new ArrayList<AdviceInfo>();

		Cursor cursor = helper.queryAdviceReply(userId, adviceId);

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				AdviceInfo advice = new AdviceInfo();
				int column = cursor.getColumnIndex("AdviceId");
				if (column >= 0) {
					advice.mId = cursor.getString(column);
				} else {
					continue;
				}

				column = cursor.getColumnIndex("UserName");
				if (column >= 0) {
					advice.mUserName = cursor.getString(column);
				} else {
					continue;
				}

				column = cursor.getColumnIndex("MsgText");
				if (column >= 0) {
					advice.mMsgText = cursor.getString(column);
				} else {
					continue;
				}

				column = cursor.getColumnIndex("VoiceUrl");
				if (column >= 0) {
					advice.mVoiceUrl = cursor.getString(column);
				} else {
					continue;
				}
				column = cursor.getColumnIndex("VoicePath");
				if (column >= 0) {
					advice.mVoicePath = cursor.getString(column);
				} else {
					continue;
				}
				column = cursor.getColumnIndex("ImageUrl");
				if (column >= 0) {
					advice.mImageUrl = cursor.getString(column);
				} else {
					continue;
				}
				column = cursor.getColumnIndex("ImagePath");
				if (column >= 0) {
					advice.mImagePath = cursor.getString(column);
				} else {
					continue;
				}
				column = cursor.getColumnIndex("OriginalImagePath");
				if (column >= 0) {
					advice.mOriginalImgPath = cursor.getString(column);
				} else {
					continue;
				}
				column = cursor.getColumnIndex("TimeStamp");
				if (column >= 0) {
					long timeStamp = cursor.getLong(column);
					advice.mTimestamp = timeStamp;
				} else {
					continue;
				}

				column = cursor.getColumnIndex("Address");
				if (column >= 0) {
					advice.mAddress = cursor.getString(column);
				} else {
					continue;
				}

				column = cursor.getColumnIndex("Incoming");
				if (column >= 0) {
					int coming = cursor.getInt(column);
					// Reply rows use a different code from report rows: here 1 means an incoming
					// reply, not 2.
					if (coming == 1) {
						advice.mIsComingReply = true;
					} else {
						advice.mIsComingReply = false;
					}
				} else {
					continue;
				}

				column = cursor.getColumnIndex("ContentType");
				if (column >= 0) {
					int contentType = cursor.getInt(column);
					advice.mContentType = contentType;
				} else {
					continue;
				}

				column = cursor.getColumnIndex("Status");
				// Status is optional: unlike the columns above, a missing Status does not drop the
				// row, and the value is only read when the index is above 0.
				if (column > 0) {
					int status = cursor.getInt(column);
					advice.mStatus = status;
				}
				list.add(advice);
			}
		}
		cursor.close();
		return list;
	}

	public void insertAdviceReply(int userId, AdviceInfo info) {
		helper.insertAdviceReply(userId, info);
	}

	public void updateAdviceReply(int userId, AdviceInfo info) {
		helper.updateAdviceReply(userId, info);
	}

	// 用原始id更新回复的status
	public void updateAdviceReplyStatusByOriginalId(int userId, String originalId, int status) {
		helper.updateAdviceReplyStatusByOriginalId(userId, originalId, status);
	}

	// 用streamId更新回复的status
	public void updateAdviceReplyStatusByStreamId(String streamId, int status) {
		// The stream id is passed to the helper's original-id update together with the currently
		// logged-in user's id, so callers do not supply a user.
		helper.updateAdviceReplyStatusByOriginalId(AccountInformation.getInstance().getUserId(), streamId, status);
	}

	public void updateAdviceStatusByOriginalId(int userId, String originalId, int status) {
		helper.updateAdviceStatusByOriginalId(userId, originalId, status);
	}

	// 用streamId更新status
	public void updateAdviceStatusByStreamId(String streamId, int status) {
		helper.updateAdviceStatusByStreamId(streamId, status);
	}

	// 更新新回复标志
	public void updateNewReply(int userId, String adviceId, int flag) {
		helper.updateNewReplyFlag(userId, adviceId, flag);
	}

	// 查询未读的反馈报告数量
	public int queryAdviceUnreadReport(int userId) {
		// The count is computed by the helper; this method only passes the user id through.
		return helper.queryAdviceUnreadReport(userId);
	}

	public void clearAdviceReply() {
		helper.clearAdviceReply();
	}

	/**
	 * 插入应用操作信息
	 * 
	 * @param reportInfo
	 *            应用操作信息
	 */
	public void addAppInfo(ReportInfo reportInfo) {

		// The row keeps the time already stored in reportInfo.Time1, unlike the four-argument
		// overload, which stamps the current time. Exceptions are printed and swallowed.
		try {
			helper.insertAppInfo(reportInfo.MainType, reportInfo.SubType, reportInfo.Time1, reportInfo.ReportInfo,
					reportInfo.Guid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除进入退出事件
	 * 
	 * @param mainType
	 * @param subType
	 */
	public void deleteEventReport(int mainType, int subType) {
		try {
			this.helper.deleteReport(mainType, subType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取事件操作信息
	 * 
	 * @return
	 */
	public List<ReportInfo> getEventList() {
		List<ReportInfo> reportList = new ArrayList<ReportInfo>();
		int colum;
		Cursor cursor = helper.queryEventReport();

		// Times are stored as text in this pattern and parsed in the device's default time zone,
		// so "2020-01-01 00:00:00" becomes the local midnight's millisecond value.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString;
		for (int i = 0; i < cursor.getCount(); i++) {
			if (cursor.moveToPosition(i)) {
				ReportInfo info = new ReportInfo();
				colum = cursor.getColumnIndex("MainType");
				info.MainType = cursor.getInt(colum);
				colum = cursor.getColumnIndex("SubType");
				info.SubType = cursor.getInt(colum);
				colum = cursor.getColumnIndex("Count1");
				info.Count1 = cursor.getInt(colum);
				colum = cursor.getColumnIndex("Count2");
				info.Count2 = cursor.getInt(colum);
				colum = cursor.getColumnIndex("Count3");
				info.Count3 = cursor.getInt(colum);

				// Both parses share one try, so if Time1 fails to parse, Time2 is not attempted
				// either; the entry is still added with whichever times were already set.
				try {
					colum = cursor.getColumnIndex("Time1");
					dateString = cursor.getString(colum);
					info.Time1 = format.parse(dateString).getTime();

					colum = cursor.getColumnIndex("Time2");
					dateString = cursor.getString(colum);
					info.Time2 = (format.parse(dateString)).getTime();
				} catch (Exception e) {
					e.printStackTrace();
				}

				reportList.add(info);
			}
		}

		cursor.close();

		return reportList;
	}

	/**
	 * 获取APP操作信息
	 * 
	 * @return
	 */
	public List<ReportInfo> getAppInfo() {
		List<ReportInfo> reportList = new ArrayList<ReportInfo>();
		int colum;
		// The event cursor is opened and closed right away; only the app-info cursor that follows
		// is read.
		Cursor cursor = helper.queryEventReport();
		cursor.close();
		cursor = helper.queryAppInfo();

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString;
		for (int i = 0; i < cursor.getCount(); i++) {
			if (cursor.moveToPosition(i)) {
				ReportInfo info = new ReportInfo();

				colum = cursor.getColumnIndex("MainType");
				info.MainType = cursor.getInt(colum);
				colum = cursor.getColumnIndex("SubType");
				info.SubType = cursor.getInt(colum);
				try {
					colum = cursor.getColumnIndex("AppTime");
					dateString = cursor.getString(colum);
					// A parse failure leaves Time1 at its default, and AppInfo and Guid are still
					// read and the entry is still added.
					info.Time1 = (format.parse(dateString)).getTime();

				} catch (Exception e) {
					e.printStackTrace();
				}
				colum = cursor.getColumnIndex("AppInfo");
				info.ReportInfo = cursor.getString(colum);
				colum = cursor.getColumnIndex("Guid");
				info.Guid = cursor.getString(colum);

				reportList.add(info);
			}
		}

		cursor.close();
		return reportList;
	}

	public void clearActionInfo() {
		this.helper.clearReport();
	}

	public void clearAppInfo() {
		this.helper.clearAppInfo();
	}

	/**
	 * count1 在原有计数值上加1
	 * 
	 * @param mainType
	 *            主信令
	 * @param subType
	 *            副信令
	 */
	public void count1AddSelf(int mainType, int subType) {
		// A negative id means no row exists yet for this main/sub type pair.
		int id = helper.getLatestReportId(mainType, subType);

		if (id < 0) // 第一次插入，插入的计数为1，开始和结束时间为当前时间
		{
			long curTime = 0;
			Date data = new Date();
			curTime = data.getTime();
			// A new row starts with count1 = 1, the other counters at 0, and both start and end
			// times set to the same current moment.
			helper.insertEventReport(mainType, subType, 1, 0, 0, curTime, curTime, "");
		} else {
			int count;
			count = helper.getCount1ById(id);

			// Read, add and write are separate helper calls, so for example a stored 3 becomes 4;
			// two threads doing this at the same moment can both read 3 and both write 4.
			count += 1;
			helper.updateCount1(id, count);

			// The end time is updated after the count, and updateEndTime looks up the latest id
			// again instead of reusing this one.
			updateEndTime(mainType, subType);
		}
	}

	/**
	 * count2 在原有计数值上加1
	 * 
	 * @param mainType
	 *            主信令
	 * @param subType
	 *            副信令
	 */
	public void count2AddSelf(int mainType, int subType) {
		int id = helper.getLatestReportId(mainType, subType);

		if (id < 0) {
			long curTime = 0;
			Date data = new Date();
			curTime = data.getTime();
			helper.insertEventReport(mainType, subType, 0, 1, 0, curTime, curTime, "");
		} else {
			int count;
			count = helper.getCount2ById(id);

			count += 1;
			helper.updateCount2(id, count);
			updateEndTime(mainType, subType);
		}
	}

	/**
	 * count3 在原有计数值上加1
	 * 
	 * @param mainType
	 *            主信令
	 * @param subType
	 *            副信令
	 */
	public void count3AddSelf(int mainType, int subType) {
		int id = helper.getLatestReportId(mainType, subType);

		if (id < 0) // 第一次插入，插入的计数为1，开始和结束时间为当前时间
		{
			long curTime = 0;
			Date data = new Date();
			curTime = data.getTime();
			helper.insertEventReport(mainType, subType, 0, 0, 1, curTime, curTime, "");
		} else {
			int count;
			count = helper.getCount3ById(id);

			count += 1;
			helper.updateCount3(id, count);
			updateEndTime(mainType, subType);
		}
	}

	/**
	 * 设置count1，会将原来的count1值覆盖
	 * 
	 * @param mainType
	 *            主信令
	 * @param subType
	 *            副信令
	 * @param count
	 *            要设置的count值
	 */
	public void setCount1(int mainType, int subType, int count) {
		int id = helper.getLatestReportId(mainType, subType);
		helper.updateCount1(id, count);
		updateEndTime(mainType, subType);

		// Setting the counter to zero also moves the start time to now, so the row's time window
		// starts again with start and end both near the current moment.
		if (count == 0)
			updateStartTime(mainType, subType);
	}

	/**
	 * 设置count2，会将原来的count2值覆盖
	 * 
	 * @param mainType
	 *            主信令
	 * @param subType
	 *            副信令
	 * @param count
	 *            要设置的count值
	 */
	public void setCount2(int mainType, int subType, int count) {
		int id = helper.getLatestReportId(mainType, subType);
		helper.updateCount2(id, count);
		updateEndTime(mainType, subType);

		if (count == 0)
			updateStartTime(mainType, subType);
	}

	/**
	 * 设置count3，会将原来的count3值覆盖
	 * 
	 * @param mainType
	 *            主信令
	 * @param subType
	 *            副信令
	 * @param count
	 *            要设置的count值
	 */
	public void setCount3(int mainType, int subType, int count) {
		int id = helper.getLatestReportId(mainType, subType);
		helper.updateCount3(id, count);
		updateEndTime(mainType, subType);

		if (count == 0)
			updateStartTime(mainType, subType);
	}

	/**
	 * 更新结束时间
	 * 
	 * @param mainType
	 *            主指令
	 * @param subType
	 *            子指令
	 */
	private void updateEndTime(int mainType, int subType) {
		// The target row is looked up again by type pair, so whichever row is latest when this
		// runs gets the new end time.
		int id = helper.getLatestReportId(mainType, subType);
		long curTime = 0;
		Date data = new Date();
		curTime = data.getTime();
		helper.updateEndTime(id, curTime);
	}

	/**
	 * 更新开始时间
	 * 
	 * @param mainType
	 *            主指令
	 * @param subType
	 *            子指令
	 */
	private void updateStartTime(int mainType, int subType) {
		// Used only when a counter is set to zero; like updateEndTime, it looks up the latest row
		// for the pair itself.
		int id = helper.getLatestReportId(mainType, subType);
		long curTime = 0;
		Date data = new Date();
		curTime = data.getTime();
		helper.updateStartTime(id, curTime);
	}

	/**
	 * 插入应用操作信息
	 * 
	 * @param mainType
	 *            主信令
	 * @param subType
	 *            副信令
	 * @param reportInfo
	 *            应用操作信息
	 * @param guid
	 */

	public void addAppInfo(int mainType, int subType, String reportInfo, String guid) {
		// Stamps the entry with the current time, whereas addAppInfo(ReportInfo) keeps the time
		// the caller already set.
		Date data = new Date();
		long time = data.getTime();
		helper.insertAppInfo(mainType, subType, time, reportInfo, guid);
	}

	/**
	 * 根据GUID删除APP操作数据
	 * 
	 * @param guid
	 */
	public void deleteAppInfo(String guid) {
		// Exceptions from the helper are printed and swallowed, so a failed delete is not reported
		// to the caller.
		try {
			helper.deleteAppInfo(guid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*******************************************************************************************************/
	public String getImageURL(int userId, long id) {
		return helper.getImageUrl(userId, id);
	}

	/**
	 * Returns the helper's int result for this user, id and url unchanged.
	 */
	public int queryImage(int userId, long id, String url) {
		// 查询是否之前有这图片.
		return helper.inquireImage(userId, id, url);
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 缓存音乐
	public void insertSong(int userId, Song song) {
		// The cache time is taken at insert time from System.currentTimeMillis.
		helper.insertSong(userId, song.id, song.mp3, song.kind, System.currentTimeMillis(), song.normalCover,
				song.artistName, song.name, song.duration);
	}

	public Song getLastSong(int userId) {
		Cursor cursor = helper.getSongs(userId);
		// Returns null when this user has no cached songs, closing the cursor first.
		if (cursor.getCount() < 1) {
			cursor.close();
			return null;
		}
		// Takes the cursor's last row as the song to return; the SongId, SongUrl and other columns
		// are read by name without checking that they exist.
		cursor.moveToLast();
		Song song = new Song();
		song.id = cursor.getLong(cursor.getColumnIndex("SongId"));
		song.mp3 = cursor.getString(cursor.getColumnIndex("SongUrl"));
		song.kind = cursor.getInt(cursor.getColumnIndex("SongKind"));
		song.normalCover = cursor.getString(cursor.getColumnIndex("SongImageUrl"));
		song.name = cursor.getString(cursor.getColumnIndex("SongName"));
		song.artistName = cursor.getString(cursor.getColumnIndex("SingerName"));
		song.duration = cursor.getInt(cursor.getColumnIndex("SongDuration"));

		cursor.close();
		return song;
	}

	public void putLoveSong(int userId, Song song) {
		// A null song is ignored. Favourites are stored with the song's duration, not a timestamp.
		if (song != null) {
			helper.insertLoveSong(userId, song.id, song.mp3, song.kind, song.duration, song.normalCover,
					song.artistName, song.name);
		}
	}

	public void deleteLoveSong(int userId, Song song) {
		if (song != null) {
			// Favourites are matched by the song's mp3 URL, not by its id.
			helper.deleteLoveSong(userId, song.mp3);
		}
	}

	public boolean queryLoveSong(int userId, Song song) {
		// A null song counts as not being a favourite; otherwise the lookup is by mp3 URL, as in
		// deleteLoveSong.
		if (song == null)
			return false;
		return helper.queryLoveSong(userId, song.mp3);
	}

	public List<Song> getLoveSongs(int userId) {
		List<Song> list = new LinkedList<Song>();
		int count = 0;
		Cursor cursor = helper.geLovetSongs(userId);
		// Walks the rows by absolute position from 0 up to count - 1, so the list keeps the
		// cursor's order; an empty cursor gives an empty list.
		while (count < cursor.getCount()) {
			cursor.moveToPosition(count);
			Song song = new Song();
			song.id = cursor.getLong(cursor.getColumnIndex("LoveSongId"));
			song.mp3 = cursor.getString(cursor.getColumnIndex("LoveSongUrl"));
			song.kind = cursor.getInt(cursor.getColumnIndex("LoveSongKind"));
			song.normalCover = cursor.getString(cursor.getColumnIndex("LoveSongImageUrl"));
			song.name = cursor.getString(cursor.getColumnIndex("LoveSongName"));
			// Each loaded favourite's name is written to the log.
			Log.i(TAG, "song name = " + song.name);
			song.artistName = cursor.getString(cursor.getColumnIndex("LoveSingerName"));
			song.duration = cursor.getInt(cursor.getColumnIndex("LoveSongDuration"));
			list.add(song);
			count++;
		}

		cursor.close();
		return list;
	}
}
