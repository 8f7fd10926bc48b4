/*
 * Chat footer view that inflates its layout and turns touches on a press-to-record button into
 * start, stop and cancel requests sent to the registered callbacks. While the finger is down,
 * moving it outside the button shows the cancel area of a popup hint, and lifting it there cancels
 * the recording instead of stopping it. The host drives the popup through showPopupWindow,
 * setVoiceRcdHintReady, updateVoiceRcdHint, setRcdTooShort and resetRcdStatus. The popup's child
 * views are looked up only when showPopupWindow first creates the popup. The footer also holds an
 * @-mention name, the last content and an insert position for the caller.
 */
package com.brilerix.sdk.activity.advicereport;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.framework.STPopupWindow;
import com.brilerix.sdk.utils.BackwardSupportUtil;
import com.brilerix.sdk.utils.ResourceHelper;

// Bottom panel
public class ChatFooter extends LinearLayout {
	private static final String TAG = "Sunbox.ChatFooter";

	/**
	 * Milliseconds the record button stays disabled after setRcdTooShort, before tooShortHandler
	 * enables it again.
	 */
	public static final int BUTTON_DISABLE_TIME = 500;

	private Button voiceRcdBtn;
	private View container = null;
	private ImageView amplitudeImage;

	private LinearLayout textPanelLL;
	private View bottomPanel;
	private View rcdCancelArea;// 录音-向上滑取消区域
	private View rcdAnimArea;// 录音动画区域
	private View rcdHintRcding;// 录音"正在录音"文字
	private View rcdHintLoading;// 录音"正在加载"文字
	private View rcdHintTooShort;// 录音"说话时间太短"文字
	private STPopupWindow voiceRcdHint;
	private ImageView rcdCancelIcon;
	private TextView rcdCancelText;

	private int screenHeight;// 获取屏幕高度用

	/**
	 * This and HINT_WIDTH are dp values that showPopupWindow converts to pixels.
	 */
	private static final int POPUP_SPAN = 50;// 录音提话和Layout顶部距离
	private static final int HINT_WIDTH = 180;
	public static final int MSG_BROKEN_EMOJI = 1001;

	public static final int MSG_UPDATE_INPUT = 1002;
	/**
	 * Eight bounds form seven half-open ranges, [0,15), [15,30) up to [90,100), one for each entry
	 * of AMPLITUDE_IMAGE. The loop reads index i+1, so this array must stay exactly one longer
	 * than the image array.
	 */
	private static final int AMPLITUDE_BANDS[] = { 0, 15, 30, 45, 60, 75, 90,
			100 };
	private static final int AMPLITUDE_IMAGE[] = { R.drawable.amp1,
			R.drawable.amp2, R.drawable.amp3, R.drawable.amp4, R.drawable.amp5,
			R.drawable.amp6, R.drawable.amp7 };

	public interface OnVoipRequest {
		void onVoipRequest();
	}

	public interface OnVoipAudioRequest {
		void onVoipAudioRequest();
	}

	public interface OnVoiceRcdStartRequest {
		boolean onStartRequest();
	}

	public interface OnVoiceRcdStopRequest {
		boolean onStopRequest();
	}

	public interface OnVoiceRcdCancelRequest {
		boolean onVoiceCancelRequest();
	}

	/**
	 * Plain holder for @-mention state, only written and read by the setters and getters below.
	 */
	private static class AtInfo {
		String atSomeone;// @谁
		String lastContent;// 上次的内容
		int insertPos;

	}

	private final AtInfo atInfo = new AtInfo();
	// 指示setText的变化是由自己决定还是由用户输入所决定的
	private boolean textChangeBySelf = false;

	// auido&video
	private boolean isRcdBtnPressed = false;
	/**
	 * Checked together with isRcdBtnPressed on ACTION_DOWN, so a new start is refused while either
	 * flag is set. resetRcdStatus clears both.
	 */
	private boolean isRcdKeyPressed = false;
	private OnVoiceRcdStartRequest onVoiceRcdStartRequest;
	private OnVoiceRcdStopRequest onVoiceRcdStopRequest;
	private OnVoiceRcdCancelRequest onVoiceRcdCancelRequest;

	/**
	 * Bound to the looper of the thread that builds the view, normally the UI thread. Any message
	 * it receives hides the popup and restores the button's normal background and enabled state.
	 */
	private final Handler tooShortHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (voiceRcdHint != null) {
				voiceRcdHint.dismiss();
			}
			voiceRcdBtn.setBackgroundDrawable(ResourceHelper.getDrawable(getContext(), R.drawable.voice_rcd_btn_nor));
			voiceRcdBtn.setEnabled(true);
		}
	};

	public ChatFooter(Context context) {
		this(context, null);
	}

	public ChatFooter(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Both shorter constructors end here, so every footer inflates its layout and attaches the
	 * touch listener at once.
	 */
	public ChatFooter(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Because this view is passed as root, the layout is attached as the footer's children and
		// the footer itself is returned, so findViewById searches the inflated tree.
		container = inflate(context, R.layout.chatting_footer, this);
		voiceRcdBtn = (Button) container.findViewById(R.id.voice_record_bt);
		initRcdBtn();
	}

	private void initRcdBtn() {
		voiceRcdBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (v == voiceRcdBtn) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Only the first ACTION_DOWN of a recording changes the button and calls
						// the start callback; a repeated down while a flag is set does nothing.
						if (!isRcdBtnPressed && !isRcdKeyPressed) {
							isRcdBtnPressed = true;
							voiceRcdBtn.setBackgroundColor(getResources().getColor(R.color.grey_btn_pressed));
							voiceRcdBtn.setText(R.string.chatfooter_releasetofinish);
							if (onVoiceRcdStartRequest != null) {
								onVoiceRcdStartRequest.onStartRequest();
							}
						}
						break;
					case MotionEvent.ACTION_UP:
						Log.v(TAG, "action up");
						isRcdBtnPressed = false;
						if (voiceRcdBtn != null) {
							voiceRcdBtn.setBackgroundColor(getResources().getColor(R.color.grey_btn_nor));
							voiceRcdBtn.setText(R.string.chatfooter_presstorcd);
						}
						// 启动录音后在移动上滑动手指，超出按钮范围就取消发送语音
						if (rcdCancelArea != null
								&& rcdCancelArea.getVisibility() == View.VISIBLE) {
							if (onVoiceRcdCancelRequest != null) {
								onVoiceRcdCancelRequest.onVoiceCancelRequest();
							}
						} else {
							if (onVoiceRcdStopRequest != null) {
								onVoiceRcdStopRequest.onStopRequest();
							}
						}
						break;
					case MotionEvent.ACTION_MOVE: // 开始录音后在移动上滑动手指意味着取消发送语音
						// Coordinates are relative to the button. On a 200x80 button, the point
						// (50,-10) lies above it and switches the popup to the cancel area. Points
						// exactly on an edge (0, width or height) count as outside.
						if (event.getX() > 0 && event.getY() > 0
								&& event.getX() < voiceRcdBtn.getWidth()
								&& event.getY() < voiceRcdBtn.getHeight()) {
							// 手指移动到按钮可视范围内语音继续，取消发送语音的提示
							if (rcdAnimArea != null)
								rcdAnimArea.setVisibility(View.VISIBLE);
							if (rcdCancelArea != null)
								rcdCancelArea.setVisibility(View.GONE);
						} else {
							if (rcdAnimArea != null)
								rcdAnimArea.setVisibility(View.GONE);
							if (rcdCancelArea != null)
								rcdCancelArea.setVisibility(View.VISIBLE);
						}
						break;
					// The gesture was taken away from the button, so the recording is always
					// cancelled, whatever the finger's position.
					case MotionEvent.ACTION_CANCEL:
						isRcdBtnPressed = false;
						voiceRcdBtn.setBackgroundColor(getResources().getColor(R.color.grey_btn_nor));
						voiceRcdBtn.setText(R.string.chatfooter_presstorcd);
						if (onVoiceRcdCancelRequest != null) {
							onVoiceRcdCancelRequest.onVoiceCancelRequest();
						}
						break;
					default:
						break;
					}
					// Returning false lets the Button's own touch handling run as well, which
					// keeps its pressed state that isRecordRequesting reads.
					return false;
				}
				return false;
			}
		});
	}

	public boolean isTextChangeBySelf() {
		return this.textChangeBySelf;
	}

	public void setAtSomebody(String atSomeone) {
		this.atInfo.atSomeone = atSomeone;
	}

	public void setLastContent(String lastContent) {
		this.atInfo.lastContent = lastContent;
	}

	public void setInsertPos(int pos) {
		this.atInfo.insertPos = pos;
	}

	public String getAtSomebody() {
		return this.atInfo.atSomeone;
	}

	public String getLastContent() {
		return this.atInfo.lastContent;
	}

	public int getInsertPos() {
		return this.atInfo.insertPos;
	}

	/**
	 * Disables the button and shows the too-short text, then after BUTTON_DISABLE_TIME
	 * tooShortHandler dismisses the popup and enables the button again. The hint views are changed
	 * only when the popup already exists.
	 */
	public void setRcdTooShort() {
		voiceRcdBtn.setEnabled(false);
		voiceRcdBtn.setBackgroundDrawable(ResourceHelper.getDrawable(getContext(), R.drawable.voice_rcd_btn_disable));
		if (voiceRcdHint != null) {
			rcdHintTooShort.setVisibility(View.VISIBLE);
			rcdHintRcding.setVisibility(View.GONE);
			rcdHintLoading.setVisibility(View.GONE);
			voiceRcdHint.update();// 需要更新View
		}
		tooShortHandler.sendEmptyMessageDelayed(0, BUTTON_DISABLE_TIME);
	}

	public void showPopupWindow(int height) {
		final int hintWidth = BackwardSupportUtil.BitmapFactory.fromDPToPix(getContext(),
				HINT_WIDTH);
		final int popupSpan = BackwardSupportUtil.BitmapFactory.fromDPToPix(getContext(),
				POPUP_SPAN);
		// 录音提示窗口的纵向偏移，空间不足时为-1，不显示
		final int toY = height + popupSpan < hintWidth ? -1 : (height - hintWidth)
				/ 2 + popupSpan;
		// The popup is built once and its child views are cached in fields; later calls reuse
		// them.
		if (voiceRcdHint == null) {
			voiceRcdHint = new STPopupWindow(View.inflate(getContext(),
					R.layout.voice_rcd_hint_window, null),
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			amplitudeImage = (ImageView) voiceRcdHint.getContentView()
					.findViewById(R.id.voice_rcd_hint_anim);
			// 录音取消，发送音频区域
			rcdAnimArea = voiceRcdHint.getContentView().findViewById(
					R.id.voice_rcd_hint_anim_area);
			rcdCancelArea = voiceRcdHint.getContentView().findViewById(
					R.id.voice_rcd_hint_cancel_area);
			rcdCancelText = (TextView) voiceRcdHint.getContentView()
					.findViewById(R.id.voice_rcd_hint_cancel_text);
			rcdCancelIcon = (ImageView) voiceRcdHint.getContentView()
					.findViewById(R.id.voice_rcd_hint_cancel_icon);
			// 滑动区域的提示
			rcdHintLoading = voiceRcdHint.getContentView().findViewById(
					R.id.voice_rcd_hint_loading);
			rcdHintRcding = voiceRcdHint.getContentView().findViewById(
					R.id.voice_rcd_hint_rcding);
			rcdHintTooShort = voiceRcdHint.getContentView().findViewById(
					R.id.voice_rcd_hint_tooshort);
		}
		// Each show starts with the loading text; setVoiceRcdHintReady later swaps it for the
		// recording text.
		if (toY != -1) {
			rcdHintTooShort.setVisibility(View.GONE);
			rcdHintRcding.setVisibility(View.GONE);
			rcdHintLoading.setVisibility(View.VISIBLE);
			voiceRcdHint.showAtLocation(this, Gravity.TOP
					| Gravity.CENTER_HORIZONTAL, 0, toY);
		}
	}

	/**
	 * Requires showPopupWindow to have run at least once, since the hint views are looked up only
	 * there.
	 */
	public void setVoiceRcdHintReady() {
		rcdHintLoading.setVisibility(View.GONE);
		rcdHintRcding.setVisibility(View.VISIBLE);
	}

	/**
	 * Puts the popup's children back to the non-cancel state, restores the button, and clears both
	 * press flags so the next ACTION_DOWN can start again.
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
		voiceRcdBtn.setBackgroundColor(getResources().getColor(R.color.grey_btn_nor));
		voiceRcdBtn.setText(R.string.chatfooter_presstorcd);
		isRcdKeyPressed = false;
		isRcdBtnPressed = false;
	}

	/**
	 * Maps a level to one of seven images. For example, 47 falls in [45,60) and picks index 3.
	 * Values below 0 or from 100 up match no band and leave the image unchanged. A value of -1
	 * also dismisses the popup and sets it back to loading.
	 */
	public void updateVoiceRcdHint(int dbCount) {
		for (int i = 0; i < AMPLITUDE_IMAGE.length; ++i) {
			if (dbCount >= AMPLITUDE_BANDS[i]
					&& dbCount < AMPLITUDE_BANDS[i + 1]) {
				amplitudeImage.setBackgroundDrawable(ResourceHelper.getDrawable(getContext(),
						AMPLITUDE_IMAGE[i]));
				break;
			}
		}
		if (dbCount == -1 && voiceRcdHint != null) {
			voiceRcdHint.dismiss();
			rcdHintLoading.setVisibility(View.VISIBLE);
			rcdHintRcding.setVisibility(View.GONE);
			rcdHintTooShort.setVisibility(View.GONE);
		}
	}

	public void setOnVoiceRcdStartRequest(
			OnVoiceRcdStartRequest onVoiceRcdStartRequest) {
		this.onVoiceRcdStartRequest = onVoiceRcdStartRequest;
	}

	public void setOnVoiceRcdStopRequest(
			OnVoiceRcdStopRequest onVoiceRcdStopRequest) {
		this.onVoiceRcdStopRequest = onVoiceRcdStopRequest;
	}

	public void setOnVoiceCancelRequest(
			OnVoiceRcdCancelRequest onVoiceRcdCancelRequest) {
		this.onVoiceRcdCancelRequest = onVoiceRcdCancelRequest;
	}

	/**
	 * Reads the Button's own pressed state, which its touch handling keeps because the listener
	 * returns false.
	 */
	public boolean isRecordRequesting() {
		return voiceRcdBtn != null && voiceRcdBtn.isPressed();
	}

}
