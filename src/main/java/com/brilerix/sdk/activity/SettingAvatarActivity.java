/*
 * Lets the user crop an image into an avatar and saves it either as the user's own head image or
 * as the current group's image, chosen by the source extra. initUI loads the image file and
 * rotation into ClipImageLayout from the starting intent. The title bar's save action clips the
 * image, JPEG-encodes it and writes it to a file, then either hands the file path to
 * SettingEventHandler or sends a group setting request with the file attached. mRespHandler gets
 * the server reply, dismisses the progress dialog, stores the new image URL and finishes with
 * RESULT_OK, or else shows the server's reason or a network message.
 */
package com.brilerix.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.setting.ClipImageLayout;
import com.brilerix.sdk.basemodule.setting.SettingEventHandler;
import com.brilerix.sdk.bizmodule.chatting.GroupManager;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ResourceSender;
import com.brilerix.sdk.network.ServerCacheManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.output.PackageSenderList;
import com.brilerix.sdk.protocol.chatting.GroupInfo;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.protocol.common.CommonSettingReq;
import com.brilerix.sdk.protocol.common.CommonStringDictionaryReq;
import com.brilerix.sdk.protocol.resource.ResourceUploadReq;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.FileManager;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.FileOperationUtil;
import com.brilerix.sdk.utils.uiutils.CustomProgress;

import java.io.ByteArrayOutputStream;

public class SettingAvatarActivity extends BaseActivity {
	private static final String TAG = "SettingAvatarActivity";
	private ClipImageLayout mClipImageLayout;
	private Bitmap bitmap;
	private int source;
	/**
	 * Evaluated once when the class loads; group avatars are written directly under this root
	 * path.
	 */
	public static String path = FileManager.getRootPath();
	public static String personFileName = "headimg.data";
	public static String groupFileName = "group_avatar.img";
	private CustomProgress mProgress;
	private boolean mSave = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initTitleBar();

	}

	private void initTitleBar() {
		setTitle("头像");
		setTitleLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back returns RESULT_CANCELED without writing anything.
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
		setTitleRightText("保存");
		setTitleRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bitmap = mClipImageLayout.clip();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Quality 60 of 100 trades image detail for smaller data.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos); // 质量压缩方法，把压缩后的数据存放到baos中
				byte[] photoData = baos.toByteArray();
				// Source 0 is the personal avatar and 1 the group avatar; with any other value
				// nothing happens after compressing.
				if (source == 0) {
					mProgress = CustomProgress.show(SettingAvatarActivity.this, "正在保存", true, null);
					String file = FileManager.getUserPersonalFolder(
							AccountInformation.getInstance().getUserId(), "") + personFileName;
					Log.v(TAG, "file name = " + file);
					// The file is written before the upload call, which is given only its path.
					FileOperationUtil.writeFile(file, photoData, 0, photoData.length);
					SettingEventHandler.getInstance().setHeadImage(mRespHandler, file);
				} else if (source == 1) {
					String file = path + groupFileName;
					FileOperationUtil.writeFile(file, photoData, 0, photoData.length);
					// With save false no request is sent: the file is written locally and
					// RESULT_OK is returned at once.
					if (mSave) {
						mProgress = CustomProgress.show(SettingAvatarActivity.this, "正在保存", true, null);
						GroupInfo group = GroupManager.getinstance().getCurrentGroup();
						// A setting request for the current group's GroupNum carrying one
						// dictionary entry; the image goes as the attachment, and mRespHandler
						// picks the reply out by the same command code 0xEE01.
						CommonSettingReq req = new CommonSettingReq("1",group.GroupNum + "");
						CommonStringDictionaryReq data = new CommonStringDictionaryReq("4", "");
						req.addValue(data);
						ResourceSender res = new ResourceSender();
						res.setAttachment(file);
						NetworkManager.getInstance().sendUdpEntity(0xEE01, ShellPackageSender.getGlobalPackageId(),
								req, res, mRespHandler, true);
					} else {
						setResult(Activity.RESULT_OK);
						finish();
					}

				}
			}
		});
	}

	IPackageRespHandler mRespHandler = new IPackageRespHandler() {

		@Override
		public void onResp(int cmdCode, int packageId, EntityBase respEntity) {
			// 0xE601 replies are acted on only for the personal avatar. The head image URL is
			// rebuilt from the server id and resource id of the upload request, found again by
			// cmdCode and packageId. If that sender is no longer listed, the progress dialog is
			// dismissed but the activity stays open.
			if (cmdCode == 0xE601) {
				CommonResultResp arg = (CommonResultResp) respEntity;
				if (arg != null) {
					if (mProgress != null) {
						mProgress.dismiss();
					}

					if (arg.mResult) {
						if (source == 0) {
							ShellPackageSender packSender = PackageSenderList.getInstance().getShellPackageSender(
									ShellPackageSender.getPackageGuid(cmdCode, packageId));
							if (packSender != null) {
								ResourceUploadReq req = (ResourceUploadReq) packSender.getShellPackage().getEntity();
								AccountInformation.getInstance().setHeadImgUrl(
										ServerCacheManager.getResourceUrl2(req.getServerId(), req.getResId()));
								Toast.makeText(SettingAvatarActivity.this, "设置头像成功!", Toast.LENGTH_SHORT).show();
								SettingAvatarActivity.this.setResult(RESULT_OK);
								SettingAvatarActivity.this.finish();
							}
						}
					} else {
						Toast.makeText(SettingAvatarActivity.this, arg.mReason, Toast.LENGTH_SHORT).show();
					}
				}
			} else if (cmdCode == 0xEE01) {
				CommonResultResp arg = (CommonResultResp) respEntity;
				if (mProgress != null) {
					mProgress.dismiss();
				}

				if (arg.mResult) {
					ShellPackageSender packSender = PackageSenderList.getInstance().getShellPackageSender(
							ShellPackageSender.getPackageGuid(cmdCode, packageId));
					if (packSender != null) {
						CommonSettingReq CommonSettingReqEntity = (CommonSettingReq) packSender.getShellPackage()
								.getEntity();
						// The first dictionary value holds serverId|resId, and the pipe is escaped
						// because split takes a regex. For "3|abc" this gives getResourceUrl2(3,
						// "abc"). With fewer than two parts the group URL is left unchanged, but
						// the group is still saved and success is shown.
						String address_str = CommonSettingReqEntity.DataValue.get(0).mDataValue;
						// 格式: 服务器id|资源id
						String[] address = address_str.split("\\|");
						if (address != null && address.length >= 2) {
							String ss = ServerCacheManager.getResourceUrl2(Integer.parseInt(address[0]), address[1]);
							GroupInfo group = GroupManager.getinstance().getCurrentGroup();
							group.ImgUrl = ss;
						}
						SdcardDataBaseManager.getInstance().insertGroup(
								AccountInformation.getInstance().getUserId(), GroupManager.getinstance()
										.getCurrentGroup());

						Toast.makeText(SettingAvatarActivity.this, "设置头像成功!", Toast.LENGTH_SHORT).show();
						SettingAvatarActivity.this.setResult(RESULT_OK);
						SettingAvatarActivity.this.finish();
					}
				} else {
					Toast.makeText(SettingAvatarActivity.this, arg.mReason, Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onException(int cmdCode, int packageId, int errorCode, String errorString) {
			if (mProgress != null) {
				mProgress.dismiss();
			}
			// Only codes 250 and 300 show a message; any other error just closes the progress
			// dialog.
			if (errorCode == 250) {
				// 超时
				Toast.makeText(SettingAvatarActivity.this, "上传头像超时，请稍后重试", Toast.LENGTH_SHORT).show();
			} else if (errorCode == 300) {
				// 无网络连接
				Toast.makeText(SettingAvatarActivity.this, "当前无网络连接", Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void initUI() {
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.setting_avatar_cil);
		Intent in = getIntent();
		Bundle extras = in.getExtras();
		String fileName = extras.getString("fileName");
		Log.v(TAG, "file name = " + fileName);
		// Bundle.getInt and getBoolean return 0 and false for absent keys, so a missing source
		// means the personal avatar and a missing save flag means no group upload.
		source = extras.getInt("source");
		mSave = extras.getBoolean("save");

		String orientation = extras.getString("orientation");
		int angle = 0;
		// A null or empty orientation leaves the angle at 0; "90" gives 90, which is passed to
		// ClipImageLayout with the file name.
		if (null != orientation && !"".equals(orientation)) {
			angle = Integer.parseInt(orientation);
			Log.v(TAG, "angle = " + angle);
		}

		mClipImageLayout.setImageSource(fileName, angle);
	}

	/********************* BaseActivity ******************************/
	@Override
	public void addSwitchActivity(Activity activity) {

	}

	@Override
	public void handleEvent(InputEventBase event) {

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_setting_avatar;
	}

}
