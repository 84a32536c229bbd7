package com.cisco.config.axl.cme;

import com.cisco.config.ConfigException;
import com.cisco.config.axl.AXLException;
import com.cisco.config.axl.cme.util.CMEAXLTags;
import com.cisco.crs.cluster.config.CMEAuthenticationConfig;
import com.cisco.log.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An admin class that provides basic operations for voice-register on CME
 * devices. executionContext is not used since Cisco CME does not provide an
 * actual implementation for this feature.
 * 
 * @see CMEBaseSOAPAdmin
 */

public final class CMEVoiceRegGlobalSOAPAdmin extends CMEBaseSOAPAdmin
        implements CMEAXLTags {

    /** vrgSOAP is the requester to CME SOAP Service */
    private static final CMEVoiceRegGlobalSOAPAdmin vrgSOAP = new CMEVoiceRegGlobalSOAPAdmin();
    /**
     * Shared CLI executor used for every change sent by this class.
     */
    private static final CMEExecCLISOAPAdmin cliSOAP = CMEExecCLISOAPAdmin
            .getHandle();

    /**
     * Config lookup failures below are logged here before being rethrown.
     */
    private static final Log log = Log.getLog("LIB_AXL");

    // singleton
    private CMEVoiceRegGlobalSOAPAdmin() {

    }

    public static CMEVoiceRegGlobalSOAPAdmin getHandle() {
        return vrgSOAP;
    }

    /**
     * returns the AXLVoiceRegisterGlobal data from CME
     * 
     * @return AXLVoiceRegisterGlobal data from CME
     * 
     * @see AXLVoiceRegisterGlobal
     */
    public AXLVoiceRegisterGlobal getVoiceRegisterGlobal() throws AXLException {

        // we use a specific ISgetVoiceRegGlobal here
        return new AXLVoiceRegisterGlobal(createElementSOAPRequest(
                "ISgetVoiceRegGlobal", CMEAXLExecutionContext.DEFAULT_CONTEXT,
                false));
    }

    /**
     * adds the necessary voice register global commands to CME
     * 
     * @param maxNumberOfDNs
     * @param maxNumberOfPools
     * @param authMode
     * @return true if adding has been successful
     * @throws AXLException
     */
    private boolean addVoiceRegisterGlobal(int maxNumberOfDNs,
            int maxNumberOfPools, String authMode) throws AXLException {

        // Both limits must be at least 1 and the auth mode non-null; nothing is sent otherwise.
        if (maxNumberOfDNs <= 0) {
            throw new IllegalArgumentException("invalid maxDN: "
                    + maxNumberOfDNs);
        }
        if (maxNumberOfPools <= 0) {
            throw new IllegalArgumentException("invalid maxPool: "
                    + maxNumberOfPools);
        }
        if (authMode == null) {
            throw new IllegalArgumentException("invalid null authmode");
        }

        // "voice register global" enters the submode; every later line applies inside it.
        List cmdList = new ArrayList(5);
        cmdList.add("voice register global");
        cmdList.add("authenticate " + authMode);
        cmdList.add("max-dn " + maxNumberOfDNs);
        cmdList.add("max-pool " + maxNumberOfPools);

        // source-address is taken from the configured CME host; any failure to read that
        // configuration is logged and wrapped in AXLException, and no CLI is sent.
        try {
            CMEAuthenticationConfig cmeAuthConfig = CMEAuthenticationConfig
                    .getCMEAuthenticationConfig();
            cmdList.add("source-address " + cmeAuthConfig.getCmeHost());
        } catch (ClassNotFoundException e) {
            log.log("AXL_CONFIF_EXCEPTION", new Object[] { e });
            throw new AXLException("Cannot find the configuration class", e);
        } catch (ConfigException e) {
            log.log("AXL_CONFIF_EXCEPTION", new Object[] { e });
            throw new AXLException("Problems reading the configuration object",
                    e);
        } catch (IOException e) {
            log.log("AXL_CONFIF_EXCEPTION", new Object[] { e });
            throw new AXLException(
                    "Problems during reading of configuration object", e);
        }

        String[] cmds = new String[cmdList.size()];
        cmdList.toArray(cmds);

        // The whole list goes in one execCLI call.
        return cliSOAP.execCLI(cmds);
    }

    /**
     * sets the voice register global mode on CME
     * 
     * @param mode
     *            the mode to set
     * @return true if setting mode has been successful
     * @throws AXLException
     */
    private boolean setMode(String mode) throws AXLException {

        // A null mode is refused before anything is sent.
        if (mode == null) {
            throw new IllegalArgumentException("invalid null mode");
        }
        // The submode line must come first so "mode" applies to voice register global.
        List cmdList = new ArrayList(2);
        cmdList.add("voice register global");
        cmdList.add("mode " + mode);

        String[] cmds = new String[cmdList.size()];
        cmdList.toArray(cmds);

        return cliSOAP.execCLI(cmds);
    }
}
