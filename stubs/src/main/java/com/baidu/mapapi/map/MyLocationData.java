package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MyLocationData (no registry serves the SDK): the user's position
 * as the map shows it.
 */
public class MyLocationData {
	public final double latitude;
	public final double longitude;

	MyLocationData(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/** Accuracy and direction are taken but not kept, as nothing draws them. */
	public static class Builder {
		private double mLatitude;
		private double mLongitude;

		public Builder accuracy(float accuracy) {
			return this;
		}

		public Builder direction(float direction) {
			return this;
		}

		public Builder latitude(double latitude) {
			mLatitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			mLongitude = longitude;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(mLatitude, mLongitude);
		}
	}
}
