/*
 * Shows one feedback report as a chat-style list and lets the user add text, voice and picture
 * messages to it. Cached rows from DBManager fill mDataArrays first, which backs mAdapter. Replies
 * are then fetched from the server over UDP command 59138, one page at a time, and the next page
 * is requested while a page holds 20 or more entries. Messages are sent over command 59139 by
 * sendReply. Voice and image rows start as action 51 with a stream id; when activityUpdate2
 * receives their upload result they get the server resource id, switch to action 50 and are sent
 * again. Send results find their row by original id and set status 22 or 23, and the first
 * successful send of a new report (mReplyType 1) switches the screen to reply mode (2).
 */
package com.brilerix.sdk.activity.advicereport;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brilerix.sdk.AccountInformation;
import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.basemodule.baidu.BaiduLocation;
import com.brilerix.sdk.basemodule.baidu.BaiduSearch;
import com.brilerix.sdk.basemodule.voice.AmrParser;
import com.brilerix.sdk.basemodule.voice.MediaRecorder;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.network.IPackageRespHandler;
import com.brilerix.sdk.network.NetworkManager;
import com.brilerix.sdk.network.ResourceSender;
import com.brilerix.sdk.network.ServerCacheManager;
import com.brilerix.sdk.network.ShellPackageSender;
import com.brilerix.sdk.network.udp.SXinUdpEngine;
import com.brilerix.sdk.protocol.advicereport.AdviceEntity;
import com.brilerix.sdk.protocol.advicereport.AdviceReplyListReq;
import com.brilerix.sdk.protocol.advicereport.AdviceReplyListResp;
import com.brilerix.sdk.protocol.advicereport.SendOrReplyAdvice;
import com.brilerix.sdk.protocol.common.CommonResultResp;
import com.brilerix.sdk.saf.EntityBase;
import com.brilerix.sdk.storage.DBManager;
import com.brilerix.sdk.storage.FileManager;
import com.brilerix.sdk.utils.BitmapUtil;
import com.brilerix.sdk.utils.FileOperationUtil;
import com.brilerix.sdk.utils.PhoneUtils;
import com.brilerix.sdk.utils.STEntryLock;
import com.brilerix.sdk.utils.STHandlerThread;
import com.brilerix.sdk.utils.StringUtil;
import com.brilerix.sdk.utils.network.HttpDownloader;
import com.brilerix.sdk.utils.uiutils.CustomProgress;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Implements the click listener itself, so the send button and the mode toggle both go through
 * onClick.
 */
public class AdviceReply extends BaseActivity implements View.OnClickListener {

	private ListView mListView;
	private AdviceReplyAdapter mAdapter;
	private EditText mEditTextContent;
	private Button mBtnSend;
	private RelativeLayout mBottom;
	private ToneGenerator tone;
	private ImageView chatting_mode_btn;// 切换按钮

	/**
	 * Voice-recording footer; its start, stop and cancel requests go to recordresp, and it
	 * replaces the text box while btn_vocie is true.
	 */
	protected ChatFooter footer;

	// 语音变量
	private long startVoiceT;
	private long endVoiceT;
	/**
	 * File name for the onTouchEvent recording, built from startVoiceT plus .amr, e.g. 12345.amr.
	 */
	private String voiceName;
	/**
	 * Directory for footer voice recordings; startRecording creates it when needed and names files
	 * by epoch seconds with a .mapp extension.
	 */
	private String footPath = FileManager.getAdvicePath() + "send/";
	/**
	 * Directory for scaled pictures before sending and for downloaded reply images, all saved as
	 * .png.
	 */
	private	String replay_pic_path = FileManager.getAdvicePath() + "pic/";
	/**
	 * Directory for downloaded reply voice files, which mVoiceDownloaderListener saves with a
	 * .advice extension.
	 */
	private	String replay_voice_path = FileManager.getAdvicePath() + "voice/";
	/**
	 * Rows shown by mAdapter in list order: the cached report row first, then replies. Every
	 * lookup helper scans this list in order and the paging code reads its last element.
	 */
	private List<AdviceInfo> mDataArrays = new ArrayList<AdviceInfo>();
	/**
	 * Set when an onTouchEvent recording lasts less than one 100 ms unit of thread time.
	 */
	private boolean isShosrt = false;

	/**
	 * Milliseconds between PollTask runs, which sample mSensor while the onTouchEvent recording
	 * path is active.
	 */
	private static final int POLL_INTERVAL = 300;

	private SoundMeter mSensor;// 语音

	private boolean btn_vocie = false;// 是否显示语音

	// 触摸录音状态：1 空闲，2 录音中
	private int flag = 1;

	/**
	 * Loading dialog, shown only when an existing report's reply list is fetched in onCreate; any
	 * 59138 response or any exception callback dismisses it.
	 */
	private  CustomProgress mProgress;

	/**
	 * Static copy of mReplyType. Every assignment here sets both to the same value, and because it
	 * is static it outlives this activity instance.
	 */
	public static int mActionType = 0;

	/**
	 * Schedules PollTask and SleepTask; stop() removes both.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Stays 0 when the ReportId extra is missing. It is 1 when the extra is "0", so the next
	 * message creates a new report, and 2 when replying to an existing report; a successful send
	 * while 1 switches it to 2.
	 */
	private int mReplyType = 0;

	/**
	 * Default service avatar, decoded once in onCreate and attached to every reply whose data type
	 * is 2.
	 */
	private Bitmap mServiceHeadBm = null;

	private HttpDownloader mDownloader;

	/**
	 * Id of the report this screen shows. Each message sent while mReplyType is 1 replaces it with
	 * a fresh UUID, and updateAdviceReply ignores other ids.
	 */
	private String adviceReportId = "";

	/**
	 * 录音相关
	 */
	private static final int TONE_LENGTH = 200;
	/**
	 * Recorder wrapper used by the footer path; null when idle, created by startRecording and
	 * cleared by stopRecording, cancelRecording or abortRecording.
	 */
	private MediaRecorder recorder;
	/**
	 * Recording cap passed to setMaxDuration, 70 × 1000 = 70 000 ms; BeyondMaxDurationListener
	 * shows a toast when it is reached.
	 */
	private static final int MAX_DURATION_SUPPORTED = 70 * 1000;

	/**
	 * Selector for getReplyAdvice: DOWNLOAD_VOICE compares mVoiceUrl and DOWNLOAD_PIC compares
	 * mImageUrl.
	 */
	private final int DOWNLOAD_VOICE = 0x00;
	private final int DOWNLOAD_PIC = 0x01;

	public Map<String, String> adviceSendMap = new HashMap<String, String>();

	/**
	 * One listener instance registered in initFooter for all three footer callbacks.
	 */
	private final RecordResponser recordresp = new RecordResponser();

	public AdviceReply() {

	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The avatar is decoded before any reply page can arrive, because replies of data type 2
		// need it.
		initHeadImg();

		initTitleBar();

		initUI();

		initFooter();

		// initUI must have run before this point, because initAdviceReplyData calls
		// mAdapter.refreshData.
		adviceReportId = getIntent().getStringExtra("ReportId");

		// A missing or empty extra leaves mReplyType at 0, so nothing is fetched and sends take
		// the reply branches.
		if(!StringUtil.isNullOrEmpty(adviceReportId))
		{
			// "0" means no report exists yet; the first message creates one.
			if(adviceReportId.equals("0"))
			{
				mReplyType = 1;
				mActionType = 1;
			}
			else
			{
				mReplyType = 2;
				mActionType= 2;

				mProgress = CustomProgress.show(AdviceReply.this, "获取回复列表", true, null);

				initAdviceReplyData(adviceReportId);

				// The request cursor is 0 when nothing was cached, otherwise the last cached row's
				// timestamp. For example, a cache whose last row has timestamp 5000 sends 5000.
				if(mDataArrays.size() <= 0)
				{
					gettingAdviceReply(adviceReportId, 0);
				}
				else
				{
					gettingAdviceReply(adviceReportId, mDataArrays.get(mDataArrays.size() - 1).mTimestamp);
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Hides the BaseActivity satellite menu and new-item badge each time the activity becomes
		// visible.
		hideSatelliteMenu();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the tone generator made in initUI. Setting it to null makes startRecording and
		// the delayed stopTone runnable skip it.
		if (tone != null) {
			tone.release();
			tone = null;
		}
	}

	private void initHeadImg()
	{
		mServiceHeadBm = BitmapFactory.decodeResource(getResources(), R.drawable.service_call_bt_nor);
	}

	/**
	 * Binds the views and builds the adapter over mDataArrays, so later changes to that list
	 * appear after refreshData or notifyDataSetChanged.
	 */
	public void initUI() {
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new AdviceReplyAdapter(this, mDataArrays);
		mListView.setAdapter(mAdapter);
		// Stacking from the bottom with always-scroll transcript mode keeps the newest row in view
		// as rows are appended.
		mListView.setStackFromBottom(true);
		mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(this);
		mBottom = (RelativeLayout) findViewById(R.id.btn_bottom);
		chatting_mode_btn = (ImageView) findViewById(R.id.ivPopUp);
		mSensor = new SoundMeter();
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		mEditTextContent.addTextChangedListener(mTextWatcher);

		final AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		final int max_volume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		final int cur_volume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Current stream volume as a percentage of max, e.g. a maximum of 15 and a current volume
		// of 5 give 33.
		final int cVolume = (int) ((float) cur_volume / max_volume * 100);

		// The percentage is also the ToneGenerator volume (0 to 100), so the recording beep
		// follows the media volume; a muted stream gives 0.
		tone = new ToneGenerator(AudioManager.STREAM_MUSIC, cVolume);

		chatting_mode_btn.setOnClickListener(this);
	}

	private void initTitleBar() {
		setTitle(R.string.problem_report_title);
		// The title-bar back button closes the screen.
		setTitleLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
	}

	/**
	 * Adds the cached report row and then its cached replies for the current user, so index 0
	 * holds the report itself. An empty id adds nothing.
	 */
	private void initAdviceReplyData(String id)
	{
		if(!StringUtil.isNullOrEmpty(id))
		{
			AdviceInfo createAdvice = DBManager.getInstance().getSelectedAdvice(AccountInformation.getInstance().getUserId(), id);
			mDataArrays.add(createAdvice);
			List<AdviceInfo> replyList = DBManager.getInstance().getAdviceReplyList(AccountInformation.getInstance().getUserId(), id);
			mDataArrays.addAll(replyList);
			mAdapter.refreshData(mDataArrays);
		}
	}

	/**
	 * Because one recordresp handles start, stop and cancel, a recording started from the footer
	 * is ended by one of the other two callbacks.
	 */
	private void initFooter()
	{
		footer = (ChatFooter) findViewById(R.id.nav_footer);
		footer.setOnVoiceRcdStartRequest(recordresp);
		footer.setOnVoiceRcdStopRequest(recordresp);
		footer.setOnVoiceCancelRequest(recordresp);
	}

	@Override
	public void updateUnreadFlag() {

	}

	/**
	 * Fetches replies from the given timestamp only when the id is the report shown here; other or
	 * empty ids are ignored.
	 */
	public void updateAdviceReply(String id, long timeStamp)
	{
		if(!StringUtil.isNullOrEmpty(id))
		{
			if(id.equals(adviceReportId))
			{
				gettingAdviceReply(id, timeStamp);
			}
		}
	}

	/**
	 * Sends one page request as UDP command 59138 with a fresh global package id. The reply goes
	 * to mRespHandler, which may call this again for the next page.
	 */
	public void gettingAdviceReply(String id, long timeStamp)
	{
		AdviceReplyListReq req = new AdviceReplyListReq();
		req.setId(id);
		req.setTimestamp(timeStamp);
		NetworkManager.getInstance().sendUdpEntity(59138, ShellPackageSender.getGlobalPackageId(), req,
				mRespHandler, true);
	}

	/**
	 * Handles both commands this screen sends: 59138 reply pages and 59139 send results.
	 */
	private IPackageRespHandler mRespHandler = new IPackageRespHandler() {
		@Override
		public void onResp(int cmd, int seq, EntityBase response) {
			if(cmd == 59138)
			{
				if(mProgress != null) mProgress.dismiss();
				AdviceReplyListResp resp = (AdviceReplyListResp)response;

				// Only entries whose timestamp is not already in mDataArrays become rows.
				if(resp.mAmount > 0)
				{
					List<AdviceEntity> entityList = filterRepeatReply(resp.advice);

					for(int index = 0; index < entityList.size(); index++)
					{
						// Each server entry gives up to three rows, one for each part it has: text
						// (type 10), voice (12) and image (11). Each row is also inserted into the
						// reply table.
						AdviceInfo replyInfo = new AdviceInfo();
						AdviceEntity advice = entityList.get(index);
						replyInfo.mId = adviceReportId;
						replyInfo.mReplyId = advice.mId;
						replyInfo.mUserName = advice.mUserName;
						replyInfo.mMsgText = advice.mMsgText;
						replyInfo.mVoiceServerId = advice.mVoiceServerId;
						replyInfo.mVoiceUrl = advice.mVoiceResId;
						replyInfo.mAddress = advice.mAddress;
						replyInfo.mImgServerId = advice.mImgServerId;
						// Trimming makes an image id of blanks only count as empty in the check
						// below.
						replyInfo.mImageUrl = advice.mImgResId.trim();

						// Data type 1 gets the same reply type, false, that locally sent messages
						// use; type 2 gets the service avatar and reply type true. Other values
						// leave both untouched.
						if(advice.mDataType == 1)
						{
							replyInfo.setReplyType(false);
						}
						else if(advice.mDataType == 2)
						{
							replyInfo.setUserHeadImg(mServiceHeadBm);
							replyInfo.setReplyType(true);
						}

						replyInfo.setTimestamp(advice.mTimeStamp);

						if(!StringUtil.isNullOrEmpty(replyInfo.mMsgText))
						{
							replyInfo.setContentType(10);
							mDataArrays.add(replyInfo);
							DBManager.getInstance().insertAdviceReply(AccountInformation.getInstance().getUserId(), replyInfo);
						}

						if(!StringUtil.isNullOrEmpty(replyInfo.mVoiceUrl))
						{
							// Voice and image rows are copies with a new random reply id, which is
							// also the downloader id, so the download callback can find exactly
							// this row.
							AdviceInfo newInfo = createNewReplyIdAdviceInfo(replyInfo);

							newInfo.setContentType(12);
							mDataArrays.add(newInfo);
							HttpDownloader downloader = new HttpDownloader(newInfo.mReplyId, mVoiceDownloaderListener);
							downloader.get(ServerCacheManager.getResourceUrl2(newInfo.mVoiceServerId, newInfo.mVoiceUrl));
							DBManager.getInstance().insertAdviceReply(AccountInformation.getInstance().getUserId(), newInfo);
						}

						if(!StringUtil.isNullOrEmpty(replyInfo.mImageUrl))
						{
							AdviceInfo newInfo = createNewReplyIdAdviceInfo(replyInfo);
							newInfo.setContentType(11);
							mDataArrays.add(newInfo);
							HttpDownloader downloader = new HttpDownloader(newInfo.mReplyId, mImageDownloaderListener);
							downloader.get(ServerCacheManager.getResourceUrl2(newInfo.mImgServerId, newInfo.mImageUrl));
							DBManager.getInstance().insertAdviceReply(AccountInformation.getInstance().getUserId(), newInfo);
						}
					}

					mAdapter.notifyDataSetChanged();
				}

				// Paging continues from the last row in the list, whether or not this page added
				// any rows.
				AdviceInfo info = mDataArrays.get(mDataArrays.size() - 1);

				// A page of 20 or more entries may not be the last, so the next page is requested
				// from the last row's id and timestamp. For example, 20 entries trigger another
				// request, while 7 end paging.
				if(resp.mAmount >= 20)
				{
					gettingAdviceReply(info.mId, info.mTimestamp);
				}
				else if(resp.mAmount >= 0 && resp.mAmount < 20)
				{
					// On the last page, the report's new-reply flag is set to 0 in the database
					// and the inherited unreadCounts is reloaded.
					updateUnreadReply(info.mId, 0);

					unreadCounts = DBManager.getInstance().queryAdviceUnreadReport(AccountInformation.getInstance().getUserId());
				}
			}
			else if(cmd == 59139)
			{
				CommonResultResp resp = (CommonResultResp)response;

				// mReason is matched against the original ids of listed rows; nothing happens when
				// no row matches, not even the failure toast.
				AdviceInfo info = getReplyAdviceByOriginalId(resp.mReason);

				if(info != null)
				{
					if(resp.mResult)
					{
						// The first successful send of a new report switches to reply mode, so
						// later messages are stored and sent as replies to adviceReportId.
						if(mReplyType == 1)
						{
							mReplyType = 2;
							mActionType = 2;
						}

						// Status 22 marks the row as sent and 23 as failed; the adapter redraws
						// the row from its status.
						updateUIStatus(info, 22);
					}
					else
					{
						updateUIStatus(info, 23);

						Toast.makeText(AdviceReply.this, resp.mReason,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

		@Override
		public void onException(int cmd, int sequence, int reason,
				String extra) {
			// Any failure dismisses the loading dialog, but only reasons 250 and 300 show a toast.
			if(mProgress != null) mProgress.dismiss();
			if(reason == 250)
			{
				Toast.makeText(AdviceReply.this, "获取回复列表超时，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			else if(reason == 300)
			{
				Toast.makeText(AdviceReply.this, "当前无网络连接", Toast.LENGTH_SHORT).show();
			}
		}

	};

	/**
	 * Posts the delayed stopTone for startRecording; its handleMessage takes no action.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (AdviceReply.this.isFinishing()) {
			}
		};
	};

	/**
	 * Only afterTextChanged acts. It swaps the send button between its send-text look and its
	 * pick-picture look, matching what onClick does for non-empty and empty text.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (mEditTextContent.getText().toString().length() > 0) {
				mBtnSend.setBackgroundResource(R.drawable.advice_send_text_btn);

			} else {
				mBtnSend.setBackgroundResource(R.drawable.advice_pic_mode_btn);
			}
		}
	};

	/**
	 * Handles a send result in the same way as the 59139 branch of mRespHandler, for a
	 * CommonResultResp passed to this callback; a null object is ignored.
	 */
	private com.brilerix.sdk.basemodule.setting.Callback mCallback = new com.brilerix.sdk.basemodule.setting.Callback() {

		@Override
		public void onCallBack(Object obj) {
			if(obj != null)
			{
				CommonResultResp resp = (CommonResultResp)obj;

				AdviceInfo info = getReplyAdviceByOriginalId(resp.mReason);

				if(info != null)
				{
					if(resp.mResult)
					{
						if(mReplyType == 1)
						{
							mReplyType = 2;
							mActionType = 2;
						}

						updateUIStatus(info, 22);
					}
					else
					{
						updateUIStatus(info, 23);

						Toast.makeText(AdviceReply.this, resp.mReason,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};

	// 语音回复按钮事件
	private class RecordResponser implements ChatFooter.OnVoiceRcdStartRequest,
											ChatFooter.OnVoiceRcdStopRequest,
											ChatFooter.OnVoiceRcdCancelRequest {

		@Override
		public boolean onStartRequest() {
			// The recording popup is sized from the list's current height before the recorder
			// starts.
			footer.showPopupWindow(mListView.getHeight());
			startRecording();
			return false;
		}

		@Override
		public boolean onStopRequest() {
			footer.resetRcdStatus();

			// stopRecording sleeps 500 ms and parses the file, so it runs on a new thread and
			// posts its UI work back to the main thread.
			new Thread() {
				@Override
				public void run() {
					stopRecording();
				}
			}.start();
			return false;
		}

		@Override
		public boolean onVoiceCancelRequest() {
			footer.resetRcdStatus();
			// No row is created and nothing is sent for a cancelled recording.
			cancelRecording();
			return false;
		}
	}

	private void hideSatelliteMenu()
	{
		satelliteMenu.setVisibility(View.INVISIBLE);
		imgNew.setVisibility(View.INVISIBLE);
	}

	@Override
	public int getLayoutId() {
		return R.layout.advice_reply_history;
	}

	@Override
	public void handleEvent(InputEventBase event) {

	}

	@Override
	public void addSwitchActivity(Activity activity) {

	}

	@Override
	public void onClick(View v) {
		// With text present, the send button creates and sends a text row. With empty text it
		// opens the gallery picker (request code 1), and the flow continues in onActivityResult.
		if (v == mBtnSend) {
			String contString = mEditTextContent.getText().toString();
			if (contString.length() > 0) {
				AdviceInfo advice = new AdviceInfo();
				// Send results carry this original id back in mReason to find the row.
				advice.setOriginalId(UUID.randomUUID().toString());
				advice.setDate(getDate());
				advice.setTimestamp(System.currentTimeMillis());
				advice.setContentType(10);
				// Action 50 rows are never matched by getReplyAdviceByStreamId, which looks only
				// at action 51.
				advice.setAction(50);
				advice.setUserName(AccountInformation.getInstance().getNickNameOrPhone());
				advice.setReplyType(false);
				advice.setText(contString);
				// Status 21 is the state before any send result; a result changes it to 22 or 23.
				advice.setStatus(21);
				advice.setReplyOrCreateAction(mReplyType);

				// In new-report mode each message gets a fresh report id and goes to the report
				// table. Otherwise it gets a fresh reply id under the current report and goes to
				// the reply table.
				if(mReplyType == 1)
				{
					adviceReportId = UUID.randomUUID().toString();
					advice.setId(adviceReportId);
					DBManager.getInstance().insertAdvice(AccountInformation.getInstance().getUserId(), advice);
				}
				else
				{
					advice.setReplyId(UUID.randomUUID().toString());
					advice.setId(adviceReportId);
					DBManager.getInstance().insertAdviceReply(AccountInformation.getInstance().getUserId(), advice);
				}

				mDataArrays.add(advice);
				mAdapter.refreshData(mDataArrays);
				// Selecting the last row scrolls the new message into view.
				mListView.setSelection(mListView.getCount() - 1);
				sendReply(advice);
				// Clearing the box also switches the button back to its picture look through
				// mTextWatcher.
				mEditTextContent.setText("");
			} else {
				Intent intent2 = new Intent(Intent.ACTION_PICK, null);
				intent2.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

				startActivityForResult(intent2, 1);
			}
		}
		else if(v == chatting_mode_btn)
		{
			// Switches between typing and the voice footer; btn_vocie also turns on the
			// onTouchEvent recording path.
			if (!btn_vocie) {
				mEditTextContent.setVisibility(View.GONE);
				footer.setVisibility(View.VISIBLE);
				chatting_mode_btn
						.setImageResource(R.drawable.advice_text_mode_btn);
				btn_vocie = true;

			} else {
				mEditTextContent.setVisibility(View.VISIBLE);
				footer.setVisibility(View.GONE);
				btn_vocie = false;
				chatting_mode_btn
						.setImageResource(R.drawable.advice_voice_mode_btn);

			}
		}
	}

	/**
	 * Builds a SendOrReplyAdvice from the row and sends it as UDP command 59139 to mRespHandler.
	 * Voice (12) and image (11) rows also attach their local file through ResourceSender. Rows of
	 * any other content type are not sent.
	 */
	private void sendReply(AdviceInfo advice)
	{
		if(advice.getContentType() == 10)
		{
			SendOrReplyAdvice req = new SendOrReplyAdvice();

			req.mOriginalId = advice.getOriginalId();
			req.mActionType = advice.mActionType;
			req.mId = advice.mId;
			req.mMsgText = advice.mMsgText;
			// The name is sent with the device brand, OS name and version added, e.g. name Ann,
			// brand X, OS Y, version 9 gives Ann(X_Y_9).
			req.mUserName = advice.mUserName + "(" + PhoneUtils.getPhoneBrand() + "_" + PhoneUtils.getOsName() + "_" + PhoneUtils.getOsVersion() + ")";
			// Coordinates are set only when a location fix exists; otherwise the request keeps its
			// default values.
			if(BaiduLocation.mBDLocation != null){
				req.mLongitude = BaiduLocation.mBDLocation.getLongitude();
				req.mLatitude = BaiduLocation.mBDLocation.getLatitude();
			}
			req.mContentType = advice.getContentType();
			req.mAddress = BaiduSearch.mAddress;
			req.mTimeStamp = advice.mTimestamp;

			NetworkManager.getInstance().sendUdpEntity(59139, ShellPackageSender.getGlobalPackageId(), req,
					mRespHandler, true);
		}
		else if(advice.getContentType() == 12)
		{
			SendOrReplyAdvice req = new SendOrReplyAdvice();
			req.mActionType = advice.mActionType;
			req.mOriginalId = advice.getOriginalId();
			req.mId = advice.mId;
			req.mMsgText = advice.mMsgText;
			req.mUserName = advice.mUserName + "(" + PhoneUtils.getPhoneBrand() + "_" + PhoneUtils.getOsName() + "_" + PhoneUtils.getOsVersion() + ")";
			req.mContentType = advice.getContentType();
			if(BaiduLocation.mBDLocation != null){
				req.mLongitude = BaiduLocation.mBDLocation.getLongitude();
				req.mLatitude = BaiduLocation.mBDLocation.getLatitude();
			}
			req.mAddress = BaiduSearch.mAddress;
			req.mTimeStamp = advice.mTimestamp;

			ResourceSender res = new ResourceSender();
			res.setAttachment(advice.getVoicePath());

			NetworkManager.getInstance().sendUdpEntity(59139, ShellPackageSender.getGlobalPackageId(), req,
					res, mRespHandler, true);
		}
		else if(advice.getContentType() == 11)
		{
			SendOrReplyAdvice req = new SendOrReplyAdvice();
			req.mActionType = advice.mActionType;
			req.mOriginalId = advice.getOriginalId();
			req.mId = advice.mId;
			req.mMsgText = advice.mMsgText;
			req.mUserName = advice.mUserName + "(" + PhoneUtils.getPhoneBrand() + "_" + PhoneUtils.getOsName() + "_" + PhoneUtils.getOsVersion() + ")";
			if(BaiduLocation.mBDLocation != null){
				req.mLongitude = BaiduLocation.mBDLocation.getLongitude();
				req.mLatitude = BaiduLocation.mBDLocation.getLatitude();
			}
			req.mAddress = BaiduSearch.mAddress;
			req.mTimeStamp = advice.mTimestamp;
			req.mContentType = advice.getContentType();

			ResourceSender res = new ResourceSender();
			res.setAttachment(advice.getImagePath());

			NetworkManager.getInstance().sendUdpEntity(59139, ShellPackageSender.getGlobalPackageId(), req,
					res, mRespHandler, true);
		}
	}

	/**
	 * Formats local time as year-month-day hour:minute without zero padding. Calendar months start
	 * at 0, hence the +1, so a month index of 2, day 3, hour 9 and minute 5 give Y-3-3 9:5 for
	 * year Y.
	 */
	private String getDate() {
		Calendar c = Calendar.getInstance();

		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.valueOf(c.get(Calendar.MINUTE));

		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(String.valueOf(year) + "-" + month + "-" + day + " "
				+ hour + ":" + mins);

		return sbBuffer.toString();
	}

	/**
	 * Marks the row with this original id as failed (status 23); unknown ids are ignored.
	 */
	public void activityUpdate3(String originalId)
	{
		AdviceInfo advice = getReplyAdviceByOriginalId(originalId);

		if(advice != null) updateUIStatus(advice, 23);
	}

	/**
	 * Handles the upload result for a voice or image row, found by its stream id among action-51
	 * rows.
	 */
	public void activityUpdate2(PicOrVicResultResp resp)
	{
		if (resp != null) {
			 // When no row with action 51 matches the stream id, null is returned and the result
			 // is ignored.
			 AdviceInfo advice = getReplyAdviceByStreamId(resp.getId());

			 if(advice != null)
			 {
				 // On success mReason holds the server resource id, which is stored as the row's
				 // voice or image URL. The row is saved to the report or reply table according to
				 // mode, then sent again through sendReply.
				 if(resp.mCommonResultResp.mResult)
				 {
					 if(advice.getContentType() == 12)
					 {
						 advice.setVoiceUrl(resp.getCommonResultResp().mReason);
						 // A new original id is assigned, so the result of the second send is
						 // matched by this id.
						 advice.setOriginalId(UUID.randomUUID().toString());
						 advice.setReplyOrCreateAction(mReplyType);

						 if(mReplyType == 1)
						 {
							 DBManager.getInstance().updateAdvice(AccountInformation.getInstance().getUserId(), advice);
						 }
						 else if(mReplyType == 2)
						 {
							 DBManager.getInstance().updateAdviceReply(AccountInformation.getInstance().getUserId(), advice);
						 }

						 Log.e("BaseActivity", " receice_voiceUri = " + advice.getVoiceUrl());
					 }
					 else if(advice.getContentType() == 11)
					 {
						 advice.setImgUrl(resp.getCommonResultResp().mReason);
						 advice.setOriginalId(UUID.randomUUID().toString());
						 advice.setReplyOrCreateAction(mReplyType);

						 if(mReplyType == 1)
						 {
							 DBManager.getInstance().updateAdvice(AccountInformation.getInstance().getUserId(), advice);
						 }
						 else if(mReplyType == 2)
						 {
							 DBManager.getInstance().updateAdviceReply(AccountInformation.getInstance().getUserId(), advice);
						 }

						 Log.e("BaseActivity", " receice_imageUri = " + advice.getImgUrl());
					 }

					 // Once the row is action 50, getReplyAdviceByStreamId no longer finds it, so
					 // a repeated upload result for the same stream id is ignored.
					 advice.setAction(50);
					 // 发送回复信息
					 sendReply(advice);
				 }
				 else
				 {
					 // A failed upload marks the row 23 in memory only; nothing is resent.
					 updateUIStatus(advice, 23);
				 }
			 }
		 }
	}

	/**
	 * Processes a reply page in the same way as the 59138 branch of mRespHandler, for a response
	 * passed in from outside. It does not copy the voice and image server ids, and it builds
	 * download URLs with getDownloadUrl instead of getResourceUrl2.
	 */
	public void activityUpdate(AdviceReplyListResp resp) {
		if(mProgress != null) mProgress.dismiss();

		if(resp.mAmount > 0)
		{
			List<AdviceEntity> entityList = filterRepeatReply(resp.advice);

			for(int index = 0; index < entityList.size(); index++)
			{
				AdviceInfo replyInfo = new AdviceInfo();
				AdviceEntity advice = entityList.get(index);
				replyInfo.mId = adviceReportId;
				replyInfo.mReplyId = advice.mId;
				replyInfo.mUserName = advice.mUserName;
				replyInfo.mMsgText = advice.mMsgText;
				replyInfo.mVoiceUrl = advice.mVoiceResId;
				replyInfo.mAddress = advice.mAddress;
				replyInfo.mImageUrl = advice.mImgResId.trim();

				if(advice.mDataType == 1)
				{
					replyInfo.setReplyType(false);
				}
				else if(advice.mDataType == 2)
				{
					replyInfo.setUserHeadImg(mServiceHeadBm);
					replyInfo.setReplyType(true);
				}

				replyInfo.setTimestamp(advice.mTimeStamp);

				if(!StringUtil.isNullOrEmpty(replyInfo.mMsgText))
				{
					replyInfo.setContentType(10);
					mDataArrays.add(replyInfo);
					DBManager.getInstance().insertAdviceReply(AccountInformation.getInstance().getUserId(), replyInfo);
				}

				if(!StringUtil.isNullOrEmpty(replyInfo.mVoiceUrl))
				{
					AdviceInfo newInfo = createNewReplyIdAdviceInfo(replyInfo);

					newInfo.setContentType(12);
					mDataArrays.add(newInfo);
					HttpDownloader downloader = new HttpDownloader(newInfo.mReplyId, mVoiceDownloaderListener);
					downloader.get(ServerCacheManager.getDownloadUrl(newInfo.mVoiceServerId, newInfo.mVoiceUrl));
					DBManager.getInstance().insertAdviceReply(AccountInformation.getInstance().getUserId(), newInfo);
				}

				if(!StringUtil.isNullOrEmpty(replyInfo.mImageUrl))
				{
					AdviceInfo newInfo = createNewReplyIdAdviceInfo(replyInfo);
					newInfo.setContentType(11);
					mDataArrays.add(newInfo);
					HttpDownloader downloader = new HttpDownloader(newInfo.mReplyId, mImageDownloaderListener);
					downloader.get(ServerCacheManager.getDownloadUrl(newInfo.mImgServerId, newInfo.mImageUrl));
					DBManager.getInstance().insertAdviceReply(AccountInformation.getInstance().getUserId(), newInfo);
				}
			}

			mAdapter.notifyDataSetChanged();
		}

		AdviceInfo info = mDataArrays.get(mDataArrays.size() - 1);

		if(resp.mAmount >= 20)
		{
			gettingAdviceReply(info.mId, info.mTimestamp);
		}
		else if(resp.mAmount >= 0 && resp.mAmount < 20)
		{
			updateUnreadReply(info.mId, 0);
			unreadCounts = DBManager.getInstance().queryAdviceUnreadReport(AccountInformation.getInstance().getUserId());
		}
	}

	/**
	 * Copies a parsed reply into a new row with its own random reply id. Content type is copied
	 * too, but both callers then overwrite it.
	 */
	private AdviceInfo createNewReplyIdAdviceInfo(AdviceInfo oldAdvice)
	{
		AdviceInfo replyInfo = new AdviceInfo();
		replyInfo.mId = oldAdvice.mId;
		replyInfo.mReplyId = UUID.randomUUID().toString();
		replyInfo.mUserName = oldAdvice.mUserName;
		replyInfo.mMsgText = oldAdvice.mMsgText;
		replyInfo.mVoiceServerId = oldAdvice.mVoiceServerId;
		replyInfo.mVoiceUrl = oldAdvice.mVoiceUrl;
		replyInfo.mAddress = oldAdvice.mAddress;
		replyInfo.mImgServerId = oldAdvice.mImgServerId;
		replyInfo.mImageUrl = oldAdvice.mImageUrl;
		replyInfo.setReplyType(oldAdvice.getReplyType());
		replyInfo.setUserHeadImg(oldAdvice.getUserHeadImg());
		replyInfo.setTimestamp(oldAdvice.mTimestamp);
		replyInfo.setContentType(oldAdvice.getContentType());

		return replyInfo;
	}

	/**
	 * Treats an entry as already shown when any row in mDataArrays has the same timestamp. For
	 * example, rows at 100 and 200 with entries at 200 and 300 keep only the 300 entry. Entries
	 * are compared only with existing rows, not with each other, and a null array gives null.
	 */
	private List<AdviceEntity> filterRepeatReply(AdviceEntity advice[])
	{
		List<AdviceEntity> newList = new ArrayList<AdviceEntity>();

		if(advice == null)
		{
			newList = null;
		}
		else
		{
			for(int index = 0; index < advice.length; index++)
			{
				boolean rec = false;

				for(int j = 0; j < mDataArrays.size(); j++)
				{
					if(advice[index].mTimeStamp == mDataArrays.get(j).mTimestamp)
					{
						rec = true;
						break;
					}
				}

				if(!rec)
				{
					newList.add(advice[index]);
				}
			}
		}

		return newList;
	}

	/**
	 * Writes the report's new-reply flag in the database; this screen always passes 0.
	 */
	private void updateUnreadReply(String id, int replyType)
	{
		DBManager.getInstance().updateNewReply(AccountInformation.getInstance().getUserId(), id, replyType);
	}

	/**
	 * Scans in list order; the first row with this original id is returned, and null means no
	 * match.
	 */
	private AdviceInfo getReplyAdviceByOriginalId(String originalId) {
		for (AdviceInfo info : mDataArrays) {
			if (info.getOriginalId().equals(originalId)) {
				 return info;
			}
		}
		return null;
	}

	 /**
	  * Only action-51 rows, which are waiting for an upload result, can match.
	  */
	 private AdviceInfo getReplyAdviceByStreamId(String streamId) {
		 for (AdviceInfo info : mDataArrays)
		 {
			 if (info.getAction() == 51 && info.getStreamId().equals(streamId))
			 {
				 return info;
			 }
		 }

		 return null;
	 }

	 /**
	  * Returns the first row in list order with this report id.
	  */
	 private AdviceInfo getReplyAdviceByAdviceId(String id)
	 {
		 for(AdviceInfo info: mDataArrays)
		 {
			 if(info.mId.equals(id))
			 {
				 return info;
			 }
		 }

		 return null;
	 }

	 /**
	  * Matches by reply id. Downloaded voice rows are found this way because the downloader id is
	  * the row's reply id.
	  */
	 private AdviceInfo getReplyAdviceByReplyId(String replyId)
	 {
		 for(AdviceInfo info : mDataArrays)
		 {
			 if(info.mReplyId.equals(replyId))
			 {
				 return info;
			 }
		 }

		 return null;
	 }

	 /**
	  * Same reply-id lookup as getReplyAdviceByReplyId; the image download listener uses it.
	  */
	 private AdviceInfo getAllReplyAdviceByAdviceId(String replyId)
	 {
		 for(AdviceInfo info : mDataArrays)
		 {
			 if(info.mReplyId.equals(replyId))
			 {
				 return info;
			 }
		 }

		 return null;
	 }

	 /**
	  * Returns the first row with this report id whose image or voice URL equals resId, as chosen
	  * by downloadType; any other downloadType matches nothing.
	  */
	 private AdviceInfo getReplyAdvice(String id, String resId, int downloadType)
	 {
		 for(AdviceInfo info : mDataArrays)
		 {
			 if(downloadType == DOWNLOAD_PIC)
			 {
				 if(info.mId.equals(id) && info.mImageUrl.equals(resId))
				 {
					 return info;
				 }
			 }
			 else if(downloadType == DOWNLOAD_VOICE)
			 {
				 if(info.mId.equals(id) && info.mVoiceUrl.equals(resId))
				 {
					 return info;
				 }
			 }
		 }

		 return null;
	 }

	 /**
	  * Changes the status in memory and redraws; unlike updateDBStatus, it does not write the
	  * database.
	  */
	 private void updateUIStatus(AdviceInfo advice, int action)
	 {
		 Log.v("BaseActivity", "updateUIStatus = " + action);

		 advice.setStatus(action);

		 mAdapter.notifyDataSetChanged();
	 }

	 /**
	  * Sets the status and saves it to the reply table without redrawing.
	  */
	 private void updateDBStatus(AdviceInfo advice, int action)
	 {
		 advice.setStatus(action);
		 DBManager.getInstance().updateAdviceReply(AccountInformation.getInstance().getUserId(), advice);
	 }

	 @Override
	 public boolean onTouchEvent(MotionEvent event) {
		    boolean handled;
			// Without external storage the event is reported unhandled and the superclass is not
			// called.
			if (!Environment.getExternalStorageDirectory().exists()) {
				Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
				handled = false;
			}else{
				// A raw-touch recording path, active while the voice footer is shown: flag goes
				// from 1 to 2 when a down starts mSensor, and back to 1 on up.
				if (btn_vocie) {
					System.out.println("1");
					// These arrays are new, so every bound below is 0: a down at any positive x
					// and y starts recording, and an up with y at or above 0 takes the
					// stop-and-delete branch.
					int[] location = new int[2];
					int btn_rc_Y = location[1];
					int btn_rc_X = location[0];
					int[] del_location = new int[2];
					int del_Y = del_location[1];
					int del_X = del_location[0];
					if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
						if (!Environment.getExternalStorageDirectory().exists()) {
							Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
							return false;
						}
						System.out.println("2");
						if (event.getY() > btn_rc_Y && event.getX() > btn_rc_X) {//判断是否在录音按钮上面
							System.out.println("3");
							startVoiceT = SystemClock.currentThreadTimeMillis();
							voiceName = startVoiceT + ".amr";
							start(voiceName);
							flag = 2;
						}
					} else if (event.getAction() == MotionEvent.ACTION_UP &&  flag == 2) {
						System.out.println("4" );
						// This branch stops the sensor and deletes the file named voiceName under
						// the external storage root.
						if (event.getY() >= del_Y) {

							stop();
							flag = 1;
							File file = new File(Environment
									.getExternalStorageDirectory()
									+ "/"
									+ voiceName);
							if (file.exists()) {
								file.delete();
							}
						} else {
							stop();
							endVoiceT = SystemClock.currentThreadTimeMillis();
							flag = 1;
							// Length in 100 ms units of thread time, e.g. 2500 ms gives 25; below
							// 1 the method returns false and adds no row.
							int time = (int) ((endVoiceT - startVoiceT) / 100);
							if (time < 1) {
								isShosrt = true;
								return false;
							}

							AdviceInfo advice = new AdviceInfo();
							advice.setDate(getDate());
							advice.setUserName("高富帅");
							advice.setTime(time + "\"");
							advice.setText(voiceName);
							mDataArrays.add(advice);
							mAdapter.notifyDataSetChanged();
							mListView.setSelection(mListView.getCount() - 1);

						}

					}

					if (event.getY() < btn_rc_Y) {
						System.out.println("5");
					}

				}
		 // Reached only when external storage exists; the superclass result becomes the return
		 // value.
		 handled =super.onTouchEvent(event);
		 }
		    return handled;
	 }

	 /**
	  * Takes the keep_app_silent lock, prepares the output file and starts an AMR-NB recording
	  * from the microphone with the 70-second cap. After the start it plays a beep and shows the
	  * ready hint.
	  */
	 private void startRecording()
	 {
		if (recorder == null) {
			recorder = new MediaRecorder();
		}

		if (recorder != null) {
			STEntryLock.lock("keep_app_silent");
			File file = new File(footPath);
			if (!file.exists())
			{
				file.mkdirs();
			}

			// Named by epoch seconds, e.g. 1000000123 ms gives footPath + 1000000.mapp.
			String recordFile = footPath + System.currentTimeMillis() / 1000 + ".mapp";
			file = new File(recordFile);

			if (!file.exists())
			{
				try
				{
					file.createNewFile();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

			// Setup failures are logged and the recorder is released without the start tone or
			// the ready hint.
			try
			{
				recorder.setAudioSource(android.media.MediaRecorder.AudioSource.MIC);
				recorder.setOutputFormat(android.media.MediaRecorder.OutputFormat.AMR_NB);
				recorder.setAudioEncoder(android.media.MediaRecorder.AudioEncoder.AMR_NB);
				recorder.setOutputFile(recordFile);
				recorder.setMaxDuration(MAX_DURATION_SUPPORTED);
				recorder.setBeyondMaxDuration(new BeyondMaxDurationListener());
				recorder.prepare();
				recorder.start();
			}
			catch (IllegalStateException e)
			{
				e.printStackTrace();
				abortRecording();
				return;
			}
			catch (IOException e)
			{
				e.printStackTrace();
				abortRecording();
				return;
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
				abortRecording();
				return;
			}

			// 录音开始启动声音
			if (tone != null) {
				tone.startTone(ToneGenerator.TONE_PROP_BEEP);
			}

			// 更新页面显示
			footer.setVoiceRcdHintReady();

			// 延时后关闭提示音
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 录音开始关闭声音
					if (tone != null) {
						tone.stopTone();
					}
				}
			}, TONE_LENGTH);
		}
	 }

	 /**
	  * Stops and releases any active recorder and always releases the keep_app_silent lock; the
	  * recorded file stays on disk.
	  */
	 private void cancelRecording()
	 {
		if(recorder != null){
			recorder.stop();
			recorder.release();
			recorder = null;
		}

		STEntryLock.unlock("keep_app_silent");
	}

	/**
	 * Releases a recorder whose setup failed, without calling stop, and releases the lock that
	 * startRecording took.
	 */
	private void abortRecording()
	{
		recorder.release();
		recorder = null;
		STEntryLock.unlock("keep_app_silent");
	}

	/**
	 * Runs on the thread started by onStopRequest. Clearing recorder first means other calls see
	 * no active recording. It waits 500 ms, stops the recorder and measures the AMR file, and
	 * returns true only when the clip was under 1000 ms and was deleted.
	 */
	private boolean stopRecording()
	{
		boolean isTooshort = false;

		final MediaRecorder rec = recorder;
		if (rec != null) {
			recorder = null;
			String recordFile = rec.getOutputFile();

			try
			{

				Thread.sleep(500);
				rec.stop();
				rec.release();

				AccountInformation user = AccountInformation.getInstance();
				// 获取音频时长，单位毫秒
				int duration = AmrParser.getDuration(recordFile);
				// 时长太短删除文件
				if (duration < 1000) {
					FileManager.deleteFile(recordFile);

					STHandlerThread.postToMainThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(AdviceReply.this, "录音时长太短！",
									Toast.LENGTH_SHORT).show();

						}
					});

					isTooshort = true;
				}
				else
				{
					// Voice rows start as action 51 with a fresh stream id, so activityUpdate2 can
					// find them when the upload result arrives.
					final AdviceInfo voiceAdvice = new AdviceInfo();
					voiceAdvice.setUserName(user.getNickNameOrPhone());
					voiceAdvice.setDate(getDate());
					voiceAdvice.setTimestamp(System.currentTimeMillis());
					// Whole seconds plus a quote mark, e.g. 2500 ms shows 2".
					voiceAdvice.setTime(duration / 1000 + "\"");
					voiceAdvice.setVoicePath(recordFile);
					voiceAdvice.setReplyType(false);
					voiceAdvice.setContentType(12);
					voiceAdvice.setAction(51);
					voiceAdvice.setStatus(21);
					voiceAdvice.setStreamId(UUID.randomUUID().toString());
					voiceAdvice.setReplyOrCreateAction(mReplyType);
					voiceAdvice.setOriginalId(UUID.randomUUID().toString());

					// Same new-report and reply split as onClick, including a fresh report id in
					// new-report mode.
					if(mReplyType == 1)
					{
						adviceReportId = UUID.randomUUID().toString();
						voiceAdvice.setId(adviceReportId);
						DBManager.getInstance().insertAdvice(AccountInformation.getInstance().getUserId(), voiceAdvice);
					}
					else
					{
						voiceAdvice.setReplyId(UUID.randomUUID().toString());
						voiceAdvice.setId(adviceReportId);
						DBManager.getInstance().insertAdviceReply(AccountInformation.getInstance().getUserId(), voiceAdvice);
					}

					// Sent from the worker thread before the row is added to the list on the main
					// thread.
					sendReply(voiceAdvice);

					STHandlerThread.postToMainThread(new Runnable() {
						@Override
						public void run() {
							mDataArrays.add(voiceAdvice);
							mAdapter.refreshData(mDataArrays);
							mListView.setSelection(mListView.getCount() - 1);

							// When the UDP engine reports no connection, it is restarted, a toast
							// is shown and the row is marked failed (23) in memory and in the
							// reply table.
							if(!SXinUdpEngine.getInstance().isConnected()){
								SXinUdpEngine.getInstance().stop();
								SXinUdpEngine.getInstance().init();
								Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();

								voiceAdvice.setStatus(23);
								DBManager.getInstance().updateAdviceReply(AccountInformation.getInstance().getUserId(), voiceAdvice);
							}
						}
					});
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// Reached whether or not the block above threw, since all exceptions are caught, so
			// the lock from startRecording is released.
			STEntryLock.unlock("keep_app_silent");
		}

		return isTooshort;
	}

	//录音开关函数
	private void start(String name) {
		// PollTask then reposts itself every POLL_INTERVAL ms until stop() removes it.
		mSensor.start(name);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);
	 }

	// 录音开关函数
	private void stop() {
		// Pending callbacks are removed before the sensor stops, so no poll runs after stop.
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		mSensor.stop();
	}

	public void head_xiaohei(View view) {

	}


	/**
	 * Picture flow in two steps. Request 1 returns the gallery choice; its file path is read from
	 * the MediaStore DATA column and passed to ImageUploadActivity as request 2. Request 2 returns
	 * a path in PicFile, which is scaled, saved as PNG and sent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == 1 && data != null)
		{
			String fileName = "";

			ContentResolver mContentResolver = getContentResolver();

			Cursor mCursor = mContentResolver.query(data.getData(), null, null, null, null);

			if (mCursor != null) {
				int columnIndex = mCursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				// No row, or no DATA column, ends the flow without opening the upload screen.
				if (!mCursor.moveToFirst() || columnIndex < 0) {
					mCursor.close();
					return;
				}
				fileName = mCursor.getString(columnIndex);

				mCursor.close();

				Bundle param = new Bundle();
				param.putString("fileName", fileName);
				param.putInt("source", 0);

				Intent intent = new Intent(this, ImageUploadActivity.class);
				intent.putExtras(param);
				startActivityForResult(intent, 2);
			}
		}
		else if(requestCode == 2 && data != null)
		{
			String picPath = data.getStringExtra("PicFile");

			File file = new File(replay_pic_path);

				if (!file.exists()) {
					file.mkdirs();
				}

				// Named by epoch seconds, e.g. 1000000123 ms gives 1000000.png.
				String picFileName = replay_pic_path + System.currentTimeMillis()/1000 + ".png";
				file = new File(picFileName);

				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// A width over 300 pixels asks for a 300 by 300 target; otherwise the size is
				// kept. For example, 1200x800 gives 300x300, while 280x900 stays 280x900.
				int w = BitmapUtil.getBitmapNative(picPath).getWidth();
				int h = BitmapUtil.getBitmapNative(picPath).getHeight();
				int wh = w;
				int hg = h;

				if (w > 300)
				{
					wh = 300;
					hg = 300;
				}

				Bitmap bm = BitmapUtil.getBitmapNative(picPath, wh, hg);
				byte[] bytes = BitmapUtil.Bitmap2Bytes(bm);
				// When the bitmap cannot be turned into bytes, nothing is saved, listed or sent.
				if (bytes != null) {
					FileOperationUtil.writeFile(picFileName, bytes, 0, bytes.length);
					AdviceInfo advice = new AdviceInfo();
					advice.setDate(getDate());
					advice.setContentType(11);
					// Like voice rows, picture rows start as action 51 with a stream id and wait
					// for their upload result in activityUpdate2.
					advice.setAction(51);
					advice.setUserName(AccountInformation.getInstance().getNickNameOrPhone());
					advice.setReplyType(false);
					advice.setStatus(21);
					advice.setOriginalImgPath(picPath);
					advice.setImagePath(picFileName);
					advice.setTimestamp(System.currentTimeMillis());
					advice.setOriginalId(UUID.randomUUID().toString());
					advice.setStreamId(UUID.randomUUID().toString());
					advice.setReplyOrCreateAction(mReplyType);

					if(mReplyType == 1)
					{
						adviceReportId = UUID.randomUUID().toString();
						advice.setId(adviceReportId);
						DBManager.getInstance().insertAdvice(AccountInformation.getInstance().getUserId(), advice);
					}
					else
					{
						advice.setReplyId(UUID.randomUUID().toString());
						advice.setId(adviceReportId);
						DBManager.getInstance().insertAdviceReply(AccountInformation.getInstance().getUserId(), advice);
					}

					mDataArrays.add(advice);
					mAdapter.refreshData(mDataArrays);
					mListView.setSelection(mListView.getCount() - 1);
					sendReply(advice);
				}
		}
	}

	/**
	 * Shows a toast when the recorder reports that the maximum duration was reached; other info
	 * codes are ignored.
	 */
	private class BeyondMaxDurationListener implements android.media.MediaRecorder.OnInfoListener
	{

		@Override
		public void onInfo(android.media.MediaRecorder mr, int what, int extra) {
			if(what == android.media.MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED){
				Toast.makeText(AdviceReply.this, "您已经超过录音时长", 1000).show();
			}

		}

	}

	/**
	 * Receives the reply id given to HttpDownloader. For resultCode 1 it writes the bytes to a
	 * .advice file named by current milliseconds, and when the write returns 0 it sets the row's
	 * voice path, saves it and redraws. Other result codes are ignored.
	 */
	private HttpDownloader.DownloadListener mVoiceDownloaderListener = new HttpDownloader.DownloadListener() {

		@Override
		public void onDownloadFinished(String id, int resultCode,
				byte[] data) {
			if (resultCode == 1) {
				File file = new File(replay_voice_path);

				if (!file.exists()) {
					file.mkdirs();
				}

				String voiceFileName = replay_voice_path + System.currentTimeMillis() + ".advice";
				file = new File(voiceFileName);

				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
						// If the file cannot be created, handling stops here, whereas the image
						// listener goes on to the write.
						return;
					}
				}

				if (FileOperationUtil.writeFile(voiceFileName, data, 0, data.length) == 0) {
					AdviceInfo advice = getReplyAdviceByReplyId(id);

					if(advice != null)
					{
						advice.setVoicePath(voiceFileName);

						DBManager.getInstance().updateAdviceReply(AccountInformation.getInstance().getUserId(), advice);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	/**
	 * Works like the voice listener, but saves a .png under replay_pic_path and sets the row's
	 * image path.
	 */
	private HttpDownloader.DownloadListener mImageDownloaderListener = new HttpDownloader.DownloadListener() {

		@Override
		public void onDownloadFinished(String id, int resultCode,
				byte[] bytes) {
			if (resultCode == 1) {
				File file = new File(replay_pic_path);

				if (!file.exists()) {
					file.mkdirs();
				}

				String picFileName = replay_pic_path + System.currentTimeMillis() + ".png";
				file = new File(picFileName);

				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (FileOperationUtil.writeFile(picFileName, bytes, 0, bytes.length) == 0) {
					AdviceInfo advice = getAllReplyAdviceByAdviceId(id);

					if(advice != null)
					{
						advice.setImagePath(picFileName);

						DBManager.getInstance().updateAdviceReply(AccountInformation.getInstance().getUserId(), advice);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	/**
	 * Calls stop() when run; stop() also removes any pending SleepTask.
	 */
	private class SleepTask implements Runnable {
		public void run() {
			stop();
		}
	}

	private Runnable mSleepTask = new SleepTask();

	/**
	 * Reads the amplitude without using the value and reposts itself, so polling continues until
	 * stop() removes it.
	 */
	private class PollTask implements Runnable {
		public void run() {
			mSensor.getAmplitude();

			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	}

	private Runnable mPollTask = new PollTask();

}
