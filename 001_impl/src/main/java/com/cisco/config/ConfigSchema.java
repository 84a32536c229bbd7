package com.cisco.config;

import java.io.Serializable;

/**
 * Describes a configuration class: the class, its version and the names of its key properties.
 */
public class ConfigSchema implements Serializable {

    private final Class configClass;

    private final int version;

    private final String[] keyNames;

    public ConfigSchema(Class configClass, int version, String[] keyNames) {
        this.configClass = configClass;
        this.version = version;
        this.keyNames = keyNames;
    }

    public Class getConfigClass() {
        return configClass;
    }

    public int getVersion() {
        return version;
    }

    public String[] getKeyNames() {
        return keyNames;
    }
}
