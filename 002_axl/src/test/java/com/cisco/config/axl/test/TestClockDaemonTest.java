/*
 * Times one run of TestClockDaemon.execute with a stored server login, expecting a clock-daemon
 * task to cut its blocking call short. The run has to end between 4.4 s and 9 s.
 */
package com.cisco.config.axl.test;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cisco.crs.cluster.config.CCMAuthenticationConfig;
import com.cisco.log.Log;

import org.junit.jupiter.api.Test;

class TestClockDaemonTest {

    @Test
    void clockDaemonTaskCutsTheTenSecondBlockingCallShort() throws Exception {
        CCMAuthenticationConfig auth = new CCMAuthenticationConfig();
        auth.setAxlUid("axladmin");
        auth.setAxlPwd("axlpass");
        auth.setCcmHost("127.0.0.1");
        auth.replace();

        TestClockDaemon test = new TestClockDaemon();
        // The log is set straight on the field before execute is called.
        test.log = Log.getLog("LIB_AXL");
        long start = System.currentTimeMillis();
        test.execute(new String[0]);
        long took = System.currentTimeMillis() - start;
        // 2.5 s until the interrupt, then the 2 s sleep; 12 s when nothing interrupts
        assertTrue(took >= 4400 && took < 9000, "took " + took);
    }
}
