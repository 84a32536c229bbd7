/*
 * An SSLSocketPool that uses its own pool name. On shutdown it asks the allocator to serve already
 * queued requests before closing, and it keeps the pool reference set.
 */
package com.cisco.config.axl.util;

import java.net.InetAddress;

public class TransientSSLSocketPool extends SSLSocketPool
{
    private static final String poolName = "AXL_TRANSIENT_SOCKET_POOL";
    
    public TransientSSLSocketPool(InetAddress address, int port)
    {
        super(address, port);
        log.debug("Initializing transient socket pool to " + address);
    }
    
    protected String getPoolname() {
        return poolName;
    }

    public void shutDown()
    {
        log.debug("Shutting down gracefully");
        if (socketPool != null)
        {
            socketPool.shutdownAfterAllocatingQueuedRequests();
        }
    }
}
