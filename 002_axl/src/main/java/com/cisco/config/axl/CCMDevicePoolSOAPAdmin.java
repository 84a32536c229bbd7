/*
 * Reads device pools over AXL through one shared instance. Single lookups by UUID or name go
 * through createElementSOAPRequest, and a name search goes through
 * createElementSOAPRequestForListByEntity.
 */
package com.cisco.config.axl;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public final class CCMDevicePoolSOAPAdmin extends CCMBaseSOAPAdmin {

	private static final CCMDevicePoolSOAPAdmin devicePoolAdmin = new CCMDevicePoolSOAPAdmin(); 

	private CCMDevicePoolSOAPAdmin() {
		super();
	}

	public static CCMDevicePoolSOAPAdmin getHandle() {
		return devicePoolAdmin;
	}

	public Element getDevicePoolById(String uuid) throws AXLException 
	{
		return createElementSOAPRequest("ns:getDevicePool", "uuid", uuid, CCMAXLExecutionContext.DEFAULT_CONTEXT, false);
	}

	public Element getDevicePoolByName(String name) throws AXLException 
	{
		return createElementSOAPRequest("ns:getDevicePool", "name", name, CCMAXLExecutionContext.DEFAULT_CONTEXT, false);
	}

	/**
	 * Searches on name and asks for only the name tag back, with "?" passed as that tag's data.
	 */
	public Element listByName(String searchString)
	throws AXLException
	{
		List<String> columnNames = new ArrayList<String>();
		columnNames.add("name");
		List<String> columnData = new ArrayList<String>();
		columnData.add("?");   
		return 
		createElementSOAPRequestForListByEntity("ns:listDevicePool", "searchCriteria", "name", searchString, "returnedTags", columnNames, columnData, CCMAXLExecutionContext.DEFAULT_CONTEXT, false);
	}

}
