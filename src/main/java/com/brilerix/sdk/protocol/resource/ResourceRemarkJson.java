package com.brilerix.sdk.protocol.resource;

public class ResourceRemarkJson {

    /**
     * Per the note below, 0 marks a voice clip to process and 1 one to drop. The default is 0.
     */
    public int actiontype = 0;

    /*
        actionType
            00 ：表示有效语音需要处理
            01 ：表示无效语音直接丢弃
            02.客户端保留用
                    if remarks = {
                         actionType = 0
                     } : 有效语音，需要处理
                     if remarks = {
                         actionType = 1
                     } : 无效语音，需要直接丢弃
        */
}
