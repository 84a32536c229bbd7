/*
 * Reads an AXL user-authentication response element into a success flag and a numeric status code.
 * The public constructor parses the element immediately. The flag comes from the
 * <userAuthenticated> text, and the code from a single <code> element when there is one. A missing
 * or empty authentication value, or a malformed code, is reported as AXLException.
 */
package com.cisco.config.axl;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class AXLUserAuthentication 
{
  protected static final Log log = Log.getLog("LIB_AXL");

  /**
   * These constants are the values getCode can return when the response supplies a <code>; getCode
   * returns -1 when no usable code was present.
   */
  public static final int AUTH_SUCCESS = 0;

  public static final int AUTH_FAILURE = 1;

  public static final int AUTH_ADMIN_LOCKED = 2;

  public static final int AUTH_HACKED_LOCKED = 3;

  public static final int AUTH_INACTIVE_LOCKED = 4;

  public static final int AUTH_EXPIRED_SUCCESS = 5;

  public static final int AUTH_EXPIRED = 6;

  public static final int AUTH_LDAP_INACTIVE = 7;

  public static final int AUTH_MUST_CHANGE = 8;

  private boolean auth = false;
  private int code = -1;
  
  private AXLUserAuthentication()
  {
    // Don't let anyone call me!
  }

  public AXLUserAuthentication(Element e) throws AXLException
  {
    parseElement(e);
  }

  public boolean getAuthentication() 
  {
    return auth;
  }

  public int getCode() 
  {
    return code;
  }

  private void parseElement(Element element) throws AXLException
  {
    // Get <userAuthenticated> which defines if auth was successful or not
    NodeList authenticatedElements = element.getElementsByTagName("userAuthenticated");

    // Exactly one <userAuthenticated> element is expected; otherwise only logged
    int nodeListLength = authenticatedElements.getLength();
    // More than one element is only logged; parsing continues with the first one.
    if ( nodeListLength != 1 )
    {
      if(log.isEnabled(LogLevels.DEBUG))
        log.debug("AXLUserAuthentication.parseElement() - ERROR: We don't have exactly 1 <userAuthenticated> element" + nodeListLength);
    }
    
    // With zero elements, item(0) is null, and the resulting NullPointerException below becomes an
    // AXLException.
    Element userAuthenticatedElement = (Element)authenticatedElements.item(0);
    
    try
    {
      Node userAuthenticatedElementValueNode = userAuthenticatedElement.getFirstChild();
      if(log.isEnabled(LogLevels.DEBUG))
        log.debug("AXLUserAuthentication.getUserAuthentication() - userAuthenticatedElementValueNode:" + userAuthenticatedElementValueNode);
      String nodeValue = userAuthenticatedElementValueNode.getNodeValue();

      // Boolean.valueOf is true only for "true" in any case; "yes", "1" or other text gives false.
      auth = Boolean.valueOf(nodeValue).booleanValue();
    }
    catch (NullPointerException npe)
    {
      throw new AXLException("XML response returned null: ", npe);
    }

    
    NodeList codeElements = element.getElementsByTagName("code");
    int codeNodeListLength = codeElements.getLength();
    // A response without <code> is still valid: auth is already set and the method returns
    // normally.
    if ( codeNodeListLength == 0 )
    {
      // no <code> element: leave the code undefined
      code = -1;
      return;
    } 
    // Duplicate <code> elements are ambiguous, so no code is chosen, but the auth flag is kept.
    if ( codeNodeListLength != 1 )
    {
      if(log.isEnabled(LogLevels.DEBUG))
        log.debug("AXLUserAuthentication.getUserAuthentication() - ERROR: We don't have exactly 1 <code> element:" + codeNodeListLength);
      
      // no defined code value; the userAuthenticated result is kept and the caller decides
      code = -1;
      return;
    }
 
    Element codeElement = (Element) codeElements.item(0);
    try
    {
      Node codeElementValueNode = codeElement.getFirstChild();
      if(log.isEnabled(LogLevels.DEBUG))
        log.debug("AXLUserAuthentication.getUserAuthentication() - codeElementValueNode:" + codeElementValueNode);
      String codeVal = codeElementValueNode.getNodeValue();
      // The text must be a plain integer; for example " 3" with a space throws
      // NumberFormatException.
      code = Integer.valueOf(codeVal).intValue();
    }
    catch(NumberFormatException nfe)
    {
      // The code is reset to -1 before rethrowing, so a caught failure never leaves a partially
      // read code.
      code = -1;
      throw new AXLException("Number retrieved was formated incorrectly: ", nfe);
    }
    catch(NullPointerException npe)
    {
      code = -1;
      throw new AXLException("Null was returned from the XML response: ", npe);
    }  
  }
}
