/*
 * Parses one line entry from an AXL response into plain fields that the getters return. The
 * constructor rejects a null element and then runs parseAXLLine once. That method walks every
 * <return> element, then each element child of it, then each element child of those. It copies
 * text values (pattern, AAR neighborhood) and uuid attributes (partition, voice mail profile,
 * presence group, call pickup group). For <callForwardBusy> it reads one level deeper. Fields keep
 * their null/false defaults when their tags are absent, and a later matching tag overwrites an
 * earlier one.
 */
package com.cisco.config.axl;

import com.cisco.log.LogLevels;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AXLLine extends AXLBase
{


  /**
   * uuid attribute of <directoryNumber>; stays null if no such element appears under <return>.
   */
  String dnUUID = null;
  /**
   * Text of <pattern>, which both getPattern and getFirstDN return.
   */
  String pattern = null;
  String aarNeighborhoodName = null;
  /**
   * This field and the next three hold uuid attributes of the *Name elements, not the names
   * themselves.
   */
  String rpUUID = null;
  String vmpUUID = null;
  String pgUUID = null;
  String cpgUUID = null;
  /**
   * True only when <forwardToVoiceMail> inside <callForwardBusy> has the text "true" in any letter
   * case.
   */
  boolean isCFB = false;
  String cfbCssUUID = null;
  String cfbDestination = null;

  /**
   * Throws AXLException for a null element; any other element is parsed immediately, so a built
   * object is always fully populated.
   */
  public AXLLine(Element lineXML) throws AXLException
  {
    if(lineXML == null)
    {
      if(log.isEnabled(LogLevels.DEBUG))
        log.debug("AXLLine() - lineXML is NULL.");
      throw new AXLException("Invalid XML Element.");
    }

    parseAXLLine(lineXML);
  }

  public String getUUID()
  {return dnUUID;}

  public String getPattern()
  {return pattern;}

  public String getRoutePartition()
  {return rpUUID;}

  public String getVoiceMailProfile()
  {return vmpUUID;}

  public String getPresenceGroup()
  {return pgUUID;}

  public String getCallPickupGroup()
  {return cpgUUID;}

  public boolean isCallForwardBusy()
  {return isCFB;}

  public String getCallForwardBusyDestination()
  {return cfbDestination;}

  public String getCallForwardBusyCSS()
  {return cfbCssUUID;}

  /**
   * Returns the same field as getPattern.
   */
  public String getFirstDN()
  {return pattern;}

  public String getAARNeighborhoodName()
  {return aarNeighborhoodName;}

  private void parseAXLLine(Element lineXML)
  {

    // getElementsByTagName matches descendants at any depth in document order, so a nested
    // <return> is visited too, and the tag check inside the loop always passes.
    NodeList returnNodes = lineXML.getElementsByTagName("return");
    if(log.isEnabled(LogLevels.DEBUG))
    {
      log.debug("AXLLine.parseAXLLine() - length:" + returnNodes.getLength());
    }

    for(int i = 0; i < returnNodes.getLength(); i++)
    {
      Node returnNode = returnNodes.item(i);

      if(returnNode.getNodeType() == Node.ELEMENT_NODE)
      {
        String tagname = ((Element) returnNode).getTagName();
        if(log.isEnabled(LogLevels.DEBUG))
          log.debug("AXLLine.parseAXLLine() - tagname:" + tagname);

        if(tagname.equals("return"))
        {
          Element returnElement = (Element) returnNode;
          NodeList childNodes = returnElement.getChildNodes();
          for(int j = 0; j < childNodes.getLength(); j++)
          {
            Node childNode = childNodes.item(j);

            // Text and comment nodes are skipped; only element children are inspected.
            if(childNode.getNodeType() == Node.ELEMENT_NODE)
            {
              String subtagname = ((Element) childNode).getTagName();
              if(log.isEnabled(LogLevels.DEBUG))
                log.debug("AXLLine.parseAXLLine() - sub-tagname:" + subtagname);

              if(subtagname.equals("directoryNumber"))
              {
                // The DOM returns an empty string rather than null when the uuid attribute is
                // missing, so dnUUID becomes "" in that case.
                dnUUID = ((Element) childNode).getAttribute("uuid");
                if(log.isEnabled(LogLevels.DEBUG))
                  log.debug("AXLLine.parseAXLLine() - Attribute:" + dnUUID);
              }

              // Child elements of each element under <return>:
              Element dnElement = (Element) childNode;
              // Children of every element under <return> are scanned, not only <directoryNumber>,
              // so a <pattern> under any sibling element is also picked up.
              NodeList dnChildNodes = dnElement.getChildNodes();
              for(int k = 0; k < dnChildNodes.getLength(); k++)
              {
                Node dnChildNode = dnChildNodes.item(k);
                if(dnChildNode.getNodeType() == Node.ELEMENT_NODE)
                {
                  String dnsubtagname = ((Element) dnChildNode).getTagName();
                  if(log.isEnabled(LogLevels.DEBUG))
                    log.debug("AXLLine.parseAXLLine() - dnsub-tagname:" + dnsubtagname);

                  if(dnsubtagname.equals("pattern"))
                  {
                    // An empty <pattern/> has no first child and resets the field to null; a first
                    // child that is not a text node also yields null.
                    if(dnChildNode.getFirstChild() != null)
                      pattern = ((Element) dnChildNode).getFirstChild().getNodeValue();
                    else
                      pattern = null;
                    if(log.isEnabled(LogLevels.DEBUG))
                      log.debug("AXLLine.parseAXLLine() - pattern:" + pattern);
                  }

                  if(dnsubtagname.equals("aarNeighborhoodName"))
                  {
                    if(dnChildNode.getFirstChild() != null)
                      aarNeighborhoodName = ((Element) dnChildNode).getFirstChild().getNodeValue();
                    else
                      aarNeighborhoodName = null;
                    if(log.isEnabled(LogLevels.DEBUG))
                      log.debug("AXLLine.parseAXLLine() - aarNeighborhoodName:" + aarNeighborhoodName);
                  }

                  if(dnsubtagname.equals("routePartitionName"))
                  {
                    // As with the directory number, a missing uuid attribute gives an empty string
                    // here, not null.
                    rpUUID = ((Element) dnChildNode).getAttribute("uuid");
                    if(log.isEnabled(LogLevels.DEBUG))
                      log.debug("AXLLine.parseAXLLine() - rpUUID:" + rpUUID);
                  }

                  if(dnsubtagname.equals("voiceMailProfileName"))
                  {
                    vmpUUID = ((Element) dnChildNode).getAttribute("uuid");
                    if(log.isEnabled(LogLevels.DEBUG))
                      log.debug("AXLLine.parseAXLLine() - vmpUUID:" + vmpUUID);
                  }

                  if(dnsubtagname.equals("presenceGroupName"))
                  {
                    pgUUID = ((Element) dnChildNode).getAttribute("uuid");
                    if(log.isEnabled(LogLevels.DEBUG))
                      log.debug("AXLLine.parseAXLLine() - pgUUID:" + pgUUID);
                  }

                  if(dnsubtagname.equals("callPickupGroupName"))
                  {
                    cpgUUID = ((Element) dnChildNode).getAttribute("uuid");
                    if(log.isEnabled(LogLevels.DEBUG))
                      log.debug("AXLLine.parseAXLLine() - vmpUUID:" + cpgUUID);
                  }

                  // Forwarding settings sit one level deeper, so this branch runs a fourth nested
                  // loop over <callForwardBusy>'s children.
                  if(dnsubtagname.equals("callForwardBusy"))
                  {
                    NodeList cfbList = dnChildNode.getChildNodes();
                    if(log.isEnabled(LogLevels.DEBUG))
                      log.debug("AXLLine.parseAXLLine() - cfbList length:" + cfbList.getLength());

                    for(int l = 0; l < cfbList.getLength(); l++)
                    {
                      Node cfbNode = cfbList.item(l);
                      if(cfbNode.getNodeType() == Node.ELEMENT_NODE)
                      {
                        String cfbsubtagname = ((Element) cfbNode).getTagName();
                        if(log.isEnabled(LogLevels.DEBUG))
                          log.debug("AXLLine.parseAXLLine() - cfbsubtagname:" + cfbsubtagname);

                        if(cfbsubtagname.equals("forwardToVoiceMail"))
                        {
                          String cfbValue = null;
                          if(cfbNode.getFirstChild() != null)
                          {
                            cfbValue = ((Element) cfbNode).getFirstChild().getNodeValue();
                            // For example "TRUE" or "true" sets true, while "false", "yes" or any
                            // other text sets false.
                            if(cfbValue.equalsIgnoreCase("TRUE"))
                              isCFB = true;
                            else
                              isCFB = false;
                          }
                          else
                            isCFB = false;
                          if(log.isEnabled(LogLevels.DEBUG))
                            log.debug("AXLLine.parseAXLLine() - isCFB:" + isCFB);
                        }

                        if(cfbsubtagname.equals("callingSearchSpaceName"))
                        {
                          cfbCssUUID = ((Element) cfbNode).getAttribute("uuid");
                          if(log.isEnabled(LogLevels.DEBUG))
                            log.debug("AXLLine.parseAXLLine() - cfbCssUUID:" + cfbCssUUID);
                        }

                        if(cfbsubtagname.equals("destination"))
                        {
                          // An empty <destination/> clears any destination set earlier.
                          if(cfbNode.getFirstChild() != null)
                          {
                            cfbDestination = ((Element) cfbNode).getFirstChild().getNodeValue();
                            if(log.isEnabled(LogLevels.DEBUG))
                              log.debug("AXLLine.parseAXLLine() - cfbDestination:" + cfbDestination);
                          }
                          else
                            cfbDestination = null;
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }
}
