package com.cisco.config;

/**
 * A component that edits a configuration object.
 */
public interface ConfigCustomizer {

    /**
     * Writes the edited values into the object; returns false when they cannot be taken.
     */
    public boolean canClose();
}
