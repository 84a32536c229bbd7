/*
 * Supplies two version values: the AXL version header, built once from the appadmin.properties
 * file and cached in a static volatile field, and the CallManager version, fetched on each call by
 * a getCCMVersion SOAP request. getAXLVersion fills the cache lazily through readAXLVersion.
 * getVersion reads the hosts and AXL credentials from CCMAuthenticationConfig, resolves each
 * comma-separated host into an InetAddress array, and builds its own execution context from them.
 * It then sends the request through the inherited wrap and executeRequest, and extracts the single
 * version element inside the single return element.
 */
package com.cisco.config.axl;

import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.config.axl.util.XMLUtil;
import com.cisco.crs.cluster.config.CCMAuthenticationConfig;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.util.Properties;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Singleton class that provides SOAP-based information about the version
 * of the AXL API and of the target CallManager.
 */
public final class CCMVersionSOAPAdmin
    extends CCMBaseSOAPAdmin
{

  /*
   ***************************************************************************
   STATIC VARIABLES
   ***************************************************************************
   */

  /***
   * Cached AXL version header, read from the appadmin.properties file.
   */
  private static volatile String axlVersionHeader = null;

  /**
   * Created during class initialization; getHandle always returns this same instance.
   */
  private static final CCMVersionSOAPAdmin versionIdentifier =
      new CCMVersionSOAPAdmin();


  /*
   ***************************************************************************
   STATIC METHODS
   ***************************************************************************
   */

  public static CCMVersionSOAPAdmin getHandle() {
    return versionIdentifier;
  }

  /*
   ***************************************************************************
   PRIVATE INSTANCE METHODS
   ***************************************************************************
   */


  /**
   * Private Constructor.
   */
  private CCMVersionSOAPAdmin() {
    super();
  }

  /**
   ***************************************************************************
   * Returns the axlVersion header passed in the SOAP request.
   * @return The version of AXL configured for this application.
   */
  public static String getAXLVersion() {
    // Cache the value for the lifetime of the process.
    if (axlVersionHeader == null) {
      // Double-checked locking. The volatile field makes the assigned string visible to other
      // threads, and the second check inside the lock stops two threads that both saw null from
      // each reading the file. Because readAXLVersion never returns null, the file is read at most
      // once per loaded class.
      synchronized (CCMVersionSOAPAdmin.class) {
        if (axlVersionHeader == null) {
          axlVersionHeader = readAXLVersion();
        }
      }
    }
    // Logged on every call, not only when the cache is filled.
    if (log.isEnabled(LogLevels.DEBUG)) {
      log.debug("CCMVersionSOAPAdmin.getAXLVersion():"+axlVersionHeader);
    }
    return axlVersionHeader;
  }

 /****************************************************************************
  * Sends a SOAP request to CallManager to return its version.
  * @return The version of CallManager, or null if the authentication
  * configuration could not be read.
  * @exception APINotSupportedAXLException This a subclass of AXLException,
  * thrown if the API is not supported.
  * @exception AXLException This is generic exception for handling AXL errors
  */
  public String getVersion()
      throws APINotSupportedAXLException, AXLException
  {
    if (log.isEnabled(LogLevels.DEBUG)) {
      log.debug(
          "CCMVersionSOAPAdmin.getVersion() -  geting CUCM:DB ver by making AXL req.");
    }
    log.debug("CCMVersionSOAPAdmin: getVersion called");
    // get hosts from configuration file, axl.user, axl.password
    CCMAuthenticationConfig ccmConfig = null;
    String ccmHosts = null;
    String axlUid = null, axlPwd = null;
    // Any failure loading the configuration makes getVersion return null instead of throwing. The
    // catch blocks run from specific to general, so the final Exception catch only sees what the
    // earlier ones do not match.
    try {
      ccmConfig = CCMAuthenticationConfig.getCCMAuthenticationConfig();
    }
    catch (ConfigException e) {
      log.debug(
          "CCMVersionSOAPAdmin: failed to get CCMAuthenticationConfig object. ConfigException" +
          e.getMessage());
      return null;
    }
    catch (IOException ioe) {
      log.debug(
          "CCMVersionSOAPAdmin: failed to get CCMAuthenticationConfig object. IOException" +
          ioe.getMessage());
      return null;
    }
    catch (ClassNotFoundException ce) {
      log.debug(
          "CCMVersionSOAPAdmin: failed to get CCMAuthenticationConfig object. ClassNotFoundException" +
          ce.getMessage());
      return null;
    }
    catch (Exception e) {
      log.debug(
          "CCMVersionSOAPAdmin: failed to get CCMAuthenticationConfig object. Exception" +
          e.getMessage());
      return null;
    }

     if (ccmConfig != null)
      {
      ccmHosts = ccmConfig.getCcmHost();
      axlUid = ccmConfig.getAxlUid();
      axlPwd = ccmConfig.getAxlPwd();
      }
     else
         log.debug("CCMVersionSOAPAdmin: failed to get CCMAuthenticationConfig object");

    StringTokenizer tk = new StringTokenizer(ccmHosts, ",");
    String ipx = null;
    
    //To convert String IP to InetAddress
    //and store in InetAddress array  
    int i=0;
    // The array is sized to the token count before any host is resolved, and i only advances on
    // success. For "a,b,c" where b fails to resolve, the array becomes [a, c, null].
    InetAddress []cmHosts = new InetAddress[tk.countTokens()];
    while (tk != null && tk.hasMoreTokens())
    {
         try
         {
                ipx = tk.nextToken();
                InetAddress addr = InetAddress.getByName(ipx);
                if(addr != null)
                {
                     cmHosts[i] = addr;
                     i++;
                }
                else
                {
                 log.debug("InetAddress is null");
                  return "Default";
                }
         }
         catch (UnknownHostException ukhex)
         {
                log.debug("CCMVersionSOAPAdmin: failed to get InetAddress object for "+ipx);
                log.debug(ukhex);
         }
         catch (Exception ex)
         {
                log.debug(ex);
         }
    }
    // This context is built from the configured hosts and credentials and is used in place of the
    // default context.
    CCMAXLExecutionContext axlContext = 
        new CCMAXLExecutionContext(cmHosts,axlUid,axlPwd);

    
    Element versionElement = doc.createElement("ns:getCCMVersion");
    Element envelopeElement = wrap(versionElement);
    // Sent as a read-only request, with isUpdate false.
    String response = executeRequest(envelopeElement,axlContext, 
                                     false); // not an update.
    Element soapResponse = XMLUtil.convertStringToXML(response);
    // This local doc shadows the inherited field, so the tag lookup below searches the parsed
    // response rather than the request-building document.
    Document doc = soapResponse.getOwnerDocument();
    NodeList returnElements = doc.getElementsByTagName("return");
    int nodeListLength = returnElements.getLength();

    // Zero or several return elements are reported as an unsupported API by throwing, rather than
    // by returning null as the authentication lookup does.
    if (nodeListLength != 1) {
      if (log.isEnabled(LogLevels.DEBUG)) {
        log.debug("CCMVersionSOAPAdmin.getVersion() - EXCEPTION: We don't have exactly 1 <return> element:" +
                   nodeListLength);
      }
      throw new APINotSupportedAXLException("API not supported on versions prior to CallManager 6.0");
    }

    Element returnElement = (Element) returnElements.item(0);
    // getElementsByTagName matches version elements at any depth below return, not just its direct
    // children.
    NodeList vElements = returnElement.getElementsByTagName("version");
    nodeListLength = vElements.getLength();

    if (nodeListLength != 1) {
      if (log.isEnabled(LogLevels.DEBUG)) {
        log.debug("CCMVersionSOAPAdmin.getVersion() - EXCEPTION: We don't have exactly 1 <version> element" +
                  nodeListLength);
      }
      throw new APINotSupportedAXLException("API not supported on versions prior to CallManager 6.0");
    }

    Element vElement = (Element) vElements.item(0);
    Node vElementValueNode = vElement. getFirstChild();
    if (log.isEnabled(LogLevels.DEBUG)) {
      log.debug("CCMVersionSOAPAdmin.getVersion() - got it. CUCM ver=" +
             vElementValueNode);
    }
    // The version string is the value of the first child node, expected to be the text inside the
    // version element.
    return vElementValueNode.getNodeValue();
  }
   /**
    ***************************************************************************
    * Reads the version header from the appadmin.properties file.
    * @return The version of AXL configured for this application.
    */
   private static String readAXLVersion() {
     Properties prop = null;
     String axlVersion = null;
     String validateResponse = null;
     StringBuilder soapActionHeader=new StringBuilder();
     try {
       // If the properties file is not found, axlVersion and validateResponse both stay null.
       prop = Config.getProperties("appadmin.properties");
       axlVersion = prop.getProperty("axl.version");
       validateResponse = prop.getProperty("validate.response");
     }
     catch (ConfigNotFoundException e) {
       if (log.isEnabled(Log.DEBUG)) {
         log.debug("ConfigNotFoundException: Could not read axl.version from appadmin.properties");
         e.printStackTrace(log.debugStream());
       }
     }
     // StringBuilder.append writes the four characters "null" when axlVersion is null, so the
     // header is never empty or null.
     soapActionHeader.append(axlVersion);
     
     // The comparison is exact and case-sensitive. For axl.version "V" and validate.response
     // "true", the header is "V ValidateResponse=true"; for any other validate.response value it
     // is just "V".
     if ("true".equals(validateResponse)){
         soapActionHeader.append(" ValidateResponse=");
         soapActionHeader.append(validateResponse);
     }
     
     if (log.isEnabled(Log.DEBUG)) {
        log.debug("CCMVersionSOAPAdmin.readAXLVersion():Read from properties file - appadmin.propterite");
        log.debug("axlVersion="+axlVersion);
        log.debug("validateResponse="+validateResponse);
     }
     return soapActionHeader.toString();
   }
}
