package com.brilerix.sdk.bizmodule.friend;

import com.brilerix.sdk.input.pushinput.PushInputData;

/**
 * 好友事件处理器。
 */
public interface IFriendEventHandler {
    /**
     * 收到一个请求时调用。
     * 
     * @param type 请求类型
     * @param args 请求参数
     */
    public void onReq(int type, Object args);

    /**
     * 收到一个响应时调用。
     * 
     * @param type 响应类型
     * @param id 输入ID
     * @param pushInputData 推送输入数据
     */
    void onResp(int type, String id, PushInputData pushInputData);
}
