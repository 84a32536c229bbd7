package com.cisco.log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A log catalog whose messages are given as a list. The catalog of the logger
 * <code>sub</code> is the class <code>&lt;facility&gt;_&lt;sub&gt;</code> of the default package.
 */
public abstract class ListLogCatalog implements LogLevels {

    private Map<String, LogDefinition> definitions = null;

    protected ListLogCatalog(String facility, String sub, Locale locale) {
    }

    /**
     * Returns the messages of this catalog.
     */
    protected abstract LogDefinition[] getContents();

    /**
     * Returns the message of a mnemonic, or null when the catalog has none.
     */
    synchronized LogDefinition getDefinition(String mnemonic) {
        if (definitions == null) {
            definitions = new HashMap<>();
            for (LogDefinition d : getContents()) {
                definitions.put(d.mnemonic, d);
            }
        }
        return definitions.get(mnemonic);
    }
}
