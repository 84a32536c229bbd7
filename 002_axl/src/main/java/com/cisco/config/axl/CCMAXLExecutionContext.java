package com.cisco.config.axl;

import java.net.InetAddress;

/** AXLExecutionContext specific to communicate with CCM (Cisco Call Manager)
 *  across CCM.
 *
 */
public class CCMAXLExecutionContext extends AXLExecutionContext {

    /**
     * Every context built here targets https on port 8443 at the /axl/ path.
     */
    private static final String CCM_PROTOCOL = "https";
    private static final int CCM_PORT = 8443;
    private static final String CCM_URL = "/axl/";

    /**
     * A single shared instance with no hosts or credentials, used by the admin classes for list
     * and get requests.
     */
    public static final AXLExecutionContext DEFAULT_CONTEXT =
        new CCMAXLExecutionContext();

    /** Creates new CCMAXLExecutionContext with default values
     */
    public CCMAXLExecutionContext() {
        // Same default timeout as the three-argument constructor.
        this(null, null, null, DEFAULT_TIMEOUT);
    }

    /** Creates new CCMAXLExecutionContext with the supplied timeout.
     *
     * @param connectionTimeOut timeout
     */
    public CCMAXLExecutionContext(long connectionTimeOut) {
        this(null, null, null, connectionTimeOut);
    }



    public CCMAXLExecutionContext(InetAddress[] hosts, String user, String password) {
        this(hosts, user, password, DEFAULT_TIMEOUT);
    }

    public CCMAXLExecutionContext(InetAddress[] hosts, String user, String password, long connectionTimeOut) {
        super(hosts, user, password, connectionTimeOut, CCM, CCM_PROTOCOL, CCM_PORT, CCM_URL);
    }

}
