/*
 * Holds one car model row: its display name and its database id.
 */
package com.brilerix.sdk.activity.setting.carselect;

public class CarInfo {
	public String model; // 车辆型号
    public int modelId; //车辆型号ID
}
