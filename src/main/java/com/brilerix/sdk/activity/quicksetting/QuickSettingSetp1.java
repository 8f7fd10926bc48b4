/*
 * First step of a two-screen profile setup flow. On each resume it shows the avatar, nickname and
 * sex held by the AccountInformation singleton, and tapping a row opens that field's editor.
 * Tapping the avatar opens a camera/gallery popup; the result comes back through onActivityResult,
 * which finds an image path and its orientation and passes them to SettingAvatarActivity. The
 * "next" title button opens step 2 only when all three fields are set. The static mInstance lets
 * step 2 close this screen when the flow completes.
 */
package com.brilerix.sdk.activity.quicksetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.SettingAvatarActivity;
import com.brilerix.sdk.activity.SelectPicPopupWindow;
import com.brilerix.sdk.activity.setting.SettingNameActivity;
import com.brilerix.sdk.activity.setting.SettingSexActivity;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.utils.BitmapUtil;
import com.brilerix.sdk.utils.FileUtil;
import com.brilerix.sdk.utils.StringUtil;

import java.io.File;

public class QuickSettingSetp1 extends BaseActivity{
	private ImageView mHeadImgIv;
	private RelativeLayout mNickNameRl;
	private RelativeLayout mSexRl;
	
	private TextView mNickNameTv;
	private TextView mSexTv;
	private SelectPicPopupWindow mSelectPicPopupWindow;
	// 显示图片参数
	private DisplayImageOptions options;
	/**
	 * Set in onCreate and cleared in onDestroy. QuickSettingSetp2 reads it to finish this screen
	 * together with itself.
	 */
	public static QuickSettingSetp1 mInstance;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		initTitleBar();
		// 显示图片参数
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(false) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.ARGB_8888) // 解码图像的模式
				.build(); // 建立对象
		mInstance = this;
	}
	
	@Override
	protected void onResume(){
		// Values are read again on every resume, so edits made in the editor screens show up on
		// return.
		if(!StringUtil.isNullOrEmpty(AccountInformation.getInstance().getHeadImgUrl()))
			ImageLoader.getInstance().displayImage(AccountInformation.getInstance().getHeadImgUrl(), mHeadImgIv, options);
		if(!StringUtil.isNullOrEmpty(AccountInformation.getInstance().getNickName()))
			mNickNameTv.setText(AccountInformation.getInstance().getNickName());
		// Only 0 and 1 are mapped to a label. Any other value, such as the -1 that the next-button
		// check treats as unset, leaves the sex text as it was.
		if(AccountInformation.getInstance().getSex() == 0)
			mSexTv.setText(R.string.setting_sex_man);
		else if(AccountInformation.getInstance().getSex() == 1)
			mSexTv.setText(R.string.setting_sex_woman);
		
		super.onResume();
	}
	
	private void initUI(){
		// The popup's buttons are handled by itemsOnClick, which starts the camera or gallery
		// request.
		mSelectPicPopupWindow = new SelectPicPopupWindow(this, itemsOnClick);
		mHeadImgIv = (ImageView)findViewById(R.id.quick_setting_headimg);
		mNickNameRl = (RelativeLayout)findViewById(R.id.quick_setting_nickname_rl);
		mSexRl = (RelativeLayout)findViewById(R.id.quick_setting_sex_rl);
		
		mNickNameTv = (TextView)findViewById(R.id.nick_name_tv);
		mSexTv = (TextView)findViewById(R.id.sex_tv);
		
		mHeadImgIv.setOnClickListener(mClickListener);
		mNickNameRl.setOnClickListener(mClickListener);
		mSexRl.setOnClickListener(mClickListener);
	}
	
	private void initTitleBar(){
		setTitle("完善个人信息");
		setTitleRightText("下一步");
		setTitleRightListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The checks run in order, so only the first missing field is reported. For
				// example, with no avatar and no nickname, only the avatar prompt appears.
				if(StringUtil.isNullOrEmpty(AccountInformation.getInstance().getHeadImgUrl()))
					new AlertDialog.Builder(QuickSettingSetp1.this).setTitle("温馨提示").setMessage("请设置头像").setPositiveButton("确定", null).show();
				else if(StringUtil.isNullOrEmpty(AccountInformation.getInstance().getNickName()))
					new AlertDialog.Builder(QuickSettingSetp1.this).setTitle("温馨提示").setMessage("请设置昵称").setPositiveButton("确定", null).show();
				else if(AccountInformation.getInstance().getSex() == -1)
					new AlertDialog.Builder(QuickSettingSetp1.this).setTitle("温馨提示").setMessage("请设置性别").setPositiveButton("确定", null).show();
				else{
					Intent intent = new Intent(QuickSettingSetp1.this, QuickSettingSetp2.class);
					startActivity(intent);
				}
			}
		});
		// The left title button gets a no-op handler, so it does not leave this screen.
		setTitleLeftListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
			}
		});
	}
	
	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			// The popup is dismissed before either request starts. Request code 2 (camera) and 1
			// (gallery) must match the cases in onActivityResult.
			mSelectPicPopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				try{
					// 拍照
					Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes its image to a fixed file under external storage, and case
					// 2 of onActivityResult reads that same path, so the two must stay in step. A
					// failure to start the capture is only printed.
					cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/brilerix", "picture.jpg")));
					startActivityForResult(cameraintent, 2);
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case R.id.btn_pick_photo:
				// 从相册中去获取
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				// Restricts the pick to the MediaStore external images collection with any image
				// MIME type.
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
				startActivityForResult(intent, 1);
				break;
			default:
				break;
			}
		}
	};
	
	private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == mHeadImgIv){
                // The popup is anchored to the root layout at the bottom, horizontally centred.
                mSelectPicPopupWindow.showAtLocation((View) findViewById(R.id.user_info_root_Ll), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }else if(v == mNickNameRl){
                Intent intent = new Intent(QuickSettingSetp1.this, SettingNameActivity.class);
                startActivity(intent);
            }else if(v == mSexRl){
                Intent intent = new Intent(QuickSettingSetp1.this, SettingSexActivity.class);
                startActivity(intent);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.quick_setting_step1;
    }

    @Override
    public void handleEvent(InputEventBase event) {
    }

    @Override
    public void addSwitchActivity(Activity activity) {
    }
    
    @Override
    protected void onDestroy() {
        // Clears the static only if it still points at this instance. A newer instance's reference
        // is then not wiped when an older one is destroyed.
        if (mInstance == this)
            mInstance = null;
        super.onDestroy();
    }
    
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so it does not close this screen; other keys keep their usual handling.
        if(keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        Uri fileUri;
        String schmem;
        String path;
        String orientation;
        Cursor mCursor;
        switch (requestCode) {
        // 如果是直接从相册获取
        case 1:
            // The gallery case does not check resultCode. A missing result intent just ends here.
            if(data == null)
                return;
            
            fileUri = null;
            schmem = data.getScheme();
            // A "file" URI is turned into a MediaStore content URI so the query below can read its
            // columns. A "content" URI is used as is. Any other or missing scheme leaves fileUri
            // null and returns.
            if(!StringUtil.isNullOrEmpty(schmem) && schmem.equals("file")){
                String filePath = data.getData().getPath();
                fileUri = FileUtil.getImageContentUri(this, new File(filePath));
            }else if(!StringUtil.isNullOrEmpty(schmem) && schmem.equals("content")){
                fileUri = data.getData();
            }
            
            if(fileUri == null)
                return;

            // A null projection returns all columns. Only the first row's DATA path and
            // ORIENTATION are used. A null cursor, an empty result or a missing DATA column opens
            // no editor.
            mCursor = this.getContentResolver().query(fileUri, null, null, null, null);
            if (mCursor != null) {
                int dataIdx = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int orientationIdx = mCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);
                if (!mCursor.moveToFirst() || dataIdx < 0) {
                    mCursor.close();
                    return;
                }
    
                path = mCursor.getString(dataIdx);
                // Without an orientation column the avatar screen gets null, which it reads as no rotation.
                orientation = orientationIdx < 0 ? null : mCursor.getString(orientationIdx);

                mCursor.close();
                
                // Both the gallery and camera branches send the same three extras, so the avatar
                // screen gets one format whichever source was used.
                Bundle fileName = new Bundle();
                fileName.putString("fileName", path);
                fileName.putInt("source", 0);
                fileName.putString("orientation", orientation);
                
                Intent intent = new Intent(this, SettingAvatarActivity.class);
                intent.putExtras(fileName);
                startActivity(intent);
            }
            break;
        // 如果是调用相机拍照时
        case 2:
            // The camera branch requires RESULT_OK. The intent is only logged, because the image
            // was written to the EXTRA_OUTPUT file rather than returned in it.
            if(resultCode != RESULT_OK)
                break;
            if(data != null){
                Log.i("BaseActivity", "data = " + data);
            }else
                Log.i("BaseActivity", "data = null");
            
            File temp = new File(Environment.getExternalStorageDirectory() + "/brilerix/picture.jpg");
            int degree = BitmapUtil.getBitmapDegree(temp.getAbsolutePath());
            // The rotation in degrees becomes a string, e.g. 90 becomes "90", the same string form
            // the gallery branch passes from the orientation column.
            orientation = degree + "";
            
            Bundle fileName = new Bundle();
            fileName.putString("fileName", temp.toString());
            fileName.putInt("source", 0);
            fileName.putString("orientation", orientation);
            
            Intent intent = new Intent(this, SettingAvatarActivity.class);
            intent.putExtras(fileName);
            startActivity(intent);
            
            
            break;
        default:
            break;
        }
    }
}
