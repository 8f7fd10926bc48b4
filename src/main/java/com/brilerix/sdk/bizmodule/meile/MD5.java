/*
 * Lazily creates one shared MessageDigest wrapper. hash encodes a string as UTF-8, digests it with
 * MD5 and returns 32 lowercase hex characters.
 */
package com.brilerix.sdk.bizmodule.meile;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
   
    private MessageDigest md;
    private static MD5 singleton;
    
    public static MD5 getIns(){
        if(singleton==null){
            singleton = new MD5();
        }
        return singleton;
    }
    
    private MD5(){
        try {
            this.md = MessageDigest.getInstance("MD5");//获取MD5生成器的一个实例md
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
    public String hash(String value) {
        // reset discards any input left in the shared digest before hashing.
        md.reset();
        byte[] digest =null;
        try {
            digest = this.md.digest(value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        String hash = toHex(digest);
        // BigInteger drops leading zero bytes, so a digest starting 0x00 0x0f gives only 29 hex
        // digits. This loop pads the result back to 32.
        while (32 > hash.length()) {
            hash = "0" + hash;
        }
        return hash;
    }

    private static String toHex(byte[] bytes) {
        BigInteger bi = new BigInteger(1, bytes);
        return bi.toString(16).toLowerCase();
    }
}
