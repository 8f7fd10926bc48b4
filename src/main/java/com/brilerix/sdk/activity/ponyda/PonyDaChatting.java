/*
 * Drives the chat screen for one PonyDa group. It shows the current host's avatar, nickname and
 * score, the topic, and a grid of up to 20 recent members. From it the user can record voice by
 * touching the page, claim or leave the host seat, and send a like or another comment to the host.
 * Shared state lives in the static PonyDaInfoManager: group id, host id and info, topic and member
 * list. The public update* methods and the replies in mRespHandler.onResp, keyed by command
 * number, all rewrite that state and then redraw the views and mMemAdapter. A one-minute like
 * cool-down is kept by the static mLastLikeTime and a Timer whose task ticks FreezingHandler once
 * a second, and handleEvent maps input commands onto the same request paths the buttons use.
 */
package com.brilerix.sdk.activity.ponyda;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.DetailAccountInfo;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.activity.framework.CircleImageView;
import com.brilerix.sdk.activity.framework.STPopupWindow;
import com.brilerix.sdk.activity.framework.TagsGridView;
import com.brilerix.sdk.basemodule.tts.TTSManager;
import com.brilerix.sdk.basemodule.voice.PianoPlayer;
import com.brilerix.sdk.basemodule.voice.VoicePlayerManager;
import com.brilerix.sdk.bizmodule.friend.PrivateChatManager;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.protocol.account.GetUserInfoReq;
import com.brilerix.sdk.protocol.account.GetUserInfoResp;
import com.brilerix.sdk.protocol.chatting.SimpleUserInfo;
import com.brilerix.sdk.protocol.ponyda.GettingGroupInfoExtReq;
import com.brilerix.sdk.protocol.ponyda.GettingGroupInfoExtResp;
import com.brilerix.sdk.protocol.ponyda.GettingHostInfoReq;
import com.brilerix.sdk.protocol.ponyda.GettingHostInfoResp;
import com.brilerix.sdk.protocol.ponyda.GettingPonyDaGroupInfoReq;
import com.brilerix.sdk.protocol.ponyda.GettingPonyDaGroupInfoResp;
import com.brilerix.sdk.protocol.ponyda.HostInfoJsonDesc;
import com.brilerix.sdk.protocol.ponyda.HostLeftReq;
import com.brilerix.sdk.protocol.ponyda.HostLeftResp;
import com.brilerix.sdk.protocol.ponyda.LeftPonyDaReq;
import com.brilerix.sdk.protocol.ponyda.LeftPonyDaResp;
import com.brilerix.sdk.protocol.ponyda.LikeHostReq;
import com.brilerix.sdk.protocol.ponyda.LikeHostResp;
import com.brilerix.sdk.protocol.ponyda.LikeNotifyJson;
import com.brilerix.sdk.protocol.ponyda.PonyDaHostReq;
import com.brilerix.sdk.protocol.ponyda.PonyDaHostResp;
import com.brilerix.sdk.protocol.ponyda.SettingPonyDaTopicReq;
import com.brilerix.sdk.receiver.PhoneStateReceiver;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.MsgInfo;
import com.brilerix.sdk.storage.SdcardDataBaseManager;
import com.brilerix.sdk.utils.BackwardSupportUtil;
import com.brilerix.sdk.utils.DateTimeUtil;
import com.brilerix.sdk.utils.PhoneUtils;
import com.brilerix.sdk.utils.PreferUtil;
import com.brilerix.sdk.utils.STHandlerThread;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.utils.uiutils.CustomProgress;
import com.brilerix.sdk.widget.gifview.GifView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 马上嗒聊天界面
 * 
 */
public class PonyDaChatting extends BaseActivity {
    /** 点赞间隔（秒） */
	private final int FREEZING_CYCLE = 60;
	/** 静态最后一次点赞的时间，活动退出后，方便计算间隔时间 */
	private static long mLastLikeTime = 0;
	/** 进入时的马上嗒群组id */
	private int mPonyDaGroupId = 0;
	/** 上次按下或抬起录音的时间 */
	private long lastTime;
	/**
	 * Main-thread handler used for delayed posts: spoken lines that follow a sound cue, and the
	 * timed release of the pressed look in simulateOnClick.
	 */
	private Handler mHandler;
	
	/**
	 * One-shot overlay animations; mPlayListener is attached to all three and hides every one of
	 * them as soon as any reports completion.
	 */
	private GifView mLikeNotifyGifView, mLikeGifView, mHostGetGifView;
    /** 点赞间隔剩余时间的提示文字 */
    private TextView mFreezingTv;
    /** 公社系统消息提示 */
    private TextView mPonyDaNoticeTv;
    /** 主播头像 */
    private CircleImageView mHostHeadImgCiv;
    /** 主播昵称 */
    private TextView mHostNicknameTv;
    /** 马上嗒的话题内容文字 */
    private TextView mChattingTopicTv;
    /** 声望值文字 */
    private TextView mHeartNumTv;
    /** 在线用户人数 */
    private TextView mOnlineCountTv;
    /** 组成员显示的gridview */
    private TagsGridView mChattingMemGv;
    /** 成员适配器 */
    private PonyDaChattingAdapter mMemAdapter;
    /** 录音时监听触摸的整个页面布局 */
    private RelativeLayout mChattingRl;
    /** 对主播点赞图片按钮（点赞中间有一分钟间隔，点赞过后需要显示冻结状态） */
    private ImageButton mLikeIb;
    /** 上麦图片按钮 */
    private ImageButton mHostGetIb;
    /** 下麦或者主播退出图片按钮 */
    private ImageButton mHostLeftIb;
    /**
     * Recording hint popup, built on the first showPopupWindow call and reused afterwards; the
     * views below come from its content view and stay null until then, which is why later methods
     * null-check them.
     */
    private STPopupWindow voiceRcdHint;
    private ImageView amplitudeImage;
    private View rcdAnimArea;
    private View rcdCancelArea;
    private TextView rcdCancelText;
    private ImageView rcdCancelIcon;
    private View rcdHintLoading;
    private View rcdHintRcding;
    private View rcdHintTooShort;
    /**
     * Window attributes reused to dim the screen to half opacity while the comment popup is open
     * and to restore full opacity when it closes.
     */
    private WindowManager.LayoutParams mWlp;
    private RelativeLayout mTopicRl;
    /**
     * Hint size and popup span in dp; showPopupWindow converts both to pixels for the current
     * screen density.
     */
    private final int HINT_WIDTH = 180;
    private final int POPUP_SPAN = 50;
    /**
     * Single progress dialog shared by every request; each send path replaces it, and the matching
     * reply branch or onException dismisses it.
     */
    private CustomProgress mProgress = null;
    /**
     * Last host score shown in mHeartNumTv, taken from the score field of HostInfoJsonDesc
     * whenever a host-info reply carries one.
     */
    private int mHeartNum = 0;
    /** 标记是否需要更新主播信息用于主播拱位为别人时，更新头像，昵称信息 */
    private boolean mNeedUpdateHostInfo = false;
    /** 点赞冷却倒计时 */
    private Timer mFreezingTimer = null;
    /**
     * Receives the once-a-second ticks from FreezingTask, which runs on the Timer's own thread, so
     * that the countdown text is changed on the main thread.
     */
    private FreezingHandler mFHandler = null;
    /**
     * Seconds counted since the last like; the countdown shown is FREEZING_CYCLE minus this value,
     * and FreezingHandler adds one after every tick.
     */
    private int mIntervalTime = 0;
    private FreezingTask mFreezingTask = null;
    /**
     * Avatar display options for the image loader: disk caching on, memory caching off, ARGB_8888
     * bitmaps. Built in onCreate.
     */
    private DisplayImageOptions options;
    /**
     * Plays short sound cues by asset name; the recording listener stops it when a recording
     * begins.
     */
    private PianoPlayer mPianoPlayer;
    /**
     * Member last tapped in the grid, kept so the avatar reply in UserSummaryRespHandler can
     * compare it with fresh data and replace its user info.
     */
    private PonyDaChattingMem mItemClickMem = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// Captures the group id at creation so that onStart can reopen this group's chat and write
    	// the id back to PonyDaInfoManager each time the screen returns to the foreground.
    	mPonyDaGroupId = (int)PonyDaInfoManager.getPonyDaGroupId();
    	mPianoPlayer = new PianoPlayer();
    	// Registers the listener that silences sound cues and speech when recording starts;
    	// onDestroy removes it again.
    	VoicePlayerManager.getInstance().setRecordingActionListener(mRecordingActionListener);
    	
    	// initUI has to run before loadData, because loadData writes into the views and into the
    	// adapter that initUI creates.
    	initUI();
    	initTitleBar();
    	loadData();
    	
    	mHandler = new Handler();
    	mFHandler = new FreezingHandler();
    	
    	// Prepares the command table that handleEvent uses to translate input events into action
    	// numbers.
    	PonyDaActivityCmdMap.getInstance().init();
    	
    	// 显示头像选项
    	options = new DisplayImageOptions.Builder().cacheInMemory(false)
    			.cacheOnDisc(true)
    			.bitmapConfig(Bitmap.Config.ARGB_8888).build();
    			
    	// The cool-down carries across screen instances through the static mLastLikeTime. Example:
    	// a like 20 s ago gives mIntervalTime 20, which is below 59, so liking is disabled and the
    	// countdown resumes at 40. With mLastLikeTime at 0 the interval is huge and nothing is
    	// scheduled.
    	mIntervalTime = (int)((System.currentTimeMillis() - mLastLikeTime)/1000);
    	if(mIntervalTime < (FREEZING_CYCLE - 1)) {
    		if(mFreezingTimer == null) {
    			mFreezingTimer = new Timer();
    		}
    		if(mFreezingTask == null) {
    			mFreezingTask = new FreezingTask();
    		}
    		loadCannotLike();
    		mFreezingTv.setVisibility(View.VISIBLE);
    		// The first tick fires immediately and then one follows every 1000 ms; each tick
    		// reaches FreezingHandler, which shows the seconds left.
    		mFreezingTimer.schedule(mFreezingTask, 0, 1000);
    	}
    	
    	// 查询群组信息（主播、话题）
    		GettingPonyDaGroupInfoReq req = new GettingPonyDaGroupInfoReq();
    		// Group info supplies the host id and the topic; the reply is handled in the 57361
    		// branch of mRespHandler.
    		req.groupId = PonyDaInfoManager.getPonyDaGroupId();
    		NetworkManager.getInstance().sendUdpEntity(57361,
    		ShellPackageSender.getGlobalPackageId(), req, mRespHandler, true);
    	
    	// Host details are requested only when a host id is already cached. Because
    	// mNeedUpdateHostInfo is still false at this point, the 57368 reply only refreshes the
    	// score.
    	if(PonyDaInfoManager.getHostId() > 0) {
    		GettingHostInfoReq hostInfoReq = new GettingHostInfoReq();
    		hostInfoReq.mGroupId = PonyDaInfoManager.getPonyDaGroupId();
    		NetworkManager.getInstance().sendUdpEntity(57368, 
    				ShellPackageSender.getGlobalPackageId(), hostInfoReq, mRespHandler, true);
    	}
    	
    	
    	// The extra group-info reply supplies the peak online count shown in mOnlineCountTv.
    	if(PonyDaInfoManager.getPonyDaGroupId() > 0) {
    		GettingGroupInfoExtReq extReq = new GettingGroupInfoExtReq();
    		extReq.mGroupId = PonyDaInfoManager.getPonyDaGroupId();
    		NetworkManager.getInstance().sendUdpEntity(57369, 
    				ShellPackageSender.getGlobalPackageId(), extReq, mRespHandler, true);
    	}
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	
    	// On every return to the foreground, reopens this group's chat, republishes its id and
    	// redraws the cached topic, if there is one.
    	if(mPonyDaGroupId > 0) {
    		PrivateChatManager.openPonyDaChat(mPonyDaGroupId);
    		PonyDaInfoManager.setPonyDaGroupId(mPonyDaGroupId);
    	}
    	
    	if(PonyDaInfoManager.getTopic() != null) { 
    		updateTopic(PonyDaInfoManager.getTopic());
    	} 
    	
    	hideSatelliteView();
    }
    
    @Override
    protected void onDestroy() {
    	// Stops the cool-down Timer so its thread stops sending ticks once the screen is gone; the
    	// recording listener is cleared as well.
    	cancelTimer();
    	VoicePlayerManager.getInstance().setRecordingActionListener(null);
    	super.onDestroy();
    }
    
    /**
     * Binds views and listeners. All clicks go through mClickListener, which dispatches on which
     * view was clicked.
     */
    private void initUI() {
    	mLikeNotifyGifView = (GifView) findViewById(R.id.like_notify_gif);
    	mLikeGifView = (GifView) findViewById(R.id.like_gif);
    	mHostGetGifView = (GifView) findViewById(R.id.host_get_gif);
    	mLikeNotifyGifView.setGifImageType(GifView.GifImageType.COVER);
    	mLikeGifView.setGifImageType(GifView.GifImageType.COVER);
    	mHostGetGifView.setGifImageType(GifView.GifImageType.COVER);
    	mLikeGifView.setPlayListener(mPlayListener);
    	mHostGetGifView.setPlayListener(mPlayListener);
    	mLikeNotifyGifView.setPlayListener(mPlayListener);
    	
    	mFreezingTv = (TextView)findViewById(R.id.like_freezing_tv);
    	// The countdown text stays hidden until a cool-down is actually running.
    	mFreezingTv.setVisibility(View.INVISIBLE);
    	mPonyDaNoticeTv = (TextView)findViewById(R.id.pony_da_notice_tv);
    	mHostHeadImgCiv = (CircleImageView)findViewById(R.id.host_headimg_iv);
    	mHostHeadImgCiv.setOnClickListener(mClickListener);
    	mHostNicknameTv = (TextView)findViewById(R.id.host_nickname_tv);
    	mChattingTopicTv = (TextView)findViewById(R.id.topic_content_tv);
    	mHeartNumTv = (TextView)findViewById(R.id.like_num_tv);
    	mOnlineCountTv = (TextView)findViewById(R.id.online_count_tv);
    	mChattingMemGv = (TagsGridView)findViewById(R.id.ponyda_mem_gv);
    	mChattingMemGv.setOnItemClickListener(mOnItemClickListener);
    	mHostGetIb = (ImageButton)findViewById(R.id.get_host_ib);
    	mHostGetIb.setOnClickListener(mClickListener);
    	mLikeIb = (ImageButton)findViewById(R.id.host_like_ib);
    	mLikeIb.setOnClickListener(mClickListener);
    	mChattingRl = (RelativeLayout)findViewById(R.id.ponyda_chatting_rl);
    	mTopicRl = (RelativeLayout)findViewById(R.id.topic_rl);
    	mTopicRl.setOnClickListener(mClickListener);
    	// Touches anywhere on the page layout drive recording: a press starts it, a release sends
    	// or cancels it, and moving outside the layout switches the hint to cancel.
    	mChattingRl.setOnTouchListener(mTouchListener);
    	mHostLeftIb = (ImageButton)findViewById(R.id.host_left_ib);
    	mHostLeftIb.setOnClickListener(mClickListener);
    	// The adapter is created here but is attached to the grid only in loadData, after it has
    	// received the member list.
    	mMemAdapter = new PonyDaChattingAdapter(PonyDaChatting.this);
    }
    
    private void initTitleBar() {
		setTitle("马上嗒");
		setTitleLeftText(R.string.heart_break_back);
		setTitleLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The right title button leaves the group entirely, while the left one only closes the
		// screen and keeps membership.
		setTitleRightText("退出马上嗒");
		setTitleRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TTSManager.getInstance().stopSpeaking();
				// Resets the static like time so that the next entry into any group starts without
				// a cool-down.
				mLastLikeTime = 0;
				// Tells the server the user is leaving; the reply, command 57365, only shows a
				// toast on success.
				LeftPonyDaReq req = new LeftPonyDaReq(PonyDaInfoManager.getPonyDaGroupId());
				NetworkManager.getInstance().sendUdpEntity(57365, 
						ShellPackageSender.getGlobalPackageId(), req, mRespHandler, true);
				// 退出马上嗒前，取消播放
				VoicePlayerManager.getInstance().stopPlay();
				// Local chat and group state are cleared right after sending, without waiting for
				// the server reply.
				PrivateChatManager.closePonyDaChat();
				PonyDaInfoManager.clearPonyDa();
				finish();
			}
		});
	}
    
 // 加载数据
 	private void loadData() {
 		// Picks one of three button layouts. If host info is cached and belongs to the current
 		// user, host controls are shown; if it belongs to someone else, liking is allowed; if
 		// there is none, claiming the seat is allowed.
 		SimpleUserInfo hostInfo = PonyDaInfoManager.getHostUserInfo();
 		if(hostInfo != null) {
 			if(AccountInformation.getInstance().getUserId() == PonyDaInfoManager.getHostId()) {
 				loadYouAreHostStatus();
 			}else {
 				loadYouAreNotHostStatus();
 			}
 			// A thick dark-yellow border marks an occupied host seat; the empty-seat look uses
 			// border width 0.
 			mHostHeadImgCiv.setBorderWidth(8);
 	    	mHostHeadImgCiv.setBorderColor(getResources().getColor(R.color.ponyda_host_dark_yellow));
 	    	
 			if(!StringUtil.isNullOrEmpty(hostInfo.mHeadImgUrl)) {
 				ImageLoader.getInstance().displayImage(hostInfo.mHeadImgUrl, mHostHeadImgCiv, options);
 			}else {
 				mHostHeadImgCiv.setImageResource(R.drawable.default_friend_head_img);
 			}
 			mHostNicknameTv.setText(hostInfo.NickName);
 		}else {
 			mHostHeadImgCiv.setBorderWidth(0);
 			mHostHeadImgCiv.setBackgroundResource(R.drawable.ponyda_host_left_big_btn);
 			mHostNicknameTv.setText("主播暂缺中...");
 			loadNoHostStatus();
 		}
 		
 		mChattingMemGv.setVisibility(View.VISIBLE);
 		mPonyDaNoticeTv.setVisibility(View.GONE);
 		// Later methods change PonyDaInfoManager's member list directly and then call
 		// notifyDataSetChanged on this adapter.
 		mMemAdapter.setMemList(PonyDaInfoManager.getMemList());
 		mChattingMemGv.setAdapter(mMemAdapter);
 	}
 	
 	/**
 	 * Shows the recording hint centred over the page. With the hint at 180 dp and the span at 50
 	 * dp, at density 2 these become 360 px and 100 px. The touch path passes 900, and 900 + 100 is
 	 * not below 360, so showY = (900 - 360) / 2 + 100 = 370 and the hint is shown. Only a
 	 * parentHeight under 260 px gives -1 and suppresses it; the computed offset itself is not used
 	 * for placement.
 	 */
 	public void showPopupWindow(int parentHeight) {
 		int hintWidth = BackwardSupportUtil.BitmapFactory.fromDPToPix(PonyDaChatting.this, HINT_WIDTH);
        int span = BackwardSupportUtil.BitmapFactory.fromDPToPix(PonyDaChatting.this, POPUP_SPAN);
        int showY = 0;
        
        if(parentHeight + span < hintWidth) {
        	showY = -1;
        }else {
        	showY = (parentHeight - hintWidth) / 2 + span;
        }
        
        // 只在第一次创建提示窗口，之后复用
        if(voiceRcdHint == null) {
        	voiceRcdHint = new STPopupWindow(
                    View.inflate(PonyDaChatting.this, R.layout.voice_rcd_hint_window, null),
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            amplitudeImage = (ImageView) voiceRcdHint.getContentView().findViewById(R.id.voice_rcd_hint_anim);
            rcdAnimArea = (View) voiceRcdHint.getContentView().findViewById(R.id.voice_rcd_hint_anim_area);
            rcdCancelArea = (View) voiceRcdHint.getContentView().findViewById(R.id.voice_rcd_hint_cancel_area);
            rcdCancelText = (TextView) voiceRcdHint.getContentView().findViewById(R.id.voice_rcd_hint_cancel_text);
            rcdCancelIcon = (ImageView) voiceRcdHint.getContentView().findViewById(R.id.voice_rcd_hint_cancel_icon);
            rcdHintLoading = (View) voiceRcdHint.getContentView().findViewById(R.id.voice_rcd_hint_loading);
            rcdHintRcding = (View) voiceRcdHint.getContentView().findViewById(R.id.voice_rcd_hint_rcding);
            rcdHintTooShort = (View) voiceRcdHint.getContentView().findViewById(R.id.voice_rcd_hint_tooshort);
        }
        
        // The hint opens in its loading state and hides the too-short and recording views;
        // setVoiceRcdHintReady switches it to recording right after recording starts.
        if(showY != -1) {
        	rcdHintTooShort.setVisibility(View.GONE);
            rcdHintRcding.setVisibility(View.GONE);
        	rcdHintLoading.setVisibility(View.VISIBLE);
            voiceRcdHint.showAtLocation(mChattingRl, Gravity.CENTER, 0, 0);
        }
 	}
 	
 	public void setVoiceRcdHintReady() {
        // These checks cover calls made before the hint popup has ever been built.
        if (rcdHintLoading != null && rcdHintRcding != null) {
            rcdHintLoading.setVisibility(View.GONE);
            rcdHintRcding.setVisibility(View.VISIBLE);
        }
    }
 	
 // 关闭录音提示并重置其状态
 	public void resetRcdStatus() {
 		// Does nothing if the hint was never created. Otherwise it closes the hint and resets it
 		// to recording visible, with the cancel area hidden, so the next showing starts from a
 		// known state.
 		if(voiceRcdHint != null) {
 			voiceRcdHint.dismiss();
 			rcdHintRcding.setVisibility(View.VISIBLE);
 			rcdHintLoading.setVisibility(View.GONE);
 			rcdHintTooShort.setVisibility(View.GONE);
 			rcdCancelArea.setVisibility(View.GONE);
 			rcdAnimArea.setVisibility(View.VISIBLE);
 			
 		}
 	}
 	
 	/** 更新主播被管理员强迫下麦 */
 	public void updateHostForceLeft(int groupId, int hostUserId, String reason) {
 		// Ignores notices for other groups. The host is put back into the member grid before host
 		// info is cleared, because removeHostToMemList copies the name and avatar from
 		// PonyDaInfoManager.getHostUserInfo.
 		if(PonyDaInfoManager.getPonyDaGroupId() == groupId) {
 			// 将主播加回成员列表
 			removeHostToMemList(PonyDaInfoManager.getHostId());
 			mHostHeadImgCiv.setImageResource(R.drawable.ponyda_host_left_big_btn);
 			mHostHeadImgCiv.setBackgroundResource(R.drawable.ponyda_host_left_big_btn);
 			mHostNicknameTv.setText("主播：暂缺中。。。");
 			PonyDaInfoManager.setHostUserInfo(null);
 			PonyDaInfoManager.setHostId(0);
 			loadNoHostStatus();
 			cancelTimer();
 			mFreezingTv.setVisibility(View.INVISIBLE);
 			
 			// reason is split by StringUtil.splitStr on "_"; when at least two parts come back,
 			// the second is shown as a toast. The sound cue plays only when nothing is recording
 			// or auto-playing and the phone is idle.
 			if(!StringUtil.isNullOrEmpty(reason)) {
 				String[] returnStr = StringUtil.splitStr(reason, "_");
 				if(returnStr != null && returnStr.length >= 2) {
 					if(!VoicePlayerManager.getInstance().isRecording() 
 	 	 		    		&& !VoicePlayerManager.getInstance().getAutoPlay().isPlaying()
 	 	 		    		&& PhoneStateReceiver.state == TelephonyManager.CALL_STATE_IDLE) {
 						mPianoPlayer.start("host_force_left.mp3");
 	 		    	}
 					Toast.makeText(PonyDaChatting.this, returnStr[1], Toast.LENGTH_SHORT).show();
 				}
 	    	}
 		}
 	}
 	
 	/** 将主播加入到mem列表方法 */
 	private void removeHostToMemList(int hostId) {
 		// Adds the host to the member grid unless a member with hostId is already listed. The
 		// oldest-speaker search starts from the first member's timestamp, so index 0 is never
 		// chosen and replaceIndex stays -1 when no later member is older. Example: timestamps 50,
 		// 30, 40 give replaceIndex 1.
 		if(hostId > 0) {
 			boolean addFlag = true;
 			long minTimestamp = 0;
 			int replaceIndex = -1;
 			
 			if(PonyDaInfoManager.getMemList().size() > 0) {
 				minTimestamp = PonyDaInfoManager.getMemList().get(0).voiceTimestamp;
 			}
 			
 			PonyDaChattingMem ponyDaMem = null;
	    	for(int i = 0; i < PonyDaInfoManager.getMemList().size(); i++) {
	    		ponyDaMem = PonyDaInfoManager.getMemList().get(i);
	    		
	    		if(ponyDaMem.userInfo.UserId == hostId) {
	    			addFlag = false;
	    			break;
	    		}else {
	    			if(minTimestamp > ponyDaMem.voiceTimestamp) {
		    			replaceIndex = i;
		    			minTimestamp = ponyDaMem.voiceTimestamp;
		    		}
	    		}
	    	}
	    	
	    	if(addFlag) {
	    		ponyDaMem = new PonyDaChattingMem();
	    		SimpleUserInfo userInfo = new SimpleUserInfo();
	    		// Builds a new SimpleUserInfo from the current host info, which must still be set
	    		// when this runs.
	    		userInfo.mHeadImgUrl = PonyDaInfoManager.getHostUserInfo().mHeadImgUrl;
	    		userInfo.UserId = PonyDaInfoManager.getHostUserInfo().UserId;
	    		userInfo.NickName = PonyDaInfoManager.getHostUserInfo().NickName;
	    		// Marks the entry as the current user's own when the returning host is this
	    		// account.
	    		if(hostId == AccountInformation.getInstance().getUserId()) {
	    			ponyDaMem.isMe = true;
	    		}
	    		
	    		ponyDaMem.userInfo = userInfo;
	    		
	    		// Below 20 members the host is appended; at 20 or more the oldest speaker's slot
	    		// is replaced, and if no slot was found nothing changes.
	    		if(PonyDaInfoManager.getMemList().size() < 20) {
					PonyDaInfoManager.addMem(ponyDaMem);
				}else {
					if(replaceIndex >= 0) {
						PonyDaInfoManager.replaceMem(ponyDaMem, replaceIndex);
					}
				}
		    	
		    	mMemAdapter.notifyDataSetChanged();
	    	}
 		}
 	}
 	
 	/** 有人抢到主播的通知 */
 	public void updateHostInfoNotify(SimpleUserInfo hostInfo, String extData) {
 		// Redraws the header first, then speaks the announcement only when the nickname is
 		// non-empty, nothing is recording or auto-playing, and no call is active.
 		updateHostInfo(hostInfo, extData);
 		if(hostInfo != null && !StringUtil.isNullOrEmpty(hostInfo.NickName)
 				&& !VoicePlayerManager.getInstance().isRecording() 
	    		&& !VoicePlayerManager.getInstance().getAutoPlay().isPlaying()
	    		&& PhoneStateReceiver.state == TelephonyManager.CALL_STATE_IDLE) {
 			TTSManager.getInstance().addText(hostInfo.NickName+"抢到主播啦");
 		}
 	}
 	
 	/** 加载有主播界面 */
 	public void updateHostInfo(SimpleUserInfo hostInfo, String extData) {
 		// The new host is always treated as someone else here: liking is enabled, leaving the seat
 		// is disabled, and any running cool-down is dropped with its countdown hidden.
 		loadYouAreNotHostStatus();
 		cancelTimer();
 		mFreezingTv.setVisibility(View.INVISIBLE);
 		if(!StringUtil.isNullOrEmpty(hostInfo.mHeadImgUrl)) {
				ImageLoader.getInstance().displayImage(hostInfo.mHeadImgUrl, mHostHeadImgCiv, options);
			}else {
				mHostHeadImgCiv.setImageResource(R.drawable.default_friend_head_img);
			}
 		
 		// When extData is present it is parsed as JSON into HostInfoJsonDesc; only its score is
 		// used, for the heart count.
 		if(!StringUtil.isNullOrEmpty(extData)) {
 			Gson gson = new Gson();
	 		Type type = new TypeToken<HostInfoJsonDesc>(){}.getType();
	 		HostInfoJsonDesc extHostInfo = gson.fromJson(extData, type);
	 		if(extHostInfo != null) {
	 			mHeartNum = extHostInfo.score;
	 			mHeartNumTv.setText(mHeartNum+"");
	 		}
 		}
 		
		mHostNicknameTv.setText(hostInfo.NickName);
		mHostHeadImgCiv.setBorderWidth(8);
    	mHostHeadImgCiv.setBorderColor(getResources().getColor(R.color.ponyda_host_dark_yellow));
    	// Publishes the new host id and info so later notices and the member-list paths compare
    	// against this host.
    	PonyDaInfoManager.setHostId((int)hostInfo.UserId);
    	PonyDaInfoManager.setHostUserInfo(hostInfo);
    	
    	// 将主播的数据从成员列表中清除掉
    	PonyDaChattingMem ponyDaMem = null;
    	int removeIndex = -1;
    	// Removes the first member whose id matches the new host, because the host is shown in the
    	// header rather than in the grid.
    	for(int i = 0; i < PonyDaInfoManager.getMemList().size(); i++) {
    		ponyDaMem = PonyDaInfoManager.getMemList().get(i);
    		if(ponyDaMem.userInfo.UserId == hostInfo.UserId) {
    			removeIndex = i;
    			break;
    		}
    	}
    	
    	if(removeIndex >= 0) {
    		PonyDaInfoManager.getMemList().remove(removeIndex);
    		mMemAdapter.notifyDataSetChanged();
    	}
 	}
 	
 	/** 更新退出马上嗒的人员
 	 * @param groupId 群组id
 	 * @param userId 用户id
 	 */
 	public void updateMemLeft(int groupId, int userId) {
 		// Ignores other groups. A leaving host switches the screen to the no-host layout and is
 		// announced by toast and speech; any other leaving member is removed from the grid,
 		// matching the first entry with that id.
 		if(groupId == PonyDaInfoManager.getPonyDaGroupId()) {
 			if(userId == PonyDaInfoManager.getHostId()) {
 				loadNoHostStatus();
 				cancelTimer();
 				mFreezingTv.setVisibility(View.INVISIBLE);
 				mHostHeadImgCiv.setBorderWidth(0);
 	 			mHostHeadImgCiv.setImageResource(R.drawable.ponyda_host_left_big_btn);
 	 			mHostNicknameTv.setText("主播暂缺中...");
 	 			PonyDaInfoManager.setHostId(0);
 	 			PonyDaInfoManager.setHostUserInfo(null);
 	 			Toast.makeText(PonyDaChatting.this, "主播已退出马上嗒", Toast.LENGTH_SHORT).show();
 	 			
 		    	    if(!VoicePlayerManager.getInstance().isRecording() 
 		    		    		&& !VoicePlayerManager.getInstance().getAutoPlay().isPlaying()
 		    		    		&& PhoneStateReceiver.state == TelephonyManager.CALL_STATE_IDLE) {
 	 					  TTSManager.getInstance().addText("主播已退出马上嗒");
 	 		    	}
 			}else {
 				int removeIndex = -1;
 				for(int i = 0; i < PonyDaInfoManager.getMemList().size(); i++) {
 					if(userId == PonyDaInfoManager.getMemList().get(i).userInfo.UserId) {
 						removeIndex = i;
 						break;
 					}
 				}
 				
 				if(removeIndex >= 0) {
 					PonyDaInfoManager.getMemList().remove(removeIndex);
 				}
 				// The adapter is handed the list again before redrawing so it shows the current
 				// contents.
 				mMemAdapter.setMemList(PonyDaInfoManager.getMemList());
 				mMemAdapter.notifyDataSetChanged();
 			}
 		}
 	}
 	
 	/** 主播退出 */
 	public void updateHostLeft(int groupId) {
 		// Switches to the no-host layout and returns the departed host to the member grid.
 		// removeHostToMemList has to run before setHostUserInfo(null) below, because it copies the
 		// host's details.
 		loadNoHostStatus();
 		cancelTimer();
 		removeHostToMemList(PonyDaInfoManager.getHostId());
 		mFreezingTv.setVisibility(View.INVISIBLE);
 		mHostHeadImgCiv.setBorderWidth(0);
 		mHostHeadImgCiv.setImageResource(R.drawable.ponyda_host_left_big_btn);
    		mHostHeadImgCiv.setBackgroundResource(R.drawable.ponyda_host_left_big_btn);
    		mHostNicknameTv.setText("主播：暂缺中。。。");
    		PonyDaInfoManager.setHostUserInfo(null);
    		PonyDaInfoManager.setHostId(0);
    		
 		if(!VoicePlayerManager.getInstance().isRecording() 
	    		&& !VoicePlayerManager.getInstance().getAutoPlay().isPlaying()
	    		&& PhoneStateReceiver.state == TelephonyManager.CALL_STATE_IDLE) {
 			// The sound cue is skipped while recording, during auto-play or during a phone call.
 			mPianoPlayer.start("host_left.mp3");
	    	}
 	}
 	
 	/** 主播被点赞、取消点赞或收到笑声的通知 */
 	public void updateHostLike(int userId, String data, int type) {
 		// data is parsed as JSON into LikeNotifyJson; the notice is acted on only when its group
 		// and chair match the current group id and host id.
 		Gson gson = new Gson();
		Type gsonType = new TypeToken<LikeNotifyJson>(){}.getType();
		LikeNotifyJson likeJson = gson.fromJson(data, gsonType);
		
		if(likeJson != null) {
			if(PonyDaInfoManager.getPonyDaGroupId() == likeJson.group
					&& PonyDaInfoManager.getHostId() == likeJson.chair) {
				// For type 120 the host hears receive_like.mp3 and then the sender's name after
				// 2200 ms, while other listeners hear only a spoken line. The animation and the
				// new score are shown even when the audio conditions fail.
				if(type == 120) {
					// 每一个人都能接收主播的点赞消息 （先播语音再  gif）
	    			if(!VoicePlayerManager.getInstance().isRecording() 
	    		    		&& !VoicePlayerManager.getInstance().getAutoPlay().isPlaying()
	    		    		&& PhoneStateReceiver.state == TelephonyManager.CALL_STATE_IDLE) {
	    				// The sender is looked up among the grid members; a sender not in the grid
	    				// gets no spoken line.
	    				final PonyDaChattingMem sendLikeMem = PonyDaInfoManager.getMem(userId);
	    				
	    				if(PonyDaInfoManager.getHostId() == AccountInformation.getInstance().getUserId()) {
	    					// 如果是跟你说话，才需要延迟
	    					 mPianoPlayer.start("receive_like.mp3");
	    					 if(sendLikeMem != null && !StringUtil.isNullOrEmpty(sendLikeMem.userInfo.NickName)) {
	    						 // The delay lets the spoken line follow the sound cue rather than
	    						 // overlap it.
	    						 mHandler.postDelayed(new Runnable() {
	    							 @Override
	    							 public void run() {
	    								 TTSManager.getInstance().addText(sendLikeMem.userInfo.NickName + "给你送了爱心");
	    							 }
	    						 },2200);
	    					 }
	    		    	}else {
	    		    		if(sendLikeMem != null && !StringUtil.isNullOrEmpty(sendLikeMem.userInfo.NickName)) {
	    		    			TTSManager.getInstance().addText(sendLikeMem.userInfo.NickName+"给主播送了爱心");
	    		    		}
	    		    	}
	    		    	
	    			}
	    			mLikeNotifyGifView.setVisibility(View.VISIBLE);
		        	mLikeNotifyGifView.setGifImage(R.drawable.like_notify);
		        	mHeartNumTv.setText(""+ likeJson.score);
				}else if(type == 121) {
					if(!VoicePlayerManager.getInstance().isRecording() 
	    		    		&& !VoicePlayerManager.getInstance().getAutoPlay().isPlaying()
	    		    		&& PhoneStateReceiver.state == TelephonyManager.CALL_STATE_IDLE) {
						mPianoPlayer.start("unlike.mp3");
    				}
					
				}else if(type == 123) {
	    			if(!VoicePlayerManager.getInstance().isRecording() 
	    		    		&& !VoicePlayerManager.getInstance().getAutoPlay().isPlaying()
	    		    		&& PhoneStateReceiver.state == TelephonyManager.CALL_STATE_IDLE) {
	    				final PonyDaChattingMem sendLikeMem = PonyDaInfoManager.getMem(userId);
	    				
	    				mPianoPlayer.start("smile.mp3");
	    				
	    				if(sendLikeMem != null && !StringUtil.isNullOrEmpty(sendLikeMem.userInfo.NickName)) {
	    					mHandler.postDelayed(new Runnable() {
	    						
	    						@Override
	    						public void run() {
	    							TTSManager.getInstance().addText(sendLikeMem.userInfo.NickName+"发出得意的笑声");
	    						}
	    					},1500);
	    				}
					}
				}
			}
		}
 	}
 	
 	/** 更新话题 */
 	public void updateTopic(String[] topicArr) {
 		// Joins the topic lines with CRLF and adds no separator after the last one. Example:
 		// {"a","b"} shows "a\r\nb". A null or empty array leaves the current text as it is.
 		if(topicArr != null && topicArr.length > 0) {
 			String todayTopic = "";
 			for(int i = 0; i < topicArr.length; i++) {
 				if(i < (topicArr.length - 1)) {
 					todayTopic += topicArr[i]+"\r\n";
 				}else {
 					todayTopic += topicArr[i];
 				}
 			}
			mChattingTopicTv.setText(todayTopic);
 		}
 	}
 	
 	/** 更新话题通知 */
 	public void updateTopicNotify(String topicStr) {
 		if(!StringUtil.isNullOrEmpty(topicStr)) {
	 			try {
	 				// Topics arrive separated by "#". Example: "x#y" becomes {"x","y"} and is
	 				// stored as the shared topic before it is drawn.
	 				String[] topicArr = topicStr.split("#");
		 			if(topicArr != null) {
						PonyDaInfoManager.setTopic(topicArr);
					}
		 			updateTopic(topicArr);
		 			
		 			// 话题通知方法，每天最多播报一次
		 			long lastTime = PreferUtil.getLong("application_settting", 
			    			"pony_da_topic_report_date");
			    	// The spoken topic is limited to once per day through a timestamp kept in
			    	// preferences. That timestamp is saved whenever a day has passed, even when
			    	// audio was skipped because of recording, playback or a call.
			    	Date lastDate = new Date(lastTime); 
			    	Date nowDate = new Date();
			    	if(DateTimeUtil.isOverOneDay(lastDate, nowDate)) {
			    		if(PonyDaInfoManager.getTopic() != null) {
			    			  if(!VoicePlayerManager.getInstance().isRecording() 
			    					  && !VoicePlayerManager.getInstance().getAutoPlay().isPlaying()
				    		    		&& PhoneStateReceiver.state == TelephonyManager.CALL_STATE_IDLE) {
				    			    mPianoPlayer.start("topic_notify.mp3");
				    			    mHandler.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											 // Reads the shared topic again when the delayed task
											 // runs, so whatever topic is current by then gets
											 // spoken; a null topic skips the speech.
											 if(PonyDaInfoManager.getTopic() == null) return;
											 String topic = "话题更新：";
						    				 for(int i = 0; i < PonyDaInfoManager.getTopic().length; i++) {
						    					 topic += PonyDaInfoManager.getTopic()[i]+"。";
						    				 }
						    				 
						    				 TTSManager.getInstance().addText(topic);
										}
									},2800);
			    		    	}
			    		}
			    		PreferUtil.saveLong("application_settting", 
			        			"pony_da_topic_report_date", nowDate.getTime());
			    	}
	 			}catch(NullPointerException e) {
	 				e.printStackTrace();
	 			}
 		}
 	}
 	
 	/**
 	 * Returns every member to voiceStatus 1 with voiceLen 0, the resting state; updateMemList sets
 	 * status 2 and a length only for the member who just spoke.
 	 */
 	public void resetPonyDaMems() { 
 		Log.v("BaseActivity", "resetPonyDaMems");
 		for(int i = 0; i < PonyDaInfoManager.getMemList().size(); i++) {
				PonyDaChattingMem mem = PonyDaInfoManager.getMemList().get(i);
				mem.voiceStatus = 1;
				mem.voiceLen = 0;
			}
 		mMemAdapter.notifyDataSetChanged();
 	}
 	
 	/** 播放完成后将马上嗒的图标更改为可播放状态 */
 	public void voicePlayCompleteNotify(MsgInfo msg) {
 		// Resets each member whose id matches the finished message's sender; a null message
 		// changes nothing.
 		if(msg != null) {
 			Log.v("BaseActivity", "voicePlayCompleteNotify");
 			for(int i = 0; i < PonyDaInfoManager.getMemList().size(); i++) {
 				PonyDaChattingMem mem = PonyDaInfoManager.getMemList().get(i);
 				if(mem.userInfo.UserId ==  msg.mUserId) {
 					mem.voiceStatus = 1;
 					mem.voiceLen = 0;
 				}
 			}
 			mMemAdapter.notifyDataSetChanged();
 		}
 	}
 	
 	/** 有成员进入时，不在列表中则加入列表 */
 	public void updateMemEntry(SimpleUserInfo userInfo) {
 		// Adds a joining user at the end of a non-empty grid unless they are already listed or the
 		// grid holds 20 or more. Unlike the voice paths, this path never replaces a member in a
 		// full grid.
 		if(PonyDaInfoManager.getMemList().size() > 0) {
 			boolean hasInList = false;
 			
 			for(int i = 0; i < PonyDaInfoManager.getMemList().size(); i++) {
 				PonyDaChattingMem mem = PonyDaInfoManager.getMemList().get(i);
 				if(mem.userInfo.UserId ==  userInfo.UserId) {
 					hasInList = true;
 					break;
 				}
			}
 			
 			PonyDaChattingMem newMem = new PonyDaChattingMem();
			newMem.userInfo.UserId = userInfo.UserId;
			newMem.userInfo.mHeadImgUrl = userInfo.mHeadImgUrl;
			newMem.userInfo.NickName = userInfo.NickName;
 			if(!hasInList) {
 				if(PonyDaInfoManager.getMemList().size() < 20) {
 					PonyDaInfoManager.getMemList().add(newMem);
					mMemAdapter.notifyDataSetChanged();
 				}
 			}
 		}else {
 			// With an empty grid the user is added directly, with no duplicate check needed.
 			PonyDaChattingMem newMem = new PonyDaChattingMem();
			newMem.userInfo.UserId = userInfo.UserId;
			newMem.userInfo.mHeadImgUrl = userInfo.mHeadImgUrl;
			newMem.userInfo.NickName = userInfo.NickName;
 			PonyDaInfoManager.getMemList().add(newMem);
			mMemAdapter.notifyDataSetChanged();
 		}
 	}
 	
 	/** 更新正在录音的成员信息 */
 	public void updateYourselfRecording(MsgInfo msg) {
 		// minTimestamp starts at the message time, so replaceIndex ends at the member with the
 		// oldest voiceTimestamp that is older than this message. Senders equal to the host id are
 		// skipped, since the host is shown separately.
 		long minTimestamp = msg.timestamp;
		int replaceIndex = -1;
		boolean hasInList = false;
		
 		if(msg.mUserId != PonyDaInfoManager.getHostId()) {
 			int memSize = PonyDaInfoManager.getMemList().size();
 			PonyDaChattingMem mem = null;
 			
 			for(int i = 0; i < memSize; i++) {
 				mem = PonyDaInfoManager.getMemList().get(i);
 				if(mem.userInfo.UserId ==  msg.mUserId) {
 					// An existing sender only gets a fresh timestamp; the loop keeps going, but
 					// replaceIndex matters only when the sender was not found.
 					mem.voiceTimestamp = msg.timestamp;
 					replaceIndex = -1;
 					hasInList = true;
 				}else {
 					if(minTimestamp > mem.voiceTimestamp) {
 						minTimestamp = mem.voiceTimestamp;
 						replaceIndex = i;
 					}
 				}
 			}
 			
 			PonyDaChattingMem newMem = new PonyDaChattingMem();
 			newMem.userInfo.UserId = msg.mUserId;
 			newMem.voiceStatus = 1;
 			newMem.voiceTimestamp = msg.timestamp;
 			newMem.userInfo.mHeadImgUrl = msg.mImgUrl;
			newMem.userInfo.NickName = msg.senderName;
 			
 			// At 20 or more members, the oldest speaker's slot is overwritten in place, so other
 			// members keep their grid positions. Example: 20 members with the oldest at index 7
 			// puts the new member at index 7; if nobody is older than the message, nothing is
 			// added.
 			if(!hasInList) {
 				if(memSize >= 20) {
 					if(replaceIndex >= 0) {
 						PonyDaInfoManager.getMemList().remove(replaceIndex);
 						PonyDaInfoManager.getMemList().add(replaceIndex, newMem);
 					}
 				}else {
 					PonyDaInfoManager.getMemList().add(newMem);
 				}
 			}
 			mMemAdapter.notifyDataSetChanged();
 		}
 	}
 	
 	/** 收到语音后更新说话的成员信息 */
 	public void updateMemList(MsgInfo msg) {
 		// Works like updateYourselfRecording but also marks who is playing: the sender gets
 		// voiceStatus 2 and a length, every other member is reset to 1 and 0, and the current
 		// user's own messages stay at 1 and 0.
 		long minTimestamp = msg.timestamp;
		int replaceIndex = -1;
		boolean hasInList = false;
		
 		if(msg.mUserId != PonyDaInfoManager.getHostId()) {
 			int memSize = PonyDaInfoManager.getMemList().size();
 			if(memSize > 0) {
 				PonyDaChattingMem mem = null;
 				
 				for(int i = 0; i < memSize; i++) {
 					mem = PonyDaInfoManager.getMemList().get(i);
 					if(mem.userInfo.UserId ==  msg.mUserId) {
 						mem.voiceTimestamp = msg.timestamp;
 						replaceIndex = -1;
 						mem.voiceStatus = 2;
 						hasInList = true;
 						
 						// The length is getDuration() divided by 1000 and truncated to an int, so
 						// 2700 gives 2.
 						mem.voiceLen = (int)(msg.getDuration()/1000f);
 						
 						if(msg.mUserId == AccountInformation.getInstance().getUserId()) {
 							mem.voiceLen = 0;
 							mem.voiceStatus = 1;
 						}
 					}else {
 						mem.voiceLen = 0;
 	 					mem.voiceStatus = 1;
 						
 						if(minTimestamp > mem.voiceTimestamp) {
 							minTimestamp = mem.voiceTimestamp;
 							replaceIndex = i;
 							
 						}
 					}
 				}
 				
 				PonyDaChattingMem newMem = new PonyDaChattingMem();
 				newMem.userInfo.UserId = msg.mUserId;
 				newMem.voiceLen = (int)(msg.getDuration()/1000f);
 				newMem.voiceStatus = 2;
 				newMem.voiceTimestamp = msg.timestamp;
 				newMem.userInfo.mHeadImgUrl = msg.mImgUrl;
 				newMem.userInfo.NickName = msg.senderName;
 				
 				if(newMem.userInfo.UserId == AccountInformation.getInstance().getUserId()) {
 					newMem.voiceLen = 0;
 					newMem.voiceStatus = 1;
 				}
 				
 				// A new sender is appended below 20 members, or placed into the oldest speaker's
 				// slot at 20 or more.
 				if(!hasInList) {
 					if(memSize >= 20) {
 						if(replaceIndex >= 0) {
 							PonyDaInfoManager.getMemList().remove(replaceIndex);
 							PonyDaInfoManager.getMemList().add(replaceIndex, newMem);
 						}
 					}else {
 						PonyDaInfoManager.getMemList().add(newMem);
 					}
 				}
 				mMemAdapter.notifyDataSetChanged();
 			}else {
 				// With an empty grid the sender is added directly with status 2 and their length.
 				PonyDaChattingMem newMem = new PonyDaChattingMem();
 				newMem.userInfo.UserId = msg.mUserId;
 				newMem.voiceLen = (int)(msg.getDuration()/1000f);
 				newMem.voiceStatus = 2;
 				newMem.voiceTimestamp = msg.timestamp;
 				newMem.userInfo.mHeadImgUrl = msg.mImgUrl;
 				newMem.userInfo.NickName = msg.senderName;
 				
 				PonyDaInfoManager.getMemList().add(newMem);
 				mMemAdapter.notifyDataSetChanged();
 			}
 		}
 	}
 	
 	/**
 	 * Shows the pressed look for 100 ms so actions driven by input commands give the same visual
 	 * feedback as a tap; setPressed does not fire the click listener.
 	 */
 	private void simulateOnClick(final View view) {
 		view.setPressed(true);
 		mHandler.postDelayed(new Runnable() {
 			
 			@Override
 			public void run() {
 				view.setPressed(false);
 			}
 		}, 100);
 	}
 	
 	/**
 	 * Runs on the Timer's thread. Once the countdown reaches zero it cancels the Timer and itself,
 	 * but still sends this last tick so FreezingHandler can re-enable liking.
 	 */
 	private class FreezingTask extends TimerTask {
 		@Override
 		public void run() {
 			if((FREEZING_CYCLE-mIntervalTime) <= 0) {
 				if(mFreezingTimer != null) {
 					mFreezingTimer.cancel();
 					mFreezingTimer = null;
 				}
 				
 				if(mFreezingTask != null) {
 					mFreezingTask.cancel();
 					mFreezingTask = null;
 				}
 			}
 			// The message's what value is not read; FreezingHandler reads the mIntervalTime field
 			// directly.
 			mFHandler.sendEmptyMessage(mIntervalTime);
 		}
 	}
 	
 	/**
 	 * Example: starting from 0 it shows 60, 59 and so on. On the tick where mIntervalTime reaches
 	 * 60 it shows 0, re-enables the like button and hides the countdown.
 	 */
 	private class FreezingHandler extends Handler {
 		@Override
 		public void handleMessage(Message msg) {
 			mFreezingTv.setText((FREEZING_CYCLE-mIntervalTime)+"");
 			
 			if((FREEZING_CYCLE-mIntervalTime) <= 0){
 				loadCanLike();
 				mFreezingTv.setVisibility(View.INVISIBLE);
 			}
 			mIntervalTime++;
 			super.handleMessage(msg);
 		}
 	}
 	
 	/**
 	 * Drops both objects so a later like can schedule new ones, since a cancelled java.util.Timer
 	 * or TimerTask cannot be scheduled again.
 	 */
 	private void cancelTimer() {
 		if(mFreezingTimer != null) {
			mFreezingTimer.cancel();
			mFreezingTimer = null;
		}
		
		if(mFreezingTask != null) {
			mFreezingTask.cancel();
			mFreezingTask = null;
		}
 	}
 	
 	/**
 	 * Host layout: claiming and liking are disabled, and the leave-host button is enabled.
 	 */
 	private void loadYouAreHostStatus() {
 		mHostGetIb.setBackgroundResource(R.drawable.get_host_forbidden);
 		mHostGetIb.setClickable(false);
 		mHostGetIb.setOnClickListener(null);
 		
 		mLikeIb.setBackgroundResource(R.drawable.like_host_forbidden);
 		mLikeIb.setEnabled(false);
 		
 		mHostLeftIb.setBackgroundResource(R.drawable.ponyda_host_left_btn);
 		mHostLeftIb.setOnClickListener(mClickListener);
 	}
 	
 	/**
 	 * Listener layout, used when someone else holds the seat: only liking is enabled.
 	 */
 	private void loadYouAreNotHostStatus() {
 		mHostGetIb.setBackgroundResource(R.drawable.get_host_forbidden);
 		mHostGetIb.setClickable(false);
 		mHostGetIb.setOnClickListener(null);
 		
 		mLikeIb.setBackgroundResource(R.drawable.ponyda_host_like_btn);
 		mLikeIb.setEnabled(true);
 		
 		mHostLeftIb.setBackgroundResource(R.drawable.left_host_forbidden);
 		mHostLeftIb.setClickable(false);
 		mHostLeftIb.setOnClickListener(null);
 	}
 	
 	/**
 	 * No-host layout: the score resets to 0, claiming is enabled, and liking and leaving are
 	 * disabled.
 	 */
 	private void loadNoHostStatus() {
 		mHeartNumTv.setText("0");
 		
 		mHostGetIb.setBackgroundResource(R.drawable.ponyda_get_host_btn);
 		mHostGetIb.setOnClickListener(mClickListener);
 		
 		mLikeIb.setBackgroundResource(R.drawable.like_host_forbidden);
 		mLikeIb.setEnabled(false);
 		Log.v("BaseActivity", "mLikeIb.setClickable(false) = " +  mLikeIb.isClickable());
 		
 		mHostLeftIb.setBackgroundResource(R.drawable.left_host_forbidden);
 		mHostLeftIb.setClickable(false);
 		mHostLeftIb.setOnClickListener(null);
 	}
 	
 	/**
 	 * Used by the cool-down: disables liking until FreezingHandler calls loadCanLike.
 	 */
 	private void loadCannotLike() {
 		mLikeIb.setBackgroundResource(R.drawable.like_host_forbidden);
 		mLikeIb.setEnabled(false);
 	}
 	
 	private void loadCanLike() {
 		mLikeIb.setBackgroundResource(R.drawable.ponyda_host_like_btn);
 		mLikeIb.setEnabled(true);
 	}
 	
 	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A claim is sent only when no host info is cached and a group id is set; otherwise
			// the seat is reported as taken. The reply arrives in the 57364 branch.
			if(v == mHostGetIb) {// 上麦
				if(PonyDaInfoManager.getHostUserInfo() == null
		 				&& PonyDaInfoManager.getPonyDaGroupId() != 0) {
		 			mProgress = CustomProgress.show(PonyDaChatting.this, "主播抢位中。。。", true, null);
		 			PonyDaHostReq req = new PonyDaHostReq();
		 			req.mType = 1;
		 			req.mGroupId = PonyDaInfoManager.getPonyDaGroupId();
		 			
		 			NetworkManager.getInstance().sendUdpEntity(57364,
		 				ShellPackageSender.getGlobalPackageId(), req, mRespHandler, true);
		 		}else {
		 			Toast.makeText(PonyDaChatting.this, "主播位置已被占用", Toast.LENGTH_SHORT).show();
		 		}
		 	}else if(v == mLikeIb) {
		 		// The on-screen like button opens the comment popup with actionType 2, so nothing
		 		// is preselected; the input-command path passes 1, which preselects the first
		 		// entry.
		 		showCommentWindow(2);
		 	}else if(v == mHostLeftIb) {// 下麦
		 		// Sends the leave-host request; the 57370 branch resets the screen on success or
		 		// on return code "003".
		 		mProgress = CustomProgress.show(PonyDaChatting.this, "退出主持人。。。", true, null);
		 		HostLeftReq leftReq = new HostLeftReq();
		 		leftReq.mGroupId = PonyDaInfoManager.getPonyDaGroupId();
		 		NetworkManager.getInstance().sendUdpEntity(57370, 
		 				ShellPackageSender.getGlobalPackageId(), leftReq, mRespHandler, true);
		 	}else if(v == mHostHeadImgCiv) {
		 		if(PonyDaInfoManager.getHostUserInfo() == null
		 				&& PonyDaInfoManager.getPonyDaGroupId() != 0) {
		 			mProgress = CustomProgress.show(PonyDaChatting.this, "主播抢位中。。。", true, null);
		 			PonyDaHostReq req = new PonyDaHostReq();
		 			req.mType = 1;
		 			req.mGroupId = PonyDaInfoManager.getPonyDaGroupId();
		 			
		 			NetworkManager.getInstance().sendUdpEntity(57364,
		 				ShellPackageSender.getGlobalPackageId(), req, mRespHandler, true);
		 		}else {
		 			Toast.makeText(PonyDaChatting.this, "主播位置已被占用", Toast.LENGTH_SHORT).show();
		 		}
		 	}else if(v == mTopicRl) {
		 		// Only the current host may edit the topic.
		 		if(PonyDaInfoManager.getHostId() == AccountInformation.getInstance().getUserId()) {
		 			showTopicWindow();
		 		}else {
		 			Toast.makeText(PonyDaChatting.this, "你当前不是主播，无法修改话题", Toast.LENGTH_SHORT).show();
		 		}
		 	}
		}
	};
 	
 	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
 		@Override
 		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Log.v("BaseActivity", "MotionEvent.ACTION_DOWN");
				// A press within 300 ms of the last press or release is refused, and every release
				// also updates lastTime. Example: pressing again 200 ms after letting go shows the
				// too-frequent toast and starts no recording.
				if(System.currentTimeMillis() - lastTime > 300) {
					lastTime = System.currentTimeMillis();
					// 开始录音
					showPopupWindow(900);
					VoicePlayerManager.getInstance().startRecording(4, (int)PonyDaInfoManager.getPonyDaGroupId(), 2);
					setVoiceRcdHintReady();
				}else {
					Toast.makeText(PonyDaChatting.this, "录音过于频繁", Toast.LENGTH_SHORT).show();
				}
				break;
			case MotionEvent.ACTION_UP:
				lastTime = System.currentTimeMillis();
				Log.v("BaseActivity", "MotionEvent.ACTION_UP");
				// The cancel area is visible only when the last move left the layout bounds, and
				// that decides between cancelling the recording and sending it.
				if(rcdCancelArea != null && rcdCancelArea.getVisibility() == View.VISIBLE) {
					// 取消录音
					VoicePlayerManager.getInstance().cancelRecording();
				}else {
					// 结束录音
					VoicePlayerManager.getInstance().stopRecording(4, mPonyDaGroupId, 2);
				}
				// The hint is closed and reset on every release, whether the recording was sent or
				// cancelled.
				resetRcdStatus();
	            break;
			case MotionEvent.ACTION_MOVE:
				Log.v("BaseActivity", "MotionEvent.ACTION_MOVE");
                // Coordinates are relative to mChattingRl. Leaving its bounds swaps the hint to
                // the cancel state, and moving back in restores the recording view.
                if (event.getX() > 0 && event.getY() > 0 
                		&& event.getX() < mChattingRl.getWidth() 
                		&& event.getY() < mChattingRl.getHeight()) {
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
			}
 			return false;
 		}
 	};
 	
 /** 马上嗒输入话题 */
 	private String inputContent = "";
 	/**
 	 * Builds a new focusable topic editor at three quarters of the screen width each time. It is
 	 * stored in the same popupWindow field as the comment popup, so the back and 57367 paths close
 	 * whichever of the two was opened last.
 	 */
 	private void showTopicWindow() {
 		View contentView = LayoutInflater.from(this).inflate(R.layout.ponyda_topic_modify, null);
 		TextView cancelTv = (TextView) contentView.findViewById(R.id.topic_tv_cancel);
 		TextView saveTv = (TextView) contentView.findViewById(R.id.topic_tv_save);
 		final EditText inputEdit = (EditText) contentView.findViewById(R.id.topic_et);
 		final TextView textCount = (TextView) contentView.findViewById(R.id.input_count_tv);
 		int width = (int) (PhoneUtils.getDeviceWidth() * 0.75);
 		int height = LayoutParams.WRAP_CONTENT;
 		popupWindow = new PopupWindow(contentView, width, height, true);
 		
 		inputEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// inputContent keeps only ASCII letters, digits, underscores and CJK ideographs
				// from U+4E00 to U+9FA5, but the counter shows the raw length. Example: "hi
				// there!" stores "hithere" while the counter reads 9/20.
				inputContent = s.toString().replaceAll("[^a-zA-Z0-9\u4e00-\u9fa5_]", "");
				textCount.setText(s.length()+"/20");
			}
		});
 		
 		cancelTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 if(popupWindow != null) {
                	 popupWindow.dismiss();
                 }
			}
		});
 		
 		saveTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Refuses to send without a group id or with an empty filtered topic. Otherwise it
				// sends the single topic with action type 2 under 57362, and that reply updates
				// the topic and closes the popup.
				long groupId = PonyDaInfoManager.getPonyDaGroupId();
				if(groupId <= 0) {
					Toast.makeText(PonyDaChatting.this, "马上嗒信息出错", Toast.LENGTH_SHORT).show();
				}else {
					if(StringUtil.isNullOrEmpty(inputContent)) {
						Toast.makeText(PonyDaChatting.this, "话题内容不能为空", Toast.LENGTH_SHORT).show();
					}else {
						// Any earlier progress dialog is closed before a new one replaces it in
						// the shared field.
						if(mProgress != null) {
	    		      	 		mProgress.dismiss();
	    		      	 	}
						mProgress = CustomProgress.show(PonyDaChatting.this, "正在修改话题", true, null);
	    		      	SettingPonyDaTopicReq req = new SettingPonyDaTopicReq();
	    		      	req.mGroupId = PonyDaInfoManager.getPonyDaGroupId();
	    		      	req.mActionType = 2;
	    		      	
		   				List<String> topic = new ArrayList<String>();
		   				topic.add(inputContent);
		   					
		   				req.mTopicList = topic;
		   				NetworkManager.getInstance().sendUdpEntity(57362, 
		   							ShellPackageSender.getGlobalPackageId(), req, mRespHandler, true);
					}
				}
			}
		});
 		
 		popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
 	}
 	
 	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
 		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
 			// Tapping a member fetches fresh user info under 60161. The reply goes to a
 			// UserSummaryRespHandler in avatar mode, carrying a SimpleUserInfo that has only the
 			// id set.
 			mItemClickMem = (PonyDaChattingMem) mMemAdapter.getItem(position);
 			if(mItemClickMem != null) {
 				mProgress = CustomProgress.show(PonyDaChatting.this, "正在更新头像", true, null);
 				GetUserInfoReq userReq = new GetUserInfoReq(mItemClickMem.userInfo.UserId, "");
				SimpleUserInfo simpleInfo = new SimpleUserInfo();
				simpleInfo.UserId = mItemClickMem.userInfo.UserId;
				
				NetworkManager.getInstance().sendUdpEntity(60161, ShellPackageSender.getGlobalPackageId(), 
						userReq, new UserSummaryRespHandler(UserSummaryRespHandler.ACTION_TYPE_FOR_UPDATE_AVATAR, simpleInfo), true);
 			}
 		}
 	};
 	
 	/**
 	 * Handles the 60161 user-info reply in one of two modes chosen at construction. Host mode
 	 * fills in the host info, redraws the header and stores the details. Avatar mode replaces the
 	 * tapped member's info only when something differs.
 	 */
 	private class UserSummaryRespHandler implements IPackageRespHandler {
		/** 2 更新主播头像 3 更新成员列表头像 */
		public static final int ACTION_TYPE_FOR_UPDATE_HOST = 2;
		public static final int ACTION_TYPE_FOR_UPDATE_AVATAR = 3;

		private int actionType = 0;
		private SimpleUserInfo mSimpleInfo = null;

		public UserSummaryRespHandler(int actionType, SimpleUserInfo simpleInfo) {
			this.actionType = actionType;
			mSimpleInfo = simpleInfo;
		}

		@Override
		public void onResp(int cmd, int packageId, EntityBase entity) {
			if (cmd == 60161) {
				if (mProgress != null) {
					mProgress.dismiss();
				}

				GetUserInfoResp resp = (GetUserInfoResp) entity;
				if(actionType == ACTION_TYPE_FOR_UPDATE_HOST) {
					// The reply fills the id-only SimpleUserInfo, which then becomes the host
					// through updateHostInfo with no extra data, so the score is left as it is.
					mSimpleInfo.NickName = resp.mNickName;
					mSimpleInfo.mHeadImgUrl = resp.mHeadImgUrl;
					mSimpleInfo.Sex = resp.mSex;
					
					updateHostInfo(mSimpleInfo, "");
					
					// 更新数据库用户信息
			    	DetailAccountInfo detailInfo = new DetailAccountInfo();
			    	detailInfo.mUserId = (int)mSimpleInfo.UserId;
					detailInfo.copyFrom(resp);
					// Details are stored through SdcardDataBaseManager under the current user's
					// id, so the 57368 branch can find them later without asking the network.
					SdcardDataBaseManager.getInstance().insertDetailUser(AccountInformation.getInstance().getUserId(),detailInfo);
				}else if(actionType == ACTION_TYPE_FOR_UPDATE_AVATAR) {
					if(mProgress != null) {
						mProgress.dismiss();
					}
					Toast.makeText(PonyDaChatting.this, "信息更新成功", Toast.LENGTH_SHORT).show();
					mSimpleInfo.NickName = resp.mNickName;
					mSimpleInfo.mHeadImgUrl = resp.mHeadImgUrl;
					mSimpleInfo.Sex = resp.mSex;
					
					// The member is replaced, redrawn and stored only when the nickname, avatar
					// URL or sex changed; an unchanged reply just shows the success toast.
					if(!mItemClickMem.userInfo.NickName.equals(mSimpleInfo.NickName) ||
							!mItemClickMem.userInfo.mHeadImgUrl.equals(mSimpleInfo.mHeadImgUrl)||
							mItemClickMem.userInfo.Sex != mSimpleInfo.Sex) {
						mItemClickMem.userInfo = mSimpleInfo;
						mMemAdapter.notifyDataSetChanged();
				    	
				    	// 更新数据库用户信息
				    	DetailAccountInfo detailInfo = new DetailAccountInfo();
				    	detailInfo.mUserId = (int)mSimpleInfo.UserId;
						detailInfo.copyFrom(resp);
						SdcardDataBaseManager.getInstance().insertDetailUser(AccountInformation.getInstance().getUserId(),detailInfo);
					}
				}
			}
		}

		@Override
		public void onException(int cmd, int packageId, int code, String msg) {
		}
	};
 	
 	/**
 	 * Dispatches replies by command number: 57361 group info, 57364 claim host, 57367 like or
 	 * comment, 57365 leave group, 57370 leave host, 57368 host info, 57369 extra group info and
 	 * 57362 topic change. Return codes other than "0" are split on "_", and the second part, when
 	 * present, is shown as a toast.
 	 */
 	private IPackageRespHandler mRespHandler = new IPackageRespHandler() {

		@Override
		public void onResp(int cmd, int packageId, EntityBase entity) {
			if(cmd == 57361) {
				GettingPonyDaGroupInfoResp resp = (GettingPonyDaGroupInfoResp) entity;
				// A host id of 0 switches the header to the empty-seat look. A nonzero id is
				// stored, but the host's name and avatar come from other paths.
				if(resp.mReturnCode.equals("0")) {
					PonyDaInfoManager.setHostId(resp.mHostId);
					if(resp.mHostId == 0) {
						PonyDaInfoManager.setHostUserInfo(null);
						mHostHeadImgCiv.setBackgroundResource(R.drawable.ponyda_host_left_big_btn);
						mHostNicknameTv.setText("主播：暂缺中。。。");
						mHostHeadImgCiv.setBorderWidth(0);
					}
					// The server topic replaces the cached one before the once-per-day spoken
					// announcement is considered.
					PonyDaInfoManager.setTopic(resp.mTopicArr);
					updateTopic(resp.mTopicArr);
					
					// 话题显示，每天最多播报一次
					long lastTime = PreferUtil.getLong("application_settting", 
			    			"pony_da_topic_report_date");
			    	// Same daily limit as updateTopicNotify, using the same preference key, so
			    	// whichever path speaks first uses up that day's announcement.
			    	Date lastDate = new Date(lastTime); 
			    	Date nowDate = new Date();
			    	if(DateTimeUtil.isOverOneDay(lastDate, nowDate)) {
			    		if(PonyDaInfoManager.getTopic() != null) {
			    			  if(!VoicePlayerManager.getInstance().isRecording() 
			    					  && !VoicePlayerManager.getInstance().getAutoPlay().isPlaying()
				    		    		&& PhoneStateReceiver.state == TelephonyManager.CALL_STATE_IDLE) {
				    			    mPianoPlayer.start("topic_notify.mp3");
				    			    mHandler.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											if(PonyDaInfoManager.getTopic() != null) {
												String topic = "今日话题：";
												for(int i = 0; i < PonyDaInfoManager.getTopic().length; i++) {
													topic += PonyDaInfoManager.getTopic()[i]+"。";
												}
												
												TTSManager.getInstance().addText(topic);
											}
										}
									},2800);
			    		    	}
			    		}
			    		PreferUtil.saveLong("application_settting", 
			        			"pony_da_topic_report_date", nowDate.getTime());
			    	}
				}
			}else if(cmd == 57364) {
				PonyDaHostResp resp = (PonyDaHostResp) entity;
				
				if(mProgress != null) {
	   				mProgress.dismiss();
	   			}
				
				// On success the current user becomes host: the header is filled from the account,
				// the user's own grid entry is removed, and the early return skips the failure
				// path.
				if(resp.mReturnCode.equals("0")) {
					if(!VoicePlayerManager.getInstance().isRecording() 
		    		    		&& !VoicePlayerManager.getInstance().getAutoPlay().isPlaying()
		    		    		&& PhoneStateReceiver.state == TelephonyManager.CALL_STATE_IDLE) {
						mPianoPlayer.start("host_get.mp3");
						mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								TTSManager.getInstance().addText("你抢到主播啦");
							}
						},1500);
		    	}
					
					mHostGetGifView.setVisibility(View.VISIBLE);
		        	mHostGetGifView.setGifImage(R.drawable.host_get);
		        	loadYouAreHostStatus();
		        	
		        	// 更新主播信息
	        		if(!StringUtil.isNullOrEmpty(resp.mExtData)) {
	        			Gson gson = new Gson();
				 		Type type = new TypeToken<HostInfoJsonDesc>(){}.getType();
				 		
				 		HostInfoJsonDesc extHostInfo = gson.fromJson(resp.mExtData, type);
				 		if(extHostInfo != null) {
				 			mHeartNum = extHostInfo.score;
				 			mHeartNumTv.setText(mHeartNum+"");
				 		}
	        			
	        		}
	        		
	        		if(!StringUtil.isNullOrEmpty(AccountInformation.getInstance().getHeadImgUrl())) {
	 	        		ImageLoader.getInstance().displayImage(AccountInformation.getInstance().getHeadImgUrl(), mHostHeadImgCiv, PonyDaChatting.this.options);
	 	        	}else {
	 	        		mHostHeadImgCiv.setImageResource(R.drawable.default_friend_head_img);
	 	        	}
	        		
	        		mHostNicknameTv.setText(AccountInformation.getInstance().getNickName());
	        		mHostHeadImgCiv.setBorderWidth(8);
	        		mHostHeadImgCiv.setBorderColor(getResources().getColor(R.color.ponyda_host_dark_yellow));
	     	    		PonyDaInfoManager.setHostId(AccountInformation.getInstance().getUserId());
	     	    		SimpleUserInfo hostInfo = new SimpleUserInfo();
	     	    		hostInfo.UserId = AccountInformation.getInstance().getUserId();
	     	    		hostInfo.mHeadImgUrl = AccountInformation.getInstance().getHeadImgUrl();
	     	    		hostInfo.NickName = AccountInformation.getInstance().getNickName();
	     	    		hostInfo.Sex = AccountInformation.getInstance().getSex();
	     	    		PonyDaInfoManager.setHostUserInfo(hostInfo);
	     	    	
	     	    	// 处理马上嗒成员信息
		    	  	int removeIndex = -1;
		    	  	// Scans the whole list without stopping early, so the last entry with the
		    	  	// current user's id is the one removed.
		    	  	for(int i = 0; i < PonyDaInfoManager.getMemList().size(); i++) {
		    	  		if(AccountInformation.getInstance().getUserId() == PonyDaInfoManager.getMemList().get(i).userInfo.UserId) {
		    	  			removeIndex = i;
		    	  		}
		    	  	}
		    	  	
		    	  	if(removeIndex >= 0) {
		    	  		PonyDaInfoManager.getMemList().remove(removeIndex);
				}
	 	    	  	mMemAdapter.notifyDataSetChanged();
	 	    	  	return;
				}else {
					String[] result = StringUtil.splitStr(resp.mReturnCode, "_");
					if(result != null && result.length >=2) {
						// A "001" code with no host cached means someone else took the seat. The
						// 57368 request then fetches that host, and mNeedUpdateHostInfo tells its
						// reply to redraw the header.
						if(result[0].equals("001")) {
							// 被人抢到位置啦
							if(PonyDaInfoManager.getHostId() <= 0) {// 被别人占用了主播位置
								mProgress = CustomProgress.show(PonyDaChatting.this, "正在加载主播信息", true, null);
								mNeedUpdateHostInfo = true;
								GettingHostInfoReq req = new GettingHostInfoReq();
								req.mGroupId = PonyDaInfoManager.getPonyDaGroupId();
								NetworkManager.getInstance().sendUdpEntity(57368, 
										ShellPackageSender.getGlobalPackageId(), req, mRespHandler, true);
							}
						}
					}
				}
			}else if(cmd == 57367) {
				LikeHostResp resp = (LikeHostResp) entity;
				if(mProgress != null) {
      	 			mProgress.dismiss();
      	 		}
				
				// Any open popup is closed when the reply arrives, whether or not the comment
				// succeeded.
				if(popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}

				if(resp.mReturnCode.equals("0")) {
					// Setting the static time starts the one-minute cool-down, which also persists
					// if the screen is left and reopened.
					mLastLikeTime = System.currentTimeMillis();
	        		// 点赞或者傻笑成功后，播放点赞或者笑声的声音
	        		if(!VoicePlayerManager.getInstance().isRecording() 
	        	    		&& !VoicePlayerManager.getInstance().getAutoPlay().isPlaying()
	        	    		&& PhoneStateReceiver.state == TelephonyManager.CALL_STATE_IDLE
	        	    		&& sendComment != null) {
	        			// sendComment.type 1 plays like.mp3 and type 20 plays smile.mp3; only type
	        			// 1 shows the like animation and the new score.
	        			if(sendComment.type == 1) {
	        				mPianoPlayer.start("like.mp3");
	        			}
	        			if(sendComment.type == 20) {
	        				mPianoPlayer.start("smile.mp3");
	        			}
	        		}
	        		
	        		if(sendComment.type == 1) {
	        			mLikeGifView.setVisibility(View.VISIBLE);
		        		mLikeGifView.setGifImage(R.drawable.host_like);
		        		mHeartNumTv.setText(""+ resp.mScore);
	        		}
					mLastLikeTime = System.currentTimeMillis();
					
					// The old Timer and task are replaced because cancelled ones cannot be
					// rescheduled, and the countdown restarts at 60 from mIntervalTime 0.
					if(mFreezingTimer != null) {
						mFreezingTimer.cancel();
						mFreezingTimer = null;
						mFreezingTimer = new Timer();
					}else {
						mFreezingTimer = new Timer();
					}
					
					if(mFreezingTask != null) {
						mFreezingTask.cancel();
						mFreezingTask = null;
						mFreezingTask = new FreezingTask();
					}else {
						mFreezingTask = new FreezingTask();
					}
					
					loadCannotLike();
					mFreezingTv.setVisibility(View.VISIBLE);
					mIntervalTime = 0;
					mFreezingTimer.schedule(mFreezingTask, 0, 1000);
					
				}else {
					String[] result = StringUtil.splitStr(resp.mReturnCode, "_");
					if(result != null && result.length >= 2) {
						
						// A "001" code resets to the no-host layout. The host is moved back into
						// the grid before the host info is cleared, because removeHostToMemList
						// copies it.
						if(result[0].equals("001")) {
							// 主播已退出
	    		      		loadNoHostStatus();
	    		      		removeHostToMemList(PonyDaInfoManager.getHostId());
	    		      		cancelTimer();
	    		      		mFreezingTv.setVisibility(View.INVISIBLE);
	    		      		mHostHeadImgCiv.setBorderWidth(0);
	    		      		mHostHeadImgCiv.setImageResource(R.drawable.ponyda_host_left_big_btn);
	    		      		mHostNicknameTv.setText("主播暂缺中...");
	    		      		PonyDaInfoManager.setHostId(0);
	    		      		PonyDaInfoManager.setHostUserInfo(null);
	    	      	}
						
						Toast.makeText(PonyDaChatting.this, result[1], Toast.LENGTH_SHORT).show();
					}
					}
			}else if(cmd == 57365) {
				LeftPonyDaResp resp = (LeftPonyDaResp) entity;
	 			 // Only success is reported, as a toast; local state was already cleared when the
	 			 // title button was pressed.
	 			 if(resp.mReturnCode.equals("0")) {
	 				Toast.makeText(PonyDaChatting.this, "退出马上嗒成功", Toast.LENGTH_SHORT).show();
	 			}
			}else if(cmd == 57370) {
				HostLeftResp resp = (HostLeftResp) entity;
				if(mProgress != null) {
		   				mProgress.dismiss();
		   			}
		   			// Leaving the seat succeeded: the no-host layout is restored and the current
		   			// user returns to the member grid before the host info is cleared.
		   			if(resp.mReturnCode.equals("0")) {
		   				loadNoHostStatus();
		   	    		removeHostToMemList(PonyDaInfoManager.getHostId());
		   	    		cancelTimer();
		   	    		mFreezingTv.setVisibility(View.INVISIBLE);
		   	    		mHostHeadImgCiv.setBorderWidth(0);
		   	    		mHostHeadImgCiv.setImageResource(R.drawable.ponyda_host_left_big_btn);
		   	    		mHostNicknameTv.setText("主播暂缺中...");
			   	    	Toast.makeText(PonyDaChatting.this, "你已退出主播", Toast.LENGTH_SHORT).show();
			   	    	PonyDaInfoManager.setHostId(0);
			   	    	PonyDaInfoManager.setHostUserInfo(null);
			   	    	
		   			}else {
		   				String[] result = StringUtil.splitStr(resp.mReturnCode, "_");
		   				if(result != null && result.length >= 2) {
		   					// A "003" code gets the same no-host reset as success, followed by the
		   					// server's text in a toast.
		   					if(result[0].equals("003")) {
		   						loadNoHostStatus();
		   	   		    		removeHostToMemList(PonyDaInfoManager.getHostId());
		   	   		    		cancelTimer();
		   	   		    		mFreezingTv.setVisibility(View.INVISIBLE);
		   	   		    		mHostHeadImgCiv.setBorderWidth(0);
		   	   		    		mHostHeadImgCiv.setImageResource(R.drawable.ponyda_host_left_big_btn);
		   	   		    		mHostNicknameTv.setText("主播暂缺中...");
		   	   		    		PonyDaInfoManager.setHostId(0);
		   	   		    		PonyDaInfoManager.setHostUserInfo(null);
		   					}
		   					Toast.makeText(PonyDaChatting.this, result[1], Toast.LENGTH_SHORT).show();
		   					return;
		   				}
		   			}
			}else if(cmd == 57368) {
				GettingHostInfoResp resp = (GettingHostInfoResp) entity;
				if(resp.mReturnCode.equals("0")) {
					// The header is redrawn only after a failed claim set the flag. Details cached
					// in the database are used first; otherwise a 60161 request in host mode fills
					// them in.
					if(mNeedUpdateHostInfo) {
	   	    			mNeedUpdateHostInfo = false;
	   	    			
	   	    			// 先从数据库中查找
	   	    			DetailAccountInfo userInfo = SdcardDataBaseManager.getInstance().getUser(AccountInformation.getInstance().getUserId(), resp.mUserId);
	   	        		if(userInfo != null) {
	   	        			SimpleUserInfo hostInfo = new SimpleUserInfo();
	   		        		hostInfo.UserId = resp.mUserId;
	   		        		hostInfo.mHeadImgUrl = userInfo.mHeadImageUrl;
	   		        		hostInfo.NickName = userInfo.mNickName;
	   		        		updateHostInfo(hostInfo, "");
	   		        		if(mProgress != null) {
	   		        			mProgress.dismiss();
	   		        		}
	   	        		}else {
	   	        			GetUserInfoReq userReq = new GetUserInfoReq(resp.mUserId, "");
	   	   					SimpleUserInfo simpleInfo = new SimpleUserInfo();
	   	   					simpleInfo.UserId = resp.mUserId;
	   	   					
	   	   					NetworkManager.getInstance().sendUdpEntity(60161, ShellPackageSender.getGlobalPackageId(), 
	   	   							userReq, new UserSummaryRespHandler(UserSummaryRespHandler.ACTION_TYPE_FOR_UPDATE_HOST, simpleInfo), true);
	   	        		}
	   	    		}
					
	    		// 更新主播所有信息
	    		Gson gson = new Gson();
		 		Type type = new TypeToken<HostInfoJsonDesc>(){}.getType();
		 		
		 		// The score is refreshed from mData on every successful reply, whether or not the
		 		// header was redrawn.
		 		HostInfoJsonDesc hostInfo = gson.fromJson(resp.mData, type);
		 		if(hostInfo != null) {
		 			Log.v("BaseActivity", "hostInfo score = " + hostInfo.score);
		 			mHeartNum = hostInfo.score;
		 			mHeartNumTv.setText(mHeartNum+"");
		 		}
				}else {
					// A failed reply still clears the flag and closes the loading dialog, so a
					// later reply does not redraw the header.
					if(mNeedUpdateHostInfo) {
						mNeedUpdateHostInfo = false;
						if(mProgress != null) {
							mProgress.dismiss();
						}
					}
					String[] result = StringUtil.splitStr(resp.mReturnCode, "_");
					if(result != null && result.length >= 2) {
						Toast.makeText(PonyDaChatting.this, result[1], Toast.LENGTH_SHORT).show();
					}
				}
			}else if(cmd == 57369) {
				GettingGroupInfoExtResp resp = (GettingGroupInfoExtResp) entity;
				if(resp.mReturnCode.equals("0")) {
					// Counts of zero or below leave the label as it is.
					if(resp.mMaxOnlineCounts > 0) {
						mOnlineCountTv.setText("最大在线人数：" + resp.mMaxOnlineCounts);
					}
				}else {
					String[] result = StringUtil.splitStr(resp.mReturnCode, "_");
					if(result != null && result.length >= 2) {
						Toast.makeText(PonyDaChatting.this, result[1], Toast.LENGTH_SHORT).show();
					}
				}
			}else if(cmd == 57362) { 
				HostLeftResp topicResp = (HostLeftResp) entity;
			
				if(mProgress != null) {
					mProgress.dismiss();
				}
				
				// On success the filtered text in inputContent becomes the new single-line topic,
				// both cached and shown.
				if(topicResp.mReturnCode.equals("0")) {
					Toast.makeText(PonyDaChatting.this, "话题修改成功", Toast.LENGTH_SHORT).show();
					if(!StringUtil.isNullOrEmpty(inputContent)) {
						String[] topicArr = new String[1];
						topicArr[0] = inputContent;
						PonyDaInfoManager.setTopic(topicArr);
						updateTopic(topicArr);
					}
				}else {
					String[] result = StringUtil.splitStr(topicResp.mReturnCode, "_");
					if(result != null && result.length >= 2) {
						Toast.makeText(PonyDaChatting.this, result[1], Toast.LENGTH_SHORT).show();
					}
				}
				// The topic popup is closed whether the change succeeded or failed.
				if(popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		}

		@Override
		public void onException(int cmd, int packageId, int code, String msg) {
			// Any failed request closes the shared progress dialog and shows a generic retry
			// toast; no screen state is rolled back.
			if(mProgress != null) {
				mProgress.dismiss();
			}
			Toast.makeText(PonyDaChatting.this, "网络请求失败，请重试", Toast.LENGTH_SHORT).show();
		}
 		
 	};
 	
 	/** 动画播放监听事件 */
 	private GifView.GifPlayListener mPlayListener = new GifView.GifPlayListener() {
 		@Override
 		public void onPlayCompleted() {
 			// All three animations stop together, and the visibility changes are posted to the
 			// main thread whichever thread reported completion.
 			mLikeGifView.stopPlay();
 	    		mHostGetGifView.stopPlay();
 	    		mLikeNotifyGifView.stopPlay();
 	    		STHandlerThread.postToMainThread(new Runnable() {
 				@Override
 				public void run() {
 					mLikeGifView.setVisibility(View.GONE);
	 				mHostGetGifView.setVisibility(View.GONE);
	 				mLikeNotifyGifView.setVisibility(View.GONE);
 				}
 			});
 		}
 	};
 	
 	@Override
	public void addSwitchActivity(Activity activity) {}
 	
 	@Override
	public int getLayoutId() {
		return R.layout.ponyda_chatting;
	}

	@Override
	public void handleEvent(InputEventBase event) {
		// -1 means the command has no mapping and is ignored. Actions 10 to 15 cover back, like,
		// claim, leave host, focus down, focus up and send.
		int action = PonyDaActivityCmdMap.getInstance().cmd2Action(event.mEventCmd);
		if(action != -1) {
			switch(action) {
				case 10: // 返回
					// Back closes an open popup first and finishes the screen only when no popup
					// is showing.
					if(popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}else {
						finish();
					}
					break;
				case 9: // 点赞
					// Depends on the like button's enabled state, which the cool-down and the host
					// layouts keep current.
					if(mLikeIb.isEnabled()) {
						simulateOnClick(mLikeIb);
						showCommentWindow(1);
					}else {
						Toast.makeText(this, "当前不能点赞", Toast.LENGTH_SHORT).show();
					}
					break;
				case 11: // 上麦
					simulateOnClick(mHostGetIb);
					
					// Uses the same claim rule as the claim button: only when no host info is
					// cached and a group id is set.
					if(PonyDaInfoManager.getHostUserInfo() == null
			 				&& PonyDaInfoManager.getPonyDaGroupId() != 0) {
			 			mProgress = CustomProgress.show(this, "主播抢位中。。。", true, null);
			 			PonyDaHostReq req = new PonyDaHostReq();
			 			req.mType = 1;
			 			req.mGroupId = PonyDaInfoManager.getPonyDaGroupId();
			 			NetworkManager.getInstance().sendUdpEntity(57364,
			 				ShellPackageSender.getGlobalPackageId(), req, mRespHandler, true);
			 		}else {
			 			Toast.makeText(this, "主播位置已被占用", Toast.LENGTH_SHORT).show();
			 		}
					break;
				case 12: // 下麦
					simulateOnClick(mHostLeftIb);
					
					mProgress = CustomProgress.show(PonyDaChatting.this, "退出主持人。。。", true, null);
			 		HostLeftReq leftReq = new HostLeftReq();
			 		leftReq.mGroupId = PonyDaInfoManager.getPonyDaGroupId();
			 		NetworkManager.getInstance().sendUdpEntity(57370, 
			 				ShellPackageSender.getGlobalPackageId(), leftReq, mRespHandler, true);
					break;
				case 13: // 焦点下移
					if(popupWindow != null && popupWindow.isShowing()) {
						// Focus wraps around the list. With three comments, moving down from index
						// 2 goes to 0, and moving up from 0 goes to 2.
						mCurrentIndex++;
						if(mCurrentIndex >= mCommentList.size()) {
							mCurrentIndex = 0;
						}
						setSelectComment();
						mCommentAdapter.notifyDataSetChanged();
					}
					break;
				case 14: // 焦点上移
					if(popupWindow != null && popupWindow.isShowing()) {
						mCurrentIndex--;
						if(mCurrentIndex < 0) {
							mCurrentIndex = mCommentList.size() - 1;
						}
						setSelectComment();
						mCommentAdapter.notifyDataSetChanged();
					}
					break;
				case 15: // 发送选中的评价
					if(popupWindow != null && popupWindow.isShowing()) {
						boolean selectSend = false;
						// Sends the first selected comment and stores it in sendComment, so the
						// 57367 reply can choose the sound and animation.
						for(int i = 0; i < mCommentList.size(); i++) {
							if(mCommentList.get(i).selected) {
								selectSend = true;
								sendComment = mCommentList.get(i);
								break;
							}
						}
						
						if(selectSend) {
							if(mProgress != null && mProgress.isShowing()) {
								mProgress.dismiss();
							}
							mProgress = CustomProgress.show(this, "正在发送评价", true, null);
							sendComment(sendComment);
						}else {
							Toast.makeText(this, "请选中某条评价再发送", Toast.LENGTH_SHORT).show();
						}
					}
					break;
			}
		}
	}
 	
	private ListView mCommentLv = null;
	private CommentAdapter mCommentAdapter = null;
	/**
	 * Rebuilt with three entries every time the comment popup opens.
	 */
	private List<Comment> mCommentList = new ArrayList<Comment>();
	/**
	 * Holds whichever popup, comment or topic, was opened last.
	 */
	private PopupWindow popupWindow = null;
	/**
	 * Focus position in mCommentList, moved by the focus actions in handleEvent.
	 */
	private int mCurrentIndex = 0 ;
	private int mSelectIndex = 0;
	/**
	 * Opens only when no popup is showing. It dims the window, builds the three-entry list and a
	 * focusable popup at 75% of the screen width, and restores brightness through
	 * mPopDismissListener on dismiss.
	 */
	private void showCommentWindow(int actionType) {
		if(popupWindow == null || !popupWindow.isShowing()) {
			showAlphaWindow();
			mCommentList.clear();
			View contentView = LayoutInflater.from(this).inflate(R.layout.ponyda_comment, null);
			mCommentLv = (ListView) contentView.findViewById(R.id.comment_lv);
			
			initList(actionType);
			mCommentAdapter = new CommentAdapter(this);
			mCommentAdapter.setList(mCommentList);
			mCommentLv.setAdapter(mCommentAdapter);
			mCommentLv.setOnItemClickListener(mCommentOnItemClickListener);
			int width = (int) (PhoneUtils.getDeviceWidth() * 0.75);
			int height = LayoutParams.WRAP_CONTENT;
			popupWindow = new PopupWindow(contentView, width, height, true);
			// 设定监听关闭事件
			popupWindow.setOnDismissListener(mPopDismissListener);
			
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
	        popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
		}
	}
	
	/**
	 * The last comment sent; the 57367 reply reads its type to choose the sound and whether to
	 * animate.
	 */
	private Comment sendComment = null;
	private void sendComment(Comment comment) {
		// The request carries the comment type (1, 3 or 20) as its action, aimed at the host id
		// cached at the time of sending.
		LikeHostReq likeReq = new LikeHostReq();
	  		likeReq.mGroupId = PonyDaInfoManager.getPonyDaGroupId();
	  		likeReq.mHostId = PonyDaInfoManager.getHostId();
	  		likeReq.mAction = comment.type;
	  		NetworkManager.getInstance().sendUdpEntity(57367, 
		 			ShellPackageSender.getGlobalPackageId(), likeReq, mRespHandler, true);
	}
	
	/**
	 * Marks exactly one entry as selected; an index outside the list leaves all flags as they are.
	 */
	private void setSelectComment() {
		if(mCurrentIndex < 0 || mCurrentIndex > (mCommentList.size() - 1)) {
			return;
		}
		
		int i = 0;
		for(i = 0; i < mCommentList.size(); i++) {
			if(i == mCurrentIndex) {
				mCommentList.get(i).selected = true;
			}else {
				mCommentList.get(i).selected = false;
			}
		}
	}
	
	/**
	 * Fills the comment list with types 1, 3 and 20 in that order; actionType 1 preselects the
	 * first entry.
	 */
	private void initList(int actionType) {
		for(int i = 0; i < 3; i++) {
			Comment comment = new Comment();
			if(i == 0) {
				comment.type = 1;
				if(actionType == 1) {
					comment.selected = true;
				}
			}else if(i == 1) {
				comment.type = 3;
			}else if(i == 2) {
				comment.type = 20;
			}
			mCommentList.add(comment);
		}
	}
	
	private AdapterView.OnItemClickListener mCommentOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			// A tap sends immediately, replacing any progress dialog already showing.
			if(mProgress != null && mProgress.isShowing()) {
				mProgress.dismiss();
			}
			mProgress = CustomProgress.show(PonyDaChatting.this, "正在发送评价", true, null);
			sendComment = (Comment)mCommentAdapter.getItem(position);
			sendComment(sendComment);
		}
	};
	
	/** popupWindow关闭事件，主要是让背景变亮 */
	private PopupWindow.OnDismissListener mPopDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			// Restores full window opacity whenever either popup closes this way.
			closeAlphaWindow();
		}
	};
	
	private void showAlphaWindow() {
		// Halves the window's opacity to dim the screen behind the popup.
		mWlp = getWindow().getAttributes(); 
		mWlp.alpha = 0.5f;
		getWindow().setAttributes(mWlp);
	}
	
	private void closeAlphaWindow() {
		mWlp = getWindow().getAttributes(); 
		mWlp.alpha = 1.0f;
		getWindow().setAttributes(mWlp);
	}
	
	/**
	 * When recording starts, sound cues and speech are stopped so nothing plays during the
	 * recording; nothing needs doing when it stops.
	 */
	private VoicePlayerManager.RecordingActionListener mRecordingActionListener = new VoicePlayerManager.RecordingActionListener() {
		@Override
		public void recordingStart(int status, int chatId, int actionType) {
			if(mPianoPlayer != null) {
				mPianoPlayer.stop();   
			}
			TTSManager.getInstance().stopSpeaking();
		}
		
		@Override
		public void recordingStopped(int status, int chatId, int actionType) {
			
		}
	};
}
