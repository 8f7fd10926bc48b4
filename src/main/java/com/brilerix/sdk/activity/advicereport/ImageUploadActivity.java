/*
 * Shows a picture named by the starting intent and hands its path back to the caller. onCreate
 * reads the fileName and source extras, decodes the file through BitmapUtil with 1000 by 1000 as
 * size arguments and displays it. The right title button returns the path under PicFile with
 * result code 2. The left button returns RESULT_CANCELED.
 */
package com.brilerix.sdk.activity.advicereport;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.basemodule.setting.Callback;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.utils.BitmapUtil;

public class ImageUploadActivity extends BaseActivity {
    
    private static final String TAG = "ImageUploadActivity";
    
    /**
     * Static and shared by all instances; the head-image callback joins it with personFileName to
     * form the local avatar path.
     */
    public static String path = Environment.getExternalStorageDirectory().toString()+"/brilerix";  
    public static String personFileName = "person_avatar.img";
    
    private ImageView mUploadImgIv;
    private Bitmap bitmap;
    private String groupFileName = "group_avatar.img";
    /**
     * Filled from the fileName extra in initUI and returned unchanged under PicFile.
     */
    private String fileName = "";
    private int source;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        initTitleBar();
    }

    /** 初始化TitleBar */
    private void initTitleBar() {
        setTitle("图片上传");

        setTitleLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        
        setTitleRightText("发送");
        setTitleRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("PicFile", fileName);
                // The caller must check for code 2, not RESULT_OK, to read the PicFile extra.
                setResult(2, intent);
                finish();
            }
        });
    }

    private void initUI() {
        mUploadImgIv = (ImageView) findViewById(R.id.upload_img_iv);
        Intent intent = getIntent();
        // The starting intent must carry extras including fileName, since getExtras returns null
        // when there are none.
        Bundle data = intent.getExtras();
        fileName = data.getString("fileName");
        source = data.getInt("source");
        
        Bitmap selectBm = BitmapUtil.getBitmapNative(fileName, 1000, 1000);
        
        mUploadImgIv.setImageBitmap(selectBm);
    }

    @Override
    public int getLayoutId() {
        return R.layout.select_image_upload;
    }

    @Override
    public void handleEvent(InputEventBase event) {

    }

    @Override
    public void addSwitchActivity(Activity activity) {

    }

    /**
     * When mResult is true, mReason holds the new head image URL. The URL and the path under path
     * are stored on the account, and the screen closes with RESULT_OK. When mResult is false,
     * mReason is shown as the message and the screen stays open.
     */
    private Callback setHeadImage = new Callback(){
        @Override
        public void onCallBack(Object obj) {
            CommonResultResp rs = (CommonResultResp)obj;
            if(rs.mResult){
                AccountInformation.getInstance().detailInfo.mHeadImageUrl = rs.mReason;
                AccountInformation.getInstance().setHeadImgFile(path+"/"+personFileName);
                //发送成功
                Toast.makeText(ImageUploadActivity.this, "设置头像成功!", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK); //如果更换头像成功
                finish();
                
            }else{
                //发送失败，弹出Toast
                Toast.makeText(ImageUploadActivity.this, rs.mReason, Toast.LENGTH_SHORT).show();
            }
        }
    };
}
