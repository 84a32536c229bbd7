/*
 * Defines what a repository back end supplies: queries that return import records, a header lookup
 * that returns the stored time, and creation, replacement, deletion and storing of export records
 * against a base record. Subclasses get the ConfigBridge through setConfigBridge.
 */
package com.cisco.config.impl;

import com.cisco.config.ConfigBridge;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigQuery;
import com.cisco.config.ConfigRecord;
import com.cisco.config.ConfigRecordHeader;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;

/**
 * Reads and writes the records of the configuration repository.
 */
public abstract class RepositoryAccessor {

    /**
     * Null until setConfigBridge is called.
     */
    protected ConfigBridge bridge = null;

    protected RepositoryAccessor() {
    }

    public void setConfigBridge(ConfigBridge bridge) {
        this.bridge = bridge;
    }

    /**
     * Prepares the accessor for use; called after setConfigBridge.
     */
    public void init() {
    }

    /**
     * Returns a new accessor of the same kind rather than this one, as BSAccessor does.
     */
    public abstract RepositoryAccessor newInstance();

    public abstract int getState();

    public abstract Iterator getAllSchemas() throws ConfigException;

    public abstract String getProfileName() throws ConfigException;

    public abstract int getInstanceType();

    public abstract void destroy();

    public abstract ConfigImportRecord[] get(ConfigQuery[] query) throws ConfigException;

    /**
     * Returns the stored time of the record a header identifies; RMIIntraConfigManagerService
     * compares it with the header's own time.
     */
    public abstract Date get(ConfigRecordHeader crh) throws ConfigException;

    public abstract void create(ConfigExportRecord cer) throws IOException, ConfigException;

    public abstract void delete(ConfigQuery[] query) throws ConfigException;

    public abstract void delete(ConfigRecord baseRecord, ConfigExportRecord cer) throws ConfigException;

    /**
     * baseRecord is a record as read before the change; ConfigManagerImpl.replace passes the first
     * import record matching the export record's class name and key.
     */
    public abstract void replace(ConfigRecord baseRecord, ConfigExportRecord cer)
        throws ConfigException, IOException;

    public abstract void store(ConfigRecord baseRecord, ConfigExportRecord cer)
        throws IOException, ClassNotFoundException, ConfigException;
}
