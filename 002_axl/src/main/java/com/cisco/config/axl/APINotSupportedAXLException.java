package com.cisco.config.axl;

/**
 * Signals that a method is not supported in an application server
 */
@SuppressWarnings("serial")
public class APINotSupportedAXLException extends AXLException {
    /**
     * Constructs an {@code APINotSupportedAXLException} with the specified
     * detail message.
     *
     * @param   msg   the detail message.
     */
    public APINotSupportedAXLException(String msg) {
        // Checked exception, so callers must catch or declare it like any other AXLException.
        super(msg);
    }

    /**
     * Constructs an {@code APINotSupportedAXLException} with a specified
     * detail message, and cause.
     *
     * <p>Note that the detail message associated with {@code cause} is
     * <i>not</i> automatically concatenated with the specified detail
     * message. If the returned value from {@code getMessage()} is desired, it
     * must be passed in to this contructor.
     *
     * @param   msg   the detail message.
     * @param   cause the cause (which is saved for later retrieval by the
     *                {@link #getRootCause()} method).  (A null value is
     *                permitted, and indicates that the cause is nonexistent
     *                or unknown.)
     */
    public APINotSupportedAXLException(String msg, Throwable cause) {
        // AXLException.getMessage appends the cause, so getMessage returns "msg; nested exception
        // is: " followed by cause.toString() whenever cause is non-null.
        super(msg, cause);
    }
}
