/*
 * Unchecked exception that holds only a detail message, so callers need not declare it.
 */
package com.brilerix.sdk.exceptions;

public class SafDecodeException extends RuntimeException {
    public SafDecodeException(String detailMessage) {
        super(detailMessage);
    }
}
