package com.cisco.config.axl;

import com.cisco.config.axl.util.XMLUtil;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * Read-only view over a user element. Each getter reads the named tag from xmlData again on every
 * call.
 */
public class AXLUser extends AXLBase
{
	
  /**
   * 
   * Do not instantiate without an XML collection.
   */
  private AXLUser() 
  {
  }

  /**
   * Must use with a collection of XML elements.
   * 
   * @param userXML
   */
  public AXLUser(Element userXML)
  {
    xmlData = userXML;
  }
	
  
  public String getUserID()
  {
    return XMLUtil.getSingleTextValue("userid", xmlData);
  }

  public String getFirstName()
  {
    return XMLUtil.getSingleTextValue("firstname", xmlData);
  }

  public String getLastName()
  {
    return XMLUtil.getSingleTextValue("lastname", xmlData);
  }
  
  /**
   * Returns the PIN text exactly as it appears in the XML element.
   */
  public String getPIN()
  {
    return XMLUtil.getSingleTextValue("pin", xmlData);
  }

  public ArrayList getAssociatedDevices()
  {
    return XMLUtil.getAllTextValues("device", xmlData);
  }
}
