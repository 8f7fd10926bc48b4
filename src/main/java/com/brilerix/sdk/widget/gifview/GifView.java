package com.brilerix.sdk.widget.gifview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.brilerix.sdk.utils.FileUtil;

import java.io.IOException;

/**
 * Plays a GIF resource once, scaled to cover the view, then tells its GifPlayListener. A
 * resource that is a still image is shown for DEFAULT_DURATION instead.
 */
public class GifView extends View {
	private static final String TAG = "GifView";
	private static final int DEFAULT_DURATION = 1500;

	/** How the picture fits the view: COVER fills the view, keeping the aspect ratio. */
	public enum GifImageType {
		COVER
	}

	public interface GifPlayListener {
		void onPlayCompleted();
	}

	private GifPlayListener mListener;
	private Movie mMovie;
	private Bitmap mBitmap;
	private long mStartTime;
	private boolean mPlaying;

	private Runnable mCompleteTask = new Runnable() {
		@Override
		public void run() {
			mPlaying = false;
			if (mListener != null) {
				mListener.onPlayCompleted();
			}
		}
	};

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** COVER, the only type, is how onDraw always fits the picture. */
	public void setGifImageType(GifImageType type) {
	}

	public void setPlayListener(GifPlayListener listener) {
		mListener = listener;
	}

	/**
	 * Starts playing the resource from its first frame.
	 */
	public void setGifImage(int resId) {
		stopPlay();
		byte[] data;
		try {
			data = FileUtil.readAll(getResources().openRawResource(resId));
		} catch (IOException e) {
			Log.e(TAG, "cannot read gif " + resId, e);
			return;
		}
		mMovie = Movie.decodeByteArray(data, 0, data.length);
		int duration = DEFAULT_DURATION;
		if (mMovie != null && mMovie.duration() > 0) {
			duration = mMovie.duration();
			mBitmap = null;
		} else {
			mMovie = null;
			mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		mStartTime = SystemClock.uptimeMillis();
		mPlaying = true;
		postDelayed(mCompleteTask, duration);
		requestLayout();
		invalidate();
	}

	/**
	 * Stops the animation at its current frame; the listener is not told.
	 */
	public void stopPlay() {
		mPlaying = false;
		removeCallbacks(mCompleteTask);
	}

	/** wrap_content takes the picture's size. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = mMovie != null ? mMovie.width() : (mBitmap != null ? mBitmap.getWidth() : 0);
		int height = mMovie != null ? mMovie.height() : (mBitmap != null ? mBitmap.getHeight() : 0);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = mMovie != null ? mMovie.width() : (mBitmap != null ? mBitmap.getWidth() : 0);
		int height = mMovie != null ? mMovie.height() : (mBitmap != null ? mBitmap.getHeight() : 0);
		if (width <= 0 || height <= 0) {
			return;
		}
		float scale = Math.max((float) getWidth() / width, (float) getHeight() / height);
		canvas.save();
		canvas.translate((getWidth() - width * scale) / 2, (getHeight() - height * scale) / 2);
		canvas.scale(scale, scale);
		if (mMovie != null) {
			if (mPlaying) {
				mMovie.setTime((int) (SystemClock.uptimeMillis() - mStartTime) % mMovie.duration());
			}
			mMovie.draw(canvas, 0, 0);
			if (mPlaying) {
				invalidate();
			}
		} else {
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
		canvas.restore();
	}
}
