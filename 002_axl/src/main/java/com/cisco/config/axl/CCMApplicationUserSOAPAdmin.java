package com.cisco.config.axl;

import com.cisco.config.axl.util.XMLUtil;
import com.cisco.log.LogLevels;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.NonNull;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * This class reads/write an application user and associated devices from the CCM.
 */
public final class CCMApplicationUserSOAPAdmin extends CCMBaseSOAPAdmin {
	
	private static final CCMApplicationUserSOAPAdmin userAdmin = new CCMApplicationUserSOAPAdmin();
    private static final String SUPER_USER_DIR_GROUP= "d89fd7e3-f01f-ee3e-1464-48f94da7e85b";
    
    public static final int USER_ADD_FAIL = 1;
    public static final int USER_ASSOCIATE_FAIL = 2;
    public static final int USER_ADD_SUCCESS = 0;
    public static final int USER_UPDATE_FAIL = 3;
    public static final int USER_UPDATE_SUCCESS = 4;

    private CCMApplicationUserSOAPAdmin() {
        // empty private constructor for singleton pattern.
    }
    
    /**
     * Returns handle to this singleton class.
     * 
     * @return Returns handle to this singleton class.
     */
    public static CCMApplicationUserSOAPAdmin getHandle() {
        return userAdmin;
    }

    // Doubles single quotes so that a value can be embedded in an SQL string literal.
    private static String escapeSql(final String value) {
        return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * Returns the pkid of the user with userid=<tt>userid</tt>.
     * 
     * @param userid User ID of the user.
     * @return Returns the pkid of the user with userid=<tt>userid</tt>. If returned
     *         value is <tt>null</tt>, this indicates no user exists.
     * @throws AXLException Throws AXLException if the AXL request fails.
     */
    public String getUser(final String userid) throws AXLException {
        final CCMExecuteSQLQuerySOAPAdmin sQLQuerySOAPAdmin = 
            CCMExecuteSQLQuerySOAPAdmin.getHandle();
        final String sql = "select pkid from applicationuser where name = " +
            '\'' + escapeSql(userid) + '\'';
        final String[][] data = sQLQuerySOAPAdmin.executeSQLQuery(sql);
        final Optional<String> value = AXLUtil.getValueOfColumnIfPresent(data, "pkid");
        if (value.isPresent()) {
            return value.get();
        }
        return null;
    }
    
    /**
     * Returns if the user with userid=<tt>userid</tt> is a standard or SuperAdmin user
     * @param userid User ID of the user.
     * @return Returns true if the user with userid=<tt>userid</tt> is a standard or SuperAdmin user
     * @throws AXLException Throws AXLException if the AXL request fails.
     */
    public boolean isUserAStandardUserOrHasSuperAdminPrivileges(final String userid) throws AXLException {
        boolean isStandardUserOrSuperAdmin = false;
        final CCMExecuteSQLQuerySOAPAdmin sQLQuerySOAPAdmin = 
            CCMExecuteSQLQuerySOAPAdmin.getHandle();
        final String query = "select pkid from applicationuser where name = " +
            '\'' + escapeSql(userid) + '\'' + " AND isstandard = 't' " +
            "UNION " +
            "select  au.pkid as userPkid from applicationuser au JOIN applicationuserdirgroupmap audgm ON au.pkid = audgm.fkapplicationuser " +
            "where au.name = '" + escapeSql(userid) + '\'' +
            " AND fkdirgroup = '" + SUPER_USER_DIR_GROUP + '\'';

        final String[][] data = sQLQuerySOAPAdmin.executeSQLQuery(query);
        // If the query returned a row, it means user is either a standard application user or a SuperAdmin user
        if( (data != null) && data.length > 1) {
        	isStandardUserOrSuperAdmin = true;
        }
        return isStandardUserOrSuperAdmin;
    }
    
    public ArrayList getAssociatedDevices(final String userpkid) throws AXLException {
        ArrayList deviceList = new ArrayList(1);
        final CCMExecuteSQLQuerySOAPAdmin sQLQuerySOAPAdmin = 
            CCMExecuteSQLQuerySOAPAdmin.getHandle();
        if(userpkid != null) {
            final String sql = "select fkdevice from applicationuserdevicemap " +
                "where  fkapplicationuser= '" + escapeSql(userpkid) + "' and tkuserassociation=1";
            final String[][] data = sQLQuerySOAPAdmin.executeSQLQuery(sql);
            if(AXLUtil.isSQLResultValid(data)==false){
                return null;
            } else {
                for (int i = 1; i < data.length; i++) {
                    final String device = data[i][0];
                    final String sql1 =  "select name from device where  pkid=" +
                        '\'' + device + '\'';
                    final String[][] devicedata = sQLQuerySOAPAdmin.executeSQLQuery(sql1);
                    if(devicedata.length > 1){
                        deviceList.add(devicedata[1][0]);
                    }
                }
                return deviceList;
            }
        } 
        else {
            return null;
        }
    }
    
    /**
     * Removes the user from the cluster. 
     * 
     * @param userid User ID of the user.
     * @return Returns if the user removal was successful. 
     * @throws AXLException Throws AXLException if the AXL request fails.
     */
    public boolean removeUser(final String userid) throws AXLException {
        boolean returnvalue = true;
        final CCMExecuteSQLQuerySOAPAdmin sQLQuerySOAPAdmin = 
            CCMExecuteSQLQuerySOAPAdmin.getHandle();
        final String sql = "delete from applicationuser where name = " +
            '\'' + escapeSql(userid) + '\'';
        final int data = sQLQuerySOAPAdmin.executeSQLUpdate(sql);
        if(data <= 0){
            returnvalue = false;
        }

        return returnvalue;
    }

    /**
     * Adds an Application user to the cluster. 
     * 
     * @param name User ID of the user.
     * @param password Password supplied for the user.
     * @return Returns result of add operation - 0 if successful, other values
     * based on the failure reason.
     * @throws AXLException Throws AXLException if the AXL request fails.
     */
    public int addUser(final String name, final String password) 
            throws DuplicateValueAXLException, AXLException {
        final CCMExecuteSQLQuerySOAPAdmin sQLQuerySOAPAdmin = 
            CCMExecuteSQLQuerySOAPAdmin.getHandle();

        String sql = "";
        try {
            final CCMVersionSOAPAdmin ccmVersionSOAP = CCMVersionSOAPAdmin.getHandle();
            // May throw APINotSupportedAXLException, in which case the insert statement stays empty.
            ccmVersionSOAP.getVersion();
            sql = "insert into applicationuser(name) " +
                "values('" + escapeSql(name) + "')";
        }
        catch (final APINotSupportedAXLException e) {
        	if (log.isEnabled(LogLevels.DEBUG)){
        		log.debug("CCMApplicationUserSOAPAdmin.addUser() - Exception caught but couuld be ignored." + e.getMessage());
        	}
        }

        final int data = sQLQuerySOAPAdmin.executeSQLUpdate(sql);
        if(data > 0){
            final boolean success = updateUserWithPassword(name, password);
            if(success){
                return  USER_ADD_SUCCESS;
            }else{
                return USER_ADD_FAIL;
            }
        }else{
            return USER_ADD_FAIL;
        }
    }

    /**
     * Adds an Application user to the cluster and associates the specified devices. 
     * 
     * @param name User ID of the user.
     * @param password Password supplied for the user.
     * @param associatedDevices List of devices to be associated with the user.
     * @return Returns result of add operation - 0 if successful, other values
     * based on the failure reason.
     * @throws AXLException Throws AXLException if the AXL request fails.
     */
    public int addUser(final String name, final String password, final List associatedDevices) 
            throws DuplicateValueAXLException, AXLException {
        int returnValue = USER_ADD_SUCCESS;
        final CCMExecuteSQLQuerySOAPAdmin sQLQuerySOAPAdmin = 
            CCMExecuteSQLQuerySOAPAdmin.getHandle();

        final String sql = "insert into applicationuser(name,password) " +
            "values('" + escapeSql(name) + "','" + escapeSql(password) + "')";
        final int data = sQLQuerySOAPAdmin.executeSQLUpdate(sql);

        final String namepkid = getUser(name);
        if(namepkid == null) {
            returnValue = USER_ADD_FAIL;
        }

        if(data > 0){
            final boolean success = updateUserWithPassword(name, password);
            if(success){
                returnValue = USER_ADD_SUCCESS;
                if(associatedDevices != null && associatedDevices.size() > 0) {
                    final int size = associatedDevices.size();
                    for(int i = 0; i < size; i++) {
                        final String devicename = (String) associatedDevices.get(i);
                        final String devicepkidsql = "select pkid from device where name=" 
                            + '\'' + escapeSql(devicename) + '\'';
                        final String[][] devicedata = sQLQuerySOAPAdmin.executeSQLQuery(devicepkidsql);
                        if(devicedata.length > 1){
                            final String devicepkid = devicedata[1][0];
    
                            if(devicepkid != null) {
                                final String deviceinsertsql = "insert into applicationuserdevicemap(fkapplicationuser,fkdevice,tkuserassociation) values('" 
                                    + namepkid + "','" + devicepkid + "',1)";
                                final int insertData = sQLQuerySOAPAdmin.executeSQLUpdate(deviceinsertsql);
                                if( insertData < 0) {
                                    returnValue = USER_ASSOCIATE_FAIL;
                                }
                            }
                            else {
                                returnValue = USER_ASSOCIATE_FAIL;
                            }
                        }
                        else {
                            returnValue = USER_ASSOCIATE_FAIL;
                        }
                    }
                }
            }else{
                returnValue = USER_ADD_FAIL;
            }
        }else{
            // Refer to method header declaration for a better understanding of returnValue
            returnValue = USER_ADD_FAIL;
        }
        return returnValue;
    }

    /**
     * Adds the supplied password to the given user in the cluster. 
     * 
     * @param name User ID of the user.
     * @param password Password supplied for the user.
     * @return Returns result of update operation - USER_UPDATE_SUCCESS if successful,
     * USER_UPDATE_FAIL otherwise.
     * @throws AXLException Throws AXLException if the AXL request fails.
     * @see #USER_UPDATE_FAIL
     * @see #USER_UPDATE_SUCCESS
     */
    public int updateUser(final String name, final String password) throws AXLException {
        int returnValue;
        final boolean res = updateUserWithPassword(name, password);
        if(res){
            returnValue = USER_UPDATE_SUCCESS;
        }else{
            returnValue = USER_UPDATE_FAIL;
        }
        return returnValue;
    }
    
    /**
     * Associates the given devices to the user in the cluster. 
     * 
     * @param name User ID of the user.
     * @param associatedDevices List of devices to be associated with the user.
     * @return Returns result of update operation - USER_UPDATE_SUCCESS if successful,
     * other values based on the failure reason.
     * @throws AXLException Throws AXLException if the AXL request fails.
     * @see #USER_UPDATE_FAIL
     * @see #USER_UPDATE_SUCCESS
     * @see #USER_ASSOCIATE_FAIL
     */
    public int updateUser(final String name, final List associatedDevices) throws AXLException {
        int returnValue = USER_UPDATE_SUCCESS;
        final CCMExecuteSQLQuerySOAPAdmin sQLQuerySOAPAdmin = 
            CCMExecuteSQLQuerySOAPAdmin.getHandle();
        final String namepkid = getUser(name);
        if(namepkid == null) {
            returnValue = USER_UPDATE_FAIL;
        }

        if(namepkid!=null && associatedDevices != null && associatedDevices.size() > 0) {
            final int size = associatedDevices.size();
            for(int i = 0; i < size; i++) {
                final String devicename = (String) associatedDevices.get(i);
                final String devicepkidsql = "select pkid from device where name=" + '\'' + escapeSql(devicename) + '\'';
                final String[][] devicedata = sQLQuerySOAPAdmin.executeSQLQuery(devicepkidsql);
                String devicepkid = null;
                if(devicedata.length > 1){
                    devicepkid = devicedata[1][0];
                }

                if(devicepkid != null) {
                    final String devicequery = "select pkid from applicationuserdevicemap where fkapplicationuser=" 
                        + '\'' + namepkid + '\'' + " and fkdevice=" 
                        + '\'' + devicepkid + '\'' + " and tkuserassociation=1";

                    final String[][] devicemapdata = sQLQuerySOAPAdmin.executeSQLQuery(devicequery);
                    String devicemappkid = null;
                    if(devicemapdata.length > 1){
                        devicemappkid = devicemapdata[1][0];
                    }
                    String devicesql = null;
                    if(devicemappkid == null) {
                        devicesql = "insert into applicationuserdevicemap(fkapplicationuser,fkdevice,tkuserassociation) values('" 
                            + namepkid + "','" + devicepkid + "',1)";
                        final int insertData = sQLQuerySOAPAdmin.executeSQLUpdate(devicesql);
                        if( insertData < 0) {
                            returnValue = USER_ASSOCIATE_FAIL;
                        }
                    }
                }
                else {
                    returnValue = USER_ASSOCIATE_FAIL;
                }

            }
        }
        return returnValue;
    }
    
    /**
     * Adds the supplied password to the given user in the cluster. 
     * 
     * @param userid User ID of the user.
     * @param password Password supplied for the user.
     * @return Returns true if the update succeeded, false otherwise.
     * @throws AXLException Throws AXLException if the AXL request fails.
     */
    
    public boolean updateUserWithPassword(final String userid, final String password) throws AXLException {
    		return updateUserWithPassword(userid, password, CCMAXLExecutionContext.DEFAULT_CONTEXT);
    }
    
    /**
     * Adds the supplied password to the given user in the cluster. 
     * 
     * @param userid User ID of the user.
     * @param password Password supplied for the user.
     * @param context Execution context of the AXL request.
     * @return Returns true if the update succeeded, false otherwise.
     * @throws AXLException Throws AXLException if the AXL request fails.
     */
    
    public boolean updateUserWithPassword(String userid, String password, AXLExecutionContext context) throws AXLException {
    boolean returnValue = true;
    if(userid == null || password == null) {
        throw new NullPointerException("Null UserId or password");
    }
    if (context == null) {
    	 throw new NullPointerException("Illegal null context");
    }
    Element updateUserElement = doc.createElement("ns:updateAppUser");
    Element useridEl = doc.createElement("userid");
    Text uText = doc.createTextNode(userid);
    useridEl.appendChild(uText);
    updateUserElement.appendChild(useridEl);
              
    Element passwordEl = doc.createElement("password");
    Text pText = doc.createTextNode(password);
    passwordEl.appendChild(pText);
    updateUserElement.appendChild(passwordEl);
    
    Element envelopeElement = wrap(updateUserElement);

    String response = executeRequest(envelopeElement, context, false);


    if (isErrorResponse(response)) {
          returnValue = false;
             }
    else {
    String r = getReturnValue(response);
            // if the return value is not null, then
            // the operation was successful.
            if (r != null) {
                returnValue = true;
            }
            // if its null, operation failed
            else {
                returnValue = false;
            }
    }

    return returnValue;
    }

    /**
     * Get the device where given extension is assigned.
     * 
     * @param pExtension extension number.
     * @return first value of the query result, or null if the result is not valid
     * @throws AXLException Throws AXLException if the AXL request fails.
     */
    public String getDevicesforPKID(final String pExtension) throws AXLException {
        final CCMExecuteSQLQuerySOAPAdmin sQLQuerySOAPAdmin = 
            CCMExecuteSQLQuerySOAPAdmin.getHandle();
        final String sql = "select * from devicenumplanmap a, numplan b " +
            " where a.fknumplan = b.pkid and b.dnorpattern = " +
            '\'' + escapeSql(pExtension) + '\'';
        final String[][] data = sQLQuerySOAPAdmin.executeSQLQuery(sql);
        if(AXLUtil.isSQLResultValid(data)==false){
            return null;
        }else{
            return data[1][0];
        }
    }

    public void copyUser(@NonNull final String appUserId, @NonNull final String shadowAppUserId) throws AXLException  {
        Preconditions.checkArgument(!shadowAppUserId.isEmpty(), "shadowAppUserId parameter cannot be empty");
        final Element getAppUserResponseElt = getAppUserResponseElt(appUserId);
        final Document updateAppUserDoc = initializeNewDocument();

        final Element shadowAppUserIdElt =
          new XMLUtil.ElementBuilder(updateAppUserDoc, "userid")
            .appendTextNode(shadowAppUserId);
        final Element updateAppUserElt =
          new XMLUtil.ElementBuilder(updateAppUserDoc, "ns:updateAppUser")
            .appendChild(shadowAppUserIdElt);

        /*Add all nodes that should be copied below*/
        final String[] tagsToCopy = { "associatedDevices", "associatedGroups", "ctiControlledDeviceProfiles" };
        for(final String tag : tagsToCopy){
            final int nodeCount = XMLUtil.importHierarchyByTagName(getAppUserResponseElt, tag, updateAppUserDoc, updateAppUserElt);
            log.debug(0 == nodeCount ? LogLevels.DEBUG : LogLevels.XDEBUG2,
                      String.format("copyUser(): %s node(s) with name=%s copied to shadowAppUserId=%s in %s AXL operation", nodeCount, tag, shadowAppUserId, "ns:updateAppUser"));
        }

        final String updateAppUserResponseStr = executeRequest(wrap(updateAppUserElt), CCMAXLExecutionContext.DEFAULT_CONTEXT, true);
        checkForAXLFailure(updateAppUserResponseStr, String.format("AXL Error while updating details of app-user-id=%s in CUCM", shadowAppUserId));
    }

    private void checkForAXLFailure(final String axlResponse, final String exceptionMessage) throws AXLException{
        if (isErrorResponse(axlResponse)) {
            log.debug(String.format("AXL operation failed. AXL-response-payload: %s", axlResponse));
            throw new AXLException(exceptionMessage);
        }
    }

    private Element getAppUserResponseElt( @NonNull final String appUserId) throws AXLException {
        Preconditions.checkArgument(!appUserId.isEmpty(), "appUserId parameter cannot be empty");

        final Element appUserIdElt=
          new XMLUtil.ElementBuilder(doc , "userid")
            .appendTextNode(appUserId);
        final Element getAppUserElt=
          new XMLUtil.ElementBuilder(doc, "ns:getAppUser")
            .appendChild(appUserIdElt);
        final AXLExecutionContext context = CCMAXLExecutionContext.DEFAULT_CONTEXT;
        final String getAppUserResponseStr= executeRequest(wrap(getAppUserElt), context, false);
        checkForAXLFailure(getAppUserResponseStr, String.format("AXL Error while obtaining details of app-user-id=%s from CUCM", appUserId));
        return XMLUtil.convertStringToXML(getAppUserResponseStr);
    }
    public Set<String> getProfilesAssociatedWithAppUser( String appUserId) throws AXLException {
        return getConfigItems(getAppUserResponseElt(appUserId), "deviceProfile");
    }
    public Set<String> getDevicesAssociatedWithAppUser( String appUserId) throws AXLException {
        return getConfigItems(getAppUserResponseElt(appUserId), "device");
    }
    private Set<String> getConfigItems(final Element getAppUserResponseElt, String elementName) {
        final Set<String> elements = new HashSet<String>();
        final NodeList configList = getAppUserResponseElt.getElementsByTagName(elementName);
        log.debug(String.format("CCMApplicationUserSOAPAdmin.getConfigItems() list size{%d} for element{%s}", configList.getLength(), elementName));
        final List<Node>listOfNodes=XMLUtil.asList(configList);
        for (final Node node:listOfNodes) {
            final String value = node.getTextContent();
            elements.add(value);
        }
        log.debug("CCMApplicationUserSOAPAdmin.getConfigItems() elements: " + elements);
        return elements;
    }
    
    /**
     * Updates the application user by adding the device and device profiles.
     * 
     * @param appUser App user name.
     * @param devices Device names to be associated with the app user.
     * @param deviceProfiles Device profiles to be associated with the app user.
     * @throws AXLException Throws AXLException if there is error in updating the
     *         app user.
     */
    public void updateDevicesAndProfilesToAppUser(String appUser, Set<String> devices, Set<String> deviceProfiles)
            throws AXLException {
        log.debug("CCMApplicationUserSOAPAdmin.updateDevicesAndProfilesToAppUser()");
        Element updateAppUserElement = doc.createElement("ns:updateAppUser");        
        final Element userIDElement = new XMLUtil.ElementBuilder(doc, "userid")
                .appendTextNode(appUser);

        Element associatedDevicesElement = doc.createElement("associatedDevices");
        for (String deviceName : devices) {
            log.debug("CCMApplicationUserSOAPAdmin.updateDevicesAndProfilesToAppUser() deviceName: "
                    + deviceName);
            final Element deviceElement = new XMLUtil.ElementBuilder(doc, "device")
                    .appendTextNode(deviceName);
            associatedDevicesElement.appendChild(deviceElement);
        }
        Element controlledDeviceProfilesElement = doc.createElement("ctiControlledDeviceProfiles");
        for (String deviceProfileName : deviceProfiles) {
            log.debug("CCMApplicationUserSOAPAdmin.updateDevicesAndProfilesToAppUser() deviceProfileName: "
                    + deviceProfileName);
            final Element deviceProfileElement = new XMLUtil.ElementBuilder(doc, "deviceProfile")
                    .appendTextNode(deviceProfileName);
            controlledDeviceProfilesElement.appendChild(deviceProfileElement);
        }        
        
        updateAppUserElement.appendChild(userIDElement);
        updateAppUserElement.appendChild(associatedDevicesElement);
        updateAppUserElement.appendChild(controlledDeviceProfilesElement);
        
        final Element envelopeElement = wrap(updateAppUserElement);
        final String response = executeUpdateRequest(envelopeElement);
        if (isErrorResponse(response)) {
            throw new AXLException(
                    "Update of devices and profiles failed due to AXL error");
        }
        log.debug("CCMApplicationUserSOAPAdmin.updateDevicesAndProfilesToAppUser completed");        
    }
}
