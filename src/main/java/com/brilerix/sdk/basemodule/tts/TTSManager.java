package com.brilerix.sdk.basemodule.tts;

import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.speech.ISpeechModule;
import com.iflytek.speech.InitListener;
import com.iflytek.speech.SpeechSynthesizer;
import com.iflytek.speech.SynthesizerListener;
import com.brilerix.sdk.application.MyApplication;
import com.brilerix.sdk.receiver.PhoneStateReceiver;
import com.brilerix.sdk.utils.STHandlerThread;

import java.util.LinkedList;
import java.util.List;

public class TTSManager {
	
	private String TAG = "TTSManager";
	
	private static TTSManager instance = null;
	
	private SpeechSynthesizer mTts;
	
	private Toast mToast;
	
	private static Object lock = new Object();

	private List<String> textList;
	
	private TTSManager() {
		
		mTtsInitListener = new InitListener() {
			
			@Override
			public void onInit(ISpeechModule arg0, int arg1) {
				Log.d(TAG, "InitListener init() code = " + arg1);
			}
		};
		
		
		mTtsListener = new SynthesizerListener.Stub() {
			
		    @Override
		    public void onSpeakBegin() throws RemoteException {
		    }

		    
		    @Override
		    public void onSpeakPaused() throws RemoteException {
		    }

		    @Override
		    public void onSpeakResumed() throws RemoteException{
		    }

		    @Override
		    public void onSpeakProgress(int percent) throws RemoteException{
		    }

		    @Override
		    public void onBufferProgress(int percent)  throws RemoteException{
		    }

		    @Override
		    public void onCompleted(int error) throws RemoteException {
		    	// 播放完成后继续播放队列中的下一条
		    	textChanged();
		    }

		};
		
		mTts = new SpeechSynthesizer(MyApplication.getAppContext(), mTtsInitListener);
		textList = new LinkedList<String>();
		
	}
	
	/**
	 * Created lazily on first call. The second null check inside the lock stops two racing threads
	 * from each building a synthesizer.
	 */
	public static TTSManager getInstance() {
		if(instance == null) {
			synchronized (lock) {
				if(instance == null) {
					instance = new TTSManager();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * Synthesis parameters are applied only here, not in the constructor, so call this before the
	 * first addText.
	 */
	public void init() {
		
		//合成参数设置
		setParam();
	}
	
	
	/**
	 * 参数设置
	 */
	private void setParam(){
		
		mTts.setParameter("engine_type", "local");
		
		//设置合成发音人
		String voicer = "xiaoyan";
		mTts.setParameter("voice_name", voicer);
		
		//设置合成语速
		String speed = "50";
		mTts.setParameter("speed", speed);
		
		//设置合成音调
		String pitch = "50";
		mTts.setParameter("pitch", pitch);
		
		//设置合成音量
		String volume = "50";
		mTts.setParameter("volume", volume);
		
	}
	
	private void speaker(String text) {
		mTts.startSpeaking(text, mTtsListener);
	}
	
	public void addText(String text) {
		
		// Text is dropped, not queued, unless the phone state is idle, so nothing is said during a
		// call.
		if(PhoneStateReceiver.state == TelephonyManager.CALL_STATE_IDLE) {
			textList.add(text);
			textChanged();				
		}
		
	}
	
	public void stopSpeaking() {
		if(mTts.isSpeaking()) {
			mTts.stopSpeaking(mTtsListener);
		}
	}
	
    private SynthesizerListener mTtsListener;
    private InitListener mTtsInitListener;
	
	private void showTip(final String str) {
		STHandlerThread.postToMainThread(new Runnable() {
			
			@Override
			public void run() {
		        mToast.setText(str);
		        mToast.show();	
				
			}
		});
	}
	
	/**
	 * Runs both when text is added and when an utterance completes. Any current speech is stopped
	 * and the oldest queued entry is spoken, so new text interrupts what is playing. Completion
	 * then moves on to the next entry. Does nothing on an empty queue.
	 */
	private void textChanged() {
		if(textList.size() > 0) {
			
			if(mTts.isSpeaking()) {
				mTts.stopSpeaking(mTtsListener);
			}
			
			if(textList.size() >= 0) {
				try {
					String text = textList.remove(0);
					speaker(text);
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
			
		}
	}
}
