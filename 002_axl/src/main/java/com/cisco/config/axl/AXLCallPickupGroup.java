package com.cisco.config.axl;

import java.util.HashMap;

import org.w3c.dom.Element;

public class AXLCallPickupGroup extends  AXLBase
{
	@SuppressWarnings("unused")
	private AXLCallPickupGroup()
	{
	}
	/**
     * xmlData will be the <callPickupGroup> for a callPickupGroup
     */
    public AXLCallPickupGroup(Element callPickupGroupXML)
    {
        super.xmlData = callPickupGroupXML;
    }


    public HashMap getNameUUID()
    {
    	// Keys are dnOrPattern texts and values are routePlan uuids, not callPickup uuids.
    	return getElementAndAttribute("routePlan", "uuid", "dnOrPattern");
    }

    /**
     * This public api is applicable for getCallPickupGroup xml data
     */
    public HashMap getCallPickupNameUUID()
    {
       // Pattern text to uuid of the callPickup element at the same position.
       return getElementAndAttribute("callPickup","uuid", "pattern");
    }
}
