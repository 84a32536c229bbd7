package com.cisco.config.axl;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Singleton like the other admin classes; obtain it through getHandle.
 */
public final class CCMMRGLSOAPAdmin extends CCMBaseSOAPAdmin
{
    private static final CCMMRGLSOAPAdmin mrglAdmin = new CCMMRGLSOAPAdmin();
    private CCMMRGLSOAPAdmin()
    {
    }

    public static CCMMRGLSOAPAdmin getHandle()
    {
        return mrglAdmin;
    }

    public Element getMRGLById(String uuid) throws AXLException
    {
        return createElementSOAPRequest("ns:getMediaResourceList", "uuid", uuid, CCMAXLExecutionContext.DEFAULT_CONTEXT, false);
    }

    public Element getMRGLByName(String name) throws AXLException
    {
        return createElementSOAPRequest("ns:getMediaResourceList", "name", name, CCMAXLExecutionContext.DEFAULT_CONTEXT, false);
    }

    /**
     * Returns only the name column for each matching media resource list. returnTags and
     * returnTagData must stay the same length.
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

        return createElementSOAPRequestForListByEntity("ns:listMediaResourceList", "searchCriteria", "name", searchString, "returnedTags", returnTags, returnTagData, CCMAXLExecutionContext.DEFAULT_CONTEXT, false);
    }
}
