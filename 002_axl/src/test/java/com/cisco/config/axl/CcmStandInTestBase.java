package com.cisco.config.axl;

import axl.AxlServer;

import com.cisco.crs.cluster.config.CCMAuthenticationConfig;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * Starts the AXL stand-in once per test class and stores the CCMAuthenticationConfig that points
 * the library at it (127.0.0.1, axladmin/axlpass) in the test repository. Each test class runs in
 * a JVM of its own, so the library's AXLConfig is built from this config on the first request.
 */
abstract class CcmStandInTestBase {

    /** Ids of the stand-in's seed rows (stubs/axl/tables.sql), as AXL writes them. */
    static final String DEFAULT_POOL = "{1B1B9EB6-7803-11D3-BDF0-00108302EAD1}";
    static final String KIMS_PARTITION = "{BC8F9F34-FF63-4D9B-B523-88FE4A3D602F}";
    static final String KIMS_CSS = "{D5107239-DD54-4C8F-BCD8-29258223750E}";

    private static AxlServer server;

    @BeforeAll
    static void startStandIn() throws Exception {
        storeAuthentication("127.0.0.1", "axlpass");
        server = AxlServer.start();
    }

    @AfterAll
    static void stopStandIn() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Stores (replaces) the AXL login of the call-control server.
     */
    static void storeAuthentication(String hosts, String password) throws Exception {
        CCMAuthenticationConfig auth = new CCMAuthenticationConfig();
        auth.setAxlUid("axladmin");
        auth.setAxlPwd(password);
        auth.setCcmHost(hosts);
        auth.replace();
    }

    static String[][] sql(String query) throws AXLException {
        return CCMExecuteSQLQuerySOAPAdmin.getHandle().executeSQLQuery(query);
    }
}
