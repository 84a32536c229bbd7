/*
 * Declares the remote calls that one config manager offers another over RMI: record queries and
 * counts, property reads by path, the profile name, and a check of whether a record has changed.
 * Each method throws RemoteException, as methods of a Remote interface must.
 */
package com.cisco.config.impl;

import com.cisco.config.ConfigException;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigQuery;
import com.cisco.config.ConfigRecord;
import com.cisco.util.Properties;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * This interface defines the data member for the RMI Service interface.
 *
 */
public interface RMIIntraConfigManager extends Remote {
    /**
     * Equal to this interface's fully qualified name.
     */
    public static final String SERVICE_NAME ="com.cisco.config.impl.RMIIntraConfigManager";

    public ConfigImportRecord[] getAll(ConfigQuery query) throws ConfigException, IOException,
    														RemoteException, ClassNotFoundException;

	public int size(ConfigQuery query) throws ConfigException, RemoteException;

    public Properties getRemoteProperties(String path) throws IOException, RemoteException;

	public String getProfileName() throws RemoteException;

	public Boolean hasChanged( ConfigRecord record) throws RemoteException;
}
