/*
 * AXLException subtype whose two constructors just hand the message and optional cause to the
 * superclass.
 */
package com.cisco.config.axl;

public class ServiceDisabledAXLException extends AXLException {

    public ServiceDisabledAXLException(String msg) {
        super(msg);
    }

    public ServiceDisabledAXLException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
