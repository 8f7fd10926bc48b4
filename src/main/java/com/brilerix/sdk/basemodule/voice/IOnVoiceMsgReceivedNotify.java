/*
 * Callback contract for being told that a voice message was received.
 */
package com.brilerix.sdk.basemodule.voice;

import com.brilerix.sdk.storage.MsgInfo;

public interface IOnVoiceMsgReceivedNotify
{
    /**
     * 通知已收到语音消息
     */
    public void notifyVoiceMsgReceived(MsgInfo msg);
}
