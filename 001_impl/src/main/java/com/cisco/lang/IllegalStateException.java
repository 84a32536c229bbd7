package com.cisco.lang;

/**
 * Thrown when an object is not in the state a call needs; keeps its cause.
 */
public class IllegalStateException extends java.lang.IllegalStateException {

    public IllegalStateException(String message) {
        super(message);
    }

    public IllegalStateException(String message, Throwable cause) {
        super(message, cause);
    }
}
