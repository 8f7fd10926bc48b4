/*
 * Holds two ints and one string, which default to 0 and empty.
 */
package com.brilerix.sdk.protocol.json;

public class PushReceive {
    public int i = 0;
    public String b = "";
    public int c = 0;
}
