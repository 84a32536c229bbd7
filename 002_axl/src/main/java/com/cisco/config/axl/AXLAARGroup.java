package com.cisco.config.axl;

import java.util.HashMap;

import org.w3c.dom.Element;

public class AXLAARGroup extends  AXLBase
{
	/**
	 * Private and unused so that an instance cannot exist without its XML element.
	 */
	@SuppressWarnings("unused")
	private AXLAARGroup()
	{
	}

	/**
	* xmlData will be the <AARGroup> for a addAarGroup, <getAarGroup> for a getAarGroup
    */
	public AXLAARGroup(Element aarGroupXML)
	{
		super.xmlData = aarGroupXML;
	}

	/**
     * This public api is applicable for  getAarGroup xml data
     */
	public HashMap getNameUUID()
	{
		// Maps each name text to the uuid of the aarGroup element at the same position; empty if
		// the counts differ.
		return getElementAndAttribute("aarGroup", "uuid", "name");
	}

}
