package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

/**
 * Stand-in for the old WeChat SDK's shared image (no registry serves the SDK): a bitmap or a file.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {
	private Bitmap mBitmap;
	private String mImagePath;

	public WXImageObject() {
	}

	public WXImageObject(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public void setImagePath(String path) {
		mImagePath = path;
	}
}
