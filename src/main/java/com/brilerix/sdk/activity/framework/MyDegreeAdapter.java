package com.brilerix.sdk.activity.framework;

import android.graphics.Point;

/**
 * Angle helpers for the FM dial.
 */
public class MyDegreeAdapter {
	private static final String TAG = "MyDegreeAdapter";

	/**
	 * Angle of a point around the dial centre, in degrees clockwise from 12 o'clock (0..360), with
	 * y pointing up: (1, 0) gives 90, (0, -1) gives 180.
	 */
	public static double GetRadianByPos(Point p) {
		double degree = Math.toDegrees(Math.atan2(p.x, p.y));
		if (degree < 0) {
			degree += 360;
		}
		return degree;
	}
}
