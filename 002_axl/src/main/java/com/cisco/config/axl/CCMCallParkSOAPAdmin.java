/*
 * Looks up call park entries over AXL through one shared instance from getHandle, passing a tag
 * name and a single key to the inherited createElementSOAPRequest.
 */
package com.cisco.config.axl;

import org.w3c.dom.Element;

public final class CCMCallParkSOAPAdmin extends CCMBaseSOAPAdmin {

	private static final CCMCallParkSOAPAdmin callParkAdmin = new CCMCallParkSOAPAdmin(); 

	private CCMCallParkSOAPAdmin() {
		super();
	}

	public static CCMCallParkSOAPAdmin getHandle() {
		return callParkAdmin;
	}


	public Element getCallParkById(String uuid) throws AXLException {
		return createElementSOAPRequest("ns:getCallPark", "uuid", uuid, CCMAXLExecutionContext.DEFAULT_CONTEXT, false);

	}


	/**
	 * Sends searchString as the only criterion of a listCallPark request.
	 */
	public Element listCallParkByName(String searchString)  throws AXLException {
		return createElementSOAPRequest("ns:listCallPark", "searchString", searchString, CCMAXLExecutionContext.DEFAULT_CONTEXT, false);
	}
}
