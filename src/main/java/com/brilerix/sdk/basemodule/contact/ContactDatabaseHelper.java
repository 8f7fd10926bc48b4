/*
 * Keeps the phone's contacts mirrored in the app database through DBManager and provides a bundled
 * car-brand database. updateLocalContact clears the stored contacts, then re-reads and re-inserts
 * them through backupContact, and stamps CONTACT_BACKUP_TM. needUpdate compares that stamp with
 * the clock to decide when the next refresh is due.
 */
package com.brilerix.sdk.basemodule.contact;

import android.content.Context;
import android.util.Log;

import com.brilerix.sdk.basedata.ContactInfo;
import com.brilerix.sdk.storage.DBManager;
import com.brilerix.sdk.storage.FileManager;
import com.brilerix.sdk.utils.FileUtil;
import com.brilerix.sdk.utils.PreferUtil;
import com.brilerix.sdk.utils.uiutils.PinyinComparator;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class ContactDatabaseHelper {

	private static final String TAG = "ContactDatabaseHelper";
	private File mDbFile;
	private Context mContext;

	public ContactDatabaseHelper(Context context) {
		mContext = context;
	}

	/**
	 * Copies the bundled CarBrand.s3db asset to car_brand.db in the database directory unless that
	 * file already exists; returns true when the file exists or the copy succeeds.
	 */
	public boolean copyAreaData() {
		String dbPath = FileManager.getDataBasePath();
		mDbFile = new File(dbPath + "car_brand.db");
		return mDbFile.exists() || FileUtil.assetCopy2SD(mContext, "CarBrand.s3db", mDbFile);
	}

	/**
	 * 是否已有联系人备份数据
	 */
	public boolean hasContactBackup() {
		List<ContactInfo> contactlist = DBManager.getInstance().inquireContact(null);
		Log.v(TAG, "backup contact size = " + contactlist.size());
		return contactlist.size() > 0;
	}

	/**
	 * 备份联系人数据
	 */
	public void backupContact() {
		// Each contact is sorted by pinyin, stripped of spaces and stored as unmatched, ready for
		// later friend matching.
		List<ContactInfo> pairList = new PhoneBookHelper(mContext).getSysContact(null);
		PinyinComparator pinyinComparator = new PinyinComparator();
		Collections.sort(pairList, pinyinComparator);
		for (int i = 0; i < pairList.size(); i++) {
			ContactInfo item = pairList.get(i);
			item.mPhone = filterPhone(item.mPhone);
			item.mStatus = ContactConstant.UN_MATCH_STATUS;
			DBManager.getInstance().insertContact(item);
		}
	}

	/**
	 * 本地联系人数据更新
	 */
	public void updateLocalContact() {
		// 清空联系人数据
		DBManager.getInstance().clearContact();
		// 重新录入
		backupContact();
		PreferUtil.saveLong("application_settting", "CONTACT_BACKUP_TM", System.currentTimeMillis());
	}

	/**
	 * 是否需要更新联系人
	 */
	public boolean needUpdate() {
		long currTime = System.currentTimeMillis();
		long lastTime = PreferUtil.getLong("application_settting", "CONTACT_BACKUP_TM");
		long between = currTime - lastTime;
		// 上次备份距今超过24小时或时间异常，需要更新
		return between >= (24 * 60 * 60 * 1000) || between >= (24 * 60 * 60 * 1000) || currTime - lastTime <= 0;
	}

	/**
	 * 去除空格
	 */
	private String filterPhone(String phone) {
		String res = phone;
		if (null != phone) {
			res = phone.replace(" ", "");
		}
		return res;
	}

}
