package com.cisco.text;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Formats throwables as text.
 */
public class ThrowableFormat {

    /**
     * Returns the stack trace of a throwable.
     */
    public static String getStackTrace(Throwable t) {
        StringWriter w = new StringWriter();
        t.printStackTrace(new PrintWriter(w));
        return w.toString();
    }
}
