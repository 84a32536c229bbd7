package com.cisco.config.axl;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public final class CCMCallPickupGroupSOAPAdmin  extends CCMBaseSOAPAdmin {
    private static final CCMCallPickupGroupSOAPAdmin callPickupGroupAdmin = new CCMCallPickupGroupSOAPAdmin();
    
    private CCMCallPickupGroupSOAPAdmin() {
        super();
    }
    
    public static CCMCallPickupGroupSOAPAdmin getHandle() {
        return callPickupGroupAdmin;
    }
    
    /**
     * Lists call pickup groups through the route plan listing, filtered by type, and returns only
     * dnOrPattern for each entry.
     */
    public Element listByName() 
        throws AXLException 
    {
        List<String> columnNames = new ArrayList<String>();
        columnNames.add("dnOrPattern");
        List<String> columnData = new ArrayList<String>();
        // Holds one placeholder per returned column, so this list must stay the same length as
        // columnNames.
        columnData.add("?");   
		return 
			createElementSOAPRequestForListByEntity("ns:listRoutePlan", "searchCriteria", "type", "Call Pick Up Group", "returnedTags", columnNames, columnData, CCMAXLExecutionContext.DEFAULT_CONTEXT, false);
	}
		
    /**
     * Get call pickup group by id
     * 
     * @param uuid call pickup group id
     * 
     * @return Element representing the call pickup group information 
     *			  
     * @exception AXLException This exception is thrown when the call pickup group wasn't retrieved.  
     */
    public Element getCallPickupGroupById(String uuid) throws AXLException {
        return createElementSOAPRequest("getCallPickupGroup", "uuid", uuid, CCMAXLExecutionContext.DEFAULT_CONTEXT, false);
    }

}
