package com.cisco.config.impl.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigQuery;
import com.cisco.config.impl.cettool.runcet.Execute;
import com.cisco.config.impl.xmlaccessor.XMLAccessor;
import com.cisco.crs.cluster.config.NodeConfig;
import com.cisco.log.Log;
import com.jcraft.jsch.JSch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ssh.SshServerStub;

/**
 * The CET's saves as the window makes them: each one goes through Import (SFTP upload of
 * modifiedObjects.gz, importConfig.sh over SSH on port 22) to the SSH stand-in's repository.
 */
class CetRoundTripTest {

    @TempDir
    static File dir;

    static SshServerStub server;

    static ConfigEditorAdapter cet;

    @BeforeAll
    static void setUp() throws Exception {
        // Import's own UserInfo asks about an unknown host key in a dialog
        JSch.setConfig("StrictHostKeyChecking", "no");
        File client = new File(dir, "client");
        client.mkdirs();
        System.setProperty("stubs.ssh.root", new File(dir, "server").getPath());
        System.setProperty(XMLAccessor.REPOSITORY, new File(client, "ClusterData").getPath());
        server = SshServerStub.start();

        // as Execute leaves them for Import: its folder and the login details in it
        Execute.cet_installdir = client.getPath();
        try (ObjectOutputStream os = new ObjectOutputStream(
                new FileOutputStream(new File(client, "loginDetails.txt")))) {
            os.writeObject("127.0.0.1");
            os.writeObject("cetadmin");
            os.writeObject("cetpass");
        }
        cet = new ConfigEditorAdapter(Log.getLog("CFG_EDT"), new String[] {
            new File(client, "exportedObjects.gz").getPath(), "cet",
            new File(client, "modifiedObjects.gz").getPath() });
    }

    @AfterAll
    static void tearDown() throws Exception {
        server.stop();
    }

    /** The host names of the nodes in the server's repository, read as another process would. */
    static List<String> serverHosts() throws Exception {
        String local = System.getProperty(XMLAccessor.REPOSITORY);
        System.setProperty(XMLAccessor.REPOSITORY, server.getRepository().toString());
        try {
            List<String> hosts = new ArrayList<>();
            for (ConfigImportRecord r : new XMLAccessor().get(
                    new ConfigQuery[] {new ConfigQuery(NodeConfig.class.getName(), null)})) {
                hosts.add(((NodeConfig) r.getConfig()).getHostName());
            }
            return hosts;
        } finally {
            System.setProperty(XMLAccessor.REPOSITORY, local);
        }
    }

    @Test
    void createdAndDeletedObjectsReachTheServer() throws Exception {
        ConfigObjData node = cet.createObject(NodeConfig.class.getName(), NodeConfig.class);
        ConfigEditorAdapterTest.edit(node, "nodeId", "4");
        ConfigEditorAdapterTest.edit(node, "hostName", "four");
        assertTrue(cet.storeObject(node));   // Import.importConfig() gave 0
        assertEquals(List.of("four"), serverHosts());

        cet.deleteObject(node);
        assertEquals(List.of(), serverHosts());
    }
}
