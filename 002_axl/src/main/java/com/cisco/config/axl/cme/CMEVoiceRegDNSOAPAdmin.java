package com.cisco.config.axl.cme;

import com.cisco.config.axl.AXLException;
import com.cisco.config.axl.DuplicateValueAXLException;
import com.cisco.config.axl.NoRecordFoundAXLException;
import com.cisco.config.axl.cme.util.CMEAXLTags;
import com.cisco.log.LogLevels;

import java.util.ArrayList;
import java.util.List;

/**
 * An admin class that provides basic operations for voice register dn on CME
 * devices. executionContext is not used since Cisco CME does not provide an
 * actual implementation for this feature. Be aware that some operations in this
 * class rely on more than one CLI execution (e.g. removeVoiceRegDN also
 * executes a CLI command which removes the voice register pool after
 * voice register dn has been removed.
 * 
 * @see CMEBaseSOAPAdmin
 */

public final class CMEVoiceRegDNSOAPAdmin extends CMEBaseSOAPAdmin implements
        CMEAXLTags, LogLevels {

    /** dnSOAP is the requester to CME SOAP Service */
    private static final CMEVoiceRegDNSOAPAdmin dnSOAP = new CMEVoiceRegDNSOAPAdmin();
    /**
     * Shared CLI executor, resolved once at class load; every change in this class is sent through
     * it.
     */
    private static final CMEExecCLISOAPAdmin cliSOAP = CMEExecCLISOAPAdmin
            .getHandle();

    // singleton
    private CMEVoiceRegDNSOAPAdmin() {
    }

    /**
     * Always returns the same instance, so callers may hold it or fetch it each time.
     */
    public static CMEVoiceRegDNSOAPAdmin getHandle() {
        return dnSOAP;
    }

    /**
     * returns an instance of AXLVoiceRegisterDN.
     * 
     * @param dnTag
     *            the dn tag on the voice register dn that is needed
     * @return an instance of AXLVoiceRegisterDN
     * @throws AXLException
     * @see AXLVoiceRegisterDN
     */
    public AXLVoiceRegisterDN getVoiceRegDNByTag(int dnTag) throws AXLException {

        // Tags start at 1; zero and negative values are refused before any request is sent.
        if (dnTag <= 0) {
            throw new IllegalArgumentException("invalid tag: " + dnTag);
        }

        AXLVoiceRegisterDN vrdn = new AXLVoiceRegisterDN(
                createElementSOAPRequest("ISgetExtension", "ISVoiceRegDNID",
                        String.valueOf(dnTag),
                        CMEAXLExecutionContext.DEFAULT_CONTEXT, false));

        // -1 can never equal a valid tag, so it is only kept if getDNTag fails.
        int dnTagId = -1;
        try {
            // An unparsable tag in the response is read as "no such DN" and becomes
            // NoRecordFoundAXLException, which the existence checks rely on.
            dnTagId = vrdn.getDNTag();
        } catch (NumberFormatException nfe) {
            // This indicates no record has been found
            throw new NoRecordFoundAXLException(nfe.getMessage());
        }

        // A mismatch is raised as a plain AXLException, not NoRecordFound, so callers never take
        // it for an absent DN.
        if (dnTagId != dnTag) {
            // This should not happen, something is wrong
            throw new AXLException("DN TagId returned is different from what"
                    + " requested");
        }
        return vrdn;
    }

    /**
     * returns an instance of AXLVoiceRegisterDN.
     * 
     * @param dnExtn
     *            the extension of the voice register dn that is needed
     * @return an instance of AXLVoiceRegisterDN
     * @throws AXLException
     * @see AXLVoiceRegisterDN
     */
    public AXLVoiceRegisterDN getVoiceRegDNByExtn(String dnExtn)
            throws AXLException {

        if (dnExtn == null) {
            throw new IllegalArgumentException("invalid null extn");
        }
        AXLVoiceRegisterDN vrdn = new AXLVoiceRegisterDN(
                createElementSOAPRequest("ISgetExtension", "ISVoiceRegNumber",
                        dnExtn, CMEAXLExecutionContext.DEFAULT_CONTEXT, false));

        // Lookup by extension has no requested tag to compare against, so the presence of a tag is
        // checked instead.
        if (!vrdn.checkDNTag()) {
            // This indicates no record has been found
            throw new NoRecordFoundAXLException("VRDN doesn't exists");
        }
        return vrdn;
    }

    /**
     * returns the first available tag in dn
     * 
     * @return the first available voice register dn tag on CME
     * @throws AXLException
     */
    public int getAvailableTag() throws AXLException {

        // Querying the name "available" yields the first free tag; getDNTag's result or exception
        // reaches the caller unchanged.
        AXLVoiceRegisterDN axlVRDN = new AXLVoiceRegisterDN(
                createElementSOAPRequest("ISgetExtension", "ISVoiceRegDNName",
                        "available", CMEAXLExecutionContext.DEFAULT_CONTEXT,
                        false));
        return axlVRDN.getDNTag();
    }

    /**
     * Checks that neither a voice register dn nor an ephone dn already exists
     * for the extension, then adds the voice register dn.
     * 
     * @param dnTag
     *            the dn tag on the device
     * @param sessionServerTag
     *            the session server tag on the device
     * @param poolId
     *            the pool tag on the device
     * @param numberTag
     *            the tag of the number (which is in the pool)
     * @param dnExtn
     *            the extension
     * @param hasBLF
     *            whether the dn may be watched
     * @return true if adding was successful
     * @throws AXLException
     */
    public boolean checkAddVoiceRegDN(int dnTag, int sessionServerTag,
            int poolId, int numberTag, String dnExtn, boolean hasBLF)
            throws AXLException {

        // Both duplicate checks run before any CLI is sent, so an extension in use as either DN
        // type leaves the device untouched.
        if (isVoiceRegDNExisted(dnExtn)) {
            throw new DuplicateValueAXLException(
                    "VRDN already exists for this extension");
        }
        if (isEPhoneDNExisted(dnExtn)) {
            throw new DuplicateValueAXLException(
                    "EPhone DN already exists for this extension");
        }

        return addVoiceRegDN(dnTag, sessionServerTag, poolId, numberTag,
                dnExtn, hasBLF);
    }

    /**
     * Performs no duplicate check; checkAddVoiceRegDN wraps it with one.
     */
    public boolean addVoiceRegDN(int dnTag, int sessionServerTag, int poolId,
            int numberTag, String dnExtn, boolean hasBLF) throws AXLException {

        if (dnTag <= 0) {
            throw new IllegalArgumentException("invalid dnTag: " + dnTag);
        }
        if (poolId <= 0) {
            throw new IllegalArgumentException("invalid poolTag: " + poolId);
        }
        // The number slot must be in 1..10 inclusive.
        if (numberTag < 1 || numberTag > 10) {
            throw new IllegalArgumentException("invalid numberTag: "
                    + numberTag);
        }
        if (dnExtn == null) {
            throw new IllegalArgumentException("invalid null extn");
        }

        CMEVoiceRegSessionServerSOAPAdmin vrSSSoap = CMEVoiceRegSessionServerSOAPAdmin
                .getHandle();
        // Throws for a tag of zero or below or a missing server, so a bad sessionServerTag fails
        // here before any CLI runs.
        AXLVoiceRegisterSessionServer vrSS = vrSSSoap
                .getSessionServerByTag(sessionServerTag);
        if (vrSS.getServerTag() != sessionServerTag) {
            throw new AXLException(
                    "Session Server doesn't exists for the given tag ");
        }

        CMEVoiceRegPoolSOAPAdmin vrpSoap = CMEVoiceRegPoolSOAPAdmin
                .getHandle();
        // The pool must already exist; this method only links the DN into it.
        AXLVoiceRegisterPool vrPool = vrpSoap.getVoiceRegPoolByTag(poolId);
        if (vrPool.getPoolTag() != poolId) {
            throw new AXLException("DNPool doesn't exists for the given poolId "
            );
        }

        // Order matters: the DN is created and configured in its own submode, "exit" leaves it,
        // then the pool binds the new DN. With dnTag 5, extension 1001, server 1, pool 3, slot 2
        // and BLF the list is "voice register dn 5", "number 1001", "session-server 1", "refer
        // target dial-peer ", "allow watch", "exit", "voice register pool 3", "number 2 dn 5".
        List cmdList = new ArrayList(8);
        cmdList.add("voice register dn " + dnTag);
        cmdList.add("number " + dnExtn);
        cmdList.add("session-server " + sessionServerTag);
        cmdList.add("refer target dial-peer ");
        if (hasBLF) {
            cmdList.add("allow watch");
        }
        cmdList.add("exit");
        cmdList.add("voice register pool " + poolId);
        cmdList.add("number " + numberTag + " dn " + dnTag);

        String[] cmds = new String[cmdList.size()];
        cmdList.toArray(cmds);

        // All lines go in one execCLI call; its result is returned as is.
        return cliSOAP.execCLI(cmds);
    }

    /**
     * @param dnExtensionChecked
     *            the extension to look up
     * @return true if a voice register dn exists for the extension
     */
    public boolean isVoiceRegDNExisted(String dnExtensionChecked)
            throws AXLException {

        if (dnExtensionChecked == null) {
            throw new IllegalArgumentException("invalid null extn");
        }

        // Only NoRecordFoundAXLException means "absent"; any other AXLException propagates, so a
        // failed request is never reported as a missing DN.
        Exception excpt = null;
        try {
            getVoiceRegDNByExtn(dnExtensionChecked);
        } catch (NoRecordFoundAXLException nrfae) {
            excpt = nrfae;
        }

        return (excpt == null);
    }

    public boolean isEPhoneDNExisted(String dnExtensionChecked)
            throws AXLException {

        if (dnExtensionChecked == null) {
            throw new IllegalArgumentException("invalid null extn");
        }

        Exception excpt = null;
        try {
            // Same rule as isVoiceRegDNExisted, applied to ephone DNs.
            CMEEPhoneDNSOAPAdmin epdn = CMEEPhoneDNSOAPAdmin.getHandle();
            epdn.getEPhoneDNByExtn(dnExtensionChecked);
        } catch (NoRecordFoundAXLException nrfae) {
            excpt = nrfae;
        }
        return (excpt == null);
    }

    /**
     * Removes the voice register dn and, if the pool is then empty, the pool.
     * 
     * @param dnTag
     *            the dn tag on the device
     * @param poolId
     *            the pool tag on the device
     * @return true if removal has been successful
     */
    public boolean removeVoiceRegDN(int dnTag, int poolId)
            throws AXLException {

        if (dnTag <= 0) {
            throw new IllegalArgumentException("invalid dnTag: " + dnTag);
        }
        if (poolId <= 0) {
            throw new IllegalArgumentException("invalid poolTag: " + poolId);
        }

        // The DN is removed first; the pool is looked at only if that succeeded, so a failed
        // removal never touches the pool.
        boolean result = cliSOAP.execCLI(new String[] { "no voice register dn "
                + dnTag });

        if (result) {
            // remove the pool
            CMEVoiceRegPoolSOAPAdmin vrpSOAP = CMEVoiceRegPoolSOAPAdmin
                    .getHandle();
            // Checked after the DN removal so the removed DN no longer counts; a non-empty pool is
            // kept.
            if (vrpSOAP.isVoiceRegisterPoolEmpty(poolId)) {
                if (log.isEnabled(DEBUG)) {
                    log.debug("CMEVoiceRegDNSOAPAdmin.removeVoiceRegDN() - "
                            + "Voice Register Pool is empty and will be removed.");
                }
                // The overall result becomes the pool removal result.
                result = vrpSOAP.removeVoiceRegisterPool(poolId);
            }
        }

        // True only if the DN removal succeeded and, where the pool was empty, the pool removal
        // did too.
        return result;
    }
}
