package com.cisco.config.axl;

import java.util.HashMap;

import org.w3c.dom.Element;

/**
 * Wraps a partition response element.
 */
public class AXLPartition extends AXLBase
{

  /**
   * 
   * Do not instantiate without an XML collection.
   */
  private AXLPartition() 
  {}

  /**
   * Must use with a collection of XML elements.
   * 
   * @param partitionXML
   */
  public AXLPartition(Element partitionXML)
  {
    xmlData = partitionXML;
  }

  public HashMap getNameUUID()
  {
    // Pairs the uuid attribute of each <routePartition> element with a <name> element.
    return getElementAndAttribute("routePartition", "uuid", "name");
  }

}
