package com.cisco.config.axl.cme;

import com.cisco.config.axl.AXLBase;
import com.cisco.config.axl.cme.util.CMEAXLTags;
import com.cisco.config.axl.util.XMLUtil;
import com.cisco.log.LogLevels;

import org.w3c.dom.Element;

public class AXLPresenceServerInfo extends AXLBase implements CMEAXLTags {

    private AXLPresenceServerInfo() {
        // nothing
    }

    AXLPresenceServerInfo(Element psXML) {
        if (psXML == null)
            throw new IllegalArgumentException("invalid null psXML");
        xmlData = psXML;
    }

    /**
     * @return  true if the presence server is enabled, false otherwise.
     */
    public boolean isEnabled() {
        String enable_s = 
           XMLUtil.getSingleTextValue("ISPresenceEnable", xmlData);
        if (enable_s == null)
            return false;
        return "true".equalsIgnoreCase(enable_s);
    }

    /**
     * @return  The global mode
     */
    public String getMode() {
        return XMLUtil.getSingleTextValue("ISMode", xmlData);
    }

    /**
     * @return  true if the system allows devices to be watchable,
     *          false otherwise.
     */
    public boolean isMonitorable() {
        String allow_watch_s =
           XMLUtil.getSingleTextValue("ISAllowWatch", xmlData);
        if (allow_watch_s == null)
            return false;
        return "true".equalsIgnoreCase(allow_watch_s);
    }

    /**
     * @return  true if the system allows devices to be subcribable,
     *          false otherwise.
     */
    public boolean isSubscribable() {
        String subscribe_s =
           XMLUtil.getSingleTextValue("ISAllowSub", xmlData);
        if (subscribe_s == null)
            return false;
        return "true".equalsIgnoreCase(subscribe_s);
    }

    /**
     * @return  The maximum subscriptions allowed globally
     */
    public int getMaxSubscriptions() {
        int max_sub = 0;

        try {
            max_sub = Integer.parseInt(
                      XMLUtil.getSingleTextValue(
                      "ISMaxSubAllow", xmlData));
        } catch (NumberFormatException nfe) {
            if (log.isEnabled(LogLevels.DEBUG))
                log.debug("AXLVoiceRegisterGlobal.getMaxSubscriptions() - " +
                          "invalid ISMaxSubAllow attribute value", nfe);
            throw nfe;
        }
          
        return max_sub;
    }

    /**
     * @return  true if the SIP UA presence is enabled,
     *          false otherwise.
     */
    public boolean isSIPUAPresenceEnabled() {
        String sip_ua_s =
               XMLUtil.getSingleTextValue(
                       "ISSipUaPresenceStatus", xmlData);
        if (sip_ua_s == null)
            return false;
        return "true".equalsIgnoreCase(sip_ua_s);
    }
}
