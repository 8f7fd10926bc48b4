/*
 * Holds shared pieces for network code: the packet timeouts, an endpoint value type, a progress
 * callback, and a blocking reader that fills a byte array from a stream. Subclasses call
 * getBytesFromIS to read fixed-length fields. It returns null when the stream ends early, so
 * callers can detect a short read by checking for null.
 */
package com.brilerix.sdk.network.tcpframework;

import java.io.IOException;
import java.io.InputStream;

public abstract class NetworkAbstract {

    /**
     * These timeouts are in milliseconds: 5 seconds and 60 seconds.
     */
    protected static final int SYNC_PACKET_TIMEOUT_SMALL = 1000 * 5;
    public static final int SYNC_PACKET_TIMEOUT = 1000 * 60;

    protected enum ParseRcvDataResult {
        SUCCEED, WARNING_CANT_PARSE, ERROR
    }

    /**
     * Holds a host string, a port and an operator code. A port of -1 marks a host-only entry.
     */
    public static class IPEndPoint {
        @Override
        protected Object clone() throws CloneNotSupportedException {
            // The copy carries ip, port and oper.
            IPEndPoint ep = new IPEndPoint(ip, port, oper);
            return ep;
        }

        public static final int OPERATOR_CHINA_COMMON = 0;
        public static final int OPERATOR_CHINA_MOBILE = 1;
        public static final int OPERATOR_CHINA_UNICOM = 2;
        public static final int OPERATOR_CHINA_TELECOM = 3;
        public static final int OPERATOR_CHINA_WIFI = 4;
        public static final int OPERATOR_CHINA_DOMAIN = 100;

        private String ip;
        private int port;
        private int oper;

        public IPEndPoint() {
        }

        public IPEndPoint(String ip, int port, int oper) {
            this.oper = oper;
            this.ip = ip;
            this.port = port;
        }

        /**
         * A port of -1 makes toString print the host alone.
         */
        public IPEndPoint(String website) {
            this.ip = website;
            this.port = -1;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public int getPort() {
            return this.port;
        }

        public void setIp(long ip) {
            String[] temp = new String[4];
            temp[0] = new Integer((int) (ip & 0xff)).toString();
            temp[1] = new Integer((int) ((ip >> 8) & 0xff)).toString();
            temp[2] = new Integer((int) ((ip >> 16) & 0xff)).toString();
            temp[3] = new Integer((int) ((ip >> 24) & 0xff)).toString();
            this.ip = temp[0] + "." + temp[1] + "." + temp[2] + "." + temp[3];
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getIp() {
            return this.ip;
        }

        /**
         * 设置当前IP地址所属运营商 0：普通流量 1：中国移动 2:中国联通 3:中国电信
         */
        public void setOper(int oper) {
            this.oper = oper;
        }

        /**
         * 取得当前IP地址所属运营商 0：普通流量 1：中国移动 2:中国联通 3:中国电信
         */
        public int getOper() {
            return this.oper;
        }

        public String toString() {
            if (this.port >= 0) {
                return ip + ":" + port;
            } else {
                return ip;
            }
        }

        /**
         * Equality compares ip and port only and ignores oper. hashCode uses the same two fields,
         * so the two stay consistent.
         */
        @Override
        public boolean equals(Object o) {
            boolean ret = false;
            if (o != null) {
                IPEndPoint ep = (IPEndPoint) o;
                ret = (ep.ip.equals(this.ip) && ep.port == this.port);
            }

            return ret;
        }

        @Override
        public int hashCode() {
            return (ip == null ? 0 : ip.hashCode()) * 31 + port;
        }
    }

    public static interface INetworkProgress {
        /**
         * 数据包大小逐步回掉 <br/>
         * 
         * @param isReceive
         *            是否为接收数据， 否则为发送数据
         */
        void onProgress(boolean isReceive, int progressValue, int totalValue);
    }

    /**
     * 读取固定长度的字节流数据，读完后赋值到buffer。<br/>
     * 
     * @param len
     *            获取字节数组的长度
     * @throws IOException
     */
    protected byte[] getBytesFromIS(InputStream is, int start, int len)
            throws IOException {
        return getBytesFromIS(is, start, len, null);
    }

    /**
     * Returns an array of start + len bytes, with the data written from index start onward and the
     * first start bytes left as zero. It keeps reading until len bytes have arrived or the stream
     * ends. For example, with start 4 and len 10, reads of 6 and then 4 bytes fill indices 4 to 13
     * of a 14-byte array. If len is 0, no read is made and an empty array of size start is
     * returned.
     */
    protected byte[] getBytesFromIS(InputStream is, int start, int len,
            INetworkProgress progress) throws IOException {

        int pos = start;
        byte[] buffer = new byte[len + start];
        int actualSize = 0;

        int tempLen = len;
        while (actualSize < len && tempLen > 0) {
            // read can return fewer bytes than requested, so the offset and the remaining count
            // move forward by the amount actually read.
            int rcvSize = is.read(buffer, pos, tempLen);
            if (rcvSize >= 0) {
                actualSize += rcvSize;
                pos += rcvSize;
                tempLen -= rcvSize;

                if (progress != null) {
                    progress.onProgress(true, actualSize, len);
                }

                if (tempLen > 0) {
                    int b = 3;
                    b++;
                }
            } else {
                if (progress != null) {
                    progress.onProgress(true, actualSize, len);
                }
                break;
            }
        }

        // A short read returns null rather than a partly filled array.
        if (actualSize != len) {
            buffer = null;
        }

        return buffer;
    }
}
