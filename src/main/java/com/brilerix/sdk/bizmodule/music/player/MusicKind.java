package com.brilerix.sdk.bizmodule.music.player;

/**
 * 音乐的种类
 */
public class MusicKind {
    /**
     * 电台音乐
     */
    public final static int MEI_LEI_FM = 1;
    /**
     * 本地音乐
     */
    public final static int NATIVE_MUSIC = 2;
    /**
     * 收藏的音乐
     */
    public final static int FAV_MUSIC = 3;

}
