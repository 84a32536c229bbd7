package com.cisco.socket;

/**
 * An allocator could not hand out a socket: it is closed, or no socket became free in time.
 */
public class SocketException extends Exception {

    public SocketException(String message) {
        super(message);
    }
}
