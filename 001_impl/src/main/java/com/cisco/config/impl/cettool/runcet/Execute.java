package com.cisco.config.impl.cettool.runcet;

import com.cisco.config.impl.cettool.SFTPConnect;
import com.cisco.config.impl.cettool.SFTPUserInfo;
import com.cisco.config.impl.xmlaccessor.XMLAccessor;
import com.cisco.log.Log;
import com.cisco.manager.ManagerContainer;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * The CET client:
 * <pre>java ... com.cisco.config.impl.cettool.runcet.Execute &lt;host&gt; &lt;user&gt; &lt;password&gt;</pre>
 * Writes the login details to the working folder, runs the export on the server over SSH, fetches
 * the exported archive over SFTP and starts the ConfigEditor window on it in this process, where
 * {@link com.cisco.config.impl.editor.Import} reads the login details back for every save.
 */
public class Execute {

    /** The folder of the CET's files: the working folder. */
    public static String cet_installdir = null;

    public static final String EXPORT_COMMAND = "/opt/cisco/uccx/bin/exportConfig.sh";

    static final String EXPORTED_ARCHIVE = "/opt/cisco/uccx/temp/exportedObjects.gz";

    private static final Log log = Log.getLog("CFG_EDT");

    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: Execute <host> <user> <password>");
            System.exit(2);
        }
        String host = args[0];
        String user = args[1];
        String password = args[2];
        cet_installdir = new File(System.getProperty("user.dir")).getAbsolutePath();
        log.debug("Execute: cet_installdir " + cet_installdir);

        writeLoginDetails(host, user, password);

        System.out.println("Exporting the configuration on " + host + " ...");
        int status = runScript(host, 22, user, password, EXPORT_COMMAND);
        if (status != 0) {
            System.out.println("The export on " + host + " failed with status " + status);
            System.exit(1);
        }

        SFTPConnect sftp = new SFTPConnect(user, host, password);
        try {
            fetchExport(sftp, cet_installdir);
        } finally {
            sftp.closeConnection();
        }

        emptyLocalRepository();
        System.out.println("Starting the Configuration Editor ...");
        ManagerContainer.main(new String[] {
            "com.cisco.config.impl.editor.ConfigEditor",
            cet_installdir + File.separator + "exportedObjects.gz",
            "cet",
            cet_installdir + File.separator + "modifiedObjects.gz" });
    }

    /**
     * Gives the cet mode an empty local repository to load the export into: unless
     * <code>com.cisco.config.repository</code> is given, it is set to
     * <code>&lt;installdir&gt;/ClusterData</code>, emptied of the objects of an earlier run.
     */
    static void emptyLocalRepository() throws Exception {
        if (System.getProperty(XMLAccessor.REPOSITORY) != null) {
            return;
        }
        Path root = Paths.get(cet_installdir, "ClusterData");
        System.setProperty(XMLAccessor.REPOSITORY, root.toString());
        log.debug("Execute: emptying the local repository " + root);
        if (Files.isDirectory(root)) {
            try (Stream<Path> paths = Files.walk(root)) {
                for (Path p : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
                    if (!p.equals(root)) {
                        Files.delete(p);
                    }
                }
            }
        }
    }

    /**
     * Writes host, user and password, in the order Import reads them, to loginDetails.txt in
     * the install folder.
     */
    static void writeLoginDetails(String host, String user, String password) throws Exception {
        ObjectOutputStream os = new ObjectOutputStream(
            new FileOutputStream(cet_installdir + File.separator + "loginDetails.txt"));
        try {
            os.writeObject(host);
            os.writeObject(user);
            os.writeObject(password);
        } finally {
            os.close();
        }
    }

    /**
     * Runs a script on the server over SSH, as Import runs the import script, copying its output
     * to standard output and its errors to standard error, and returns its exit status.
     */
    public static int runScript(String host, int port, String user, String password, String command)
        throws Exception {
        Session session = new JSch().getSession(user, host, port);
        session.setUserInfo(new SFTPUserInfo());
        session.setPassword(password);
        session.setConfig("StrictHostKeyChecking", "no");
        session.connect();
        try {
            ChannelExec channel = (ChannelExec) session.openChannel("exec");
            channel.setCommand(command);
            channel.setInputStream(null);
            channel.setErrStream(System.err, true);   // keep System.err open after the channel
            InputStream in = channel.getInputStream();
            channel.connect();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) >= 0) {
                System.out.write(buf, 0, n);
            }
            System.out.flush();
            while (!channel.isClosed()) {
                Thread.sleep(100);
            }
            log.debug("Execute: " + command + " exited with " + channel.getExitStatus());
            channel.disconnect();
            return channel.getExitStatus();
        } finally {
            session.disconnect();
        }
    }

    /**
     * Fetches the exported archive over an open SFTP connection into a local folder.
     * @return the local archive
     */
    public static File fetchExport(SFTPConnect sftp, String installDir) throws Exception {
        File archive = new File(installDir, "exportedObjects.gz");
        log.debug("Execute: fetching " + EXPORTED_ARCHIVE + " to " + archive);
        sftp.get(EXPORTED_ARCHIVE, archive.getPath());
        return archive;
    }
}
