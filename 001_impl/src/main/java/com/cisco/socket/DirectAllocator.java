package com.cisco.socket;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

import javax.net.SocketFactory;

/**
 * Connects a new socket, made by the given factory, for every request; closing it closes it.
 */
public class DirectAllocator {

    private final String name;

    private final Log log;

    private final InetSocketAddress address;

    private final SocketFactory factory;

    /**
     * @exception UnknownHostException if the address is not resolved
     */
    public DirectAllocator(String name, Log log, SocketAddress address, SocketFactory factory)
        throws UnknownHostException {
        this.name = name;
        this.log = log;
        this.address = PooledAllocator.resolved(address);
        this.factory = factory;
    }

    /**
     * Connects a new socket to the allocator's address.
     *
     * @param requester names the caller in the traces
     */
    public Socket getSocket(String requester)
        throws SocketException, InterruptedException, IOException {
        AllocatorSocket socket =
            new AllocatorSocket(factory.createSocket(address.getAddress(), address.getPort()), null);
        if (log.isEnabled(LogLevels.DEBUG)) {
            log.debug(name + ": " + requester + " gets new " + socket);
        }
        return socket;
    }
}
