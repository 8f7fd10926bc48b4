/*
 * Builds a log report. The string fields describe the device, OS, language, app and module,
 * ActionCnt holds a count, and List collects ReportItem entries added through addItem. writeTo and
 * readFrom use the same positions 0 to 10, so a field moved in one must move in the other.
 */
package com.brilerix.sdk.protocol.log;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

import java.util.ArrayList;
import java.util.List;

public class LogReportReq extends EntityBase {
    public String DeviceBrand = "";
    public String DeviceModel = "";
    public String OsName = "";
    public String OsVersion = "";
    public String LanguageVer = "";
    public String AppVersion = "";
    public String ModelVersion = "";
    public String AppName = "";
    public String ModuleName = "";
    /**
     * addItem does not change ActionCnt, so a caller that needs it to match the list size must set
     * it.
     */
    public int ActionCnt = 0;
    public List<ReportItem> List = null;
    /**
     * Starting with an empty ArrayList lets addItem work before any read. readFrom replaces it
     * with the list the stream returns.
     */
    public LogReportReq() {
        List = new ArrayList<ReportItem>();
    }
    
    public void addItem(ReportItem item) {
        List.add(item);
    }
    public void writeTo(SafOutputStream os) {
        os.write(DeviceBrand, 0);
        os.write(DeviceModel, 1);
        os.write(OsName, 2);
        os.write(OsVersion, 3);
        os.write(LanguageVer, 4);
        os.write(AppVersion, 5);
        os.write(ModelVersion, 6);
        os.write(AppName, 7);
        os.write(ModuleName, 8);
        os.write(ActionCnt, 9);
        os.write(List, 10);
    }

    public void readFrom(SafInputStream is) {
        DeviceBrand = is.read(DeviceBrand, 0, false);
        DeviceModel = is.read(DeviceModel, 1, false);
        OsName = is.read(OsName, 2, false);
        OsVersion = is.read(OsVersion, 3, false);
        LanguageVer = is.read(LanguageVer, 4, false);
        AppVersion = is.read(AppVersion, 5, false);
        ModelVersion = is.read(ModelVersion, 6, false);
        AppName = is.read(AppName, 7, false);
        ModuleName = is.read(ModuleName, 8, false);
        ActionCnt = is.read(ActionCnt, 9, false);
        List = is.readList(10, false);
    }

}
