/*
 * Keeps a PooledAllocator of SSL sockets to one AXL address and port. The SocketPool constructor
 * fetches the default SSLContext, and this class takes that context's socket factory. The factory
 * is wrapped in AXLSSLSocketFactory, which enables HTTPS hostname checking and HEAD keep-alive
 * probes, and the pool is pre-filled with five sockets. Setup failures are stored in error and
 * logged instead of thrown, and a later getSocket() reports the stored error as the cause.
 * reinitialize and shutDown close the pooled sockets, while the two-argument getSocket builds a
 * single connected socket outside the pool.
 */
package com.cisco.config.axl.util;

import com.cisco.config.axl.UnknownHostAXLException;
import com.cisco.log.LogLevels;
import com.cisco.socket.PooledAllocator;
import com.cisco.socket.SocketException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

import javax.net.SocketFactory;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SSLSocketPool extends SocketPool
{
    /**
     * Last setup failure. reinitialize clears it, and getSocket passes it as the cause when no
     * pool exists.
     */
    private Exception error = null;
    /**
     * Protected so a subclass can replace how the pool is shut down.
     */
    protected PooledAllocator socketPool = null;
    private final SSLSocketFactory socketFactory;

    private static final String poolName = "AXL_SOCKET_POOL";
    private static final int DEFAULT_POOL_SIZE = 5; 
    /**
     * Timeout given on initial creation of the sockets (to
     * generate the handshake).  This is the timeout used for the
     * single handshake communication attempt.
     */
    private static final int SSL_TIMEOUT = 10000; // 10 seconds

    @SuppressWarnings("unused")
    protected SSLSocketPool()
    { // prevent the default constructor from being used
        throw new IllegalStateException("invalid constructor");
    }

    public SSLSocketPool(InetAddress address, int port)
    {
        super(address, port);
        socketFactory = getSSLContext().getSocketFactory();
        // initSocketPool calls the overridable getPoolname while the object is still being
        // constructed. An override must therefore not rely on subclass instance fields;
        // TransientSSLSocketPool returns a static constant.
        initSocketPool(address, port);
    }

    /**
     * Shares the monitor with getSocket(), so no socket is handed out while the pool is being
     * rebuilt. The old sockets are closed first, and the old error is cleared so it is not
     * reported against the new address.
     */
    public synchronized void reinitialize(InetAddress address, int port)
    {

        if (socketPool != null)
        {
            socketPool.closeAll();
            socketPool = null;
        }
        error = null;
        initSocketPool(address, port);
    }

    protected String getPoolname() {
        return poolName;
    }

    protected void initSocketPool(InetAddress address, int port)
    {
        if (address == null)
        {
            // A null address leaves socketPool unset; the error is logged below.
            error = new UnknownHostException("No host address given");
            return;
        }
        else
        {
            try
            {
                // The one-argument factory constructor keeps AXLSSLSocketFactory's default
                // keep-alive interval of 30000 ms.
                SocketFactory axlSocFactory = new AXLSSLSocketFactory(socketFactory);
                SocketAddress socAddr = new InetSocketAddress(address, port);
                socketPool = new PooledAllocator(getPoolname(), log, socAddr, axlSocFactory);
                socketPool.setMinimumPoolSize(DEFAULT_POOL_SIZE);
                // If socket creation throws here, socketPool is already assigned. getSocket() then
                // still draws from the pool, and the error is only logged.
                socketPool.createSockets(DEFAULT_POOL_SIZE);
            }
            catch(UnknownHostException e)
            {
                error = e;
            }
            catch(IOException e)
            {
                error = e;
            }
        }
        if (error != null)
        {
            if (log.isEnabled(LogLevels.DEBUG))
            {
                log.debug("Problems initializing the socket pool");
            }
            log.log("AXL_SOCKET_POOL_EXCEPTION", new Object[] { error });
        }
    }

    public synchronized Socket getSocket() throws UnknownHostAXLException
    {
        if (socketPool == null)
        {
            throw new UnknownHostAXLException("Unable to obtain a socket", error);
        }
        try
        {
            // The timeout comes from SocketPool and is read from configuration once, then cached.
            long timeout = getAllocTimeout();
            // Every allocator failure, including interruption, is rethrown as
            // UnknownHostAXLException with the original as its cause.
            return socketPool.getSocket(getPoolname(), timeout);
        }
        catch(SocketException e)
        {
            throw new UnknownHostAXLException("Problems with the socket", e);
        }
        catch(InterruptedException e)
        {
            throw new UnknownHostAXLException("Socket pool was interrupted", e);
        }
        catch(IOException e)
        {
            throw new UnknownHostAXLException("Problems with the socket IO", e);
        }
    }


    /**
     * Creates a new, unpooled SSL socket to the given address.
     */
    public Socket getSocket(InetAddress address, int port) throws UnknownHostAXLException
    {
        if (socketFactory == null)
        {
            throw new UnknownHostAXLException("Socket factory is not initialized", error);
        }
        else
        {
            try
            {
                // The socket is created unconnected so the verification parameters, keep-alive and
                // read timeout are set before connect.
                SSLSocket tmp = (SSLSocket) socketFactory.createSocket();
                // The handshake checks that the certificate names the host connected to.
                SSLParameters params = tmp.getSSLParameters();
                params.setEndpointIdentificationAlgorithm("HTTPS");
                tmp.setSSLParameters(params);
                tmp.setKeepAlive(true);
                // Short timeout for connecting and the handshake
                tmp.setSoTimeout(SSL_TIMEOUT);
                tmp.connect(new InetSocketAddress(address, port));
                // Block until the handshake has completed or timed out
                tmp.startHandshake();
                // The 10-second read timeout applies only while the handshake runs. Resetting it
                // to 0 lets later AXL reads block without a limit.
                tmp.setSoTimeout(0);
                return tmp;
            }
            catch(IOException e)
            {
                throw new UnknownHostAXLException("Problems creating a socket", e);
            }
        }
    }


    /**
     * Closes every pooled socket and drops the allocator. A later getSocket() then throws, with
     * the stored error (possibly null) as the cause.
     */
    public void shutDown()
    {
        log.debug("Shutting down");
        if (socketPool != null)
        {
            socketPool.closeAll();
            socketPool = null;
        }
    }    
}
