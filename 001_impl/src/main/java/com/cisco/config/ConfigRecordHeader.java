/*
 * Holds what identifies a stored record (class name, key values, record id and time), set once in
 * the constructor and read through getters.
 */
package com.cisco.config;

import java.io.Serializable;
import java.util.Date;

/**
 * Identifies a stored record: class name, key, record id and time.
 */
public class ConfigRecordHeader implements Serializable {

    private final String className;

    /**
     * Empty, not null, for a class whose schema names no key properties, since Config.getKey then
     * returns a zero-length array.
     */
    private final Object[] key;

    private final int recordId;

    private final Date time;

    public ConfigRecordHeader(String className, Object[] key, int recordId, Date time) {
        this.className = className;
        this.key = key;
        this.recordId = recordId;
        this.time = time;
    }

    public String getClassName() {
        return className;
    }

    public Object[] getKey() {
        return key;
    }

    public int getRecordId() {
        return recordId;
    }

    public Date getTime() {
        return time;
    }
}
