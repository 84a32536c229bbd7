package com.cisco.config.impl.cettool;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * This class handles all SFTP transfer using JSch package.
 */
public class SFTPConnect {

    /**** Instance of JSch. */
    private JSch jsch = new JSch();

    /**** An Instance of Session. */
    private Session session = null;

    /**** An instance of ChannelSFTP. */
    private ChannelSftp sftpChannel = null;
    
    /**** Type of Channel. */
    private static final String CHANNEL_TYPE = "sftp";
	
	/**
	 * System dependant canocical names for files are converted to Unix style
	 * so that slash are considered as file separators.
	 */
	/**** File Separator. */
	private static final String SFTP_FILE_SEP = "/";

    /**
     * Constructor for an SFTPConnect.
     */
    public SFTPConnect() {
    }

    /**
     * Constructor for an SFTPConnect.
     * @param user the user name.
     * @param host the server to connect to.
     * @param password the password associated with the user.
     * @param port the port of the sever.
     * @throws ConnectException if it cannot connect.
     * @throws UnknownHostException if the host is unknown.
     * @throws JSchException generic exception throws by the JSch framework.
     * @throws AuthFailureException if it cannot authenticate.
     */
    public SFTPConnect(final String user, final String host,
	    final String password, final int port)
	    throws ConnectException, UnknownHostException, JSchException,
	    AuthFailureException {

	connect(user, host, password, port);
    }

    /**
     * Constructor for an SFTPConnect.
     * @param user the user name.
     * @param host the server to connect to.
     * @param password the password associated with the user.
     * @throws ConnectException if it cannot connect.
     * @throws UnknownHostException if the host is unknown.
     * @throws JSchException generic exception throws by the JSch framework.
     * @throws AuthFailureException if it cannot authenticate.
     */
    public SFTPConnect(final String user, final String host,
	    final String password)
	    throws ConnectException, UnknownHostException, JSchException,
	    AuthFailureException {

	connect(user, host, password, 22);
    }

    /**
     * Returns the handler to the channel type used byt this SFTP connection.
     * @return the type of channel used.
     */
    public String getChannelType() {
	return CHANNEL_TYPE;
    }

    /**
     * Connects to the remote server.
     * @param user the user name.
     * @param host the server to connect to.
     * @param password the password associated with the user.
     * @param port the port of the sever.
     * @return a boolean to indecate if it was successful.
     * @throws ConnectException if it cannot connect.
     * @throws UnknownHostException if the host is unknown.
     * @throws JSchException generic exception throws by the JSch framework.
     * @throws AuthFailureException if it cannot authenticate.
     */
    private boolean connect(final String user, final String host,
	    final String password, final int port)
	    throws ConnectException, UnknownHostException,
	    JSchException, AuthFailureException {

	try {
	    session = jsch.getSession(user, host, port);
	    session.setPassword(password);

            // trust the public key.
	    SFTPUserInfo userInfo = new SFTPUserInfo();
	    session.setUserInfo(userInfo);

            Properties config = new Properties();
            config.put("StrictHostKeyChecking", "no");
            session.setConfig(config);

	    session.connect();

	    sftpChannel = (ChannelSftp) session.openChannel(CHANNEL_TYPE);
	    sftpChannel.connect();

	    return (sftpChannel.isConnected());
	} catch (JSchException jSche) {
	    closeConnection();
	    Throwable cause = jSche.getCause();
	    if (cause != null) {
		if (cause instanceof ConnectException) {
		    throw new ConnectException("Connection was refused"
			    + " remotely");
		} else if (cause instanceof UnknownHostException) {
		    throw new UnknownHostException(cause.getMessage());
		}
	    }
	    // JSch has no exception types to test for.
	    if ("Auth cancel".equals(jSche.getMessage())) {
	        throw new AuthFailureException();
	    } else {
		throw jSche;
	    }
	}
    }

    /**
     * Checks if there is a connection on both the channel and the Session.
     * @return a boolean saying whether the connecion is true or not
     */
    public boolean isConnected() {
	if (sftpChannel == null || session == null) {
	    return false;
	}

	return (sftpChannel.isConnected() && session.isConnected());
    }

    /**
     * Terminates the connection.
     */
    public void closeConnection() {
	if (sftpChannel != null && sftpChannel.isConnected()) {
	    sftpChannel.disconnect();
	}

	if (session != null && session.isConnected()) {
	    session.disconnect();
	}
    }

    /**
     * Sets a new rekey on the connection.
     * Useful when reusing an existing connection but when different rekey
     * is required.
     * @throws Exception if there is an underlying exception.
     */
    public void rekey() throws Exception {
	if (session == null) {
	    throw new IllegalStateException("Session is null");
	}

	session.rekey();
    }
	
    /**
     * Exits the current channel.
     * Any activiy done on a closed channel will throw an exception.
     */
    public void exit() {
	if (sftpChannel == null || sftpChannel.isClosed()) {
	    throw new IllegalStateException("SFTP channel is either null or"
		    + " closed.");
	}
	sftpChannel.exit();
    }

    /**
     * Quits the connection.
     */
    public void quit() {
	if (sftpChannel == null || sftpChannel.isClosed()) {
	    throw new IllegalStateException("SFTP channel is either null or"
		    + " closed.");
	}
	sftpChannel.quit();
    }
	
    /**
     * Sets the compression on the existing session.
     * @param compression_level The level of compression.
     * @throws Exception if there is an underlying exception.
     */
    public void setCompression(final int compression_level) throws Exception {
	if (session == null) {
	    throw new IllegalStateException("Session is null");
	}
	if (compression_level > 9 || compression_level < 0) {
	    throw new IllegalArgumentException("Invalid value for"
		    + " CompressionLevel attribute: " + compression_level
		    + " must be in the 0-9 range.");
	}
	if (compression_level == 0) {
	    // to desactivate compression
	    session.setConfig("compression.s2c", "none");
	    session.setConfig("compression.c2s", "none");
	} else {
	    // OpenSSH option postpones compression until after
	    // authentication.
	    session.setConfig("compression_level",
		    String.valueOf(compression_level));
	    session.setConfig("compression.s2c", "zlib@openssh.com,zlib,none");
	    session.setConfig("compression.c2s", "zlib@openssh.com,zlib,none");
	}

	session.rekey();
    }
	
    /**
     * Sets the local current working directory.
     * The behaviour of this method is undeterminated if the new
     * directory is actually a file (JSch issue).
     * @param path the new current working directory.
     * @throws FileNotExistsException if the directory doesn't exist.
     * @throws PermissionDeniedException if permission is denied.
     * @throws SftpException generic exception thrown by the SFTP channel.
     */
    public void lcd(final String path) throws
	    FileNotExistsException, PermissionDeniedException, SftpException {

	try {
	    sftpChannel.lcd(path);
	} catch (SftpException sftpe) {
	    if (sftpe.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) {
		throw new FileNotExistsException(path);
	    } else if (sftpe.id == ChannelSftp.SSH_FX_PERMISSION_DENIED) {
	        throw new PermissionDeniedException(path);
	    } else {
	        throw sftpe;
	    }
	}
    }

    /**
     * Gets local current working directory.
     * @return the local current working directory
     */
    public String lpwd() {
	return sftpChannel.lpwd();
    }

    /**
     * Sets the remote current working directory.
     * @param path the new current working directory.
     * @throws FileNotExistsException Thrown if the file doesn't exist.
     * @throws PermissionDeniedException Thrown if permission is denied.
     * @throws SftpException generic exception thrown by the SFTP channel.
     */
    public void cd(final String path) throws
	    FileNotExistsException, PermissionDeniedException, SftpException {

	try {
	    sftpChannel.cd(path);
	} catch (SftpException sftpe) {
	    if (sftpe.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) {
	        throw new FileNotExistsException(path);
	    } else if (sftpe.id == ChannelSftp.SSH_FX_PERMISSION_DENIED) {
	        throw new PermissionDeniedException(path);
	    } else {
	        throw sftpe;
	    }
	}
    }

    /**
     * Gets the remote current working directory.
     * @return the remote current working directory.
     * @throws SftpException generic exception thrown by the SFTP channel.
     */
    public String pwd() throws SftpException {
	return sftpChannel.pwd();
    }

    /**
     * Removes a file.
     * The behaviour of this method is undeterminated if the new
     * directory is actually a file (JSch issue).
     * @param path the file to be removed.
     * @throws FileNotExistsException Thrown if the file doesn't exist.
     * @throws PermissionDeniedException Thrown if permission is denied.
     * @throws SftpException generic exception thrown by the SFTP channel.
     */
    public void rm(final String path) throws
	    FileNotExistsException, PermissionDeniedException, SftpException {

	try {
	    sftpChannel.rm(path);
	} catch (SftpException sftpe) {
	    if (sftpe.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) {
		throw new FileNotExistsException(path);
	    } else if (sftpe.id == ChannelSftp.SSH_FX_PERMISSION_DENIED) {
		throw new PermissionDeniedException(path);
	    } else {
	        throw sftpe;
	    }
	}
    }

    /**
     * Removes a directory.
     * @param path the directory to be removed.
     * @throws FileNotExistsException Thrown if the file doesn't exist.
     * @throws PermissionDeniedException Thrown if permission is denied.
     * @throws SftpException generic exception thrown by the SFTP channel.
     */
    public void rmdir(final String path) throws
	    FileNotExistsException, PermissionDeniedException, SftpException {

	try {
	    sftpChannel.rmdir(path);
	} catch (SftpException sftpe) {
	    if (sftpe.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) {
		throw new FileNotExistsException(path);
	    } else if (sftpe.id == ChannelSftp.SSH_FX_PERMISSION_DENIED) {
		throw new PermissionDeniedException(path);
	    } else {
	        throw sftpe;
	    }
	}
    }

    /**
     * Makes a new directory on the remote server.
     * @param path the new remote directory to be made.
     * @throws FileNotExistsException Thrown if the file doesn't exist.
     * @throws PermissionDeniedException Thrown if permission is denied.
     * @throws SftpException generic exception thrown by the SFTP channel.
     */
    public void mkdir(final String path) throws
	    FileNotExistsException, PermissionDeniedException, SftpException {

	try {
	    sftpChannel.mkdir(path);
	} catch (SftpException sftpe) {
	    if (sftpe.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) {
		throw new FileNotExistsException(path);
	    } else if (sftpe.id == ChannelSftp.SSH_FX_PERMISSION_DENIED) {
		throw new PermissionDeniedException(path);
	    } else {
	        throw sftpe;
	    }
	}
    }

    /**
     * Changes file mode on a remote file on the remote server.
     * The behaviour of this method is undeterminated if the new
     * directory is actually a file (JSch issue).
     * @param mode the new mode.
     * @param path the remote path.
     * @throws FileNotExistsException Thrown if the file doesn't exist.
     * @throws PermissionDeniedException Thrown if permission is denied.
     * @throws SftpException generic exception thrown by the SFTP channel.
     */
    public void chmod(final String mode, final String path) throws
	    FileNotExistsException, PermissionDeniedException, SftpException {

	int octMode = 0;
	byte[] modeBytes = mode.getBytes();
	for (int j = 0; j < modeBytes.length; j++) {
	    int k = modeBytes[j];
	    if (k < '0' || k > '7') {
		octMode = -1;
		break;
	    }
	    octMode <<= 3;
	    octMode |= (k - '0');
	}
	if (octMode == -1) {
	    throw new IllegalArgumentException("Invalid mode " + mode);
	}

	try {
	    sftpChannel.chmod(octMode, path);
	} catch (SftpException sftpe) {
	    if (sftpe.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) {
		throw new FileNotExistsException(path);
	    } else if (sftpe.id == ChannelSftp.SSH_FX_PERMISSION_DENIED) {
		throw new PermissionDeniedException(path);
	    } else {
	        throw sftpe;
	    }
	}
    }

    /**
     * Changes group of a remote file on the remote server.
     * The behaviour of this method is undeterminated if the new
     * directory is actually a file (JSch issue).
     * @param path the remote path.
     * @param gid new group id.
     * @throws FileNotExistsException Thrown if the file doesn't exist.
     * @throws PermissionDeniedException Thrown if permission is denied.
     * @throws SftpException generic exception thrown by the SFTP channel.
     */
    public void chgrp(final int gid, final String path)
	    throws FileNotExistsException,
		    PermissionDeniedException, SftpException {

	try {
	    sftpChannel.chgrp(gid, path);
	} catch (SftpException sftpe) {
	    if (sftpe.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) {
		throw new FileNotExistsException(path);
	    } else if (sftpe.id == ChannelSftp.SSH_FX_PERMISSION_DENIED) {
		throw new PermissionDeniedException(path);
	    } else {
	        throw sftpe;
	    }
	}
    }

    /**
     * Changes owner of a remote file on the remote server.
     * The behaviour of this method is undeterminated if the new
     * directory is actually a file (JSch issue).
     * @param uid the new uid.
     * @param path the remote path.
     * @throws FileNotExistsException Thrown if the file doesn't exist
     * @throws PermissionDeniedException Thrown if permission is denied.
     * @throws SftpException generic exception thrown by the SFTP channel.
     */
    public void chown(final int uid, final String path)
	    throws FileNotExistsException,
		    PermissionDeniedException, SftpException {

	try {
	    sftpChannel.chown(uid, path);
	} catch (SftpException sftpe) {
	    if (sftpe.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) {
		throw new FileNotExistsException(path);
	    } else if (sftpe.id == ChannelSftp.SSH_FX_PERMISSION_DENIED) {
		throw new PermissionDeniedException(path);
	    } else {
	        throw sftpe;
	    }
	}
    }

    /**
     * Lists the contents of the current remote working directory.
     * The behaviour of this method is undeterminated if the new
     * directory is actually a file (JSch issue).
     * @param path the file to be listed.
     * @return the list of all remote files in this directory.
     * The elements are instance of class LSEntry.
     * @throws FileNotExistsException Thrown if the file doesn't exist.
     * @throws PermissionDeniedException Thrown if permission is denied.
     * @throws SftpException generic exception thrown by the SFTP channel.
     */
    public Vector list(final String path)
	    throws FileNotExistsException, PermissionDeniedException, 
		       SftpException {

	String actualPath = path;
	if (actualPath == null) {
	    actualPath = ".";
	}

	try {
	    return sftpChannel.ls(actualPath);
	} catch (SftpException sftpe) {
	    if (sftpe.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) {
		throw new FileNotExistsException(actualPath);
	    } else if (sftpe.id == ChannelSftp.SSH_FX_PERMISSION_DENIED) {
		throw new PermissionDeniedException(actualPath);
	    } else {
	        throw sftpe;
	    }
	}
    }

    /**
     * Lists the contents of the current remote working directory.
     * The behaviour of this method is undeterminated if the new
     * directory is actually a file (JSch issue).
     * @param path the file to be listed.
     * @throws FileNotExistsException Thrown if the file doesn't exist.
     * @throws PermissionDeniedException Thrown if permission is denied.
     * @throws SftpException generic exception thrown by the SFTP channel.
     */
    public void ls(final String path) throws
	    FileNotExistsException, PermissionDeniedException, SftpException {

	Vector v = this.list(path);
	if (v == null) {
	    throw new SftpException(ChannelSftp.SSH_FX_FAILURE,
			"Returned vector is null");
	}
	Iterator iter = v.iterator();
	while (iter.hasNext()) {
	    Object entry = iter.next();
	    if (entry instanceof ChannelSftp.LsEntry) {
  	    }
	}
    }

    /**
     * Lists the contents of the current remote working directory.
     * The behaviour of this method is undeterminated if the new
     * directory is actually a file (JSch issue).
     * @param path the file to be listed.
     * @throws FileNotExistsException Thrown if the file doesn't exist.
     * @throws PermissionDeniedException Thrown if permission is denied.
     * @throws SftpException generic exception thrown by the SFTP channel.
     */
    public void dir(final String path) throws
	    FileNotExistsException, PermissionDeniedException, SftpException {

	this.ls(path);
    }

    /**
     * Returns a Unix style path from a path using backslash separators.
     * This is to respect the requirements of JSch which expects Unix style
     * instead of Windows style paths (e.g. "test/main" instead of
     *  "test\\main").
     * @param path the current path.
     * @return a Unix style path.
     */
    public String resolve(final String path) {
	return path.replace("\\", SFTP_FILE_SEP);
    }

    /**
     * Lists the contents of the current local working directory.
     * @param path the file to be listed.
     * @return the list of all local files in this directory.
     * @throws FileNotExistsException Thrown if the file doesn't exist.
     */
    public File[] llist(final String path) throws FileNotExistsException {

	String actualPath = path;
	if (actualPath == null) {
	    actualPath = ".";
	}

	File file = new File(actualPath);
	if (!file.exists()) {
	    throw new FileNotExistsException(actualPath);
	}

	if (file.isFile()) {
	    return new File[] {file};
	} else {
	    return file.listFiles();
	}
    }

    /**
     * Lists the contents of the current local working directory.
     * @param path the file to be listed.
     * @throws FileNotExistsException Thrown if the file doesn't exist.
     */
    public void lls(final String path) throws FileNotExistsException {

	File[] files = this.llist(path);
	for (int i = 0; i < files.length; i++) {
	}
    }

    /**
     * Lists the contents of the current local working directory.
     * @param path the file to be listed.
     * @throws FileNotExistsException Thrown if the file doesn't exist.
     */
    public void ldir(final String path) throws FileNotExistsException {

	this.lls(path);
    }

    /**
     * Initializes a get message by negogiating parameters of the transfer.
     * The behaviour of this method is undeterminated if the new
     * directory is actually a file (JSch issue).
     * @param remotePath remote path.
     * @param localPath local path.
     * @throws FileNotExistsException Thrown if the file doesn't exist.
     * @throws PermissionDeniedException Thrown if permission is denied.
     * @throws SftpException generic exception thrown by the SFTP channel.
     */
    public void get(final String remotePath, final String localPath)
	    throws FileNotExistsException, PermissionDeniedException,
		    SftpException {

	String actualLocalPath = localPath;

	if (actualLocalPath == null) {
	    actualLocalPath = ".";
	}

	int mode = ChannelSftp.OVERWRITE;
	try {
	    sftpChannel.get(remotePath, actualLocalPath, null, mode);
	} catch (SftpException sftpe) {
	    if (sftpe.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) {
		throw new FileNotExistsException(remotePath);
	    } else if (sftpe.id == ChannelSftp.SSH_FX_PERMISSION_DENIED) {
		throw new PermissionDeniedException(remotePath);
	    } else {
	        throw sftpe;
	    }
	}
    }

    /**
     * Initializes a put message by negogiating parameters of the transfer.
     * @param localPath local path.
     * @param remotePath remote path.
     * @throws FileNotExistsException Thrown if the file doesn't exist.
     * @throws PermissionDeniedException Thrown if permission is denied.
     * @throws SftpException generic exception thrown by the SFTP channel.
     */
    public void put(final String localPath, final String remotePath)
	    throws FileNotExistsException,
		    PermissionDeniedException, SftpException {

	String actualRemotePath = remotePath;

	if (actualRemotePath == null) {
	    actualRemotePath = ".";
	}

	int mode = ChannelSftp.OVERWRITE;
	try {
	    sftpChannel.put(localPath, actualRemotePath, null, mode);
	} catch (SftpException sftpe) {
	    if (sftpe.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) {
		throw new FileNotExistsException(actualRemotePath);
	    } else if (sftpe.id == ChannelSftp.SSH_FX_PERMISSION_DENIED) {
		throw new PermissionDeniedException(actualRemotePath);
	    } else {
	        throw sftpe;
	    }
	}
    }
	
    /**
     * Initializes a get message by negogiating parameters of the transfer.
     * We use here a progress listener to monitor the progress of the
     * get file transfer.
     * @param remotePath remote path.
     * @param localPath local path.
     * @param mode the particular method used.
     * @param pl progress listener.
     * @throws FileNotExistsException Thrown if the file doesn't exist.
     * @throws PermissionDeniedException Thrown if permission is denied.
     * @throws SftpException generic exception thrown by the SFTP channel.
     */
    private void get0(final String remotePath, final String localPath,
			    final int mode, final ProgressListener pl)
	    throws FileNotExistsException,
		    PermissionDeniedException, SftpException {

	String actualLocalPath = localPath;

	if (actualLocalPath == null) {
	    actualLocalPath = ".";
	}

	try {
	    long fileSize = this.stat(remotePath).getSize();
	    SFTPClientProgressMonitor scpm =
		new SFTPClientProgressMonitor(fileSize, pl);
	    sftpChannel.get(remotePath, actualLocalPath, scpm, mode);
	    scpm.close();
	    scpm = null;
	} catch (SftpException sftpe) {
	    if (sftpe.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) {
		throw new FileNotExistsException(remotePath);
	    } else if (sftpe.id == ChannelSftp.SSH_FX_PERMISSION_DENIED) {
		throw new PermissionDeniedException(remotePath);
	    } else {
	        throw sftpe;
	    }
	}
    }
	
    /**
     * Initializes a put message by negogiating parameters of the transfer.
     * We use here a progress listener to monitor the progress of the
     * put file transfer.
     * @param localPath local path.
     * @param remotePath remote path.
     * @param mode the particular method used.
     * @param pl progress listener.
     * @throws FileNotExistsException Thrown if the file doesn't exist.
     * @throws PermissionDeniedException Thrown if permission is denied.
     * @throws SftpException generic exception thrown by the SFTP channel.
     */
    private void put0(final String localPath, final String remotePath,
			    final int mode, final ProgressListener pl)
	    throws FileNotExistsException,
		    PermissionDeniedException, SftpException {

        String actualRemotePath = remotePath;

        if (actualRemotePath == null) {
            actualRemotePath = ".";
        }

        try {
            File localFile = new File(localPath);
            long fileSize = localFile.length();
            SFTPClientProgressMonitor scpm =
                new SFTPClientProgressMonitor(fileSize, pl);
            sftpChannel.put(localPath, actualRemotePath, scpm, mode);
            scpm.close();
            scpm = null;
        } catch (SftpException sftpe) {
            if (sftpe.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) {
                throw new FileNotExistsException(actualRemotePath);
            } else if (sftpe.id == ChannelSftp.SSH_FX_PERMISSION_DENIED) {
                throw new PermissionDeniedException(actualRemotePath);
            } else {
                throw sftpe;
            }
        }
    }

    /**
     * Initializes a get message by negogiating parameters of the transfer.
     * We use here a progress listener to monitor the progress of the
     * get file transfer.
     * @param remotePath remote path.
     * @param localPath local path.
     * @param pl progress listener.
     * @throws FileNotExistsException Thrown if the file doesn't exist.
     * @throws PermissionDeniedException Thrown if permission is denied.
     * @throws SftpException generic exception thrown by the SFTP channel.
     */
    public void get(final String remotePath, final String localPath,
			    final ProgressListener pl) throws
		    FileNotExistsException, PermissionDeniedException,
			    SftpException {

	get0(remotePath, localPath, ChannelSftp.OVERWRITE, pl);
    }
	
    /**
     * Initializes a put message by negogiating parameters of the transfer.
     * We use here a progress listener to monitor the progress of the
     * put file transfer.
     * @param localPath local path.
     * @param remotePath remote path.
     * @param pl progress listener.
     * @throws FileNotExistsException Thrown if the file doesn't exist.
     * @throws PermissionDeniedException Thrown if permission is denied.
     * @throws SftpException generic exception thrown by the SFTP channel.
     */
    public void put(final String localPath, final String remotePath,
			    final ProgressListener pl)
			throws FileNotExistsException,
				    PermissionDeniedException, SftpException {

	put0(localPath, remotePath, ChannelSftp.OVERWRITE, pl);
    }
	
    /**
     * Initializes a get message by negogiating parameters of the transfer.
     * We use here a progress listener to monitor the progress of the
     * get file transfer.
     * @param remotePath remote path.
     * @param localPath local path.
     * @param pl progress listener.
     * @throws FileNotExistsException Thrown if the file doesn't exist.
     * @throws PermissionDeniedException Thrown if permission is denied.
     * @throws SftpException generic exception thrown by the SFTP channel.
     */
    public void getResume(final String remotePath, final String localPath,
		    final ProgressListener pl)
			    throws FileNotExistsException,
				    PermissionDeniedException, SftpException {

	get0(remotePath, localPath, ChannelSftp.RESUME, pl);
    }
	
    /**
     * Initializes a put message by negogiating parameters of the transfer.
     * We use here a progress listener to monitor the progress of the
     * put file transfer.
     * @param localPath local path.
     * @param remotePath remote path.
     * @param pl progress listener.
     * @throws FileNotExistsException Thrown if the file doesn't exist.
     * @throws PermissionDeniedException Thrown if permission is denied.
     * @throws SftpException generic exception thrown by the SFTP channel.
     */
    public void putResume(final String localPath, final String remotePath,
	    		    final ProgressListener pl)
			    throws FileNotExistsException,
				    PermissionDeniedException, SftpException {

	put0(localPath, remotePath, ChannelSftp.RESUME, pl);
    }
	
    /**
     * Initializes a get message by negogiating parameters of the transfer.
     * We use here a progress listener to monitor the progress of the
     * get file transfer.
     * @param remotePath remote path.
     * @param localPath local path.
     * @param pl progress listener.
     * @throws FileNotExistsException Thrown if the file doesn't exist.
     * @throws PermissionDeniedException Thrown if permission is denied.
     * @throws SftpException generic exception thrown by the SFTP channel.
     */
    public void getAppend(final String remotePath, final String localPath,
			    final ProgressListener pl)
	            throws FileNotExistsException,
			    PermissionDeniedException, SftpException {

	get0(remotePath, localPath, ChannelSftp.APPEND, pl);
    }
	
    /**
     * Initializes a put message by negogiating parameters of the transfer.
     * We use here a progress listener to monitor the progress of the
     * put file transfer.
     * @param localPath local path.
     * @param remotePath remote path.
     * @param pl progress listener.
     * @throws FileNotExistsException Thrown if the file doesn't exist.
     * @throws PermissionDeniedException Thrown if permission is denied.
     * @throws SftpException generic exception thrown by the SFTP channel.
     */
    public void putAppend(final String localPath, final String remotePath,
		    final ProgressListener pl) throws FileNotExistsException,
				    PermissionDeniedException, SftpException {

	put0(localPath, remotePath, ChannelSftp.APPEND, pl);
    }
	
    /**
     * Initializes a get message by negogiating parameters of the transfer.
     * We use here a progress listener to monitor the progress of the
     * get file transfer.
     * @param remoteDir remote directory.
     * @param localDir local directory.
     * @param pl progress listener.
     * @throws FileNotExistsException Thrown if the file doesn't exist.
     * @throws PermissionDeniedException Thrown if permission is denied.
     * @throws SftpException generic exception thrown by the SFTP channel.
     * @throws IOException generic exception thrown when file exception occurs.
     */
    public void getdir(final String remoteDir, final String localDir,
		    final ProgressListener pl) throws
		    FileNotExistsException, PermissionDeniedException,
			    SftpException, IOException {

	String actualRemoteDir = remoteDir;
	String actualLocalDir = localDir;

	int mode = ChannelSftp.OVERWRITE;

	if (actualRemoteDir == null) {
	    actualRemoteDir = ".";
	}

	if (actualLocalDir == null) {
            actualLocalDir = ".";
        }

	try {
            SftpATTRS remoteAtt = this.stat(actualRemoteDir);
	    if (!remoteAtt.isDir()) {
	        throw new SftpException(ChannelSftp.SSH_FX_FAILURE,
			    "Remote file is not a directory : "
		        + actualRemoteDir);
	    } else {
		File localDirFile = new File(actualLocalDir);
		if (!localDirFile.isDirectory()) {
		    throw new SftpException(ChannelSftp.SSH_FX_FAILURE,
			       "Local file is not a directory : "
				    + actualLocalDir);
		}
	    }

	    long fileSize = this.rdirSize(actualRemoteDir);

	    SFTPClientProgressMonitor scpm =
		new SFTPClientProgressMonitor(fileSize, pl);
	    getdir0(actualRemoteDir, actualLocalDir, scpm, mode);
	    scpm.close();
	    scpm = null;
	} catch (SftpException sftpe) {
	    if (sftpe.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) {
		throw new FileNotExistsException(actualRemoteDir);
	    } else if (sftpe.id == ChannelSftp.SSH_FX_PERMISSION_DENIED) {
		throw new PermissionDeniedException(actualRemoteDir);
	    } else {
	        throw sftpe;
	    }
	}
    }
		
    /**
     * Initializes a get message by negogiating parameters of the transfer.
     * We use here a progress listener to monitor the progress of the
     * get file transfer.
     * @param remoteDir remote directory.
     * @param localDir local directory.
     * @param scpm SFTP client progress monitor.
     * @param mode the particular method used.
     * @throws SftpException generic exception thrown by the SFTP channel.
     * @throws IOException generic exception thrown when file exception occurs.
     */
    private void getdir0(final String remoteDir, final String localDir,
		    final SFTPClientProgressMonitor scpm,
			final int mode) throws SftpException, IOException {

	String rDir = getName(remoteDir);
	File lFile = new File(localDir, rDir);
	if (!lFile.exists()) {
	    lFile.mkdir();
	}

	sftpChannel.lcd(lFile.getCanonicalPath());

	Vector files = sftpChannel.ls(remoteDir);
	ChannelSftp.LsEntry file = null;
	SftpATTRS fileAtts = null;
	if (files != null) {
	    Iterator iter = files.iterator();
	    while (iter.hasNext()) {
		Object entry = iter.next();
		if (entry instanceof ChannelSftp.LsEntry) {
		    file = ((ChannelSftp.LsEntry) entry);

		    String fileName = file.getFilename();
		    if (".".equals(fileName) || "..".equals(fileName)) {
			continue;
		    }

		    fileAtts = file.getAttrs();
		    if (fileAtts.isLink()) {
			continue;
		    }
		    if (fileAtts.isDir()) {
			getdir0(remoteDir + "/" + fileName,
						sftpChannel.lpwd(), scpm, mode);
			continue;
		    }
		    sftpChannel.get(remoteDir + "/" + fileName, ".", scpm, mode);
		}
	    }
	}
	sftpChannel.lcd("..");
    }

    /**
     * Initializes a put message by negogiating parameters of the transfer.
     * We use here a progress listener to monitor the progress of the
     * put file transfer.
     * @param localDir local directory.
     * @param remoteDir remote directory.
     * @param pl progress listener.
     * @throws FileNotExistsException Thrown if the file doesn't exist.
     * @throws PermissionDeniedException Thrown if permission is denied.
     * @throws SftpException generic exception thrown by the SFTP channel.
     * @throws IOException generic exception thrown when file exception occurs.
     */
    public void putdir(final String localDir, final String remoteDir,
		    final ProgressListener pl) throws FileNotExistsException,
				    PermissionDeniedException,
				    SftpException, IOException {

	String actualLocalDir = localDir;
	String actualRemoteDir = remoteDir;

	int mode = ChannelSftp.OVERWRITE;

	if (actualLocalDir == null) {
	    actualLocalDir = ".";
	}

	if (actualRemoteDir == null) {
	    actualRemoteDir = ".";
	}

	try {
	    File localDirFile = new File(actualLocalDir);
	    if (!localDirFile.isDirectory()) {
		throw new SftpException(ChannelSftp.SSH_FX_FAILURE,
				"Local file is not a directory : "
				+ actualLocalDir);

	    } else {
		SftpATTRS remoteAtt = this.stat(actualRemoteDir);
		if (!remoteAtt.isDir()) {
		        throw new SftpException(ChannelSftp.SSH_FX_FAILURE,
					"Remote file is not a directory : "
			    + actualRemoteDir);
		}
	    }

	    long fileSize = this.ldirSize(actualLocalDir);
	    SFTPClientProgressMonitor scpm =
		new SFTPClientProgressMonitor(fileSize, pl);
	    putdir0(actualLocalDir, actualRemoteDir, scpm, mode);
	    scpm.close();
	    scpm = null;
	} catch (SftpException sftpe) {
	    if (sftpe.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) {
		throw new FileNotExistsException(actualRemoteDir);
	    } else if (sftpe.id == ChannelSftp.SSH_FX_PERMISSION_DENIED) {
		throw new PermissionDeniedException(actualRemoteDir);
	    } else {
	        throw sftpe;
	    }
	}
    }
	
    /**
     * Initializes a put message by negogiating parameters of the transfer.
     * We use here a progress listener to monitor the progress of the
     * put file transfer.
     * @param localDir local directory.
     * @param remoteDir remote directory.
     * @param scpm SFTP client progress monitor.
     * @param mode the particular method used.
     * @throws FileNotExistsException Thrown if the file doesn't exist.
     * @throws PermissionDeniedException Thrown if permission is denied.
     * @throws SftpException generic exception thrown by the SFTP channel.
     * @throws IOException generic exception thrown when file exception occurs.
     */
    private void putdir0(final String localDir, final String remoteDir,
		    final SFTPClientProgressMonitor scpm,
		    final int mode) throws FileNotExistsException,
				    PermissionDeniedException,
			    SftpException, IOException {

	File lFile = new File(localDir);
	String remotePath = remoteDir + "/" + lFile.getName();

	try {
	    rmCompleteDir(remotePath);

	    // fails with no such file if the remote directory is missing
	    this.sftpChannel.realpath(remotePath);
	} catch (SftpException e) {
	    if (e.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) {
		this.sftpChannel.mkdir(remotePath);
	    } else {
		throw e;
	    }
	}

	this.sftpChannel.cd(remotePath);

	File[] files = lFile.listFiles();
	for (int i = 0; i < files.length; i++) {
	    if (files[i].isDirectory()) {
		putdir0(files[i].getCanonicalPath(), this.pwd(), scpm, mode);
	    } else {
		sftpChannel.put(files[i].getCanonicalPath(), ".", scpm, mode);
	    }
	}
	this.sftpChannel.cd("..");
    }

    /**
     * Returns a real path/name.
     * @param remotePath  The original name passed to this method.
     * @return the real path/name.
     * @throws SftpException generic exception thrown by the SFTP channel.
     */
    public String getName(final String remotePath) throws SftpException {
	String path = sftpChannel.realpath(remotePath);

	return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * Returns remotely and recursively the size of all files in a directory.
     * Only files contained in this directory are added.
     * @param path the path of this directry.
     * @return the size.
     * @throws SftpException generic exception thrown by the SFTP channel.
     * @throws FileNotExistsException Thrown if the file doesn't exist.
     * @throws PermissionDeniedException Thrown if permission is denied.
     */
    public long rdirSize(final String path)
	    throws FileNotExistsException, PermissionDeniedException,
		    SftpException {

	long size = 0L;

	Vector files = sftpChannel.ls(path);
	ChannelSftp.LsEntry file = null;
	SftpATTRS fileAtts = null;
	if (files != null) {
	    Iterator iter = files.iterator();
	    while (iter.hasNext()) {
		Object entry = iter.next();
		if (entry instanceof ChannelSftp.LsEntry) {
		    file = ((ChannelSftp.LsEntry) entry);
		    if (".".equals(file.getFilename())
				    || "..".equals(file.getFilename())) {
			continue;
		    }
		    fileAtts = file.getAttrs();
		    if (fileAtts.isLink()) {
			continue;
		    }
		    if (fileAtts.isDir()) {
			size += rdirSize(path + "/" + file.getFilename());
			continue;
		    } else {
			size += fileAtts.getSize();
		    }
		}
	    }
	}
	return size;
    }

    /**
     * Returns the size of all files in the directory.
     * Only files contained in this directory are added.
     * @param path the path of this directry.
     * @return the size.
     * @throws FileNotFoundException thrown when a file does not exist.
     */
    public long ldirSize(final String path) throws FileNotFoundException {

	return FileUtil.getSize(path);
    }

    /**
     * Tests if the remote file is a directory.
     * @param remotePath remote path.
     * @return  if the remote file is a directory,
     *      then return the <code>true</code>, else return <code>false</code>.
     * @throws SftpException generic exception thrown by the SFTP channel.
     */
    public boolean isDirectory(final String remotePath) throws SftpException {
	return this.stat(remotePath).isDir();
    }

    /**
     * Returns the status of a remote file.
     * @param path remote path.
     * @return a refernece to the status of a particular file.
     * @throws SftpException generic exception thrown by the SFTP channel.
     */
    public SftpATTRS stat(final String path) throws SftpException {
	return sftpChannel.stat(path);
    }

    /**
     * Returns the status of a remote link itself.
     * @param path remote path.
     * @return a refernece to the link's status.
     * @throws SftpException generic exception thrown by the SFTP channel.
     */
    public SftpATTRS lstat(final String path) throws SftpException {
	return sftpChannel.lstat(path);
    }

    /**
     * Create a symbolic link to an existing file.
     * @param oldPath existing path.
     * @param newPath new path.
     * @throws SftpException generic exception thrown by the SFTP channel.
     */
    public void ln(final String oldPath, final String newPath)
			throws SftpException {
		
	sftpChannel.symlink(oldPath, newPath);
    }
	
    /**
     * Create a symbolic link to an existing file.
     * @param oldPath existing path.
     * @param newPath new path.
     * @throws SftpException generic exception thrown by the SFTP channel.
     */
    public void symlink(final String oldPath, final String newPath)
	    throws SftpException {
	
	this.ln(oldPath, newPath);
    }

    /**
     * Rename a file.
     * @param oldPath existing path.
     * @param newPath new path.
     * @throws SftpException generic exception thrown by the SFTP channel.
     */
    public void rename(final String oldPath, final String newPath)
			    throws SftpException {

	sftpChannel.rename(oldPath, newPath);
    }

    /**
     * Read link's contents.
     * @param symlink the symbolic link.
     * @return  the path pointed by the symbolic link.
     * @throws SftpException generic exception thrown by the SFTP channel.
     */
    public String readlink(final String symlink)
		    throws SftpException {

	return sftpChannel.readlink(symlink);
    }

    /**
     * Returns the real path of a file.
     * @param path the original path.
     * @return the real path.
     * @throws SftpException generic exception thrown by the SFTP channel.
     */
    public String realpath(final String path)
		    throws SftpException {

	return sftpChannel.realpath(path);
    }

    /**
     * Returns the handler to the channel used.
     * @return a reference to the channel.
     */
    protected ChannelSftp getChannel() {
	return sftpChannel;
    }

    /**
     * Returns the versions of this channel.
     * @return the server protocol version.
     */
    public String version() {
	return sftpChannel.version();
    }

    /**
     * Removes a directory's contents recursively; the directory itself stays.
     * @param dirName name of the directory.
     * @return  true to indicate that the remove directory call went ok.
     * @throws FileNotFoundException thrown when a file does not exist.
     * @throws SftpException generic exception thrown by the SFTP channel.
     */
    public boolean rmCompleteDir(final String dirName)
	    throws FileNotFoundException, SftpException {

	rmDirectory0(dirName, 0);
	return true;
    }

    /**
     * Removes a directory's files recursively; directories stay.
     * Errors are printed and not thrown.
     * @param dirName name of the directory.
     * @param depth the recursion depth.
     * @throws SftpException generic exception thrown by the SFTP channel.
     */
    public void rmDirectory0(final String dirName,
				final int depth) throws SftpException {
	try {
	    Vector files = sftpChannel.ls(dirName);
	    ChannelSftp.LsEntry file = null;
	    SftpATTRS fileAtts = null;
	    if (files != null) {
		Iterator iter = files.iterator();
		while (iter.hasNext()) {
		    Object entry = iter.next();
		    if (entry instanceof ChannelSftp.LsEntry) {
			file = ((ChannelSftp.LsEntry) entry);
			String fileName = file.getFilename();
			if (".".equals(fileName) || "..".equals(fileName)) {
			    continue;
	            }
			fileAtts = file.getAttrs();
			if (fileAtts.isLink()) {
        		    continue;
			}
			if (fileAtts.isDir()) {
			    rmDirectory0(dirName  + "/" + fileName, depth + 1);
        		    continue;
			}
			sftpChannel.rm(dirName + "/" + fileName);
		    }
		}
	    }
	} catch (SftpException e) {
	    System.out.println("problem in deleting files" + e.getMessage());
	}
    }
}
