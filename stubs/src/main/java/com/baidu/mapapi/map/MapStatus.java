package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MapStatus (no registry serves the SDK): zoom level and centre,
 * which nothing draws.
 */
public class MapStatus {

	public static class Builder {
		public Builder zoom(float zoom) {
			return this;
		}

		public MapStatus build() {
			return new MapStatus();
		}
	}
}
