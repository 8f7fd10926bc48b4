/*
 * Shows a full-screen notice listing three profile items: head image, voice tag and nickname. Each
 * item is marked done, or offers a link to the screen that sets it. getServicePapaSataus reads the
 * account's detail info into three flags and reports whether all are set. showServicePapaNoticePop
 * draws the rows from those flags, so the status call has to come first or every row shows as not
 * done. isShowing and dismiss let callers check and close the window.
 */
package com.brilerix.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.setting.PersonInfoActivity;
import com.brilerix.sdk.activity.setting.SettingNameActivity;
import com.brilerix.sdk.activity.setting.VoiceTag;
import com.brilerix.sdk.utils.PhoneUtils;
import com.brilerix.sdk.utils.StringUtil;

public class ServicePapaNotice {
	private PopupWindow mPopupWindow = null;
	private Context mContext;
	/**
	 * All three flags start false and are set only by getServicePapaSataus.
	 */
	private boolean mUploadVoiceStatus = false;
	private boolean mUserHeadImage = false;
	private boolean mNickName = false;
	
	public ServicePapaNotice(Context context) {
		mContext = context;
	}
	
	public void showServicePapaNoticePop() {
		View v = View.inflate(mContext, R.layout.service_call_notice_window, null);
		// The content is 70% of the device width, e.g. 1080 px gives 756 px; the height wraps its
		// rows.
		int mWidth = (int) (PhoneUtils.getDeviceWidth()*0.7);
		int mHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
		LinearLayout.LayoutParams mContentParams = new LinearLayout.LayoutParams(mWidth, mHeight);
		LinearLayout mContentLl = (LinearLayout) v.findViewById(R.id.contentLl);
		mContentLl.setLayoutParams(mContentParams);
		
		TextView mTitleTv = (TextView) v.findViewById(R.id.common_setting_content_tv);
		mTitleTv.setText("使用晃一晃功能，您需要完成以下操作"); 

		// Rows from a shared layout are relabelled in order as head image, voice tag and nickname,
		// and the fourth row is hidden.
		TextView mContentHeadimage = (TextView) v.findViewById(R.id.bind_phone);
		mContentHeadimage.setText("头像");
		TextView mContentNickName = (TextView) v.findViewById(R.id.upload_voice);
		mContentNickName.setText("语音标签");
		TextView mContentCarCategory = (TextView) v.findViewById(R.id.upload_contact);
		mContentCarCategory.setText("昵称");
		
		RelativeLayout mCancel = (RelativeLayout) v.findViewById(R.id.upload_car);
		mCancel.setVisibility(View.GONE);
		
		// The window fills the screen, and its semi-transparent black background dims what lies
		// behind the content.
		mPopupWindow = new PopupWindow(v, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		mPopupWindow.setFocusable(true);
		ColorDrawable cd = new ColorDrawable(0xb0000000);
		mPopupWindow.setBackgroundDrawable(cd);
		
		// Each init method reads the flags as they stand now; later status changes do not update a
		// window already shown.
		initBindHeadimage(v);
		initUploadVoiceTag(v);
		initUpBingNickName(v);
		
		LinearLayout backLl = (LinearLayout)v.findViewById(R.id.back_ll);
		// Touching the back area closes the window if it is showing.
		backLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});
		mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
	
	private void initBindHeadimage(View v) {
		ImageView mBindHeadimage = (ImageView) v.findViewById(R.id.bind_phone_icon_iv);
		LinearLayout mBindHeadimageLl = (LinearLayout) v.findViewById(R.id.bind_phone_ll);
		TextView mstatusTv = (TextView) v.findViewById(R.id.bind_phone_status_tv);
		
		// A set head image shows a selected icon and a non-clickable row; otherwise the row opens
		// PersonInfoActivity and the notice stays open behind it.
		if (mUserHeadImage) {
			mBindHeadimage.setBackgroundResource(R.drawable.activity_group_item_icon_select);
			mBindHeadimageLl.setClickable(false);
			mstatusTv.setText(R.string.setting_account_security_bound);
		} else {
			mBindHeadimage.setBackgroundResource(R.drawable.activity_group_item_normal);
			mBindHeadimageLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, PersonInfoActivity.class);
					mContext.startActivity(intent);
				}
			});
			mstatusTv.setText(R.string.goto_bind);
			mstatusTv.setTextColor(mContext.getResources().getColor(R.color.dark_blue_nor));
		}
	}
	
	private void initUploadVoiceTag(View v) {
		ImageView mVoiceUploadIcon = (ImageView) v.findViewById(R.id.upload_voice_tag_icon_iv);
		LinearLayout mVoiceUploadLl = (LinearLayout) v.findViewById(R.id.upload_voice_tag_ll);
		TextView mVoiceStatusTv = (TextView) v.findViewById(R.id.upload_voice_tag_status_tv);
		
		// Unlike the other two rows, the voice tag link also dismisses the notice after starting
		// VoiceTag.
		if (mUploadVoiceStatus) {
			mVoiceUploadIcon.setBackgroundResource(R.drawable.activity_group_item_icon_select);
			mVoiceUploadLl.setClickable(false);
			mVoiceStatusTv.setText(R.string.contact_upload);
		} else {
			mVoiceUploadIcon.setBackgroundResource(R.drawable.activity_group_item_normal);
			mVoiceStatusTv.setTextColor(mContext.getResources().getColor(R.color.dark_blue_nor));
			mVoiceStatusTv.setText(R.string.goto_upload);
			mVoiceUploadLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, VoiceTag.class);
					mContext.startActivity(intent);
					
					mPopupWindow.dismiss();
				}
			});
		}
	}
	
	private void initUpBingNickName(View v) {
		ImageView mBingNickName = (ImageView) v.findViewById(R.id.upload_contact_icon_iv);
		LinearLayout mBingNickNameLl = (LinearLayout) v.findViewById(R.id.upload_contact_ll);
		TextView mContactStatusTv = (TextView) v.findViewById(R.id.upload_contact_status_tv);
		
		// When the nickname is missing, the row opens SettingNameActivity and leaves the notice
		// open.
		if (mNickName) {
			mBingNickName.setBackgroundResource(R.drawable.activity_group_item_icon_select);
			mBingNickNameLl.setClickable(false);
			mContactStatusTv.setText(R.string.contact_upload);
		} else {
			mBingNickName.setBackgroundResource(R.drawable.activity_group_item_normal);
			mContactStatusTv.setTextColor(mContext.getResources().getColor(R.color.dark_blue_nor));
			mContactStatusTv.setText(R.string.goto_upload);
			mBingNickNameLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, SettingNameActivity.class);
					mContext.startActivity(intent);
				}
			});
		}
	}
	
	/**
	 * Returns true only when the voice tag URL, head image URL and nickname are all non-empty.
	 * Example: a nickname with no voice tag gives false and leaves mUploadVoiceStatus false for
	 * the next show call.
	 */
	public boolean getServicePapaSataus() {
		boolean flag = true;
		
		if ( StringUtil.isNullOrEmpty(AccountInformation.getInstance().detailInfo.mVoiceTagUrl) ) {
			mUploadVoiceStatus = false;
		} else {
			mUploadVoiceStatus = true;
		}
		
		if (StringUtil.isNullOrEmpty(AccountInformation.getInstance().detailInfo.mHeadImageUrl) ) {
			mUserHeadImage = false;
		} else {
			mUserHeadImage = true;
		}
		
		if (StringUtil.isNullOrEmpty(AccountInformation.getInstance().detailInfo.mNickName) ) {
			mNickName = false;
		} else {
			mNickName = true;
		}
		
		if (!mUploadVoiceStatus || !mUserHeadImage || !mNickName) {
			flag = false;
		}
		return flag;
	}
	
	/**
	 * Returns false if the window was never shown, since it is created only in
	 * showServicePapaNoticePop.
	 */
	public boolean isShowing() {
		if (mPopupWindow != null) {
			return mPopupWindow.isShowing();
		}
		return false;
	}
	
	/**
	 * Does nothing before the first show; after that it closes the last window created.
	 */
	public void dismiss() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}
}
