/*
 * Playback contract that AmrPlayer implements and MediaPlayer wraps, with states as int codes and
 * plain no-argument completion and error callbacks.
 */
package com.brilerix.sdk.basemodule.voice;

public interface IPlayer
{
    /**
     * AmrPlayer goes from STOP to PLAYING on start, between PLAYING and PAUSE on pause and resume,
     * back to STOP on stop or completion, and to ERROR on failure.
     */
    public static final int STATUS_ERROR=-1;
    public static final int STATUS_STOP=0;
    public static final int STATUS_PLAYING=1;
    public static final int STATUS_PAUSE=2;

    public interface OnCompletionListener
    {
        public void onCompletion();
    }

    public interface OnErrorListener
    {
        public void onError();
    }
    /**
     * 设置播放完成监听器
     */
    public void setOnCompletionListener(OnCompletionListener intComp);
    /**
     * 设置播放出错监听器
     */
    public void setOnErrorListener(OnErrorListener intError);
    /**
     * 设置扬声器是否开启
     */
    public void setSpeakerOn(boolean isSpeakOn);
    /**
     * 停止播放
     */
    public void stop();
    /**
     * 电话是否打进来
     */
    public boolean isCalling();
    /**
     * 获得播放的状态
     */
    public int getStatus();
    /**
     * 开始播放
     */
    public boolean start(String fileName, boolean isSpeakOn);
    /**
     * 是否正在播放
     */
    public boolean isPlaying();
    /**
     * 是否处于暂停
     */
    public boolean isPausing();
    /**
     * 暂停播放
     */
    public boolean pause();
    /**
     * 恢复播放
     */
    public boolean resume();
}
