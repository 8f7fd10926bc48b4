/*
 * Reads contacts and the call log through the Android content resolver and turns the rows into
 * ContactInfo lists. getSysContact walks every system contact and makes one entry per distinct
 * cleaned number, each with a pinyin sort letter. It reports percentage progress to an optional
 * Handler and stops early once getBreak sets isBreak. The backup getters prefer rows already
 * stored through DBManager and fall back to getSysContact when none exist. The call-log getters
 * drop repeated numbers with isContained, which also counts repeat calls that getFrequentContacts
 * ranks by.
 */
package com.brilerix.sdk.basemodule.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.util.Pair;

import com.brilerix.sdk.application.MyApplication;
import com.brilerix.sdk.basedata.ContactInfo;
import com.brilerix.sdk.storage.DBManager;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.utils.uiutils.CharacterParser;

import java.util.ArrayList;
import java.util.List;

public class PhoneBookHelper {

	class TempParameter {
		public String VCardString;
		Pair<String, String> Phone;// 联系人的<姓名,号码>
	}

	/**
	 * Cap on the number of distinct numbers that getRecentContacts returns.
	 */
	private final int RECENT_PEOPLE_COUNTS = 4;
	private ContentResolver resolver;
	public Context context;
	/** 全局变量，判断是否打断联系人，下载联系人时使用 */
	public boolean isBreak = false;

	/**
	 * Reused for each contact in getSysContact to drop duplicate numbers within that one contact;
	 * it is cleared before each contact's phone query.
	 */
	private List<String> mPhoneList;

	private PhoneBookHelper() {

	}

	public PhoneBookHelper(Context main) {
		context = main;
		resolver = context.getContentResolver();
		mPhoneList = new ArrayList<String>();
	}

	/**
	 * Returns stored contacts when DBManager has any; otherwise it reads the system contacts and
	 * passes the handler along for progress.
	 */
	public List<ContactInfo> getBackupContacts(Handler handler) {
		List<ContactInfo> namelist = new ArrayList<ContactInfo>();
		namelist = DBManager.getInstance().inquireContact(handler);
		if (namelist.size() <= 0) {
			namelist = getSysContact(handler);
			// Selected, as inquireContact returns them, so uploading all sends every contact.
			for (ContactInfo c : namelist) {
				c.mIsSelected = true;
			}
			return namelist;
		} else {
			return namelist;
		}
	}

	/**
	 * Falls back to system contacts when no unmatched rows are stored; unlike in
	 * getBackupContacts, these are not marked selected.
	 */
	public List<ContactInfo> getUnMatchContacts() {
		List<ContactInfo> namelist = new ArrayList<ContactInfo>();
		namelist = DBManager.getInstance().inquireUnMatchContact();
		if (namelist.size() <= 0) {
			namelist = getSysContact(null);
			return namelist;
		} else {
			return namelist;
		}
	}

	/**
	 * Returns true when the contacts provider returns at least one row.
	 */
	public boolean hasSysContact() {
		boolean flag = true;
		Cursor cursor = context.getContentResolver().query(Contacts.CONTENT_URI, null, null, null, Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		if (cursor.getCount() <= 0) {
			System.out.println("PhoneBookHelper.getAllContacts() cursor = null");
			flag = false;
		}
		cursor.close();
		return flag;
	}

	/**
	 * 获取系统联系人
	 * 
	 * @param handler
	 *            接收读取进度的Handler，可为空
	 */
	public List<ContactInfo> getSysContact(Handler handler) {
		List<ContactInfo> namelist = new ArrayList<ContactInfo>();
		// 得到ContentResolver对象
		ContentResolver cr = context.getContentResolver();
		Cursor cur = cr.query(Contacts.CONTENT_URI, null, null, null, Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");

		if (cur != null) {
			float mScanNum = 0;
			float mScanNumEnd = 0;
			// Holds one percent of the row count, so a row position divided by it gives a
			// percentage. With 250 contacts it is 2.5, and row 5 gives 2. The last row gives 99,
			// so progress never reaches 100.
			mScanNumEnd = cur.getCount() / 100.0f;
			int progress = 0;
			// 查询有联系人的名称和电话
			while (cur.moveToNext() && !isBreak) {
				mScanNum = cur.getPosition() / mScanNumEnd;
				int progressTmp = (int) mScanNum;
				// Sends message 3 with the new percentage only when it rises, so at most one
				// message goes out per whole percent.
				if (progressTmp > progress && null != handler) {
					progress = progressTmp;
					Message msg = new Message();
					msg.what = 3;
					msg.arg1 = progress;
					handler.sendMessage(msg);
				}
				String id = cur.getString(cur.getColumnIndex(Contacts._ID));
				// 获得联系人姓名
				String name = cur.getString(cur.getColumnIndex(Contacts.DISPLAY_NAME));
				if (StringUtil.isNullOrEmpty(name)) {
					System.out.println("PhoneBookHelper.getAllContacts() name == null");
				}

				Cursor phoneCursor = MyApplication.getAppContext().getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + id, null, null);
				// 取得电话号码
				if (phoneCursor != null) {
					// Numbers are deduplicated within one contact only; the same number under two
					// contacts yields two entries.
					mPhoneList.clear();
					while (phoneCursor.moveToNext()) {
						String phoneNum = phoneCursor.getString(phoneCursor.getColumnIndex(Phone.NUMBER));
						if (null != name && name.equals(phoneNum)) {
							continue;
						}
						// Strips carriage returns, spaces and hyphens before the duplicate check,
						// so "12 34-5" and "12345" count as one number.
						phoneNum = phoneNum.replace("\r", "").replace(" ", "").replace("-", "");
						if (!mPhoneList.contains(phoneNum)) {
							mPhoneList.add(phoneNum);
							ContactInfo info = new ContactInfo();
							info.mName = name;
							info.mPhone = phoneNum;
							// 汉字转换成拼音
							String pinyin = CharacterParser.getSelling(info.mName);
							// The sort letter is the first pinyin character in upper case;
							// anything outside A to Z, such as a digit, files the contact under #.
							String sortString = pinyin.substring(0, 1).toUpperCase();
							// 正则表达式，判断首字母是否是英文字母
							if (sortString.matches("[A-Z]")) {
								info.setSortLetters(sortString.toUpperCase());
							} else {
								info.setSortLetters("#");
							}
							namelist.add(info);
						}
					}
					phoneCursor.close();
				}
			}
			cur.close();
		} else {
			System.out.println("PhoneBookHelper.getAllContacts() cursor = null");
		}
		return namelist;
	}

	/**
	 * 获取最近联系人
	 */
	public List<ContactInfo> getRecentContacts() {
		List<ContactInfo> mCallList = new ArrayList<ContactInfo>();
		Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
				new String[] { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE }, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
		// Rows come in the call log's default order; the loop keeps the first occurrence of each
		// number and stops once four distinct numbers are collected.
		for (int j = 0; j < cursor.getCount(); j++) {
			cursor.moveToPosition(j);
			if (!isContained(mCallList, cursor.getString(0))) {
				ContactInfo info = new ContactInfo();
				info.mName = cursor.getString(1);
				info.mPhone = cursor.getString(0);
				if (StringUtil.isNullOrEmpty(info.mName)) {
					info.mName = "陌生电话";
				}
				mCallList.add(info);
				if (mCallList.size() == RECENT_PEOPLE_COUNTS)
					break;
			}

		}
		cursor.close();
		return mCallList;
	}

	/**
	 * 获取最近联系人
	 */
	public List<ContactInfo> getRecentContacts1() {
		List<ContactInfo> mCallList = new ArrayList<ContactInfo>();
		Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
				new String[] { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE }, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
		// Works like getRecentContacts but keeps every distinct number in the log.
		for (int j = 0; j < cursor.getCount(); j++) {
			cursor.moveToPosition(j);
			if (!isContained(mCallList, cursor.getString(0))) {
				ContactInfo info = new ContactInfo();
				info.mName = cursor.getString(1);
				info.mPhone = cursor.getString(0);
				if (StringUtil.isNullOrEmpty(info.mName)) {
					info.mName = "陌生电话";
				}
				mCallList.add(info);
			}
		}
		cursor.close();
		return mCallList;
	}

	/**
	 * 获取常用联系人
	 */
	public List<ContactInfo> getFrequentContacts() {
		List<ContactInfo> mCallList = new ArrayList<ContactInfo>();
		Cursor cursor = MyApplication.getAppContext().getContentResolver().query(CallLog.Calls.CONTENT_URI,
				new String[] { CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE }, null, null,
				CallLog.Calls.DEFAULT_SORT_ORDER);
		// Only the first 100 call-log rows are scanned; each repeat raises the kept entry's
		// mCallTimes through isContained.
		for (int j = 0; j < cursor.getCount() && j < 100; j++) {
			cursor.moveToPosition(j);
			if (!isContained(mCallList, cursor.getString(0))) {
				ContactInfo info = new ContactInfo();
				info.mName = cursor.getString(1);
				info.mPhone = cursor.getString(0);
				if (StringUtil.isNullOrEmpty(info.mName)) {
					info.mName = "陌生电话";
				}
				mCallList.add(info);
			}

		}
		cursor.close();
		List<ContactInfo> mCallList1 = new ArrayList<ContactInfo>();
		// Selection pass: up to ten times, take the entry with the highest mCallTimes and remove
		// it from the list. The strict greater-than keeps the earliest entry on ties, so counts 1,
		// 3, 3 pick index 1 first and then the other 3.
		for (int i = 0; i < 10; i++) {
			int temp = 0;
			for (int j = 1; j < mCallList.size(); j++)
				if (mCallList.get(j).mCallTimes > mCallList.get(temp).mCallTimes)
					temp = j;
			if (mCallList.size() > 0) {
				mCallList1.add(mCallList.get(temp));
				mCallList.remove(temp);
			} else
				return mCallList1;
		}
		return mCallList1;
	}

	/**
	 * 判断是否已经包含在列表中
	 * 
	 * @param mCallList
	 *            我们手动添加的列表
	 * @param phonenum
	 *            联系人号码
	 */
	public boolean isContained(List<ContactInfo> mCallList, String phonenum) {
		// Has a side effect: a match increments that entry's mCallTimes, which getFrequentContacts
		// relies on for ranking.
		for (int i = 0; i < mCallList.size(); i++) {
			if (mCallList.get(i).mPhone.equals(phonenum)) {
				mCallList.get(i).mCallTimes++;
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets isBreak, which getSysContact checks before each contact row, so a running read returns
	 * the contacts gathered so far. This class never resets it.
	 */
	public void getBreak() {
		isBreak = true;
	}

}
