/*
 * Defines how a connection loop brackets each attempt and picks the endpoint to try.
 */
package com.brilerix.sdk.network.tcpframework;

public interface IIpPlot {
    
    void onTryIpBegin();
    
    void onTryIpEnd(boolean isTryOk);
    
    /**
     * 尝试下一个IP
     */
    void tryNext();
    
    /**
     * 取得要连接的IP地址
     */
    NetworkAbstract.IPEndPoint getPlotIPPoint();
}
