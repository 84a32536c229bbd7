package com.cisco.config.axl.cme;

import com.cisco.config.axl.AXLException;
import com.cisco.config.axl.NoRecordFoundAXLException;
import com.cisco.config.axl.cme.util.CMEAXLTags;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An admin class which provides basic operations for
 * voice-register-pool on CME devices.
 * 
 * @see CMEBaseSOAPAdmin
 * 
 */
public final class CMEVoiceRegPoolSOAPAdmin extends CMEBaseSOAPAdmin implements
        CMEAXLTags {

    /** vrpSOAP is the requester to CME SOAP Service */
    private static final CMEVoiceRegPoolSOAPAdmin vrpSOAP = new CMEVoiceRegPoolSOAPAdmin();
    /**
     * Shared CLI executor used for every change sent by this class.
     */
    private static final CMEExecCLISOAPAdmin cliSOAP = CMEExecCLISOAPAdmin
            .getHandle();

    // singleton
    private CMEVoiceRegPoolSOAPAdmin() {
    }

    public static CMEVoiceRegPoolSOAPAdmin getHandle() {
        return vrpSOAP;
    }

    /**
     * Searches information about a given pool from the Cisco CME with the help
     * of AXL and returns a found AXLVoiceRegisterPool.
     * 
     * @param poolTag
     *            the pool tag on the CME
     * @return an AXLVoiceRegisterPool found from the CME with the help of AXL
     * @throws AXLException
     */
    public AXLVoiceRegisterPool getVoiceRegPoolByTag(int poolTag)
            throws AXLException {

        // Pool tags start at 1; zero and negative values are refused before any request.
        if (poolTag <= 0) {
            throw new IllegalArgumentException("invalid tag: " + poolTag);
        }
        AXLVoiceRegisterPool vrp = new AXLVoiceRegisterPool(
                createElementSOAPRequest("ISgetDevice", "ISPoolID", String
                        .valueOf(poolTag),
                        CMEAXLExecutionContext.DEFAULT_CONTEXT, false));

        // -1 never equals a valid tag, so it stays only if getPoolTag fails.
        int poolTagId = -1;
        try {
            // An unparsable tag is read as "no such pool", which isVoiceRegisterPoolEmpty lets
            // propagate.
            poolTagId = vrp.getPoolTag();
        } catch (NumberFormatException nfe) {
            // This indicates no record has been found
            throw new NoRecordFoundAXLException(nfe.getMessage());
        }

        // A mismatch is a plain AXLException, not NoRecordFound, so it is never taken for an
        // absent pool.
        if (poolTagId != poolTag) {
            // This should not happen, something is wrong
            throw new AXLException("VRP TagId returned is different from what"
                    + " requested");
        }
        return vrp;
    }

    /**
     * returns the first available pool tag in voice register pool
     * 
     * @return the first available voice register pool tag on CME
     * @throws AXLException
     */
    public int getAvailableTag() throws AXLException {

        // Querying the name "available" yields the first free pool tag.
        AXLVoiceRegisterPool axlVRP = new AXLVoiceRegisterPool(
                // we search for the first available voice register pool name
                // to
                // get the first available tag
                createElementSOAPRequest("ISgetDevice", "ISPoolName", "available",
                        CMEAXLExecutionContext.DEFAULT_CONTEXT, false));
        return axlVRP.getPoolTag();
    }

    /**
     * adds a voice register pool to CME
     * 
     * @param poolId
     * @param sessionServerTag
     * @param dtmfRelay
     * @param codec
     * @param maxReg
     * @return true if adding has been successful
     * @throws AXLException
     */
    public boolean addVoiceRegisterPool(int poolId, int sessionServerTag,
            String dtmfRelay, String codec, int maxReg) throws AXLException {

        if (poolId <= 0) {
            throw new IllegalArgumentException("invalid poolTag: " + poolId);
        }
        if (sessionServerTag <= 0) {
            throw new IllegalArgumentException("invalid ssTag: "
                    + sessionServerTag);
        }
        if (dtmfRelay == null) {
            throw new IllegalArgumentException("invalid null dtmfRelay");
        }
        if (codec == null) {
            throw new IllegalArgumentException("invalid null codec");
        }
        // Only zero is refused; a negative maxReg is accepted and drops the "max registrations"
        // line, leaving the device's setting alone. maxReg 2 gives five commands, maxReg -1 four.
        if (maxReg == 0) {
            throw new IllegalArgumentException("invalid maxReg: " + maxReg);
        }

        // The pool line must be first; the rest apply inside its submode.
        List cmdList = new ArrayList(5);
        cmdList.add("voice register pool " + poolId);
        cmdList.add("session-server " + sessionServerTag);
        if (maxReg > 0) {
            cmdList.add("max registrations " + maxReg);
        }
        cmdList.add("dtmf-relay " + dtmfRelay);
        cmdList.add("codec " + codec);

        String[] cmds = new String[cmdList.size()];
        cmdList.toArray(cmds);

        return cliSOAP.execCLI(cmds);
    }

    /**
     * 
     * @param poolId
     * @return true if the voice register pool has no voice register dn
     */
    public boolean isVoiceRegisterPoolEmpty(int poolId) throws AXLException {

        if (poolId <= 0) {
            throw new IllegalArgumentException("invalid poolTag: " + poolId);
        }

        // A missing pool throws NoRecordFoundAXLException rather than being reported as empty.
        AXLVoiceRegisterPool axlVRP = getVoiceRegPoolByTag(poolId);
        Map map = axlVRP.getDNTagMap();
        // Empty means the pool lists no DN tags at all.
        return (map.size() == 0);
    }

    /**
     * removes a voice register pool from CME
     * 
     * @param poolId
     *            the pool tag on the CME
     * @return true if removal has been successful
     */
    public boolean removeVoiceRegisterPool(int poolId) throws AXLException {

        if (poolId <= 0) {
            throw new IllegalArgumentException("invalid poolTag: " + poolId);
        }
        // Sends only the removal line; callers check emptiness first when that matters.
        return cliSOAP.execCLI(new String[] { "no voice register pool "
                + poolId });
    }
}
