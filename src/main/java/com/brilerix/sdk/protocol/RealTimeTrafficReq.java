/*
 * Holds two type bytes, a coordinate triple and four address strings, written and read under tags
 * 0 to 8 in one shared order.
 */
package com.brilerix.sdk.protocol;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class RealTimeTrafficReq extends EntityBase {
	public byte MainType;
	public byte SubType;
	public double Longitude; // : real;
	public double Latitude; // : real;
	public double Altitude; // : real;
	public String Country; // : string;
	public String Province; // : string;
	public String City; // string;
	public String Address; // : string;

	/**
	 * No defaults are set, so the strings start as null and the numbers start at zero.
	 */
	public RealTimeTrafficReq () {
	}

	public void writeTo(SafOutputStream os) {
		os.write(MainType, 0);
		os.write(SubType, 1);
		// Unlike LocationInfo, longitude takes the lower tag here, ahead of latitude.
		os.write(Longitude, 2);
		os.write(Latitude, 3);
		os.write(Altitude, 4);
		os.write(Country, 5);
		os.write(Province, 6);
		os.write(City, 7);
		os.write(Address, 8);
	}
	
	/**
	 * Each read passes the field's current value along with its tag and a false flag.
	 */
	public void readFrom(SafInputStream is) {
		MainType = is.read(MainType, 0, false);
		SubType = is.read(SubType, 1, false);
		Longitude = is.read(Longitude, 2, false);
		Latitude = is.read(Latitude, 3, false);
		Altitude = is.read(Altitude, 4, false);
		Country = is.read(Country, 5, false);
		Province = is.read(Province, 6, false);
		City = is.read(City, 7, false);
		Address = is.read(Address, 8, false);
	}
};
