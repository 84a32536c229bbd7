/*
 * Wraps a music-on-hold audio source response element that the constructor stores in xmlData. Each
 * getter reads that element through lookup helpers inherited from AXLBase. The four-argument
 * getElementAndAttribute overload pairs three tag lists by position to build composite keys.
 */
package com.cisco.config.axl;

import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AXLMOH extends AXLBase
{
	

   
  /**
   * 
   * Do not instantiate without an XML collection.
   */
  private AXLMOH() 
  {
  }

  /**
   * Must use with a collection of XML elements.
   * 
   * @param mohXML
   */
  public AXLMOH(Element mohXML)
  {
    xmlData = mohXML;
  }
  
  /**
   * Returns the MOH Audio Source UUID.
   */
  public String getMOHAudioSourceUUID()
  {return getAttribute("mohAudioSource","uuid");}

  /**
   * Returns a map of name:sourceid relationships.
   *
   */ 
  public HashMap getNameSourceId()
  {
	    // Maps each <name> text to the <sourceId> text at the same position, via the base helper.
	    return getTwoElements("name", "sourceId");
  }
  
  public HashMap getNameUUID()
  {
    // Maps each <name> text to the uuid of the <mohAudioSource> at the same position.
    return getElementAndAttribute("mohAudioSource","uuid", "name");  	  
  }
  

  public HashMap getSourceIdUUID()
  {
  	// Keys are "sourceId-name"; for example sourceId "3" and name "Jazz" give the key "3-Jazz".
  	return getElementAndAttribute("mohAudioSource", "uuid", "sourceId", "name");  	
  }  
      
  /**
   * The three tag lists are matched only by index: the i-th element of each list is treated as one
   * record.
   */
  protected HashMap getElementAndAttribute(String elementNameWithAttribute, String attributeName, String elementName, String subElementName)
  {
    HashMap elementRelationship = new HashMap();

    try
    {
      NodeList subNameNodeList = xmlData.getElementsByTagName(subElementName);
      NodeList nameNodeList = xmlData.getElementsByTagName(elementName);
      NodeList attributeNodeList = xmlData.getElementsByTagName(elementNameWithAttribute);

      // Any failure path returns an empty map rather than null.
      if (nameNodeList == null || attributeNodeList == null )
        return new HashMap();

      // If the counts differ, pairing by index would mismatch records, so nothing is returned.
      if(nameNodeList.getLength() != attributeNodeList.getLength())
        return new HashMap();

      for (int i = 0; i < attributeNodeList.getLength(); i++)
      {
        Node subNameNode = subNameNodeList.item(i);
        Node nameNode = nameNodeList.item(i);
        Node nameChildNode = nameNode.getFirstChild();
        Node subNameChildNode = subNameNode.getFirstChild();
        
        Node attributeNode = attributeNodeList.item(i);
        NamedNodeMap attributes = attributeNode.getAttributes();

        if(attributes != null)
        {
          Node uuidNode = attributes.getNamedItem(attributeName);
          if(nameChildNode != null && uuidNode != null)
          {
             String name = nameChildNode.getNodeValue();
            
             String uuid = uuidNode.getNodeValue();
						
             // An entry is added only when name, uuid and a non-empty sub-name are all present;
             // otherwise that record is skipped.
             if(name != null && uuid != null && subNameChildNode != null && subNameChildNode.getNodeValue() != null && subNameChildNode.getNodeValue().length() > 0)
            {
            	 name = name + '-' + subNameChildNode.getNodeValue(); 
                elementRelationship.put(name, uuid);
            }
          }
        }
      }
    }
    catch(Exception axlEx)
    {
      // Any exception is logged, and the entries collected before it are still returned.
      log.log("AXL_EXCEPTION", new Object[] { axlEx });
    }

    return elementRelationship;
  
  }   
}
