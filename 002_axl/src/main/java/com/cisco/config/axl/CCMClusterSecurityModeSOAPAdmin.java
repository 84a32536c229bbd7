/*
 * Reports whether the cluster security mode is on by querying the ClusterSecurityMode row of
 * processconfig through the shared SQL query admin and reading its paramvalue column.
 */
package com.cisco.config.axl;

import com.google.common.base.Optional;

import org.apache.commons.lang3.math.NumberUtils;

public class CCMClusterSecurityModeSOAPAdmin extends CCMBaseSOAPAdmin{

    private static final CCMClusterSecurityModeSOAPAdmin clusterSecurityModeAdmin = new CCMClusterSecurityModeSOAPAdmin();

    public static CCMClusterSecurityModeSOAPAdmin getHandle() {
        return clusterSecurityModeAdmin;
    }

    /**
     * True only when paramvalue is present and parses to exactly 1. NumberUtils.toInt turns a
     * non-numeric value into 0, so "abc" gives false, and so does a missing row.
     */
    public boolean isCUCMClusterSecurityModeEnabled() throws AXLException {
        CCMExecuteSQLQuerySOAPAdmin sqlQuerySOAPAdmin = CCMExecuteSQLQuerySOAPAdmin.getHandle();
        String sql = "select paramvalue from processconfig where paramname = 'ClusterSecurityMode'";
        String[][] data = sqlQuerySOAPAdmin.executeSQLQuery(sql);
        boolean result = false;
        Optional<String> paramValue = AXLUtil.getValueOfColumnIfPresent(data, "paramvalue");
        if (paramValue.isPresent() && NumberUtils.toInt(paramValue.get()) == 1) {
            result = true;
        } else {
            result = false;
        }
        log.debug("CCMClusterSecurityModeSOAPAdmin::isCUCMClusterSecurityModeEnabled() result: " + result);
        return result;

    }
    
}
