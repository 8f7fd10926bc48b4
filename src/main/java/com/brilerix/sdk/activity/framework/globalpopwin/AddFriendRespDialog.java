/*
 * Shows a centred dialog about another user who is the subject of a friend notice, with that
 * user's head image, nickname, sex icon and car model. From it the owner can play that user's
 * latest voice message, accept them as a friend, or open a private chat. Profile data comes from
 * the given UserSummary; when the summary is not initialized, it comes from a user-info request
 * whose reply fills the summary and redraws the views. Button clicks and commands sent through
 * inputCmd run the same actions, and both start the timer again; when the timer expires, the
 * dialog is dismissed. fillPushMsg, refreshDialog and inputCmd use views, the player and the
 * handler built in onCreate, so they must be called after the dialog is created.
 */
package com.brilerix.sdk.activity.framework.globalpopwin;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.DetailAccountInfo;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.framework.BaseDialog;
import com.brilerix.sdk.activity.framework.STPopupWindow;
import com.brilerix.sdk.activity.setting.carselect.CarBrandDatabaseHelper;
import com.brilerix.sdk.basedata.UserSummary;
import com.brilerix.sdk.basemodule.voice.IPlayer.OnCompletionListener;
import com.brilerix.sdk.basemodule.voice.IPlayer.OnErrorListener;
import com.brilerix.sdk.basemodule.voice.MediaPlayer;
import com.brilerix.sdk.bizmodule.chatting.VoiceInformation;
import com.brilerix.sdk.bizmodule.friend.FriendAPI;
import com.brilerix.sdk.bizmodule.friend.FriendAPIFactory;
import com.brilerix.sdk.bizmodule.friend.FriendManager;
import com.brilerix.sdk.bizmodule.friend.PrivateChatManager;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.protocol.account.GetUserInfoReq;
import com.brilerix.sdk.protocol.account.GetUserInfoResp;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.FileManager;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.BackwardSupportUtil;
import com.brilerix.sdk.utils.FileOperationUtil;
import com.brilerix.sdk.utils.PhoneUtils;
import com.brilerix.sdk.utils.STHandlerThread;
import com.brilerix.sdk.utils.STimerHandler;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.utils.network.HttpDownloader.DownloadListener;
import com.brilerix.sdk.utils.uiutils.CustomProgress;

import java.util.List;

/**
 * Relies on the view, context and dialogEventListener fields it inherits from BaseDialog.
 */
public class AddFriendRespDialog extends BaseDialog{
	private static final String TAG = "AddFriendNoticePopWin";
	private ImageButton mLeftIb;
	private ImageButton mRightIb;
	private ImageButton mConfirmIb;
	private Handler mHandler;
	private View mDialogView;
	private DisplayImageOptions mOptions;
	private ImageView mHeadImg;
	private ImageView mSex;
	private TextView mNickName;
	private TextView mCarBrand;
	private FriendAPI mFriendApi;
	private UserSummary mUserSummary;
	private DetailAccountInfo mAddFriendInfo;
	private CustomProgress mProgress;
	
	private MediaPlayer mPlayer = null;
	/**
	 * Both flags are read and cleared only when the add-friend result arrives in mRespHandler.
	 */
	private boolean mSendVoice = false;
	private boolean mRecordByTouch = false;
	private long lastTime = 0;
	
    /** 录音框 */
    private STPopupWindow voiceRcdHint;
    
    /** 录音框宽度 */
    private final int HINT_WIDTH = 180;
    
    /** 录音框与屏幕边缘的距离 */
    private final int POPUP_SPAN = 50;
    
    private ImageView amplitudeImage;
    private View rcdAnimArea;
    private View rcdCancelArea;
    private TextView rcdCancelText;
    private ImageView rcdCancelIcon;
    private View rcdHintLoading;
    private View rcdHintRcding;
    private View rcdHintTooShort;
    
    /**
     * Notice type set by fillPushMsg. When the user is accepted, 50 and 51 pick different database
     * inserts. With 50, the fetched profile is also stored when it arrives.
     */
    private int mType = 0;

	public AddFriendRespDialog(Context context, int theme, View view) {
		super(context, theme, view);
	}
	
	public AddFriendRespDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public AddFriendRespDialog(Context context) {
		super(context);
	}
	
    /**
     * Built on the looper of the thread that constructs the dialog. On expiry it dismisses the
     * dialog and returns false.
     */
    private STimerHandler mDialogShowTimer = new STimerHandler(Looper.myLooper(),
	 		new STimerHandler.CallBack() {
			@Override
			public boolean onTimerExpired()
			{
				dismiss();
				return false;
			}
    	}, false);
	
	private void initUI()
	{
		mHeadImg = (ImageView)mDialogView.findViewById(R.id.user_img);
		mSex = (ImageView)mDialogView.findViewById(R.id.sex_iv);
		mNickName = (TextView)mDialogView.findViewById(R.id.user_name_tv);
		mCarBrand = (TextView)mDialogView.findViewById(R.id.car_brand_tv);
		mLeftIb = (ImageButton)mDialogView.findViewById(R.id.left_ib);
		// The voice button stays unclickable until refreshDialog is called with the id of the user
		// being shown.
		mLeftIb.setClickable(false);
		mRightIb = (ImageButton)mDialogView.findViewById(R.id.right_ib);
		mConfirmIb = (ImageButton)mDialogView.findViewById(R.id.confirm_ib);
		mCarBrand.setText("车型：");
		mLeftIb.setOnClickListener(mClickListener);
		mRightIb.setOnClickListener(mClickListener);
		mConfirmIb.setOnClickListener(mClickListener);
	}
	
	private void initPostion()
	{
		Window dialogWindow = getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		// The width is three quarters of the device width, for example 1080 px gives 810 px; the
		// height wraps the content.
		int w = (int) (PhoneUtils.getDeviceWidth() * 0.75);
		int h = LayoutParams.WRAP_CONTENT;
		LayoutParams lp = dialogWindow.getAttributes();
		lp.width = w;
		lp.height = h;
		dialogWindow.setAttributes(lp);
	}
	
	private void initPlayer() {
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(mCompletionListener);
        mPlayer.setOnErrorListener(mErrorListener);
	}
	
    public void fillPushMsg(UserSummary summary, int type) {
    	mUserSummary = summary;
    	mType = type;
    	// When init is false the summary holds only an id, so the views are filled later by
    	// mRespHandler when the reply arrives.
    	if (!mUserSummary.init) {
    		// 本地没有资料时先向服务器获取用户信息
    		GetUserInfoReq userReq = new GetUserInfoReq(mUserSummary.userId, "");
    		NetworkManager.getInstance().sendUdpEntity(60161,
    				ShellPackageSender.getGlobalPackageId(),
    				userReq, mRespHandler, true);
    	} else {
    		loadUserInfo(summary);
    	}
    }
    
    public void refreshDialog(final int userId) {
    	// The change is posted to the main thread so it runs there whichever thread calls this.
    	// Ids other than the shown user's are ignored, and fillPushMsg must have set mUserSummary
    	// first.
    	STHandlerThread.postToMainThread(new Runnable() {
			
			@Override
			public void run() {
				if (mUserSummary.userId == userId) {
					mLeftIb.setClickable(true);
					mLeftIb.setBackgroundResource(R.drawable.heart_btn);
				}
			}
		});
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        mDialogView = LayoutInflater.from(getContext()).inflate(R.layout.add_friend_resp_dialog, null);
        // The inherited view field points at the inflated layout before super.onCreate, which runs
        // last.
        view = mDialogView;
		// Created on the creating thread; simulateOnClick uses it to clear the pressed state.
		mHandler = new Handler();
		initUI();
		initPostion();
		initPlayer();
		setCancelable(true);
        mOptions = new DisplayImageOptions.Builder() 
        .cacheInMemory(true) 
        .cacheOnDisc(true) 
        .bitmapConfig(Bitmap.Config.ARGB_8888)
        .build();
        mFriendApi = FriendAPIFactory.createFriendAPI();
        // Starts the timer that dismisses the dialog, with 10 * 1000 ms.
        mDialogShowTimer.startTimer(10 *1000, 0);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void inputCmd(int cmd) {
		// Every command starts the same timer again, just as a click does.
		mDialogShowTimer.startTimer(10 *1000, 0);
		switch (cmd) {
		// simulateOnClick only shows the press; the button's action is repeated here rather than
		// sent through mClickListener.
		case 19: {
			// 同意添加好友
			simulateOnClick(mRightIb);
			// Status 11 is set before the insert so the stored record carries it.
			mUserSummary.status = 11;
			// Any type other than 50 or 51 stores nothing, but the listener is still told and the
			// dialog still closes.
			if (mType == 50) {
				SdcardDataBaseManager.getInstance().insertNewFriend(AccountInformation.getInstance().getUserId(), mUserSummary);
			} else if (mType == 51){
				SdcardDataBaseManager.getInstance().insertFriend(AccountInformation.getInstance().getUserId(), mUserSummary, false);
			}
	       	 if (dialogEventListener != null) {
	   	        Object extra = null;
	   	        dialogEventListener.dialogEventHandle(0, 2, extra);
	   	      }
			dismiss();
			break;
		}
			
		case 18: {
			// 播放收到的最新语音
			simulateOnClick(mLeftIb);
	        List<VoiceInformation> chatList = SdcardDataBaseManager.getInstance()
	        .getVoiceList(AccountInformation.getInstance().getUserId(),
	        		mUserSummary.userId, -1);
	        // Only the first entry of the list is played. An empty list gives a toast and no
	        // playback.
	        if (chatList.size() > 0) {
	        	if (mPlayer != null) {
	        		// Stops any current clip before starting the new one, so two clips never
	        		// overlap.
	        		mPlayer.stop();
		        	mPlayer.start(chatList.get(0).voiceName, true);
	        	}
	        	
	        } else {
	        	Toast.makeText(context, "当前没有收到语音", Toast.LENGTH_SHORT).show();
	        }
	        
			break;
		}
			
		case 16: {
			// 开启私聊
			simulateOnClick(mConfirmIb);
        	FriendManager.getInstance().setCurrentUser(mUserSummary, true);        	
        	Toast.makeText(getContext(), "私聊已开启", Toast.LENGTH_SHORT).show();
        	dismiss();
			break;
		}
		
		default:
			break;
		}
	}
	
	/**
	 * Also replaces mUserSummary, so later clicks and commands act on this summary.
	 */
	private void loadUserInfo(UserSummary summary) {
		mUserSummary = summary;
        if (!StringUtil.isNullOrEmpty(summary.headImgUrl)) {
	       	 ImageLoader.getInstance().displayImage(summary.headImgUrl, mHeadImg, mOptions);
		} else {
			mHeadImg.setImageResource(R.drawable.big_default_friend_head_img);
		}
		if (!StringUtil.isNullOrEmpty(summary.nickName)) {
			mNickName.setText(summary.nickName);
		} else {
			mNickName.setText("未设置");
		}
		
		// Sex 0 shows the man icon; any other value shows the woman icon.
		if (summary.sex == 0) {
			mSex.setImageResource(R.drawable.man_icon);
		} else {
			mSex.setImageResource(R.drawable.woman_icon);
		}
		

		// Each call opens a new helper to turn the stored car model code into a display name. A
		// null or empty result shows 未设置.
		CarBrandDatabaseHelper carHelper = new CarBrandDatabaseHelper(context);
		String carModel = carHelper.getModel(summary.carModel);
		if(!StringUtil.isNullOrEmpty(carModel)){
			mCarBrand.setText("车型：" + carModel);
		} else {
			mCarBrand.setText("车型：" + "未设置");
		}
	}
	
    private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Any click starts the dismiss timer again, even on a view that matches none of the
			// three buttons.
			mDialogShowTimer.startTimer(10 *1000, 0);
			if (v == mLeftIb) {
		        List<VoiceInformation> chatList = SdcardDataBaseManager.getInstance()
		        .getVoiceList(AccountInformation.getInstance().getUserId(),
		        		mUserSummary.userId, -1);
		        if (chatList.size() > 0) {
		        	if (mPlayer != null) {
		        		mPlayer.stop();
			        	mPlayer.start(chatList.get(0).voiceName, true);
		        	}
		        	
		        } else {
		        	Toast.makeText(context, "当前没有收到语音", Toast.LENGTH_SHORT).show();
		        }
			} else if (v == mRightIb) {
				mUserSummary.status = 11;
				if (mType == 50) {
					SdcardDataBaseManager.getInstance().insertNewFriend(AccountInformation.getInstance().getUserId(), mUserSummary);
				} else if (mType == 51){
					SdcardDataBaseManager.getInstance().insertFriend(AccountInformation.getInstance().getUserId(), mUserSummary, false);
				}
		       	 if (dialogEventListener != null) {
		   	        Object extra = null;
		   	        dialogEventListener.dialogEventHandle(0, 2, extra);
		   	      }
		       	 dismiss();
			} else if (v == mConfirmIb) {
	        	FriendManager.getInstance().setCurrentUser(mUserSummary, true);
	        	Toast.makeText(getContext(), "私聊已开启", Toast.LENGTH_SHORT).show();
	        	dismiss();
			}
		}  	
	};
	
    private DownloadListener mDownloadListener = new DownloadListener() {
		
		@Override
		public void onDownloadFinished(String id, int statusCode, byte[] binaryData) {
			// Only a download whose id equals mAddFriendInfo.mUserId as a decimal string, and
			// which has data, is saved. The file is named by that id under the voice tag path, for
			// example id 1024 becomes the voice tag path + "1024".
			if (id.equals(mAddFriendInfo.mUserId + "") && binaryData != null) {
				String filePath = FileManager.getVoiceTagPath() + id;
				int writeRST = FileOperationUtil.writeFile(filePath, binaryData, 0, binaryData.length);
				// Playback starts only when writeFile returns 0.
				if (writeRST == 0) { 
					//播放语音
					 if (mPlayer != null)
						 mPlayer.start(filePath, true);
				}
			}
		}
	};
	
	 /**
	  * Error and completion both send event (5, 2, null), so the listener sees the same event
	  * whether playback ends or fails.
	  */
	 private OnErrorListener mErrorListener = new OnErrorListener() {
	        @Override
	        public void onError() {
	       	 	if (dialogEventListener != null) {
			        Object extra = null;
			        dialogEventListener.dialogEventHandle(5, 2, extra);
			     }
	        }
	    };

	    private OnCompletionListener mCompletionListener = new OnCompletionListener() {

	        @Override
	        public void onCompletion() {
	       	 	if (dialogEventListener != null) {
			        Object extra = null;
			        dialogEventListener.dialogEventHandle(5, 2, extra);
			     }
	        }
	    };
	    
	    private IPackageRespHandler mRespHandler = new IPackageRespHandler() {

			@Override
			public void onResp(int cmd, int packageId, EntityBase rlt) {
	        	 // Both kinds of reply come through this one handler and are told apart by cmd;
	        	 // other cmds are ignored.
	        	 if (cmd == 60161) {
	        		 // 用户信息
	        		 GetUserInfoResp userResp = (GetUserInfoResp)rlt;
	        		 DetailAccountInfo info = new DetailAccountInfo();
	        		 // The id comes from the summary and copyFrom fills the other fields from the
	        		 // reply. Those fields are then copied back onto mUserSummary.
	        		 info.mUserId = mUserSummary.userId;
	        		 info.copyFrom(userResp);
	        		 mUserSummary.nickName = info.mNickName;
	        		 mUserSummary.sex = info.mSex;
	        		 mUserSummary.headImgUrl = info.mHeadImageUrl;
	        		 mUserSummary.voiceTagUrl = info.mVoiceTagUrl;
	        		 mUserSummary.carModel = info.mCarModel;
	        		 // an accepted friend (50) is stored with the profile
	        		 if (mType == 50)
	        			 SdcardDataBaseManager.getInstance().insertFriend(AccountInformation.getInstance().getUserId(), mUserSummary, true);
	        		 // Redraws the views from the now-filled summary.
	        		 loadUserInfo(mUserSummary);
	        	 } else if (cmd == 61188) {
	        		 // 添加好友结果
	        		 if (mProgress != null) 
	        			 mProgress.dismiss();
		        	 // The progress indicator is dismissed before the result toast is shown.
		        	 CommonResultResp resp = (CommonResultResp)rlt;
		        	 if (resp.mResult) {
		        		 Toast.makeText(context, "添加好友成功！", Toast.LENGTH_SHORT).show();
		        	 } else {
		        		 Toast.makeText(context, "添加好友失败！", Toast.LENGTH_SHORT).show();
		        	 }
		        	 
		        	 // When recording by touch, the hint popup is shown for a height of 900 and
		        	 // switched to recording. Otherwise the shown user becomes the private chat
		        	 // target.
		        	 if (mSendVoice) { 
		        		 mSendVoice = false;
		        		 if (mRecordByTouch) {
		        			 mRecordByTouch = false;
			        		 showPopupWindow(900);
			        		 setVoiceRcdHintReady();
		        		 } else {
		        			 PrivateChatManager.setPrivateChatId(mUserSummary.userId); 
		        		 }
		        	 }
		        	 // The dialog closes after every add-friend reply, whether it succeeded or
		        	 // failed.
		        	 dismiss();
	        	 }
			}

			@Override
			public void onException(int cmd, int packageId, int code, String msg) {
			}
	    };
	    
	    /**
	     * 模拟按钮按下效果
	     * 
	     * @param view
	     *            被点击的控件
	     */
	    private void simulateOnClick(final View view) {
	        view.setPressed(true);
	        // The pressed state is cleared 100 ms later on mHandler's thread.
	        mHandler.postDelayed(new Runnable() {
	            public void run() {
	                view.setPressed(false);
	            }
	        }, 100);
	    }
	    

    
    public void showPopupWindow(int screenHeight) {
    	int halfHeight = 0;
    	int hintWidth = BackwardSupportUtil.BitmapFactory.fromDPToPix(context, HINT_WIDTH);
    	int span = BackwardSupportUtil.BitmapFactory.fromDPToPix(context, POPUP_SPAN);
    	// halfHeight only decides whether the popup is shown. For example, if the conversions give
    	// 360 px and 100 px, a height of 900 gives (900 - 360) / 2 + 100 = 370, and the popup
    	// shows. A height below 260 gives -1, and the popup stays hidden.
    	if (screenHeight + span < hintWidth) {
            halfHeight = -1;
    	} else {
    	    halfHeight = (screenHeight - hintWidth) / 2;
    	    halfHeight += span;
    	}
        // The popup and its child views are built on the first call only and reused afterwards.
        if (voiceRcdHint == null) {
            voiceRcdHint = new STPopupWindow(View.inflate(context,
                            R.layout.voice_rcd_hint_window, null), LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);

            amplitudeImage = (ImageView) voiceRcdHint
                    .getContentView().findViewById(R.id.voice_rcd_hint_anim);
            rcdAnimArea = voiceRcdHint.getContentView().findViewById(
                    R.id.voice_rcd_hint_anim_area);
            rcdCancelArea = voiceRcdHint.getContentView().findViewById(
                    R.id.voice_rcd_hint_cancel_area);
            rcdCancelText = (TextView) voiceRcdHint
                    .getContentView()
                    .findViewById(R.id.voice_rcd_hint_cancel_text);
            rcdCancelIcon = (ImageView) voiceRcdHint
                    .getContentView()
                    .findViewById(R.id.voice_rcd_hint_cancel_icon);
            rcdHintLoading = voiceRcdHint.getContentView().findViewById(
                    R.id.voice_rcd_hint_loading);
            rcdHintRcding = voiceRcdHint.getContentView().findViewById(
                    R.id.voice_rcd_hint_rcding);
            rcdHintTooShort = voiceRcdHint.getContentView().findViewById(
                    R.id.voice_rcd_hint_tooshort);
        }
        // Opens in the loading state, centred over the dialog view.
        if (halfHeight != -1) {
                rcdHintTooShort.setVisibility(View.GONE);
                rcdHintRcding.setVisibility(View.GONE);
                rcdHintLoading.setVisibility(View.VISIBLE);
                voiceRcdHint.showAtLocation(mDialogView, Gravity.CENTER, 0, 0);
        }
    }
    
    public void setVoiceRcdHintReady() {
        // Returns early when showPopupWindow has not yet built the hint views.
        if (rcdHintLoading == null || rcdHintRcding == null) {
            return;
        }
        rcdHintLoading.setVisibility(View.GONE);
        rcdHintRcding.setVisibility(View.VISIBLE);
    }
    
    public void resetRcdStatus() {        
        // The null check also guards the child views, since they are built together with the
        // popup. The popup closes and the hint goes back to recording with the cancel area hidden.
        if (voiceRcdHint != null) {
            voiceRcdHint.dismiss();
            rcdHintRcding.setVisibility(View.VISIBLE);
            rcdHintLoading.setVisibility(View.GONE);
            rcdHintTooShort.setVisibility(View.GONE);
            rcdCancelArea.setVisibility(View.GONE);
            rcdAnimArea.setVisibility(View.VISIBLE);
        }
    }
}
