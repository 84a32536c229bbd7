/*
 * Base for wrappers around an AXL XML element: a subclass stores the element in xmlData, and the
 * helpers read text and attributes from its descendants. Lookups use DOM getElementsByTagName,
 * which returns matches in document order and never includes the element itself. The pairing
 * helpers match the i-th element of one tag with the i-th of another, so both tags must occur
 * equally often. Errors inside a lookup are logged under the AXL_EXCEPTION key instead of thrown,
 * and whatever was gathered so far is returned.
 */
package com.cisco.config.axl;

import com.cisco.config.axl.util.XMLUtil;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class AXLBase
{
  /**
   * Set by each subclass constructor; every instance helper dereferences it, so it must be
   * non-null before any of them is called.
   */
  protected Element xmlData;
  /**
   * Shared by all instances and reassigned on each construction; the static getTwoElements reads
   * it, so a subclass must have been constructed before that method is called.
   */
  protected static Log log = null;

  protected AXLBase()
  {
    log = Log.getLog("LIB_AXL");
  }

  public String getName()
  {
    return XMLUtil.getSingleTextValue("name", this.xmlData);
  }

  public ArrayList getAllNames()
  {
    return XMLUtil.getAllTextValues("name", this.xmlData);
  }

 /**
  * Collects the attributeName value of every elementName descendant, in document order. Returns
  * null for a null or empty name, and also when any single match lacks the attribute, which
  * discards values already gathered. With no matches the list is empty. Example: three line
  * elements where the second has no uuid give null, not a list of two.
  */
 protected ArrayList getAttributes(String elementName,
					String attributeName)
	{
		  String attributeValue = null;
		  ArrayList attributeValues = new  ArrayList();

		  if (elementName == null || elementName.equals("") || attributeName == null || attributeName.equals(""))
		  {
			 return null;
		  }

		  try
		  {
				if (log.isEnabled(LogLevels.DEBUG))
				{
					log.debug("AXLBase.getAttributes() - xmlData:" + this.xmlData);
				}

				NodeList nodeList = this.xmlData.getElementsByTagName(elementName);

				if (nodeList == null)
				{
						return null;
				}

				for(int i=0; i<nodeList.getLength();i++)
				{

						Node matchingNode = nodeList.item(i);

						NamedNodeMap attributeMap = matchingNode.getAttributes();

						if (attributeMap == null)
						{
							return null;
						}

						Node attributeNode = attributeMap.getNamedItem(attributeName);

        				if (attributeNode == null)
        				{
									return null;
        				}

						attributeValue = attributeNode.getNodeValue();

        				if (attributeValue == null)
        				{
							return null;
        				}

						attributeValues.add(attributeValue);
				}

		  }
		  catch (Exception axlEx)
		  {
			  // After an exception the partial list built so far is returned, not null.
			  log.log("AXL_EXCEPTION", new Object[] { axlEx});
		  }

		  return attributeValues;
	}

	/**
	 * Reads the attribute from the first elementName descendant of the given element only,
	 * ignoring later matches; returns null for blank names, no match, a missing attribute or an
	 * exception.
	 */
	protected String getAttribute(Element xmlData, String elementName, String attributeName)
	{
		String attributeValue = null;

		if (elementName == null || elementName.equals("") || attributeName == null || attributeName.equals(""))
		{
			return null;
		}

		try
		{
			if (log.isEnabled(LogLevels.DEBUG))
			{
				log.debug("AXLBase.getAttribute() - xmlData:" + xmlData);
			}

			NodeList nodeList = xmlData.getElementsByTagName(elementName);

			if (nodeList == null)
			{
				return null;
			}

			// item(0) is null when nothing matched, which the next check turns into a null result.
			Node matchingNode = nodeList.item(0);

			if (matchingNode == null)
			{
				return null;
			}

			NamedNodeMap attributeMap = matchingNode.getAttributes();

			if (attributeMap == null)
			{
				return null;
			}

			Node attributeNode = attributeMap.getNamedItem(attributeName);

        	if (attributeNode == null)
        	{
				return null;
			 }

			 attributeValue = attributeNode.getNodeValue();
		}
		catch (Exception axlEx)
		{
			log.log("AXL_EXCEPTION", new Object[] { axlEx});
		}

        return attributeValue;
	}

	protected String getAttribute(String elementName, String attributeName)
	{
		return getAttribute(xmlData, elementName, attributeName);
	}

	/**
	 * Maps the first-child text of each elementName element to the attributeName value of the
	 * elementNameWithAttribute element at the same index. Example: two css elements, each with a
	 * uuid and one name, give two name-to-uuid pairs. Unequal counts give an empty map, a pair
	 * missing either value is skipped, and a repeated name keeps the last uuid.
	 */
	protected HashMap getElementAndAttribute(String elementNameWithAttribute,
											 String attributeName,
											 String elementName)
	{
		HashMap elementRelationship = new HashMap();

		try
		{
			if (log.isEnabled(LogLevels.DEBUG))
			{
				log.debug("AXLBase.getElementAndAttribute() - xmlData:" + this.xmlData);
			}

			NodeList nameNodeList = this.xmlData.getElementsByTagName(elementName);
			NodeList attributeNodeList = this.xmlData.getElementsByTagName(elementNameWithAttribute);

			if (nameNodeList == null || attributeNodeList == null) return new HashMap();

			// Index pairing only holds when the counts agree, so any extra or missing element of
			// either tag yields no pairs at all.
			if (nameNodeList.getLength() != attributeNodeList.getLength()) return new HashMap();

			for(int i=0; i<attributeNodeList.getLength(); i++)
			{
				Node nameNode = nameNodeList.item(i);
				// For a name element holding text this is its text node; an empty element gives
				// null and the pair is skipped below.
				Node nameChildNode = nameNode.getFirstChild();
				Node attributeNode = attributeNodeList.item(i);
				NamedNodeMap attributes = attributeNode.getAttributes();

				if (attributes == null) continue;

				Node uuidNode = attributes.getNamedItem(attributeName);

				if (uuidNode == null || nameChildNode == null || uuidNode == null) continue;

				String name = nameChildNode.getNodeValue();
				String uuid = uuidNode.getNodeValue();
				if (name == null || uuid == null) continue;
				elementRelationship.put(name, uuid);
			}

		}
		catch (Exception axlEx)
		{
			log.log("AXL_EXCEPTION", new Object[] { axlEx});
		}

		return elementRelationship;
	}


	/**
	 * Works like getElementAndAttribute, but both sides are first-child text, mapping the i-th
	 * firstElementName text to the i-th secondElementName text. Unequal counts give an empty map,
	 * pairs missing either value are skipped, and a repeated key keeps the last value.
	 */
	protected HashMap getTwoElements(String firstElementName, String secondElementName)
	{
		HashMap elementRelationship = new HashMap();

		try
		{
			if (log.isEnabled(LogLevels.DEBUG))
			{
				log.debug("AXLBase.getTwoElements() - xmlData:" + this.xmlData);
				log.debug("AXLBase.getTwoElements() - firstElementName:" + firstElementName);
				log.debug("AXLBase.getTwoElements() - secondElementName:" + secondElementName);
			}

			NodeList firstNodeList = this.xmlData.getElementsByTagName(firstElementName);
			NodeList secondNodeList = this.xmlData.getElementsByTagName(secondElementName);

			if (firstNodeList == null || secondNodeList == null) return elementRelationship;

			if (firstNodeList.getLength() != secondNodeList.getLength()) return elementRelationship;

			for(int i=0; i<firstNodeList.getLength(); i++)
			{
				Node firstNode = firstNodeList.item(i);

				Node firstChildNode = firstNode.getFirstChild();

				if (firstChildNode == null) continue;

				Node secondNode = secondNodeList.item(i);

				Node secondChildNode = secondNode.getFirstChild();

				if (secondChildNode == null || firstChildNode == null || secondChildNode == null) continue;

				String firstNodeValue = firstChildNode.getNodeValue();
				String secondNodeValue = secondChildNode.getNodeValue();

				if (firstNodeValue == null || secondNodeValue == null) continue;

				elementRelationship.put(firstNodeValue, secondNodeValue);
			}
		}
		catch (Exception axlEx)
		{
			log.log("AXL_EXCEPTION", new Object[] { axlEx});
		}

		return elementRelationship;
	}

	/**
	 * Static counterpart that searches the passed element instead of xmlData, with the same
	 * pairing, skipping and empty-map rules.
	 */
	protected static Map getTwoElements(Element xmlElem, String firstElementName,
    String secondElementName) {
		Map elementRelationship = new HashMap();

    try {
      if (AXLBase.log.isEnabled(LogLevels.DEBUG))
      {
        AXLBase.log.debug("AXLBase.getTwoElements() - xmlElem:" + xmlElem);
        AXLBase.log.debug("AXLBase.getTwoElements() - firstElementName:" + firstElementName);
        AXLBase.log.debug("AXLBase.getTwoElements() - secondElementName:" + secondElementName);
      }

      NodeList firstNodeList = xmlElem.getElementsByTagName(firstElementName);
      NodeList secondNodeList = xmlElem.getElementsByTagName(secondElementName);

      if ((firstNodeList == null) || (secondNodeList == null)) {
        return elementRelationship;
      }

      if (firstNodeList.getLength() != secondNodeList.getLength()) {
        return elementRelationship;
      }

      for (int i = 0; i < firstNodeList.getLength(); i++) {
        Node firstNode = firstNodeList.item(i);

        Node firstChildNode = firstNode.getFirstChild();

        if (firstChildNode == null) {
          continue;
        }

        Node secondNode = secondNodeList.item(i);

        Node secondChildNode = secondNode.getFirstChild();

        if ((secondChildNode == null) || (firstChildNode == null) || (secondChildNode == null))
        {
          continue;
        }

        String firstNodeValue = firstChildNode.getNodeValue();
        String secondNodeValue = secondChildNode.getNodeValue();

        if ((firstNodeValue == null) || (secondNodeValue == null)) {
          continue;
        }

        elementRelationship.put(firstNodeValue, secondNodeValue);
      }

    }
    catch (Exception axlEx)
    {
      AXLBase.log.log("AXL_EXCEPTION", new Object[] { axlEx });
    }

    return elementRelationship;
  }
}
