/*
 * Footer view for a chat screen that drives press-to-talk voice recording and holds @-mention
 * state for its host. A touch listener on the record button turns press, drag and release into
 * start, stop or cancel callbacks, choosing cancel when the finger ends outside the button. The
 * host in turn calls showPopupWindow, setVoiceRcdHintReady, updateVoiceRcdHint, setRcdTooShort and
 * resetRcdStatus to move a hint popup through its loading, recording, too-short and cancel states.
 * The popup and its subviews are created lazily by showPopupWindow, so hint methods that touch
 * them unchecked need it called first.
 */
package com.brilerix.sdk.activity.friend;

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

/**
 * 聊天界面的布局状态
 * 
 */
public class ChatFooter extends LinearLayout
{
    private static final String TAG = "Sunbox.ChatFooter";
    
    /**
     * 底部布局view
     */
    private View container = null;
    
    /**
     * Stored and returned as set; this class does not interpret the mention name, the last content
     * or the insert position.
     */
    final private AtInfo atInfo = new AtInfo();
    
    private static class AtInfo
    {
        String atSomeone;
        
        String lastContent;
        
        int insertPos;
    }
    
    /**
     * 是否由本地触发text更新
     */
    private boolean textChangeBySelf = false;
    
    /**
     * ACTION_DOWN starts recording only when both press flags are false, so a second down during a
     * press does not fire the start callback again; resetRcdStatus clears both.
     */
    private boolean isRcdBtnPressed = false;
    
    private boolean isRcdKeyPressed = false;
    
    private LinearLayout textPanelLL;
    
    private View bottomPanel;
    
    private Button voiceRcdBtn;
    
    private View rcdAnimArea;
    
    private View rcdCancelArea;
    
    private ImageView rcdCancelIcon;
    
    private TextView rcdCancelText;
    
    private View rcdHintLoading;
    
    private View rcdHintRcding;
    
    private View rcdHintTooShort;

    /**
     * Created on the first showPopupWindow call and reused afterwards; the rcd* hint views stay
     * null until then, which is why the touch handling checks them.
     */
    private STPopupWindow voiceRcdHint;
    
    private ImageView amplitudeImage;
    
    /**
     * Eight edges forming seven half-open bands, [0,15) up to [90,100), one per AMPLITUDE_IMAGE
     * entry; levels below 0 or at 100 and above match no band and leave the image unchanged.
     */
    private static final int[] AMPLITUDE_BANDS =
        {
            0, 15, 30, 45, 60, 75, 90, 100
        };
    
    private static final int[] AMPLITUDE_IMAGE =
        {
            R.drawable.amp1,
            R.drawable.amp2,
            R.drawable.amp3,
            R.drawable.amp4,
            R.drawable.amp5,
            R.drawable.amp6,
            R.drawable.amp7
        };
    
    /**
     * Values in dp, converted to pixels in showPopupWindow; HINT_WIDTH serves there as the height
     * the popup needs.
     */
    private static final int POPUP_SPAN = 50;
    
    private static final int HINT_WIDTH = 180;
    
    /**
     * Milliseconds the record button stays disabled after a too-short recording.
     */
    public static final int BUTTON_DISABLE_TIME = 500;
    public static final int MSG_BROKEN_EMOJI = 0x3E9;
    
    public static final int MSG_UPDATE_INPUT = 0x3EA;
    
    private int screenHeight;
    
    public ChatFooter(Context context)
    {
        this(context, null);
    }
    
    public ChatFooter(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public ChatFooter(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs);
        init(context);
    }
    
    private void init(Context context)
    {
        // Passing this as the root attaches chatting_footer as this view's child, and the layout
        // must contain voice_record_bt.
        container = inflate(context, R.layout.chatting_footer, this);
        voiceRcdBtn = (Button)container.findViewById(R.id.voice_record_bt);
        initRcdBtn();
    }
    
    private void initRcdBtn()
    {
        voiceRcdBtn.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (v == voiceRcdBtn)
                {
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                        {
                            // isRcdBtnPressed is set before the callback so repeated down events
                            // during one press are ignored.
                            if (!isRcdBtnPressed && !isRcdKeyPressed)
                            {
                                isRcdBtnPressed = true;
                                voiceRcdBtn.setBackgroundColor(getResources().getColor(R.color.grey_btn_pressed));
                                voiceRcdBtn.setText(R.string.chatfooter_releasetofinish);
                                if (onVoiceRcdStartRequest != null)
                                {
                                    onVoiceRcdStartRequest.onStartRequest();
                                }
                            }
                            break;
                        }
                        case MotionEvent.ACTION_MOVE:
                        {
                            // The finger counts as inside only strictly within the button's
                            // bounds; for example, dragging above the button gives a negative y
                            // and shows the cancel area instead of the recording animation.
                            if (event.getX() > 0 && event.getY() > 0 && event.getX() < voiceRcdBtn.getWidth() && event.getY() < voiceRcdBtn.getHeight())
                            {
                                // Both areas belong to the popup, so they stay null until
                                // showPopupWindow has run.
                                if (rcdAnimArea != null)
                                {
                                    rcdAnimArea.setVisibility(View.VISIBLE);
                                }
                                if (rcdCancelArea != null)
                                {
                                    rcdCancelArea.setVisibility(View.GONE);
                                }
                            }
                            else
                            {
                                if (rcdAnimArea != null)
                                {
                                    rcdAnimArea.setVisibility(View.GONE);
                                }
                                if (rcdCancelArea != null)
                                {
                                    rcdCancelArea.setVisibility(View.VISIBLE);
                                }
                            }
                            
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        {
                            Log.v(TAG, "action up");
                            isRcdBtnPressed = false;
                            if (voiceRcdBtn != null)
                            {
                                voiceRcdBtn.setBackgroundColor(getResources().getColor(R.color.grey_btn_nor));
                                voiceRcdBtn.setText(R.string.chatfooter_presstorcd);
                            }
                            
                            // Releasing while the cancel area is visible cancels the recording.
                            // Any other release, including one with no popup yet, stops it.
                            // ACTION_CANCEL is handled separately and always cancels.
                            if (rcdCancelArea != null && rcdCancelArea.getVisibility() == View.VISIBLE)
                            {
                                if (onVoiceRcdCancelRequest != null)
                                {
                                    onVoiceRcdCancelRequest.onVoiceCancelRequest();
                                }
                            }
                            else
                            {
                                if (onVoiceRcdStopRequest != null)
                                {
                                    onVoiceRcdStopRequest.onStopRequest();
                                }
                            }
                            break;
                        }
                        case MotionEvent.ACTION_CANCEL:
                        {
                            Log.v(TAG, "action cancel");
                            isRcdBtnPressed = false;
                            voiceRcdBtn.setBackgroundColor(getResources().getColor(R.color.grey_btn_nor));
                            voiceRcdBtn.setText(R.string.chatfooter_presstorcd);
                            if (onVoiceRcdCancelRequest != null)
                            {
                                onVoiceRcdCancelRequest.onVoiceCancelRequest();
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs and keeps its pressed state, which isRecordRequesting reads.
                return false;
            }
        });
    }
    
    public boolean isTextChangeBySelf()
    {
        return textChangeBySelf;
    }
    
    public void setAtSomebody(String atSomebody)
    {
        // Plain setters for the @-mention state kept in atInfo.
        atInfo.atSomeone = atSomebody;
    }
    
    public void setLastContent(String content)
    {
        atInfo.lastContent = content;
    }
    
    public void setInsertPos(int insertPos)
    {
        atInfo.insertPos = insertPos;
    }
    
    public String getAtSomebody()
    {
        return atInfo.atSomeone;
    }
    
    public String getLastContent()
    {
        return atInfo.lastContent;
    }
    
    public int getInsertPos()
    {
        return atInfo.insertPos;
    }
    
    /**
     * 录音太短时，按钮禁用
     */
    public void setRcdTooShort()
    {
        // Disables the button and, if the popup exists, switches it to the too-short hint; the
        // handler restores the button after BUTTON_DISABLE_TIME, but only when the popup has been
        // created.
        voiceRcdBtn.setEnabled(false);
        voiceRcdBtn.setBackgroundDrawable(ResourceHelper.getDrawable(getContext(), R.drawable.voice_rcd_btn_disable));
        if (voiceRcdHint != null)
        {
            rcdHintTooShort.setVisibility(View.VISIBLE);
            rcdHintRcding.setVisibility(View.GONE);
            rcdHintLoading.setVisibility(View.GONE);
            voiceRcdHint.update();
        }
        tooShortHandler.sendEmptyMessageDelayed(0, BUTTON_DISABLE_TIME);
    }
    
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * this view; when the popup exists it dismisses it and restores the record button's normal
     * drawable.
     */
    private final Handler tooShortHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (voiceRcdHint != null)
            {
                voiceRcdHint.dismiss();
                voiceRcdBtn.setBackgroundDrawable(ResourceHelper.getDrawable(getContext(), R.drawable.voice_rcd_btn_nor));
                voiceRcdBtn.setEnabled(true);
            }
        }
    };
    
    /**
     * Worked example at density 1 with height 800: availableHeight is 180 and y is 50, so torY =
     * (800 - 180) / 2 + 50 = 360 and the popup opens 360 px below the window top. With height 100,
     * 100 + 50 < 180 gives torY = -1, so the popup views are created but nothing is shown.
     */
    public void showPopupWindow(int height)
    {
        final int availableHeight = BackwardSupportUtil.BitmapFactory.fromDPToPix(getContext(), HINT_WIDTH);
        final int y = BackwardSupportUtil.BitmapFactory.fromDPToPix(getContext(), POPUP_SPAN);
        int torY;
        if (height + y < availableHeight)
        {
            torY = -1;
        }
        else
        {
            torY = (height - availableHeight) / 2 + y;
        }
        if (voiceRcdHint == null)
        {
            voiceRcdHint =
                new STPopupWindow(View.inflate(getContext(), R.layout.voice_rcd_hint_window, null), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            amplitudeImage = (ImageView)voiceRcdHint.getContentView().findViewById(R.id.voice_rcd_hint_anim);
            rcdAnimArea = voiceRcdHint.getContentView().findViewById(R.id.voice_rcd_hint_anim_area);
            rcdCancelArea = voiceRcdHint.getContentView().findViewById(R.id.voice_rcd_hint_cancel_area);
            rcdCancelText = (TextView)voiceRcdHint.getContentView().findViewById(R.id.voice_rcd_hint_cancel_text);
            rcdCancelIcon = (ImageView)voiceRcdHint.getContentView().findViewById(R.id.voice_rcd_hint_cancel_icon);
            rcdHintLoading = voiceRcdHint.getContentView().findViewById(R.id.voice_rcd_hint_loading);
            rcdHintRcding = voiceRcdHint.getContentView().findViewById(R.id.voice_rcd_hint_rcding);
            rcdHintTooShort = voiceRcdHint.getContentView().findViewById(R.id.voice_rcd_hint_tooshort);
        }
        
        if (torY != -1)
        {
            // Each showing starts in the loading state; setVoiceRcdHintReady later switches it to
            // recording.
            rcdHintTooShort.setVisibility(View.GONE);
            rcdHintRcding.setVisibility(View.GONE);
            rcdHintLoading.setVisibility(View.VISIBLE);
            voiceRcdHint.showAtLocation(ChatFooter.this, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, torY);
        }
    }
    
    /**
     * Switches the hint from loading to recording; it needs showPopupWindow to have created the
     * popup, or these views are null.
     */
    public void setVoiceRcdHintReady()
    {
        rcdHintLoading.setVisibility(View.GONE);
        rcdHintRcding.setVisibility(View.VISIBLE);
    }
    
    /**
     * Dismisses the popup and puts its views back to the recording layout with the cancel area
     * hidden, then restores the button and clears both press flags so the next ACTION_DOWN can
     * start a new recording.
     */
    public void resetRcdStatus()
    {
        if (voiceRcdHint != null)
        {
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
     * Picks the image for the band holding db: 47 falls in [45,60) at index 3 and shows amp4. The
     * loop stops at the seventh image, so index + 1 never runs past the eight edges. Any db in a
     * band needs the popup to exist, since amplitudeImage is set only there.
     */
    public void updateVoiceRcdHint(int db)
    {
        for (int index = 0; index < AMPLITUDE_IMAGE.length; index++)
        {
            if (db >= AMPLITUDE_BANDS[index] && db < AMPLITUDE_BANDS[index + 1])
            {
                amplitudeImage.setBackgroundDrawable(ResourceHelper.getDrawable(getContext(), AMPLITUDE_IMAGE[index]));
                break;
            }
        }
        // -1 matches no band and closes the popup, reverting it to the loading state for the next
        // showing.
        if (db == -1 && voiceRcdHint != null)
        {
            voiceRcdHint.dismiss();
            rcdHintLoading.setVisibility(View.VISIBLE);
            rcdHintRcding.setVisibility(View.GONE);
            rcdHintTooShort.setVisibility(View.GONE);
        }
    }
    
    /**
     * All three callbacks are optional; each is called only when set, and their boolean results
     * are ignored by the touch listener.
     */
    private OnVoiceRcdStartRequest onVoiceRcdStartRequest;
    
    private OnVoiceRcdStopRequest onVoiceRcdStopRequest;
    
    private OnVoiceRcdCancelRequest onVoiceRcdCancelRequest;
    
    public static interface OnVoiceRcdStartRequest
    {
        boolean onStartRequest();
    }
    
    public static interface OnVoiceRcdStopRequest
    {
        boolean onStopRequest();
    }
    
    public static interface OnVoiceRcdCancelRequest
    {
        boolean onVoiceCancelRequest();
    }
    
    public void setOnVoiceRcdStartRequest(OnVoiceRcdStartRequest onVoiceRcdStartRequest)
    {
        this.onVoiceRcdStartRequest = onVoiceRcdStartRequest;
    }
    
    public void setOnVoiceRcdStopRequest(OnVoiceRcdStopRequest onVoiceRcdStopRequest)
    {
        this.onVoiceRcdStopRequest = onVoiceRcdStopRequest;
    }
    
    public void setOnVoiceCancelRequest(OnVoiceRcdCancelRequest onVoiceRcdCancelRequest)
    {
        this.onVoiceRcdCancelRequest = onVoiceRcdCancelRequest;
    }
    
    public static interface OnVoipRequest
    {
        /**
         * Called when user clicked voip button.
         */
        void onVoipRequest();
    }
    
    public static interface OnVoipAudioRequest
    {
        /**
         * Called when user clicked audio.
         */
        void onVoipAudioRequest();
    }
    /**
     * 判断是否有录音请求
     */
    public boolean isRecordRequesting(){
        // Reflects the pressed state that the button's own touch handling keeps, which works
        // because onTouch never consumes the event.
        return null != voiceRcdBtn && voiceRcdBtn.isPressed();
    }
    
}
