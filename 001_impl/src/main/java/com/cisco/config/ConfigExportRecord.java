package com.cisco.config;

/**
 * A record to write to the repository; the accessor gives it its record id and time.
 */
public class ConfigExportRecord extends ConfigRecord {

    public ConfigExportRecord(Config config) {
        super(config, config.getRecordId(), config.getTime());
    }
}
