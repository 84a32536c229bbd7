package com.cisco.config.axl.cme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import axl.CmeServer;

import com.cisco.config.axl.DuplicateValueAXLException;
import com.cisco.config.axl.NoRecordFoundAXLException;
import com.cisco.crs.cluster.config.CMEAuthenticationConfig;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Every CME job of the library against the router stand-in on 127.0.0.1:80, reached through the
 * stored CMEAuthenticationConfig. Each test takes the free tags it needs, so the order does not matter.
 */
class CMESOAPAdminTest {

    /**
     * Shared by every test and stopped once in stopRouter.
     */
    private static CmeServer router;

    @BeforeAll
    static void startRouter() throws Exception {
        // The stored host and login are what every getHandle admin below connects with.
        CMEAuthenticationConfig auth = new CMEAuthenticationConfig();
        auth.setAxlUid("axladmin");
        auth.setAxlPwd("axlpass");
        auth.setCmeHost("127.0.0.1");
        auth.replace();
        // The router accepts only the user and password in this map, which isUserAuthenticated
        // checks below.
        router = new CmeServer(Map.of("axladmin", "axlpass"));
        router.start(80);
    }

    @AfterAll
    static void stopRouter() {
        router.stop();
    }

    @Test
    void globalAndUserLogin() throws Exception {
        // Only checks that some global configuration comes back.
        assertNotNull(CMEGlobalSOAPAdmin.getHandle().getGlobal());
        CMEUserAuthenticationSOAPAdmin login = CMEUserAuthenticationSOAPAdmin.getHandle();
        assertTrue(login.isUserAuthenticated("axladmin", "axlpass"));
        assertFalse(login.isUserAuthenticated("axladmin", "wrong"));
    }

    @Test
    void execCliSaveAndEPhoneDnByExtension() throws Exception {
        CMEExecCLISOAPAdmin cli = CMEExecCLISOAPAdmin.getHandle();
        // These commands define directory number tag 7 with number 2001 and watch allowed, then
        // put it on button 1 of ephone 3. execCLI answers true when the router takes every line.
        assertTrue(cli.execCLI(new String[] {"ephone-dn 7", "number 2001", "allow watch", "exit", "ephone 3", "button 1:7"}));
        assertTrue(cli.saveCLI());
        // A command the router does not know makes execCLI answer false.
        assertFalse(cli.execCLI(new String[] {"frobnicate 1"}));

        // The result is a raw List of AXLEPhoneDN, hence the cast.
        List dns = CMEEPhoneDNSOAPAdmin.getHandle().getEPhoneDNByExtn("2001");
        assertEquals(1, dns.size());
        AXLEPhoneDN dn = (AXLEPhoneDN) dns.get(0);
        // The expected values are tag 7, ephone 3 and number 2001, with monitorable true from
        // "allow watch" and shared false.
        assertEquals("7 3 2001 true false",
            dn.getDNTag() + " " + dn.getServerTag() + " " + dn.getDN() + " " + dn.isMonitorable() + " " + dn.isShared());
    }

    @Test
    void presenceServerGetAndAdd() throws Exception {
        CMEPresenceServerSOAPAdmin presence = CMEPresenceServerSOAPAdmin.getHandle();
        // The presence server is expected to start out disabled, and after the add it is enabled,
        // monitorable and subscribable, with a limit of 100 subscriptions.
        assertFalse(presence.getPresenceServer().isEnabled());
        assertTrue(presence.addPresenceServer());
        AXLPresenceServerInfo info = presence.getPresenceServer();
        assertTrue(info.isEnabled() && info.isMonitorable() && info.isSubscribable());
        assertEquals(100, info.getMaxSubscriptions());
    }

    @Test
    void voiceRegisterGlobal() throws Exception {
        AXLVoiceRegisterGlobal global = CMEVoiceRegGlobalSOAPAdmin.getHandle().getVoiceRegisterGlobal();
        // The router's voice-register global settings: 100 DNs, 50 pools, mode "cme" and
        // authentication "none".
        assertEquals("100 50 cme none",
            global.getMaxDN() + " " + global.getMaxPool() + " " + global.getMode() + " " + global.getAuthMode());
    }

    @Test
    void sessionServerAddUpdateAndGet() throws Exception {
        CMEVoiceRegSessionServerSOAPAdmin servers = CMEVoiceRegSessionServerSOAPAdmin.getHandle();
        // The tag is free when asked for. After the add, the next free tag asked for is higher
        // (529).
        int tag = servers.getAvailableTag();
        assertTrue(servers.addVoiceRegSessionServer(tag, "CCX", 120));
        // Only the keep-alive interval changes, from 120 to 60, and the register id CCX stays.
        assertTrue(servers.updateVoiceRegSessionServer(tag, 60));
        AXLVoiceRegisterSessionServer server = servers.getSessionServerByTag(tag);
        assertEquals(tag + " 60 CCX", server.getServerTag() + " " + server.getKAInterval() + " " + server.getRegisterID());
        assertTrue(servers.getAvailableTag() > tag);
    }

    @Test
    void poolAddGetAndRemove() throws Exception {
        CMEVoiceRegPoolSOAPAdmin pools = CMEVoiceRegPoolSOAPAdmin.getHandle();
        int tag = pools.getAvailableTag();
        // The arguments are the pool tag, session server 1, DTMF relay, codec and at most 2
        // registrations.
        assertTrue(pools.addVoiceRegisterPool(tag, 1, "rtp-nte", "g711ulaw", 2));
        AXLVoiceRegisterPool pool = pools.getVoiceRegPoolByTag(tag);
        assertEquals(tag + " 1 rtp-nte g711ulaw 2", pool.getPoolTag() + " " + pool.getServerTag() + " "
            + pool.getDTMFRelay() + " " + pool.getCodec() + " " + pool.getMaxRegistration());
        // A new pool has no DNs, and only after removal does a read by tag throw
        // NoRecordFoundAXLException.
        assertTrue(pools.isVoiceRegisterPoolEmpty(tag));
        assertTrue(pools.removeVoiceRegisterPool(tag));
        assertThrows(NoRecordFoundAXLException.class, () -> pools.getVoiceRegPoolByTag(tag));
    }

    @Test
    void dnAddGetAndRemoveWithItsEmptyPool() throws Exception {
        CMEVoiceRegSessionServerSOAPAdmin servers = CMEVoiceRegSessionServerSOAPAdmin.getHandle();
        CMEVoiceRegPoolSOAPAdmin pools = CMEVoiceRegPoolSOAPAdmin.getHandle();
        CMEVoiceRegDNSOAPAdmin dns = CMEVoiceRegDNSOAPAdmin.getHandle();
        // A server, then a pool on that server, then a DN tag: each is taken free in turn so the
        // DN can point at both.
        int server = servers.getAvailableTag();
        assertTrue(servers.addVoiceRegSessionServer(server, "CCX", 120));
        int pool = pools.getAvailableTag();
        assertTrue(pools.addVoiceRegisterPool(pool, server, "rtp-nte", "g711ulaw", 1));
        int tag = dns.getAvailableTag();

        // Adds the DN on button 1 of the pool with number 1001, monitorable.
        assertTrue(dns.checkAddVoiceRegDN(tag, server, pool, 1, "1001", true));
        // A second DN with the same number 1001 is refused even on another tag and button.
        assertThrows(DuplicateValueAXLException.class, () -> dns.checkAddVoiceRegDN(tag + 1, server, pool, 2, "1001", false));
        AXLVoiceRegisterDN dn = dns.getVoiceRegDNByTag(tag);
        assertEquals(tag + " 1001 true", dn.getDNTag() + " " + dn.getDN() + " " + dn.isMonitorable());
        assertEquals(tag, dns.getVoiceRegDNByExtn("1001").getDNTag());
        // The pool maps button 1 to the new DN's tag.
        assertEquals(Map.of(1, tag), pools.getVoiceRegPoolByTag(pool).getDNTagMap());

        // Removing the DN from its now-empty pool also leaves the pool gone, as the failing read
        // at 565 shows.
        assertTrue(dns.removeVoiceRegDN(tag, pool));
        assertFalse(dns.isVoiceRegDNExisted("1001"));
        assertThrows(NoRecordFoundAXLException.class, () -> pools.getVoiceRegPoolByTag(pool));
    }
}
