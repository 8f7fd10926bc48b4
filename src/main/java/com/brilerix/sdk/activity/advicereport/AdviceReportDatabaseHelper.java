/*
 * Makes sure the advice report database file exists on local storage and reads the current user's
 * advice list. The constructor runs the copy step at once, so the file is in place before any read
 * through the shared database manager.
 */
package com.brilerix.sdk.activity.advicereport;

import android.content.Context;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.storage.DBManager;
import com.brilerix.sdk.storage.FileManager;
import com.brilerix.sdk.utils.FileUtil;

import java.io.File;
import java.util.List;

public class AdviceReportDatabaseHelper {
    private File mDbFile;
    
    private Context mContext;
    
    public AdviceReportDatabaseHelper(Context ctx) {
        mContext = ctx;
        copyAreaData();
    }
    
    /**
     * 初始化建议报告数据库。如果设备上数据库已存在则不做任何操作
     * @return true----表示数据库文件已存在或复制成功
     */
    public boolean copyAreaData() {
        String dbPath = FileManager.getDataBasePath();
        mDbFile = new File(dbPath + "advice_report" + ".db");
        // An existing file is kept as it is, and the asset is copied only when the file is
        // missing. The result is false only when that copy reports failure.
        return mDbFile.exists() || FileUtil.assetCopy2SD(mContext,"advice_report.s3db", mDbFile);
    }

    public List<AdviceInfo> getAdviceReportList() {
        List<AdviceInfo> adiveInfoList = DBManager.getInstance().getAdviceReportList(AccountInformation.getInstance().getUserId());
        return adiveInfoList;
    }
}
