/*
 * Holds one selectable reaction entry: its type code and whether it is selected.
 */
package com.brilerix.sdk.activity.ponyda;

public class Comment {
	public boolean selected = false;
	
	public static final int LIKE = 1;
	public static final int SMILE = 20;
	public static final int UNLIKE = 3;
	
	public int type = 0;

}
