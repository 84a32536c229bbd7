/*
 * AXLException subtype whose two constructors pass the message, and optionally a cause, straight
 * up.
 */
package com.cisco.config.axl;

public class NoRecordFoundAXLException extends AXLException {

    public NoRecordFoundAXLException(String msg) {
        super(msg);
    }

    public NoRecordFoundAXLException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
