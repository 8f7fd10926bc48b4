/*
 * Plain holder of note element values with zero or empty defaults; unlike the other protocol
 * classes here, it has no stream methods.
 */
package com.brilerix.sdk.protocol;

public class PhotoNoteDescJson {
	
    public int elementId     = 0;
    public int type          = 0;
    public String content    = "";
    public int position      = 0;
    public int parentRel     = 0;
    public int relative      = 0;
    public int relativeId    = 0;
    
    public PhotoNoteDescJson() {
    }
}
