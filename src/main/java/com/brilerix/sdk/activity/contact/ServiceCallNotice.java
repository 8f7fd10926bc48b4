/*
 * Builds a full-screen popup listing four setup steps that the service call depends on, and
 * reports whether all four are done. getServiceCallSataus recomputes the four status flags from
 * account data and a stored preference. showServiceCallNoticePop then reads those flags to mark
 * each row as done or to link it to the screen that completes that step, so the status call must
 * come first for the rows to be current. isShowing and dismiss let the owning activity close the
 * popup when it starts and when back is pressed.
 */
package com.brilerix.sdk.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.setting.BindPhoneActivity;
import com.brilerix.sdk.activity.setting.VoiceTag;
import com.brilerix.sdk.activity.setting.carselect.CarBrand;
import com.brilerix.sdk.activity.setting.contactUpload.UploadSelectActivity;
import com.brilerix.sdk.utils.PhoneUtils;
import com.brilerix.sdk.utils.PreferUtil;
import com.brilerix.sdk.utils.StringUtil;

public class ServiceCallNotice {
	// 服务电话通知弹出框
	private PopupWindow mPopupWindow = null;
	private Context mContext;
	/**
	 * These flags are set only by getServiceCallSataus and read by the row builders; all start
	 * false, so rows built before any status call show every step as not done.
	 */
	private boolean mBindPhoneStatus = false;
	private boolean mUploadVoiceStatus = false;
	private boolean mUploadContact = false;
	private boolean mUploadCarBrand = false;
	
	public ServiceCallNotice(Context context) {
		mContext = context;
	}
	
	/**
	 * 弹出服务模块通知，引导用户进行相应的操作
	 */
	public void showServiceCallNoticePop() {
		View windowView = View.inflate(mContext, R.layout.service_call_notice_window, null);
		// 设置弹出框主体内容容器尺寸
		int mContentWidth = (int) (PhoneUtils.getDeviceWidth() * 0.7);
		int mContentHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mContentWidth, mContentHeight);
		LinearLayout contentLl = (LinearLayout) windowView.findViewById(R.id.contentLl);
		contentLl.setLayoutParams(params);
		
		
		int width = ViewGroup.LayoutParams.MATCH_PARENT;
		int height = ViewGroup.LayoutParams.MATCH_PARENT;
		// The window covers the whole screen, and the semi-transparent dark background dims
		// everything behind the content box; focusable lets the popup take key input.
		mPopupWindow = new PopupWindow(windowView, width, height);
		mPopupWindow.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		mPopupWindow.setBackgroundDrawable(dw);
		// 初始化弹出框内容
		initBindPhone(windowView);
		initUploadVoiceTag(windowView);
		initUploadContact(windowView);
		initUploadCarBrand(windowView);
		// 返回按钮监听器
		LinearLayout backLl = (LinearLayout) windowView.findViewById(R.id.back_ll);
		backLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				
			}
		});
		
		mPopupWindow.showAtLocation(windowView, Gravity.CENTER, 0, 0);
	
	}
	
	/*
	 * 初始化手机绑定界面
	 */
	private void initBindPhone(View view) {
		ImageView bindPhoneIv = (ImageView) view.findViewById(R.id.bind_phone_icon_iv);
		LinearLayout bindPhoneLl = (LinearLayout) view.findViewById(R.id.bind_phone_ll);
		TextView statusTv = (TextView) view.findViewById(R.id.bind_phone_status_tv);
		// A done row gets the selected icon and stops responding to clicks; an open row gets the
		// normal icon, highlighted text and a link to the screen that completes the step.
		if(mBindPhoneStatus) {
			bindPhoneIv.setBackgroundResource(R.drawable.activity_group_item_icon_select);
			bindPhoneLl.setClickable(false);
			statusTv.setText(R.string.setting_account_security_bound);
		} else {	
			bindPhoneIv.setBackgroundResource(R.drawable.activity_group_item_normal);
			bindPhoneLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, BindPhoneActivity.class);
					mContext.startActivity(intent);
				}
			});
			statusTv.setText(R.string.goto_bind);
			statusTv.setTextColor(mContext.getResources().getColor(R.color.dark_blue_nor));
		}
	}
	
	/**
	 * 初始化语音标签上传界面
	 */
	private void initUploadVoiceTag(View view) {
		ImageView voiceUploadIcon = (ImageView) view.findViewById(R.id.upload_voice_tag_icon_iv);
		LinearLayout voiceUploadLl = (LinearLayout) view.findViewById(R.id.upload_voice_tag_ll);
		TextView voiceStatusTv = (TextView) view.findViewById(R.id.upload_voice_tag_status_tv);
		if(mUploadVoiceStatus) {
			voiceUploadIcon.setBackgroundResource(R.drawable.activity_group_item_icon_select);
			voiceUploadLl.setClickable(false);
			voiceStatusTv.setText(R.string.contact_upload);
		} else {	
			voiceUploadIcon.setBackgroundResource(R.drawable.activity_group_item_normal);
			voiceStatusTv.setTextColor(mContext.getResources().getColor(R.color.dark_blue_nor));
			voiceStatusTv.setText(R.string.goto_upload);
			voiceUploadLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, VoiceTag.class);
					mContext.startActivity(intent);
					// This row also closes the popup after launching its screen; the other rows
					// leave it open.
					mPopupWindow.dismiss();
				}
			});
		}
	}

	/**
	 * 初始化联系人同步界面
	 */
	private void initUploadContact(View view) {
		ImageView contactIcon = (ImageView) view.findViewById(R.id.upload_contact_icon_iv);
		LinearLayout contactLl = (LinearLayout) view.findViewById(R.id.upload_contact_ll);
		TextView contactStatusTv = (TextView) view.findViewById(R.id.upload_contact_status_tv);
		if(mUploadContact) {
			contactIcon.setBackgroundResource(R.drawable.activity_group_item_icon_select);
			contactLl.setClickable(false);
			contactStatusTv.setText(R.string.contact_upload);
		} else {	
			contactIcon.setBackgroundResource(R.drawable.activity_group_item_normal);
			contactStatusTv.setTextColor(mContext.getResources().getColor(R.color.dark_blue_nor));
			contactStatusTv.setText(R.string.goto_upload);
			contactLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, UploadSelectActivity.class);
					mContext.startActivity(intent);
				}
			});
		}
	}
	
	/**
	 * 初始化车系信息上传界面
	 */
	private void initUploadCarBrand(View view) {
		ImageView contactIcon = (ImageView) view.findViewById(R.id.upload_carbrand_icon_iv);
		LinearLayout contactLl = (LinearLayout) view.findViewById(R.id.upload_carbrand_ll);
		TextView contactStatusTv = (TextView) view.findViewById(R.id.upload_carbrand_status_tv);
		if(mUploadCarBrand) {
			contactIcon.setBackgroundResource(R.drawable.activity_group_item_icon_select);
			contactLl.setClickable(false);
			contactStatusTv.setText(R.string.setting_account_security_bound);
		} else {	
			contactIcon.setBackgroundResource(R.drawable.activity_group_item_normal);
			contactStatusTv.setTextColor(mContext.getResources().getColor(R.color.dark_blue_nor));
			contactStatusTv.setText(R.string.goto_upload);
			contactLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, CarBrand.class);
					mContext.startActivity(intent);
				}
			});
		}
	}

	public boolean getServiceCallSataus() {
		// All four flags are recomputed on every call, and the result stays true only when each
		// one holds.
		boolean result = true;
		// 手机绑定状态固定视为已绑定
		mBindPhoneStatus = true;
		// 判断语音标签上传
		if(StringUtil.isNullOrEmpty(AccountInformation.getInstance().detailInfo.mVoiceTagUrl)) {
			mUploadVoiceStatus = false;
		} else {
			mUploadVoiceStatus = true;
		}
		// 从配置文件中读取联系人上传状态
		mUploadContact = Boolean.valueOf(PreferUtil.getBoolean("application_settting", "contact_upload_prefer"));
		
		// 车型状态信息
		if(AccountInformation.getInstance().detailInfo.mCarBrand > 0 &&
				AccountInformation.getInstance().detailInfo.mCarModel >0) {
			mUploadCarBrand = true;
		} else {
			mUploadCarBrand = false;
		}
		
		// 只有，手机绑定，语音标签上传， 通讯录上传，和车型选择都实现后才可以调用
		if(!mBindPhoneStatus || !mUploadVoiceStatus || !mUploadContact || !mUploadCarBrand) {
			result = false;
		}
		return result;
	}
	
	/**
	 * 判断当前popupWindow是否正在显示
	 */
	public boolean isShowing() {
		// Before the first popup is built there is no window, which is reported as not showing.
		if(mPopupWindow != null) {
			return mPopupWindow.isShowing();
		} 
		
		return false;
	}
	
	/**
	 * 关闭服务通话弹出框
	 */
	public void dismiss() {
		// Does nothing before the first popup has been created.
		if(mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		
	}
}
