package com.cisco.config.axl;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Eager singleton. The private constructor and the static instance make getHandle the only way to
 * obtain one, and it always returns the same object.
 */
public final class CCMMOHAudioSourceSOAPAdmin extends CCMBaseSOAPAdmin
{
    private static final CCMMOHAudioSourceSOAPAdmin mohAdmin = new CCMMOHAudioSourceSOAPAdmin();
    private CCMMOHAudioSourceSOAPAdmin()
    {
    }

    public static CCMMOHAudioSourceSOAPAdmin getHandle()
    {
        return mohAdmin;
    }

    public Element getById(String uuid) throws AXLException
    {
        return createElementSOAPRequest("ns:getMohAudioSource", "uuid", uuid, CCMAXLExecutionContext.DEFAULT_CONTEXT, false);
    }

    /**
     * Same request as getById, but keyed on sourceId instead of uuid.
     */
    public Element getBySourceId(String sourceId) throws AXLException
    {
        return createElementSOAPRequest("ns:getMohAudioSource", "sourceId", sourceId, CCMAXLExecutionContext.DEFAULT_CONTEXT, false);
    }

    public Element listByName(String searchString) throws AXLException
    {
        // Build the list that indicates which columns are returned in the response
        List<String> returnTags = new ArrayList<String>();
        returnTags.add("sourceId");
        returnTags.add("name");

        // Build the list that indicates the data to return in each column,
        // one entry per entry in the returnTags list.
        List<String> returnData = new ArrayList<String>();
        returnData.add("?");
        returnData.add("?");

        // returnTags and returnData are parallel lists. Adding a column means adding a "?" to both
        // at the same position.
        return createElementSOAPRequestForListByEntity("ns:listMohAudioSource", "searchCriteria", "name", searchString, "returnedTags", returnTags, returnData, CCMAXLExecutionContext.DEFAULT_CONTEXT, false);
    }
}
