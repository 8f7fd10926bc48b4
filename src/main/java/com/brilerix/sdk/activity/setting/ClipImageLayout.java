package com.brilerix.sdk.activity.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brilerix.sdk.utils.BitmapUtil;

/**
 * Avatar cropper: shows a picture under a square frame (the width less a margin on each side,
 * centred). One finger moves the picture, two fingers zoom it, and clip() returns the part of the
 * picture inside the frame.
 */
public class ClipImageLayout extends RelativeLayout {
	private static final String TAG = "ClipImageLayout";
	private static final int MARGIN_DP = 20;

	private ImageView mImageView;
	private Matrix mMatrix = new Matrix();
	private Bitmap mBitmap;
	private boolean mNeedsFit;
	private int mMargin;
	private float mLastX, mLastY;
	private ScaleGestureDetector mScaleDetector;
	private Paint mPaint = new Paint();

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMargin = (int) (MARGIN_DP * context.getResources().getDisplayMetrics().density);
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
								detector.getFocusX(), detector.getFocusY());
						mImageView.setImageMatrix(mMatrix);
						return true;
					}
				});
	}

	/**
	 * Loads the picture at path, scaled down to about the screen size and turned by
	 * rotationDegrees (the camera's EXIF orientation).
	 */
	public void setImageSource(String path, int rotationDegrees) {
		int screen = Math.max(getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= screen) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			Log.e(TAG, "cannot decode " + path);
			return;
		}
		mBitmap = BitmapUtil.rotate(bitmap, rotationDegrees);
		mImageView.setImageBitmap(mBitmap);
		mNeedsFit = true;
		requestLayout();
		fitToFrame();
	}

	/**
	 * Returns the square under the frame, as the user placed the picture.
	 */
	public Bitmap clip() {
		Bitmap whole = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		mImageView.draw(new Canvas(whole));
		int size = getWidth() - 2 * mMargin;
		return Bitmap.createBitmap(whole, mMargin, (getHeight() - size) / 2, size, size);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		fitToFrame();
	}

	/**
	 * Once the size is known, the picture is scaled to cover the frame and centred on it.
	 */
	private void fitToFrame() {
		if (!mNeedsFit || mBitmap == null || getWidth() == 0) {
			return;
		}
		mNeedsFit = false;
		float size = getWidth() - 2 * mMargin;
		float scale = Math.max(size / mBitmap.getWidth(), size / mBitmap.getHeight());
		mMatrix.reset();
		mMatrix.postScale(scale, scale);
		mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2,
				(getHeight() - mBitmap.getHeight() * scale) / 2);
		mImageView.setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				mImageView.setImageMatrix(mMatrix);
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The remaining finger continues the drag from where it is.
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(keep);
			mLastY = event.getY(keep);
			break;
		}
		return true;
	}

	/**
	 * Dims everything outside the frame and draws the frame's border.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		int size = w - 2 * mMargin;
		int top = (h - size) / 2;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xAA000000);
		canvas.drawRect(0, 0, w, top, mPaint);
		canvas.drawRect(0, top + size, w, h, mPaint);
		canvas.drawRect(0, top, mMargin, top + size, mPaint);
		canvas.drawRect(w - mMargin, top, w, top + size, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2);
		mPaint.setColor(Color.WHITE);
		canvas.drawRect(mMargin, top, mMargin + size, top + size, mPaint);
	}
}
