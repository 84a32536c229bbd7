/*
 * AXLException subtype whose two constructors pass the message, and optionally a cause, straight
 * up.
 */
package com.cisco.config.axl;

public class UnknownHostAXLException extends AXLException {

    public UnknownHostAXLException(String msg) {
        super(msg);
    }

    public UnknownHostAXLException(String msg, Throwable cause) {
        super(msg, cause);
    }

}
