/*
 * Clips the image's drawing to a rounded rectangle that covers the whole view, rebuilding the path
 * on every draw so it follows size changes.
 */
package com.brilerix.sdk.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is clipped to a rectangle with rounded corners.
 */
public class RoundCornerImageView extends ImageView {
	private static final String TAG = "RoundCornerImageView";
	private static final float CORNER_RADIUS_DP = 8f;

	private Path mClipPath = new Path();
	private RectF mRect = new RectF();

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is in pixels; for example, density 2 gives 16 px corners.
		float radius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
		mRect.set(0, 0, getWidth(), getHeight());
		mClipPath.reset();
		mClipPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
		// Save and restore confine the clip to this view's own drawing.
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
