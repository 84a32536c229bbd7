/*
 * AXLException subtype whose two constructors just hand the message and optional cause to the
 * superclass.
 */
package com.cisco.config.axl;

public class ResourceUnavailableAXLException extends AXLException {

    public ResourceUnavailableAXLException(String msg) {
        super(msg);
    }

    public ResourceUnavailableAXLException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
