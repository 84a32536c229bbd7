package com.cisco.config;

import java.util.EventObject;

/**
 * Tells a listener that a configuration object was created, modified, deleted or refreshed.
 */
public class ConfigEvent extends EventObject {

    public ConfigEvent(Config config) {
        super(config);
    }

    public Config getConfig() {
        return (Config) getSource();
    }
}
