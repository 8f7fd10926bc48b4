/*
 * Shows a two-button popup, cancel and stop, that can be driven by touch or by numeric
 * sub-commands from inputCmd. Both paths report to popupListener with event 5 for cancel and 6 for
 * stop. For the command path, mCurrentItem decides which of the two events a confirm sends. initUI
 * runs from the constructor and sizes the layout from the inherited contentView, width and height.
 */
package com.brilerix.sdk.activity.navi;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.framework.SCPopupWindow;

public class NaviStopPopWin extends SCPopupWindow {

	private static final String TAG = "NaviStopPopWin";
	/**
	 * Focus index, 0 for cancel and 1 for stop; no button shows as selected until the first focus
	 * move.
	 */
	private int mCurrentItem = 0;
	private Button cancelBt;
	private Button stopBt;
	
	public NaviStopPopWin(View contentView, int width, int height,
			int popType, Context context) {
		
		super(contentView, width, height, popType, context);
		initUI();
	}

	@Override
	public void refresh(){
		
	}
	
	@Override
	public void inputCmd(int subCmd){
		
		switch(subCmd){
		
		// confirm the focused button
		case 2:
			
			// Sends the focused button's event without dismissing; closing is left to the
			// listener.
			actionNavi(mCurrentItem);
			break;
		
		// move the focus
		case 4:
		case 3:
			
			setSelectedItem(subCmd);
			break;
		
		// Sub-commands 5 and 6 close the popup without notifying the listener.
		case 5:
            
			dismiss();
            break;
			
        case 6:
        	
        	dismiss();
            break;
		}
	}
	
	// 4 moves the focus back, 3 moves it forward; both wrap between the two buttons
	private void setSelectedItem(int direct){
		
		// With two items each move toggles: from 0, a 4 wraps to 1, and from 1, a 3 wraps to 0;
		// any other value keeps the index but still refreshes the focus.
		if(direct == 4){
			
			if(mCurrentItem <= 0){
				
				mCurrentItem = 1;
			}
			else{
				
				mCurrentItem--;
			}
		}
		else if(direct == 3){
			
			if(mCurrentItem >= 1){
				
				mCurrentItem = 0;
			}
			else{
				
				mCurrentItem++;
			}
		}
		updateFocus(mCurrentItem);
	}
	
	private void updateFocus(int item){
		
		Log.v(TAG,"updateFocus = "+item);
		// Indexes outside 0 and 1 leave both buttons unchanged.
		if(item == 0){
			
			cancelBt.setSelected(true);
			stopBt.setSelected(false);
		}
		else if(item == 1){
			
			cancelBt.setSelected(false);
			stopBt.setSelected(true);
		}
	}
	
	private void actionNavi(int currentItem){
		
		if(currentItem == 0){
			
			if(popupListener != null){
				
				popupListener.popupEventHandle(0, 5, null);
			}
		}
		else if(currentItem == 1){
			
			if(popupListener != null){
				
				popupListener.popupEventHandle(0, 6, null);
			}
		}
	}
	
	@Override
	public void initUI(){

		setBackgroundDrawable(new BitmapDrawable());
		
		// Content takes two thirds of the popup height, so height 300 gives 200.
		RelativeLayout.LayoutParams rlParams = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (height * 2)/3);
		
		LinearLayout contentLl = (LinearLayout)contentView.findViewById(R.id.navi_content_ll);
		contentLl.setLayoutParams(rlParams);
		
		// Each button gets half the width and a third of the height, so 400 by 300 gives 200 by
		// 100 buttons.
		int btWidth = width/2;
		int btHeight = height/3;
		
		cancelBt = (Button)contentView.findViewById(R.id.cancel_bt);
		stopBt = (Button)contentView.findViewById(R.id.stop_bt);
		
		cancelBt.setWidth(btWidth);
		cancelBt.setHeight(btHeight);
		stopBt.setWidth(btWidth);
		stopBt.setHeight(btHeight);
		
		// Clicks send the same codes as confirm, whichever button has focus.
		cancelBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(popupListener != null){
					
					popupListener.popupEventHandle(0, 5, null);
				}
			}
		});
	
		stopBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(popupListener != null){
					
					popupListener.popupEventHandle(0, 6, null);
				}
			}
		});
	}

}
