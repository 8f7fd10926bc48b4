/*
 * Shows one nearby user found by a shake search in a popup card, and lets the user add that person
 * as a friend, skip to the next match or play their voice tag. The constructor sends the first
 * search. Every network reply then goes through mRespHandler: a search hit either loads the cached
 * user record or sends a user-info request, and both paths end in loadUserInfo, which fills the
 * card. inputCmd (for positions 18, 19 and 21) and onClick drive the same three actions on the
 * same shared state: mUserSummary, searchUser and the single mProgress spinner. Playback and
 * download results are reported through popupListener.
 */
package com.brilerix.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.DetailAccountInfo;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.framework.SCPopupWindow;
import com.brilerix.sdk.activity.setting.carselect.CarBrandDatabaseHelper;
import com.brilerix.sdk.basedata.UserSummary;
import com.brilerix.sdk.basemodule.voice.IPlayer;
import com.brilerix.sdk.basemodule.voice.MediaPlayer;
import com.brilerix.sdk.bizmodule.friend.FriendAPI;
import com.brilerix.sdk.bizmodule.friend.FriendAPIFactory;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.protocol.account.GetUserInfoReq;
import com.brilerix.sdk.protocol.account.GetUserInfoResp;
import com.brilerix.sdk.protocol.common.Ack;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.protocol.friend.ShakeFriend;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.FileManager;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.FileOperationUtil;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.utils.network.HttpDownloader;
import com.brilerix.sdk.utils.uiutils.CustomProgress;

public class CarShakePopWin extends SCPopupWindow implements View.OnClickListener {

    private static final String TAG = "CarShakePopWin";
    private ImageButton nextIb;// next
    private ImageButton addFriendIb;// add friend
    private ImageButton downIb; // down

    private ImageView headImage;// user head img
    private ImageView sexIV; // user sex
    private TextView nameTV;// user name
    private TextView carbrandTV;
    private TextView distanceTV;// user distance

    /**
     * The add-friend paths read userId > 0 as "a match is on screen"; it is set from each
     * successful search reply before that user's details arrive.
     */
    private UserSummary mUserSummary = new UserSummary();

    private Context mContext;
    private Handler mHandler;
    private DisplayImageOptions options;

    /**
     * Only one spinner reference is kept: each new request replaces it, and replies, exceptions
     * and dismiss() close whichever one is current.
     */
    private CustomProgress mProgress = null;
    /**
     * Set only by loadUserInfo, so the voice-tag action does nothing until a user has been shown.
     */
    private DetailAccountInfo searchUser = null;
    
    private MediaPlayer mPlayer = null;
    private FriendAPI mFriendApi;

    public CarShakePopWin(View contentView, int width, int height,
            int animationStyle, Context context) {
        super(contentView, width, height, animationStyle, context);
        mContext = context;
        mHandler = new Handler();
        initUI();
        // Memory and disk caching are both off, so each head image is loaded again every time a
        // user is shown.
        options = new DisplayImageOptions.Builder().cacheInMemory(false)
                .cacheOnDisc(false).bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        // The spinner is shown before the request is sent, so it is already up while the first
        // search reply is awaited.
        mProgress = CustomProgress.show(mContext, "正在搜索附近好友", true, null);
        Ack req = new Ack();
        // 61190: shake friend request
        NetworkManager.getInstance().sendUdpEntity(
                61190,
                ShellPackageSender.getGlobalPackageId(), req,
                this.mRespHandler, true);

        mFriendApi = FriendAPIFactory.createFriendAPI();
       
        // Both listeners report the end or failure of playback to popupListener with 2 as the
        // second argument.
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(mCompletionListener);
        mPlayer.setOnErrorListener(mErrorListener);
    }

    @Override
    public void inputCmd(int position) {
        // Positions 18, 19 and 21 stand for the left, right and down buttons; any other value is
        // ignored.
        switch (position) {
        case 18: // left: add friend
            // simulateOnClick only flashes the pressed state and never calls onClick, so each
            // action is repeated inline here.
            simulateOnClick(addFriendIb);
            if (mUserSummary.userId > 0) {
                // Any spinner already showing is closed first so that two of them never stack.
                if (mProgress != null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                mProgress = CustomProgress.show(mContext, "正在添加好友", true, null);
                // The reply comes back to mRespHandler with id 61187.
                mFriendApi.normalAddFriend("", (byte) 1, mUserSummary.userId, mRespHandler);
            } else {
                Toast.makeText(mContext, "没有搜索到附近的人", Toast.LENGTH_SHORT).show();
            }
            
            if (popupListener != null)
                popupListener.popupEventHandle(5, 0, null);
            break;

        case 19: // right: next
            simulateOnClick(nextIb);
            if (mProgress != null && mProgress.isShowing()) {
                mProgress.dismiss();
            }
            mProgress = CustomProgress.show(mContext, "正在搜索附近好友", true, null);
            Ack req = new Ack();
            NetworkManager.getInstance().sendUdpEntity(
                    61190,
                    ShellPackageSender.getGlobalPackageId(), req,
                    this.mRespHandler, true);
            if (popupListener != null)
                popupListener.popupEventHandle(5, 0, null);
            break;

        case 21: // down: play voice tag
            simulateOnClick(downIb);
            // ret becomes 1 only when playback starts at once from a local file; a download
            // reports 0 because its playback starts later in mDownloadListener.
            int ret = 0;
            if (searchUser != null) {
                // A local file is preferred. Otherwise the tag is downloaded, keyed by the user id
                // as text (user 42 gives the tag "42"), so the listener can match the reply.
                if (StringUtil.isNullOrEmpty(searchUser.mVoiceTagFile)) {
                	if (StringUtil.isNullOrEmpty(searchUser.mVoiceTagUrl)) {
                        Toast.makeText(mContext, "该用户没有设置语音标签", Toast.LENGTH_SHORT).show();
                    } else {
                        HttpDownloader downloader = new HttpDownloader(searchUser.mUserId+"", mDownloadListener);
                        downloader.get(searchUser.mVoiceTagUrl);
                    }
                } else {
                    if (mPlayer != null) {
                        ret = 1;
                        // Stopping before starting makes a repeated press restart the tag instead
                        // of overlapping it.
                        mPlayer.stop();
                        mPlayer.start(searchUser.mVoiceTagFile, true);
                    }
                }
            }
            if (popupListener != null) {
                popupListener.popupEventHandle(5, ret, null);
            }
            break;

        default:
            break;
        }
    }

    @Override
    public void refresh() {
    	
    }

    @Override
    public void dismiss() {
        // The spinner and the player are also stopped so neither outlives the window.
        super.dismiss();
        if (mProgress != null) {
            mProgress.dismiss();
        }
        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    @Override
    public void initUI() {
        headImage = (ImageView) contentView.findViewById(R.id.user_img);
        nextIb = (ImageButton) contentView.findViewById(R.id.right_ib);
        addFriendIb = (ImageButton) contentView.findViewById(R.id.left_ib);
        downIb = (ImageButton) contentView.findViewById(R.id.confirm_ib);
        addFriendIb.setOnClickListener(this);
        // Add-friend stays disabled until loadUserInfo enables it for a displayed user.
        addFriendIb.setClickable(false);
        nextIb.setOnClickListener(this);
        downIb.setOnClickListener(this);

        nameTV = (TextView) contentView.findViewById(R.id.user_name_tv);
        sexIV = (ImageView) contentView.findViewById(R.id.sex_iv);
        carbrandTV = (TextView) contentView.findViewById(R.id.car_brand_tv);
        // This is only the label prefix; loadUserInfo appends the model name or a "not set" text.
        carbrandTV.setText("车型：");
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
    	// ret is 0 except when a local voice file starts playing, as in inputCmd case 21.
    	int ret = 0;
    	if (v == addFriendIb) {
    	    if (mUserSummary.userId > 0) {
    	        mProgress = CustomProgress.show(mContext, "正在添加好友", true, null);
    	        mFriendApi.normalAddFriend("", (byte) 1, mUserSummary.userId, mRespHandler);
    	    } else {
    	        Toast.makeText(mContext, "没有搜索到附近的人", Toast.LENGTH_SHORT).show();
    	    }
        	
        	if (popupListener != null)
                popupListener.popupEventHandle(5, 0, null);
        }else if (v == nextIb) {
        	if (mProgress != null && mProgress.isShowing()) {
            	mProgress.dismiss();
        	}
        	mProgress = CustomProgress.show(mContext, "正在搜索附近好友", true, null);
        	// Add-friend is disabled while the next search runs, so the previous match cannot be
        	// added from a stale card.
        	addFriendIb.setClickable(false);
            addFriendIb.setBackgroundResource(R.drawable.prey_heart_bt_nor);
        	Ack req = new Ack();
        	NetworkManager.getInstance().sendUdpEntity(61190,
                	ShellPackageSender.getGlobalPackageId(), req, this.mRespHandler , true);
        	if (popupListener != null)
            	popupListener.popupEventHandle(5, 0, null);
        } else if (v == downIb) {
        	if (searchUser != null) {
                if (StringUtil.isNullOrEmpty(searchUser.mVoiceTagFile)) {
                	if (StringUtil.isNullOrEmpty(searchUser.mVoiceTagUrl)) {
                        Toast.makeText(mContext, "该用户没有设置语音标签", Toast.LENGTH_SHORT).show();
                    } else {
                        HttpDownloader downloader = new HttpDownloader(searchUser.mUserId+"", mDownloadListener);
                        downloader.get(searchUser.mVoiceTagUrl);
                    }
                } else {
                    if (mPlayer != null) {
                        ret = 1;
                        mPlayer.stop();
                        mPlayer.start(searchUser.mVoiceTagFile, true);
                    }
                }
            }
            if (popupListener != null) {
            	popupListener.popupEventHandle(5, ret, null);
            }
        }
    }

    private IPackageRespHandler mRespHandler = new IPackageRespHandler() {

        @Override
        public void onResp(int id, int sn, EntityBase info) {

            if (id == 61187) { // add friend response
                if (mProgress != null) {
                    mProgress.dismiss();
                }
                // The cast relies on the add-friend reply always being a CommonResultResp.
                CommonResultResp resp = (CommonResultResp) info;
                String message = "";
                if (resp.mResult) {
                    // 添加好友请求已发送
                    message = "添加好友请求已发送";
                    // On success the pending request is recorded locally under the current account
                    // together with the shown user.
                    SdcardDataBaseManager.getInstance().insertAddFriendRequest(
                            AccountInformation.getInstance().getUserId(), mUserSummary);
                } else {
                    message = resp.mReason;
                }
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                // After every add attempt, whether it succeeded or failed, the button is reset and
                // a new search starts, so the card moves on to another nearby user.
                addFriendIb.setClickable(false);
                addFriendIb.setBackgroundResource(R.drawable.prey_heart_bt_nor);
                mProgress = CustomProgress.show(context, "正在搜索附近好友", true, null);
                Ack req = new Ack();
                NetworkManager.getInstance().sendUdpEntity(
                        61190,
                        ShellPackageSender.getGlobalPackageId(), req,
                        mRespHandler, true);
            } else if (id == 61190) { // shake friend response
                ShakeFriend resp = (ShakeFriend) info;
                if (resp.getResult()) {
                    // Only the id is known at this point; the 60161 branch copies it into the
                    // detail record because it is not read from GetUserInfoResp.
                    mUserSummary.userId = resp.getUserId();
                    DetailAccountInfo userInfo = SdcardDataBaseManager
                        .getInstance().getUser(
                                AccountInformation.getInstance().getUserId(),
                                resp.getUserId());
                    // On a cache miss the spinner stays up until the 60161 reply arrives. On a
                    // hit, the user is added to history and shown at once.
                    if (userInfo == null) {
                        GetUserInfoReq userReq = new GetUserInfoReq(resp
                            .getUserId(), "");
                        // 60161: user info request
                        NetworkManager.getInstance().sendUdpEntity(
                            60161,
                            ShellPackageSender.getGlobalPackageId(), userReq,
                            mRespHandler, true);
                    }else{
                        SdcardDataBaseManager.getInstance().insertHistoryInfo(userInfo, 0);
                        if (mProgress != null) {
                            mProgress.dismiss();
                        }
                        loadUserInfo(userInfo);
                    }
                }else {
                    if (mProgress != null) {
                        mProgress.dismiss();
                    }
                    Toast.makeText(mContext, resp.getReason(), Toast.LENGTH_SHORT)
                            .show();
                }
            }else if(id == 60161) { // user info response
	        	if (mProgress != null) {
                    mProgress.dismiss();
                }
                GetUserInfoResp resp = (GetUserInfoResp) info;
                DetailAccountInfo detailInfo = new DetailAccountInfo();
                // The id comes from mUserSummary, so this assumes no newer search reply has
                // replaced it since the request was sent.
                detailInfo.mUserId = mUserSummary.userId;
                detailInfo.copyFrom(resp);
        		// The details are cached so that a later search hit on the same user skips the
        		// network.
        		SdcardDataBaseManager.getInstance().insertDetailUser(AccountInformation.getInstance().getUserId(), detailInfo);
        		SdcardDataBaseManager.getInstance().insertHistoryInfo(detailInfo, 0);
        		loadUserInfo(detailInfo);
            }
        }

        @Override
        public void onException(int cmd, int packetid, int type, String msg) {
            if (mProgress != null) {
                mProgress.dismiss();
            }
            if (!StringUtil.isNullOrEmpty(msg)) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        }

    };
    
    private HttpDownloader.DownloadListener mDownloadListener = new HttpDownloader.DownloadListener() {
        @Override
        public void onDownloadFinished(String tag, int size, byte data[]) {
            // The tag is compared with the current user's id, so a download that finishes after
            // the card has moved to another user is not played.
            if (tag.equals(searchUser.mUserId+"")) {
                if (data != null) {
                    // The file is named by user id in the voice-tag folder and played only when
                    // writeFile returns 0.
                    String path = FileManager.getVoiceTagPath() + tag;
                    int ret = FileOperationUtil.writeFile(path, data, 0, data.length);
                    if (ret == 0) {
                        if (mPlayer != null) {
                            mPlayer.stop();
                            mPlayer.start(path, true);
                        }
                    }
                }
            }
        }
    };
    
    private IPlayer.OnErrorListener mErrorListener = new IPlayer.OnErrorListener() {
        @Override
        public void onError() {
            if (popupListener != null) {
                popupListener.popupEventHandle(5,
                    2, null);
            }
        }
    };
    
    private IPlayer.OnCompletionListener mCompletionListener = new IPlayer.OnCompletionListener() {
        
        @Override
        public void onCompletion() {
            if (popupListener != null) {
                popupListener.popupEventHandle(5,
                    2, null);
            }
        }
    };

    /**
     * Copies the record into mUserSummary, with from fixed at 20 and status at 1, keeps it as
     * searchUser, and updates the buttons and views. A null record changes nothing.
     */
    private void loadUserInfo(DetailAccountInfo userInfo) {
        if (userInfo != null) {
        	addFriendIb.setClickable(true);
            addFriendIb.setBackgroundResource(R.drawable.heart_btn);
        	mUserSummary.nickName = userInfo.mNickName;
        	mUserSummary.sex = userInfo.mSex;
        	mUserSummary.headImgUrl = userInfo.mHeadImageUrl;
        	mUserSummary.headImgFile = userInfo.mHeadImageFile;
        	mUserSummary.from = 20;
        	mUserSummary.voiceTagUrl = userInfo.mVoiceTagUrl;
            mUserSummary.voiceTagFile = userInfo.mVoiceTagFile;
            mUserSummary.carBrand = userInfo.mCarBrand;
            mUserSummary.carModel = userInfo.mCarModel;
        	mUserSummary.status = 1;
        	
        	searchUser = userInfo;
        	
        	// The voice button is enabled from the URL alone, so a user with a cached file but an
        	// empty URL gets a disabled button.
        	if (StringUtil.isNullOrEmpty(userInfo.mVoiceTagUrl)) {
        	    downIb.setOnClickListener(null);
        	    downIb.setClickable(false);
        	    downIb.setBackgroundResource(R.drawable.prey_down_bt_nor);
        	} else {
        	    downIb.setOnClickListener(this);
        	    downIb.setBackgroundResource(R.drawable.down_btn);
        	}
        	
            if( !StringUtil.isNullOrEmpty(userInfo.mHeadImageUrl) ) {
                ImageLoader.getInstance().displayImage(userInfo.mHeadImageUrl, headImage, options);
            } else {
                headImage.setImageResource(R.drawable.big_default_friend_head_img);
            }
            
        	if (!StringUtil.isNullOrEmpty(userInfo.mNickName)) {
                nameTV.setText(userInfo.mNickName);
            } else {
                nameTV.setText("未设置");
            }
        	
        	Log.v(TAG, "sex = "+ (int) userInfo.mSex);
        	// mSex 0 shows the man icon; any other value shows the woman icon.
        	if (userInfo.mSex == 0) {
                sexIV.setImageResource(R.drawable.man_icon);
            } else {
                sexIV.setImageResource(R.drawable.woman_icon);
            }
        	CarBrandDatabaseHelper carBrandDB = new CarBrandDatabaseHelper(mContext);
        	carBrandDB.getBrand(userInfo.mCarBrand);
        	// The model is looked up by its id; a null or empty result shows "not set" after the
        	// prefix.
        	String model = carBrandDB.getModel(userInfo.mCarModel);
    		if (!StringUtil.isNullOrEmpty(model)) {
    			carbrandTV.setText("车型：" + model);
    		} else {
    		    carbrandTV.setText("车型：未设置");
    		}
        }
    }
    
    /**
     * Marks the view pressed and posts a reset on mHandler 100 ms later. The change is only visual
     * and triggers no click.
     */
    private void simulateOnClick( View view )
    {
        view.setPressed(true);
        mHandler.postDelayed(new Runnable() {
            public void run() {
                view.setPressed(false);
            }
        }, 100);
    }
}
