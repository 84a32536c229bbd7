package com.cisco.config;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Selects the records of a configuration class, all of them or the one with a key.
 */
public class ConfigQuery implements Serializable {

    private final String className;

    private final Object[] key;

    /**
     * @param key the key values, or null for every record of the class
     */
    public ConfigQuery(String className, Object[] key) {
        this.className = className;
        this.key = key;
    }

    public String getClassName() {
        return className;
    }

    /**
     * Tells whether a record of this query's class matches its key.
     */
    public boolean matches(Object[] recordKey) {
        return key == null || Arrays.equals(key, recordKey);
    }
}
