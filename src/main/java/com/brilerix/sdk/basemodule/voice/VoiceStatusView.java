/*
 * Shows one static popup over the current activity with an avatar image and a title, and lets
 * callers dismiss it or ask whether it is up. showPopwindow builds a new PopupWindow on each call
 * and stores it in the shared static field, which dismissPopwindow and isShowing then act on.
 */
package com.brilerix.sdk.basemodule.voice;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.MyActivityListManager;
import com.brilerix.sdk.utils.StringUtil;

/**
 * 点击录音时弹出的对话框，通过这个对话框，
 * 告诉是向哪个用户或者哪个群组进行语音对讲。
 */
public class VoiceStatusView {

    private static final String TAG = "VoiceStatusView";

    /**
     * Holds only the most recently created popup; it is null until the first show, and each show
     * replaces the reference.
     */
    private static PopupWindow mPopupWindow;

    /**
     * With no current activity nothing is shown; any exception during inflation or display is
     * printed and swallowed.
     */
    public static void showPopwindow(final String title, String initUrl) {
         
    	Log.v(TAG, "head img url = "+initUrl);
    	DisplayImageOptions options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .bitmapConfig(Bitmap.Config.ARGB_8888).build();
         
        try {
            final Activity activity = (Activity)MyActivityListManager.getInstance().getCurrentActivity();
            if (activity != null) {
                LayoutInflater inflater = LayoutInflater.from(activity);
                View pView = inflater.inflate(R.layout.popup_vertical_item_img, null);
                mPopupWindow = new PopupWindow(pView, 350, 270);
                ImageView imageView = (ImageView)pView.findViewById(R.id.popup_item_img);                
                // A null or empty URL falls back to the bundled default avatar instead of loading
                // through the image loader.
                if(StringUtil.isNullOrEmpty(initUrl)){               	
                	imageView.setImageResource(R.drawable.chat_people_icon);
                } else {                	
                	ImageLoader.getInstance().displayImage(initUrl, imageView, options);
                }
                TextView tvTitle = (TextView) pView.findViewById(R.id.popup_vertical_item_state_tv);
                tvTitle.setText(title);

                int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
                int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();

                int popupWindowWidth = mPopupWindow.getWidth();
                // Centres the fixed 350-pixel-wide popup horizontally and places its top a quarter
                // of the way down the screen; on a 1280x720 display x = (1280 - 350) / 2 = 465 and
                // y = 720 / 4 = 180.
                int x = (screenWidth - popupWindowWidth) / 2;
                int y = screenHeight / 4;

                mPopupWindow.showAtLocation(pView, Gravity.NO_GRAVITY, x, y);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissPopwindow() {
        try {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when no popup has been created yet.
     */
    public static boolean isShowing() {
        if (mPopupWindow != null) {
            return mPopupWindow.isShowing();
        }

        return false;
    }
}
