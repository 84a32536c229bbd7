package com.cisco.config.axl.cme;

import com.cisco.config.axl.AXLException;
import com.cisco.config.axl.NoRecordFoundAXLException;
import com.cisco.config.axl.cme.util.CMEAXLTags;

import java.util.ArrayList;
import java.util.List;

/**
 * An admin class which provides basic
 * operations on voice-register-session-server.
 * 
 * @see CMEBaseSOAPAdmin
 * 
 */
public final class CMEVoiceRegSessionServerSOAPAdmin extends
        CMEBaseSOAPAdmin implements CMEAXLTags {

    /** vrssSOAP is the requester to CME SOAP Service */
    private static final CMEVoiceRegSessionServerSOAPAdmin vrssSOAP = new CMEVoiceRegSessionServerSOAPAdmin();
    /**
     * Shared CLI executor used for every change sent by this class.
     */
    private static final CMEExecCLISOAPAdmin cliSOAP = CMEExecCLISOAPAdmin
            .getHandle();

    // singleton
    private CMEVoiceRegSessionServerSOAPAdmin() {
    }

    /**
     * Always returns the same instance.
     */
    public static CMEVoiceRegSessionServerSOAPAdmin getHandle() {
        return vrssSOAP;
    }

    /**
     * returns information about a given session server from the Cisco CME with
     * the help of AXL.
     * 
     * @param ssTag
     *            the session server tag on the CME
     * @return an AXLVoiceRegisterSessionServer found from the CME with the help
     *         of AXL
     * @throws AXLException
     */
    public AXLVoiceRegisterSessionServer getSessionServerByTag(int ssTag)
            throws AXLException {

        // Session server tags start at 1; zero and negative values are refused before any request.
        if (ssTag <= 0) {
            throw new IllegalArgumentException("invalid tag: " + ssTag);
        }
        AXLVoiceRegisterSessionServer vrss = new AXLVoiceRegisterSessionServer(
                createElementSOAPRequest("ISgetSessionServer", "ISSessionServerID",
                        String.valueOf(ssTag),
                        CMEAXLExecutionContext.DEFAULT_CONTEXT, false));

        // -1 never equals a valid tag, so it stays only if getServerTag fails.
        int ssTagId = -1;
        try {
            // An unparsable tag is read as "no such session server".
            ssTagId = vrss.getServerTag();
        } catch (NumberFormatException nfe) {
            // This indicates no record has been found
            throw new NoRecordFoundAXLException(nfe.getMessage());
        }

        // A mismatch is a plain AXLException, not NoRecordFound, so it is never taken for an
        // absent server.
        if (ssTagId != ssTag) {
            // This should not happen, something is wrong
            throw new AXLException("Session Server TagId returned is different"
                    + " from what requested");
        }
        return vrss;
    }

    /**
     * returns the first available tag in session server
     * 
     * @return the first available session server tag on CME
     * @throws AXLException
     */
    public int getAvailableTag() throws AXLException {

        // Querying the name "available" yields the first free session server tag.
        AXLVoiceRegisterSessionServer axlVRSS = new AXLVoiceRegisterSessionServer(
                // we search for the first available session server name to
                // get the first available tag
                createElementSOAPRequest("ISgetSessionServer",
                        "ISSessionServerName", "available",
                        CMEAXLExecutionContext.DEFAULT_CONTEXT, false));

        return axlVRSS.getServerTag();
    }

    /**
     * adds a voice register session server to CME
     * 
     * @param ssTag
     *            the session server tag on the CME
     * @param brandServer
     *            the register id
     * @param timeout
     *            the keepalive value
     * @return true if adding has been successful
     */
    public boolean addVoiceRegSessionServer(int ssTag, String brandServer,
            int timeout) throws AXLException {

        // Refuses zero and negative tags.
        if (ssTag <= 0) {
            throw new IllegalArgumentException("invalid null ssTag");
        }
        if (brandServer == null) {
            throw new IllegalArgumentException("invalid null regID");
        }
        // keepalive must be at least 1.
        if (timeout <= 0) {
            throw new IllegalArgumentException("invalid keepalive: " + timeout);
        }

        // The session-server line must come first; keepalive and register-id apply inside it. With
        // tag 1 and timeout 120 the first two lines are "voice register session-server 1" and
        // "keepalive 120".
        List cmdList = new ArrayList(3);
        cmdList.add("voice register session-server " + ssTag);
        cmdList.add("keepalive " + timeout);
        cmdList.add("register-id " + brandServer);

        String[] cmds = new String[cmdList.size()];
        cmdList.toArray(cmds);

        return cliSOAP.execCLI(cmds);
    }

    /**
     * updates the keepalive of a voice register session server on CME
     * 
     * @param ssTag
     *            the session server tag on the CME
     * @param timeout
     *            the keepalive value
     * @return true if updating has been successful
     */
    public boolean updateVoiceRegSessionServer(int ssTag, int timeout)
            throws AXLException {

        // Refuses zero and negative tags.
        if (ssTag <= 0) {
            throw new IllegalArgumentException("invalid null ssTag");
        }

        if (timeout <= 0) {
            throw new IllegalArgumentException("invalid keepalive: " + timeout);
        }

        // Only keepalive is resent; the register-id stays as configured.
        List cmdList = new ArrayList(2);
        cmdList.add("voice register session-server " + ssTag);
        cmdList.add("keepalive " + timeout);

        String[] cmds = new String[cmdList.size()];
        cmdList.toArray(cmds);

        return cliSOAP.execCLI(cmds);
    }
}
