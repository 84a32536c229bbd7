/*
 * Wraps one voice-register session-server element and reads its keepalive interval, server ID and
 * register ID. The int getters parse the XMLUtil text and rethrow NumberFormatException after a
 * DEBUG log. getRegisterID returns the text as is.
 */
package com.cisco.config.axl.cme;

import com.cisco.config.axl.AXLBase;
import com.cisco.config.axl.cme.util.CMEAXLTags;
import com.cisco.config.axl.util.XMLUtil;
import com.cisco.log.LogLevels;

import org.w3c.dom.Element;

public class AXLVoiceRegisterSessionServer extends AXLBase implements CMEAXLTags {

    private AXLVoiceRegisterSessionServer() {
        // nothing
    }

    AXLVoiceRegisterSessionServer(Element vrsXML) {
        if (vrsXML == null)
            throw new IllegalArgumentException("invalid null vrsXML");
        xmlData = vrsXML;
    }

    /**
     * Parses ISSessionKeepAlives as a decimal int, e.g. "30" gives 30. Only parsing is done; no
     * range check is applied.
     */
    public int getKAInterval() {
        int keepalive = 0;

        try {
            keepalive = Integer.parseInt(
                        XMLUtil.getSingleTextValue(
                        "ISSessionKeepAlives", xmlData));
        } catch (NumberFormatException nfe) {
            if (log.isEnabled(LogLevels.DEBUG))
                log.debug("AXLVoiceRegisterSessionServer.getKAInterval() - " +
                          "invalid ISSessionKeepAlives attribute value", nfe);
            throw nfe;
        }

        return keepalive;
    }

    public int getServerTag() {
        int tag = 0;

        try {
            tag = Integer.parseInt(
                  XMLUtil.getSingleTextValue(
                           "ISSessionServerID", xmlData));
        } catch (NumberFormatException nfe) {
            if (log.isEnabled(LogLevels.DEBUG))
                log.debug("AXLVoiceRegisterSessionServer.getKAInterval() - " +
                          "invalid ISSessionServerID attribute value", nfe);
            throw nfe;
        }

        return tag;
    }

    /**
     * Unparsed ISSessionRegisterID text.
     */
    public String getRegisterID() {
        return
           XMLUtil.getSingleTextValue("ISSessionRegisterID",
                                      xmlData);
    }
}
