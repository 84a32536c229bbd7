package com.cisco.log;

/**
 * Describes one parameter of a catalog message.
 */
public class LogParameter {

    /** The reason of an exception, the parameter of most error messages. */
    public static final LogParameter EXCEPTION_REASON =
          new LogParameter("reason", "Exception Reason", "String", "The exception reason");

    String name;

    public LogParameter(String name, String label, String type, String description) {
        this.name = name;
    }
}
