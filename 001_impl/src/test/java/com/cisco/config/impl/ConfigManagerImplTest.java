/*
 * Drives the config manager end to end through the XML repository. The repository path and the RMI
 * settings are put in system properties once, before any test runs. The tests then store, change
 * and delete NodeConfig and CCMAuthenticationConfig records, listen to their events, switch to the
 * bootstrap accessor, block reads while the repository synchronizes, and query the RMI service.
 * All tests share one static temporary folder, so records written by one test stay in the
 * repository for the others.
 */
package com.cisco.config.impl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cisco.bootstrap.BootstrapManager;
import com.cisco.config.Config;
import com.cisco.config.ConfigAdapter;
import com.cisco.config.ConfigEvent;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.config.ConfigQuery;
import com.cisco.config.impl.bsaccessor.BootstrapAccessor;
import com.cisco.config.impl.xmlaccessor.XMLAccessor;
import com.cisco.crs.cluster.config.CCMAuthenticationConfig;
import com.cisco.crs.cluster.config.NodeConfig;

import java.io.File;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigManagerImplTest {

    @TempDir
    static File repository;

    static int rmiPort;

    @BeforeAll
    static void setUp() throws Exception {
        System.setProperty(XMLAccessor.REPOSITORY, repository.getPath());
        // Port 0 makes the system pick a free port; the socket is closed at once so the RMI
        // registry can bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            rmiPort = s.getLocalPort();
        }
        System.setProperty("com.cisco.config.rmi.port", Integer.toString(rmiPort));
        System.setProperty("java.rmi.server.hostname", "127.0.0.1");
    }

    /**
     * Builds a NodeConfig that is not stored yet; the caller stores it with create or replace.
     */
    static NodeConfig node(int id, String host) {
        NodeConfig n = new NodeConfig();
        n.setNodeId(id);
        n.setHostName(host);
        return n;
    }

    @Test
    void objectsAreStoredByKeyAndReadBackFromTheFolder() throws Exception {
        node(1, "alpha").create();
        node(2, "beta").create();
        // A second create of id 1 fails, while replace below overwrites id 2 and also stores id 3,
        // which did not exist yet.
        assertThrows(ConfigException.class, () -> node(1, "other").create());
        node(2, "gamma").replace();
        node(3, "delta").replace();
        // Only ids 2 ("gamma") and 3 ("delta") are left.
        node(1, "alpha").delete();

        // a new accessor on the same folder, as another process would read it
        XMLAccessor reader = new XMLAccessor();
        List<String> hosts = new ArrayList<>();
        // A query with a null key selects every record of the class.
        for (var r : reader.get(new ConfigQuery[] {new ConfigQuery(NodeConfig.class.getName(), null)})) {
            hosts.add(((NodeConfig) r.getConfig()).getHostName());
        }
        // The order of the records read back is not relied on, so the host names are sorted in
        // natural order first.
        hosts.sort(null);
        assertEquals(List.of("delta", "gamma"), hosts);
        // The lookup by "DELTA" finds host "delta", so it ignores case.
        assertEquals("delta", NodeConfig.getNodeConfig("DELTA").getHostName());
        assertThrows(ConfigNotFoundException.class, () -> Config.getAll(CCMAuthenticationConfig.class));
    }

    @Test
    void listenersHearEveryChange() throws Exception {
        List<String> heard = new ArrayList<>();
        // The listener is registered on the class, and each callback records the event kind with
        // the record's current uid.
        CCMAuthenticationConfig.addConfigListener(new ConfigAdapter() {
            public void configCreated(ConfigEvent e) { heard.add("created " + uid(e)); }
            public void configModified(ConfigEvent e) { heard.add("modified " + uid(e)); }
            public void configDeleted(ConfigEvent e) { heard.add("deleted " + uid(e)); }
            public void configRefresh(ConfigEvent e) { heard.add("refresh " + uid(e)); }
        });
        CCMAuthenticationConfig c = new CCMAuthenticationConfig();
        c.setAxlUid("one");
        c.create();
        // The first record created gets record id 1.
        assertEquals(1, c.getRecordId());
        c.setAxlUid("two");
        c.replace();
        assertEquals("two", CCMAuthenticationConfig.getCCMAuthenticationConfig().getAxlUid());
        c.refresh();
        c.delete();
        // The refresh is heard with the replaced value "two", and the events come in the order of
        // the calls.
        assertEquals(List.of("created one", "modified two", "refresh two", "deleted two"), heard);
    }

    static String uid(ConfigEvent e) {
        return ((CCMAuthenticationConfig) e.getConfig()).getAxlUid();
    }

    @Test
    void theSettingSwitchesToTheBootstrapAccessor() throws Exception {
        BootstrapAccessor accessor = (BootstrapAccessor) BootstrapAccessor.getInstance();
        System.setProperty("com.cisco.config.impl.bootstrapaccessor", "bsaccessor");
        try {
            // Makes the accessor read the setting again; without this call it keeps the profile
            // chosen before.
            accessor.resetCurrAccessor();
            assertEquals("bootstrap", accessor.getProfileName());
            node(7, "boot").create();
            // Records of this profile go under a "bootstrap" folder in the repository, one folder
            // per config class.
            assertTrue(new File(repository, "bootstrap/" + NodeConfig.class.getName()).isDirectory());
        } finally {
            System.clearProperty("com.cisco.config.impl.bootstrapaccessor");
            // Resets again after the setting is cleared, so later tests use the default profile.
            accessor.resetCurrAccessor();
        }
        assertEquals("default", accessor.getProfileName());
        // Node "boot" exists only in the bootstrap profile, so the default profile cannot find it.
        assertThrows(ConfigNotFoundException.class, () -> NodeConfig.getNodeConfig("boot"));
    }

    @Test
    void callsWaitWhileTheRepositorySynchronizes() throws Exception {
        node(8, "sync").replace();
        BootstrapManager bootstrap = (BootstrapManager) ConfigManagerImpl.instance()
            .getManagerContainer().getManager(BootstrapManager.class);
        // From here on, reads wait until synchronizeComplete is called.
        bootstrap.synchronizeStart();
        // The read runs on another thread so the test thread can observe it waiting; the checked
        // ConfigException is wrapped because a supplier cannot throw it.
        CompletableFuture<Config[]> all = CompletableFuture.supplyAsync(() -> {
            try {
                return Config.getAll(NodeConfig.class);
            } catch (ConfigException e) {
                throw new RuntimeException(e);
            }
        });
        // The read must still be blocked after 300 ms.
        assertThrows(TimeoutException.class, () -> all.get(300, TimeUnit.MILLISECONDS));
        bootstrap.synchronizeComplete(0);
        // Once the synchronization completes, the read returns and finds at least node 8.
        assertTrue(all.get(5, TimeUnit.SECONDS).length > 0);
    }

    @Test
    void theRmiServiceAnswersFromTheRepository() throws Exception {
        // The manager is created before the service is looked up in the registry.
        ConfigManagerImpl.instance();
        node(21, "remote").replace();
        RMIIntraConfigManager service = (RMIIntraConfigManager) LocateRegistry
            .getRegistry("127.0.0.1", rmiPort).lookup(RMIIntraConfigManager.SERVICE_NAME);
        // Asks for the NodeConfig with key 21.
        ConfigQuery query = new ConfigQuery(NodeConfig.class.getName(), new Object[] {21});
        assertEquals(1, service.size(query));
        var records = service.getAll(query);
        assertEquals("remote", ((NodeConfig) records[0].getConfig()).getHostName());
        assertArrayEquals(new Object[] {21}, records[0].getKey());
        // A record that was just read has not changed since.
        assertFalse(service.hasChanged(records[0]));
        assertEquals("default", service.getProfileName());
    }
}
