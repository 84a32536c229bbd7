/*
 * STAND-IN: this file is a stand-in for the server box's SSH/SFTP service (the two
 * configuration scripts run over SSH exec). It is not part of the product.
 */
package ssh;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.AbstractCommandSupport;

/**
 * Stand-in for the server box's configuration scripts, one per exec channel.
 * <p>
 * <code>/opt/cisco/uccx/bin/exportConfig.sh</code> and
 * <code>/opt/cisco/uccx/bin/importConfig.sh</code> run the project's own ConfigEditor in a child
 * JVM: <code>java -cp &lt;classpath&gt; -Dcom.cisco.config.repository=&lt;repository&gt;
 * com.cisco.manager.ManagerContainer com.cisco.config.impl.editor.ConfigEditor
 * &lt;temp&gt;/exportedObjects.gz export</code> (and <code>&lt;temp&gt;/modifiedObjects.gz
 * import</code>). The child's output goes to the channel's output and error streams and its exit
 * status is the command's. Any other command exits with 127.
 */
final class ScriptCommand extends AbstractCommandSupport {

    /**** The export script that Execute runs. */
    static final String EXPORT_SCRIPT = "/opt/cisco/uccx/bin/exportConfig.sh";

    /**** The import script that Import runs. */
    static final String IMPORT_SCRIPT = "/opt/cisco/uccx/bin/importConfig.sh";

    /**** Exit status of a command that does not exist. */
    private static final int NOT_FOUND = 127;

    /**** The container launcher run in the child JVM. */
    private static final String LAUNCHER = "com.cisco.manager.ManagerContainer";

    /**** The Startable run by the launcher. */
    private static final String EDITOR = "com.cisco.config.impl.editor.ConfigEditor";

    /**** Folder of the archives (<code>/opt/cisco/uccx/temp</code> below the root). */
    private final Path temp;

    /**** The server's repository folder. */
    private final Path repository;

    /**** Class path of the child JVM. */
    private final String classpath;

    /**** The child process while it runs. */
    private volatile Process process;

    /**
     * Constructor for a ScriptCommand.
     * @param command the command line the client sent.
     * @param temp folder of the archives.
     * @param repository the server's repository folder.
     * @param classpath class path of the child JVM.
     */
    ScriptCommand(String command, Path temp, Path repository, String classpath) {
        super(command, null);
        this.temp = temp;
        this.repository = repository;
        this.classpath = classpath;
    }

    /**
     * Runs the command and reports its exit status.
     */
    @Override
    public void run() {
        String command = getCommand().trim();
        int status;
        try {
            if (EXPORT_SCRIPT.equals(command)) {
                status = runEditor("exportedObjects.gz", "export");
            } else if (IMPORT_SCRIPT.equals(command)) {
                status = runEditor("modifiedObjects.gz", "import");
            } else {
                getErrorStream().write((command + ": command not found\n")
                    .getBytes(StandardCharsets.UTF_8));
                getErrorStream().flush();
                status = NOT_FOUND;
            }
        } catch (Exception e) {
            System.err.println("SSH stand-in: " + command + " failed: " + e);
            status = 1;
        }
        onExit(status);
    }

    /**
     * Runs ConfigEditor in a child JVM on an archive of the temp folder and waits for it.
     * @param archive the archive's file name.
     * @param mode <code>export</code> or <code>import</code>.
     * @return the child's exit status.
     * @throws IOException if the child cannot start or its output cannot be forwarded.
     * @throws InterruptedException if the wait is interrupted.
     */
    private int runEditor(String archive, String mode) throws IOException, InterruptedException {
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        List<String> line = Arrays.asList(java, "-cp", classpath,
            "-Dcom.cisco.config.repository=" + repository,
            LAUNCHER, EDITOR, temp.resolve(archive).toString(), mode);
        System.err.println("SSH stand-in: " + getCommand().trim() + " runs " + line);
        process = new ProcessBuilder(line).start();
        process.getOutputStream().close();
        Thread err = new Thread(() -> forward(process.getErrorStream(), getErrorStream()));
        err.start();
        forward(process.getInputStream(), getOutputStream());
        int status = process.waitFor();
        err.join();
        return status;
    }

    /**
     * Copies a child's stream to a channel stream, flushing as it goes.
     * @param in the child's stream.
     * @param out the channel's stream.
     */
    private static void forward(InputStream in, OutputStream out) {
        byte[] buf = new byte[8192];
        try {
            for (int n = in.read(buf); n >= 0; n = in.read(buf)) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // the channel closed: the rest of the output has no reader
        }
    }

    /**
     * Ends the child when the channel closes before it does.
     * @param channel the closing channel.
     * @throws Exception if the command cannot be ended.
     */
    @Override
    public void destroy(ChannelSession channel) throws Exception {
        Process p = process;
        if (p != null) {
            p.destroy();
        }
        super.destroy(channel);
    }
}
