package com.cisco.config.axl.util;

import com.cisco.config.axl.AXLException;
import com.cisco.config.axl.AXLExecutionContext;
import com.cisco.config.axl.UnknownHostAXLException;
import com.cisco.log.LogLevels;
import com.cisco.socket.AllocatorSocket;

import java.net.InetAddress;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * The base class for all AXL requests.
 */
public class AXLExecutionCmd extends ExecutionCmd {

    /**
     * Shared per-type instance from AXLConfig.getInstance.
     */
    private final AXLConfig axlConfig;

    //access guarded by this
    private Set failedAXL = null;

    /**
     * Address and credentials this command is using. Set by getFirstAXLAddress, which has to run
     * before getNextAXLAddress.
     */
    private AXLInfo currentAXL = null;

    private String axlPwd = null;

    private String axlUid = null;
        
    /**
     * Always throws; use the public constructor.
     */
    protected AXLExecutionCmd()
    {
        super(null, null, null, false);

        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Constructs a new AXLExecutionCmd.
     * 
     * @param base
     *            the base name for the request
     * @param context
     *            the execution context for the request
     * @param xmlReq
     *            a reference to the XML from the SOAP body of the AXL request
     * @param isUpdate
     *            true if the request will update records in the CCM, false
     *            otherwise
     * 
     * @exception AXLException
     *                if this request object cannot be initialized
     */
    public AXLExecutionCmd(final String base, final AXLExecutionContext context, final Element xmlReq,
            final boolean isUpdate) throws AXLException {
        super(("AXL-" + base), context, xmlReq, isUpdate); 

        // Throws AXLException for an unknown context type.
        axlConfig = AXLConfig.getInstance(context);
    }

    /**
     * @see com.cisco.config.axl.util.ExecutionCmd#getSocket()
     */
    protected Socket getSocket() throws UnknownHostAXLException {
        // Comes from the transient pool while transient failover mode is on.
        return axlConfig.getSocketGenerator().getSocket();
    }

    /**
     * @see com.cisco.config.axl.util.ExecutionCmd#processTimeout()
     */
    protected synchronized void processTimeout() {
        final AllocatorSocket tmp = (AllocatorSocket) socket;
        if (tmp == null) {
            return;
        }

        if (log.isEnabled(LogLevels.DEBUG)) {
            log.debug(msgPrefix + "process timeout: interrupt socket " + tmp);
        }

        tmp.interrupt();
    }
    
    /**
     * @see com.cisco.config.axl.util.ExecutionCmd#getFirstAXLAddress()
     */
    protected InetAddress getFirstAXLAddress() throws AXLException {
        // get the current AXL information from config
        currentAXL = axlConfig.getCurrentAXLInfo();

        if (currentAXL == null) {
            if (log.isEnabled(LogLevels.DEBUG)) {
                log.debug(msgPrefix + "firstAXL == null");
            }
            return null;
        }

        // Credentials are copied into the command, so a config update during the request does not
        // change the ones it sends.
        axlUid = currentAXL.user;
        axlPwd = currentAXL.password;
        return currentAXL.ip;
    }

    /**
     * @see com.cisco.config.axl.util.ExecutionCmd#getNextAXLAddress(boolean)
     */
    protected InetAddress getNextAXLAddress(boolean isTransientFailoverMode) throws AXLException {
        // Collects every address this command failed on. It is created lazily and never cleared,
        // so the round robin ends once each address has been tried.
        if (failedAXL == null) {
            failedAXL = new HashSet(2);
        }

        // The current address is added before asking for the next one; roundRobinFailover relies
        // on this to detect a completed circle.
        failedAXL.add(currentAXL.ip);
        AXLInfo tmp = axlConfig.roundRobinFailover(currentAXL, failedAXL, isTransientFailoverMode);
        if (tmp == null) {
            if (log.isEnabled(LogLevels.DEBUG)) {
                log.debug(msgPrefix + "tmpAXL == null");
            }
            return null;
        }
        if (log.isEnabled(LogLevels.DEBUG)) {
            String s = tmp.ip == null ? "null" : tmp.ip.getHostAddress();

            log.debug(msgPrefix + "getNextAXLAddress: " + s);
        }
        currentAXL = tmp;
        axlUid = currentAXL.user;
        axlPwd = currentAXL.password;
        return currentAXL.ip;
    }

    /**
     * @see com.cisco.config.axl.util.ExecutionCmd#getAXLUser()
     */
    protected String getAXLUser() {
        return axlUid;
    }

    /**
     * @see com.cisco.config.axl.util.ExecutionCmd#getAXLPassword()
     */
    protected String getAXLPassword() {
        return axlPwd;
    }

    /**
     * @see com.cisco.config.axl.util.ExecutionCmd#dirtySocket()
     */
    protected synchronized void dirtySocket() {
        final AllocatorSocket tmp = (AllocatorSocket) socket;
        if (tmp == null) {
            return;
        }

        if (log.isEnabled(LogLevels.DEBUG)) {
            log.debug(msgPrefix + "dirty socket " + tmp);
        }

        tmp.setDirty();
    }

    /**
     * @see com.cisco.config.axl.util.ExecutionCmd#isKeepAliveEnabled()
     */
    protected boolean isKeepAliveEnabled() {
        return axlConfig.getSocketGenerator().isKeepAliveEnabled();
    }

    /* (non-Javadoc)
     * @see com.cisco.config.axl.util.ExecutionCmd#initTransientFailoverMode()
     */
    protected void initTransientFailoverMode() {
    	axlConfig.initTransientFailoverMode();
    }
}
