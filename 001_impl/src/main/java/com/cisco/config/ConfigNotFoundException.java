package com.cisco.config;

/**
 * Thrown when the requested configuration does not exist.
 */
public class ConfigNotFoundException extends ConfigException {

    public ConfigNotFoundException(String message) {
        super(message);
    }
}
