/*
 * Draws an FM tuning dial: a scaled dial bitmap plus a pointer bitmap that rotates about the dial
 * center, where the pointer angle stands for a frequency. The inner MyTime object holds the shared
 * state, the angle in degrees and fmHz, and converts between them: calcDegree(double) maps a
 * frequency to an angle and calcFm maps an angle back. Touch, D-pad keys and
 * fmClockWise/fmAntiClockWise change the angle. onDraw shows it only after init has scaled the
 * bitmaps and computed the pivot. Touch and D-pad changes report the new frequency through
 * OnFmChangedListener.
 */
package com.brilerix.sdk.activity.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.brilerix.sdk.R;
import com.brilerix.sdk.utils.BitmapUtil;

import java.util.Calendar;

public class FmView extends View implements View.OnTouchListener{
	private static final String TAG = "MyClockView";
	/**
	 * Created in each constructor and never reassigned here; every angle and frequency change goes
	 * through this object.
	 */
	private MyTime mCurTime;

	/**
	 * Top-left corner where the dial bitmap is drawn; the dial center and setCenter are measured
	 * from it.
	 */
	private int clockX = 0;
	private int clockY = 0;
	
	private int clockCenterX = 0;
	private int clockCenterY = 0;
	
	private int mMinutePosX = 0;
	private int mMinuteOffsetY = 0;
	private int mMinutePosY = 0;
	
	private Bitmap mClockBitmap;
	private Bitmap mMinuteBitmap;

	/**
	 * Set only at the end of init, so onDraw draws nothing until init has run.
	 */
	private boolean bInitComplete = false;
	
	public interface OnFmChangedListener{
		public void onFmChanged(double fm);
	}
	
	private OnFmChangedListener mFmChangedListener;

	public FmView(Context context) {
		super(context);
		mCurTime = new MyTime();
		setOnTouchListener(this);
	}

	public FmView(Context context, AttributeSet attrs) {

		super(context, attrs);
		mCurTime = new MyTime();
		setOnTouchListener(this);
	}
	
	public FmView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCurTime = new MyTime();
		setOnTouchListener(this);
	}

	public void setFmChangedListener(OnFmChangedListener listener){
		mFmChangedListener = listener;
	}
	
	// 初始化
	public void init(int rootWidth, int rootHeight, double fm){

		
		Bitmap clock = BitmapFactory.decodeResource(getResources(), R.drawable.fm_cycle);
		Bitmap minute = BitmapFactory.decodeResource(getResources(), R.drawable.fm_pointer);

		//分针图片 按尺寸缩放
		int minuteWidth = (int)(rootHeight*3f/5f/2f);
		// minuteWidth is 3/10 of rootHeight (rootHeight 500 gives 150), and minuteHeight scales
		// the source pointer's width by minuteWidth/rootHeight (150/500 of a 60 px source width
		// gives 18).
		int minuteHeight = (int)(minuteWidth/(float)rootHeight * minute.getWidth());
		
		mClockBitmap =  BitmapUtil.scaleBtmap(clock, rootWidth, rootHeight);
		mMinuteBitmap =  BitmapUtil.scaleBtmap(minute, minuteHeight, minuteWidth);

		// Both need the scaled bitmaps, so they run after scaling; calcCenter overwrites any value
		// set earlier by setCenter.
		calcPointPosition();
		calcCenter();
		mCurTime.fmHz = fm;
		mCurTime.calcDegree(fm);
		
		bInitComplete = true;
	}

	//设置表盘中心点
	public void setCenter(int x, int y){
		// Offsets are relative to the dial's top-left corner; call this after init, because init's
		// calcCenter replaces it.
		clockCenterX = clockX + x;
		clockCenterY = clockY + y;
	}
	
	//设置指针图片上下偏移Y坐标
	public void setPointOffset(int y){
		mMinuteOffsetY = y;
		// Recomputed at once so the new offset applies at the next draw.
		calcPointPosition();
	}
	
	//更新频率
	public void updateCycle(double newTime) {

		
		if(mCurTime != null){
			mCurTime.calcDegree(newTime);			
		}
		
		postInvalidate();
	}

	//计算中心点坐标
	public void calcCenter(){

		if(mClockBitmap != null){
			clockCenterX = clockX + mClockBitmap.getWidth()/2;
			clockCenterY = clockY + mClockBitmap.getHeight()/2;
	
			Log.v(TAG, "clockCenterX = " + clockCenterX);
			Log.v(TAG, "clockCenterY = " + clockCenterY);
		}
	}
	
	//计算指针位置
	public void calcPointPosition(){
		
		if(mMinuteBitmap != null){
			final int minute_w = mMinuteBitmap.getWidth();
			final int minute_h = mMinuteBitmap.getHeight();
			

			// The pointer is drawn with its horizontal middle and a point mMinuteOffsetY above its
			// bottom edge at the origin, so rotation pivots there; e.g. a 40x200 bitmap with
			// offset 20 gives (-20, -180).
			mMinutePosX = - minute_w/2;
			mMinutePosY = - minute_h + mMinuteOffsetY;

		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(bInitComplete){
			drawClock(canvas);
			drawMinute(canvas);
		}

	}

	//画时钟
	public void drawClock(Canvas canvas){

		if(mClockBitmap != null){
			canvas.drawBitmap(mClockBitmap, clockX, clockY, null);
		}
	}
	
	//画分针
	public void drawMinute(Canvas canvas){


		if(mMinuteBitmap != null){
			// save/restore keep the translate and rotate from affecting anything drawn after the
			// pointer.
			canvas.save();
			canvas.translate(clockCenterX, clockCenterY);		
			canvas.rotate(mCurTime.mMinuteDegree);
			
			Paint paint = new Paint();
			paint.setAntiAlias(true);
	
			canvas.drawBitmap(mMinuteBitmap, mMinutePosX, mMinutePosY, paint);
			canvas.restore();
		}
	}

	
	/**
	 * Holds the pointer angle in degrees and the frequency it stands for; mPreDegree records the
	 * last settled angle that deasil compares against.
	 */
	public class MyTime{
		private Calendar mCalendar;
		
		private double fmHz = 0f;
		int mMinute = 0;

		int mMinuteDegree = 0;

		int mPreDegree = 0;
		
		//根据当前系统时间 初始时钟
		public void initBySystem(){
			long current = System.currentTimeMillis();
			mCalendar = Calendar.getInstance();
			mCalendar.setTimeInMillis(current);
			
			mMinute = mCalendar.get(Calendar.MINUTE);

			calcDegreeByTime();
		}
		
		public void calcDegreeByTime(){	
			// Six degrees per minute, e.g. minute 15 gives 90.
			mMinuteDegree = mMinute * 6; 

			mPreDegree = mMinuteDegree;
		}
		
		public void calcTime(boolean bFlag){

			// Wraps only one lap, which covers the ±6 steps that onKeyDown makes.
			if(mMinuteDegree >= 360){
				mMinuteDegree -= 360;
			}

			if(mMinuteDegree < 0){
				mMinuteDegree += 360;
			}

			// Inverse of calcDegreeByTime, e.g. 90° gives minute 15.
			mMinute = (int)(mMinuteDegree / 360.0 * 60.0);
			mPreDegree = mMinuteDegree;
			
			Log.i(TAG, "mMinuteDegree = " + mMinuteDegree);
		}
		
		public void clockWise(){
			// Goes through the outer view's mCurTime, which is this object when called from
			// fmClockWise; one degree is 0.1 MHz.
			mCurTime.mMinuteDegree += 1;
			if(mMinuteDegree >= 360){
				mMinuteDegree -= 360;
			}
		}
		
		public void antiClockWise(){
			mCurTime.mMinuteDegree -= 1;
			if(mMinuteDegree < 0){
				mMinuteDegree += 360;
			}
		}
		
		public void calcFm(){

			if(mMinuteDegree >= 360){
				mMinuteDegree -= 360;
			}

			if(mMinuteDegree < 0){
				mMinuteDegree += 360;
			}
			
			// 161..199° reports 0; 0..160° gives 92.0..108.0 and 200..359° gives 76.0..91.9, e.g.
			// 320° gives 92 - 40/10 = 88.0.
			if ((mMinuteDegree > 160) && (mMinuteDegree < 200)) {
				fmHz = 0;
			} else if ((mMinuteDegree >= 0) && (mMinuteDegree <= 160)) {
				fmHz = mMinuteDegree / 10.0 + 92.0;
			} else if ((mMinuteDegree >= 200) && (mMinuteDegree < 360)) {
				fmHz = 92.0 - (360 - mMinuteDegree) / 10.0;
			}
		}
		
		public void calcDegree(double hz){
			fmHz = hz;
			// The range test uses the truncated integer part, so 108.5 still passes and gives
			// 165°; 100.0 gives 80°, 88.0 gives 360 - 40 = 320°, and anything outside 76..108
			// gives 0°.
			if((int)fmHz>=92 && (int)fmHz<=108){
				double det = fmHz-92f;
				mMinuteDegree = (int) Math.round(det * 10f);
			}else if((int)fmHz<92 && (int)fmHz>=76){
				double det = 92 - fmHz;
				mMinuteDegree = 360 - (int) Math.round(det * 10f);
			}else{
				mMinuteDegree = 0;
			}
		}

		
		/**
		 * True when the move from mPreDegree to the current angle is clockwise the short way
		 * round: 350 to 10 gives true, 10 to 350 gives false, and a move of exactly 180 gives
		 * false.
		 */
		public boolean deasil(){

			boolean bRet = true;
			int det = 0;

			if(mMinuteDegree >= mPreDegree){
				det = mMinuteDegree - mPreDegree;
				if(det >= 180){
					bRet = false;
				}
			}else{
				det = mPreDegree - mMinuteDegree;
				if(det <= 180){
					bRet = false;
				}
			}

			return bRet;
		}
	}


	// 计算指定坐标点在 周期指针 所在的角度
	public void calcDegree(int x, int y, boolean bUpdate2Server) {

		// Shifts the point to dial-centered coordinates and flips y so it grows upward before it
		// is passed to MyDegreeAdapter.GetRadianByPos; that result, cut to an int, becomes the
		// pointer angle.
		int _x = x - clockCenterX;
		int _y = -(y - clockCenterY);

		Point point = new Point(_x, _y);

		int degree = (int) MyDegreeAdapter.GetRadianByPos(point);

		mCurTime.mMinuteDegree = degree;
		mCurTime.calcFm();
		
		// Called for every touch sample, including the 0 reported for 161..199°.
		if(mFmChangedListener != null){
			mFmChangedListener.onFmChanged(mCurTime.fmHz);
		}
	}

	//顺时针旋转周期指针
	public double fmClockWise(){
		double fmHz = 0;
		
		if(mCurTime == null){
			return fmHz;
		}
		
		// Unlike touch and keys, these methods don't notify the listener; callers get the new
		// frequency as the return value, or 0 when mCurTime is null.
		mCurTime.clockWise();
		postInvalidate();
		
		mCurTime.calcFm();
		
		fmHz = mCurTime.fmHz;

		return fmHz;
	}
	
	//逆时针旋转周期指针
	public double fmAntiClockWise(){
		double fmHz = 0;
		if(mCurTime == null){
			return fmHz;
		}
		
		mCurTime.antiClockWise();
		postInvalidate();
		mCurTime.calcFm();
		
		fmHz = mCurTime.fmHz;
		return fmHz;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Down, move and up all reposition the pointer; other actions such as cancel are ignored,
		// but true is still returned, so the event is consumed.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				calcDegree((int)event.getX(), (int)event.getY(), false);
				postInvalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				calcDegree((int)event.getX(), (int)event.getY(), false);
				postInvalidate();
				break;
			case MotionEvent.ACTION_UP:
				calcDegree((int)event.getX(), (int)event.getY(), true);
				postInvalidate();
				break;
		}
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Each key press turns the pointer 6°. calcTime wraps the angle into 0..359 and calcFm
			// then recomputes fmHz.
			mCurTime.mMinuteDegree = mCurTime.mMinuteDegree - 6;
			mCurTime.calcTime(false);
			mCurTime.calcFm();
			if(mFmChangedListener != null){
				mFmChangedListener.onFmChanged(mCurTime.fmHz);
			}
			postInvalidate();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Six degrees per press, i.e. 0.6 MHz in either band.
			mCurTime.mMinuteDegree = mCurTime.mMinuteDegree + 6;
			mCurTime.calcTime(false);
			mCurTime.calcFm();
			if(mFmChangedListener != null){
				mFmChangedListener.onFmChanged(mCurTime.fmHz);
			}
			postInvalidate();
			break;
		}
		// The key still goes to View.onKeyDown, whose result is returned.
		return super.onKeyDown(keyCode, event);
	}
}
