package com.cisco.config.axl;

import com.cisco.config.axl.util.XMLUtil;
import com.cisco.log.LogLevels;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Singleton class that provides SOAP-based functions to perform
 * user authentication on the CallManager.
 */
public final class CCMUserAuthenticationSOAPAdmin
    extends CCMBaseSOAPAdmin
{

  /*
   ***************************************************************************
   STATIC VARIABLES
   ***************************************************************************
   */

  private static final CCMUserAuthenticationSOAPAdmin userAuthenticationAdmin =
      new CCMUserAuthenticationSOAPAdmin();

  /*
   ***************************************************************************
   STATIC METHODS
   ***************************************************************************
   */

  public static CCMUserAuthenticationSOAPAdmin getHandle() {
    // The single instance is created when the class loads, so every caller shares the same object
    // and its inherited document and log.
    return userAuthenticationAdmin;
  }

  /*
   ***************************************************************************
   PRIVATE INSTANCE METHODS
   ***************************************************************************
   */


  /**
   * Private Constructor.
   */
  private CCMUserAuthenticationSOAPAdmin() {
    super();
  }


  /**
   * Authenticates the userid and password of an end-user. This method
   * uses the default AXLExecutionContext by calling
   * <code>authenticateUserByPassword(String, String, AXLExecutionContext)</code>.
   * @param userId the userid (cannnot be null)
   * @param password the password (cannnot be null)
   * @return the <code>&lt;return&gt;</code> <code>Element</code> if successfull.
   * Returns <code>null</code> if the response is an error response or does
   * not contain exactly one <code>&lt;return&gt;</code> element.
   * @throws AXLException when when a failure is detected while processing
   * the SOAP request or SOAP reponse, or a SOAP fault/error, or unexpected
   * response coming from CallManager.
   * @throws NullPointerException (unchecked) if the userid or password is null.
   */
  public Element authenticateUserByPassword(String userId, String password)
      throws AXLException
  {
    return authenticateUserByPassword(userId, password,
                        CCMAXLExecutionContext.DEFAULT_CONTEXT);
  }


  /**
   * Authenicates the userid and password of an end-user.
   * This method executes the SOAP request at most one time. If there was
   * a failure during execution, an exception is thrown.
   * @param userId the userid (cannnot be null)
   * @param password the password (cannnot be null)
   * @param context the context to determine where to execute this request.
   * This cannnot be null.
   * @return the <code>&lt;return&gt;</code> <code>Element</code> if successfull.
   * Returns <code>null</code> if the response is an error response or does
   * not contain exactly one <code>&lt;return&gt;</code> element.
   * @throws AXLException when when a failure is detected while processing.
   * the SOAP request or SOAP reponse, or a SOAP fault/error.
   * @throws NullPointerException (unchecked) if the userid, password or
   * context is null.
   * @see #authenticateUserByPassword(String, String)
   */
  public Element authenticateUserByPassword(String userId, String password,
                                    AXLExecutionContext context)
      throws AXLException
  {
    // Both checks run before any element is built, so a null argument sends nothing.
    if ((userId == null) || (password == null)) {
      throw new NullPointerException("Null UserId or password");
    }
    if (context == null) {
      throw new NullPointerException("Illegal null context");
    }

    // All request nodes come from the inherited document, so they can be adopted into the envelope
    // that wrap builds.
    Element authenticateElement = doc.createElement("ns:doAuthenticateUser");
    Element userIdElement = doc.createElement("userid");
    Text userIdText = doc.createTextNode(userId);
    userIdElement.appendChild(userIdText);
    authenticateElement.appendChild(userIdElement);

    Element passwordElement = doc.createElement("password");
    Text passwordText = doc.createTextNode(password);
    passwordElement.appendChild(passwordText);
    authenticateElement.appendChild(passwordElement);

    Element envelopeElement = wrap(authenticateElement);
    // Sent with isUpdate false: authenticating changes nothing.
    String response = executeRequest(envelopeElement, context,
                                     false); // not an update.
    // An error response and a response without exactly one return element both give null, so
    // callers cannot tell them apart from the result.
    if (isErrorResponse(response)) {
      return null;
    }
    else {
      return getAuthenticationReturnValue(response);
    }
  }


  /**
   * Authenticates the userid and PIN of an end-user. This method
   * uses the default AXLExecutionContext by calling
   * <code>authenticateUserByPin(String, String, AXLExecutionContext)</code>.
   * @see #authenticateUserByPassword(String, String)
   * @param userId the userid (cannnot be null)
   * @param pin the PIN (cannnot be null)
   * @return the <code>&lt;return&gt;</code> <code>Element</code> if successfull.
   * Returns <code>null</code> if the response is an error response or does
   * not contain exactly one <code>&lt;return&gt;</code> element.
   * @throws AXLException when a failure is detected while processing the
   * SOAP request or SOAP reponse, or a SOAP fault/error.
   * @throws NullPointerException (unchecked) if the userid or PIN is null.
   */
  public Element authenticateUserByPin(String userId, String pin)
      throws AXLException
  {
    return authenticateUserByPin(userId, pin,
                                 CCMAXLExecutionContext.DEFAULT_CONTEXT);
  }




  /**
   * Authenticates the userid and PIN of an end-user.
   * This method executes the SOAP request at most one time. If there was
   * a failure during execution, an exception is thrown.
   * @see #authenticateUserByPassword(String, String, AXLExecutionContext)
   * @param userId the userid (cannnot be null)
   * @param pin the PIN (cannnot be null)
   * @param context the context to determine where to execute this request.
   * This cannnot be null.
   * @return the <code>&lt;return&gt;</code> <code>Element</code> if successfull.
   * Returns <code>null</code> if the response is an error response or does
   * not contain exactly one <code>&lt;return&gt;</code> element.
   * @throws AXLException when when a failure is detected while processing
   * the SOAP request or SOAP reponse, or a SOAP fault/error.
   * @throws NullPointerException (unchecked) if the userid, PIN or
   * context is null.
   */
  public Element authenticateUserByPin(String userId, String pin,
                               AXLExecutionContext context)
      throws AXLException
  {
    // Same checks and order as the password variant. Only the pin child differs from that request.
    if ((userId == null) || (pin == null)) {
      throw new NullPointerException("Null UserId or PIN");
    }

    if (context == null) {
      throw new NullPointerException("Illegal null context");
    }

    Element authenticateElement = doc.createElement("ns:doAuthenticateUser");
    Element userIdElement = doc.createElement("userid");
    Text userIdText = doc.createTextNode(userId);
    userIdElement.appendChild(userIdText);
    authenticateElement.appendChild(userIdElement);
    Element pinElement = doc.createElement("pin");
    Text pinText = doc.createTextNode(pin);
    pinElement.appendChild(pinText);
    authenticateElement.appendChild(pinElement);

    Element envelopeElement = wrap(authenticateElement);
    // Sent with isUpdate false, like the password variant.
    String response = executeRequest(envelopeElement, context,
                                     false); // not an update.
    if (isErrorResponse(response)) {
      return null;
    }
    else {
      return getAuthenticationReturnValue(response);
    }
  }


  /**
   * Given an XML string containing a <code>return</code> tag, returns
   * the <code>&lt;return&gt;</code> element.
   * e.g. <pre>
   * &lt;?xml version="1.0" encoding="UTF-8"?&gt;
   * &lt;S:Envelope xmlns:S="http://schemas.xmlsoap.org/soap/envelope/"&gt;
   * &lt;S:Body&gt;
   *   &lt;ns:doAuthenticateUserResponse xmlns:ns="http://www.cisco.com/AXL/API/1.0"&gt;
   *     &lt;return&gt;
   *        &lt;AuthenticationStatus&gt;valid&lt;/AuthenticationStatus&gt;
   *     &lt;/return&gt;
   *   &lt;/ns:doAuthenticateUserResponse&gt;
   * &lt;/S:Body&gt;
   * &lt;/S:Envelope&gt;
   * </pre>
   * If the document does not contain exactly one <code>return</code> tag,
   * null is returned, and an error message is written to the log if
   * debug logging is enabled.
   * @param responseXML the SOAP response XML from CallManager
   * containing the <code>return</code> value
   * @return the <code>&lt;return/&gt;</code> XML element, or <code>null</code>
   * if it is not found exactly once.
   */
  public Element getAuthenticationReturnValue(String responseXML) {
    // The whole response is parsed and then searched from its owner document. The count below
    // covers every element named return, at any depth.
    Element soapResponse = XMLUtil.convertStringToXML(responseXML);
    Document doc = soapResponse.getOwnerDocument();
    NodeList returnElements = doc.getElementsByTagName("return");
    int nodeListLength = returnElements.getLength();

    // Zero or several matches both give null. For example, two nested return elements give null,
    // not the first one.
    if (nodeListLength != 1) {
      if (log.isEnabled(LogLevels.DEBUG)) {
        log.debug(
            "CCMUserAuthenticationSOAPAdmin.getAuthenticationReturnValue() - ERROR: "
            +
            "We don't have exactly 1 <return> element:" +
            nodeListLength);
      }
      return null;
    }

    return (Element) returnElements.item(0);
  }


}
