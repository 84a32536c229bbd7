/*
 * AXLException subtype whose two constructors pass the message, and optionally a cause, straight
 * up.
 */
package com.cisco.config.axl;

public class TimeoutAXLException extends AXLException {

    public TimeoutAXLException(String msg) {
        super(msg);
    }

    public TimeoutAXLException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
