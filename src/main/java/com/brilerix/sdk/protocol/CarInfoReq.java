/*
 * Holds two integer codes and a free-text string for a car and writes them to the SAF stream as
 * tags 0, 1 and 2. readFrom restores the same fields from the same tags, so the two methods must
 * stay in step.
 */
package com.brilerix.sdk.protocol;

import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.saf.SafInputStream;
import com.brilerix.sdk.saf.SafOutputStream;

public class CarInfoReq extends EntityBase {
	
	public int mCarBrand;
	public int mCarModel;
	public String mCarOther;
	
	/**
	 * Defaults give an empty string rather than null for the text field.
	 */
	public CarInfoReq() {
		mCarBrand = 0;
		mCarModel = 0;
		mCarOther = "";
	}
	
	public CarInfoReq(int carBrand, int carModel, String carOther) {
		mCarBrand = carBrand;
		mCarModel = carModel;
		mCarOther = carOther;
	}
	
	public void setCarBrand(int brand) {
		mCarBrand = brand;
	}
	
	public void setCarModel(int model) {
		mCarModel = model;
	}
	
	public void setCarOther(String other) {
		mCarOther = other;
	}
	
	public int getCarBrand() {
		return mCarBrand;
	}
	
	public int getCarModel() {
		return mCarModel;
	}
	
	public String getCarOther() {
		return mCarOther;
	}
	
	@Override
	public void writeTo(SafOutputStream os) {
		os.write(mCarBrand, 0);
		os.write(mCarModel, 1);
		os.write(mCarOther, 2);
	}
	
	@Override
	public void readFrom(SafInputStream is) {
		mCarBrand = is.read(mCarBrand, 0, false);
		mCarModel = is.read(mCarModel, 1, false);
		mCarOther = is.read(mCarOther, 2, false);
	}

}
