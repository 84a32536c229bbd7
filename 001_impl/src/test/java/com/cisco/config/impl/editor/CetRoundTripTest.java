/*
 * Runs the editor adapter's store, save and delete calls against an in-process SSH server stub,
 * then reads the stub's repository to see what each call left there. Both tests share one stub,
 * one adapter and the process-wide repository property. Each test deletes the nodes it created
 * before it ends, because the other test's host lists assume an empty server. Setup order matters:
 * first the folders and properties, then the stub, then the install folder and login file, and
 * only then the adapter.
 */
package com.cisco.config.impl.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigQuery;
import com.cisco.config.impl.cettool.runcet.Execute;
import com.cisco.config.impl.xmlaccessor.XMLAccessor;
import com.cisco.crs.cluster.config.NodeConfig;
import com.cisco.log.Log;
import com.jcraft.jsch.JSch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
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

    /**
     * Static, so one temporary folder serves both tests: the client side with its login file and
     * local repository, and the stub's root.
     */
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
        // The stub's root and the local repository are fixed as system properties before the stub
        // starts and before any adapter exists.
        System.setProperty("stubs.ssh.root", new File(dir, "server").getPath());
        System.setProperty(XMLAccessor.REPOSITORY, new File(client, "ClusterData").getPath());
        server = SshServerStub.start();

        // as Execute leaves them for Import: its folder and the login details in it
        Execute.cet_installdir = client.getPath();
        loginDetails("cetpass");
        cet = new ConfigEditorAdapter(Log.getLog("CFG_EDT"), new String[] {
            new File(client, "exportedObjects.gz").getPath(), "cet",
            new File(client, "modifiedObjects.gz").getPath() });
    }

    /**
     * Writes host, user and password as three serialized strings, replacing any earlier file;
     * whatever reads them back must read them in this same order.
     */
    static void loginDetails(String password) throws Exception {
        try (ObjectOutputStream os = new ObjectOutputStream(
                new FileOutputStream(new File(Execute.cet_installdir, "loginDetails.txt")))) {
            os.writeObject("127.0.0.1");
            os.writeObject("cetadmin");
            os.writeObject(password);
        }
    }

    @AfterAll
    static void tearDown() throws Exception {
        server.stop();
    }

    /** The host names of the nodes in the server's repository, read as another process would. */
    static List<String> serverHosts() throws Exception {
        // Never null here, since setUp set it; a null would make the restoring setProperty in the
        // finally block throw.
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
        // Exactly one host is expected, so the server must be empty when this test starts.
        assertEquals(List.of("four"), serverHosts());

        cet.deleteObject(node);
        assertEquals(List.of(), serverHosts());
    }

    /** A save that the server's import refuses, or whose login is refused, is not reported as done. */
    @Test
    void failedSavesAreNotReportedAsDone() throws Exception {
        ConfigObjData six = cet.createObject(NodeConfig.class.getName(), NodeConfig.class);
        ConfigEditorAdapterTest.edit(six, "nodeId", "6");
        ConfigEditorAdapterTest.edit(six, "hostName", "six");
        assertTrue(cet.storeObject(six));
        ((NodeConfig) six.getConfigObj()).delete();   // locally only: the server keeps node 6

        // This node has the same id 6 as the node still on the server, so the server's import
        // refuses it and storeObject must answer false.
        ConfigObjData again = cet.createObject(NodeConfig.class.getName(), NodeConfig.class);
        ConfigEditorAdapterTest.edit(again, "nodeId", "6");
        ConfigEditorAdapterTest.edit(again, "hostName", "sechs");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is captured to check that no success message is printed; the finally
        // block puts it back even when the assertion fails.
        System.setOut(new PrintStream(printed, true));
        try {
            assertFalse(cet.storeObject(again));
        } finally {
            System.setOut(out);
        }
        assertFalse(printed.toString().contains("Operation Completed Successfully"), printed.toString());
        assertEquals(List.of("six"), serverHosts());

        // A wrong password makes the login fail, so this save must answer false too. The right
        // password is written back in finally so that later saves can log in.
        loginDetails("wrong");
        try {
            ConfigEditorAdapterTest.edit(again, "hostName", "seis");
            assertFalse(cet.saveObject(again));
        } finally {
            loginDetails("cetpass");
        }
        // Removes the server's node 6 although it was stored as six, because a deletion record
        // carries only the class and the id.
        cet.deleteObject(again);
        assertEquals(List.of(), serverHosts());
    }
}
