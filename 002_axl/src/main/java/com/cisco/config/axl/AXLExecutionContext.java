package com.cisco.config.axl;

import java.net.InetAddress;

/**
 * The {@code AXLExecutionContext} class represents the settings to execute an AXL SOAP
 * service request.
 *
 *
 */
public abstract class AXLExecutionContext
{
    /**
     * Indicate no timeout should be used when a socket read occurs.
     */
    public static final long INFINITE_TIMEOUT = -1;
    /**
     * The default timeout value to use when reading from a socket.
     */
    public static final long DEFAULT_TIMEOUT = 5 * 60 * 1000;

    /** Indicates the Call Manager type is CCM */
    public static final int CCM = 0;

    /** Indicates the Call Manager type is CME */
    public static final int CME = 1;

    /**
     * The InetAddress's corresponding to the host names or IP addresses to log
     * into.
     */
    private final InetAddress[] hosts;

    /**
     * The user and credentials used to log in to the hosts.
     */
    private final String user;
    /**
     * Held as plain text for the life of the context; toString never prints it.
     */
    private final String password;

    /**
     * The socket timeout to use when reading from the socket input stream.
     */
    private final long timeout;

    /**
     * The type of Call Manager being used for this context.
     */
    private final int type;

    /**
     * The protocol being used.
     */
    private final String protocol;

    /**
     * The port asscoiated with the protocol that executes the AXL SOAP request.
     */
    private final int port;

    /**
     * The URL that executes an AXL SOAP request.
     */
    private final String url;

    /**
     * Hidden constructor to prevent instantiation without parameters.
     */
    @SuppressWarnings("unused")
    private AXLExecutionContext()
    {
        // Passes a null protocol, so the main constructor always throws and this path never yields
        // an object.
        this(null, null, null, AXLExecutionContext.DEFAULT_TIMEOUT, AXLExecutionContext.CCM, null, 0, null);
    }

    /**
     * Construct a new context with the specified parameters.
     *
     * @param hosts
     *            Array of IP addresses or DNS hostnames of the Call Managers to
     *            log into.
     * @param user
     *            The user name for the log in.
     * @param password
     *            The password for the log in.
     * @param timeout
     *            The timeout (in milliseconds) to wait for input from the
     *            socket. Values > 0 will indicate the milliseconds to wait
     *            before giving up. The value
     *            {@link AXLExecutionContext#DEFAULT_TIMEOUT} will indicate
     *            {@link AXLExecutionContext#DEFAULT_TIMEOUT} milliseconds. The
     *            value {@link AXLExecutionContext#INFINITE_TIMEOUT} will
     *            indicate to never timeout on socket input.
     * @param type
     *            Indicates the Call Manager type.
     * @param protocol
     *            The protocol used to perform an AXL SOAP request.
     * @param port
     *            The port used to execute an AXL SOAP request.
     * @param url
     *            the URL used to execute an AXL SOAP request.
     */
    protected AXLExecutionContext(InetAddress[] hosts, String user, String password, long timeout, int type, String protocol, int port, String url)
    {
        // Null hosts means no login: user and password are skipped and stored as null. Otherwise
        // hosts must be non-empty with no null entry, and user and password must be non-null.
        if (hosts != null)
        {
            if (hosts.length == 0)
            {
                throw new IllegalArgumentException("Illegal empty hosts");
            }

            for (int i = 0; i < hosts.length; i++)
            {
                if (hosts[i] == null)
                {
                    throw new NullPointerException("Illegal null hosts[" + i + ']');
                }
            }

            // The caller's array is stored and returned by getHosts as is, so later changes to it
            // show through the context.
            this.hosts = hosts;

            if (user == null)
            {
                throw new NullPointerException("Illegal null user");
            }
            this.user = user;

            if (password == null)
            {
                throw new NullPointerException("Illegal null password");
            }
            this.password = password;
        }
        else
        {
            this.hosts = null;
            this.user = null;
            this.password = null;
        }

        // Timeout must be positive or exactly INFINITE_TIMEOUT (-1); zero and other negatives are
        // rejected. DEFAULT_TIMEOUT is 5 * 60 * 1000 = 300000 ms.
        if (timeout <= 0 && timeout != AXLExecutionContext.INFINITE_TIMEOUT)
        {
            throw new IllegalArgumentException("Illegal timeout=" + timeout);
        }
        this.timeout = timeout;

        // Only CCM (0) and CME (1) are accepted.
        if ((AXLExecutionContext.CCM != type) && (AXLExecutionContext.CME != type))
        {
            throw new IllegalArgumentException("Illegal type=" + type);
        }
        this.type = type;

        if (protocol == null)
        {
            throw new NullPointerException("Illegal null protocol");
        }
        this.protocol = protocol;

        // Port must be positive; zero is rejected.
        if (port <= 0)
        {
            throw new IllegalArgumentException("Illegal port=" + port);
        }
        this.port = port;

        if (url == null)
        {
            throw new NullPointerException("Illegal null url");
        }
        this.url = url;
    }

    /**
     *
     * @return hosts as InetAddress's
     */
    public final InetAddress[] getHosts()
    {
        return hosts;
    }

    /**
     *
     * @return user
     */
    public final String getUser()
    {
        return user;
    }

    /**
     *
     * @return password
     */
    public final String getPassword()
    {
        return password;
    }

    /**
     *
     * @return timeout
     */
    public final long getTimeout()
    {
        return timeout;
    }

    /**
     *
     * @return protocol
     */
    public final String getProtocol()
    {
        return protocol;
    }

    /**
     *
     * @return port
     */
    public final int getPort()
    {
        return port;
    }

    /**
     *
     * @return url
     */
    public final String getURL()
    {
        return url;
    }

    /**
     *
     * @return type
     */
    public final int getType()
    {
        return type;
    }

    /**
     *
     * @return a string representation describing the contents of the context
     */
    @Override
    public String toString()
    {
        // Without hosts there is no user either, so only the timeout is shown.
        if (hosts == null)
        {
            return "AXLExecutionContext: timeout=" + timeout;
        }

        StringBuffer sb = new StringBuffer(128);
        sb.append("AXLExecutionContext: hosts=[");

        for (int i = 0; i < hosts.length; i++)
        {
            sb.append(hosts[i].getHostAddress());
            sb.append(' ');
        }

        // A fixed mask is printed, so neither the password nor its length appears in logs.
        sb.append("], user=").append(user).append(", passwprd=").append("********");

        sb.append(", timeout=" + timeout);

        sb.append(", type=" + type).append(", protocol=" + protocol).append(", port=" + port).append(", url=" + url);

        return sb.toString();
    }
}
