/*
 * Packs a position report. The constructor narrows both coordinates to float and stamps the
 * current time in milliseconds.
 */
package com.brilerix.sdk.protocol.lbs;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

/**
 * 	功能描述类：位置上报结构。
 *
 */
public class PositionUpload extends EntityBase {

	public float longitude = 0;  /* 位置的经度 */
    public float latitude = 0;   /* 位置的纬度 */
    public long timestamp = 0;   /* 时间戳 */
    
    /**
     * 构造函数
     * @param longitude	位置的经度
     * @param latitude	位置的纬度
     */
	public PositionUpload(double longitude, double latitude) {
		super();
		// Parsing the double's decimal text rounds the value to the nearest float, which keeps
		// about seven significant digits.
		this.longitude=Float.parseFloat(""+longitude);
		this.latitude=Float.parseFloat(""+latitude);
		this.timestamp=System.currentTimeMillis();
	}

	@Override
	public void writeTo(SafOutputStream os) {
		// Latitude goes to position 0 before longitude, the reverse of the constructor's argument
		// order.
		os.write(latitude, 0);
        os.write(longitude, 1);
        os.write(timestamp, 2);

	}

	@Override
	public void readFrom(SafInputStream is) {
	}

}
