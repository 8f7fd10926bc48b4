/*
 * Plain holder of three numbers, rank, score and et, all starting at zero.
 */
package com.brilerix.sdk.protocol.ponyda;

public class HostInfoJsonDesc {

	public int rank;
	
	public int score;
	
	public long et;
	
	public HostInfoJsonDesc() {
		rank = 0;
		score = 0;
		et = 0;
	}
}
