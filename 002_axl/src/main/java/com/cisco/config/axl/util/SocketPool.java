/*
 * Base for SSL socket pools. The constructor loads the JVM default SSLContext, and subclasses
 * reach it through getSSLContext. If loading fails, the context stays null and the failure is only
 * logged. The class reports keep-alive as on and works out the socket allocation timeout lazily
 * from configuration. Subclasses supply pool creation, both getSocket forms and reinitialize.
 */
package com.cisco.config.axl.util;

import com.cisco.config.Config;
import com.cisco.config.axl.UnknownHostAXLException;
import com.cisco.log.LogLevels;
import com.cisco.util.Properties;

import java.net.InetAddress;
import java.net.Socket;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

public abstract class SocketPool extends SocketGenerator {
    private Exception error = null;

    private static final String poolName = "AXL_SOCKET_POOL";

    /**
     * -1 means not yet read. Any non-negative value is cached.
     */
    private long socketAllocTimeout = -1;

    private SSLContext ctx = null;

    protected SSLContext getSSLContext()
    {
        return ctx;
    }
    protected SocketPool() {  // prevent the default constructor from being used
        throw new IllegalStateException("invalid constructor");
    }

    public SocketPool(InetAddress address, int port) {
        try
        {
            ctx = SSLContext.getDefault();
        }
        catch(NoSuchAlgorithmException e)
        {
            error = e;
        }
        if (error != null)
        {
            if (log.isEnabled(LogLevels.DEBUG))
            {
                log.debug("Problems initializing the SSL socket factory");
            }
            log.log("AXL_SOCKET_POOL_EXCEPTION", new Object[] { error });
            return;
        }
    }

    protected abstract void initSocketPool(InetAddress address, int port);

    public boolean isKeepAliveEnabled() {
        return true;
    }

    protected long getAllocTimeout() {

        // Only non-negative values are cached. A negative axl.timeout is returned but re-read from
        // the file on each call.
        if (socketAllocTimeout > -1)
            return socketAllocTimeout;
        
        Properties prop = null;
        socketAllocTimeout = (long) 300000; // 5 Mins default
        
        try  {
            prop = Config.getProperties("appadmin" + ".properties");
            // Example: axl.timeout=60000 yields 60000 ms. A missing file or key, or a non-number,
            // throws; the catch then keeps the 300000 ms set above.
            socketAllocTimeout = Long.valueOf(prop.getProperty("axl.timeout"));
        } catch (Exception e) {
            log.debug("getTimeOut(): Exception: Could not read axl.timeout so using default 300000 ms " + e.getMessage());
        }
        log.debug("getTimeOut(): " + socketAllocTimeout);

        return socketAllocTimeout;
    }

    public abstract Socket getSocket(InetAddress address, int port) throws UnknownHostAXLException;

    public abstract void reinitialize(InetAddress address, int port);
}
