/*
 * Shows a two-button popup asking whether to stop navigation, driven either by touch or by
 * PopWinAction codes. Up and down move the selection between cancel (0) and stop (1), and confirm
 * reports the current selection. Every report goes to popupListener as event 2, with 0 for cancel
 * and 1 for stop. The heart-break code reports cancel and the long-press-stop code reports stop,
 * and both then dismiss the popup.
 */
package com.brilerix.sdk.activity.framework.globalpopwin;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.framework.SCPopupWindow;

public class NaviStopPopWin extends SCPopupWindow
{

	/**
	 * Selected item, where 0 is cancel and 1 is stop. It starts at 0, but no button is marked
	 * selected until the first up or down.
	 */
	private int mCurrentItem = 0;
	private Button cancelBt;
	private Button stopBt;

	private static final String TAG = "NaviStopPopWin";

	public NaviStopPopWin( View contentView , int width , int height ,
			int actionType , Context context )
	{
		super( contentView , width , height , actionType , context );
		initUI();
	}

	@Override
	public void inputCmd( int cmd )
	{
		switch ( cmd ) {
			case PopWinAction.ACTION_UP :
				setSelectedItem( cmd );
				break;
			case PopWinAction.ACTION_DOWN :
				setSelectedItem( cmd );
				break;
			case PopWinAction.ACTION_CONFIRM :
				actionNavi( mCurrentItem );
				break;
			
			case PopWinAction.ACTION_HEART_BREAK :
				if ( popupListener != null ) {
					popupListener.popupEventHandle( 2 , 0 , null );
				}
				dismiss();
				break;
			case PopWinAction.ACTION_CONFIRM_LONG_CLICK_STOP :
				if ( popupListener != null ) {
					popupListener.popupEventHandle( 2 , 1 , null );
				}
				dismiss();
				break;
		}
	}

	/**
	 * 切换选中按钮的焦点
	 */
	private void setSelectedItem( int cmd ) {
		// With two items both directions toggle. Down goes from 0 to 1 by wrapping and from 1 to
		// 0, while up goes from 1 to 0 by wrapping and from 0 to 1.
		if ( cmd == PopWinAction.ACTION_DOWN ) {
			if ( mCurrentItem <= 0 ) {
				mCurrentItem = 1;
			} else {
				mCurrentItem--;
			}
		} else if ( cmd == PopWinAction.ACTION_UP ) {
			if ( mCurrentItem >= 1 ) {
				mCurrentItem = 0;
			} else {
				mCurrentItem++;
			}
		}
		updateFocus( mCurrentItem );
	}

	private void updateFocus( int currentItem )
	{
		Log.v( TAG , "updateFocus = " + currentItem );
		if ( currentItem == 0 ) {
			cancelBt.setSelected( true );
			stopBt.setSelected( false );
		} else if ( currentItem == 1 ) {
			cancelBt.setSelected( false );
			stopBt.setSelected( true );
		}

	}
	
	private void actionNavi(int currentItem) {
		if ( currentItem == 0 ) {
			if ( popupListener != null ) {
				popupListener.popupEventHandle( 2 , 0 , null );
			}
		} else if ( currentItem == 1 ) {
			if ( popupListener != null ) {
				popupListener.popupEventHandle( 2 , 1 , null );
			}
		}
	}

	@Override
	public void initUI()
	{
		// The content block takes two thirds of the popup height, and each button is half the
		// width and a third of the height. For example, a 600x300 popup gives a block 200 tall and
		// buttons 300x100.
		setBackgroundDrawable( new BitmapDrawable( ) );
		RelativeLayout.LayoutParams rlParams1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT ,
				( int ) ( height * 2 / 3 ) );
		LinearLayout contentLl = ( LinearLayout ) contentView
				.findViewById( R.id.navi_content_ll );
		contentLl.setLayoutParams( rlParams1 );
		int btWidth = width / 2;
		int btHeight = height / 3;
		cancelBt = (Button) contentView.findViewById(R.id.cancel_bt);
		stopBt =(Button) contentView.findViewById(R.id.stop_bt);
		cancelBt.setWidth( btWidth );
		cancelBt.setHeight( btHeight );
		stopBt.setWidth( btWidth );
		stopBt.setHeight( btHeight );
		cancelBt.setOnClickListener( new View.OnClickListener( ) {

			@Override
			public void onClick( View v )
			{
				// Touch clicks report the same event codes as confirm and, like confirm, do not
				// dismiss the popup themselves.
				if ( popupListener != null ) {
					popupListener.popupEventHandle( 2 , 0 , null );
				}
			}
		} );
		stopBt.setOnClickListener( new View.OnClickListener( ) {

			@Override
			public void onClick(View v) {
				if ( popupListener != null ) {
					popupListener.popupEventHandle( 2 , 1 , null );
				}
			}
		} );
	}

	@Override
	public void refresh()
	{
	}

}
