package com.cisco.config.axl;

import java.util.HashMap;

import org.w3c.dom.Element;

public class AXLCallPark extends  AXLBase
{
	@SuppressWarnings("unused")
	private AXLCallPark()
	{
	    super();
	}

	public AXLCallPark(Element callParkXML)
	{
		super.xmlData = callParkXML;
	}

   /**
    * This public api is applicable for  getCallPark xml data
    */
	public HashMap getNameUUID()
	{
	    // Name text to uuid of the callPark element at the same position.
	    return getElementAndAttribute("callPark", "uuid", "name");
	}
}
