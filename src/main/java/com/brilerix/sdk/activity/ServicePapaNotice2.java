/*
 * Shows a centered dialog that lists six profile items: head image, nickname, voice tag, sex, area
 * and car model. It marks each one as done or pending from the values in AccountInformation's
 * detailInfo. Each init method reads one value; for a pending item it attaches a click listener
 * that sets BaseActivity.mControlInfoPopWin and starts the matching settings activity, and for a
 * done item it greys the status text and makes the row unclickable. onCreate inflates the layout
 * and runs initUI and initPostion before the base onCreate, and refresh re-runs all six init
 * methods against the same inflated view. getServicePapaSataus reports completion from only three
 * of the items.
 */
package com.brilerix.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.framework.BaseDialog;
import com.brilerix.sdk.activity.setting.PersonInfoActivity;
import com.brilerix.sdk.activity.setting.SettingNameActivity;
import com.brilerix.sdk.activity.setting.SettingProvinceActivity;
import com.brilerix.sdk.activity.setting.SettingSexActivity;
import com.brilerix.sdk.activity.setting.VoiceTag;
import com.brilerix.sdk.activity.setting.carselect.CarBrand;
import com.brilerix.sdk.utils.PhoneUtils;
import com.brilerix.sdk.utils.StringUtil;

/**
 * 系统弹窗-弹窗向导页2
 */
public class ServicePapaNotice2 extends BaseDialog implements View.OnClickListener {
	private static final String TAG = "ServicePapaNotice";
	private View mDialogView;
	private boolean mUploadVoiceStatus = false; // 语音标签的状态
	private boolean mUserHeadImage = false; // 用户头像
	private boolean mNickName = false; // 用户昵称

	private boolean mSex = false; // 用户性别
	private boolean mArea = false; // 用户地区
	private boolean mUploadCarBrand = false;// 上传车型
	private DisplayImageOptions options;
	private Handler mHandler;

	public int mActionType = 0;

	public ServicePapaNotice2(Context context, int theme) {
		super(context, theme);
	}

	public ServicePapaNotice2(Context context, int theme, View view) {
		super(context, theme, view);
	}

	public ServicePapaNotice2(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout root's own size params are not applied; the
		// window size comes from initPostion instead.
		mDialogView = LayoutInflater.from(getContext()).inflate(R.layout.service_call_notice_window, null);
		// The inherited view field gets the inflated layout before super.onCreate runs, and
		// mDialogView keeps the same reference for the init methods and refresh.
		view = mDialogView;
		initUI();
		initPostion();
		super.onCreate(savedInstanceState);
	}

	public void initUI() {
		// Touches outside the window do not dismiss the dialog.
		this.setCanceledOnTouchOutside(false);
		Log.v(TAG, "个7  = " + "请完善个人主要信息");
		((TextView) mDialogView.findViewById(R.id.common_setting_content_tv)).setText("请完善个人主要信息");
		((TextView) mDialogView.findViewById(R.id.bind_phone)).setText("头像");
		((TextView) mDialogView.findViewById(R.id.upload_voice)).setText("昵称");
		((TextView) mDialogView.findViewById(R.id.upload_contact)).setText("语音标签");
		ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);

		// The layout's rows are reused: the bind_phone row holds the head image, upload_voice_tag
		// the nickname and upload_contact the voice tag, with their titles set just above; sex,
		// area and car model keep their own row ids.
		initBindHeadimage(mDialogView);// 头像设置
		initUpBingNickName(mDialogView);// 昵称
		initUploadVoiceTag(mDialogView);// 语音标签
		initUploadSex(mDialogView);
		initUploadArea(mDialogView);
		initUploadCarBrand(mDialogView);

		TextView initNextll = (TextView) mDialogView.findViewById(R.id.next_ll);

		// 返回
		LinearLayout cancelll = (LinearLayout) mDialogView.findViewById(R.id.back_ll);
		// The back row is hidden on this page of the guide.
		cancelll.setVisibility(View.GONE);
	}

	// 定制 对话框 的显示窗口的大小、位置
	private void initPostion() {
		// Width is 70% of the device width, truncated to int: on a 1080-pixel-wide screen, 1080 *
		// 0.7 = 756. Height wraps the content.
		final int ww = (int) (PhoneUtils.getDeviceWidth() * 0.7);
		final int wh = WindowManager.LayoutParams.WRAP_CONTENT;
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		// Zeroing the decor view padding lets the layout fill the whole computed width instead of
		// being inset by any padding the theme gives the decor view.
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = ww;
		lp.height = wh;
		dialogWindow.setAttributes(lp);
	}

	// 头像设置
	public void initBindHeadimage(View view) {

		// 头像icon
		TextView BindHeadimageIconIv = (TextView) view.findViewById(R.id.bind_phone_icon_iv);
		// 头像布局
		LinearLayout BindHeadimageLl = (LinearLayout) view.findViewById(R.id.bind_phone_ll);
		// 头像状态
		TextView BindHeadimageStatusTv = (TextView) view.findViewById(R.id.bind_phone_status_tv);
		// A non-empty head image URL counts as done; null and empty both count as pending. Done
		// rows get setClickable(false), which also keeps a listener attached by an earlier refresh
		// pass from taking taps.
		if (!StringUtil.isNullOrEmpty(AccountInformation.getInstance().detailInfo.mHeadImageUrl)) {
			BindHeadimageLl.setClickable(false);
			BindHeadimageStatusTv.setTextColor(context.getResources().getColor(R.color.service_call_notice_text_color));
			BindHeadimageStatusTv.setText(R.string.already_setting);
		} else {
			BindHeadimageLl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each pending row raises BaseActivity.mControlInfoPopWin before starting its
					// settings activity; the dialog itself is not dismissed here.
					Intent intent = new Intent(context, PersonInfoActivity.class);
					BaseActivity.mControlInfoPopWin = true;
					context.startActivity(intent);
				}
			});
			BindHeadimageStatusTv.setText(R.string.goto_setting);
			BindHeadimageStatusTv.setTextColor(context.getResources().getColor(R.color.dark_blue_nor));
		}
	}

	// 昵称设置
	public void initUpBingNickName(View view) {

		// 昵称icon
		TextView BingNickNameIconIv = (TextView) view.findViewById(R.id.upload_voice_tag_icon_iv);
		// 昵称布局
		LinearLayout BingNickNameLl = (LinearLayout) view.findViewById(R.id.upload_voice_tag_ll);
		// 昵称状态
		TextView BindNickNameStatusTv = (TextView) view.findViewById(R.id.upload_voice_tag_status_tv);
		// Same rule as the head image: any non-empty nickname is done.
		if (!StringUtil.isNullOrEmpty(AccountInformation.getInstance().detailInfo.mNickName)) {
			BingNickNameLl.setClickable(false);
			BindNickNameStatusTv.setTextColor(context.getResources().getColor(R.color.service_call_notice_text_color));
			BindNickNameStatusTv.setText(R.string.already_setting);
		} else {
			BindNickNameStatusTv.setTextColor(context.getResources().getColor(R.color.dark_blue_nor));
			BindNickNameStatusTv.setText(R.string.goto_setting);
			BingNickNameLl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SettingNameActivity.class);
					BaseActivity.mControlInfoPopWin = true;
					context.startActivity(intent);
				}
			});
		}
	}

	// 上传语音标签
	public void initUploadVoiceTag(View view) {
		// 语音标签icon
		ImageView voiceUploadIconIv = (ImageView) view.findViewById(R.id.upload_contact_icon_iv);
		// 语音标签布局
		LinearLayout voiceUploadLl = (LinearLayout) view.findViewById(R.id.upload_contact_ll);
		// 语音标签状态
		TextView voiceStatusTv = (TextView) view.findViewById(R.id.upload_contact_status_tv);

		// Like sex, area and car model, this row also swaps its icon background between selected
		// and normal; its status texts are contact_upload and goto_upload rather than
		// already_setting and goto_setting.
		if (!StringUtil.isNullOrEmpty(AccountInformation.getInstance().detailInfo.mVoiceTagUrl)) {
			voiceUploadIconIv.setBackgroundResource(R.drawable.activity_group_item_icon_select);
			voiceUploadLl.setClickable(false);
			voiceStatusTv.setTextColor(context.getResources().getColor(R.color.service_call_notice_text_color));
			voiceStatusTv.setText(R.string.contact_upload);
		} else {

			voiceUploadIconIv.setBackgroundResource(R.drawable.activity_group_item_normal);

			voiceStatusTv.setTextColor(context.getResources().getColor(R.color.dark_blue_nor));
			voiceStatusTv.setText(R.string.goto_upload);
			voiceUploadLl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, VoiceTag.class);
					BaseActivity.mControlInfoPopWin = true;
					context.startActivity(intent);
				}
			});
		}

	}

	// 上传性别
	public void initUploadSex(View view) {
		// 性别icon
		ImageView UploadSexIconIv = (ImageView) view.findViewById(R.id.upload_sex_icon_iv);
		// 性别布局
		LinearLayout UploadSexLl = (LinearLayout) view.findViewById(R.id.upload_sex_ll);
		// 性别状态
		TextView BindSexStatusTv = (TextView) view.findViewById(R.id.upload_sex_status_tv);
		// Only sex values 0 and 1 count as set; any other value, for example -1 or 2, leaves the
		// row pending and makes it open SettingSexActivity.
		if ((AccountInformation.getInstance().detailInfo.mSex == 0)
				|| (AccountInformation.getInstance().detailInfo.mSex == 1)) {
			Log.v(TAG, "弹 性1 = " + (int) AccountInformation.getInstance().detailInfo.mSex);
			UploadSexIconIv.setBackgroundResource(R.drawable.activity_group_item_icon_select);
			UploadSexLl.setClickable(false);
			BindSexStatusTv.setTextColor(context.getResources().getColor(R.color.service_call_notice_text_color));
			BindSexStatusTv.setText(R.string.already_setting);
		} else {
			Log.v(TAG, "弹 性2 = " + (int) AccountInformation.getInstance().detailInfo.mSex);
			UploadSexIconIv.setBackgroundResource(R.drawable.activity_group_item_normal);

			BindSexStatusTv.setTextColor(context.getResources().getColor(R.color.dark_blue_nor));
			BindSexStatusTv.setText(R.string.goto_setting);
			UploadSexLl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SettingSexActivity.class);
					BaseActivity.mControlInfoPopWin = true;
					context.startActivity(intent);
				}
			});
		}
	}

	/**
	 * 地区设置
	 */
	public void initUploadArea(View view) {
		// 地区icon
		ImageView UploadCAreaIconIv = (ImageView) view.findViewById(R.id.upload_area_icon_iv);
		// 地区布局
		LinearLayout UploadCarBrandL1 = (LinearLayout) view.findViewById(R.id.upload_area_ll);
		// 地区状态
		TextView BindCarStatusTv = (TextView) view.findViewById(R.id.upload_area_status_tv);
		// The area counts as set whenever the province is anything but -1, whatever the city
		// holds; -1 is the only pending value.
		if ((AccountInformation.getInstance().detailInfo.mProvince != -1)) {
			Log.v(TAG, "弹 地2 = " + AccountInformation.getInstance().detailInfo.mCity);
			UploadCAreaIconIv.setBackgroundResource(R.drawable.activity_group_item_icon_select);
			UploadCarBrandL1.setClickable(false);
			BindCarStatusTv.setTextColor(context.getResources().getColor(R.color.service_call_notice_text_color));
			BindCarStatusTv.setText(R.string.already_setting);
		} else {
			Log.v(TAG, "弹 地1 = " + AccountInformation.getInstance().detailInfo.mProvince);
			Log.v(TAG, "弹 地1 = " + AccountInformation.getInstance().detailInfo.mCity);
			UploadCAreaIconIv.setBackgroundResource(R.drawable.activity_group_item_normal);

			BindCarStatusTv.setTextColor(context.getResources().getColor(R.color.dark_blue_nor));
			BindCarStatusTv.setText(R.string.goto_setting);
			UploadCarBrandL1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SettingProvinceActivity.class);
					BaseActivity.mControlInfoPopWin = true;
					context.startActivity(intent);
				}
			});
		}

	}

	/**
	 * 车型设置
	 */
	public void initUploadCarBrand(View view) {
		// 车型icon
		ImageView UploadCarBrandIconIv = (ImageView) view.findViewById(R.id.upload_carbrand_icon_iv);
		// 车型布局
		LinearLayout UploadCarBrandLl = (LinearLayout) view.findViewById(R.id.upload_carbrand_ll);
		// 车型状态
		TextView BindCarBrandStatusTv = (TextView) view.findViewById(R.id.upload_carbrand_status_tv);
		// Any non-zero car model counts as set; 0 is the only pending value.
		if (AccountInformation.getInstance().detailInfo.mCarModel != 0) {
			Log.v(TAG, "弹 车 = " + AccountInformation.getInstance().detailInfo.mCarModel);
			UploadCarBrandIconIv.setBackgroundResource(R.drawable.activity_group_item_icon_select);
			UploadCarBrandLl.setClickable(false);
			BindCarBrandStatusTv.setTextColor(context.getResources().getColor(R.color.service_call_notice_text_color));
			BindCarBrandStatusTv.setText(R.string.contact_upload);
		} else {

			UploadCarBrandIconIv.setBackgroundResource(R.drawable.activity_group_item_normal);

			BindCarBrandStatusTv.setTextColor(context.getResources().getColor(R.color.dark_blue_nor));
			BindCarBrandStatusTv.setText(R.string.goto_upload);

			UploadCarBrandLl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, CarBrand.class);
					BaseActivity.mControlInfoPopWin = true;
					context.startActivity(intent);
				}
			});
		}

	}

	/**
	 * Taps are handled by the per-row listeners set in the init methods, not here.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * Recomputes three of the state fields from detailInfo and returns true only when the voice
	 * tag URL, head image URL and nickname are all non-empty; sex, area and car model are not
	 * consulted. For example, a profile with a head image and nickname but an empty voice tag URL
	 * returns false even if every other item is set.
	 */
	public boolean getServicePapaSataus() {
		if (StringUtil.isNullOrEmpty(AccountInformation.getInstance().detailInfo.mVoiceTagUrl)) {
			mUploadVoiceStatus = false;
		} else {
			mUploadVoiceStatus = true;
		}

		if (StringUtil.isNullOrEmpty(AccountInformation.getInstance().detailInfo.mHeadImageUrl)) {
			mUserHeadImage = false;
		} else {
			mUserHeadImage = true;
		}

		if (StringUtil.isNullOrEmpty(AccountInformation.getInstance().detailInfo.mNickName)) {
			mNickName = false;
		} else {
			mNickName = true;
		}
		return mUploadVoiceStatus && mUserHeadImage && mNickName;
	}

	@Override
	public void refresh() {
		// Re-reads detailInfo for every row; mDialogView is null until onCreate has inflated it,
		// so this needs onCreate to have run first.
		initBindHeadimage(mDialogView);// 头像设置
		initUpBingNickName(mDialogView);
		initUploadVoiceTag(mDialogView);
		initUploadSex(mDialogView);
		initUploadArea(mDialogView);
		initUploadCarBrand(mDialogView);
	}

	@Override
	public void inputCmd(int arg0) {
	}

}
