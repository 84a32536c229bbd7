package com.cisco.log;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The logger of one sub-facility. Messages go to standard error.
 * <p>
 * Settings, read when a logger is made: <code>com.cisco.log.facility</code> (catalog prefix,
 * default MCET) and <code>com.cisco.log.level</code> (the most verbose level printed, default
 * WARNING).
 */
public class Log implements LogLevels {

    private static final Map<String, Log> logs = new HashMap<>();

    private final String facility;

    private final String sub;

    private final ListLogCatalog catalog;

    /** The most verbose level printed. */
    private final int maxLevel;

    private Log(String facility, String sub, String level) {
        this.facility = facility;
        this.sub = sub;
        int max;
        try {
            max = level.matches("\\d+") ? Integer.parseInt(level) : LogLevels.class.getField(level).getInt(null);
        } catch (ReflectiveOperationException e) {
            max = WARNING;
        }
        this.maxLevel = max;
        ListLogCatalog c = null;
        try {
            c = (ListLogCatalog) Class.forName(facility + "_" + sub).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            // no catalog: every mnemonic is printed as itself
        }
        this.catalog = c;
    }

    /**
     * Returns the logger of a sub-facility.
     */
    public static synchronized Log getLog(String sub) {
        Log log = logs.get(sub);
        if (log == null) {
            log = new Log(System.getProperty("com.cisco.log.facility", "MCET"), sub,
                System.getProperty("com.cisco.log.level", "WARNING").trim());
            logs.put(sub, log);
        }
        return log;
    }

    /**
     * Returns the sub-facility of this logger.
     */
    public String getFacility() {
        return sub;
    }

    public boolean isEnabled(int level) {
        return level <= maxLevel;
    }

    public PrintStream debugStream() {
        return System.err;
    }

    /**
     * Logs the catalog message of a mnemonic at the level of its definition.
     */
    public void log(String mnemonic, Object[] params) {
        LogDefinition d = (catalog == null) ? null : catalog.getDefinition(mnemonic);
        if (d == null) {
            print(ERROR, mnemonic, params);
        } else {
            print(d.level, mnemonic + ": " + d.text, params);
        }
    }

    /**
     * Logs a text at the given level.
     */
    public void log(String text, int level, Object[] params) {
        print(level, text, params);
    }

    public void debug(Object message) {
        print(DEBUG, String.valueOf(message), null);
    }

    public void debug(int level, String message) {
        print(level, message, null);
    }

    public void debug(String message, Throwable t) {
        if (isEnabled(DEBUG)) {
            print(DEBUG, message, null);
            t.printStackTrace(debugStream());
        }
    }

    private static String levelName(int level) {
        for (java.lang.reflect.Field f : LogLevels.class.getFields()) {
            try {
                if (f.getInt(null) == level) {
                    return f.getName();
                }
            } catch (IllegalAccessException e) {
                // constants are public
            }
        }
        return Integer.toString(level);
    }

    private void print(int level, String text, Object[] params) {
        if (isEnabled(level)) {
            String p = (params == null || params.length == 0) ? "" : " " + Arrays.toString(params);
            debugStream().println(facility + "_" + sub + " " + levelName(level) + " " + text + p);
        }
    }
}
