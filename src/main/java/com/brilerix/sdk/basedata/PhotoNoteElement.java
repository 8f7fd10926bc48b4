/*
 * One photo-note element's ids, text, picture path and bitmap; photoNoteDesc is created with each
 * instance.
 */
package com.brilerix.sdk.basedata;

import android.graphics.Bitmap;

import com.brilerix.sdk.protocol.PhotoNoteDescJson;

public class PhotoNoteElement
{
	public int serverId = 0;
    public String resId = "";
    public String elementContent = "";
    public String picFile = "";
    public Bitmap Picbm;
    
    public PhotoNoteDescJson photoNoteDesc = new PhotoNoteDescJson();
}
