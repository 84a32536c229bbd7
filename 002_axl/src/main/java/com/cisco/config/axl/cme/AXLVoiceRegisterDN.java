/*
 * Wraps one voice-register DN element and exposes its tag, extension number and watch flag. Each
 * accessor reads the inherited xmlData through XMLUtil when called. A tag that cannot be parsed is
 * logged at DEBUG and rethrown to the caller.
 */
package com.cisco.config.axl.cme;

import com.cisco.config.axl.AXLBase;
import com.cisco.config.axl.cme.util.CMEAXLTags;
import com.cisco.config.axl.util.XMLUtil;
import com.cisco.log.LogLevels;

import org.w3c.dom.Element;

public class AXLVoiceRegisterDN extends AXLBase implements CMEAXLTags {

    private AXLVoiceRegisterDN() {
        // nothing
    }

    AXLVoiceRegisterDN(Element vrdXML) {
        if (vrdXML == null)
            throw new IllegalArgumentException("invalid null vrdXML");
        xmlData = vrdXML;
    }

    /**
     * Reports whether ISVoiceRegDNID holds non-empty text. Callers can check this first, so
     * getDNTag is not asked to parse a missing value.
     */
    public boolean checkDNTag() {
        boolean retFlag = true;
        String value = XMLUtil.getSingleTextValue("ISVoiceRegDNID",
                                                  xmlData);
        if (value == null || "".equals(value))
            retFlag = false;
        return retFlag;
    }

    /**
     * Parses ISVoiceRegDNID as a decimal int, e.g. "7" gives 7. Null or non-numeric text throws
     * NumberFormatException after the DEBUG log.
     */
    public int getDNTag() {
        int tag = 0;

        try {
            tag = Integer.parseInt(
                  XMLUtil.getSingleTextValue("ISVoiceRegDNID",
                                             xmlData));
        } catch (NumberFormatException nfe) {
            if (log.isEnabled(LogLevels.DEBUG))
                log.debug("AXLVoiceRegisterDN.getDNTag() - " +
                          "invalid ISVoiceRegDNID attribute value", nfe);
            throw nfe;
        }

        return tag;
    }

    public String getDN() {
        return
           XMLUtil.getSingleTextValue("ISExtNumber",
                                      xmlData);
    }

    /**
     * Only "true", in any letter case, counts as monitorable; absent or other text returns false.
     */
    public boolean isMonitorable() {
        String allow_watch =
               XMLUtil.getSingleTextValue("ISAllowWatch",
                                          xmlData);
        if (allow_watch == null)
            return false;
        return "true".equalsIgnoreCase(allow_watch);
    }
}
