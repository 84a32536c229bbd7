/*
 * Reads location records through the SOAP admin base, always with the default execution context. A
 * lookup is a getLocation request keyed by uuid or by name, and a search is a listLocation request
 * on name. The one instance is shared through getHandle.
 */
package com.cisco.config.axl;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public final class CCMLocationSOAPAdmin extends CCMBaseSOAPAdmin {

    private static final CCMLocationSOAPAdmin locationAdmin =
        new CCMLocationSOAPAdmin();

    private CCMLocationSOAPAdmin() {
    }

    public static CCMLocationSOAPAdmin getHandle() {
        return locationAdmin;
    }

    public Element getLocationById(String uuid) throws AXLException {
        return createElementSOAPRequest("ns:getLocation", "uuid", uuid,
                                        CCMAXLExecutionContext.DEFAULT_CONTEXT,
                                        false);
    }

    public Element getLocationByName(String name) throws AXLException {
        return createElementSOAPRequest("ns:getLocation", "name", name,
                                        CCMAXLExecutionContext.DEFAULT_CONTEXT,
                                        false);
    }

    public Element listByName(String searchString)
        throws AXLException {

        // columnNames and columnData are paired by index, so the single returned tag "name" goes
        // with the value "?". A tag added to one list needs a matching entry in the other.
        List<String> columnNames = new ArrayList<String>();
        columnNames.add("name");
        List<String> columnData = new ArrayList<String>();
        columnData.add("?");

        return createElementSOAPRequestForListByEntity("ns:listLocation",
            "searchCriteria", "name",
            searchString, "returnedTags",
            columnNames, columnData, CCMAXLExecutionContext.DEFAULT_CONTEXT,
            false);
    }
}
