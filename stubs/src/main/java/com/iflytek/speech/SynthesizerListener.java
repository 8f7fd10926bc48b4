package com.iflytek.speech;

import android.os.RemoteException;

/**
 * Stand-in for the iflytek speech SDK's synthesizer listener (no registry serves the SDK).
 */
public interface SynthesizerListener {
	void onSpeakBegin() throws RemoteException;

	void onSpeakPaused() throws RemoteException;

	void onSpeakResumed() throws RemoteException;

	void onSpeakProgress(int percent) throws RemoteException;

	void onBufferProgress(int percent) throws RemoteException;

	void onCompleted(int error) throws RemoteException;

	abstract class Stub implements SynthesizerListener {
	}
}
