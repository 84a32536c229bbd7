/*
 * Fixes the AXL connection target for CME, using plain http on port 80 at /ios_xml_app/cme. Only
 * hosts, credentials and timeout vary between instances. Every constructor chains to the
 * four-argument one, which passes these constants and the inherited CME constant to
 * AXLExecutionContext.
 */
package com.cisco.config.axl.cme;

import com.cisco.config.axl.AXLExecutionContext;

import java.net.InetAddress;

public class CMEAXLExecutionContext extends AXLExecutionContext {

    private static final String CME_PROTOCOL = "http";
    private static final int CME_PORT = 80;
    private static final String CME_URL = "/ios_xml_app/cme";

    /**
     * Shared instance with null hosts, user and password and the inherited DEFAULT_TIMEOUT.
     */
    public static final AXLExecutionContext DEFAULT_CONTEXT = 
                                new CMEAXLExecutionContext();

    public CMEAXLExecutionContext() {
        this(null, null, null, DEFAULT_TIMEOUT);
    }

    public CMEAXLExecutionContext(long timeout) {
        this(null, null, null, timeout);
    }

    public CMEAXLExecutionContext(InetAddress[] hosts,
                                  String user,
                                  String password) {

        this(hosts, user, password, DEFAULT_TIMEOUT);
    }

    /**
     * The protocol, port, path and CME type cannot be overridden through this class's
     * constructors.
     */
    public CMEAXLExecutionContext(InetAddress[] hosts,
                                  String user,
                                  String password,
                                  long timeout) {
        super(hosts, 
              user, 
              password, 
              timeout, 
              CME,
              CME_PROTOCOL,
              CME_PORT,
              CME_URL);
    }
}
