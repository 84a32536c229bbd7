package com.cisco.config.axl;

import java.util.HashMap;

import org.w3c.dom.Element;

public class AXLMGRL extends AXLBase
{

  /**
   * 
   * Do not instantiate without an XML collection.
   */
  private AXLMGRL() 
  {
  }

  /**
   * Must use with a collection of XML elements.
   * 
   * @param mgrlXML
   */
  public AXLMGRL(Element mgrlXML)
  {
      xmlData = mgrlXML;	  
  }

  /**
   * Pairs the uuid attribute of each <mediaResourceList> element with a <name> element.
   */
  public HashMap getNameUUID()
  {
    return getElementAndAttribute("mediaResourceList","uuid", "name");
  }

}
