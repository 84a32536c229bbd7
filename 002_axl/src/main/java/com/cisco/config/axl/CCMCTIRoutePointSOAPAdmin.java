/*
 * Builds and sends AXL SOAP requests that read, add, update and remove CTI route points through
 * one shared instance from getHandle. Lookups and removals hand a tag name and one key to
 * inherited helpers. Add and update methods assemble a DOM request under the inherited doc, pass
 * it to wrap, send it with executeQueryRequest or executeUpdateRequest, and screen the reply with
 * isErrorResponse. The add and update builders share the same line defaults: one line at index 1,
 * ring setting Ring, and maxNumCalls and busyTrigger falling back to 10000. Removals and updates
 * judge success by matching the reply against a UUID.
 */
package com.cisco.config.axl;

import org.w3c.dom.Element;
import org.w3c.dom.Text;

public final class CCMCTIRoutePointSOAPAdmin extends CCMBaseSOAPAdmin {
	
    /**
     * Single instance created at class load; the private constructor leaves getHandle as the only
     * way to reach it.
     */
    private static final CCMCTIRoutePointSOAPAdmin ctiAdmin = new CCMCTIRoutePointSOAPAdmin();
    
    private CCMCTIRoutePointSOAPAdmin() {
        super();
    }
    
    /**
     * Returns the same instance on every call, so all callers share its inherited state, including
     * doc.
     */
    public static CCMCTIRoutePointSOAPAdmin getHandle() {
        return ctiAdmin;
    }
    
    /**
     * Fetches one route point keyed by name; removeCTIRoutePointByName parses this reply to find
     * the UUID it later checks against.
     */
    public Element getCTIRoutePointByName(String name) throws AXLException {
    	return createElementSOAPRequest("ns:getCtiRoutePoint", "name", name, CCMAXLExecutionContext.DEFAULT_CONTEXT, false);
    }
    
    /**
     * Same lookup as by name, keyed by uuid instead.
     */
    public Element getCTIRoutePointById(String id) throws AXLException {
    	return createElementSOAPRequest("ns:getCtiRoutePoint", "uuid", id, CCMAXLExecutionContext.DEFAULT_CONTEXT, false);
    }

	/**
	 * Looks the route point up before removing it, because only the lookup supplies the UUID that
	 * the remove reply is checked against. Returns false when the lookup gives null, the parsed
	 * UUID is null, or the remove call returns null; an AXLException from either call propagates.
	 */
	public boolean removeCTIRoutePointByName(String name) throws AXLException {
		Element ctiRPXML = getCTIRoutePointByName(name);
		String uuid;
		if (ctiRPXML != null) {
			AXLCTIRoutePoint axlCTIRP = new AXLCTIRoutePoint(ctiRPXML);
			uuid = axlCTIRP.getUUID();
			
			if (uuid == null) {
				return false;
			}
		} else {
			return false;
		}
		
		// The remove request is still keyed by name; uuid is used only to validate the reply.
		String ctiRPResponse = createStringSOAPRequest("ns:removeCtiRoutePoint", "name", name, CCMAXLExecutionContext.DEFAULT_CONTEXT, true);
		if (ctiRPResponse == null) {
			return false;
		}
		
		return isValidReturnValue(ctiRPResponse, uuid); 
	}
	
	/**
	 * No lookup is needed: the caller's id is both the request key and the value the reply must
	 * match.
	 */
	public boolean removeCTIRoutePointById(String id) throws AXLException {
		String ctiRPResponse = createStringSOAPRequest("ns:removeCtiRoutePoint", "uuid", id, CCMAXLExecutionContext.DEFAULT_CONTEXT, true);
		if (ctiRPResponse == null) {
			return false;
		}
		
		return isValidReturnValue(ctiRPResponse, id);
	}

	/**
	 * Creates a route point and returns what getReturnValue extracts from the reply, or null on an
	 * error reply. locationUUID is skipped when blank and cssId when null. The whole lines block
	 * is skipped when lineId is null or empty, and then label, display, externalMask, maxNumCalls
	 * and busyTrigger are ignored.
	 */
	public String addCTIRoutePoint(String name,
			String description, String devicePoolUUID,
			String locationUUID, 			// Not required. Can be null
			String lineId,  // Can be null
			String cssId,
			String label, 
			String display,
			String externalMask,
			String maxNumCalls,
			String busyTrigger
		) 
		throws AXLException {
		

		Element locationNameElement = null; 	
		
		Element methodNameElement = doc.createElement("ns:addCtiRoutePoint");
		Element ctiRoutePointElement = doc.createElement("ctiRoutePoint");
		Element linesElement = doc.createElement("lines");
		
		Element nameElement = doc.createElement("name");
		Text nameText = doc.createTextNode(name);
		nameElement.appendChild(nameText);
		
		Element descriptionElement = doc.createElement("description");
		Text descriptionText = doc.createTextNode(description);
		descriptionElement.appendChild(descriptionText);
		
		
		// Product, class, protocol and protocol side are fixed, so every route point created here
		// is an SCCP CTI Route Point on the User side.
		Element productElement = doc.createElement("product");
		Text productText = doc.createTextNode("CTI Route Point");
		productElement.appendChild(productText);
		
		
		Element classElement = doc.createElement("class");
		Text classText  = doc.createTextNode("CTI Route Point");
		classElement.appendChild(classText);
		
		
		Element protocolElement = doc.createElement("protocol");
		Text protocolText  = doc.createTextNode("SCCP");
		protocolElement.appendChild(protocolText);
		
		Element protocolSideElement = doc.createElement("protocolSide");
		Text protocolSideText = doc.createTextNode("User");
		protocolSideElement.appendChild(protocolSideText);

		Element devicePoolNameElement = doc.createElement("devicePoolName");
		devicePoolNameElement.setAttribute("uuid", devicePoolUUID);

		// Check if Location is required
		if (locationUUID != null && locationUUID.trim().length() > 0) {
			// A whitespace-only UUID counts as absent: "  " trims to length 0, so no locationName
			// is sent.
			locationNameElement = doc.createElement("locationName");		
			locationNameElement.setAttribute("uuid", locationUUID);
		}
		
		
		// Children go in the order appended here: name, description, product, class, protocol,
		// protocolSide, optional calling search space, device pool, optional location, optional
		// lines.
		ctiRoutePointElement.appendChild(nameElement);
		ctiRoutePointElement.appendChild(descriptionElement);
		ctiRoutePointElement.appendChild(productElement);
		ctiRoutePointElement.appendChild(classElement);
		ctiRoutePointElement.appendChild(protocolElement);
		ctiRoutePointElement.appendChild(protocolSideElement);

		// Only null suppresses the calling search space; an empty string still produces the
		// element with an empty uuid attribute.
		if (cssId != null) {
			Element cssElement = doc.createElement("callingSearchSpaceName");
			cssElement.setAttribute("uuid", cssId);
			ctiRoutePointElement.appendChild(cssElement);
		}
		
		
		ctiRoutePointElement.appendChild(devicePoolNameElement);

		if (locationNameElement != null) {
			ctiRoutePointElement.appendChild(locationNameElement);
		}
		
		// Adding Line Element (if required)
		if (lineId != null && !"".equals(lineId)) {
			

			// Exactly one line is sent, always at index 1, and its directory number is referenced
			// by UUID through the dirn uuid attribute.
			Element lineElement = doc.createElement("line");
			Element indexElement = doc.createElement("index");
			Text indexText = doc.createTextNode("1");
			indexElement.appendChild(indexText);
			lineElement.appendChild(indexElement);

			Element labelElement = doc.createElement("label");
			Text labelText = doc.createTextNode(label);
			labelElement.appendChild(labelText);
			lineElement.appendChild(labelElement);

			
			Element displayElement = doc.createElement("display");
			Text displayText = doc.createTextNode(display);
			displayElement.appendChild(displayText);
			lineElement.appendChild(displayElement);


			Element dirnElement = doc.createElement("dirn");
			dirnElement.setAttribute("uuid", lineId);
			lineElement.appendChild(dirnElement);            

			Element ringSettingElement = doc.createElement("ringSetting");
			Text ringSettingText = doc.createTextNode("Ring");
			ringSettingElement.appendChild(ringSettingText);
			lineElement.appendChild(ringSettingElement);

			Element e164MaskElement = doc.createElement("e164Mask");
			Text e164MaskText = doc.createTextNode(externalMask);
			e164MaskElement.appendChild(e164MaskText);
			lineElement.appendChild(e164MaskElement);
			
			try {
				// Falls back to 10000 when the value is null, blank, not an integer or below 2.
				// For example "1" becomes 10000 and "5" is kept. " 5" passes the blank check but
				// fails parseInt, so the catch also yields 10000.
				if (maxNumCalls == null || maxNumCalls.trim().length() < 1 || Integer.parseInt(maxNumCalls) < 2) {
					maxNumCalls = "10000";
				}
			} catch (NumberFormatException nfe) {
				maxNumCalls = "10000";
			}
			Element maxNumCallsElement = doc.createElement("maxNumCalls");
			Text maxNumCallsText = doc.createTextNode(maxNumCalls);
			maxNumCallsElement.appendChild(maxNumCallsText);
			lineElement.appendChild(maxNumCallsElement);

			try {
				// Same fallback with a floor of 1 instead of 2: "0" becomes 10000, while "1" is
				// kept.
				if (busyTrigger == null || busyTrigger.trim().length() < 1 || Integer.parseInt(busyTrigger) < 1) {
					busyTrigger = "10000";
				}
			} catch (NumberFormatException nfe) {
				busyTrigger = "10000";
			}
			Element busyTriggerElement = doc.createElement("busyTrigger");
			Text busyTriggerText  = doc.createTextNode(busyTrigger);
			busyTriggerElement.appendChild(busyTriggerText);
			lineElement.appendChild(busyTriggerElement);

	
			linesElement.appendChild(lineElement);
			ctiRoutePointElement.appendChild(linesElement);
		}
		
		methodNameElement.appendChild(ctiRoutePointElement);

		Element envelopeElement = wrap(methodNameElement);
		// Adding sends through executeQueryRequest, while the update methods use
		// executeUpdateRequest.
		String response = executeQueryRequest(envelopeElement);
		try {
			if (isErrorResponse(response)) {
				return null;
			}
		} catch(DuplicateValueAXLException dvae) {
			String errMsg = dvae.getMessage();
			if (errMsg != null && errMsg.equals("Could not insert new row - duplicate value in a UNIQUE INDEX column.")) {
				throw dvae;
			} else {
				return null;
			}
		}
		return getReturnValue(response);
	}

	/**
	 * Updates the route point found by name, setting newName and the other fields. Returns true
	 * only when the reply is not an error and matches rpUUID. This overload always sends
	 * devicePoolName and callingSearchSpaceName as uuid attributes, and it links the line's
	 * directory number through dirnId.
	 */
	public boolean updateCTIRoutePointByName(String name,
			String rpUUID, String newName,
			String description,
			String devicePoolId,
			String locationId,  // Can be null
			String lineId, String dirnId, String cssId,  // Can be null
			String label, 
			String display,
			String externalMask,
			String maxNumCalls,
			String busyTrigger
		) 
		throws AXLException {
		
		Element locationNameElement = null; 	
		
		
		Element methodNameElement = doc.createElement("ns:updateCtiRoutePoint");
		
		Element nameElement = doc.createElement("name");
		Text nameText = doc.createTextNode(name);
		nameElement.appendChild(nameText);
		
		Element newNameElement = doc.createElement("newName");
		Text newNameText = doc.createTextNode(newName);
		newNameElement.appendChild(newNameText);

		Element descriptionElement = doc.createElement("description");
		Text descriptionText = doc.createTextNode(description);
		descriptionElement.appendChild(descriptionText);

		// Unlike addCTIRoutePoint, the calling search space element is sent even when cssId is
		// null.
		Element cssElement = doc.createElement("callingSearchSpaceName");
		cssElement.setAttribute("uuid", cssId);		

		Element devicePoolNameElement = doc.createElement("devicePoolName");
		devicePoolNameElement.setAttribute("uuid", devicePoolId);

		// Check if Location is required
		if (locationId != null && locationId.trim().length() > 0) {
			locationNameElement = doc.createElement("locationName");		
			locationNameElement.setAttribute("uuid", locationId);
		}
		
		methodNameElement.appendChild(nameElement);
		methodNameElement.appendChild(newNameElement);
		methodNameElement.appendChild(descriptionElement);
		methodNameElement.appendChild(cssElement);

		methodNameElement.appendChild(devicePoolNameElement);


		if (locationNameElement != null) {
			methodNameElement.appendChild(locationNameElement);
		}

		// Created every time but appended only when lineId is non-null and non-empty; otherwise
		// the request carries no lines element.
		Element linesElement = doc.createElement("lines");

		if (lineId != null && !"".equals(lineId)) {

			Element lineElement = doc.createElement("line");
			Element indexElement = doc.createElement("index");
			Text indexText = doc.createTextNode("1");
			indexElement.appendChild(indexText);
			lineElement.appendChild(indexElement);
			// lineId goes into a ctiid attribute on the line element; dirnId, not lineId, names
			// the directory number.
			lineElement.setAttribute("ctiid", lineId);
			
			Element labelElement = doc.createElement("label");
			Text labelText = doc.createTextNode(label);
			labelElement.appendChild(labelText);
			lineElement.appendChild(labelElement);

			Element displayElement = doc.createElement("display");
			Text displayText = doc.createTextNode(display);
			displayElement.appendChild(displayText);
			lineElement.appendChild(displayElement);

			Element dirnElement = doc.createElement("dirn");
			dirnElement.setAttribute("uuid", dirnId);
			lineElement.appendChild(dirnElement);                                                                 

			Element ringSettingElement = doc.createElement("ringSetting");
			Text ringSettingText = doc.createTextNode("Ring");
			ringSettingElement.appendChild(ringSettingText);
			lineElement.appendChild(ringSettingElement);

			Element e164MaskElement = doc.createElement("e164Mask");
			Text e164MaskText = doc.createTextNode(externalMask);
			e164MaskElement.appendChild(e164MaskText);
			lineElement.appendChild(e164MaskElement);     

			
			try {
				// Same defaults as addCTIRoutePoint: null, blank, non-numeric or below 2 gives
				// 10000.
				if (maxNumCalls == null || maxNumCalls.trim().length() < 1 || Integer.parseInt(maxNumCalls) < 2) {
					maxNumCalls = "10000";
				}
			} catch (NumberFormatException nfe) {
				maxNumCalls = "10000";
			}
			Element maxNumCallsElement = doc.createElement("maxNumCalls");
			Text maxNumCallsText = doc.createTextNode(maxNumCalls);
			maxNumCallsElement.appendChild(maxNumCallsText);
			lineElement.appendChild(maxNumCallsElement);

			try {
				if (busyTrigger == null || busyTrigger.trim().length() < 1 || Integer.parseInt(busyTrigger) < 1) {
					busyTrigger = "10000";
				}
			} catch (NumberFormatException nfe) {
				busyTrigger = "10000";
			}
			Element busyTriggerElement = doc.createElement("busyTrigger");
			Text busyTriggerText  = doc.createTextNode(busyTrigger);
			busyTriggerElement.appendChild(busyTriggerText);
			lineElement.appendChild(busyTriggerElement);
			
			linesElement.appendChild(lineElement);
			methodNameElement.appendChild(linesElement);
		}
				
		Element envelopeElement = wrap(methodNameElement);
		String response = executeUpdateRequest(envelopeElement);
		
		if (isErrorResponse(response)) {
			return false;
		} else {
			// rpUUID is never sent in the request; it is only compared with the reply.
			return isValidReturnValue(response, rpUUID);
		}
	}

	/**
	 * Overload taking fifteen strings instead of fourteen. The directory number is described
	 * inline by pattern and routePartitionId instead of a UUID, and devicePoolId is optional. The
	 * request shape, defaults and rpUUID success check otherwise match the other overload.
	 */
	public boolean updateCTIRoutePointByName(String name,
			String rpUUID, String newName,
			String description,
			String devicePoolId,
			String locationId,  // Can be null
			String lineId, String pattern, String routePartitionId, String cssId,  // Can be null
			String label, 
			String display,
			String externalMask,
			String maxNumCalls,
			String busyTrigger
		) 
		throws AXLException {

		Element devicePoolNameElement = null;
		Element locationNameElement = null; 	
		
		
		Element methodNameElement = doc.createElement("ns:updateCtiRoutePoint");
		
		Element nameElement = doc.createElement("name");
		Text nameText = doc.createTextNode(name);
		nameElement.appendChild(nameText);
		
		Element newNameElement = doc.createElement("newName");
		Text newNameText = doc.createTextNode(newName);
		newNameElement.appendChild(newNameText);

		Element descriptionElement = doc.createElement("description");
		Text descriptionText = doc.createTextNode(description);
		descriptionElement.appendChild(descriptionText);

		Element cssElement = doc.createElement("callingSearchSpaceName");
		cssElement.setAttribute("uuid", cssId);		

		// The device pool is omitted when devicePoolId is null or blank, whereas the
		// fourteen-argument overload always sends it.
		if (devicePoolId != null && devicePoolId.trim().length() > 0) {
			devicePoolNameElement = doc.createElement("devicePoolName");
			devicePoolNameElement.setAttribute("uuid", devicePoolId);
		}

		// Check if Location is required
		if (locationId != null && locationId.trim().length() > 0) {
			locationNameElement = doc.createElement("locationName");		
			locationNameElement.setAttribute("uuid", locationId);
		}
		
		methodNameElement.appendChild(nameElement);
		methodNameElement.appendChild(newNameElement);
		methodNameElement.appendChild(descriptionElement);
		methodNameElement.appendChild(cssElement);

		if (devicePoolNameElement != null) {
			methodNameElement.appendChild(devicePoolNameElement);
		}

		if (locationNameElement != null) {
			methodNameElement.appendChild(locationNameElement);
		}
		
		Element linesElement = doc.createElement("lines");

		if (lineId != null && !"".equals(lineId)) {

			Element lineElement = doc.createElement("line");
			Element indexElement = doc.createElement("index");
			Text indexText = doc.createTextNode("1");
			indexElement.appendChild(indexText);
			lineElement.appendChild(indexElement);
			lineElement.setAttribute("ctiid", lineId);
			
			Element labelElement = doc.createElement("label");
			Text labelText = doc.createTextNode(label);
			labelElement.appendChild(labelText);
			lineElement.appendChild(labelElement);

			Element displayElement = doc.createElement("display");
			Text displayText = doc.createTextNode(display);
			displayElement.appendChild(displayText);
			lineElement.appendChild(displayElement);


			// Here dirn holds child elements instead of a uuid attribute: the pattern, a fixed
			// usage of CallPark, and routePartitionId as text.
			Element dirnElement = doc.createElement("dirn");

			Element patternElement = doc.createElement("pattern");
			Text patternText = doc.createTextNode(pattern);
			patternElement.appendChild(patternText);
			dirnElement.appendChild(patternElement);

			Element usageElement = doc.createElement("usage");
			Text usageText = doc.createTextNode("CallPark");
			usageElement.appendChild(usageText);
			dirnElement.appendChild(usageElement);


			Element routePartitionElement = doc.createElement("routePartitionId");
			Text routePartitionText = doc.createTextNode(routePartitionId);
			routePartitionElement.appendChild(routePartitionText);
			dirnElement.appendChild(routePartitionElement);

			lineElement.appendChild(dirnElement);                                                                 


			Element ringSettingElement = doc.createElement("ringSetting");
			Text ringSettingText = doc.createTextNode("Ring");
			ringSettingElement.appendChild(ringSettingText);
			lineElement.appendChild(ringSettingElement);

			Element e164MaskElement = doc.createElement("e164Mask");
			Text e164MaskText = doc.createTextNode(externalMask);
			e164MaskElement.appendChild(e164MaskText);
			lineElement.appendChild(e164MaskElement);     


			try {
				// Same 10000 fallback rules as the other builders; busyTrigger below uses a floor
				// of 1.
				if (maxNumCalls == null || maxNumCalls.trim().length() < 1 || Integer.parseInt(maxNumCalls) < 2) {
					maxNumCalls = "10000";
				}
			} catch (NumberFormatException nfe) {
				maxNumCalls = "10000";
			}
			Element maxNumCallsElement = doc.createElement("maxNumCalls");
			Text maxNumCallsText = doc.createTextNode(maxNumCalls);
			maxNumCallsElement.appendChild(maxNumCallsText);
			lineElement.appendChild(maxNumCallsElement);

			try {
				if (busyTrigger == null || busyTrigger.trim().length() < 1 || Integer.parseInt(busyTrigger) < 1) {
					busyTrigger = "10000";
				}
			} catch (NumberFormatException nfe) {
				busyTrigger = "10000";
			}
			Element busyTriggerElement = doc.createElement("busyTrigger");
			Text busyTriggerText  = doc.createTextNode(busyTrigger);
			busyTriggerElement.appendChild(busyTriggerText);
			lineElement.appendChild(busyTriggerElement);
			
			linesElement.appendChild(lineElement);
			methodNameElement.appendChild(linesElement);
		}


		Element envelopeElement = wrap(methodNameElement);
		String response = executeUpdateRequest(envelopeElement);

		if (isErrorResponse(response)) {
			return false;
		} else {        
			return isValidReturnValue(response, rpUUID);
		}
	}

	/**
	 * Updates the route point keyed by uuid, sending devicePoolName and locationName as element
	 * text rather than uuid attributes. Returns getReturnValue's result, or null on an error
	 * reply.
	 */
	public String updateByUUID(String uuid, String description,
			String devicePoolName, String locationName, String lineId) throws AXLException {

		Element locationNameElement = null;
		
		Element methodNameElement = doc.createElement("ns:updateCtiRoutePoint");
		Element linesElement = doc.createElement("lines");
		Element lineElement = doc.createElement("line");
		// The single line carries lineId as its text content, not as an attribute or child
		// elements.
		Text lineText = doc.createTextNode(lineId);
		
		Element uuidElement = doc.createElement("uuid");
		Text uuidText = doc.createTextNode(uuid);
		uuidElement.appendChild(uuidText);
		
		Element descriptionElement = doc.createElement("description");
		Text descriptionText = doc.createTextNode(description);
		descriptionElement.appendChild(descriptionText);
		
		Element devicePoolNameElement = doc.createElement("devicePoolName");
		Text devicePoolNameText = doc.createTextNode(devicePoolName);
		devicePoolNameElement.appendChild(devicePoolNameText);
		

		// Check if Location is required
		if (locationName != null && locationName.trim().length() > 0) {
			// A blank locationName is skipped, as in the other builders.
			locationNameElement = doc.createElement("locationName");
			Text locationNameText = doc.createTextNode(locationName);
			locationNameElement.appendChild(locationNameText);
		}            
		
		
		lineElement.appendChild(lineText);
		linesElement.appendChild(lineElement);

		methodNameElement.appendChild(uuidElement);
		methodNameElement.appendChild(descriptionElement);
		methodNameElement.appendChild(devicePoolNameElement);

		if (locationNameElement != null) {
			methodNameElement.appendChild(locationNameElement);
		}

		// Only null leaves lines out here; an empty lineId still sends an empty line, whereas the
		// other builders skip empty lineId too.
		if (lineId != null) {
			methodNameElement.appendChild(linesElement);
		}

		Element envelopeElement = wrap(methodNameElement);

		String response = executeUpdateRequest(envelopeElement);
		if (isErrorResponse(response)) {
			return null;
		} 

		return getReturnValue(response);
	}
}
