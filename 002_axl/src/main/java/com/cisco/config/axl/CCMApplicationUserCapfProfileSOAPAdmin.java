/*
 * Creates, updates, checks and removes application user CAPF profiles in CallManager through AXL
 * SOAP requests, all made through the single instance from getHandle. Each write builds a DOM
 * request from the inherited doc, wraps it in a SOAP envelope with wrap and checks the reply with
 * isErrorResponse. A failed add throws AXLException, while a failed update or remove returns
 * false. The two delete methods first confirm that the profile exists, either by listing the
 * user's profiles or by fetching the instance id, and report true without sending a remove when it
 * is not found.
 */
package com.cisco.config.axl;

import com.cisco.config.axl.util.XMLUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class CCMApplicationUserCapfProfileSOAPAdmin extends CCMBaseSOAPAdmin {

    /**
     * Sent as the certificateOperation value on every update.
     */
    private static final String CERTIFICATE_OPERATION_INSTALL_UPGRADE = "Install/Upgrade";

    private static final CCMApplicationUserCapfProfileSOAPAdmin capfAdmin = new CCMApplicationUserCapfProfileSOAPAdmin();

    private CCMApplicationUserCapfProfileSOAPAdmin() {
         // Single instance
    }

    public static CCMApplicationUserCapfProfileSOAPAdmin getHandle() {
        return capfAdmin;
    }

    /**
     * Builds the operationCompletion deadline one year ahead as year:month:day:hour, without zero
     * padding. For example, 9 a.m. on 5 March of year Y gives (Y+1):3:5:9, with the zero-based
     * Calendar.MONTH shifted by 1.
     */
    private String getOperationCompletesByDate() {
        StringBuilder operationDate = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        operationDate.append(calendar.get(Calendar.YEAR) + 1);
        operationDate.append(":");
        operationDate.append(calendar.get(Calendar.MONTH) + 1);
        operationDate.append(":");
        operationDate.append(calendar.get(Calendar.DATE));
        operationDate.append(":");
        operationDate.append(calendar.get(Calendar.HOUR_OF_DAY));

        log.debug("CCMApplicationUserCapfProfileSOAPAdmin.getOperationCompletesByDate() operationDate: " + operationDate.toString());

        return operationDate.toString();
    }

    /** Create a CAPF profile for the application user with the given instance id.
     *
     * @param appUser application user
     * @param instanceID CAPF profile instance id
     * @throws AXLException
     */
    public void addApplicationUserCapfProfile(String appUser, String instanceID)
            throws AXLException {

        log.debug(String
                .format("CCMApplicationUserCapfProfileSOAPAdmin.addApplicationUserCapfProfile() - appUser {%s} instanceID {%s}",
                        appUser, instanceID));

        // The request nests applicationUser and instanceId inside applicationUserCapfProfile,
        // which sits inside ns:addApplicationUserCapfProfile.
        Element methodNameElement = doc
                .createElement("ns:addApplicationUserCapfProfile");

        Element appuserCAPFProfileElement = doc
                .createElement("applicationUserCapfProfile");

        Element applicationUserElement = doc.createElement("applicationUser");
        Text applicationUserText = doc.createTextNode(appUser);
        applicationUserElement.appendChild(applicationUserText);

        Element instanceIdElement = doc.createElement("instanceId");
        Text instanceIdText = doc.createTextNode(instanceID);
        instanceIdElement.appendChild(instanceIdText);

        appuserCAPFProfileElement.appendChild(applicationUserElement);
        appuserCAPFProfileElement.appendChild(instanceIdElement);

        methodNameElement.appendChild(appuserCAPFProfileElement);
        Element envelopeElement = this.wrap(methodNameElement);

        String soapResponse = executeQueryRequest(envelopeElement);

        // An error reply is raised as AXLException. On success the returned value is only logged,
        // and nothing is returned to the caller.
        if (isErrorResponse(soapResponse)) {
            throw new AXLException(String.format(
                    "CAPF profile creation failed for appUser {%s} instanceID {%s}",
                    appUser, instanceID));
        }

        log.debug(String
                .format("CCMApplicationUserCapfProfileSOAPAdmin.addApplicationUserCapfProfile() - uuid {%s}",
                        getReturnValue(soapResponse)));

    }

    /** Update Application user capf profile with authorization string.
    *
    * @param appUser application user
    * @param instanceID CAPF profile instance id
    * @param authString Authorization string
    * @return           false if the update returned an error response
    * @throws AXLException
    */
    public boolean updateApplicationUserCapfProfile(String appUser, String instanceID, String authString)
            throws AXLException {

        // The authentication string is masked as **** in the log.
        log.debug(String.format(
                "CCMApplicationUserCapfProfileSOAPAdmin.updateApplicationUserCapfProfile() -appUser {%s} instanceID {%s} authString {%s}",
                appUser, instanceID, "****"));

        boolean result = true;
        Element methodNameElement = doc.createElement("ns:updateApplicationUserCapfProfile");

        Element instanceIdElement = doc.createElement("instanceId");
        Text instanceIdText = doc.createTextNode(instanceID);
        instanceIdElement.appendChild(instanceIdText);

        Element certificateOperationElement = doc.createElement("certificateOperation");
        Text certificateOperationText = doc.createTextNode(CERTIFICATE_OPERATION_INSTALL_UPGRADE);
        certificateOperationElement.appendChild(certificateOperationText);

        Element operationCompletionElement = doc.createElement("operationCompletion");
        Text operationCompletionText = doc.createTextNode(getOperationCompletesByDate());
        operationCompletionElement.appendChild(operationCompletionText);

        Element authenticationStringElement = doc.createElement("authenticationString");
        Text authenticationStringText = doc.createTextNode(authString);
        authenticationStringElement.appendChild(authenticationStringText);

        // Only instanceID identifies the profile in the update, and appUser is used only in the
        // log. Children are appended in the order instanceId, certificateOperation,
        // authenticationString, operationCompletion.
        methodNameElement.appendChild(instanceIdElement);
        methodNameElement.appendChild(certificateOperationElement);
        methodNameElement.appendChild(authenticationStringElement);
        methodNameElement.appendChild(operationCompletionElement);

        Element envelopeElement = wrap(methodNameElement);
        // Sent through executeUpdateRequest, unlike add and remove, which use executeQueryRequest.
        // An error reply becomes false rather than an exception.
        String response = executeUpdateRequest(envelopeElement);
        if(isErrorResponse(response)){
            result = false;
        }
        log.debug("CCMApplicationUserCapfProfileSOAPAdmin.updateApplicationUserCapfProfile() result: " + result);
        return result;
    }

     /** Delete Application user capf profile based on instanceId
    *
    * @param appUser application user the profile must belong to
    * @param instanceID CAPF profile instance id
    * @return           boolean result
    * @throws AXLException
    */
    public boolean deleteApplicationUserCapfProfile(String appUser,
                                                    String instanceID)
            throws AXLException {


        log.debug(String
                .format("CCMApplicationUserCapfProfileSOAPAdmin.deleteApplicationUserCapfProfile() -appUser {%s} instanceID {%s}",
                        appUser, instanceID));

        // Returns true without removing anything when instanceID is not among appUser's profiles,
        // including when it belongs to another user.
        if(!isApplicationUserCapfProfileConfigured(appUser, instanceID)){
            log.debug("CCMApplicationUserCapfProfileSOAPAdmin.deleteApplicationUserCapfProfile() CAPF profile not found");
            return true;
        }

        return deleteCapfProfileInstanceId(instanceID);

    }

    /**
     * Sends ns:removeApplicationUserCapfProfile with only the instanceId. Both public delete
     * methods end here after their existence check.
     */
    private boolean deleteCapfProfileInstanceId(String instanceID) throws AXLException, DuplicateValueAXLException{
    boolean result = true;
    Element methodNameElement = doc.createElement("ns:removeApplicationUserCapfProfile");

    Element instanceIdElement = doc.createElement("instanceId");
    Text instanceIdText = doc.createTextNode(instanceID);
    instanceIdElement.appendChild(instanceIdText);

    methodNameElement.appendChild(instanceIdElement);

    Element envelopeElement = wrap(methodNameElement);
    String soapResponse = executeQueryRequest(envelopeElement);

    if (isErrorResponse(soapResponse)){
        log.debug("CCMApplicationUserCapfProfileSOAPAdmin.deleteApplicationUserCapfProfile() - Error response returning null");
        result = false;
    }
    log.debug("CCMApplicationUserCapfProfileSOAPAdmin.deleteApplicationUserCapfProfile() result: " + result);

    return result;
    }

     /** Delete Application user capf profile based on instanceId
    *
    * @param instanceID CAPF profile instance id
    * @return           boolean result
    * @throws AXLException
    */
    public boolean deleteApplicationUserCapfProfile(String instanceID)
            throws AXLException {


        log.debug(String
                .format("CCMApplicationUserCapfProfileSOAPAdmin.deleteApplicationUserCapfProfile() -instanceID {%s}",
                        instanceID));

        // Here existence is decided by fetching the profile by instance id, with no owner check.
        if(!isApplicationUserCapfProfileExists(instanceID)){
            log.debug("CCMApplicationUserCapfProfileSOAPAdmin.deleteApplicationUserCapfProfile() CAPF profile not found");
            return true;
        }

        return deleteCapfProfileInstanceId(instanceID);
    }




    /** Provides true/false depending upon the appUser has associated Capf Application profile based
 *  on instance ID in Cucm
 * @param appUser
 * @param instanceID
 * @return boolean
 * @throws AXLException
 */
public boolean isApplicationUserCapfProfileConfigured(String appUser, String instanceID) throws AXLException{
        // Lists appUser's profiles as an instanceId-to-applicationUser map. The result is true
        // only when instanceID is a key mapped to exactly appUser: with {id1 -> appA}, (appA, id1)
        // is true and (appA, id2) is false.
        HashMap<String, String> instanceIdAppUserMap = this.getInstanceIdAppUserNameMap(appUser);

        log.debug(String.format("CCMApplicationUserCapfProfileSOAPAdmin isApplicationUserCapfProfileConfigured instanceIdAppUserMap {%s} instanceID {%s} appUser {%s}",instanceIdAppUserMap,instanceID,appUser));

        String mappedAppUser = instanceIdAppUserMap.get(instanceID);

        return (instanceIdAppUserMap.containsKey(instanceID) && StringUtils
                .equals(mappedAppUser, appUser));
}





/**
 * True when the get request returns a non-null response whose text contains instanceID anywhere as
 * a substring; a null response counts as not found.
 */
public boolean isApplicationUserCapfProfileExists(String instanceID) throws AXLException{
    String foundInstanceID = getInstanceIdEntry(instanceID);

    log.debug(String.format("CCMApplicationUserCapfProfileSOAPAdmin isApplicationUserCapfProfileExists   entity exist in cucm is  {%s}",foundInstanceID));
    return (foundInstanceID == null) ? false : StringUtils.contains(foundInstanceID, instanceID);
}




/**
 * Sends ns:getApplicationUserCapfProfile keyed by instanceId and returns the raw response string,
 * which may be null.
 */
private String getInstanceIdEntry(String instanceID) throws AXLException{


    List<String> columnNames = new ArrayList<String>();
    columnNames.add("instanceId");

    List<String> columnData = new ArrayList<String>();
    columnData.add("?");




    String capfProfileResponse = createStringSOAPRequest(
            "ns:getApplicationUserCapfProfile", "instanceId", instanceID, CCMAXLExecutionContext.DEFAULT_CONTEXT , false);

    log.debug(String.format("CCMApplicationUserCapfProfileSOAPAdmin getInstanceIdEntry  in  instanceID {%s}",capfProfileResponse));

    return capfProfileResponse;


}




    /** List Capf Application user Profile for a specific app user
 * @param appUser
 * @return HashMap
 * @throws AXLException
 */
    private HashMap<String, String> getInstanceIdAppUserNameMap(String appUser)
            throws AXLException {


        List<String> columnNames = new ArrayList<String>();
        columnNames.add("applicationUser");
        columnNames.add("instanceId");

        List<String> columnData = new ArrayList<String>();
        columnData.add("?");
        columnData.add("?");

        // Searches by applicationUser and asks for the applicationUser and instanceId tags, each
        // paired with a ? placeholder.
        String capfProfileResponse = createStringSOAPRequestForListByEntity(
                "ns:listApplicationUserCapfProfile", "searchCriteria",
                "applicationUser", appUser, "returnedTags", columnNames,
                columnData, CCMAXLExecutionContext.DEFAULT_CONTEXT , false);

        // A null reply is thrown as an error here, whereas getInstanceIdEntry passes null back to
        // its caller.
        if (null == capfProfileResponse) {
            throw new AXLException(
                    "AXL operation returned error response while fetching CAPF profile for application user: "
                            + appUser);
        }

        // The reply text is parsed into an element, and the wrapper reads it into the
        // instanceId-to-applicationUser map.
        Element capfProfileElement = XMLUtil
                .convertStringToXML(capfProfileResponse);
        AXLAppuserCAPFProfileWrapper axlCAPFProfile = new AXLAppuserCAPFProfileWrapper(
                capfProfileElement);
        HashMap<String, String> instanceIdAppUserMap = axlCAPFProfile.getInstanceIdApplicationUserMap();

        return instanceIdAppUserMap;


    }


}
