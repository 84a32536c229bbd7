package com.cisco.config.axl;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Singleton: getHandle always returns the single instance created when the class loads.
 */
public final class CCMPartitionSOAPAdmin extends CCMBaseSOAPAdmin
{
    private static final CCMPartitionSOAPAdmin partitionAdmin = new CCMPartitionSOAPAdmin();

    private CCMPartitionSOAPAdmin()
    {
    }

    public static CCMPartitionSOAPAdmin getHandle()
    {
        return partitionAdmin;
    }

    public Element getPartitionById(String uuid) throws AXLException
    {
        return createElementSOAPRequest("ns:getRoutePartition", "uuid", uuid, CCMAXLExecutionContext.DEFAULT_CONTEXT, false);
    }

    /**
     * Lookup keyed on name; getPartitionById sends the same request keyed on uuid.
     */
    public Element getPartitionByName(String name) throws AXLException
    {
        return createElementSOAPRequest("ns:getRoutePartition", "name", name, CCMAXLExecutionContext.DEFAULT_CONTEXT, false);
    }

    /**
     * Performs a List search on the routePartition entity, searching the name field.
     * @param searchString The string to search for in the field named name
     * @return Element that holds the XML response for the search.
     * @throws AXLException Thrown if the request fails
     */
    public Element listByName(String searchString) throws AXLException
    {
        // Build the list that indicates which columns are returned in the response
        List<String> returnTags = new ArrayList<String>();
        returnTags.add("name");

        // Build the list that indicates the data to return in each column,
        // one entry per entry in the returnTags list.
        List<String> returnTagData = new ArrayList<String>();
        returnTagData.add("?");

        // Only a "name" column is requested, so returnTags and returnTagData each hold exactly one
        // entry. A second column needs a matching entry in both lists at the same index.
        return createElementSOAPRequestForListByEntity("ns:listRoutePartition", "searchCriteria", "name", searchString, "returnedTags", returnTags, returnTagData, CCMAXLExecutionContext.DEFAULT_CONTEXT, false);
    }
}
