/*
 * Wraps a calling search space element and maps each name text to the uuid of the css element at
 * the same position.
 */
package com.cisco.config.axl;

import java.util.HashMap;

import org.w3c.dom.Element;

public class AXLCallingSearchSpace extends  AXLBase
{
	@SuppressWarnings("unused")
	private AXLCallingSearchSpace()
	{
	}

	/**
     * xmlData will be the <css> for a getCss
     */
	public AXLCallingSearchSpace(Element cssXML)
	{
		super.xmlData = cssXML;
	}
	

	public HashMap getNameUUID()
	{
		return getElementAndAttribute("css", "uuid", "name");
	
	}

}
