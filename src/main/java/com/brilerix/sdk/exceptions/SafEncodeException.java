/*
 * Unchecked exception that holds only a detail message, so callers need not declare it.
 */
package com.brilerix.sdk.exceptions;

public class SafEncodeException extends RuntimeException {
    public SafEncodeException(String detailMessage) {
        super(detailMessage);
    }
}
