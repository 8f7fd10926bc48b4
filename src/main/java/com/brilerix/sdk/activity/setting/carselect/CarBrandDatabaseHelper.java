/*
 * Reads car brands and models from a SQLite file that is copied from the app's assets on first
 * use. copyAreaData sets the file path in mDbFile and copies the asset only when the file is
 * absent. The constructor calls it, so every query method has a path. Each query opens the
 * database, reads with a cursor and closes both before returning, so no connection is held between
 * calls.
 */
package com.brilerix.sdk.activity.setting.carselect;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brilerix.sdk.storage.FileManager;
import com.brilerix.sdk.utils.FileUtil;
import com.brilerix.sdk.utils.uiutils.SortModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * CarBrandDatabaseHelper。数据库操作
 * 
 */
public class CarBrandDatabaseHelper {

	/** 上下文对象 */
	private Context mContext = null;
	/** 数据库文件 */
	private File mDbFile;

	public CarBrandDatabaseHelper(Context context) {
		this.mContext = context;
		// Runs the copy here so that mDbFile is set even for callers that go straight to a query
		// method.
		copyAreaData();
	}

	/**
	 * 拷贝数据库
	 * 
	 * @return 拷贝成功返回true
	 */
	public boolean copyAreaData() {
		String dbPath = FileManager.getDataBasePath();
		mDbFile = new File(dbPath + "car_brand" + ".db");
		// Short-circuits, so an existing file is kept as it is and never replaced from the asset.
		// Only a missing file triggers the copy, and the copy's boolean result becomes the return
		// value.
		return mDbFile.exists()
				|| FileUtil.assetCopy2SD(mContext, "CarBrand" + ".s3db", mDbFile);
	}

	/**
	 * 得到车辆品牌
	 */
	public List<SortModel> getBrandList() {
		List<SortModel> proSet = new ArrayList<SortModel>();

		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(mDbFile, null);
		// The table name is the simple name of the CarBrand activity class, so renaming that class
		// changes which table is read.
		Cursor cursor = db.query(CarBrand.class.getSimpleName(), null, null, null, null,
				null, null);
		while (cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
			String name = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
			String letter = cursor.getString(cursor.getColumnIndexOrThrow("Flag"));
			SortModel sortModel = new SortModel();
			sortModel.setId(id);
			sortModel.setName(name);
			sortModel.setSortLetters(letter);
			proSet.add(sortModel);
		}
		cursor.close();
		db.close();
		return proSet;
	}

	/**
	 * 得到车辆型号列表
	 * @param brandId 车辆品牌id
	 */
	public List<CarInfo> getModelList(int brandId) {
       List<CarInfo> modelList = new ArrayList<CarInfo>();
       
       SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(mDbFile, null);
       // Rows are filtered by BrandId, and the table name comes from the CarModel class name. With
       // CarModel's default of -1, the filter asks for BrandId=-1.
       Cursor cursor = db.query(CarModel.class.getSimpleName(), null, "BrandId=" +brandId, null, null, null, null);
       while (cursor.moveToNext()) {
    	   CarInfo carInfo = new CarInfo();
    	   String model = cursor.getString(cursor.getColumnIndexOrThrow("Flag"));
    	   int modelId = cursor.getInt(cursor.getColumnIndexOrThrow("Id"));
    	   carInfo.model = model;
    	   carInfo.modelId = modelId;
    	   modelList.add(carInfo);
       }
       cursor.close();
       db.close();
       return modelList;
	}

	/**
	 * 得到车辆品牌名称，通过车辆品牌id
	 * @param brandId 车辆品牌id
	 */
	public String getBrand(int brandId) {
		String brand = "";
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(mDbFile, null);
		Cursor cursor = db.query(CarBrand.class.getSimpleName(), null, "id=" +brandId, null, null, null, null);
		// When no row matches, the method returns an empty string rather than null.
		if(cursor.getCount() < 1) {
			cursor.close();
			db.close();
			return brand;
		}
		cursor.moveToFirst();
        brand = cursor.getString(cursor.getColumnIndexOrThrow("Name"));
		cursor.close();
		db.close();
		return brand;
	}

	/**
	 * 得到车辆型号名称，通过车辆型号id
	 * @param modelId 车辆型号id
	 */
	public String getModel(int modelId) {
		String model = "";
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(mDbFile, null);
		Cursor cursor = db.query(CarModel.class.getSimpleName(), null, "Id=" +modelId, null, null, null, null);
		if(cursor.getCount() < 1) {
			cursor.close();
			db.close();
			return model;
		}
		cursor.moveToFirst();
		// The model's display name comes from the Flag column, the same column that getModelList
		// reads into CarInfo.model.
		model = cursor.getString(cursor.getColumnIndexOrThrow("Flag"));
		cursor.close();
		db.close();
		return model;
	}
}
