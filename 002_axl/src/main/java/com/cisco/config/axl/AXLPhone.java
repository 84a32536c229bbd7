/*
 * Read-only view of an AXL phone response element that the constructor stores in xmlData. The text
 * getters delegate to XMLUtil with a tag name, and the uuid getters use the AXLBase attribute
 * helpers. getLinesNameUUID builds an AXLLine for each <line> element.
 */
package com.cisco.config.axl;

import com.cisco.config.axl.util.XMLUtil;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class AXLPhone extends AXLBase
{
	
  /**
   * 
   * Do not instantiate without an XML collection.
   */
  private AXLPhone() 
  {
  }

  /**
   * Must use with a collection of XML elements.
   * 
   * @param phoneXML
   */
  public AXLPhone(Element phoneXML)
  {
    xmlData = phoneXML;
  }
	
  
  public String getDeviceName()
  {
    // The <name> tag may also occur inside nested elements; the value returned is whatever XMLUtil
    // picks for that tag.
    return XMLUtil.getSingleTextValue("name", xmlData);
  }

  public String getDescription()
  {
    return XMLUtil.getSingleTextValue("description", xmlData);
  }

  public String getDevicePoolName()
  {
    return XMLUtil.getSingleTextValue("devicePoolName", xmlData);
  }

  public String getLocationName()
  {
    return XMLUtil.getSingleTextValue("locationName", xmlData);
  }
  
  public String getCSSName()
  {
    return XMLUtil.getSingleTextValue("callingSearchSpaceName", xmlData);
  }

  public String getMediaResourceListName()
  {
    return XMLUtil.getSingleTextValue("mediaResourceListName", xmlData);
  }

  public String getAARNeighborhoodName()
  {
    return XMLUtil.getSingleTextValue("aarNeighborhoodName", xmlData);
  }

  public String getUserHoldMOHAudioSourceId()
  {
    return XMLUtil.getSingleTextValue("userHoldMohAudioSourceId", xmlData);
  }

  public String getNetworkHoldMOHAudioSourceId()
  {
    return XMLUtil.getSingleTextValue("networkHoldMohAudioSourceId", xmlData);
  }
  
  public String getDisplay()
  {
    return XMLUtil.getSingleTextValue("display", xmlData);
  }
  
  public String getMask()
  {
    return XMLUtil.getSingleTextValue("e164Mask", xmlData);
  }
  
  /**
   * Collects every <name> text in the element, which can include names of nested entries as well
   * as the device name.
   */
  @Override
  public ArrayList getAllNames()
  {
    return XMLUtil.getAllTextValues("name", xmlData);
  } 
  
  /**
   * Returns the uuid attribute of the <phone> element, using AXLBase's single-attribute lookup.
   */
  public String getDeviceUUID()
  {return getAttribute("phone","uuid");}

  public String getLineUUID()
  {return getAttribute("line","uuid");}
  
  /**
   * Returns the uuid of each <line> element, whereas getLineUUID returns a single one.
   */
  public ArrayList getAllLineUUIDs()
  {return getAttributes("line","uuid");}
  
  public String getDirectoryNumberUUID()
  {return getAttribute("dirn","uuid");}
    
  public ArrayList getAllDirectoryNumberUUIDs()
  {return getAttributes("dirn","uuid");}
  
  /**
   * Returns AXLLine objects, not a name-to-uuid map. A line whose parsing throws AXLException has
   * its stack trace printed and is left out, so the list can be shorter than the number of <line>
   * elements.
   */
  public ArrayList getLinesNameUUID()
  {
    ArrayList axlLineList = new ArrayList();
    AXLLine line = null;
    ArrayList lineList = XMLUtil.getAllXMLDocuments("line",xmlData);
    
    for(int i=0; i < lineList.size(); i++)
    {
      try
      {
        line = new AXLLine((Element)lineList.get(i));
        if(line != null)
          axlLineList.add(line);
      }
      catch(AXLException ae)
      {                       
        ae.printStackTrace();
      }      
    }
    return axlLineList;
  }
}
