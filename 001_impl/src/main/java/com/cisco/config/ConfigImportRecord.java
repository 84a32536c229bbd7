package com.cisco.config;

import java.util.Date;

/**
 * A record read from the repository.
 */
public class ConfigImportRecord extends ConfigRecord {

    public ConfigImportRecord(Config config, int recordId, Date time) {
        super(config, recordId, time);
        config.setRecord(recordId, time);
    }
}
