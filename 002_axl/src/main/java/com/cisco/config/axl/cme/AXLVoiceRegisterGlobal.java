/*
 * Wraps the voice-register global element and reads system-wide limits and modes from it on each
 * call. The two int getters parse their text with Integer.parseInt; a bad or missing value is
 * logged at DEBUG and the NumberFormatException propagates. The string getters return the raw text
 * unchanged.
 */
package com.cisco.config.axl.cme;

import com.cisco.config.axl.AXLBase;
import com.cisco.config.axl.cme.util.CMEAXLTags;
import com.cisco.config.axl.util.XMLUtil;
import com.cisco.log.LogLevels;

import org.w3c.dom.Element;

public class AXLVoiceRegisterGlobal extends AXLBase implements CMEAXLTags {

    private AXLVoiceRegisterGlobal() {
        // nothing
    }

    AXLVoiceRegisterGlobal(Element vrgXML) {
        if (vrgXML == null)
            throw new IllegalArgumentException("invalid null vrgXML");
        xmlData = vrgXML;
    }

    /**
     * Parses ISMaxDN, e.g. "100" gives 100. Whitespace or an empty value throws instead of
     * defaulting to 0.
     */
    public int getMaxDN() {
        int maxDN = 0;

        try {
            maxDN = Integer.parseInt(
                    XMLUtil.getSingleTextValue(
                    "ISMaxDN", xmlData));
        } catch (NumberFormatException nfe) {
            if (log.isEnabled(LogLevels.DEBUG))
                log.debug("AXLVoiceRegisterGlobal.getMaxDN() - " +
                          "invalid ISMaxDN attribute value", nfe);
            throw nfe;
        }

        return maxDN;
    }

    public int getMaxPool() {
        int maxPool = 0;

        try {
            maxPool = Integer.parseInt(
                      XMLUtil.getSingleTextValue(
                      "ISMaxPool", xmlData));
        } catch (NumberFormatException nfe) {
            if (log.isEnabled(LogLevels.DEBUG))
                log.debug("AXLVoiceRegisterGlobal.getMaxPool() - " +
                          "invalid ISMaxPool attribute value", nfe);
            throw nfe;
        }

        return maxPool;
    }

    /**
     * Raw ISMode text with no validation; callers must compare the values themselves.
     */
    public String getMode() {
        return XMLUtil.getSingleTextValue("ISMode", xmlData);
    }

    public String getAuthMode() {
        return 
           XMLUtil.getSingleTextValue("ISAuthMode", xmlData);
    }
}
