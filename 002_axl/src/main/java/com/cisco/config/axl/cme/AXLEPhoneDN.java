/*
 * Wraps one ISExtension element from a CME AXL reply and reads its extension number, IDs and
 * flags. The static getEPhoneDNList splits a parent element into one wrapper per ISExtension
 * entry. Each accessor then queries the inherited xmlData through XMLUtil on every call, so
 * nothing is cached in the wrapper. Numeric getters log a bad value at DEBUG and rethrow the
 * NumberFormatException instead of returning a default.
 */
package com.cisco.config.axl.cme;

import com.cisco.config.axl.AXLBase;
import com.cisco.config.axl.cme.util.CMEAXLTags;
import com.cisco.config.axl.util.XMLUtil;
import com.cisco.log.LogLevels;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class AXLEPhoneDN extends AXLBase implements CMEAXLTags {

    private AXLEPhoneDN() {
        // nothing
    }

    /**
     * Returns one wrapper per element that XMLUtil finds under "ISExtension", in list order. If no
     * entries are found, the result is an empty list. Each item is cast to Element, so the helper
     * must return DOM elements.
     */
    public static List getEPhoneDNList(Element dnXML) {
        if (dnXML == null)
            throw new IllegalArgumentException("invalid null dnXML");
        List ePhoneDNList = new ArrayList(2);
        List devices = XMLUtil.getAllXMLDocuments("ISExtension", dnXML);
        int size = devices.size();
        for (int i = 0; i < size; i ++) {
            AXLEPhoneDN epdn = new AXLEPhoneDN((Element)devices.get(i));
            ePhoneDNList.add(epdn);
        }
        return ePhoneDNList;
    }

    AXLEPhoneDN(Element dnXML) {
        if (dnXML == null)
            throw new IllegalArgumentException("invalid null dnXML");
        xmlData = dnXML;
    }

    /**
     * True only when ISDeviceID has non-empty text. Call it before getServerTag to avoid a
     * NumberFormatException when no ID is present.
     */
    public boolean checkDNTag() {
        boolean retFlag = true;
        String value = XMLUtil.getSingleTextValue("ISDeviceID", xmlData);
        if (value == null || "".equals(value))
            retFlag = false;
        return retFlag;
    }

    /**
     * Parses ISExtID as a decimal int, e.g. "12" gives 12. Null or non-numeric text makes parseInt
     * throw NumberFormatException, which is logged and rethrown to the caller.
     */
    public int getDNTag() {
        int tag = 0;

        try {
            tag = Integer.parseInt(
                    XMLUtil.getSingleTextValue(
                    "ISExtID", xmlData));
        } catch (NumberFormatException nfe) {
            if (log.isEnabled(LogLevels.DEBUG))
                log.debug("AXLVoiceRegisterSessionServer.getKAInterval() - " +
                          "invalid ISExtID attribute value", nfe);
            throw nfe;
        }

        return tag;
    }

    /**
     * Parses the ISDeviceID text as a decimal int, with the same log-and-rethrow handling as
     * getDNTag.
     */
    public int getServerTag() {
        int tag = 0;

        try {
            tag = Integer.parseInt(
                    XMLUtil.getSingleTextValue(
                    "ISDeviceID", xmlData));
        } catch (NumberFormatException nfe) {
            if (log.isEnabled(LogLevels.DEBUG))
                log.debug("AXLVoiceRegisterSessionServer.getKAInterval() - " +
                          "invalid ISSessionServerID attribute value", nfe);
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
     * Case-insensitive match, so "TRUE" gives true; a missing value or any other text gives false.
     */
    public boolean isMonitorable() {
        String allow_watch =
               XMLUtil.getSingleTextValue("ISAllowWatch",
                                          xmlData);
        if (allow_watch == null)
            return false;
        return "true".equalsIgnoreCase(allow_watch);
    }

    /**
     * Counts every ISDeviceID value instead of reading just one; for example, two device IDs give
     * size 2 and therefore true.
     */
    public boolean isShared() {
        // more than one element means shared.
        List devices =
             XMLUtil.getAllTextValues("ISDeviceID",
                                      xmlData);
        return (devices.size() > 1);
    }
}
