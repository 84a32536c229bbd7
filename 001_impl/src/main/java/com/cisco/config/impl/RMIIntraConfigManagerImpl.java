/*
 * Gives implementations of RMIIntraConfigManager an abstract base whose constructors export the
 * object through UnicastRemoteObject. Each constructor only forwards its arguments.
 */
package com.cisco.config.impl;

import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

public abstract class RMIIntraConfigManagerImpl extends UnicastRemoteObject
    implements RMIIntraConfigManager
{
    /** @serial */
    static final long serialVersionUID = 5033622788934928108L;

    /**
     * Creates the RMI Impl.
     * @exception  RemoteException thrown upon failure to export remote object.
     */	
    protected RMIIntraConfigManagerImpl() throws RemoteException
    {
        // Exports the object on an anonymous port that the RMI runtime picks.
        super();
    }

    protected RMIIntraConfigManagerImpl(int serviceRMIRegistryPort) throws RemoteException
    {
        super(serviceRMIRegistryPort);
    }

    /**
     * Exports the object on the given port, using the supplied client and server socket factories.
     */
    protected RMIIntraConfigManagerImpl(int port, RMIClientSocketFactory csf,
		RMIServerSocketFactory ssf) throws RemoteException
    {
        super(port, csf, ssf);
    }
}
