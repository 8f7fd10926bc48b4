/*
 * Runs a repeating cycle that starts and stops voice recording in the current chat and counts each
 * start. The start button checks the entered interval, creates two java.util.Timer threads and
 * schedules the first start 3 s later. Each RecordStartTask starts a recording when a group or
 * private chat target is found, posts to the handler to bump the counter on the main thread, and
 * schedules a RecordStopTask 3 s later. That task stops recording and schedules the next start
 * after the entered interval. The stop button and onStop cancel and null both timers, ending the
 * chain, while the timer threads read the same fields.
 */
package com.brilerix.sdk.activity.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brilerix.sdk.R;
import com.brilerix.sdk.activity.BaseActivity;
import com.brilerix.sdk.basemodule.voice.VoicePlayerManager;
import com.brilerix.sdk.bizmodule.chatting.GroupManager;
import com.brilerix.sdk.bizmodule.friend.PrivateChatManager;
import com.brilerix.sdk.input.InputEventBase;
import com.brilerix.sdk.utils.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

public class TestAutoRecord extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.autorecord;
    }

    private Button startBt;
    private Button stopBt;
    private EditText intervalEt;

    private TextView recordTimes;

    /**
     * Seconds between stopping one recording and starting the next; read on the timer thread and
     * multiplied by 1000, so 5 becomes 5000 ms.
     */
    private int inteverTime = 0;
    /**
     * Number of start steps fired, changed only on the main thread by CounterHander and not reset
     * when the cycle is restarted.
     */
    private int recordCountes = 0;

    /**
     * Both timers are non-null only while the cycle runs; a null start timer also serves as the
     * "not running" test on a start click.
     */
    private Timer mRecordStartTimer;
    private Timer mRecordStopTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.hideMessageBox();
        this.hideSatelliteView();

        startBt = (Button) findViewById(R.id.start_bt);
        stopBt = (Button) findViewById(R.id.stop_bt);
        intervalEt = (EditText) findViewById(R.id.interval_et);
        recordTimes = (TextView) findViewById(R.id.record_count_tv);

        startBt.setOnClickListener(mClickListener);
        stopBt.setOnClickListener(mClickListener);

        // Created on the main thread, so its messages run there and the counter view is touched
        // only from that thread.
        counterHandler = new CounterHander();
    }

    private View.OnClickListener mClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            if(view == startBt){
                String intever = intervalEt.getText().toString();

                if(StringUtil.isNullOrEmpty(intever)){
                    new AlertDialog.Builder(TestAutoRecord.this)
                            .setTitle("温馨提示").setMessage("请输入时间间隔")
                            .setPositiveButton("确定", null).show();
                }else{
                    inteverTime = Integer.parseInt(intever);

                    if(inteverTime <= 0){
                        new AlertDialog.Builder(TestAutoRecord.this)
                                .setTitle("温馨提示").setMessage("请输入大于0的时间值")
                                .setPositiveButton("确定", null).show();
                    }else{
                        // A second start click while the cycle runs only shows a toast instead of
                        // building more timers.
                        if(null == mRecordStartTimer){
                            mRecordStartTimer = new Timer();

                            if(null == mRecordStopTimer){
                                mRecordStopTimer = new Timer();
                            }

                            // The first start always waits 3000 ms, whatever interval was entered.
                            mRecordStartTimer.schedule(new RecordStartTask(), 3000);

                            Toast.makeText(TestAutoRecord.this, "3秒后开始自动录音", Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(TestAutoRecord.this, "自动录音已经开启", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }else if(view == stopBt){
                // A cancelled Timer cannot schedule again, so the fields are nulled to let the
                // next start click build new ones.
                if(null != mRecordStartTimer){
                    mRecordStartTimer.cancel();
                    mRecordStartTimer = null;
                }

                if(null != mRecordStopTimer){
                    mRecordStopTimer.cancel();
                    mRecordStopTimer = null;
                }

                // Stops any recording still running from the last start step.
                stopRingRecording();

                recordTimes.setText(recordCountes + "  录音已停止");
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();

        // Leaving the screen ends the cycle so the timer threads stop starting recordings in the
        // background.
        if(null != mRecordStartTimer){
            mRecordStartTimer.cancel();
            mRecordStartTimer = null;
        }

        if(null != mRecordStopTimer){
            mRecordStopTimer.cancel();
            mRecordStopTimer = null;
        }

        stopRingRecording();
    }

    /** Stops the ring recording of the current chat: the group for status 1, the private chat for 2. */
    private void stopRingRecording() {
        // When the chat status is neither 1 nor 2, the stop call still goes out with type 0 and
        // target 0, while RecordStartTask skips starting in that case.
        int voiceType = 0;
        int targetId = 0;
        if(PrivateChatManager.getChatStatus() == 1){
            voiceType = 1;
            targetId = GroupManager.getinstance().getCurrentGroupNumber();
        }else if(PrivateChatManager.getChatStatus() == 2){
            voiceType = 2;
            targetId = PrivateChatManager.getChatId();
        }
        VoicePlayerManager.getInstance().stopRecordingBySunRing(voiceType, targetId, 1);
    }

    @Override
    public void addSwitchActivity(Activity activity) {

    }

    @Override
    public void handleEvent(InputEventBase event) {

    }

    private CounterHander counterHandler;

    /**
     * Each message bumps recordCountes and shows it, so the count updates from the main thread
     * rather than from the timer threads.
     */
    private class CounterHander extends Handler{

        @Override
        public void handleMessage(Message msg) {
            Log.v("BaseActivity", "handle Message");
            recordCountes ++;
            recordTimes.setText(recordCountes + "");
            super.handleMessage(msg);
        }
    }

    /**
     * Runs on the start timer's thread; with an interval of 5 it fires at 3 s, stops at 6 s, fires
     * at 11 s, stops at 14 s, and so on.
     */
    private class RecordStartTask extends TimerTask{

        @Override
        public void run() {
            Log.v("BaseActivity", "voice is not playing");
            int voiceType = 0;
            int targetId = 0;
            if(PrivateChatManager.getChatStatus() == 1){
                voiceType = 1;
                targetId = GroupManager.getinstance().getCurrentGroupNumber();
            }else if(PrivateChatManager.getChatStatus() == 2){
                voiceType = 2;
                targetId = PrivateChatManager.getChatId();
            }

            if(voiceType > 0 && targetId > 0){
                VoicePlayerManager.getInstance().startRecordingBySunRing(voiceType, targetId);
            }


            // The counter goes up even when no chat target was found and nothing was started.
            counterHandler.sendEmptyMessage(0);

            // A local copy is used because the main thread may null the field at any moment; a
            // timer cancelled but not yet nulled throws IllegalStateException, caught below.
            Timer stopTimer = mRecordStopTimer;
            if(null != stopTimer){
                try {
                    stopTimer.schedule(new RecordStopTask(), 3000);
                } catch (IllegalStateException e) {
                    // The stop timer was cancelled meanwhile, so no further step is scheduled.
                }
            }
        }
    }

    /**
     * Runs on the stop timer's thread and hands the next start to the start timer, so the two
     * timers alternate steps.
     */
    private class RecordStopTask extends TimerTask{

        @Override
        public void run() {
            stopRingRecording();

            Timer startTimer = mRecordStartTimer;
            if(null != startTimer){
                try {
                    // The interval in seconds becomes milliseconds, e.g. 5 becomes 5000.
                    startTimer.schedule(new RecordStartTask(), inteverTime * 1000);
                } catch (IllegalStateException e) {
                    // The start timer was cancelled meanwhile, so no further step is scheduled.
                }
            }
        }
    }
}
