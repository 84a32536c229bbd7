/*
 * Tests both sides of the config editor. Import and export jobs run in a child JVM through
 * ManagerContainer against a server repository folder, while the cet-mode adapter runs in this JVM
 * on the local repository. Each job gets a gzipped serialized map with one entry, whose key names
 * the operation: "C" to create, "M" to modify, or a class with a node id string to delete. The
 * static server field picks the folder used by job and serverNodes, so each test sets it first.
 */
package com.cisco.config.impl.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cisco.config.ConfigQuery;
import com.cisco.config.impl.xmlaccessor.XMLAccessor;
import com.cisco.crs.cluster.config.NodeConfig;
import com.cisco.log.Log;
import com.cisco.manager.ManagerContainer;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The export and import jobs run as the server runs them (a ManagerContainer process on the
 * server's repository), and the cet mode's edits on the local repository.
 */
class ConfigEditorAdapterTest {

    @TempDir
    static File dir;

    /** The server's repository, one a test. */
    static File server;

    @BeforeAll
    static void setUp() {
        System.setProperty(XMLAccessor.REPOSITORY, new File(dir, "local").getPath());
    }

    /** Runs a ConfigEditor job on the server's repository, in a process of its own. */
    static void job(File archive, String mode) throws Exception {
        // Starts java from java.home with this JVM's class path. The -D option points the child's
        // repository at the server folder. ManagerContainer receives the ConfigEditor class name
        // followed by the archive path and the mode.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", System.getProperty("java.class.path"), "-D" + XMLAccessor.REPOSITORY + "=" + server,
            ManagerContainer.class.getName(), ConfigEditor.class.getName(), archive.getPath(), mode)
            .inheritIO().start();
        // A non-zero exit status means the job failed, so any failed import or export fails the
        // test here.
        assertEquals(0, p.waitFor());
    }

    static File archive(Object operation, Object value) throws Exception {
        // createTempFile gives each archive its own name, so successive jobs never read the same
        // file.
        File f = File.createTempFile("modified", ".gz", dir);
        HashMap modified = new HashMap();
        modified.put(operation, value);
        try (ObjectOutputStream os = new ObjectOutputStream(new GZIPOutputStream(new FileOutputStream(f)))) {
            os.writeObject(modified);
        }
        return f;
    }

    static NodeConfig node(int id, String host) {
        NodeConfig n = new NodeConfig();
        n.setNodeId(id);
        n.setHostName(host);
        return n;
    }

    /** The server's hosts by node id, read from its repository folder. */
    static Map<Integer, String> serverNodes() throws Exception {
        Map<Integer, String> nodes = new TreeMap<>();
        // The reader is built while the property names the server folder. The property is put back
        // before the query so that later local edits use the local repository again.
        System.setProperty(XMLAccessor.REPOSITORY, server.getPath());
        XMLAccessor reader = new XMLAccessor();
        System.setProperty(XMLAccessor.REPOSITORY, new File(dir, "local").getPath());
        for (var r : reader.get(new ConfigQuery[] {new ConfigQuery(NodeConfig.class.getName(), null)})) {
            nodes.put(((NodeConfig) r.getConfig()).getNodeId(), ((NodeConfig) r.getConfig()).getHostName());
        }
        return nodes;
    }

    @Test
    void importAppliesCreatedModifiedAndDeletedObjects() throws Exception {
        server = new File(dir, "importServer");
        job(archive("C", node(1, "one")), "import");
        job(archive("C", node(2, "two")), "import");
        job(archive("M", node(2, "deux")), "import");
        job(archive("M", node(3, "trois")), "import");
        // Trace: nodes 1 and 2 are created, then 2 is renamed deux. A modify of the absent node 3
        // leaves it present as trois, and the class key with "1" deletes node 1, giving {2=deux,
        // 3=trois}.
        job(archive(NodeConfig.class, "1"), "import");
        assertEquals(Map.of(2, "deux", 3, "trois"), serverNodes());
    }

    @Test
    void cetModeEditsTheExportedObjectsAndWritesTheModifiedArchive() throws Exception {
        server = new File(dir, "cetServer");
        job(archive("C", node(11, "eleven")), "import");
        File exported = new File(dir, "exportedObjects.gz");
        // The export job writes the server's single node 11 into the archive that cet mode then
        // loads.
        job(exported, "export");
        File modified = new File(dir, "modifiedObjects.gz");
        ConfigEditorAdapter cet = new ConfigEditorAdapter(Log.getLog("CFG_EDT"),
            new String[] {exported.getPath(), "cet", modified.getPath()});
        assertTrue(Arrays.asList(cet.getAllClassNames()).contains(NodeConfig.class.getName()));
        assertEquals(List.of("eleven"), hosts(cet));

        ConfigObjData created = cet.createObject(NodeConfig.class.getName(), NodeConfig.class);
        edit(created, "nodeId", "12");
        edit(created, "hostName", "twelve");
        assertTrue(cet.storeObject(created));
        assertEquals(List.of("eleven", "twelve"), hosts(cet));
        // Each save leaves only its own operation in the modified archive. Contents are compared
        // as strings, so the node is matched through its toString.
        assertEquals(Map.of("C", node(12, "twelve").toString()), read(modified));
        // Imports the create so that node 12 is on the server before it is modified.
        job(modified, "import");

        ConfigObjData twelve = data(cet, "twelve");
        edit(twelve, "hostName", "douze");
        assertTrue(cet.saveObject(twelve));
        job(modified, "import");
        assertEquals("douze", serverNodes().get(12));

        cet.deleteObject(data(cet, "eleven"));
        // A deletion is written under the class's toString, with the node id as a string.
        assertEquals(Map.of(NodeConfig.class.toString(), "11"), read(modified));
        job(modified, "import");
        assertEquals(List.of("douze"), hosts(cet));
        assertEquals(Map.of(12, "douze"), serverNodes());

        File text = new File(dir, "objects.txt");
        cet.exportToFile(text, cet.getAllObjData(NodeConfig.class.getName()));
        assertTrue(Files.readString(text.toPath()).contains(node(12, "douze").toString()));
    }

    static ConfigObjData data(ConfigEditorAdapter cet, String host) throws Exception {
        for (Object data : cet.getAllObjData(NodeConfig.class.getName())) {
            if (host.equals(((NodeConfig) ((ConfigObjData) data).getConfigObj()).getHostName())) {
                return (ConfigObjData) data;
            }
        }
        // Fails the test when no exported object has that host name; if several match, the first
        // in the adapter's order wins.
        throw new AssertionError("no " + host);
    }

    static List<String> hosts(ConfigEditorAdapter cet) throws Exception {
        List<String> hosts = new ArrayList<>();
        for (Object data : cet.getAllObjData(NodeConfig.class.getName())) {
            hosts.add(((NodeConfig) ((ConfigObjData) data).getConfigObj()).getHostName());
        }
        // Sorted so that the comparison does not depend on the order in which the adapter returns
        // objects.
        hosts.sort(null);
        return hosts;
    }

    /** Types a text into a property's editor in the object's customizer. */
    static void edit(ConfigObjData data, String property, String text) {
        // Each customizer component is taken to be a container with a label first and a text field
        // second. Every row whose label matches is filled, no match changes nothing, and any other
        // layout fails with a ClassCastException.
        for (Component c : data.getCustomizer().getComponents()) {
            if (property.equals(((JLabel) ((Container) c).getComponent(0)).getText())) {
                ((JTextField) ((Container) c).getComponent(1)).setText(text);
            }
        }
    }

    static Map<String, String> read(File archive) throws Exception {
        Map<String, String> content = new HashMap<>();
        // Keys and values are turned into strings, so a deletion's class key appears as its
        // toString.
        try (ObjectInputStream is = new ObjectInputStream(new GZIPInputStream(new FileInputStream(archive)))) {
            ((Map<?, ?>) is.readObject()).forEach((k, v) -> content.put(k.toString(), v.toString()));
        }
        return content;
    }
}
