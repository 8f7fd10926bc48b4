/*
 * Mutable int box; the no-argument constructor leaves value at 0.
 */
package com.brilerix.sdk.utils;

public class PInt {
    public PInt() {
    }
    
    public PInt(int value) {
        this.value = value;
    }

    public int value;
}
