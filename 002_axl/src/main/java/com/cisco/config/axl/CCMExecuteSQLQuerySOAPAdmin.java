/*
 * Sends SQL through the SOAP admin base and hands back plain Java results. A query goes out as an
 * executeSQLQuery request, and XMLUtil parses its reply into a grid of strings. An update goes out
 * as executeSQLUpdate, and getUpdateReturnValue turns its reply into an int. Both reject a null
 * sql or context with NullPointerException before anything is sent, and the one-argument forms use
 * the default execution context. A single instance, reached through getHandle, serves all callers.
 */
package com.cisco.config.axl;

import com.cisco.config.axl.util.XMLUtil;

public final class CCMExecuteSQLQuerySOAPAdmin extends CCMBaseSOAPAdmin {
    
    private static final CCMExecuteSQLQuerySOAPAdmin executeSQLQueryAdmin =
        new CCMExecuteSQLQuerySOAPAdmin();
    
    private CCMExecuteSQLQuerySOAPAdmin() {
    }
    
    public static CCMExecuteSQLQuerySOAPAdmin getHandle() {
        return executeSQLQueryAdmin;
    }

    public String[][] executeSQLQuery(String sql, AXLExecutionContext context)
        throws AXLException {
        if (sql == null) {
            throw new NullPointerException("Illegal null sql");
        }
        if (context == null) {
            throw new NullPointerException("Illegal null context");
        } 
        // Queries pass false as the final flag, while executeSQLUpdate below passes true.
        String response = createStringSOAPRequest("ns:executeSQLQuery", "sql",
                                                  sql, context, false);
        if (response == null) {
            return null;
        } else {
            return XMLUtil.parseSQLresults(response);
        }
    }
    
    public String[][] executeSQLQuery(String sql)
        throws AXLException {
        return executeSQLQuery(sql, CCMAXLExecutionContext.DEFAULT_CONTEXT);
    }

    public int executeSQLUpdate(String sql, AXLExecutionContext context)
        throws AXLException {
        if (sql == null) {
            throw new NullPointerException("Illegal null sql");
        }
        if (context == null) {
            throw new NullPointerException("Illegal null context");
        } 
        String response = createStringSOAPRequest("ns:executeSQLUpdate", "sql",
                                                  sql, context, true);
        if (response == null) {
            // A null reply maps to -1 here rather than to an exception.
            return -1;
        } else {
            return getUpdateReturnValue(response);
        }
        }
        
    public int executeSQLUpdate(String sql)
        throws AXLException {
        return executeSQLUpdate(sql, CCMAXLExecutionContext.DEFAULT_CONTEXT);
        }
}
