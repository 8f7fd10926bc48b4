/*
 * Shows a small transient popup with an icon and text reporting that a feature was switched on or
 * off, and hides it when a timer expires. The public constructor builds the popup once and fixes
 * its position. Each show method swaps in new content, arms the shared timer and shows the popup
 * again.
 */
package android.view.ext.verticalmenu;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.MyActivityListManager;
import com.brilerix.sdk.receiver.PhoneStateReceiver;
import com.brilerix.sdk.utils.STimerHandler;

public class NotifyMessageBox {
	private static final String TAG = "NotifyMessageBox";
	private View mPopupWindowView;
	private PopupWindow mPopupWindow;
	private ImageView mIv;
	private TextView mTv;
	private int mLocationX=0;
	private int mLocationY=0;
	
	private STimerHandler mTimer;
	/**
	 * Creates the timer on the calling thread's Looper. Its callback dismisses the popup except
	 * while PhoneStateReceiver.state equals 2, in which case the popup stays up.
	 */
	private NotifyMessageBox(){
		mTimer = new STimerHandler(Looper.myLooper(), new STimerHandler.CallBack() {
			
			@Override
			public boolean onTimerExpired() {
				if(null != mPopupWindow) {
					if(PhoneStateReceiver.state != 2) {
						mPopupWindow.dismiss();
					}
				}
				return false;
			}
		}, false);	
	}
	
	public NotifyMessageBox(Context context,int mScreenWidth) {
		this();
		Activity currentActivity = MyActivityListManager.getInstance().getCurrentActivity();
		// Without a current activity no popup is built, and every show method then returns at its
		// null check.
		if(currentActivity != null) {
			mPopupWindowView = LayoutInflater.from(context).inflate(R.layout.navi_popup_vertical_item, null, false);
			int popWidth=350;
			int popHeight=ViewGroup.LayoutParams.WRAP_CONTENT;
			mPopupWindow = new PopupWindow(mPopupWindowView, popWidth, popHeight);
			mIv=(ImageView)mPopupWindowView.findViewById(R.id.popup_item_img);
			mTv=(TextView)mPopupWindowView.findViewById(R.id.popup_vertical_item_state_tv);
			//算出弹出窗口的坐标
			int mPopupWindowWidth=mPopupWindow.getWidth();
			// The position comes from the current activity's display and replaces the width
			// argument. For example, a 1280 x 720 display and the 350-pixel popup give x = (1280 -
			// 350) / 2 = 465 and y = 720 / 4 = 180.
			mScreenWidth = currentActivity.getWindowManager().getDefaultDisplay().getWidth();
			int mScreenHeight = currentActivity.getWindowManager().getDefaultDisplay().getHeight();
			mLocationX=(mScreenWidth-mPopupWindowWidth)/2;
			mLocationY=mScreenHeight/4;
		}
	}
	
	public void showGroupChat(boolean mute){
		if(null == mPopupWindow) return;
		// Dismissing first lets a popup already on screen be shown again with the new icon and
		// text.
		mPopupWindow.dismiss();
		if(mute){
			mIv.setImageResource(R.drawable.group_chat_open);
			mTv.setText(R.string.group_chat_close);
		}else{
			mIv.setImageResource(R.drawable.group_chat_open);
			mTv.setText(R.string.group_chat_open);
		}
		// The timer is armed before showing, so its expiry callback is what dismisses this popup.
		mTimer.startTimer(1500, 0);
		mPopupWindow.showAtLocation(mPopupWindowView, Gravity.NO_GRAVITY, mLocationX, mLocationY);
	}
	
	public void showDriveVideo(boolean onoff) {
		if(null == mPopupWindow) return;
		mPopupWindow.dismiss();

		if(onoff){
			mIv.setImageResource(R.drawable.drive_video_open);
			mTv.setText(R.string.drive_video_open);
		}else{
			mIv.setImageResource(R.drawable.drive_video_close);
			mTv.setText(R.string.drive_video_close);
		}
		mTimer.startTimer(1500, 0);
		mPopupWindow.showAtLocation(mPopupWindowView, Gravity.NO_GRAVITY, mLocationX, mLocationY);
	}
	
	public void showRealTraffic(boolean onoff) {
		if(null == mPopupWindow) return;
		mPopupWindow.dismiss();

		if(onoff){
			mIv.setImageResource(R.drawable.real_traffic_open);
			mTv.setText(R.string.real_traffic_open);
		}else{
			mIv.setImageResource(R.drawable.real_traffic_close);
			mTv.setText(R.string.real_traffic_close);
		}
		mTimer.startTimer(1500, 0);
		mPopupWindow.showAtLocation(mPopupWindowView, Gravity.NO_GRAVITY, mLocationX, mLocationY);
	}
	}
