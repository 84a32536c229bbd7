/*
 * Pairs a configuration object with a header built from it, the name of its configuration class
 * and its key values.
 */
package com.cisco.config;

import java.util.Date;

/**
 * A record: its header and the configuration object.
 */
public class ConfigRecord extends ConfigRecordHeader {

    private final Config config;

    public ConfigRecord(Config config, int recordId, Date time) {
        // The key values are read once here, so later setter calls on the object leave this
        // header's key as it was.
        super(config.getConfigClass().getName(), config.getKey(), recordId, time);
        this.config = config;
    }

    public Config getConfig() {
        return config;
    }
}
