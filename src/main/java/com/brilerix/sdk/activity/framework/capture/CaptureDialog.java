/*
 * A full-screen dialog that drives a DriveVideo camera surface in quick-capture or quick-record
 * mode, with the mode and action type set through static setters before the dialog is created. In
 * capture mode, the photo callback shows a screen-fitted preview and overlays a photo note picked
 * from the SD-card database by the current time. It also saves a full-size composited JPEG to the
 * capture folder and the media store, then arms a 10-second auto-dismiss timer. Buttons, or
 * numeric commands passed to inputCmd, share the photo to Weixin moments, delete the saved files,
 * or take another picture. Before sharing, every photo-type note element must have its image file;
 * missing files are downloaded and the share finishes in the download callback.
 */
package com.brilerix.sdk.activity.framework.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.MyActivityListManager;
import com.brilerix.sdk.activity.framework.BaseDialog;
import com.brilerix.sdk.basedata.PhotoNoteElement;
import com.brilerix.sdk.basemodule.video.DriveVideo;
import com.brilerix.sdk.network.ServerCacheManager;
import com.brilerix.sdk.protocol.PhotoNoteDescJson;
import com.brilerix.sdk.protocol.PhotoNoteDescV2;
import com.brilerix.sdk.storage.FileManager;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.BitmapUtil;
import com.brilerix.sdk.utils.FileOperationUtil;
import com.brilerix.sdk.utils.PhoneUtils;
import com.brilerix.sdk.utils.PreferUtil;
import com.brilerix.sdk.utils.STHandlerThread;
import com.brilerix.sdk.utils.STimerHandler;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.utils.network.HttpDownloader;
import com.brilerix.sdk.utils.uiutils.CustomProgress;
import com.brilerix.sdk.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CaptureDialog extends BaseDialog{
	private final String TAG = "CaptureDialog";
	public final static int QUICK_CAPTURE = 1;
	public final static int QUICK_RECORD = 2;
	
	/**
	 * Static, so the round-robin position survives across dialog instances; getPhotoNoteDesc reads
	 * it, wraps it and increments it after each pick.
	 */
	public static int mPhotoNoteIndex = 0;//贴图索引
	/**
	 * Read when DriveVideo is built in onCreate, so setMode must be called before the dialog is
	 * created; click handling and inputCmd also branch on it later.
	 */
	private static int mMode = QUICK_CAPTURE;
	/**
	 * Passed to DriveVideo at creation; value 1 changes the capture label and value 2 keeps the
	 * capture bar hidden in hideButtons.
	 */
	private static int mActionType = 0;//0 and 1 take picture; 2 record;
	/**
	 * Set in onPictureTaken before saveCaptureBm, which names the composited file from it; the
	 * delete handler rebuilds the same "<timestamp>_1.jpg" name.
	 */
	private long captureTimeStamp = 0;//用于保存文件名
	private String captureFile = "";
	/**
	 * Content URI string returned by MediaStore insertImage; null until a noted photo is saved,
	 * and cleared after the delete handler removes that media row.
	 */
	private String mPhotoNoteUri = null;
	private String mRecordFile = "";
	/**
	 * Note elements of the latest photo; an empty list makes sharing send the plain captured
	 * bitmap.
	 */
	private List<PhotoNoteElement> mElementList = new ArrayList<PhotoNoteElement>();
	
	private Bitmap mCaptureBm;//除了拍照还作为分享的图片
	private IWXAPI mWeixinAPI;
	
	private View mDialogView;
	private SurfaceView mSv;
	private ImageView mPhotoIv;
	private LinearLayout mShareLl;
	private ImageButton mWeixinShareIb;
	private ImageButton mDeleteIb;
	private TextView mRecordSecondsTv;
	private ImageButton mCaptureIb;
	private RelativeLayout mCaptureRl;
	private TextView mCaptureTv;
	private CustomProgress mProgress;
	private DriveVideo mDriveVideo;
	
	/**
	 * Created in onCreate, so simulateOnClick can only run after the dialog has been created.
	 */
	private Handler mHandler;

	public CaptureDialog(Context context) {
		super(context);
	}

	public CaptureDialog(Context context, int theme) {
		super(context, theme);
	}

	public CaptureDialog(Context context,int theme,View view) {
		super(context,theme,view);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mDialogView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_main_activity_drive_video, null);
		
		// Stores the inflated layout in the inherited view field before the base onCreate call at
		// the end of this method.
		view = mDialogView;
		// Registers the response listener so a Weixin reply dismisses the sharing progress dialog.
		WXEntryActivity.setWXHandlerListener(mWxHandlerListener);
		mWeixinAPI = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
		
		mHandler = new Handler();
		initUI();
		initPostion();
		
		// DriveVideo receives the static mode and action type as they stand now, plus
		// mRecordHander, whose messages update the record time text.
		mDriveVideo = new DriveVideo(mSv, MyActivityListManager.getInstance().getCurrentActivity(), mMode, mActionType, mRecordHander);
		mDriveVideo.setQuickCaptureListener(mTakePictureListener);
		
		if(mMode == QUICK_RECORD){
			mRecordSecondsTv.setVisibility(View.VISIBLE);
		}
		
		// The base onCreate runs last, after the view, UI and camera objects exist.
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Any focus change, such as returning from the Weixin app, closes a progress dialog left
		// open by sharing or downloading.
		if(mProgress != null){
			mProgress.dismiss();
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	private void initUI(){
		mSv = (SurfaceView)mDialogView.findViewById(R.id.dialog_main_activity_drive_video_sv);
		
		mPhotoIv = (ImageView)mDialogView.findViewById(R.id.photo_iv);
		mShareLl = (LinearLayout)mDialogView.findViewById(R.id.share_ll);
		mWeixinShareIb = (ImageButton)mDialogView.findViewById(R.id.weixin_share_ib);
		mDeleteIb = (ImageButton)mDialogView.findViewById(R.id.delete_ib);
		mRecordSecondsTv = (TextView)mDialogView.findViewById(R.id.record_time_tv);
		mCaptureIb = (ImageButton)mDialogView.findViewById(R.id.capture_ib);
		mCaptureRl = (RelativeLayout)mDialogView.findViewById(R.id.capture_rl);
		mCaptureTv = (TextView)mDialogView.findViewById(R.id.capture_tv);
		
		mCaptureIb.setOnClickListener(mClickListener);
		hideButtons();
		
		//拍照动作下显示拍照文字
		if(mActionType == 1){
			mCaptureTv.setText("拍照");
		}
		
		mWeixinShareIb.setOnClickListener(mClickListener);
		mDeleteIb.setOnClickListener(mClickListener);
	}
	
	public static void setMode(int mode) {
		CaptureDialog.mMode = mode;
	}
	
	public static int getMode() {
		return mMode;
	}
	
	public static void setActionType(int actionType) {
		CaptureDialog.mActionType = actionType;
	}
	
	/**
	 * Kept in a field so the anonymous scanner client can reach the connection to start the scan
	 * and disconnect afterwards.
	 */
	private MediaScannerConnection mScannerConnection = null;
	
	/**
	 * Writes the bitmap as "<capture path><captureTimeStamp>_<flag>.jpg" at quality 100, e.g.
	 * timestamp 12345 and flag 1 give "12345_1.jpg", then inserts it into MediaStore and keeps the
	 * returned URI. Any exception is logged and returns before the media scan.
	 */
	private void saveCaptureBm(final Bitmap bm, int flag){
		String folder = FileManager.getCapturePath();
		final String file = folder + captureTimeStamp + "_"+flag+".jpg";
		try {
			BitmapUtil.saveBitmapToImage(bm, 100, Bitmap.CompressFormat.JPEG, file, false);
			mPhotoNoteUri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bm, "", "");
		} catch (Exception e) {
			Log.e(TAG, "e = "+e.toString());
			e.printStackTrace();
			return;
		}
		
		//刷新媒体库，让拍照明显可查
		mScannerConnection = new MediaScannerConnection(context,
		        new MediaScannerConnection.MediaScannerConnectionClient()
		        {
		                public void onMediaScannerConnected()
		                {
		                        mScannerConnection.scanFile(file, "image/jpeg");
		                }

		                public void onScanCompleted(String path, Uri uri)
		                {
		                		Log.v(TAG, "scan completed");
		                        mScannerConnection.disconnect();
		                }
		        });
		// The scan is asynchronous: the client requests the file scan once connected and
		// disconnects when it completes.
		mScannerConnection.connect();
	}
	
	private void showButtons(){
		mPhotoIv.setVisibility(View.VISIBLE);
		mShareLl.setVisibility(View.VISIBLE);
		mShareLl.setBackgroundColor(context.getResources().getColor(R.color.alpha_all));
		mCaptureRl.setVisibility(View.VISIBLE);
		mCaptureRl.setBackgroundColor(context.getResources().getColor(R.color.alpha_all));
	}
	
	/**
	 * The capture bar is hidden only for recording; in capture mode it stays visible so the user
	 * can shoot again.
	 */
	private void hideButtons(){
		mPhotoIv.setVisibility(View.GONE);
		mShareLl.setVisibility(View.INVISIBLE);
		//录像时隐藏拍照按钮
		if(mActionType == 2 || mMode == QUICK_RECORD){
			mCaptureRl.setVisibility(View.INVISIBLE);
		}
	}
	
	private Handler mRecordHander = new Handler(){
		public void handleMessage(Message msg) {
			// msg.what is shown directly as the record time text.
			mRecordSecondsTv.setText(msg.what+"");
			super.handleMessage(msg);
		};
	};
	
	public void showByAction(int actionType){
		show();
		
	}
	
	private STimerHandler.CallBack mPopDismissTimerCallBack = new STimerHandler.CallBack(){

		@Override
		public boolean onTimerExpired() {
			dismiss();
			return false;
		}
		
	};
	
	/**
	 * Bound to the looper of the thread constructing the dialog; started with 10*1000 ms after a
	 * photo or recording and stopped by the delete button.
	 */
	private STimerHandler mPopDismissTimer = new STimerHandler(Looper.myLooper(), mPopDismissTimerCallBack, false);
	
	private DriveVideo.OnQuickCaptureListener mTakePictureListener = new DriveVideo.OnQuickCaptureListener(){

		@Override
		public void onPictureTaken(Bitmap bm, String file, int rotation) {
			if(bm != null){
				showButtons();
				
				captureTimeStamp = System.currentTimeMillis();
				//保存原始拍照文件，用于后续删除
				captureFile = file;
				// Cleared so a later delete cannot remove the media row of an earlier photo.
				mPhotoNoteUri = null;
				mCaptureBm = bm;//保存图片，后续作为分享的图片
				Log.v(TAG, "pic rotation = " + rotation);
				Bitmap rotationBm = BitmapUtil.rotateNoRecycle(bm, 360-rotation);
				//缩放到屏幕大小
				int screenWidthPx = PhoneUtils.getDeviceWidth();
				int screenHeightPx = PhoneUtils.getDeviceHeight();
				Bitmap fitScreenRotationBm = BitmapUtil.scaleBtmap(rotationBm, screenWidthPx, screenHeightPx);
				
				// Each photo advances the shared note index, so consecutive photos in the same
				// minute cycle through the matching notes.
				PhotoNoteDescV2 desc = getPhotoNoteDesc();
				if(desc != null){
					mElementList = getPhotoNoteElement(desc);
					Bitmap photoNoteBm = BitmapUtil.createPhotoNote(fitScreenRotationBm, mElementList);
					mPhotoIv.setImageBitmap(photoNoteBm);
					
					//重新加贴纸并保存只不过是为将来保存时也加一层贴纸图
					Bitmap rotationPhotoNoteBm = BitmapUtil.createPhotoNote(bm, mElementList);
					saveCaptureBm(rotationPhotoNoteBm,1);
				}else{
					mPhotoIv.setImageBitmap(fitScreenRotationBm);
				}
				
				//开始10s计时
				mPopDismissTimer.startTimer(10*1000, 0);
			}
		}

		@Override
		public void onPictureTaken(byte[] picBuf,int rotation) {
		}

		@Override
		public void onRecordStopped(String recordFile) {
			//替换录像容器内容
			STHandlerThread.postToMainThread(new Runnable(){

				@Override
				public void run() {
					Log.v(TAG, "record stopped");
					mShareLl.setVisibility(View.VISIBLE);
					mShareLl.setBackgroundColor(context.getResources().getColor(R.color.alpha_all));
					mCaptureRl.setVisibility(View.INVISIBLE);
					//微信按钮置灰
					mWeixinShareIb.setBackgroundResource(R.drawable.prey_heart_bt_nor);
					// With the listener removed, recordings cannot be shared by tapping the Weixin
					// button.
					mWeixinShareIb.setOnClickListener(null);
					mWeixinShareIb.setClickable(false);
				}
			});
			
			mRecordFile = recordFile;
			//开始10s计时
			mPopDismissTimer.startTimer(10*1000, 0);
		}
	};
	
	/**
	 * Decodes the JPEG bytes and rotates by rotation+90, e.g. 270 becomes 360.
	 */
	private Bitmap getRotatedBm(byte[] picBuf,int rotation){
		ByteArrayInputStream byteIs = new ByteArrayInputStream(picBuf);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inInputShareable = true;
		Bitmap rawBm = BitmapFactory.decodeStream(byteIs, null, options);
		Bitmap bm = BitmapUtil.rotate(rawBm, rotation + 90);
		return bm;
	}
	
	@Override
	public void inputCmd(int cmd) {
		switch (cmd) {
		case 16://capture
			if(mCaptureIb.isShown()){
				simulateOnClick(mCaptureIb);
				mCaptureIb.performClick();
			}
			break;
		case 17://record
			if(mMode == QUICK_RECORD){
				dismiss();
			}
			break;
		case 18://weixin share
			if(mMode == QUICK_CAPTURE && mWeixinShareIb.isShown()){
				simulateOnClick(mWeixinShareIb);
				mWeixinShareIb.performClick();
			}
			break;
		case 19://delete
			if(mDeleteIb.isShown()){
				simulateOnClick(mDeleteIb);
				mDeleteIb.performClick();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Centres the window, removes the decor padding and sets both dimensions to MATCH_PARENT so
	 * the dialog fills the screen.
	 */
	private void initPostion(){
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height=WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
	}
	
	/**
	 * capture and continuousCapture differ only in the boolean passed to DriveVideo.capture.
	 */
	public void capture(){
		mDriveVideo.capture(false);
	}
	
	public void continuousCapture(){
		mDriveVideo.capture(true);
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v == mWeixinShareIb){
				if(mMode == QUICK_CAPTURE){
					// Sharing needs a captured bitmap that has not been recycled; otherwise the
					// tap does nothing.
					if(mCaptureBm != null && !mCaptureBm.isRecycled()){
						if(!mWeixinAPI.isWXAppSupportAPI()){
							Toast.makeText(context, "暂时不支持微信分享", Toast.LENGTH_SHORT).show();
						}else if(mElementList != null && mElementList.size() > 0){
							//判断需要的图片都到位
							mProgress = CustomProgress.show(context, "正在分享", true, null);
							
							boolean canShare = true;
							for(int i=0; i< mElementList.size(); i++){
								PhotoNoteElement element = mElementList.get(i);
								// Only type 1 elements need an image file; each missing one
								// replaces the progress dialog and starts its own download, and
								// the share is left to PhotoDownloadListener.
								if(element.photoNoteDesc.type == 1){
									//photo
									if(!FileOperationUtil.fileExists(element.picFile)){
										canShare = false;
										
										if(mProgress != null){
											mProgress.dismiss();
										}
										mProgress = CustomProgress.show(context, "正在下载水印", true, null);
										//download image
										HttpDownloader downloader = new HttpDownloader("", new PhotoDownloadListener(element));
										// The download URL is built from the serverId and resId
										// parsed out of the element's content.
										downloader.get(ServerCacheManager.getResourceUrl2(element.serverId, element.resId));
									}
								}
							}
							
							if(canShare){
								// Notes are composited onto the unrotated original and the result
								// is only sent, not kept as a capture file.
								Bitmap photoNoteBm = addPhotoNote(mCaptureBm, mElementList);
								//只是分享，不保存。
								shareWeixin(photoNoteBm);
							}
						}else{
							shareWeixin(mCaptureBm);
						}
					}
				}else{
					Toast.makeText(context, "暂时不支持分享视频", Toast.LENGTH_SHORT).show();
				}
			}else if(v == mDeleteIb){
				if(mMode == QUICK_CAPTURE){
					// Deletes the raw capture file, the "_1.jpg" composite and the media store
					// row, then dismisses; nothing happens if no photo was taken.
					if(mCaptureBm != null){
						if (!StringUtil.isNullOrEmpty(captureFile)) {
							//删除文件
							FileOperationUtil.deleteFile(captureFile);
						}
						// This name must match what saveCaptureBm writes with flag 1.
						String noteFile = FileManager.getCapturePath() + captureTimeStamp + "_1.jpg";
						if (FileOperationUtil.fileExists(noteFile)) {
							FileOperationUtil.deleteFile(noteFile);
						}
						if (mPhotoNoteUri != null) {
							context.getContentResolver().delete(Uri.parse(mPhotoNoteUri), null, null);
							mPhotoNoteUri = null;
						}
						Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
						dismiss();
					}
				}else if(mMode == QUICK_RECORD){
					// In record mode the recorded file is deleted whenever a path was reported by
					// onRecordStopped.
					if (!StringUtil.isNullOrEmpty(mRecordFile)) {
						//删除文件
						FileOperationUtil.deleteFile(mRecordFile);
					}
					Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
					dismiss();
				}
				//取消自动消失计时
				mPopDismissTimer.stopTimer();
			}else if(v == mCaptureIb){
				// Hides the share controls and restarts the preview before a single capture; the
				// result arrives in onPictureTaken.
				hideButtons();
				//拍照前先启动预览
				mDriveVideo.startPreview();
				mDriveVideo.capture(false);
			}
		}
	};
	
	/**
	 * Shows the pressed state for 100 ms so a command-driven click looks like a touch.
	 */
	private void simulateOnClick(final View view){
		view.setPressed(true);
		mHandler.postDelayed(new Runnable() { 
			public void run() { 
				view.setPressed(false); 
			} 
		}, 100);
	}
	
	private WXEntryActivity.WXHandlerListener mWxHandlerListener = new WXEntryActivity.WXHandlerListener() {
		
		@Override
		public void onResp(BaseResp resp) {
			// Any Weixin response closes the progress dialog, whatever its result.
			if(mProgress != null){
				mProgress.dismiss();
			}
		}
	};
	
	/**
	 * Registers the app, overwrites photoNote.jpg in the capture folder and shares it by path to
	 * the timeline scene. The thumbnail is a 150x150 scaled copy passed through compressBitmap
	 * with 30. A write failure returns without sending.
	 */
	private void shareWeixin(Bitmap shareBm){
		mWeixinAPI.registerApp("YOUR_WX_APP_ID");
		
		try {
			BitmapUtil.saveBitmapToImage(shareBm, 100, Bitmap.CompressFormat.JPEG, FileManager.getCapturePath()+"photoNote.jpg", false);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		//init weixin image object
		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(FileManager.getCapturePath()+"photoNote.jpg");
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		
		//set message thumb data
		//store the compressed data in msg
		Bitmap thumbBmp = Bitmap.createScaledBitmap(shareBm, 150, 150, true);
		byte[] compressedBuf = BitmapUtil.compressBitmap(BitmapUtil.bmpToByteArray(thumbBmp, true),30);
		msg.thumbData = compressedBuf;
		Log.i(TAG, "thumbData size = " + msg.thumbData.length); 
		msg.description = "示例应用一键分享";
		msg.title="示例Tile";
		msg.messageExt = "ext消息";
		//Send request
		com.tencent.mm.sdk.modelmsg.SendMessageToWX.Req req = new SendMessageToWX.Req();
		
		//send message to moments
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		mWeixinAPI.sendReq(req);
	}
	
	private String buildTransaction(final String type) {    
		// Appends the current milliseconds to the type, e.g. "img" at 1234 gives "img1234"; a null
		// type gives just the number.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
	}
	
	/**
	 * saves the photoNote bitmap as photoNote.jpg in the capture folder.
	 * @param photoNoteBm
	 * @return
	 */
	private boolean savePhotoNoteBitmap(String photoNoteFile, Bitmap photoNoteBm){
		// Stays false when saveBitmapToImage throws an IOException.
		boolean saved = false;
	    
		String noteoteFile = FileManager.getCapturePath()+ "photoNote.jpg";
		try {
			BitmapUtil.saveBitmapToImage(photoNoteBm, 100, Bitmap.CompressFormat.JPEG, noteoteFile, false);
			saved = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return saved;
	}
	
	/**
	 * Encodes the current time as hour followed by two-digit minute, e.g. 9:05 gives "905" and
	 * 14:30 gives 1430, so the largest value, 2359, fits a short. Notes for the current user at
	 * that value are chosen round-robin; null is returned when there are none.
	 */
	private PhotoNoteDescV2 getPhotoNoteDesc(){
		PhotoNoteDescV2 photoNoteDesc = null;
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		String timeStr;
		if(minute<10)
			timeStr = hour+"0"+minute;
		else
			timeStr = hour+""+minute;
		
		byte[] bs = new byte[]{(byte)hour,(byte)minute};
		short timeInShort = Short.parseShort(timeStr);
		
		List<PhotoNoteDescV2> photoList = SdcardDataBaseManager.getInstance().getPhotoNote(AccountInformation.getInstance().getUserId(),timeInShort);
		if(photoList != null && photoList.size() > 0){
			Log.v(TAG, "photoNote index = " + mPhotoNoteIndex);
			// The index is reset to 0 before reading whenever it reaches size, so the get below
			// always stays within the list.
			if(mPhotoNoteIndex >= photoList.size())
				mPhotoNoteIndex = 0;
			
			photoNoteDesc = photoList.get(mPhotoNoteIndex);
			
			mPhotoNoteIndex++;
			
			//保存贴图索引
			PreferUtil.saveInt("application_settting", "photo_note_index", mPhotoNoteIndex);
		}
		
		return photoNoteDesc;
	}
	
	/**
	 * Parses desc.desc as a JSON array of PhotoNoteDescJson. For type 1 elements, content
	 * "serverId#resId" such as "12#abc" gives 12 and "abc"; a non-numeric server id stays 0 but
	 * resId is still kept.
	 */
	private List<PhotoNoteElement> getPhotoNoteElement(PhotoNoteDescV2 desc) {
		List<PhotoNoteElement> elementList = new ArrayList<PhotoNoteElement>();
		
		Gson gson = new Gson();
		Type type = new TypeToken<ArrayList<PhotoNoteDescJson>>(){}.getType();
		List<PhotoNoteDescJson> descJsonList = gson.fromJson(desc.desc, type);

		for(int i=0; i< descJsonList.size(); i++){
			PhotoNoteElement element = new PhotoNoteElement();
			
			PhotoNoteDescJson descJson = descJsonList.get(i);
			int serverId = 0;
			String resId = "";
			if(descJson.type == 1){
				//photo
				String[] strArr =  StringUtil.splitStr(descJson.content, "#");
				if(strArr != null && strArr.length >= 2){
					try {
						serverId = Integer.parseInt(strArr[0]);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					resId = strArr[1];
				}
			}
			
			element.serverId = serverId;
			element.resId = resId;
			element.photoNoteDesc = descJson;
			
			// For the example above with elementId 3 this names "12_abc.3" in the photo note
			// folder; non-photo elements get "0_.<elementId>".
			element.picFile = FileManager.getPhotoNoteFile()+element.serverId+"_"+element.resId+"."+element.photoNoteDesc.elementId;
			//读取本地文件
			if(element.photoNoteDesc.type == 1 && FileOperationUtil.fileExists(element.picFile)){
				// Picbm stays null when the file is absent, which the share path treats as a
				// missing image.
				element.Picbm = BitmapUtil.getBitmapNative(element.picFile);
			}
			
			elementList.add(element);
		}
		
		return elementList;
	}
	
	private Bitmap addPhotoNote(Bitmap srcBm, List<PhotoNoteElement> elementList){
		return BitmapUtil.addPhotoNote(srcBm, elementList);
	}
	
	
	
	/**
	 * One instance is created per missing element, holding that element so its callback knows
	 * which file to write.
	 */
	private class PhotoDownloadListener implements HttpDownloader.DownloadListener{
		private PhotoNoteElement mElement;
		
		public PhotoDownloadListener(PhotoNoteElement element){
			mElement = element;
		}
		
		@Override
		public void onDownloadFinished(String id, int httpStatus, byte[] bytes) {
			if(mProgress != null){
				mProgress.dismiss();
			}
			
			// An httpStatus of 1 with data counts as success; on any other result only the
			// progress dialog is closed.
			if(httpStatus == 1 && bytes != null){
				//update callback element
				boolean canShare = true;
				// With two missing images, the first callback still sees the other Picbm null and
				// does not share; the second callback completes the set and shares.
				for(int i=0; i<mElementList.size(); i++){
					PhotoNoteElement element = mElementList.get(i);
					// Only the element matching this download's elementId is rewritten and
					// reloaded; canShare requires every photo element's bitmap.
					if(element.photoNoteDesc.elementId == mElement.photoNoteDesc.elementId){
						//overwrite the local file
						if(FileOperationUtil.writeFile(element.picFile, bytes, 0, bytes.length) == 0){
							element.Picbm = BitmapUtil.getBitmapNative(element.picFile);
						}
					}
					if(element.photoNoteDesc.type == 1 && element.Picbm == null){
						canShare = false;
					}
				}
				
				if(canShare){
					Bitmap photoNoteBm = addPhotoNote(mCaptureBm, mElementList);
					shareWeixin(photoNoteBm);
				}
			}
		}
	}
}
