/*
 * Wraps one voice-register pool element and reads its IDs, codec, DTMF relay, registration limit,
 * GCID flag and line-to-tag mapping. Int getters parse XMLUtil text and rethrow
 * NumberFormatException after a DEBUG log. getDNTagMap walks the ExtMapStatus descendants directly
 * through the DOM, using the inherited getTwoElements helper for each one.
 */
package com.cisco.config.axl.cme;

import com.cisco.config.axl.AXLBase;
import com.cisco.config.axl.cme.util.CMEAXLTags;
import com.cisco.config.axl.util.XMLUtil;
import com.cisco.log.LogLevels;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AXLVoiceRegisterPool extends AXLBase implements CMEAXLTags {

    private AXLVoiceRegisterPool() {
        // nothing
    }

    AXLVoiceRegisterPool(Element vrpXML) {
        if (vrpXML == null)
            throw new IllegalArgumentException("invalid null vrpXML");
        xmlData = vrpXML;
    }

    public int getPoolTag() {
        int tag = 0;

        try {
            tag = Integer.parseInt(
                  XMLUtil.getSingleTextValue("ISPoolID",
                                             xmlData));
        } catch (NumberFormatException nfe) {
            if (log.isEnabled(LogLevels.DEBUG))
                log.debug("AXLVoiceRegisterPool.getPoolTag() - " +
                          "invalid ISPoolID attribute value", nfe);
            throw nfe;
        }

        return tag;
    }

    public int getServerTag() {
        int tag = 0;

        try {
            tag = Integer.parseInt(
                  XMLUtil.getSingleTextValue(
                          "IPDevSessionServer", xmlData));
        } catch (NumberFormatException nfe) {
            if (log.isEnabled(LogLevels.DEBUG))
                log.debug("AXLVoiceRegisterPool.getServerTag() - " +
                          "invalid IPDevSessionServer attribute value", nfe);
            throw nfe;
        }

        return tag;
    }

    /**
     * Only "yes", in any letter case, counts as enabled, e.g. "YES" gives true but "true" gives
     * false. A missing value gives false.
     */
    public boolean isGCIDEnabled() {
        String gcid_s =
            XMLUtil.getSingleTextValue("ISDevGCID", xmlData);
        if (gcid_s == null)
            return false;
        return "yes".equalsIgnoreCase(gcid_s);
    }

    /**
     * getElementsByTagName collects every ExtMapStatus descendant in document order. For each one,
     * only the first key from the map returned by getTwoElements is used, and both that key and
     * its value are parsed as decimal Integers. For example, {"2"="7"} adds 2 -> 7. An entry whose
     * map is empty is skipped. A later duplicate key replaces an earlier one. Non-numeric text
     * throws NumberFormatException, which this method does not catch.
     */
    public Map getDNTagMap() {
        NodeList lines =
            xmlData.getElementsByTagName("ExtMapStatus");
        int size = (lines == null ) ? 0 : lines.getLength();

        Map map = new HashMap(size);

        for (int ii = 0; ii < size; ii++) {
            Node line = lines.item(ii);
            Map numberTag = 
                getTwoElements((Element)line, "LineId", "ExtId");
            Iterator iterator = numberTag.keySet().iterator();
            if (iterator.hasNext()) {
                String number_s = (String)iterator.next();
                Integer number = Integer.valueOf(number_s);
                Integer tag = Integer.valueOf((String)numberTag.get(number_s));
                map.put(number, tag);
            }
        }

        return map;
    }

    public String getDTMFRelay() {
        return 
          XMLUtil.getSingleTextValue("ISPoolDtmfRelay", xmlData);
    }

    public String getCodec() {
        return XMLUtil.getSingleTextValue("ISDevCodec", xmlData);
    }

    /**
     * Reads the text first, then parses it. For example, "5" gives 5, while a null or non-numeric
     * value is logged and rethrown.
     */
    public int getMaxRegistration() {
        String max_reg_s =
           XMLUtil.getSingleTextValue("ISPoolMaxRegistration", xmlData);
        int max_reg = 0;
        try {
            max_reg = Integer.parseInt(max_reg_s);
        } catch (NumberFormatException nfe) {
            if (log.isEnabled(LogLevels.DEBUG))
                log.debug("AXLVoiceRegisterPool.getMaxRegistration() - " +
                          "invalid ISPoolMaxRegistration attribute value", nfe);
            throw nfe;
        }

        return max_reg;
    }
}
