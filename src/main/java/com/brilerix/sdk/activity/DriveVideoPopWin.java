/*
 * Popup window whose content view supplies two image buttons, found and given this class as click
 * listener when the constructor calls initUI; clicks arrive in onClick, which does nothing with
 * them. Private helpers swap between a photo row and a share row, tracked by isShare, and change
 * the popup height.
 */
package com.brilerix.sdk.activity;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.framework.SCPopupWindow;

public class DriveVideoPopWin extends SCPopupWindow implements
		View.OnClickListener {

	private static final String TAG="DriveVideoPopWin";
	private ImageButton photoBtn,videoBtn;
	private boolean isOn=true,isShare=false;
	private int currentItem;
	private View[] viewGroup;
	private View preView;
	private LinearLayout photoLL,shareLL;
	private Button weixinBtn,weiboBtn;
	private SurfaceView surfaceView;

	public DriveVideoPopWin(View contentView, int width, int height,
			int actionType, Context context) {
		super(contentView, width, height, actionType, context);
		initUI();
	}

	@Override
	public void inputCmd(int action) {
		switch (action) {
		default:
			break;
		}
	}

	@Override
	public void initUI() {
		photoBtn = (ImageButton) contentView.findViewById(R.id.left_ib);
		photoBtn.setOnClickListener(this);
		videoBtn = (ImageButton) contentView.findViewById(R.id.right_ib);
		videoBtn.setOnClickListener(this);
	}
	
	private void initDriveVideo()
	{
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Enters share mode by hiding the photo row and showing the share row; shortVideo does the
	 * same, and the two share methods reverse it.
	 */
	private void takePhoto() {
		isShare = true;
		photoLL.setVisibility(View.GONE);
		shareLL.setVisibility(View.VISIBLE);
	}

	private void shortVideo() {
		isShare = true;
		photoLL.setVisibility(View.GONE);
		shareLL.setVisibility(View.VISIBLE);
	}

	private void shareWeibo() {
		isShare = false;
		photoLL.setVisibility(View.VISIBLE);
		shareLL.setVisibility(View.GONE);
	}

	private void shareWeixin() {
		isShare = false;
		photoLL.setVisibility(View.VISIBLE);
		shareLL.setVisibility(View.GONE);
	}

	/**
	 * Resizes the popup to the stored width and 50 more than the stored height, and
	 * decreaseViewHeight restores the stored height; both do nothing without a content view.
	 */
	private void increaseViewHeight() {
		if (contentView != null) {
			Log.v(TAG,"increaseViewHeight");
			update(width, height + 50);
		}
	}

	private void decreaseViewHeight() {
		if (contentView != null) {
			Log.v(TAG,"decreaseViewHeight");
			update(width, height);
		}
	}

	@Override
	public void refresh() {
	}

}
