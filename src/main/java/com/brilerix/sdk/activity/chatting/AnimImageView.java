/*
 * Shows the playback state of a voice message as a TextView whose background and animation depend
 * on message direction and on a display type. TYPE_ALPHA pulses the whole view by fading its
 * alpha, while TYPE_FRAME cycles a three-frame drawable placed on the left for incoming messages
 * and on the right for outgoing ones. Every constructor builds both frame animations and the alpha
 * animation up front. setIncomingVoice has to be called before setType or startAnim, because those
 * two methods read isIncoming when choosing drawables and sides. stopAnim undoes whichever effect
 * the current type started.
 */
package com.brilerix.sdk.activity.chatting;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.brilerix.sdk.R;
import com.brilerix.sdk.utils.ResourceHelper;

public class AnimImageView extends TextView {

    /**
     * Milliseconds per frame, so one pass through the three frames takes 900 ms before it loops.
     */
    private static final int DURATION = 300;
    private AlphaAnimation animation;

    private AnimationDrawable frameAnimFrom;
    private AnimationDrawable frameAnimTo;

    private boolean isRunning = false;
    private boolean isIncoming = false;
    /**
     * A view that never gets setType uses frame animation by default.
     */
    private int type = TYPE_FRAME;

    private Context context;
    public static final int TYPE_ALPHA = 0;
    public static final int TYPE_FRAME = 1;

    public AnimImageView(Context context) {
        super(context);
        this.context = context;
        initAnim();
    }

    public AnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAnim();
    }

    public AnimImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAnim();
    }

    /**
     * Only swaps the background for the chosen type and direction; it does not start anything, so
     * startAnim must follow to animate.
     */
    public void setType(int type) {
        this.type = type;
        if (type == TYPE_FRAME) {
            if (isIncoming) {
                setBackgroundDrawable(ResourceHelper.getDrawable(context, R.drawable.chat_incoming_bg_voice_playing));
            } else {
                setBackgroundDrawable(ResourceHelper.getDrawable(context, R.drawable.chat_outgoing_bg_voice_playing));
            }
        }
        if (type == TYPE_ALPHA) {
            if (isIncoming) {
                setBackgroundDrawable(ResourceHelper
                        .getDrawable(context, R.drawable.chat_incoming_bg_voice_downloading));

            } else {
                // For an outgoing message in alpha mode, this sets the normal background, and
                // startAnim later replaces it with the downloading one.
                setBackgroundDrawable(ResourceHelper.getDrawable(context, R.drawable.chat_outgoing_bg_voice_normal));
            }
        }
    }

    public void startAnim() {

        switch (type) {
            case TYPE_ALPHA:
                if (isIncoming) {
                    setBackgroundDrawable(ResourceHelper.getDrawable(context,
                            R.drawable.chat_incoming_bg_voice_downloading));
                } else {
                    setBackgroundDrawable(ResourceHelper.getDrawable(context,
                            R.drawable.chat_outgoing_bg_voice_downloading));
                }
                // Attaching the animation and calling startNow starts the fade at once; with 1000
                // ms, infinite REVERSE repeats, it fades from 0.1 to 1 and back every 2 seconds.
                setAnimation(animation);
                animation.startNow();
                break;
            case TYPE_FRAME:
                // isRunning keeps repeated calls from restarting a frame animation that is already
                // playing; stopAnim clears it.
                if (!isRunning) {
                    isRunning = true;
                    if (isIncoming) {
                        setCompoundDrawablesWithIntrinsicBounds(frameAnimFrom, null, null, null);
                        // Stopping before starting resets the cycle, so playback always begins
                        // from the first frame.
                        frameAnimFrom.stop();
                        frameAnimFrom.start();
                    } else {
                        setCompoundDrawablesWithIntrinsicBounds(null, null, frameAnimTo, null);
                        frameAnimTo.stop();
                        frameAnimTo.start();
                    }
                }
                break;
        }
    }

    public void setIncomingVoice(boolean isIncoming) {
        this.isIncoming = isIncoming;
    }

    public void setFromGroup(boolean isGroupMsg) {
    }

    /**
     * The alpha animation is detached only if it has been initialized. In frame mode, both
     * drawables are removed and stopped so that a later startAnim can run again.
     */
    public void stopAnim() {
        if (animation != null && animation.isInitialized()) {
            setAnimation(null);
        }
        if (type == TYPE_FRAME) {
            isRunning = false;
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            frameAnimFrom.stop();
            frameAnimTo.stop();
        }
    }

    private void initAnim() {

        // Alpha goes from 0.1 rather than 0, so the view never fully disappears during the pulse.
        animation = new AlphaAnimation(0.1f, 1f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);

        frameAnimFrom = new AnimationDrawable();

        // Load the drawables
        Drawable img = getResources().getDrawable(R.drawable.chat_incoming_voice_playing_f1);
        img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
        // Each frame is given its intrinsic bounds before being added, so every frame draws at its
        // natural size inside the AnimationDrawable.
        frameAnimFrom.addFrame(img, DURATION);
        img = getResources().getDrawable(R.drawable.chat_incoming_voice_playing_f2);
        img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
        frameAnimFrom.addFrame(img, DURATION);
        img = getResources().getDrawable(R.drawable.chat_incoming_voice_playing_f3);
        img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
        frameAnimFrom.addFrame(img, DURATION);
        // A one-shot value of false makes the three frames loop until stopAnim is called, rather
        // than stopping after one pass.
        frameAnimFrom.setOneShot(false);
        // Marks the drawable visible and restarts it from the first frame, so it is ready before
        // it is attached as a compound drawable.
        frameAnimFrom.setVisible(true, true);

        frameAnimTo = new AnimationDrawable();
        // Load the drawables
        img = getResources().getDrawable(R.drawable.chat_outgoing_voice_playing_f1);
        img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
        frameAnimTo.addFrame(img, DURATION);
        img = getResources().getDrawable(R.drawable.chat_outgoing_voice_playing_f2);
        img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
        frameAnimTo.addFrame(img, DURATION);
        img = getResources().getDrawable(R.drawable.chat_outgoing_voice_playing_f3);
        img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
        frameAnimTo.addFrame(img, DURATION);
        frameAnimTo.setOneShot(false);
        frameAnimTo.setVisible(true, true);
    }

}
