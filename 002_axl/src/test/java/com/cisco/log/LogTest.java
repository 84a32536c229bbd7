/*
 * Checks that a Log for the LIB_AXL facility, set to the MIVR facility and WARNING level through
 * system properties, prints to standard error. A known mnemonic is printed with its catalog text
 * and the exception, and an unknown mnemonic with its name and its arguments in brackets. The
 * debug call prints nothing.
 */
package com.cisco.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class LogTest {

    @Test
    void catalogTextsAndLevels() {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setProperty("com.cisco.log.facility", "MIVR");
        System.setProperty("com.cisco.log.level", "WARNING");
        System.setErr(new PrintStream(out, true));
        try {
            Log log = Log.getLog("LIB_AXL");
            log.log("AXL_EXCEPTION", new Object[] {new IOException("socket gone")});
            log.log("NO_SUCH_MNEMONIC", new Object[] {"x"});
            log.debug("not printed at WARNING");
        } finally {
            // Restored in finally, so a failing log call still leaves later tests writing to the
            // real standard error.
            System.setErr(err);
        }
        String[] lines = out.toString().split("\\R");
        // One line for each of the two log calls at WARNING and none for debug; the whole output
        // is the failure message, so a miscount shows what was printed.
        assertEquals(2, lines.length, out.toString());
        assertTrue(lines[0].contains("AXL_EXCEPTION: Unknown AXL Exception"), lines[0]);
        assertTrue(lines[0].contains("java.io.IOException: socket gone"), lines[0]);
        assertTrue(lines[1].contains("NO_SUCH_MNEMONIC [x]"), lines[1]);
    }
}
