/*
 * Looks up AAR groups in CallManager through one shared instance. listByName sends an AXL
 * listAarGroup request that returns each group's name. getAARGroupById and getAARGroupByName run
 * SQL against the AARNeighborhood table through the SQL query admin, turning a pkid into a name
 * and back. Both lookups return the first column of the first data row, or null when
 * isSQLResultValid finds no data row.
 */
package com.cisco.config.axl;

import com.cisco.log.LogLevels;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Element;

public final class CCMAARGroupSOAPAdmin extends CCMBaseSOAPAdmin {
    /**
     * Created eagerly; getHandle always returns this same object.
     */
    private static final CCMAARGroupSOAPAdmin aarGroupSOAPAdmin = new CCMAARGroupSOAPAdmin();

    private CCMAARGroupSOAPAdmin() {
        // Single Instance
    }

    public static CCMAARGroupSOAPAdmin getHandle() {
        return aarGroupSOAPAdmin;
    }

    /** Get List of AXLAARGroup in format of <code>name</code>.
     *
     * @param searchString search pattern for the name. Use % for ALL
     * @return              Formatted AXLAARGroup object in <code>Elements</code>
     * @throws              AXLException
     */
     public Element listByName(String searchString) throws AXLException {
        // columnNames and columnData are parallel lists: each returned tag is paired with a ?
        // placeholder, and only name is requested. Pass % as searchString to match every group.
        List<String> columnNames = new ArrayList<String>();
        columnNames.add("name");
        List<String> columnData = new ArrayList<String>();
        columnData.add("?");

        return createElementSOAPRequestForListByEntity(
                "ns:listAarGroup", "searchCriteria", "name", searchString,
                "returnedTags", columnNames, columnData,
                CCMAXLExecutionContext.DEFAULT_CONTEXT , false);
     }

     public String getAARGroupById(String uuid) throws AXLException {
        // pkid - {eeecc042-a9b3-82d9-9507-9d8a7f1910ef}
        String aarGrpName = null;
        // Single quotes in the uuid are doubled so they stay inside the SQL literal, so a'b
        // becomes a''b.
        String sql = "Select name from AARNeighborhood where pkid='" + StringUtils.replace(uuid, "'", "''")
                + "\'";
        String[][] data = null;
        CCMExecuteSQLQuerySOAPAdmin sqlQuerySOAPAdmin = CCMExecuteSQLQuerySOAPAdmin.getHandle();
        data = sqlQuerySOAPAdmin.executeSQLQuery(sql);
        // data[1][0] is the name column of the first data row, because row 0 holds the column
        // headers.
        if (AXLUtil.isSQLResultValid(data)) {
            aarGrpName = data[1][0];
            if (log.isEnabled(LogLevels.DEBUG)) {
                log.debug("CCMAARGroupSOAPAdmin.getAARGroupById() - nRows:" + data.length);
                log.debug("CCMAARGroupSOAPAdmin.getAARGroupById() - nCols:" + data[0].length);
                log.debug("CCMAARGroupSOAPAdmin.getAARGroupById() - data[][]:" + aarGrpName);
            }
        } else {
            if (log.isEnabled(LogLevels.DEBUG)) {
                log.debug("CCMAARGroupSOAPAdmin.getAARGroupById() - no Data in Table.");
            }
        }
        return aarGrpName;
    }

     public String getAARGroupByName(String name) throws AXLException {
        String aarGrpUUID = null;
        String sql = "Select pkid from AARNeighborhood where name='"
                + StringUtils.replace(name, "'", "''") + "\'";
        String[][] data = null;
        CCMExecuteSQLQuerySOAPAdmin sqlQuerySOAPAdmin = CCMExecuteSQLQuerySOAPAdmin.getHandle();
        data = sqlQuerySOAPAdmin.executeSQLQuery(sql);
        // Same header-then-data layout as getAARGroupById. When several rows share the name, only
        // the first row's pkid is returned.
        if (AXLUtil.isSQLResultValid(data)) {

            aarGrpUUID = data[1][0];
            if (log.isEnabled(LogLevels.DEBUG)) {
                log.debug("CCMAARGroupSOAPAdmin.getAARGroupByName() - nRows:"
                        + data.length);
                log.debug("CCMAARGroupSOAPAdmin.getAARGroupByName() - nCols:"
                        + data[0].length);
                log.debug("CCMAARGroupSOAPAdmin.getAARGroupByName() - data[][]:"
                        + aarGrpUUID);
            }
        } else {
            if (log.isEnabled(LogLevels.DEBUG)) {
                log
                        .debug("CCMAARGroupSOAPAdmin.getAARGroupByName() - no Data in Table.");
            }
        }
        return aarGrpUUID;
    }
}
