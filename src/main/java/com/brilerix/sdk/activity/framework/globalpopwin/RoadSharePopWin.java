/*
 * Shows a popup with a six-cell road-share grid plus a camera button and a back button, driven
 * either by touch or by key commands. Key navigation walks eight focus positions: 0–5 are grid
 * cells, 6 is the camera button and 7 is the back button. The popup reports choices to
 * popupListener with event type 1 and then may dismiss itself. A tapped grid cell also builds a
 * RealTimeTrafficReq from the current GPS fix and starts a reverse geocode, whose callback later
 * fills city, province and address into that request. previousView holds the current highlight,
 * which both the button path and the grid path update.
 */
package com.brilerix.sdk.activity.framework.globalpopwin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.framework.SCPopupWindow;
import com.brilerix.sdk.basedata.GPSInfo;
import com.brilerix.sdk.basemodule.baidu.BaiduSearch;
import com.brilerix.sdk.protocol.RealTimeTrafficReq;
import com.brilerix.sdk.widget.SCView;

import java.util.List;

public class RoadSharePopWin extends SCPopupWindow  {
	private static final String TAG="RoadSharePopWin";
	
	private GridView gridView;
	private Button backBtn;
	private Button cameraBtn;
	/**
	 * The view currently marked selected, either a button or a grid item's image; it is cleared
	 * before the next highlight is set.
	 */
	private View previousView;
	private List<SCView> list;	
	private RoadShareGridAdapter gridAdapter;
	/**
	 * The geocode callback reads this field when it fires, so it fills whichever request the
	 * newest grid tap created.
	 */
	private RealTimeTrafficReq req;
	
	public RoadSharePopWin(View v, int w, int h, int cmd,
			Context mContext) {
		super(v, w, h, cmd, mContext);
		
		this.initUI();
	}

	@Override
	public void inputCmd(int cmd) {
		System.out.println("inputCmd = "+cmd + "currentItem = "+ currentItem);
		
		// cmd 2 confirms the current position, 3 moves back and 4 moves forward; any other value
		// is ignored.
		switch (cmd) {
		case 2:
			// Grid positions pass their adapter item; 6 and 7 pass null, and only 7 also
			// dismisses. Confirming by key does not send a traffic request, unlike a tap on a grid
			// cell.
			if (currentItem<6) {
				this.popupListener.popupEventHandle(1, currentItem, gridAdapter.getItem(currentItem));
			} else if (currentItem<8) {
				this.popupListener.popupEventHandle(1, currentItem, null);
				if (7 == currentItem) {//返回键
					this.dismiss();
				}
			}
			break;
		case 3:
			// Moving back from position 0 wraps to 7, the back button.
			if (0 == currentItem) {
				currentItem = 7;
			} else {
				currentItem--;
			}
			itemSelected(currentItem);
			break;
		
		case 4:
			// Moving forward from position 7 wraps to 0, the first grid cell.
			if (7 == currentItem) {
				currentItem = 0;
			} else {
				currentItem++;
			}
			itemSelected(currentItem);
			break;
		}
	}
	
	private void itemSelected(int position) {
		if (position<6) {
			gridViewSelected(position);
		} else if (position<8) {
			btnSelected(position);
		}
	}
	
	private void gridViewSelected(final int index) {
		// Posted to the grid's message queue so the focus and selection changes run on the UI
		// thread.
		gridView.post(new Runnable() {
			@Override
			public void run() {
				// previousView is not touched here; the grid's item-selected listener moves the
				// highlight when the selection lands.
				backBtn.setSelected(false);
				cameraBtn.setSelected(false);
				gridView.requestFocusFromTouch();
				gridView.setSelection(index);
				
				Log.i(TAG, "gridView.setSelection(index);");
			}
		});
		
	}
	
	private void btnSelected(final int index) {
		
		if (6 == index) {
			cameraBtn.post(new Runnable() {
				@Override
				public void run() {
					// Clears the old highlight, whether it was a grid image or the other button,
					// so only the new one stays selected.
					if (null != previousView) {
						previousView.setSelected(false);
					}
					
					cameraBtn.requestFocusFromTouch();
					cameraBtn.setSelected(true);
					previousView = cameraBtn;
				}
			});
			
		} else if (7 == index) {
			backBtn.post(new Runnable() {
				@Override
				public void run() {
					if (null != previousView) {
						previousView.setSelected(false);
					}
					
					backBtn.requestFocusFromTouch();
					backBtn.setSelected(true);
					previousView = backBtn;
				}
			});
		}
	}
	
	
	@Override
	@SuppressLint("NewApi")
	public void initUI() {
		// Margins in pixels, used below for the three sections and for the adapter's width.
		marginLeft = 40;
		marginRight = 40;
		marginTop = 30;
		marginBottom = 30;
		
		// Section heights are fractions of the popup height: title 20%, grid 55%, buttons 10%. For
		// example, a height of 600 gives 120, 330 and 60.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (height * 0.2));
		LinearLayout titleLl = (LinearLayout) contentView
				.findViewById(R.id.dialog_main_activity_drive_video_image_ll);
		params1.topMargin = marginTop + 20;
		params1.leftMargin = marginLeft;
		params1.rightMargin = marginRight;
		titleLl.setLayoutParams(params1);
		
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (height * 0.55));
		params2.leftMargin = marginLeft;
		params2.rightMargin = marginRight;
		params2.topMargin = marginTop -10;
		LinearLayout gridLL = (LinearLayout) contentView
				.findViewById(R.id.dialog_main_activity_heart_break_grid_ll);
		gridLL.setLayoutParams(params2);
		
		
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (height * 0.1));
		params4.leftMargin = marginLeft;
		params4.rightMargin = marginRight;
		params4.bottomMargin = marginBottom + 10;
		LinearLayout cancelBtnLL = (LinearLayout) contentView
				.findViewById(R.id.dialog_main_activity_heart_break_btn_ll);
		cancelBtnLL.setLayoutParams(params4);

		
		gridView = (GridView) contentView
				.findViewById(R.id.dialog_main_activity_heart_break_grid_view);
		// A transparent selector hides the stock grid highlight, because selection is shown
		// instead through setSelected on each item's image.
		gridView.setSelector(new ColorDrawable(0)); 
		// The adapter gets the width minus both side margins and 60% of the height. For example,
		// 800×600 gives 720 and 360.
		gridAdapter = new RoadShareGridAdapter(context, width - marginLeft * 2, (int) (height * 0.6));
		gridView.setAdapter(gridAdapter);
		
		backBtn = (Button) contentView
				.findViewById(R.id.dialog_main_activity_heart_break_cancel_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RoadSharePopWin.this.dismiss();
			}
		});
		
		cameraBtn= (Button) contentView
				.findViewById(R.id.dialog_main_activity_heart_break_photo_btn);
		cameraBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the camera button reports position 6 with no item, the same event a key
				// confirm on 6 sends.
				RoadSharePopWin.this.popupListener.popupEventHandle(1, 6,null);
				RoadSharePopWin.this.dismiss();
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(TAG,"onItemClick");
				// The event is reported and the popup dismissed before the traffic request is
				// built from the tapped position.
				RoadSharePopWin.this.popupListener.popupEventHandle(1,
						position, gridAdapter.getItem(position));
				RoadSharePopWin.this.dismiss();
				sendRealTimeTraffic(position);
			}
		});
		gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Log.i(TAG, "gridView onItemSelected = "+position);
	
				if (null != previousView) {
					previousView.setSelected(false);
				}
				// The highlight goes on the item's image view rather than the whole cell.
				View v = view
						.findViewById(R.id.dialog_main_activity_road_share_grid_view_item_iv);
	
				v.requestFocusFromTouch();
				v.setSelected(true);
				previousView = v;
			}
	
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				Log.i(TAG, "gridView onNothingSelected = ");
			}
		});
		// Starts on the inherited currentItem, so the key path and the grid begin at the same
		// position.
		gridView.setSelection(currentItem);
		gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
	}
	
	private void sendRealTimeTraffic(int position) {
		req = new RealTimeTrafficReq();
		req.MainType = 1;
		// The position is narrowed to a byte; grid positions 0–5 fit.
		req.SubType = (byte) position;
		req.Latitude = GPSInfo.mGps_Latitude;
		req.Longitude = GPSInfo.mGps_Longitude;
		req.Country = "武汉";
		BaiduSearch mBaiduSearch = new BaiduSearch();

		mBaiduSearch.setListener(mGetGeoCoderResultListener);
		// 反地理编码检索
		LatLng ll = new LatLng(GPSInfo.mGps_Latitude, GPSInfo.mGps_Longitude);
		// The search runs asynchronously, and its result arrives in mGetGeoCoderResultListener.
		mBaiduSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
	}
	
	private OnGetGeoCoderResultListener mGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {

		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

			// A null result leaves the request unchanged. A null address detail skips city and
			// province, but the address is still set.
			if (null != result) {
				ReverseGeoCodeResult.AddressComponent info = result.getAddressDetail();
				if (null != info) {
					// The city is also stored in the static BaiduSearch.mCurrentCity, where other
					// code can read it.
					BaiduSearch.mCurrentCity = info.city;
					req.City = info.city;
					req.Province = info.province;
				}
				req.Address = result.getAddress();
			}
		}
	};


	@Override
	public void refresh() {

		
	}
	
}
