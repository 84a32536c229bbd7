package com.cisco.config.axl;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.cisco.config.axl.util.AXLConfig;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * The rules the admins rest on: a duplicate add, a get of a missing item, and a change of the
 * stored login (here a wrong password, then the right one again, or another host list during
 * transient failover) reaching the library's AXLConfig through its config listener.
 */
class CCMRulesTest extends CcmStandInTestBase {

    private static final String QUERY = "select name from device";

    @Test
    void aDuplicateAddIsRefused() throws Exception {
        // a route point rethrows the duplicate; a phone named like any device answers null
        assertThrows(DuplicateValueAXLException.class, () -> CCMCTIRoutePointSOAPAdmin.getHandle()
            .addCTIRoutePoint("RP_9000", "again", DEFAULT_POOL, null, null, null, null, null, null, null, null));
        assertNull(CCMPhoneSOAPAdmin.getHandle().addPhone("RP_9000", "CTI Port", null, "CTI Port", "phone", "Cisco-station",
                                                          "User", DEFAULT_POOL, null, null, null, null, null, null, null,
                                                          null, null, null, null, null, null, false));
    }

    @Test
    void aGetOfAMissingItemAnswersNull() throws Exception {
        assertNull(CCMPhoneSOAPAdmin.getHandle().getPhoneByName("CRS_MISSING"));
    }

    @Test
    void aChangedStoredLoginReachesTheLibraryAndAWrongPasswordIsRejected() throws Throwable {
        assertDoesNotThrow(() -> sql(QUERY));
        try {
            storeAuthentication("127.0.0.1", "wrong");
            eventually(() -> assertThrows(InvalidUserAXLException.class, () -> sql(QUERY)));
        } finally {
            storeAuthentication("127.0.0.1", "axlpass");
        }
        eventually(() -> assertDoesNotThrow(() -> sql(QUERY)));
    }

    @Test
    void aHostListChangedInTransientModeLeavesTheNormalPoolToTheFailback() throws Throwable {
        assertDoesNotThrow(() -> sql(QUERY));
        System.setProperty("axl.transienttimeout", "2000");
        AXLConfig.getInstance(CCMAXLExecutionContext.DEFAULT_CONTEXT).initTransientFailoverMode();
        try {
            // applied before the failback: the transient pool moves to an address where nothing listens
            storeAuthentication("127.0.0.2", "axlpass");
            Thread.sleep(4000);
            // failed back to 127.0.0.1, on the normal pool
            assertDoesNotThrow(() -> sql(QUERY));
        } finally {
            storeAuthentication("127.0.0.1", "axlpass");
        }
    }

    /** The listener applies a change on its own thread: checks again for up to 5 s. */
    private static void eventually(Executable check) throws Throwable {
        for (int i = 0;; i++) {
            try {
                check.execute();
                return;
            } catch (AssertionError e) {
                if (i == 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }
}
