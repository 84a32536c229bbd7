package com.cisco.config.axl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The stored host list names first an address where nothing listens (127.0.0.2), then the
 * stand-in: requests fail over to the stand-in.
 */
class CCMFailoverTest extends CcmStandInTestBase {

    @BeforeAll
    static void listAnAddressWithNothingListeningFirst() throws Exception {
        storeAuthentication("127.0.0.2,127.0.0.1", "axlpass");
    }

    @Test
    void aRequestFailsOverFromADeadAddressToTheStandIn() throws Exception {
        assertEquals("RP_9000", sql("select name from device where tkclass = 10")[1][0]);
        assertEquals("RP_9000", new AXLCTIRoutePoint(CCMCTIRoutePointSOAPAdmin.getHandle().getCTIRoutePointByName("RP_9000")).getName());
    }
}
