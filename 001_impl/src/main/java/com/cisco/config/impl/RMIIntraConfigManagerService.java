/*
 * Answers remote calls by handing them to the manager's repository accessor and properties,
 * turning ConfigException into the exception each remote method declares.
 */
package com.cisco.config.impl;

import com.cisco.config.ConfigException;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigQuery;
import com.cisco.config.ConfigRecord;
import com.cisco.util.Properties;

import java.io.IOException;
import java.rmi.RemoteException;

/**
 * The RMI service of the configuration manager: answers from its repository and properties.
 */
public class RMIIntraConfigManagerService extends RMIIntraConfigManagerImpl {

    private final ConfigManagerImpl manager;

    public RMIIntraConfigManagerService(ConfigManagerImpl manager) throws RemoteException {
        super(0);
        this.manager = manager;
    }

    public ConfigImportRecord[] getAll(ConfigQuery query) throws ConfigException, IOException,
        RemoteException, ClassNotFoundException {
        return manager.getAccessor().get(new ConfigQuery[] {query});
    }

    public int size(ConfigQuery query) throws ConfigException, RemoteException {
        // Counts by fetching every matching record; no separate count is asked of the accessor.
        return manager.getAccessor().get(new ConfigQuery[] {query}).length;
    }

    public Properties getRemoteProperties(String path) throws IOException, RemoteException {
        try {
            return manager.getProperties(path);
        } catch (ConfigException e) {
            // A missing properties file arrives here as ConfigNotFoundException and leaves as an
            // IOException with that cause.
            throw new IOException(e.getMessage(), e);
        }
    }

    public String getProfileName() throws RemoteException {
        try {
            return manager.getAccessor().getProfileName();
        } catch (ConfigException e) {
            throw new RemoteException(e.getMessage(), e);
        }
    }

    /**
     * Tells whether the stored record is newer than the given one, or gone.
     */
    public Boolean hasChanged(ConfigRecord record) throws RemoteException {
        try {
            // The accessor returns the stored time of the record the header identifies; only a
            // time strictly later than the given record's counts as changed, so an equal time
            // means unchanged.
            return Boolean.valueOf(manager.getAccessor().get(record).after(record.getTime()));
        } catch (ConfigException e) {
            // Any ConfigException, not found included, is answered as a change instead of being
            // thrown to the caller.
            return Boolean.TRUE;
        }
    }
}
