/*
 * Shows a centered dialog for an incoming friend request. It displays the requester from a
 * UserSummary and lets the user accept, reject, play the requester's voice tag or hold a button to
 * record a voice reply, and it closes itself after a stretch with no input. Input arrives either
 * as touches and clicks on four buttons or as numeric commands through inputCmd, and both routes
 * run the same accept, reject and voice-tag steps. fillPushMsg supplies the summary and fetches
 * fuller details over the network when the summary is not yet initialized. mRespHandler receives
 * the replies, updates the shared mSummary, stores it through SdcardDataBaseManager and refreshes
 * the views; onCreate must run before the views, handler, player and friend API are used.
 */
package com.brilerix.sdk.activity.framework.globalpopwin;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.DetailAccountInfo;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.framework.BaseDialog;
import com.brilerix.sdk.activity.framework.STPopupWindow;
import com.brilerix.sdk.activity.setting.carselect.CarBrandDatabaseHelper;
import com.brilerix.sdk.basedata.UserSummary;
import com.brilerix.sdk.basemodule.voice.IPlayer;
import com.brilerix.sdk.basemodule.voice.MediaPlayer;
import com.brilerix.sdk.basemodule.voice.VoicePlayerManager;
import com.brilerix.sdk.bizmanager.PopWindowCmdMap;
import com.brilerix.sdk.bizmodule.friend.FriendAPI;
import com.brilerix.sdk.bizmodule.friend.FriendAPIFactory;
import com.brilerix.sdk.cmd.KeyBoardCmd;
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
import com.brilerix.sdk.utils.STimerHandler;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.utils.network.HttpDownloader;
import com.brilerix.sdk.utils.uiutils.CustomProgress;

/**
 * 添加好友，通知用户
 */
public class AddFriendReqDialog extends BaseDialog {
    /** 日志相关定义 */
    private static final String TAG = "AddFriendNoticePopWin";
    /**
     * Layout inflated in onCreate; initUI looks up every widget in it, and the recording popup is
     * shown centered over it.
     */
    private View mDialogView;
    /**
     * Used in showPopupWindow as the popup's height in dp, not as a width.
     */
    private static final int HINT_WIDTH = 180;
    /**
     * Extra dp margin added in the showPopupWindow position calculation.
     */
    private static final int POPUP_SPAN = 50;
    /**
     * Created by the first showPopupWindow call; the popup child views below stay null until then,
     * which is why the touch and set-ready code null-check them.
     */
    private STPopupWindow voiceRcdHint;
    private DisplayImageOptions mOptions;

    // 页面相关
    private CustomProgress mProgress;
    private ImageView mHeadImg;
    private ImageView mSex;
    private TextView mNickName;
    private TextView mCarBrand;
    private ImageButton mLeftIb;
    private ImageButton mRightIb;
    private ImageButton mDownIb;
    private ImageButton mConfirmIb;
    private ImageView amplitudeImage;
    private View rcdAnimArea;
    private View rcdCancelArea;
    private TextView rcdCancelText;
    private View rcdHintLoading;
    private View rcdHintRcding;
    private View rcdHintTooShort;
    private ImageView rcdCancelIcon;

    // 参数
    private FriendAPI mFriendApi;
    /**
     * Shared by every handler here: they change its status, read flag and voice tag path and write
     * the same object back to the database.
     */
    private UserSummary mSummary; // 对方用户信息

    /**
     * Created in onCreate and used only by simulateOnClick to clear the pressed state later.
     */
    private Handler mHandler;
    /**
     * Built in initPlayer during onCreate, with this dialog's completion and error listeners
     * attached.
     */
    private MediaPlayer mPlayer = null;

    public AddFriendReqDialog(Context context, int theme, View view) {
        super(context, theme, view);
    }

    public AddFriendReqDialog(Context context, int theme) {
        super(context, theme);
    }

    public AddFriendReqDialog(Context context) {
        super(context);
    }

    /**
     * Looks up the widgets in mDialogView, so it must run after the layout is inflated; the
     * confirm button gets a touch listener rather than a click listener because recording depends
     * on press and release.
     */
    private void initUI() {
        mHeadImg = (ImageView)mDialogView.findViewById(R.id.user_img);
        mSex = (ImageView)mDialogView.findViewById(R.id.sex_iv);
        mNickName = (TextView)mDialogView.findViewById(R.id.user_name_tv);
        mCarBrand = (TextView)mDialogView.findViewById(R.id.car_brand_tv);
        mLeftIb = (ImageButton)mDialogView.findViewById(R.id.left_ib);
        mRightIb = (ImageButton)mDialogView.findViewById(R.id.right_ib);
        mDownIb = (ImageButton)mDialogView.findViewById(R.id.down_ib);
        mConfirmIb = (ImageButton)mDialogView.findViewById(R.id.confirm_ib);

        // Placeholder label until loadUserInfo fills in the model.
        mCarBrand.setText("车型：");

        // 注册输入指令映射
        PopWindowCmdMap.getInstance().addCmdAction(KeyBoardCmd.CHAT_KEY_LONG_PRESS_BEGIN.toInt(), 5);
        // This and the previous registration map the long-press begin and end keys to 5 and 12,
        // the same values handled by the case 5 and case 12 branches of inputCmd.
        PopWindowCmdMap.getInstance().addCmdAction(KeyBoardCmd.CHAT_KEY_LONG_PRESS_END.toInt(), 12);

        mLeftIb.setOnClickListener(mClickListener);
        mRightIb.setOnClickListener(mClickListener);
        mDownIb.setOnClickListener(mClickListener);
        mConfirmIb.setOnTouchListener(mTouchListener);
    }

    /**
     * Centers the window and sets its width to three quarters of the device width with content
     * height; for a device width of 1080 the width becomes (int)(1080 * 0.75) = 810.
     */
    private void initPostion() {
        // 获取Dialog布局参数。
        Window dialogWindow = getWindow();

        // 设置对话框居中显示。
        dialogWindow.setGravity(Gravity.CENTER);

        // 设置对话框宽高。
        int width = (int)(PhoneUtils.getDeviceWidth() * 0.75);
        int height = WindowManager.LayoutParams.WRAP_CONTENT;

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = width;
        lp.height = height;
        dialogWindow.setAttributes(lp);
    }

    private void initPlayer() {
        // 初始化播放器
        mPlayer = new MediaPlayer();
        // Both listeners report to dialogEventListener with the same event arguments, whether
        // playback ends normally or fails.
        mPlayer.setOnCompletionListener(mCompletionListener);
        mPlayer.setOnErrorListener(mErrorListener);
    }

    /**
     * 添加好友请求确认框
     *
     * @param summary
     */
    public void fillPushMsg(UserSummary summary) {
        // Stored before the request is sent because the response handler reads mSummary.userId and
        // writes the fetched fields into this same object.
        mSummary = summary;
        // An uninitialized summary is fetched with command 60161 and shown when mRespHandler gets
        // the reply; otherwise the views are filled at once, which needs onCreate to have created
        // them.
        if (!summary.init) {
            Log.v(TAG, "summary.userId = " + summary.userId);
            GetUserInfoReq userReq = new GetUserInfoReq(summary.userId, "");
            NetworkManager.getInstance().sendUdpEntity(60161,
                    ShellPackageSender.getGlobalPackageId(), userReq, mRespHandler, true);
        } else {
            loadUserInfo(summary);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The inflated layout is also handed to BaseDialog through its view field, and
        // super.onCreate is called last, after all setup below.
        mDialogView = LayoutInflater.from(getContext()).inflate(R.layout.add_friend_req_dialog,
                null);
        view = mDialogView;
        // Binds to the looper of the thread running onCreate, where simulateOnClick posts its
        // release.
        mHandler = new Handler();

        // 初始化
        initUI();
        initPostion();
        initPlayer();

        setCancelable(true);
        // Head images displayed in loadUserInfo are cached in memory and on disk by the image
        // loader.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
        mFriendApi = FriendAPIFactory.createFriendAPI();

        // Starts the auto-dismiss countdown; each click, command, touch release and touch cancel
        // restarts it with the same arguments, so the dialog closes only after a stretch with no
        // input.
        mDialogShowTimer.startTimer(10000L, 0L);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void inputCmd(int cmd) {
        // Restarting the timer first means any command, even one not matched below, keeps the
        // dialog open longer.
        mDialogShowTimer.startTimer(10000L, 0L);

        switch (cmd) {
            // Mirrors the left button click: shows the pressed effect and a progress dialog,
            // accepts the request and notifies the listener; the reply is handled in mRespHandler.
            case 18:
                // 左键：添加好友
                simulateOnClick(mLeftIb);
                mProgress = CustomProgress.show(context, "正在添加好友", true, null);
                mFriendApi.answerAddFriend(mSummary.mTransId, true, mRespHandler);
                if (dialogEventListener != null) {
                    dialogEventListener.dialogEventHandle(0, 1, null);
                }
                break;
            // Mirrors the right button: the request gets status 11 and is marked read, the unread
            // stranger count drops by one only if it was unread, so rejecting an already read
            // request leaves the count unchanged, and the record is saved before the dialog
            // closes.
            case 19:
                // 右键：不添加好友
                simulateOnClick(mRightIb);
                mSummary.status = 11;
                if (mSummary.hasRead == 0) {
                    BaseActivity.unreadStrangerMsg--;
                    BaseActivity.setStrangerMsgCount(BaseActivity.unreadStrangerMsg);
                }
                mSummary.hasRead = 1;
                SdcardDataBaseManager.getInstance()
                        .insertNewFriend(AccountInformation.getInstance().getUserId(), mSummary);
                if (dialogEventListener != null) {
                    dialogEventListener.dialogEventHandle(0, 2, null);
                }
                dismiss();
                break;
            // Mirrors the down button: a saved voice tag file is played after stopping current
            // playback, otherwise the tag is downloaded from its URL and played by
            // mDownloadListener once written, and a toast appears when neither exists.
            case 21:
                // 播放语音
                simulateOnClick(mDownIb);
                if (mSummary != null) {
                    if (StringUtil.isNullOrEmpty(mSummary.voiceTagFile)) {
                        if (StringUtil.isNullOrEmpty(mSummary.voiceTagUrl)) {
                            Toast.makeText(context, "该用户没有设置语音标签", Toast.LENGTH_SHORT).show();
                        } else {
                            HttpDownloader downloader = new HttpDownloader(
                                    String.valueOf(mSummary.userId), mDownloadListener);
                            downloader.get(mSummary.voiceTagUrl);
                        }
                    } else {
                        if (mPlayer != null) {
                            mPlayer.stop();
                            mPlayer.start(mSummary.voiceTagFile, true);
                        }
                    }
                }
                break;
            // The timer restarted at the top is stopped again so the dialog stays open while the
            // reply is recorded; the pressed state is held until case 12 rather than cleared after
            // 100 ms.
            case 5:
                mDialogShowTimer.stopTimer();
                mConfirmIb.setPressed(true);
                VoicePlayerManager.getInstance().startRecordingBySunRing(2, mSummary.userId);
                break;
            // Releases the button and stops recording; the timer restarted at the top of the
            // method is left running, so the countdown resumes from here.
            case 12:
                mConfirmIb.setPressed(false);
                VoicePlayerManager.getInstance().stopRecordingBySunRing(2, mSummary.userId, 1);
                break;
        }
    }

    /**
     * Fills every view from the summary, with fallbacks for an empty head image URL, nickname or
     * model; any sex value other than 0 shows the woman icon.
     */
    private void loadUserInfo(UserSummary summary) {
        mSummary = summary;
        // 1. 加载头像
        if (!StringUtil.isNullOrEmpty(summary.headImgUrl)) {
            ImageLoader.getInstance()
                    .displayImage(summary.headImgUrl, mHeadImg, mOptions);
        } else {
            mHeadImg.setImageResource(R.drawable.big_default_friend_head_img);
        }

        // 2. 加载昵称
        if (!StringUtil.isNullOrEmpty(summary.nickName)) {
            mNickName.setText(summary.nickName);
        } else {
            mNickName.setText("未设置");
        }

        // 3. 加载性别
        if (summary.sex == 0) {
            mSex.setImageResource(R.drawable.man_icon);
        } else {
            mSex.setImageResource(R.drawable.woman_icon);
        }

        // 4. 加载品牌型号
        CarBrandDatabaseHelper helper = new CarBrandDatabaseHelper(context);
        // The car model code is looked up in the local car brand database on each call; an empty
        // or null result shows the unset label.
        String model = helper.getModel(summary.carModel);
        if (!StringUtil.isNullOrEmpty(model)) {
            mCarBrand.setText("车型：" + model);
        } else {
            mCarBrand.setText("车型：未设置");
        }
    }

    /**
     * Constructed during field initialization, so it uses the looper of the thread that creates
     * the dialog; on expiry it dismisses the dialog.
     */
    private STimerHandler mDialogShowTimer = new STimerHandler(Looper.myLooper(),
            new STimerHandler.CallBack() {
                @Override
                public boolean onTimerExpired() {
                    dismiss();
                    return false;
                }
            }, false);

    /**
     * Time of the last accepted press or of the last release or cancel; a press within 300 ms of
     * it does not start a new recording.
     */
    private long lastTime = 0;
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                // A press always stops the timer, then, unless debounced, accepts the request,
                // shows the recording popup and starts recording. With lastTime at 5000, a press
                // at 5200 is skipped while one at 5400 proceeds and sets lastTime to 5400.
                case MotionEvent.ACTION_DOWN:
                    mDialogShowTimer.stopTimer();
                    if (System.currentTimeMillis() - lastTime > 300) {
                        lastTime = System.currentTimeMillis();
                        mProgress = CustomProgress.show(context, "正在准备录音", true, null);
                        mFriendApi.answerAddFriend(mSummary.mTransId, true, mRespHandler);
                        // 900 is passed as the recording area height; showPopupWindow uses it only
                        // to decide whether to show the popup.
                        showPopupWindow(900);
                        VoicePlayerManager.getInstance().startRecording(2, mSummary.userId, 2);
                        // Switches the popup from the loading view that showPopupWindow made
                        // visible to the recording view.
                        setVoiceRcdHintReady();
                    }
                    break;
                // While the finger stays within the button's own bounds, measured from its
                // top-left corner, the recording animation shows; once it leaves, the cancel area
                // shows instead; both views are null until the popup is first created.
                case MotionEvent.ACTION_MOVE:
                    if (event.getX() > 0 && event.getY() > 0
                            && event.getX() < mConfirmIb.getWidth()
                            && event.getY() < mConfirmIb.getHeight()) {
                        if (rcdAnimArea != null) {
                            rcdAnimArea.setVisibility(View.VISIBLE);
                        }
                        if (rcdCancelArea != null) {
                            rcdCancelArea.setVisibility(View.GONE);
                        }
                    } else {
                        if (rcdAnimArea != null) {
                            rcdAnimArea.setVisibility(View.GONE);
                        }
                        if (rcdCancelArea != null) {
                            rcdCancelArea.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // A cancelled gesture discards the recording, hides and resets the popup and
                // restarts the timer.
                case MotionEvent.ACTION_CANCEL:
                    mDialogShowTimer.startTimer(10000L, 0L);
                    resetRcdStatus();
                    lastTime = System.currentTimeMillis();
                    VoicePlayerManager.getInstance().cancelRecording();
                    break;
                case MotionEvent.ACTION_UP:
                    // Setting lastTime on release as well means a new press within 300 ms after
                    // letting go is ignored.
                    mDialogShowTimer.startTimer(10000L, 0L);
                    resetRcdStatus();
                    lastTime = System.currentTimeMillis();
                    if (rcdCancelArea != null && rcdCancelArea.getVisibility() == View.VISIBLE) {
                        VoicePlayerManager.getInstance().cancelRecording();
                    } else {
                        VoicePlayerManager.getInstance().stopRecording(2, mSummary.userId, 2);
                    }
                    break;
            }
            // Returning false leaves the event unconsumed, so the button's own touch handling
            // still runs.
            return false;
        }
    };

    /**
     * Every click restarts the timer first; the three branches match inputCmd cases 18, 19 and 21,
     * except that clicks get the real pressed effect instead of simulateOnClick.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mDialogShowTimer.startTimer(10000L, 0L);
            if (v == mLeftIb) {
                // 左键：添加好友
                mProgress = CustomProgress.show(context, "正在添加好友", true, null);
                mFriendApi.answerAddFriend(mSummary.mTransId, true, mRespHandler);
                if (dialogEventListener != null) {
                    dialogEventListener.dialogEventHandle(0, 1, null);
                }
            } else if (v == mRightIb) {
                // 右键：不添加好友
                mSummary.status = 11;
                // 如果未阅读消息，未读消息减1
                if (mSummary.hasRead == 0) {
                    BaseActivity.unreadStrangerMsg--;
                    BaseActivity.setStrangerMsgCount(BaseActivity.unreadStrangerMsg);
                }
                mSummary.hasRead = 1;  // 设置为已读
                SdcardDataBaseManager.getInstance().insertNewFriend(AccountInformation.getInstance().getUserId(), mSummary);
                if (dialogEventListener != null) {
                    dialogEventListener.dialogEventHandle(0, 2, null);
                }
                dismiss();
            } else if (v == mDownIb) {
                // 下键：播放语音TAG
                /* 处理用户语音标签 */
                if (mSummary != null) {
                    if (StringUtil.isNullOrEmpty(mSummary.voiceTagFile)) {
                        if (StringUtil.isNullOrEmpty(mSummary.voiceTagUrl)) {
                            Toast.makeText(context, "该用户没有设置语音标签", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            HttpDownloader downloader = new HttpDownloader(String.valueOf(mSummary.userId),
                                    mDownloadListener);
                            downloader.get(mSummary.voiceTagUrl);
                        }
                    } else {
                        if (mPlayer != null) {
                            mPlayer.stop();
                            mPlayer.start(mSummary.voiceTagFile, true);
                        }
                    }
                }
            }
        }
    };

    /**
     * Runs when a download started by the voice tag button or command ends; the first
     * HttpDownloader argument was the user id string, and only a result with that name and with
     * data is used.
     */
    private HttpDownloader.DownloadListener mDownloadListener = new HttpDownloader.DownloadListener() {
        @Override
        public void onDownloadFinished(String fileName, int status, byte[] binaryData) {
            if (fileName.equals(String.valueOf(mSummary.userId)) && binaryData != null) {
                // The bytes are written under the voice tag directory, named by user id; only on
                // error code 0 is the path kept in the summary, saved and played, so after a
                // failed write the next press downloads again.
                String filePath = FileManager.getVoiceTagPath() + fileName;
                int errCode = FileOperationUtil.writeFile(filePath, binaryData, 0,
                        binaryData.length);
                if (errCode == 0) {
                    mSummary.voiceTagFile = filePath;
                    SdcardDataBaseManager.getInstance().insertNewFriend(
                            AccountInformation.getInstance().getUserId(), mSummary);
                    if (mPlayer != null) {
                        mPlayer.start(filePath, true);
                    }
                }
            }
        }
    };

    /************************** 语音播放监听 **************************/
    private IPlayer.OnErrorListener mErrorListener = new IPlayer.OnErrorListener() {
        @Override
        public void onError() {
            // 播放语音标签失败
            if (dialogEventListener != null) {
                dialogEventListener.dialogEventHandle(5, 2, null);
            }
        }
    };

    private IPlayer.OnCompletionListener mCompletionListener = new IPlayer.OnCompletionListener() {
        @Override
        public void onCompletion() {
            // 播放语音标签完成
            if (dialogEventListener != null) {
                dialogEventListener.dialogEventHandle(5, 2, null);
            }
        }
    };

    /**
     * Shared by the user info request and the accept answer, so both callbacks branch on the
     * command id; ids other than those checked are ignored.
     */
    private IPackageRespHandler mRespHandler = new IPackageRespHandler() {
        @Override
        public void onResp(int cmdId, int packageId, EntityBase resp) {
            if (cmdId == 60161) {
                // 1. 展示用户信息
                GetUserInfoResp userResp = (GetUserInfoResp) resp;
                // The new DetailAccountInfo gets the user id before copyFrom fills it from the
                // reply; the copied fields then overwrite those in mSummary, which is saved and
                // redrawn.
                DetailAccountInfo info = new DetailAccountInfo();
                info.mUserId = mSummary.userId;
                info.copyFrom(userResp);

                // 2. 更新原来数据
                mSummary.nickName = info.mNickName;
                mSummary.sex = info.mSex;
                mSummary.headImgUrl = info.mHeadImageUrl;
                mSummary.headImgFile = info.mHeadImageFile;
                mSummary.voiceTagUrl = info.mVoiceTagUrl;
                mSummary.voiceTagFile = info.mVoiceTagFile;
                SdcardDataBaseManager.getInstance().insertNewFriend(
                        AccountInformation.getInstance().getUserId(), mSummary);
                loadUserInfo(mSummary);

            } else if(cmdId == 61188) {
                // Every reply handled here first removes the progress dialog, and the dialog is
                // dismissed whether the result is success or failure.
                if (mProgress != null) {
                    mProgress.dismiss();
                }
                CommonResultResp result = (CommonResultResp) resp;
                // On success the request becomes a friend with status 13: the unread count drops
                // only for an unread request, the friend is stored and deleteNewFriend is called
                // for that user id.
                if (result.mResult) {
                    // 1. 设置状态为双方同意
                    if (mSummary.hasRead == 0) {
                        BaseActivity.unreadStrangerMsg--;
                        BaseActivity.setStrangerMsgCount(BaseActivity.unreadStrangerMsg);
                    }
                    mSummary.status = 13;
                    SdcardDataBaseManager.getInstance().insertFriend(
                            AccountInformation.getInstance().getUserId(), mSummary, true);
                    // 2. 删除新好友记录
                    SdcardDataBaseManager.getInstance().deleteNewFriend(
                            AccountInformation.getInstance().getUserId(), mSummary.userId);

                    Toast.makeText(context, "添加好友成功！", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "添加好友失败！", Toast.LENGTH_SHORT).show();
                }
                dismiss();
            }
        }

        @Override
        public void onException(int cmdId, int packageId, int errorCode, String errorInfo) {
            // Only command 61188 is handled; error codes 250 and 300 get a toast, other codes only
            // remove the progress dialog, and the dialog is not dismissed here.
            if (cmdId == 61188) {
                if (mProgress != null) {
                    mProgress.dismiss();
                }
                if (errorCode == 250) {
                    Toast.makeText(context, "添加好友失败", Toast.LENGTH_SHORT).show();
                } else if (errorCode == 300) {
                    Toast.makeText(context, "没有网络连接", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * Both constants are converted with fromDPToPix; if that gave a hint height of 360 and a span
     * of 100, a height of 900 yields y = (900 - 360) / 2 + 100 = 370 and the popup shows, while a
     * height of 200 gives 200 + 100 < 360, so y = -1 and nothing is shown. The popup and its views
     * are built once and reused.
     */
    public void showPopupWindow(int rcdHeight) {
        int y = -1;
        int hintHeight = BackwardSupportUtil.BitmapFactory.fromDPToPix(context, HINT_WIDTH);
        int popupSpan = BackwardSupportUtil.BitmapFactory.fromDPToPix(context, POPUP_SPAN);
        if (rcdHeight + popupSpan < hintHeight) {
            y = -1;
        }
        else {
            y = (rcdHeight - hintHeight) / 2 + popupSpan;
        }
        if (voiceRcdHint == null) {
            voiceRcdHint = new STPopupWindow(View.inflate(context, R.layout.voice_rcd_hint_window, null), -1, -2);
            amplitudeImage = (ImageView)voiceRcdHint.getContentView().findViewById(R.id.voice_rcd_hint_anim);
            rcdAnimArea = voiceRcdHint.getContentView().findViewById(R.id.voice_rcd_hint_anim_area);
            rcdCancelArea = voiceRcdHint.getContentView().findViewById(R.id.voice_rcd_hint_cancel_area);
            rcdCancelText = (TextView)voiceRcdHint.getContentView().findViewById(R.id.voice_rcd_hint_cancel_text);
            rcdCancelIcon = (ImageView)voiceRcdHint.getContentView().findViewById(R.id.voice_rcd_hint_cancel_icon);
            rcdHintLoading = voiceRcdHint.getContentView().findViewById(R.id.voice_rcd_hint_loading);
            rcdHintRcding = voiceRcdHint.getContentView().findViewById(R.id.voice_rcd_hint_rcding);
            rcdHintTooShort = voiceRcdHint.getContentView().findViewById(R.id.voice_rcd_hint_tooshort);
        }
        // Only whether y is -1 matters; the popup is shown centered with zero offsets, starting
        // from the loading view with the recording and too short views hidden.
        if (y != -1) {
            // 显示录音提示框，居中
            rcdHintTooShort.setVisibility(View.GONE);
            rcdHintRcding.setVisibility(View.GONE);
            rcdHintLoading.setVisibility(View.VISIBLE);
            voiceRcdHint.showAtLocation(mDialogView, Gravity.CENTER, 0, 0);
        }
    }
    /**
     * Does nothing until showPopupWindow has created the popup views.
     */
    public void setVoiceRcdHintReady() {
        if (rcdHintLoading != null && rcdHintRcding != null) {
            rcdHintLoading.setVisibility(View.GONE);
            rcdHintRcding.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the popup and restores its views to their defaults: recording view and animation
     * shown, loading, too short and cancel views hidden. The child views are assigned together
     * with voiceRcdHint, so they are set inside this check.
     */
    public void resetRcdStatus() {
        if (voiceRcdHint != null) {
            voiceRcdHint.dismiss();
            rcdHintRcding.setVisibility(View.VISIBLE);
            rcdHintLoading.setVisibility(View.GONE);
            rcdHintTooShort.setVisibility(View.GONE);
            rcdCancelArea.setVisibility(View.GONE);
            rcdAnimArea.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives keyboard commands the same visual feedback as a touch for 100 ms; it needs mHandler,
     * so it may only run after onCreate.
     */
    private void simulateOnClick(View view) {
        // 手动为按钮设置按下效果，100ms后恢复
        view.setPressed(true);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setPressed(false);
            }
        }, 100);
    }
}
