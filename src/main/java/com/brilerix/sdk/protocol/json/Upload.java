/*
 * Wraps a nested Result with a success flag and message. upload starts null.
 */
package com.brilerix.sdk.protocol.json;

public class Upload {
    public static class Result {
        public boolean ret = false;
        public String msg = "";
    }

    public Result upload;
}
