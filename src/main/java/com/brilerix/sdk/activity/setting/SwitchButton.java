package com.brilerix.sdk.activity.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.brilerix.sdk.R;

/**
 * On/off switch: a rounded track, green when on and grey when off, with a white knob on the
 * side of its state. A tap toggles it and reports the change through OnCheckedChangeListener.
 * Its size comes from the attributes bmWidth and bmHeight (default 52 x 30 dp).
 */
public class SwitchButton extends CompoundButton {
	private static final int COLOR_ON = 0xFF4CB848;
	private static final int COLOR_OFF = 0xFFBBBBBB;

	private int mWidth;
	private int mHeight;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
		mWidth = a.getDimensionPixelSize(R.styleable.SwitchButton_bmWidth, (int) (52 * density));
		mHeight = a.getDimensionPixelSize(R.styleable.SwitchButton_bmHeight, (int) (30 * density));
		a.recycle();
		setClickable(true);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(mWidth, widthMeasureSpec),
				resolveSize(mHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		float radius = h / 2;
		mPaint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
		mRect.set(0, 0, w, h);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		mPaint.setColor(Color.WHITE);
		float cx = isChecked() ? w - radius : radius;
		canvas.drawCircle(cx, radius, radius - 2, mPaint);
	}
}
