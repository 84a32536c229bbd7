/*
 * Fetches the global settings by sending a tagless, read-only ISgetGlobal request and wrapping the
 * parsed reply in AXLGlobal. One overload uses the default context and the other uses the
 * caller's.
 */
package com.cisco.config.axl.cme;

import com.cisco.config.axl.AXLException;
import com.cisco.config.axl.cme.util.CMEAXLTags;

/**
 * Sends the global settings SOAP request to CME.
 */
public final class CMEGlobalSOAPAdmin extends CMEBaseSOAPAdmin
        implements CMEAXLTags
{

    private static final CMEGlobalSOAPAdmin globalSOAP = new CMEGlobalSOAPAdmin();

    private CMEGlobalSOAPAdmin()
    {
        super();
    }

    public static CMEGlobalSOAPAdmin getHandle()
    {
        return globalSOAP;
    }


    /**
     * Get the global object wrapper.
     */
    public AXLGlobal getGlobal()
            throws AXLException
    {
        return
            new AXLGlobal(createElementSOAPRequest("ISgetGlobal", CMEAXLExecutionContext.DEFAULT_CONTEXT, false));
    }

    /**
     * Get the global object wrapper.
     */
    public AXLGlobal getGlobal(CMEAXLExecutionContext context)
            throws AXLException
    {
       // A null context is rejected with NullPointerException in the base request code before any
       // envelope is built.
       return
           new AXLGlobal(createElementSOAPRequest("ISgetGlobal", context, false));
    }
}
