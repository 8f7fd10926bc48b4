package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

/**
 * Stand-in for the old WeChat SDK's shared image (no registry serves the SDK). No WeChat app takes
 * it, so the bitmap or file is not kept.
 */
public class WXImageObject implements WXMediaMessage.IMediaObject {

	public WXImageObject() {
	}

	public WXImageObject(Bitmap bitmap) {
	}

	public void setImagePath(String path) {
	}
}
