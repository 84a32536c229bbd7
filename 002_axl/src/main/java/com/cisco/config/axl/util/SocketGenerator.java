/*
 * Defines what every AXL socket source must do: rebuild for a new address, return a socket from
 * its managed source or a fresh one for a given address, report keep-alive support, and shut down.
 * All subclasses share one LIB_AXL log.
 */
package com.cisco.config.axl.util;

import com.cisco.config.axl.UnknownHostAXLException;
import com.cisco.log.Log;

import java.net.InetAddress;
import java.net.Socket;

public abstract class SocketGenerator {
    protected static final Log log = Log.getLog("LIB_AXL");
    
    public abstract void reinitialize(InetAddress address, int port);

    public abstract Socket getSocket() throws UnknownHostAXLException;

    public abstract Socket getSocket(InetAddress address, int port) throws UnknownHostAXLException;
    
    public abstract boolean isKeepAliveEnabled();

    public abstract void shutDown();
}
