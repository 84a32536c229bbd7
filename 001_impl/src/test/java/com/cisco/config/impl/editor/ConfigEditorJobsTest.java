/*
 * Drives the server side through the SSH stub's scripts, then loads the result as the editor's
 * client does. A one-object archive is placed in the stub's temp folder and imported twice, and
 * the second run fails because the key is taken. The export script then runs, its archive is
 * fetched over SFTP and opened in cet mode, and last an export is made to fail.
 */
package com.cisco.config.impl.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cisco.config.impl.cettool.SFTPConnect;
import com.cisco.config.impl.cettool.runcet.Execute;
import com.cisco.config.impl.xmlaccessor.XMLAccessor;
import com.cisco.crs.cluster.config.NodeConfig;
import com.cisco.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ssh.SshServerStub;

class ConfigEditorJobsTest {

    @TempDir
    File dir;

    /**
     * The server's import and export jobs, run by the SSH stand-in's scripts, then the CET's side:
     * the export is fetched and loaded in cet mode. A job that fails ends with a non-zero status.
     */
    @Test
    void importThenExportOnTheServerAndLoadInCetMode() throws Exception {
        File root = new File(dir, "server");
        File client = new File(dir, "client");
        client.mkdirs();
        // Port 0 lets the stub take any free port, which is read back through getPort.
        System.setProperty("stubs.ssh.port", "0");
        System.setProperty("stubs.ssh.root", root.getPath());
        System.setProperty(XMLAccessor.REPOSITORY, new File(client, "ClusterData").getPath());
        SshServerStub server = SshServerStub.start();
        try {
            int port = server.getPort();
            // the archive that a CET save uploads: one created object
            NodeConfig node = new NodeConfig();
            node.setNodeId(7);
            node.setHostName("seven");
            HashMap modified = new HashMap();
            modified.put("C", node);
            // Written straight into the stub's temp folder, where a save's upload would put it.
            try (ObjectOutputStream os = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(
                    new File(root, SshServerStub.TEMP_DIR + "/modifiedObjects.gz"))))) {
                os.writeObject(modified);
            }
            assertEquals(0, Execute.runScript("127.0.0.1", port, "cetadmin", "cetpass",
                                              "/opt/cisco/uccx/bin/importConfig.sh"));
            // The import stores nodes under a default folder named after the class.
            assertTrue(server.getRepository().resolve("default/" + NodeConfig.class.getName()).toFile().isDirectory());
            // the same object once more: its key is taken
            assertEquals(1, Execute.runScript("127.0.0.1", port, "cetadmin", "cetpass",
                                              "/opt/cisco/uccx/bin/importConfig.sh"));

            assertEquals(0, Execute.runScript("127.0.0.1", port, "cetadmin", "cetpass", Execute.EXPORT_COMMAND));
            SFTPConnect sftp = new SFTPConnect("cetadmin", "127.0.0.1", "cetpass", port);
            File archive;
            try {
                // Downloads the export into the client folder; the connection is closed in finally
                // even if the fetch fails.
                archive = Execute.fetchExport(sftp, client.getPath());
            } finally {
                sftp.closeConnection();
            }

            ConfigEditorAdapter cet = new ConfigEditorAdapter(Log.getLog("CFG_EDT"), new String[] {
                archive.getPath(), "cet", new File(client, "modifiedObjects.gz").getPath() });
            assertTrue(Arrays.asList(cet.getAllClassNames()).contains(NodeConfig.class.getName()));
            List hosts = new ArrayList();
            for (Object data : cet.getAllObjData(NodeConfig.class.getName())) {
                hosts.add(((NodeConfig) ((ConfigObjData) data).getConfigObj()).getHostName());
            }
            assertTrue(hosts.contains("seven"), hosts.toString());

            // an export whose archive cannot be written
            File exported = new File(root, SshServerStub.TEMP_DIR + "/exportedObjects.gz");
            // With a directory in place of the archive file, the export cannot write its archive,
            // so the script must end with status 1.
            assertTrue(exported.delete() && exported.mkdir());
            assertEquals(1, Execute.runScript("127.0.0.1", port, "cetadmin", "cetpass", Execute.EXPORT_COMMAND));
        } finally {
            server.stop();
            // Both stub properties are cleared so that a later stub in this JVM does not inherit
            // this port or root.
            System.clearProperty("stubs.ssh.port");
            System.clearProperty("stubs.ssh.root");
        }
    }
}
