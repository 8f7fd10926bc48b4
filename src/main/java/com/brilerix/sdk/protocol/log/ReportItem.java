/*
 * Carries one log entry. copyFrom takes the type, three counters, two times and the report bytes
 * from a ReportInfo, compressing the bytes with ZipUtil. writeTo and readFrom move the eight
 * fields at positions 0 to 7.
 */
package com.brilerix.sdk.protocol.log;

import android.util.Log;

import com.brilerix.sdk.bizmodule.log.ReportInfo;
import com.brilerix.sdk.bizmodule.log.ZipUtil;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReportItem extends EntityBase {
    public int MainType;
    public int SubType;
    public int Count1 = 0;
    public int Count2 = 0;
    public int Count3 = 0;
    public long Time1;
    public long Time2;
    public byte[] ReportInfo;
    
    /**
     * Tag for most log lines here. The raw Time2 value is logged under the tag "Time2" instead.
     */
    private String TAG = "ReportItem";
    
    public void copyFrom(ReportInfo info) {
        MainType = info.MainType;
        SubType = info.SubType;
        Count1 = info.Count1;
        Count2 = info.Count2;
        Count3 = info.Count3;
        Time1 = info.Time1;
        // The times are formatted as dates, so they are read as milliseconds since the epoch. This
        // SimpleDateFormat uses the default time zone and locale.
        Date time1= new Date(Time1);
        Log.i(TAG, "Time1 = " + Time1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Log.i(TAG, "time1 = " + sdf.format(time1));
        Time2 = info.Time2;
        Log.i(TAG, "time2 = " + sdf.format(new Date(Time2)));
        Date time2 = new Date(Time2);
        Log.i("Time2", "Time2 = " + Time2);
        // Only this path compresses. readFrom stores the bytes from position 7 without calling
        // ZipUtil.
        ReportInfo = ZipUtil.compress(info.ReportInfo);
        
    }
    public void writeTo(SafOutputStream os) {
        os.write(MainType, 0);
        os.write(SubType, 1);
        os.write(Count1, 2);
        os.write(Count2, 3);
        os.write(Count3, 4);
        os.write(Time1, 5);
        os.write(Time2, 6);
        os.write(ReportInfo, 7);
    }

    public void readFrom(SafInputStream is) {
        MainType = is.read(MainType, 0, false);
        SubType = is.read(SubType, 1, false);
        Count1 = is.read(Count1, 2, false);
        Count2 = is.read(Count2, 3, false);
        Count3 = is.read(Count3, 4, false);
        Time1 = is.read(Time1, 5, false);
        Time2 = is.read(Time2, 6, false);
        ReportInfo = is.read(ReportInfo, 7, false);

    }

}
