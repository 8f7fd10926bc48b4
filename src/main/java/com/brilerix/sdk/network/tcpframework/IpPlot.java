/*
 * Supplies the endpoint for each connection attempt and records which endpoints were handed out
 * while an attempt is in progress. A one-shot assigned endpoint takes priority; otherwise a new
 * endpoint is built from the address given to the constructor. Calls to onTryIpBegin and
 * onTryIpEnd bracket an attempt, and the endpoints returned by getPlotIPPoint between them collect
 * in QualityInfo.
 */
package com.brilerix.sdk.network.tcpframework;

import android.content.Context;
import android.util.Log;

import com.brilerix.sdk.network.tcpframework.NetworkAbstract.IPEndPoint;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class IpPlot implements IIpPlot {

    private Context ctx;
    /**
     * These defaults are always replaced by the constructor's arguments.
     */
    private String testServIP = "203.0.113.15";
    private int testServPort = 1276;
    private NetworkAbstract.IPEndPoint assignIp;

    public IpPlot(Context ctx, String ipAddress, int port) {
        this.ctx = ctx;
        this.qualityInfo = new QualityInfo();
        testServIP = ipAddress;
        testServPort = port;
    }

    private QualityInfo qualityInfo;

    public static class QualityInfo {

        private boolean isDoing = false;
        public ConcurrentLinkedQueue<NetworkAbstract.IPEndPoint> ipList = new ConcurrentLinkedQueue<IPEndPoint>();

        /**
         * The list is cleared only when no attempt is already running. Because onTryIpEnd(false)
         * leaves isDoing set, failed attempts keep adding to the same list. For example: begin,
         * get A, end(false), begin, get A gives [A, A], and the list is cleared at the next begin
         * after a successful end.
         */
        public void begin() {
            if (!isDoing) {
                isDoing = true;
                clear();
            }

        }

        public void end() {
            isDoing = false;
        }

        /**
         * Endpoints are recorded only between begin and a successful end; at other times they are
         * dropped.
         */
        public void add(NetworkAbstract.IPEndPoint ip) {
            if (isDoing) {
                try {
                    ipList.add(ip);
                } catch (Throwable t) {
                }
            }
        }

        public void clear() {
            ipList.clear();
        }
    }

    public static final String TAG = "BrileRix";
    
    public void setAssignIp(IPEndPoint assignIp) {
		this.assignIp = assignIp;
	}

    /**
     * 取得要连接的IP地址，优先使用指定的IP
     */
    public IPEndPoint getPlotIPPoint() {
        IPEndPoint ip = getPlotIPPointAndToList();
        if (qualityInfo != null) {
            qualityInfo.add(ip);
        }
        return ip;
    }

    public QualityInfo getQualityInfo() {
        return qualityInfo;
    }
    
    /**
     * The assigned endpoint is cleared as soon as it is used, so it is returned only once. Later
     * calls fall back to the constructor's address.
     */
    private IPEndPoint getPlotIPPointAndToList() {
        Log.d(TAG, "getPlotIPPoint()");
        NetworkAbstract.IPEndPoint retIp;
        if (assignIp != null) {
            retIp = assignIp;
            assignIp = null;
        } else {
            retIp = new IPEndPoint();
            retIp.setIp(testServIP);
            retIp.setPort(testServPort);
        }
        return retIp;
    }

    public void tryNext() {
    }

    public void onTryIpBegin() {
        if (qualityInfo != null) {
            qualityInfo.begin();
        }
    }

    /**
     * Only a successful attempt stops the recording. A failed one keeps appending to the list.
     */
    public void onTryIpEnd(boolean isTryOk) {
        if (isTryOk) {
            qualityInfo.end();
        }

    }
}
