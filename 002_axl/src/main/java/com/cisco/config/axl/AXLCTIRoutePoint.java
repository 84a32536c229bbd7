package com.cisco.config.axl;

import com.cisco.config.axl.util.XMLUtil;

import java.util.HashMap;

import org.w3c.dom.Element;

public class AXLCTIRoutePoint extends AXLBase
{
	/**
	 * Private and unused so that an instance cannot exist without its XML element.
	 */
	@SuppressWarnings("unused")
	private AXLCTIRoutePoint()
	{

	}

	/**
	* xmlData will be the ctiRoutePoint for add and update CtiRoutePoint, <ctiRoutePoint> for getCtiRoutePoint.

     */
	public AXLCTIRoutePoint(Element ctiRoutePointXML)
	 {
	  super.xmlData = ctiRoutePointXML;
	}

	/**
    * This  method is applicable for getCtiRoutePoint xml data
    */
	public HashMap getNameUUID()
	{
	   // Name text to uuid of the ctiRoutePoint element at the same position; empty if the counts
	   // differ.
	   return getElementAndAttribute("ctiRoutePoint", "uuid", "name");
	}

	/**
    * This  method is applicable for getCtiRoutePoint xml data
    */
	public String getUUID()
	{
	   // The first ctiRoutePoint element in the data decides the result; null if it has no uuid.
	   return getAttribute("ctiRoutePoint","uuid");
	}

	/**
	   * This  method is applicable for getCtiRoutePoint xml data
	   */
	public String getLineUUID()
	 {
	   // Searches at any depth, so with several lines only the first line element's uuid is
	   // returned.
	   return getAttribute("line","uuid");
	 }

	/**
	   * This  method is applicable for getCtiRoutePoint xml data
	   */
	public String getDirnUUID()
	 {
	   // Like getLineUUID, only the first dirn element is read.
	   return getAttribute("dirn","uuid");
	 }


	/**
     * This  method is applicable for  getCtiRoutePoint xml data given  addAndUPdateCtiRoutePoint xml data( and Complete xml service)
     */
	public String getDeviceName()
	{
		return XMLUtil.getSingleTextValue("name", xmlData);
	}

	/**
     * This  method is applicable for  getCtiRoutePoint xml data given  addAndUPdateCtiRoutePoint xml data( and Complete xml service)
     */
	public String getDescription()
	{
		return XMLUtil.getSingleTextValue("description", xmlData);
	}

	/**
     * This  method is applicable for  getCtiRoutePoint xml data given  addAndUPdateCtiRoutePoint xml data( and Complete xml service)
     */
	public String getDevicePoolName()
	{
		return XMLUtil.getSingleTextValue("devicePoolName", xmlData);
	}

	/**
     * This  method is applicable for  getCtiRoutePoint xml data given  addAndUPdateCtiRoutePoint xml data( and Complete xml service)
     */
	public String getLocationName()
	{
		return XMLUtil.getSingleTextValue("locationName", xmlData);
	}

	/**
     * This  method is applicable for  getCtiRoutePoint xml data given  addAndUPdateCtiRoutePoint xml data( and Complete xml service)
     */
	public String getCSSName()
	{
		return XMLUtil.getSingleTextValue("callingSearchSpaceName", xmlData);
	}

	/**
     * This  method is applicable for  getCtiRoutePoint xml data given  addAndUPdateCtiRoutePoint xml data( and Complete xml service)
     */
	public String getDisplay()
	{
		return XMLUtil.getSingleTextValue("display", xmlData);
	}

	/**
     * This  method is applicable for  getCtiRoutePoint xml data given  addAndUPdateCtiRoutePoint xml data( and Complete xml service)
     */
	public String getMask()
	{
		return XMLUtil.getSingleTextValue("e164Mask", xmlData);
	}

}
