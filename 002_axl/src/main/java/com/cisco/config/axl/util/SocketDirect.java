/*
 * Hands out plain sockets to one AXL address through a DirectAllocator built on the JVM default
 * SocketFactory, with no SSL and no pre-created pool. Init failures from a null address or from
 * the allocator constructor are stored in error and logged. The allocator is left null in that
 * case, so getSocket() throws UnknownHostAXLException carrying that cause. The two-argument
 * getSocket connects a new Socket directly. reinitialize and shutDown only drop the allocator
 * reference and call nothing on it.
 */
package com.cisco.config.axl.util;

import com.cisco.config.axl.UnknownHostAXLException;
import com.cisco.log.LogLevels;
import com.cisco.socket.DirectAllocator;
import com.cisco.socket.SocketException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

import javax.net.SocketFactory;

/**
 * Allocates plain sockets directly with the default socket factory, without pooling.
 *
 */
public class SocketDirect extends SocketGenerator {
    private DirectAllocator socketDirect = null;
    /**
     * Cause reported by getSocket() when no allocator exists. reinitialize resets it.
     */
    private Exception error = null;

    /**
     * Used both as the allocator's name and as the name passed on each getSocket request.
     */
    private final String name = "AXL_SOCKET_DIRECT";

    protected SocketDirect() {  // prevent the default constructor from being used
        throw new IllegalStateException("invalid constructor");
    }

    public SocketDirect(InetAddress address, int port) {
        init(address, port);
    }

    /**
     * The old allocator is dropped without any close call before init builds a new one.
     */
    public synchronized void reinitialize(InetAddress address, int port) {

        if (socketDirect != null) {
            socketDirect = null;
        }
        error = null;
        init(address, port);
    }
    
    private void init(InetAddress address, int port) {
        if ( address == null ) {
            // The allocator stays null, so each later getSocket() fails with this exception as its
            // cause.
            error = new UnknownHostException("No host address given");
            log.log("AXL_SOCKET_POOL_EXCEPTION", new Object[] { error });
            return;
        }

        SocketAddress socAddr = new InetSocketAddress(address, port);

        try {
            socketDirect = new DirectAllocator(name, log, socAddr, SocketFactory.getDefault());
        }
        catch( UnknownHostException e ) {
            if (log.isEnabled(LogLevels.DEBUG)) {
                log.debug("Problems initializing the direct socket allocator");
            }
            log.log("AXL_SOCKET_POOL_EXCEPTION", new Object[] {e});
            socketDirect = null;
            error = e;
        }
    }

    /**
     * After shutDown the allocator is null while error keeps its earlier value, often null, so the
     * thrown exception may carry no cause.
     */
    public synchronized Socket getSocket() throws UnknownHostAXLException {
        if ( socketDirect == null ) {
            throw new UnknownHostAXLException("Unable to obtain a socket", error);
        }
        try {
            // Unlike SSLSocketPool, no allocation timeout is passed.
            return socketDirect.getSocket(name);
        } catch(SocketException e) {
            throw new UnknownHostAXLException("Problems with the socket", e);
        } catch(InterruptedException e) {
            throw new UnknownHostAXLException("Socket pool was interrupted", e);
        } catch(IOException e) {
            throw new UnknownHostAXLException("Problems with the socket IO", e);
        }
    }

    /**
     * Creates a new, unpooled socket to the given address.
     */
    public Socket getSocket(InetAddress address, int port) throws UnknownHostAXLException {
        try {
            // Connects at once with no SSL and no read timeout set.
            return new Socket(address,port);
        } catch(IOException e) {
            throw new UnknownHostAXLException("Problem with the socket IO", e);
        }
    }

    /**
     * Reports keep-alive off.
     */
    public boolean isKeepAliveEnabled() {
        return false;
    }

    public void shutDown() {
        if (socketDirect != null) {
            socketDirect = null;
        }
    }
}
