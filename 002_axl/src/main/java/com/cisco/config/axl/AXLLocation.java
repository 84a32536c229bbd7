package com.cisco.config.axl;

import java.util.HashMap;

import org.w3c.dom.Element;

public class AXLLocation extends AXLBase
{

  /**
   * 
   * Do not instantiate without an XML collection.
   */
  private AXLLocation() 
  {
  }

  /**
   * Must use with a collection of XML elements.
   * 
   * @param locationXML
   */
  public AXLLocation(Element locationXML)
  {
      xmlData = locationXML;
  }

  /**
   * Pairs the uuid attribute of each <location> element with a <name> element.
   */
  public HashMap getNameUUID()
  {
    return getElementAndAttribute("location","uuid", "name");
  }

}
