/*
 * Runs the first step of creating a chat group: the user picks a head image, a name of at most 10
 * characters, a group type, an introduction and an optional password. Image choice goes through
 * the camera or gallery, then SettingAvatarActivity, and the result is read back from a fixed file
 * path; the introduction comes back from CreateGroupIntroduction. "下一步" validates the inputs and
 * sends a CreateGroupStep2Req with the image as attachment on a background thread. mRespHandler
 * then saves the new group locally, registers it with GroupManager and moves on to
 * CreateGroupActivity2.
 */
package com.brilerix.sdk.activity.chatting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.SelectPicPopupWindow;
import com.brilerix.sdk.activity.SettingAvatarActivity;
import com.brilerix.sdk.activity.setting.SwitchButton;
import com.brilerix.sdk.bizmodule.chatting.GroupManager;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ResourceSender;
import com.brilerix.sdk.network.ServerCacheManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.output.PackageSenderList;
import com.brilerix.sdk.protocol.chatting.CreateGroupStep2Req;
import com.brilerix.sdk.protocol.chatting.GroupInfo;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.FileUtil;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.utils.uiutils.CustomProgress;

import java.io.File;
import java.util.Map;

public class CreateGroupActivity1 extends BaseActivity implements OnClickListener{

	private ImageView headImageView;
	private EditText groupNameET;
	private RelativeLayout groupIntroRL;
	private TextView groupIntroTV;
	private Button commonBtn;
	private Button driveBtn;
	private EditText pwdET;
	private Button pwdBtn;
	private LinearLayout ll;
	
	/**
	 * Type 1 is a common group and type 2 a drive group, as set by the two type buttons; 0 means
	 * no type was chosen and is sent as is.
	 */
	private int groupType = 0;
	private boolean haveSetImage = false;	// 是否有设置头像 
	/**
	 * Path of the cropped head image, filled by loadMessage and sent as the request attachment.
	 */
	private String mGroupHeadImgFile = "";
	public static Map<Integer, Boolean> groupTypeMap;
	/**
	 * Longest group name the name watcher lets stay in the field.
	 */
	private final int GROUP_MAX_LEN = 10;
	/**
	 * Taken from the "groupSize" intent extra and sent unchanged as the requested group size.
	 */
	private int groupSize = 0;
	private CustomProgress mProgress;
	
	private SelectPicPopupWindow mSelectPicPopupWindow;
	private SwitchButton pwSB;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The title bar and views must exist before groupTypeCheck and updateGroupType touch the
		// type buttons.
		initTitleBar();
		initUI();
		
		// This runs before groupType is read from the intent, so it passes the default 0, which
		// updateGroupType ignores; the intent value is applied two lines below.
		groupTypeCheck();
		haveSetImage = false;
		groupSize = this.getIntent().getIntExtra("groupSize", 0);
		groupType = this.getIntent().getIntExtra("groupType", 0);
		updateGroupType(groupType);
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	private void loadMessage(){
		// SettingAvatarActivity leaves the cropped image in a file named by its static path and
		// groupFileName, so the image is read from disk and not from an intent.
		this.mGroupHeadImgFile = SettingAvatarActivity.path + SettingAvatarActivity.groupFileName;
		byte[] buf = FileUtil.readBytes2File(mGroupHeadImgFile);
		
		// If the file can't be read, the previous image stays shown.
		if(buf != null)
		{
			Bitmap bitmap=BitmapFactory.decodeByteArray(buf, 0, buf.length);
			headImageView.setImageBitmap(bitmap);
		}
	}
	
	private void initTitleBar() {
		setTitle("创建群");
		setTitleLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		setTitleRightText("下一步");
		setTitleRightListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All validation happens inside sendCreateGroupStep2Req, which only shows a dialog
				// when a field is missing.
				sendCreateGroupStep2Req();
			}
		});
	}
	
	private void initUI() {
		
		// itemsOnClick is an instance field initializer, so it is already set when onCreate
		// reaches this line.
		mSelectPicPopupWindow = new SelectPicPopupWindow(this,itemsOnClick);
		
		headImageView = (ImageView)findViewById(R.id.create_group_head_image_iv);
		headImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				// Both text fields are hidden in turn, since either may own the keyboard when the
				// popup opens.
				imm.hideSoftInputFromWindow(groupNameET.getWindowToken(), 0); 
				imm.hideSoftInputFromWindow(pwdET.getWindowToken(), 0); 
				mSelectPicPopupWindow.showAtLocation((View) findViewById(R.id.create_group_root_Ll), 
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); 
			}//end onClick
		});
		
		groupNameET = (EditText)findViewById(R.id.create_group_group_name_et);
		groupNameET.addTextChangedListener(new TextWatcher(){
			private int cou = 0;
			int selectionEnd = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// cou ends up holding the field length after filtering, and afterTextChanged
				// compares it with GROUP_MAX_LEN.
				this.cou = before + count;

				String editable = groupNameET.getText().toString();
				String str = StringUtil.stringFilter(editable);

				// setText is only called when filtering changed something, since calling it each
				// time would fire this watcher again for nothing.
				if (!editable.equals(str)) {
					groupNameET.setText(str);
				}

				// The cursor is forced to the end, so the truncation below always cuts from
				// position 10 to the end.
				groupNameET.setSelection(groupNameET.length());
				this.cou = groupNameET.length();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Example: typing an 11th character gives cou 11 and selectionEnd 11, so
				// delete(10, 11) removes it and the field is reset to the first 10 characters.
				if (this.cou > GROUP_MAX_LEN) {
					this.selectionEnd = groupNameET.getSelectionEnd();
					s.delete(GROUP_MAX_LEN, this.selectionEnd);
					groupNameET.setText(s.toString());
				}

			}
		});
		
		
		commonBtn = (Button)findViewById(R.id.create_group_type_common);
		commonBtn.setOnClickListener(this);
		driveBtn = (Button)findViewById(R.id.create_group_type_drive);
		driveBtn.setOnClickListener(this);
		
		pwSB = (SwitchButton) findViewById(R.id.create_group_have_password);
		pwSB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				
				// ll is assigned further down in initUI, but this only fires on a user toggle
				// after initUI has returned.
				if(pwSB.isChecked()) {
					ll.setVisibility(View.VISIBLE);
					Log.i("BaseActivity", "ll.setVisibility(View.VISIBLE);");
				}
				else {
					ll.setVisibility(View.GONE);
					Log.i("BaseActivity", "ll.setVisibility(View.GONE);");
				}
			}
		});
		
		ll = (LinearLayout) findViewById(R.id.create_group_dissmiss_ll);
		groupIntroRL = (RelativeLayout)findViewById(R.id.create_group_introduction_rl);
		groupIntroRL.setOnClickListener(this);
		groupIntroTV = (TextView)findViewById(R.id.create_group_introduction_tv);
		
		pwdET = (EditText)findViewById(R.id.create_group_password_et);
		pwdET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		
		pwdBtn = (Button)findViewById(R.id.create_group_password_visible_set);
		pwdBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				changePwdState();
			}
		});
		
	}
	
	private void groupTypeCheck(){
		if(groupTypeMap != null){
			updateGroupType(groupType);
		}
	}
	      
	 //为弹出窗口实现监听类 
	 private OnClickListener  itemsOnClick = new OnClickListener(){

		// Handles the two buttons of the picture popup; request code 2 is the camera and 1 the
		// gallery, matched in onActivityResult.
		@Override
		public void onClick(View v) {
			mSelectPicPopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				//开启相机
				Intent intentGraphic = new Intent("android.media.action.IMAGE_CAPTURE");  
				// The camera writes to a fixed file under external storage, and case 2 of
				// onActivityResult rebuilds the same path to find it.
				intentGraphic.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile( new File( Environment  
	                    .getExternalStorageDirectory(), "brilerix/" +  
	                    "picture.jpg" )));  
				startActivityForResult(intentGraphic, 2);
				break;
			case R.id.btn_pick_photo:
				//开启相册
				Intent intentCamera = new Intent(Intent.ACTION_PICK,null);
		    	intentCamera.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
		    	startActivityForResult(intentCamera, 1); 
				break;
			default:
				break;
			}
		}
	};
	
	private void sendCreateGroupStep2Req() {
		
		final String groupName = groupNameET.getText().toString();
		// Checks run in order (name, then introduction, then password when the switch is on), and
		// only the first missing field gets its own dialog.
		if(!StringUtil.isNullOrEmpty(groupName)) {
			final String intoduction = groupIntroTV.getText().toString();
			if(!StringUtil.isNullOrEmpty(intoduction)){
				// With the switch off an empty password is sent, and mRespHandler later treats an
				// empty password as NeedPassword false.
				final String password = pwSB.isChecked() ? pwdET.getText().toString() : "";
				if((! pwSB.isChecked()) || (!StringUtil.isNullOrEmpty(password))){
					mProgress = CustomProgress.show(this, "正在创建", true, null);		// 创建中 
					// The send runs off the UI thread; the reply arrives through mRespHandler,
					// which is also an instance field and so is set before any send.
					new Thread(){
						public void run(){
							CreateGroupStep2Req req = new CreateGroupStep2Req();
							req.mName = groupName;
							req.mSize = groupSize;
							req.mDescriptionInfo = intoduction;
							req.mGroupType = groupType;
							req.mPassword = password;
							ResourceSender res = new ResourceSender();
							res.setAttachment(mGroupHeadImgFile);
							Log.v("BaseActivity", "mGroupHeadImgFile = " + mGroupHeadImgFile);
							// The type number 57348 is the same one that onResp matches, and the
							// package id from getGlobalPackageId is later used to look up the sent
							// request again.
							NetworkManager.getInstance().sendUdpEntity(
									57348, 
									ShellPackageSender.getGlobalPackageId(), 
									req, res, mRespHandler, true);
						}
					}.start();
				}
				else{
					new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("请输入群密码"). 
					  setPositiveButton("确定", null).show(); 
				}
				
			}
			else{
				new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("请输入群介绍"). 
				  setPositiveButton("确定", null).show(); 
			}
		}
		else {
			new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("请输入群名称"). 
			  setPositiveButton("确定", null).show(); 
		}
		
	}
	
	private boolean visible = false;
	private void changePwdState(){
		// Each click flips between a visible-text input type and a masked password input type,
		// with the matching button icon.
		visible = !visible;
		if(visible){
			pwdBtn.setBackgroundResource(R.drawable.password_visible_icon);  
			pwdET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); 
		}
		else{
			pwdBtn.setBackgroundResource(R.drawable.password_invisible_icon);  
			pwdET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); 
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent intent;
		Bundle bundle;
		String filename = null;
		Cursor mCursor = null;
		ContentResolver mContentResolver = null;
		// Request codes are 1 for gallery, 2 for camera, 3 for introduction and 4 for the avatar
		// editor. Codes 1 and 2 both lead into code 4.
		switch(requestCode) {
		//调用系统图库
		case 1:
			if(data!=null){
				
				mContentResolver = getContentResolver();
				mCursor = mContentResolver.query(data.getData(), null, null, null, null);
				if(mCursor != null) {
					// The file path is read from the media store "_data" column. If the row or
					// column is missing, filename stays null and the editor is not opened.
					int dataIdx = mCursor.getColumnIndex("_data");
					if(mCursor.moveToFirst() && dataIdx >= 0) {
						filename = mCursor.getString(dataIdx);
					}
					mCursor.close();
					if(filename == null) {
						break;
					}
					bundle=new Bundle();
					bundle.putString("fileName",filename);
					bundle.putInt("source", 1);
					intent = new Intent(this, SettingAvatarActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 4);
					
				}
			}
			break;
		case 2:
			//开启相机
			if(resultCode != RESULT_OK) {
				break;
			}
			if(data != null) {
				Log.i("BaseActivity", "data = " + data);
			}
			else {
				Log.i("BaseActivity", "data = null");
			}
			
			String filename1 =  Environment.getExternalStorageDirectory() + "/brilerix/" +  
                      "picture.jpg";
			File temp=new File(filename1);
			bundle=new Bundle();
			bundle.putString("fileName",temp.toString());
			bundle.putInt("source", 1);
			intent = new Intent(this, SettingAvatarActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 4);
			break;
		case 3:
		Log.i("BaseActivity", "if(data != null) {");
			// CreateGroupIntroduction returns the text under the same "introduction" key that
			// onClick passes to it.
			if(data != null) {
				Bundle bundle1 = data.getExtras();
				String introduction = bundle1.getString("introduction");
				groupIntroTV.setText(introduction);
			}//end if
			break;
			
		case 4:
			Log.i("BaseActivity", "resultCode = " + resultCode);
			// -1 equals Activity.RESULT_OK. Only then is the cropped file loaded into the header
			// image.
			if(resultCode == -1) {
				loadMessage();
				haveSetImage = true;
			}
			break;
		}
	}
	
	/**
	 * 更新群类型
	 * @param groupType 群类型 1为普通群2为行车群
	 */
	private void updateGroupType(int groupType){
		// Any other value, including 0, leaves both buttons as they are.
		if(groupType == 1){
			this.commonBtn.setBackgroundResource(R.drawable.app_setting_switch_purple_l);
			this.driveBtn.setBackgroundResource(R.drawable.app_setting_switch_white_r);
			this.commonBtn.setTextColor(getResources().getColor(R.color.type_btn_select_color));
			this.driveBtn.setTextColor(getResources().getColor(R.color.type_btn_normal_color));
		}
		else if(groupType == 2){
			this.commonBtn.setBackgroundResource(R.drawable.app_setting_switch_white_l);
			this.driveBtn.setBackgroundResource(R.drawable.app_setting_switch_purple_r);
			this.commonBtn.setTextColor(getResources().getColor(R.color.type_btn_normal_color));
			this.driveBtn.setTextColor(getResources().getColor(R.color.type_btn_select_color));
		}
	}
	
	
	/**
	 * Shows the next step or the server's reason text, but unlike onResp it doesn't pass a group
	 * number or finish this activity.
	 */
	public void updateCreateGroupResult(CommonResultResp resp){
		if(mProgress != null){
			mProgress.dismiss();
		}
		if(resp.mResult){
			Intent intent = new Intent(this, CreateGroupActivity2.class);
			startActivity(intent);
		}
		else{
			Toast.makeText(this, resp.mReason, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_create_group_1;
	}

	@Override
	public void handleEvent(InputEventBase event) {
		
	}


	@Override
	public void addSwitchActivity(Activity activity) {
		
	}
	
	/**
	 * Handle Network transactions
	 */
	private IPackageRespHandler mRespHandler = new IPackageRespHandler() {

		// The only type handled is the one used by sendCreateGroupStep2Req; other types are
		// ignored.
		@Override
		public void onResp(int type, int packageId, EntityBase entity) {
			switch (type) {
			
			case 57348:
				CommonResultResp resp = (CommonResultResp) entity;
				if(mProgress != null) {
					mProgress.dismiss();
        		}
				if(resp.mResult){
					// The original request is recovered by the guid made from type and package id,
					// so the locally stored group matches what was actually sent.
					ShellPackageSender packSender = PackageSenderList.getInstance()
							.getShellPackageSender(ShellPackageSender.getPackageGuid(type, packageId));
					GroupInfo info = new GroupInfo();
					int groupNumber = 0;
					if(packSender != null) {
						CreateGroupStep2Req req = (CreateGroupStep2Req)packSender
								.getShellPackage().getEntity();
						try {
							// On success the server puts the new group number in mReason. If it is
							// not numeric, the handler returns with the progress dismissed and
							// nothing else shown.
							groupNumber = Integer.parseInt(resp.mReason);
						}//end try
						catch(Exception e) {
							e.printStackTrace();
							return;
						}//end catch 
						
						info.GroupNum = Integer.parseInt(resp.mReason);
						info.GroupName = req.mName;
						info.Intro = req.mDescriptionInfo;
						info.GroupType = req.mGroupType;
						
						//if create a driving group, set the location shared default
						if(req.mGroupType == 2)
							info.IsSharePos = true;
						
						// Count is the requested size from the intent, not a count from the
						// server.
						info.Count = req.mSize;						
						info.IsOwner = true;
						
						info.IsMute = false;
						if(StringUtil.isNullOrEmpty(req.mPassword)){
							info.NeedPassword = false;
						}
						else{
							info.NeedPassword = true;
						}
						// The image file path comes from the resource sender's attachment, and the
						// URL from the request's server and resource ids.
						info.ImgFile = packSender.getResourceSender().getAttachment();
						String groupHeadImgUrl = ServerCacheManager.getResourceUrl2(req
								.mServerId, req.mResId);
						info.ImgUrl = groupHeadImgUrl;
						SdcardDataBaseManager.getInstance().insertGroup(
								AccountInformation.getInstance().getUserId(), info);
					}
					Toast.makeText(CreateGroupActivity1.this, "建群成功", Toast.LENGTH_SHORT)
						.show();
					// This runs even when packSender is null. In that case a blank GroupInfo is
					// added and group number 0 is passed on.
					GroupManager.getinstance().addGroup(info);
					Intent intent = new Intent(CreateGroupActivity1.this, CreateGroupActivity2.class);
					intent.putExtra("GroupNumber", groupNumber);
					CreateGroupActivity1.this.startActivity(intent);
					CreateGroupActivity1.this.finish();
				}
				else{
					Toast.makeText(CreateGroupActivity1.this, resp.mReason, Toast.LENGTH_SHORT)
						.show();
				}
				break;

			default:
				break;
			}
		}//end onResp

		@Override
		public void onException(int type, int packageId, int status,
				String reason) {
			if (mProgress != null) {
				mProgress.dismiss();
			}
			// Only status 250 (timeout) and 300 (no network) show a toast; any other status just
			// closes the progress dialog.
			if(status == 250) {
				Toast.makeText(CreateGroupActivity1.this, "创建群超时，请稍后重试", 
						Toast.LENGTH_SHORT).show();
			} 
			else if (status == 300) {
					Toast.makeText(CreateGroupActivity1.this, "当前无网络连接", Toast.LENGTH_SHORT)
							.show();
			}
		}//end onException
		
	};

	@Override
	public void onClick(View view) {
		// Views are told apart by identity; the type buttons change groupType right away, and it
		// is only sent when the request is built.
		if(view == commonBtn){
			groupType = 1;
			updateGroupType(groupType);
		}
		else if(view == driveBtn){
			groupType = 2;
			updateGroupType(groupType);
		}
		else if(view == groupIntroRL){
			Intent intent = new Intent(this, CreateGroupIntroduction.class);
			intent.putExtra("introduction", groupIntroTV.getText().toString().trim());
			startActivityForResult(intent, 3);
		}
	}
}
