/*
 * Checks connectivity and Wi-Fi state through the application context. It also remembers when the
 * connection was last reported lost, so that a brief drop can be told apart from a dead network.
 * noticeConnectivityDisConnected and noticeConnectivityConnected set or clear that timestamp, and
 * isNetworkDied reads it together with the live connection state.
 */
package com.brilerix.sdk.network.tcpframework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.brilerix.sdk.application.MyApplication;
import com.brilerix.sdk.utils.DateTimeUtil;

public final class NetworkUtil {

    private static final String TAG = "NetworkUtil";

    public static final int CONNECTIVITY_DIE_DURATION_SECOND = 15;
    /**
     * -1 means no disconnect has been noticed since the last reconnect, or ever.
     */
    private static long sLastConnectivityDisConnectedLocalTimeStampMills = -1;

    private static NetworkInfo getNetworkInfo() {
        ConnectivityManager nw = (ConnectivityManager) MyApplication
                .getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = nw.getActiveNetworkInfo();
        return netinfo;
    }

    public static void noticeConnectivityDisConnected() {
        sLastConnectivityDisConnectedLocalTimeStampMills = (DateTimeUtil
                .getLocalTimeMills());
    }

    public static void noticeConnectivityConnected() {
        sLastConnectivityDisConnectedLocalTimeStampMills = -1;
    }

    /**
     * The network counts as dead only when there is no active connection and a disconnect was
     * noticed more than 15 seconds ago. For example, with a disconnect noticed at time T, a check
     * at T + 16000 ms with still no connection returns true, while a check at T + 10000 ms returns
     * false.
     */
    public static boolean isNetworkDied() {
        if (isNetworkConnected()) {
            Log.i(TAG, "isNetworkConnected()");
            return false;
        } else {
            boolean ret = sLastConnectivityDisConnectedLocalTimeStampMills > 0
                    && (DateTimeUtil.getLocalTimeMills()
                            - sLastConnectivityDisConnectedLocalTimeStampMills > CONNECTIVITY_DIE_DURATION_SECOND * 1000);

            if (ret) {
                Log.i(TAG, "die");
            } else {
                Log.i(TAG, "not die");
            }
            return ret;
        }
    }

    public static boolean isNetworkConnected() {
        NetworkInfo netinfo = getNetworkInfo();
        // If there is no active network, the device is reported as not connected.
        return netinfo == null ? false : netinfo.isConnected();
    }

    public static String getNetworkExtraInfo() {
        NetworkInfo netinfo = getNetworkInfo();
        return netinfo == null ? null : netinfo.getExtraInfo();
    }

    public static boolean checkWifi() {
        try {
            WifiManager wifiManager = ((WifiManager) MyApplication
                    .getAppContext().getSystemService(Context.WIFI_SERVICE));

            if (wifiManager == null) {
                return false;
            } else {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                // An IP of 0 is taken to mean Wi-Fi is on but not associated, so it does not
                // count.
                int ip = wifiInfo == null ? 0 : wifiInfo.getIpAddress();

                if (wifiManager.isWifiEnabled() && ip != 0) {
                    Log.i(TAG, "**** WIFI is on");
                    return true;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

}
