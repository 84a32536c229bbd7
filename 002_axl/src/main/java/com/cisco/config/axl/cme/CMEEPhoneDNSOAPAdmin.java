/*
 * Looks up the directory numbers for one extension by sending a read-only ISgetExtension request
 * through the base request path, turns the reply into AXLEPhoneDN objects and keeps only those
 * whose checkDNTag holds. One instance, built at class load, serves every caller through
 * getHandle.
 */
package com.cisco.config.axl.cme;

import com.cisco.config.axl.AXLException;
import com.cisco.config.axl.NoRecordFoundAXLException;
import com.cisco.config.axl.cme.util.CMEAXLTags;

import java.util.Iterator;
import java.util.List;

public final class CMEEPhoneDNSOAPAdmin extends CMEBaseSOAPAdmin
        implements CMEAXLTags
{

    private static final CMEEPhoneDNSOAPAdmin ephoneDNSOAP = new CMEEPhoneDNSOAPAdmin();

    private CMEEPhoneDNSOAPAdmin()
    {
        super();
    }

    public static CMEEPhoneDNSOAPAdmin getHandle()
    {
        return ephoneDNSOAP;
    }


    /**
     * Get the ephone DN list for the given extension.
     */
    public List getEPhoneDNByExtn(String extn)
        throws AXLException
    {
        // A null extn is rejected with IllegalArgumentException while the envelope is built. A
        // reply with no tag under <response> raises NoRecordFoundAXLException before this list
        // exists.
        List epdnList = AXLEPhoneDN.getEPhoneDNList(
                               createElementSOAPRequest("ISgetExtension", "ISExtNumber", extn, CMEAXLExecutionContext.DEFAULT_CONTEXT, false)
                           );

        Iterator it = epdnList.iterator();
        AXLEPhoneDN epdn = null;

        while (it.hasNext())
        {
          epdn = (AXLEPhoneDN) it.next();
          if (!epdn.checkDNTag())
          {
             // Removing through the iterator rather than the list keeps the running loop valid.
             it.remove();
          }
        }

        if (epdnList.size() <= 0)
        {
           throw new NoRecordFoundAXLException("EPhone DN doesn't exists or not assocated to any ephone");
        }
        else
        {
           return epdnList;
        }
    }
}
