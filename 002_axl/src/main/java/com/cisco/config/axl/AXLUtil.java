/*
 * Collects lookup helpers over the CallManager AXL admin handles. Most methods send a list request
 * with the match-all pattern %, wrap the returned XML element in the matching AXL reader class and
 * return its name-to-id map, or return null when the request gives back no element. Two methods
 * instead read rows from SQL queries, whose row 0 holds the column names; isSQLResultValid and
 * getValueOfColumnIfPresent check and read such tables. The static getters read
 * appadmin.properties through Config and fall back to a default or to null when that file cannot
 * be found.
 */
package com.cisco.config.axl;

import com.cisco.config.Config;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.log.Log;
import com.cisco.util.Properties;
import com.google.common.base.Optional;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Element;

public class AXLUtil {

    private static Log log = com.cisco.log.Log.getLog("LIB_AXL");

    /**
     * Admin handles are fetched once per AXLUtil instance, and each list method below uses one of
     * them.
     */
    private CCMPhoneSOAPAdmin phoneAdmin = CCMPhoneSOAPAdmin.getHandle();

    private CCMLineSOAPAdmin lineAdmin = CCMLineSOAPAdmin.getHandle();

    private CCMCSSSOAPAdmin cssAdmin = CCMCSSSOAPAdmin.getHandle();

    private CCMMRGLSOAPAdmin mgrlAdmin = CCMMRGLSOAPAdmin.getHandle();

    private CCMMOHAudioSourceSOAPAdmin mohAdmin = CCMMOHAudioSourceSOAPAdmin.getHandle();

    private CCMDevicePoolSOAPAdmin devicePoolAdmin = CCMDevicePoolSOAPAdmin.getHandle();

    private CCMPartitionSOAPAdmin partitionAdmin = CCMPartitionSOAPAdmin.getHandle();

    private CCMLocationSOAPAdmin locationAdmin = CCMLocationSOAPAdmin.getHandle();

    private CCMCallPickupGroupSOAPAdmin callPickupAdmin = CCMCallPickupGroupSOAPAdmin.getHandle();

    public static final String EMPTY_STRING = StringUtils.EMPTY;

    /** Get name and uuid of all calling search spaces.
     *
     * @return HashMap of the calling search spaces, or null if the list failed
     */
    public HashMap getAllCSSNameUUID() throws AXLException {

        // The % pattern matches every name. A null element is passed on as null rather than as an
        // empty map.
        Element result = cssAdmin.listByName("%");

        if (result == null) {
            return null;
        }

        AXLCallingSearchSpace cssList = new AXLCallingSearchSpace(result);

        return cssList.getNameUUID();
    }

    /** Get name pkid for all <code>AXLCallingSearchSpace</code> in the system.
    *
    * @return   HashMap with name as keyvalue.
    * @throws   AXLException
    */
   public HashMap getAllCSSByNameAndUUIDOnly() throws AXLException {

       // Unlike getAllCSSNameUUID, a null or header-only result (length 1 or less) yields an empty
       // map rather than null.
       String[][] result = cssAdmin.listByNameOnlyUUIDAndName();

       if (result == null || result.length<=1) {
           return new HashMap();
       }

       return convertStringArrayToHashMap(result);
   }

    /** Converts name/pkid rows into a map, wrapping each pkid in braces.
     *
     * @param inputStringArray rows of name and pkid
     */
    public HashMap convertStringArrayToHashMap(String[][] inputStringArray) {
        Map<String, String> map = new HashMap<String, String>();

        // filter the column header of the string array
        for (String[] keyValue : inputStringArray) {
            // Only the exact header row name/pkid is skipped, and every other row becomes an
            // entry. A later row with the same name replaces the earlier one.
            if (!("name".equals(keyValue[0]) && "pkid".equals(keyValue[1]))) {
                // A bare pkid is wrapped in braces, so abc-123 becomes {abc-123}; values that
                // start with { or end with } are left as they are. The new value is written back
                // into the caller's row, so the input array is changed too.
                if (keyValue.length > 1 && keyValue[1] != null && keyValue[1].length()> 0 && (!keyValue[1].startsWith("{")) && (!keyValue[1].endsWith("}")))

                {
                    StringBuffer sb = new StringBuffer();
                    sb.append('{').append(keyValue[1]).append('}');
                    keyValue[1] = sb.toString();
                }
                // place key-value into combined map
                map.put(keyValue[0], keyValue[1]);
                log.debug("AXLUtil.convertStringArrayToHashMap() - keyValue[0] " + keyValue[0]);
                log.debug("AXLUtil.convertStringArrayToHashMap() - keyValue[1] " + keyValue[1]);
            }
        }
        // Returns a new HashMap holding the collected entries.
        return new HashMap<String, String>(map);
    }

    public HashMap getAllMGRLNameUUID() throws AXLException {

        Element result = mgrlAdmin.listByName("%");

        if (result == null) {
            return null;
        }

        AXLMGRL mgrlList = new AXLMGRL(result);

        return mgrlList.getNameUUID();

    }

    public HashMap getAllMOHNameSourceId() throws AXLException {
        Element result = mohAdmin.listByName("%");

        if (result == null) {
            return null;
        }

        AXLMOH mohList = new AXLMOH(result);

        return mohList.getNameSourceId();
    }

    public HashMap getAllPartitionNameUUID() throws AXLException {
        Element result = partitionAdmin.listByName("%");

        if (result == null) {
            return null;
        }

        AXLPartition partitionList = new AXLPartition(result);
        HashMap elementRelationship = new HashMap();
        elementRelationship =  partitionList.getNameUUID();
        
        // The map from getNameUUID is keyed by partition name here. The Directory URI partition is
        // dropped because, as the log says, it cannot be associated with directory numbers.
        if (elementRelationship.containsKey("Directory URI")) {
        	log.debug("Directory URI partition cannot be associated with Directory numbers . Hence removing it . Ref JIRA case AXL-150.");
        	elementRelationship.remove("Directory URI");
        }
        return elementRelationship;
    }

    public HashMap getAllLocationNameUUID() throws AXLException {

        Element result = locationAdmin.listByName("%");

        if (result == null) {
            return null;
        }

        AXLLocation locationList = new AXLLocation(result);

        return locationList.getNameUUID();
    }

    public HashMap getAllDevicePoolNameUUID() throws AXLException {

        Element result = devicePoolAdmin.listByName("%");

        if (result == null) {
            return null;
        }

        AXLDevicePool devicePoolList = new AXLDevicePool(result);

        return devicePoolList.getNameUUID();
    }

    public AXLPhone getCTIPort(String name) throws AXLException {

        // Fetches one device by exact name and wraps it as an AXLPhone, or returns null when
        // nothing comes back.
        Element result = phoneAdmin.getPhoneByName(name);

        if (result == null) {
            return null;
        }

        AXLPhone ctiPort = new AXLPhone(result);

        return ctiPort;
    }

    public HashMap getAllCallPickupGroupUUID() throws AXLException {

        // Call pickup groups are listed without a search pattern.
        Element result = callPickupAdmin.listByName();

        if (result == null) {
            return null;
        }

        AXLCallPickupGroup callPickupGroup = new AXLCallPickupGroup(result);

        return callPickupGroup.getNameUUID();
    }

    /**
     * This will do a list on the VMP and get all the VMP with uuid and name
     * pair.
     *
     * @return HashMap of the vmp name and uuid
     */
    public HashMap getVoiceMailProfile() throws AXLException {
        CCMVoiceMailProfileSOAPAdmin voiceMailProfileSOAPAdmin = CCMVoiceMailProfileSOAPAdmin.getHandle();
        Element vmpXML = voiceMailProfileSOAPAdmin.listByName("%");
        if (vmpXML == null) {
            return null;
        }
        AXLVoiceMailProfile vmpAXL = new AXLVoiceMailProfile(vmpXML);
        return vmpAXL.getNameUUID();

    }

    public HashMap getAARGroupNameUUID() throws AXLException {
        CCMAARGroupSOAPAdmin ccmAARGroupSOAPAdmin = CCMAARGroupSOAPAdmin.getHandle();
        Element aarGrpXML = ccmAARGroupSOAPAdmin.listByName("%");
        if (aarGrpXML == null) {
            return null;
        }
        AXLAARGroup aarGrpAXL = new AXLAARGroup(aarGrpXML);
        return aarGrpAXL.getNameUUID();

    }

    public HashMap getPresenceGroup() throws AXLException{
        // Row 0 of the result holds column names. Each later row supplies column 1 as the key and
        // column 0 as the value, so a data row {u1, G1} maps G1 to u1. A null result yields an
        // empty map, and a repeated key keeps the last row's value.
        String sql = "Select * from Matrix where tkmatrix = 1";
        String[][] data = null;
        String presGroupVal = null;
        String presGroupUUID = null;
        HashMap hmPresenceGroup = new HashMap();
        try {
            CCMExecuteSQLQuerySOAPAdmin sqlQuerySOAPAdmin = CCMExecuteSQLQuerySOAPAdmin.getHandle();
            data = sqlQuerySOAPAdmin.executeSQLQuery(sql);
            if (data != null) {
                // row 0 holds the column names
                for ( int x = 1; x < data.length; x++ ) {
                    presGroupVal = data[x][1];
                    presGroupUUID = data[x][0];
                    hmPresenceGroup.put(presGroupVal, presGroupUUID);
                }
            }
        }catch (AXLException axle){
            throw axle;
        }
        return hmPresenceGroup;
    }
    
    /**
     * True only when there is a header row plus at least one data row and both are non-empty:
     * {{name}} is false while {{name},{x}} is true. Callers then read data[1][0] without further
     * checks.
     */
    public static boolean isSQLResultValid(String[][] data) {
        return !ArrayUtils.isEmpty(data) && data.length > 1 && data[0].length > 0 && data[1].length > 0;
    }

    /**
     * Looks only at the first column. It returns result[1][0] when the header result[0][0] equals
     * expectedColName and that value is non-empty, and absent otherwise. For {{pkid},{x1}}, asking
     * for pkid gives x1 and asking for name gives absent.
     */
    public static Optional<String> getValueOfColumnIfPresent(
            String[][] result,
            String expectedColName) {
        String colname = StringUtils.EMPTY;
        Optional<String> colvalue = Optional.absent();

        if (isSQLResultValid(result)) {
            if (!ArrayUtils.isEmpty(result[0])) {
                 colname = result[0][0];
                 log.debug("getValueOfColumnIfPresent colname: " + colname);
            }

            if (colname.equals(expectedColName) && StringUtils.isNotEmpty(result[1][0])) {
                 colvalue = Optional.of(result[1][0]);
                 log.debug("getValueOfColumnIfPresent colvalue: " + colvalue);
            }
        }
        return colvalue;
    }

    /** Get HashMap of MOH Audio Source sourceId and uuid.
    *
    * @return HashMap of sourceId and uuid
    * @throws AXLException
    */
    public HashMap getMOHAS() throws AXLException {

        // Returns the source-id-to-uuid pairing from the MOH list, rather than the
        // name-to-source-id map of getAllMOHNameSourceId.
        CCMMOHAudioSourceSOAPAdmin mohas = CCMMOHAudioSourceSOAPAdmin
                .getHandle();
        AXLMOH axlMOH = new AXLMOH(mohas.listByName("%"));
        return axlMOH.getSourceIdUUID();
    }

    public static int getRowFetchStepSize() {

        // 77 is returned only when appadmin.properties cannot be found. Only
        // ConfigNotFoundException is caught, so a missing or non-numeric setup.maxusers reaches
        // the caller as a NumberFormatException from parseInt.
        int stepSize = 77;
        Properties prop = null;
        try{
            prop = Config.getProperties("appadmin.properties");
            stepSize = Integer.parseInt(prop.getProperty("setup.maxusers"));
        }catch (ConfigNotFoundException e){
            if(log.isEnabled(Log.DEBUG)) {
                log.debug("ConfigNotFoundException in AXLUtil.getRowFetchStepSize()- appadmin.properties");
                e.printStackTrace(log.debugStream());
                log.debug("AXLUtil.getRowFetchStepSize(): returning default stepSizr- appadmin.properties");
            }
        }
        log.debug("AXLUtil.getRowFetchStepSize():maxUsers = " + stepSize);
        return stepSize;
    }

    public static String getProperty(String propertyName) {

        // Stays null when appadmin.properties cannot be found; otherwise it takes whatever the
        // properties object returns for propertyName.
        String value = null;
        try{
            Properties prop = Config.getProperties("appadmin.properties");
            value = prop.getProperty(propertyName);
        }catch (ConfigNotFoundException e){
            if(log.isEnabled(Log.DEBUG)) {
                log.debug("ConfigNotFoundException: Could not read axl.version from appadmin.properties");
                e.printStackTrace(log.debugStream());
            }
        }
        return value;
    }

}
