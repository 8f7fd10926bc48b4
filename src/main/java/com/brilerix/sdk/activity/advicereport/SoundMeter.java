package com.brilerix.sdk.activity.advicereport;

import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.IOException;

/**
 * Records the microphone to an AMR file in the root of external storage, and reads the loudness.
 */
public class SoundMeter {
	private static final String TAG = "SoundMeter";
	/** getMaxAmplitude reaches 32767; this maps normal speech to about 0..12. */
	private static final double AMPLITUDE_SCALE = 2700.0;

	private MediaRecorder mRecorder = null;

	/**
	 * Starts recording into the file name under external storage; does nothing while a
	 * recording runs.
	 */
	public void start(String name) {
		if (mRecorder == null) {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(Environment.getExternalStorageDirectory() + "/" + name);
			try {
				mRecorder.prepare();
				mRecorder.start();
			} catch (IOException | RuntimeException e) {
				Log.e(TAG, "cannot record " + name, e);
				mRecorder.release();
				mRecorder = null;
			}
		}
	}

	public void stop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// Stopping right after start leaves no valid file.
				Log.e(TAG, "stop", e);
			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * Loudness since the last call, 0 when not recording.
	 */
	public double getAmplitude() {
		if (mRecorder != null) {
			return mRecorder.getMaxAmplitude() / AMPLITUDE_SCALE;
		}
		return 0;
	}
}
