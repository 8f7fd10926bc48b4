package com.baidu.mapapi.map.offline;

/**
 * Stand-in for the Baidu map SDK's offline download state of one city (no registry serves the
 * SDK).
 */
public class MKOLUpdateElement {
	/** 1 downloading, 3 paused, 4 finished. */
	public int status;
	/** Percent done. */
	public int ratio;
}
