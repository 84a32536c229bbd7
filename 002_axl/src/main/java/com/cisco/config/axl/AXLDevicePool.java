package com.cisco.config.axl;

import java.util.HashMap;

import org.w3c.dom.Element;

public class AXLDevicePool  extends  AXLBase
{
	@SuppressWarnings("unused")
	private AXLDevicePool(){}

	/**
     * xmlData will be the <devicePool> for a getDevicePool
     */
	public AXLDevicePool(Element deviceXML)
	{
		super.xmlData = deviceXML;
	}
	
	
	/**
     * This public api is applicable for  getDevicePool xml data
     */
	public HashMap getNameUUID()
	{
		// Name text to uuid of the devicePool element at the same position; empty if the counts
		// differ.
		return getElementAndAttribute("devicePool", "uuid", "name");
	}

}
