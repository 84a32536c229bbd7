package com.cisco.config.axl;

import com.cisco.config.axl.util.XMLUtil;

import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Singleton class that provides SOAP-based functions to perform End User
 * operations on a target CallManager.
 */
public final class CCMUserSOAPAdmin
    extends CCMBaseSOAPAdmin
{

  /*
   ***************************************************************************
   STATIC VARIABLES
   ***************************************************************************
   */

  private static final CCMUserSOAPAdmin userAdmin =
      new CCMUserSOAPAdmin();

  /*
   ***************************************************************************
   STATIC METHODS
   ***************************************************************************
   */

  public static CCMUserSOAPAdmin getHandle() {
    // The single instance is created when the class loads and is shared by all callers.
    return userAdmin;
  }

  /*
   ***************************************************************************
   PRIVATE INSTANCE METHODS
   ***************************************************************************
   */

  /**
   * Private Constructor.
   */
  private CCMUserSOAPAdmin() {
    super();
  }

  /****************************************************************************
   Methods
   ****************************************************************************/

  /**
   * Returns the details of the user based on the user id.
   * This method executes the request using the default execution context.
   * @param ldapRN the id of the user (cannot be null).
   * @return the user properties
   * @throws AXLException when when a failure is detected while processing
   * the SOAP request or SOAP reponse, or a SOAP fault/error, or unexpected
   * response coming from CallManager.
   * @throws NullPointerException if the ldapRN is null
   */
  public Element getUser(String ldapRN) throws AXLException
  {
    // Reads are sent with isUpdate false, unlike removeUser below.
    return createElementSOAPRequest("ns:getUser", "userid", ldapRN,
                                    CCMAXLExecutionContext.DEFAULT_CONTEXT,
                                    false /* isUpdate */);
  }




  /**
   * Removes the user from CallManager.
   * @param ldapRN the id of the user (cannot be null)
   * @return true if operation is successfull, otherwise false.
   * @throws AXLException when when a failure is detected while processing.
   * the SOAP request or SOAP reponse, or a SOAP fault/error, or unexpected
   * response coming from CallManager.
   * @throws NullPointerException if the ldapRN is null
   */
  public boolean removeUser(String ldapRN)
      throws AXLException
  {
    // Removal is sent with isUpdate set to true.
    return createBooleanSOAPRequest("ns:removeUser", "userid", ldapRN,
                                    CCMAXLExecutionContext.DEFAULT_CONTEXT,
                                    true /* isUpdate */);
  }

  /**
   ***************************************************************************
   * Sends a SOAP request to create a new user without associated devices.
   * @param firstName the first name of the user.
   * @param lastName the last name of the user.
   * @param ldapRN the LDAP relative distinguished name (not sent).
   * @param ldapDN the LDAP base directory (not sent).
   * @param email the user email address (not sent).
   * @param userid the user id.
   * @param password the user password.
   * @param pin the user PIN.
   * @param enableCTI true if the user can interact with CTIManager and
   * have access to CTI information. false otherwise.
   * @return true if successful. False otherwise
   * @see #addUser(String, String, String, String, String, String, String, String, boolean, List)
   */
  public boolean addUser(String firstName, String lastName,
                         String ldapRN, String ldapDN,
                         String email,
                         String userid,
                         String password, String pin, boolean enableCTI)
      throws DuplicateValueAXLException, AXLException
  {
    // Passing null for the device list leaves the associatedDevices tag out entirely.
    return addUser(firstName, lastName, ldapRN, ldapDN, email, userid, password,
                   pin,
                   enableCTI, null);
  }


  /**
   ***************************************************************************
   * Sends a SOAP request to create a new user.
   * The body of the request has the following form:
   * <pre>
   &lt;ns:addUser&gt;
   &lt;newUser&gt;
   &lt;firstname&gt;COW&lt;/firstname&gt;
   &lt;lastname&gt;DOG&lt;/lastname&gt;
   &lt;userid&gt;user1&lt;/userid&gt;
   &lt;password&gt;PASSWORD&lt;/password&gt;
   &lt;pin&gt;PIN&lt;/pin&gt;
   &lt;associatedDevices&gt;
   &lt;device&gt;SEP000000000001&lt;/device&gt;
   &lt;device&gt;SEP000000000002&lt;/device&gt;
   &lt;/associatedDevices&gt;
   &lt;enableCTI&gt;true&lt;/enableCTI&gt;
   &lt;/newUser&gt;
   &lt;/ns:addUser&gt;
   </pre>
   * <p>
   * If the device list is null, the associatedDevices tag is not
   * included in the SOAP request.
   * </p>
   * @param firstName the first name of the user.
   * @param lastName the last name of the user.
   * @param ldapRN the LDAP relative distinguished name (not sent).
   * @param ldapDN the LDAP base directory (not sent).
   * @param email the user email address (not sent).
   * @param userid the user id.
   * @param password the user password.
   * @param pin the user PIN.
   * @param enableCTI true if the user can interact with CTIManager and
   * have access to CTI information. false otherwise.
   * @param associatedDevices list of device names to be associated to
   * this user, or null.
   * @return true if successful. False otherwise
   */
  public boolean addUser(String firstName, String lastName,
                         String ldapRN, String ldapDN,
                         String email,
                         String userid,
                         String password, String pin,
                         boolean enableCTI,
                         List associatedDevices)
      throws DuplicateValueAXLException, AXLException
  {

    // ldapRN, ldapDN and email are accepted but never put into the request.
    Element addUserElement = doc.createElement("ns:addUser");
    Element newUserElement = doc.createElement("newUser");
    Element firstNameElement = doc.createElement("firstname");
    Element lastNameElement = doc.createElement("lastname");
    Element useridElement = doc.createElement("userid");
    Element passwordElement = doc.createElement("password");
    Element pinElement = doc.createElement("pin");
    Element enableCTIElement = doc.createElement("enableCTI");

    Text firstNameText = doc.createTextNode(firstName);
    Text lastNameText = doc.createTextNode(lastName);
    Text useridText = doc.createTextNode(userid);
    Text passwordText = doc.createTextNode(password);
    Text pinText = doc.createTextNode(pin);
    // Boolean.toString gives exactly "true" or "false" as the element text.
    Text enableCTIText = doc.createTextNode(Boolean.toString(enableCTI));

    firstNameElement.appendChild(firstNameText);
    lastNameElement.appendChild(lastNameText);
    useridElement.appendChild(useridText);
    passwordElement.appendChild(passwordText);
    pinElement.appendChild(pinText);
    enableCTIElement.appendChild(enableCTIText);

    // Children are appended in the order shown in the method comment: firstname, lastname, userid,
    // password, pin, then devices and enableCTI.
    newUserElement.appendChild(firstNameElement);
    newUserElement.appendChild(lastNameElement);
    newUserElement.appendChild(useridElement);
    newUserElement.appendChild(passwordElement);
    newUserElement.appendChild(pinElement);

    // An empty list still adds an empty associatedDevices element, unlike null, which adds none.
    if (associatedDevices != null) {
      Element associatedDevicesElement = doc.createElement("associatedDevices");
      for (int i = 0; i < associatedDevices.size(); i++) {
        // Each list entry is cast to String, so a list holding any other type throws
        // ClassCastException here.
        String deviceName = (String) associatedDevices.get(i);
        Element deviceElement = doc.createElement("device");
        Text deviceText = doc.createTextNode(deviceName);
        deviceElement.appendChild(deviceText);
        associatedDevicesElement.appendChild(deviceElement);
      }
      newUserElement.appendChild(associatedDevicesElement);
    }

    // enableCTI is appended after the optional device block so it stays the last child of newUser.
    newUserElement.appendChild(enableCTIElement);
    addUserElement.appendChild(newUserElement);

    Element envelopeElement = wrap(addUserElement);

    // Unlike updateUser, the add is sent once and is not checked by reading the user back.
    String response = executeUpdateRequest(envelopeElement);
    if (isErrorResponse(response)) {
      return false;
    }
    else {
      return getBooleanReturnValue(response);
    }
  }


  /**
   * Updates an existing user's attributes on CallManager, without changing
   * the associated devices.
   * @param firstName the new first name of the user, or null.
   * @param lastName the new last name of the user, or null.
   * @param userId the id of the user to update (required).
   * @param email the new email of the user (not sent).
   * @param password the new password of the user, or null.
   * @param pin the new PIN of the user, or null.
   * @param enableCTI the value of the enableCTI attribute to send.
   * @return true if successful, false otherwise.
   * @see #updateUser(String, String, String, String, String, String, boolean, List)
   */
  public boolean updateUser(String firstName, String lastName, String userId,
                            String email, String password, String pin,
                            boolean enableCTI) throws AXLException
  {
    return updateUser(firstName, lastName, userId, email, password, pin,
                      enableCTI, null);
  }

  /**
   * Updates an existing user's attributes on CallManager.
   * The body of the request has the following form:
   * <pre>
   &lt;ns:updateUser&gt;
   &lt;userid&gt;user1&lt;/userid&gt;
   &lt;firstname&gt;COW&lt;/firstname&gt;
   &lt;lastname&gt;DOG&lt;/lastname&gt;
   &lt;password&gt;PASSWORD&lt;/password&gt;
   &lt;pin&gt;PIN&lt;/pin&gt;
   &lt;associatedDevices&gt;
   &lt;device&gt;SEP000000000001&lt;/device&gt;
   &lt;device&gt;SEP000000000002&lt;/device&gt;
   &lt;/associatedDevices&gt;
   &lt;enableCTI&gt;true&lt;/enableCTI&gt;
   &lt;/ns:updateUser&gt;
   </pre>
   * Attributes passed as null are left out of the request.
   * After the update, the user is read back to verify that the devices
   * have been associated; the update is sent up to 5 times, waiting
   * 5 seconds after each attempt.
   * @param firstName the new first name of the user, or null.
   * @param lastName the new last name of the user, or null.
   * @param userId the id of the user to update. If null or empty, nothing
   * is sent and false is returned.
   * @param email the new email of the user (not sent).
   * @param password the new password of the user, or null.
   * @param pin the new PIN of the user, or null.
   * @param enableCTI the value of the enableCTI attribute to send.
   * @param associatedDevices a list of device names that will be associated
   * to the end user. If null, it will not be included as an XML tag in the
   * SOAP request.
   * @return true if successful, false otherwise.
   * @see #updateUser(String, String, String, String, String, String, boolean)
   */
  public boolean updateUser(String firstName, String lastName, String userId,
                            String email, String password, String pin,
                            boolean enableCTI, List associatedDevices)
      throws AXLException
  {

    String response = null;

    // An empty or null id returns false before any request is built or sent.
    if ((userId == null) || ("".equals(userId))) {
      return false;
    }

    //// Create the XML in the body
    Element updateUserElement = doc.createElement("ns:updateUser");

    //// Create the userid tag.
    Element useridElement = doc.createElement("userid");
    Text useridText = doc.createTextNode(userId);
    useridElement.appendChild(useridText);
    // userid is always the first child, and the optional fields follow in a fixed order.
    updateUserElement.appendChild(useridElement);


    // Each null attribute is left out of the request, so that field is not sent to CallManager.
    if (firstName != null) {
      Element firstNameElement = doc.createElement("firstname");
      Text firstNameText = doc.createTextNode(firstName);
      firstNameElement.appendChild(firstNameText);
      updateUserElement.appendChild(firstNameElement);
    }
    if (lastName != null) {
      Element lastNameElement = doc.createElement("lastname");
      Text lastNameText = doc.createTextNode(lastName);
      lastNameElement.appendChild(lastNameText);
      updateUserElement.appendChild(lastNameElement);
    }

    if (password != null) {
      Element passwordElement = doc.createElement("password");
      Text passwordText = doc.createTextNode(password);
      passwordElement.appendChild(passwordText);
      updateUserElement.appendChild(passwordElement);
    }

    if (pin != null) {
      Element pinElement = doc.createElement("pin");
      Text pinText = doc.createTextNode(pin);
      pinElement.appendChild(pinText);
      updateUserElement.appendChild(pinElement);
    }

    // Null leaves the tag out. An empty list sends an empty associatedDevices element.
    if (associatedDevices != null) {
      Element associatedDevicesElement = doc.createElement("associatedDevices");
      for (int i = 0; i < associatedDevices.size(); i++) {
        String deviceName = (String) associatedDevices.get(i);
        Element deviceElement = doc.createElement("device");
        Text deviceText = doc.createTextNode(deviceName);
        deviceElement.appendChild(deviceText);
        associatedDevicesElement.appendChild(deviceElement);
      }
      updateUserElement.appendChild(associatedDevicesElement);
    }

    Element enableCTIElement = doc.createElement("enableCTI");
    Text enableCTIText = doc.createTextNode(Boolean.toString(enableCTI));
    enableCTIElement.appendChild(enableCTIText);
    updateUserElement.appendChild(enableCTIElement);

    // The envelope is built once and the same element is resent on every attempt below.
    Element envelopeElement = wrap(updateUserElement);

    log.debug(
        "CCMUserSOAPAdmin.updateUser() - associatedDevices=" +
        associatedDevices);

    boolean updateSuccess = false;
    int attempts = 0;
    // At most 5 attempts with a 5000 ms sleep after each one. If the devices never show up, the
    // call lasts at least 25 seconds.
    while (!updateSuccess && attempts < 5) {

      response = executeUpdateRequest(envelopeElement);
      // An error response on any attempt returns false at once, with no further attempts.
      if (isErrorResponse(response)) {
        log.debug("CCMUserSOAPAdmin.updateUser() - error in response");
        return false;
      }
      log.debug("CCMUserSOAPAdmin.updateUser() - sleeping");
      try {
        Thread.sleep(5000);
      }
      catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        break;
      }
      log.debug("CCMUserSOAPAdmin.updateUser() - waking up");
      // get the user to verify if the devices have been associated
      Element userXML = getUser(userId);
      List assDevicesfromCCM = null;
      assDevicesfromCCM = XMLUtil.getAllTextValues("device", userXML);
      log.debug("CCMUserSOAPAdmin.updateUser() - userId=" + userId +
                "  assDevicesfromCCM=" +
                assDevicesfromCCM);
      // Without a device list there is nothing to verify.
      if ( (associatedDevices == null) || ((assDevicesfromCCM != null) &&
          assDevicesfromCCM.containsAll(associatedDevices))) {
        updateSuccess = true;
      }
      log.debug("CCMUserSOAPAdmin.updateUser() - updateSuccess =" +
                updateSuccess);
      attempts++;
    }
    // True only when the devices were seen on the user and the last update response is true.
    return updateSuccess && getBooleanReturnValue(response);
  }


  /**
   * Lists the users matching the given first and last name.
   * @param firstname the first name to search for, or null
   * @param lastname the last name to search for, or null
   * @return the parsed response, or null if the response is an error response
   * @throws AXLException when a failure is detected while processing the
   * SOAP request or SOAP reponse
   */
  public Element listUsers(String firstname, String lastname) throws AXLException
  {
    // If both names are null, an empty listUser element is sent.
    Element listUserByNameElement = doc.createElement("ns:listUser");

    if (firstname != null) {
      Element firstnameElement = doc.createElement("firstname");
      Text firstnameText = doc.createTextNode(firstname);
      firstnameElement.appendChild(firstnameText);
      listUserByNameElement.appendChild(firstnameElement);
    }
   if (lastname != null) {
     Element lastnameElement = doc.createElement("lastname");
     Text lastnameText = doc.createTextNode(lastname);
     lastnameElement.appendChild(lastnameText);
     listUserByNameElement.appendChild(lastnameElement);

   }

   Element envelopeElement = wrap(listUserByNameElement);

   String response = executeQueryRequest(envelopeElement);
   if (isErrorResponse(response)) {
     return null;
   }
   else {
     // The whole parsed response is returned, not just its return element.
     return  XMLUtil.convertStringToXML(response);
   }
 }
 }
