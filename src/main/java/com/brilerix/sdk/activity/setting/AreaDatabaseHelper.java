/*
 * Answers province and city lookups from a SQLite file that the constructor copies out of the app
 * assets. Each query method opens that file, reads the provinces or citys table, closes cursor and
 * database, and returns plain values, so no connection stays open between calls. Cities link to a
 * province through province_id and are known to callers by city_num, which getCity and getCityNum
 * map to and from a name.
 */
package com.brilerix.sdk.activity.setting;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brilerix.sdk.storage.FileManager;
import com.brilerix.sdk.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AreaDatabaseHelper {
    private Context mContext;

    /**
     * Set by copyAreaData in the constructor and opened by every query method, whether or not the
     * copy succeeded.
     */
    private File mDbFile;
    private List<String> mProset = new ArrayList<String>();
    private List<String> mCitset = new ArrayList<String>();

    public class Provice {
        public int proviceId = 0;
        public String proviceName = "";
    }

    public class City {
        public int cityId = 0;
        public String cityName = "";
    }

    public AreaDatabaseHelper(Context context) {
        this.mContext = context;
        copyAreaData();
    }

    /**
     * The asset db_weather.db is copied to brilerix_area.db only when that file is missing, so an
     * existing copy is never overwritten. The constructor ignores the result.
     */
    public boolean copyAreaData() {
        String dataBasaePath = FileManager.getDataBasePath();
        // The name is appended with no separator, so the file sits inside the database directory
        // only if the returned path ends with one.
        mDbFile = new File(dataBasaePath + "brilerix_area.db");
        return mDbFile.exists() || FileUtil.assetCopy2SD(mContext, "db_weather.db", mDbFile);
    }

    public List<Provice> getProviceList() {
        List<Provice> proSet = new ArrayList<Provice>();
        // openOrCreateDatabase creates an empty file when none exists, so if the copy failed this
        // query fails on the missing table rather than on opening.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(mDbFile, null);
        Cursor c = db.query("provinces", null, null, null, null, null, null);
        while (c.moveToNext()) {
            Provice pro = new Provice();
            pro.proviceId = c.getInt(c.getColumnIndexOrThrow("_id"));
            pro.proviceName = c.getString(c.getColumnIndexOrThrow("name"));
            proSet.add(pro);
        }
        c.close();
        db.close();
        return proSet;
    }

    public String getProvince(int id) {
        String pro = "";
        // A negative id returns the empty string without opening the database; an id with no row
        // also gives the empty string.
        if (id >= 0) {
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(mDbFile, null);
            Cursor c = db.query("provinces", null, "_id =?", new String[] { id + ""} , null, null, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                pro = c.getString(c.getColumnIndexOrThrow("name"));
            }
            c.close();
            db.close();
        }
        return pro;
    }

    public List<City> getCityList(int provence_id) {
        List<City> citSet = new ArrayList<City>();

        if (provence_id >= 0) {
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(mDbFile, null);
            // Rows match on province_id, the _id from getProviceList, and each City carries
            // city_num rather than its own _id as cityId; no match gives an empty list.
            Cursor c = db.query("citys", null, "province_id =?",
                        new String[] { provence_id + ""} , null, null, null);
            while (c.moveToNext()) {
                City cty = new City();
                cty.cityName = c.getString(c.getColumnIndexOrThrow("name"));
                cty.cityId = c.getInt(c.getColumnIndexOrThrow("city_num"));
                citSet.add(cty);
            }
            c.close();
            db.close();
        }
        return citSet;
    }

    public String getCity(long id) {
        String city = "";
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(mDbFile, null);
        Cursor c = db.query("citys", null, "city_num=?",
            new String[] { id + ""} , null, null, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            city = c.getString(c.getColumnIndexOrThrow("name"));
        }
        c.close();
        db.close();
        return city;
    }

    public long getCityNum(String cityName) {
        long cityNum = 0;
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(mDbFile, null);
        Cursor c = db.query("citys", null, "name=?",
                new String[] { cityName }, null, null, null);
        // If several rows share the name, only the first the cursor returns is used; no match
        // leaves 0.
        if (c.getCount() > 0) {
            c.moveToFirst();
            // city_num is read as text and parsed, so "123" becomes 123L, and non-numeric text
            // throws NumberFormatException.
            cityNum = Long.parseLong(c.getString(c.getColumnIndexOrThrow("city_num")));
        }
        c.close();
        db.close();
        return cityNum;
    }

}
