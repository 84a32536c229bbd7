/*
 * Wraps an application-user CAPF profile element and turns it into a one-entry map from its
 * instanceId text to the application user name.
 */
package com.cisco.config.axl;

import com.cisco.config.axl.util.XMLUtil;

import java.util.HashMap;

import org.w3c.dom.Element;

public class AXLAppuserCAPFProfileWrapper  extends  AXLBase
{
	@SuppressWarnings("unused")
	private AXLAppuserCAPFProfileWrapper()
	{
	}

	/**
	* xmlData will be the <applicationUserCapfProfile> for a addApplicationUserCAPFProfile, <getApplicationUserCapfProfile> for a getApplicationUserCapfProfile
    */
	public AXLAppuserCAPFProfileWrapper(Element capfProfile)
	{
	  super.xmlData = capfProfile;
	}

	/**
	 * Maps each applicationUser text to the uuid attribute of the applicationUserCapfProfile
	 * element at the same position.
	 */
	private HashMap getAppUserNameUUID()
	{
		return getElementAndAttribute("applicationUserCapfProfile", "uuid", "applicationUser");

	}

   /**
    * Returns HashMap with key = instanceId, value = applicationUser.name
    */
    public HashMap<String, String> getInstanceIdApplicationUserMap() {
        HashMap<String, String> instanceIdAppUserMap = new HashMap<String, String>();
        String instanceID = XMLUtil.getSingleTextValue("instanceId", xmlData);
        HashMap<String, String> map = getAppUserNameUUID();
        // If that map is empty, because the element counts differ or values are missing, the
        // result is empty too.
        if (!map.isEmpty()) {
            // The map's keys are user names, so the first key is taken as the user; with several
            // entries, HashMap order decides which.
            String appUser = (String) map.keySet().toArray()[0];
            instanceIdAppUserMap.put(instanceID, appUser);
        }
        return instanceIdAppUserMap;
    }


}
