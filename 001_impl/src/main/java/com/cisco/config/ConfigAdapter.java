package com.cisco.config;

/**
 * Receives the changes of the configuration objects of one class; every method does nothing
 * here.
 */
public class ConfigAdapter {

    /**
     * Receives a notification that some config information has been created.
     */
    public void configCreated(ConfigEvent e) {
    }

    /**
     * Receives a notification that some config information has been modified.
     */
    public void configModified(ConfigEvent e) {
    }

    /**
     * Receives a notification that some config information has been deleted.
     */
    public void configDeleted(ConfigEvent e) {
    }

    /**
     * Receives a notification that some config information has been refreshed.
     */
    public void configRefresh(ConfigEvent e) {
    }

    /**
     * Receives a notification that all config information has been refreshed.
     */
    public void configRefreshAll(ConfigEvent e) {
    }
}
