package com.cisco.manager;

/**
 * Thrown when a startable fails to start, keep alive or stop.
 */
public class ManagerException extends Exception {

    public ManagerException(String message, Throwable cause) {
        super(message, cause);
    }
}
