package com.cisco.config.axl;

import com.cisco.log.LogLevels;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Singleton class that provides SOAP-based information about the Voice Mail
 * Profiles of the target CallManager.
 */
public final class CCMVoiceMailProfileSOAPAdmin extends
    CCMBaseSOAPAdmin {

    /*
     ***************************************************************************
     STATIC VARIABLES
     ***************************************************************************
     */

    private static final CCMVoiceMailProfileSOAPAdmin voiceMailProfileSOAPAdmin = new
        CCMVoiceMailProfileSOAPAdmin();

    /*
     ***************************************************************************
     STATIC METHODS
     ***************************************************************************
     */

    public static CCMVoiceMailProfileSOAPAdmin getHandle() {
        // The single instance is created when the class loads and is shared by all callers.
        return voiceMailProfileSOAPAdmin;
    }

    /**
     * Doubles single quotes so the value can be used inside a quoted
     * SQL string literal.
     */
    private static String escapeSql(String value) {
        // Example: a'b becomes a''b. Null passes through unchanged, and concatenation then renders
        // it as "null".
        return value == null ? null : value.replace("'", "''");
    }

    /*
     ***************************************************************************
     PUBLIC INSTANCE METHODS
     ***************************************************************************
     */


    /**
     * Returns the details of the voice mail profile based on the Voice Mail
     * Name.
     * This method will execute the request on the callManager.
     * @param searchString the unique name of a Voice Mail Profile
     * @return the details of the Voice Mail Profile
     * @throws AXLException when when a failure is detected while processing
     * the SOAP request or SOAP reponse, or a SOAP fault/error, or unexpected
     * response coming from CallManager.
     */
    public Element listByName(String searchString) throws AXLException {

        List<String> columnNames = new ArrayList<String> ();
        // A single returned tag, name, is requested. Its entry in columnData is the literal "?".
        columnNames.add("name");
        List<String> columnData = new ArrayList<String> ();
        columnData.add("?");

        // Uses the default context and is not an update.
        return createElementSOAPRequestForListByEntity(
            "ns:listVoiceMailProfile",
            "searchCriteria", "name",
            searchString, "returnedTags", columnNames, columnData,
            CCMAXLExecutionContext.DEFAULT_CONTEXT,
            false /* isUpdate */);

    }

    /**
     * Returns the voice mail profile {Name} based on the UUID
     * This passes the SQL Query to the CallManager to get the information
     * @param uuid UUID of the voice mail profile
     * @return name of the voice mail profile
     * @throws AXLException when when a failure is detected while processing
     * the SOAP request or SOAP reponse, or a SOAP fault/error, or unexpected
     * response coming from CallManager.
     */
     public String getVoiceMailProfileById(String uuid) throws AXLException {

         String vmpName = null;
         // The value is escaped so that a quote in uuid cannot end the SQL string literal early.
         String sql = "Select name from VoiceMessagingProfile where pkid='" +
             escapeSql(uuid) + '\'';

         CCMExecuteSQLQuerySOAPAdmin sqlQuerySOAPAdmin =
             CCMExecuteSQLQuerySOAPAdmin.getHandle();
         String data[][] = sqlQuerySOAPAdmin.executeSQLQuery(sql);
         if (AXLUtil.isSQLResultValid(data)) {
             // Column 0 of row 1 is read. Row 0 is used only for the column count in the log.
             vmpName = data[1][0];
             if (log.isEnabled(LogLevels.DEBUG)) {
                 log.debug(
                     "CCMVoiceMailProfileSOAPAdmin.getVoiceMailProfileById() - nRows:" +
                     data.length);
                 log.debug(
                     "CCMVoiceMailProfileSOAPAdmin.getVoiceMailProfileById() - nCols:" +
                     data[0].length);
                 log.debug(
                     "CCMVoiceMailProfileSOAPAdmin.getVoiceMailProfileById() - data[][]:" +
                     vmpName);
             }
         }
         else {
             if (log.isEnabled(LogLevels.DEBUG)) {
                 log.debug(
                     "CCMVoiceMailProfileSOAPAdmin.getVoiceMailProfileById() - no Data in Table.");
             }
         }
         // Null is returned when the query gives no data.
         return vmpName;
     }

    /**
     * Returns the voice mail profile {UUID} based on the Name
     * This passes the SQL Query to the CallManager to get the information
     * @param name name of the voice mail profile
     * @return UUID of the voice mail profile
     * @throws AXLException when when a failure is detected while processing
     * the SOAP request or SOAP reponse, or a SOAP fault/error, or unexpected
     * response coming from CallManager.
     */
     public String getVoiceMailProfileByName(String name) throws AXLException {

         String vmpUUID = null;
         // The value is escaped so that a quote in name cannot end the SQL string literal early.
         String sql = "Select pkid from VoiceMessagingProfile where name='" +
             escapeSql(name) + '\'';

         CCMExecuteSQLQuerySOAPAdmin sqlQuerySOAPAdmin =
             CCMExecuteSQLQuerySOAPAdmin.getHandle();
         String data[][] = sqlQuerySOAPAdmin.executeSQLQuery(sql);
         if (AXLUtil.isSQLResultValid(data)) {
             // Column 0 of row 1 is read, as in getVoiceMailProfileById.
             vmpUUID = data[1][0];
             if (log.isEnabled(LogLevels.DEBUG)) {
                 log.debug(
                     "CCMVoiceMailProfileSOAPAdmin.getVoiceMailProfileByName() - nRows:" +
                     data.length);
                 log.debug(
                     "CCMVoiceMailProfileSOAPAdmin.getVoiceMailProfileByName() - nCols:" +
                     data[0].length);
                 log.debug(
                     "CCMVoiceMailProfileSOAPAdmin.getVoiceMailProfileByName() - data[][]:" +
                     vmpUUID);
             }
         }
         else {
             if (log.isEnabled(LogLevels.DEBUG)) {
                 log.debug(
                     "CCMVoiceMailProfileSOAPAdmin.getVoiceMailProfileByName() - no Data in Table.");
             }
         }
         // Null is returned when the query gives no data.
         return vmpUUID;
     }


    /*
     ***************************************************************************
     PRIVATE INSTANCE METHODS
     ***************************************************************************
     */


    /**
     * Private Constructor.
     */
    private CCMVoiceMailProfileSOAPAdmin() {
        super();
    }
}
