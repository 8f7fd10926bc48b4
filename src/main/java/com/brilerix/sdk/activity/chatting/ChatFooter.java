/*
 * A chat footer that inflates chatting_footer and drives a hold-to-record voice button plus a
 * floating hint popup. The button's touch listener turns press, release, drag and cancel into
 * start, stop or cancel callbacks that the host registers. The host then steers the popup:
 * showPopupWindow creates and shows it in a loading state, setVoiceRcdHintReady switches it to
 * recording, updateVoiceRcdHint swaps the volume image, and resetRcdStatus or setRcdTooShort ends
 * it. Popup views exist only after the first showPopupWindow, so methods that touch them either
 * check for null or must run after it. The footer also stores @-mention state in an AtInfo for the
 * host to read back.
 */
package com.brilerix.sdk.activity.chatting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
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

public class ChatFooter extends LinearLayout {

    public static final int MSG_BROKEN_EMOJI = 1001;
    public static final int MSG_UPDATE_INPUT = 1002;
    public static final int BUTTON_DISABLE_TIME = 500;
    private static final String TAG = "Sunbox.ChatFooter";

    /**
     * The eight boundaries form seven half-open bands, [0,15) through [90,100), each matched to
     * the AMPLITUDE_IMAGE entry at the same index. For example, an amplitude of 47 falls in
     * [45,60) at index 3 and shows amp4, while 100 or above, or a negative value, matches no band.
     */
    private final static int[] AMPLITUDE_BANDS = new int[] { 0, 15, 30, 45, 60, 75, 90, 100 };
    private final static int[] AMPLITUDE_IMAGE = new int[] { R.drawable.amp1, R.drawable.amp2, R.drawable.amp3,
            R.drawable.amp4, R.drawable.amp5, R.drawable.amp6, R.drawable.amp7 };
    // 弹出窗口的位置
    private static final int POPUP_SPAN = 50;
    /**
     * Converted to pixels and used as the hint's height when deciding whether the popup fits above
     * the footer.
     */
    private static final int HINT_WIDTH = 180;

    private View container = null;

    private final AtInfo atInfo = new AtInfo();
    private boolean textChangeBySelf = false;

    private Button voiceRcdBtn;
    private long lastTime = 0;
    private boolean isRcdBtnPressed = false;
    private boolean isRcdKeyPressed = false;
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
     * 发起语音请求回调
     */
    public interface OnVoiceRcdStartRequest {
        boolean onStartRequest();
    }

    /**
     * 结束语音请求回调
     */
    public interface OnVoiceRcdStopRequest {
        boolean onStopRequest();
    }

    /**
     * 语音取消回调
     */
    public interface OnVoiceRcdCancelRequest {
        boolean onVoiceCancelRequest();
    }

    private OnVoiceRcdStartRequest onVoiceRcdStartRequest;
    private OnVoiceRcdStopRequest onVoiceRcdStopRequest;
    private OnVoiceRcdCancelRequest onVoiceRcdCancelRequest;


    public interface OnVoipAudioRequest {
        public void onVoipAudioRequest();
    }

    public interface OnVoipRequest {
        public void onVoipRequest();
    }

    /**
     * Holds the @-mention name, its insert position and the previous input text; the footer only
     * stores these fields and hands them back through its getters and setters.
     */
    private static class AtInfo {
        String atSomeone;
        int insertPos;
        String lastContent;
    }

    /**
     * 底部面板
     */
    private View bottomPanel;
    private LinearLayout textPanelLL;

    private int screenHeight;


    public ChatFooter(Context context) {
        this(context, null);
    }

    public ChatFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as the root attaches the layout to the footer, so container is the
        // footer itself, and later lookups search its children.
        container = inflate(context, R.layout.chatting_footer, this);
        voiceRcdBtn = (Button) container.findViewById(R.id.voice_record_bt);

        initRcdBtn();
    }

    private void initRcdBtn() {
        // The listener returns false, so the Button still handles the touch itself and its pressed
        // state stays current; isRecordRequesting depends on that.
        voiceRcdBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            @SuppressWarnings("boxing")
            public boolean onTouch(View v, MotionEvent event) {
                if (v == voiceRcdBtn) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            // The release time is recorded so that the debounce in ACTION_DOWN
                            // measures from the last release.
                            lastTime = System.currentTimeMillis();
                            isRcdBtnPressed = false;
                            if (voiceRcdBtn != null) {
                                voiceRcdBtn.setBackgroundColor(getResources()
                                        .getColor(R.color.grey_btn_nor));
                                voiceRcdBtn.setText(R.string.chatfooter_presstorcd);
                            }
                            // If the finger was last outside the button, the cancel area is
                            // visible, so the release cancels the recording instead of stopping
                            // and keeping it.
                            if (rcdCancelArea != null && rcdCancelArea.getVisibility() == VISIBLE) {
                                if (onVoiceRcdCancelRequest != null) {
                                    onVoiceRcdCancelRequest.onVoiceCancelRequest();
                                }
                            } else {
                                if (onVoiceRcdStopRequest != null) {
                                    onVoiceRcdStopRequest.onStopRequest();
                                }
                            }
                            break;
                        case MotionEvent.ACTION_DOWN:
                            long currentTime = System.currentTimeMillis();
                            // Presses within 300 ms of the last press, release or cancel are
                            // ignored. For example, a release at t=1000 followed by a press at
                            // t=1200 gives a 200 ms gap, which does not start recording.
                            if (currentTime - lastTime > 300) {
                                lastTime = System.currentTimeMillis();
                                // Both flags must be clear, so a second press while one recording
                                // is active does not issue another start request.
                                if (!isRcdBtnPressed && !isRcdKeyPressed) {
                                    isRcdBtnPressed = true;
                                    voiceRcdBtn.setBackgroundColor(getResources()
                                            .getColor(R.color.grey_btn_pressed));
                                    voiceRcdBtn.setText(R.string.chatfooter_releasetofinish);
                                    if (onVoiceRcdStartRequest != null) {
                                        onVoiceRcdStartRequest.onStartRequest();
                                    }
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // The bounds test is strict, so a finger exactly on an edge counts as
                            // outside and shows the cancel area. Both areas are null until
                            // showPopupWindow has run, which the null checks cover.
                            if (event.getX() > 0
                                    && event.getY() > 0
                                    && event.getX() < voiceRcdBtn.getWidth()
                                    && event.getY() < voiceRcdBtn.getHeight()) {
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
                        // A cancelled gesture always cancels the recording, whatever the finger
                        // position was.
                        case MotionEvent.ACTION_CANCEL:
                            lastTime = System.currentTimeMillis();
                            isRcdBtnPressed = false;
                            voiceRcdBtn.setBackgroundColor(getResources()
                                    .getColor(R.color.grey_btn_nor));
                            voiceRcdBtn.setText(R.string.chatfooter_presstorcd);
                            if (onVoiceRcdCancelRequest != null) {
                                onVoiceRcdCancelRequest.onVoiceCancelRequest();
                            }
                            break;
                        default:
                            break;
                    }
                }

                return false;
            }
        });
    }

    public boolean isTextChangeBySelf() {
        return textChangeBySelf;
    }

    /**
     * @功能 设置@某人的名字
     */
    public void setAtSomebody(String atSomebody) {
        atInfo.atSomeone = atSomebody;
    }

    public void setLastContent(String input) {
        atInfo.lastContent = input;
    }

    public void setInsertPos(int insertPos) {
        atInfo.insertPos = insertPos;
    }

    public String getAtSomebody() {
        return atInfo.atSomeone;
    }

    public String getLastContent() {
        return atInfo.lastContent;
    }

    public int getInsertPos() {
        return atInfo.insertPos;
    }

    /**
     * 录音过短时显示tooshort提示窗口
     */
    public void setRcdTooShort() {
        // Stays disabled until tooShortHandler runs 500 ms later. The handler then re-enables it.
        voiceRcdBtn.setEnabled(false);
        voiceRcdBtn.setBackgroundDrawable(ResourceHelper
                .getDrawable(getContext(), R.drawable.voice_rcd_btn_disable));

        // Without a popup, only the button changes; with one, the popup switches to the too-short
        // view until the delayed handler dismisses it.
        if (voiceRcdHint != null) {
            rcdHintTooShort.setVisibility(View.VISIBLE);
            rcdHintRcding.setVisibility(View.GONE);
            rcdHintLoading.setVisibility(View.GONE);
            voiceRcdHint.update();
        }
        tooShortHandler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * 弹出录音提示框
     */
    public void showPopupWindow(int popHeight) {
        // If fromDPToPix gave 360 and 100, a popHeight of 1000 would put the top at
        // (1000-360)/2+100 = 420, while a popHeight of 200 gives 300 < 360. In that second case
        // the top stays -1 and the popup is not shown.
        int pixHeight = BackwardSupportUtil.BitmapFactory.fromDPToPix(getContext(), HINT_WIDTH);
        int popLoc = BackwardSupportUtil.BitmapFactory.fromDPToPix(getContext(), POPUP_SPAN);
        int popWindowTop = -1;
        if (popHeight + popLoc < pixHeight) {
            popWindowTop = -1;
        } else {
            popWindowTop = (popHeight - pixHeight) / 2 + popLoc;
        }
        // The popup and its child views are built once on the first call and reused afterwards,
        // which is why other methods test voiceRcdHint for null.
        if (voiceRcdHint == null) {
            voiceRcdHint = new STPopupWindow(View.inflate(getContext(),
                    R.layout.voice_rcd_hint_window, null), -1, -2);

            amplitudeImage = (ImageView) voiceRcdHint.getContentView().findViewById(
                    R.id.voice_rcd_hint_anim);
            rcdAnimArea = voiceRcdHint.getContentView().findViewById(
                    R.id.voice_rcd_hint_anim_area);
            rcdCancelArea = voiceRcdHint.getContentView().findViewById(
                    R.id.voice_rcd_hint_cancel_area);
            rcdCancelText = (TextView) voiceRcdHint.getContentView().findViewById(
                    R.id.voice_rcd_hint_cancel_text);
            rcdCancelIcon = (ImageView) voiceRcdHint.getContentView().findViewById(
                    R.id.voice_rcd_hint_cancel_icon);
            rcdHintLoading = voiceRcdHint.getContentView().findViewById(
                    R.id.voice_rcd_hint_loading);
            rcdHintRcding = voiceRcdHint.getContentView().findViewById(
                    R.id.voice_rcd_hint_rcding);
            rcdHintTooShort = voiceRcdHint.getContentView().findViewById(
                    R.id.voice_rcd_hint_tooshort);
        }
        // Each showing starts in the loading view; setVoiceRcdHintReady switches it to the
        // recording view once the recorder has started.
        if (popWindowTop != -1) {
            rcdHintTooShort.setVisibility(View.GONE);
            rcdHintRcding.setVisibility(View.GONE);
            rcdHintLoading.setVisibility(View.VISIBLE);
            voiceRcdHint.showAtLocation(this, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, popWindowTop);
        }
    }

    /**
     * start recording after recorder start success
     */
    public void setVoiceRcdHintReady() {
        // Checking both views protects callers that report readiness before any popup was created.
        if (rcdHintLoading != null && rcdHintRcding != null) {
            rcdHintLoading.setVisibility(View.GONE);
            rcdHintRcding.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 结束录音,将所有的录音提示都进行重置
     */
    public void resetRcdStatus() {
        // The hint views are put back to their defaults for the next showing. The button text, its
        // color and both pressed flags are reset even when no popup exists.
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
     * 修改音量显示图片
     */
    @SuppressWarnings("boxing")
    public void updateVoiceRcdHint(int amp) {
        // Looping over AMPLITUDE_IMAGE, which is one shorter than AMPLITUDE_BANDS, keeps the i + 1
        // index within bounds. amplitudeImage is set only by showPopupWindow, so that method must
        // have run first.
        for (int i = 0; i < AMPLITUDE_IMAGE.length; i++) {
            if (amp >= AMPLITUDE_BANDS[i] && amp < AMPLITUDE_BANDS[i + 1]) {
                amplitudeImage.setBackgroundDrawable(ResourceHelper.getDrawable(getContext(),
                        AMPLITUDE_IMAGE[i]));
                break;
            }
        }
        // -1 falls in no band, so the image is left unchanged; the popup is then dismissed and set
        // back to loading.
        if (amp == -1) {
            if (voiceRcdHint != null) {
                voiceRcdHint.dismiss();
                rcdHintLoading.setVisibility(View.VISIBLE);
                rcdHintRcding.setVisibility(View.GONE);
                rcdHintTooShort.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The Handler binds to the looper of the thread that builds the view, so the delayed re-enable
     * runs on that thread; the message code is ignored.
     */
    private final Handler tooShortHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (voiceRcdHint != null) {
                voiceRcdHint.dismiss();
            }
            voiceRcdBtn.setBackgroundDrawable(ResourceHelper.getDrawable(getContext(),
                    R.drawable.voice_rcd_btn_nor));
            voiceRcdBtn.setEnabled(true);
        }
    };

    /**
     * called when recording btn pressed
     */
    public void setOnVoiceRcdStartRequest(OnVoiceRcdStartRequest startRequest) {
        onVoiceRcdStartRequest = startRequest;
    }

    /**
     * called when recording btn up
     */
    public void setOnVoiceRcdStopRequest(OnVoiceRcdStopRequest stopRequest) {
        onVoiceRcdStopRequest = stopRequest;
    }

    /**
     * called when recording should be cancelled
     */
    public void setOnVoiceCancelRequest(OnVoiceRcdCancelRequest cancelRequest) {
        onVoiceRcdCancelRequest = cancelRequest;
    }

    public boolean isRecordRequesting() {
        // Reads the Button's own pressed state rather than isRcdBtnPressed, so it follows the live
        // touch as tracked by the framework.
        return voiceRcdBtn != null && voiceRcdBtn.isPressed();
    }

}
