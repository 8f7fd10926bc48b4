package com.brilerix.sdk.widget;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * ImageButton whose background follows two states: pressed or not, and selected or not. Each of
 * the four combinations takes its own drawable.
 */
public class SCImageButton extends ImageButton {
	private int mNoSelectedNorId;
	private int mNoSelectedPressedId;
	private int mSelectedNorId;
	private int mSelectedPressedId;

	public SCImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoSelectedNorDrawableId(int id) {
		mNoSelectedNorId = id;
		updateBackground();
	}

	public void setNoSelectedPressedDrawableId(int id) {
		mNoSelectedPressedId = id;
		updateBackground();
	}

	public void setSelectedNorDrawableId(int id) {
		mSelectedNorId = id;
		updateBackground();
	}

	public void setSelectedPressedDrawableId(int id) {
		mSelectedPressedId = id;
		updateBackground();
	}

	/**
	 * Rebuilds the background from the drawables set so far; unset ones (0) are left out.
	 */
	private void updateBackground() {
		StateListDrawable background = new StateListDrawable();
		addState(background, new int[] { android.R.attr.state_selected, android.R.attr.state_pressed },
				mSelectedPressedId);
		addState(background, new int[] { android.R.attr.state_selected }, mSelectedNorId);
		addState(background, new int[] { android.R.attr.state_pressed }, mNoSelectedPressedId);
		addState(background, new int[] {}, mNoSelectedNorId);
		setBackgroundDrawable(background);
	}

	private void addState(StateListDrawable background, int[] state, int drawableId) {
		if (drawableId != 0) {
			background.addState(state, getResources().getDrawable(drawableId));
		}
	}
}
