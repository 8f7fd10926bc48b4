/*
 * Integer play-mode constants 0 to 3; MusicManager.changePlayMode steps through them in this order
 * and wraps from ORDER_PLAY back to LOOP_PLAY.
 */
package com.brilerix.sdk.bizmodule.music.player;

public class PlayMode {

    /**
     * 顺序循环
     */
    public final static int LOOP_PLAY = 0;
    /**
     * 单曲循环
     */
    public final static int SINGLE_CYCLE = 1;
    /**
     * 随机播放
     */
    public final static int RANDOM_PLAY = 2;

     /**
     * 顺序播放
     */
    public final static int ORDER_PLAY= 3;

};
