/*
 * Plain holder of a long group and int chair and score, all zeroed.
 */
package com.brilerix.sdk.protocol.ponyda;

public class LikeNotifyJson {

	public long group;
	
	public int chair;
	
	public int score;
	
	public LikeNotifyJson() {
		group = 0;
		chair = 0;
		score = 0;
	}
}
