/*
 * Builds phone requests for the AXL interface and sends them through the base class, using one
 * shared instance returned by getHandle. Lookups, removals and lists pass a request name and a
 * single key to the inherited helpers. addPhone and both updatePhone overloads instead build the
 * request tree node by node from doc, hand it to wrap and then executeUpdateRequest, and judge the
 * reply string. addCTIRoutePoint is addPhone with fixed device type values. Adds return a value
 * read from the reply or null, updates return a boolean, and all three raise a line's maxNumCalls
 * to at least 2 and its busyTrigger to at least 1.
 */
package com.cisco.config.axl;

import java.util.Arrays;

import org.w3c.dom.Element;
import org.w3c.dom.Text;

public final class CCMPhoneSOAPAdmin extends CCMBaseSOAPAdmin
{
    /**
     * The single instance is created when the class loads. Because the constructor is private,
     * getHandle gives every caller this same object, along with whatever state it inherits.
     */
    private static final CCMPhoneSOAPAdmin phoneAdmin = new CCMPhoneSOAPAdmin();
    private CCMPhoneSOAPAdmin()
    {
    }

    public static CCMPhoneSOAPAdmin getHandle()
    {
        return phoneAdmin;
    }

    /**
     * Both lookups send ns:getPhone and differ only in the key element that carries the argument,
     * name or phoneId; the Element from the base helper is returned directly.
     */
    public Element getPhoneByName(String name) throws AXLException
    {
        return createElementSOAPRequest("ns:getPhone", "name", name, CCMAXLExecutionContext.DEFAULT_CONTEXT, false);
    }

    public Element getPhoneById(String id) throws AXLException
    {
        return createElementSOAPRequest("ns:getPhone", "phoneId", id, CCMAXLExecutionContext.DEFAULT_CONTEXT, false);
    }

    /**
     * Removal goes through createStandardSOAPRequest, which yields a boolean rather than an
     * Element, and passes true as the last argument where the lookups pass false.
     */
    public boolean removePhoneByName(String name) throws AXLException
    {
        return createStandardSOAPRequest("ns:removePhone", "name", name, CCMAXLExecutionContext.DEFAULT_CONTEXT, true);
    }

    public boolean removePhoneById(String id) throws AXLException
    {
        return createStandardSOAPRequest("ns:removePhone", "phoneId", id, CCMAXLExecutionContext.DEFAULT_CONTEXT, true);
    }

    /**
     * Fixed values make the device a CTI route point: product, model and class "CTI Route Point",
     * protocol "SCCP", side "User". devicePoolName fills addPhone's devicePoolUUID slot,
     * so it ends up as the uuid attribute of devicePoolName. Returns null in the same cases
     * addPhone does.
     */
    public String addCTIRoutePoint(String name, String description, String devicePoolName, String numberOfButtons, String networkMOHId, String userMOHId, String mrgUUID, String css, String location, String aar, String lineId, String label, String externalMask, String display, String maxNumCalls, String busyTrigger) throws AXLException
    {
        // This method takes label, externalMask, display but forwards them as label, display,
        // externalMask, which is addPhone's order, so each value lands in the element of the same
        // name; traceFlag is fixed to false.
        return addPhone(name, "CTI Route Point", description, "CTI Route Point", "CTI Route Point", "SCCP", "User", devicePoolName, numberOfButtons, networkMOHId, userMOHId, mrgUUID, css, location, aar, lineId, label, display, externalMask, maxNumCalls, busyTrigger, false);
    }

    /**
     * Wraps one phone element in ns:addPhone, sends it, and returns getReturnValue of the reply.
     * It returns null instead when a required argument fails the checks below or when the reply is
     * judged an error. The seven required strings are tested only against null and "", so a value
     * made only of spaces passes. Optional text such as description, css, location, mrgUUID and
     * the MOH ids is skipped when its trimmed length is zero. Children are appended in the order
     * they are built, and that order is the order they take in the request.
     */
    public String addPhone(String name,
                           String product,
                           String description,
                           String model,
                           String phoneClass,
                           String protocol,
                           String protocolSide,
                           String devicePoolUUID,
                           String numberOfButtons,
                           String networkMOHId,
                           String userMOHId,
                           String mrgUUID,
                           String css,
                           String location,
                           String aar,
                           String lineId,
                           String label,
                           String display,
                           String externalMask,
                           String maxNumCalls,
                           String busyTrigger,
                           boolean traceFlag) throws AXLException
    {
        // Return null when a required parameter is missing or empty
        if (name == null || "".equals(name))
            return null;
        if (product == null || "".equals(product))
            return null;
        if (model == null || "".equals(model))
            return null;
        if (phoneClass == null || "".equals(phoneClass))
            return null;
        if (protocol == null || "".equals(protocol))
            return null;
        if (protocolSide == null || "".equals(protocolSide))
            return null;
        // devicePoolUUID is the only required reference value. It is written as the uuid attribute
        // of devicePoolName, not as element text.
        if (devicePoolUUID == null || "".equals(devicePoolUUID))
            return null;

        // Every node comes from doc, which is inherited from the base class. Nothing is attached
        // to addPhoneElement until the phone element is complete.
        Element addPhoneElement = doc.createElement("ns:addPhone");
        Element newPhoneElement = doc.createElement("phone");
        // linesElement is created up front but joins the phone only when lineId is non-empty, so a
        // phone added without lineId has no lines element at all.
        Element linesElement = doc.createElement("lines");

        Element nameElement = doc.createElement("name");
        Text nameText = doc.createTextNode(name);
        nameElement.appendChild(nameText);
        newPhoneElement.appendChild(nameElement);

        // Unlike name, description is optional and is tested after trimming: "  " leaves the
        // element out, while " Lobby " is kept with its spaces.
        if ((description != null) && (description.trim().length() > 0))
        {
            Element descriptionElement = doc.createElement("description");
            Text descriptionText = doc.createTextNode(description);
            descriptionElement.appendChild(descriptionText);
            newPhoneElement.appendChild(descriptionElement);
        }

        Element productElement = doc.createElement("product");
        Text productText = doc.createTextNode(product);
        productElement.appendChild(productText);
        newPhoneElement.appendChild(productElement);

        Element phoneClassElement = doc.createElement("class");
        Text phoneClassText = doc.createTextNode(phoneClass);
        phoneClassElement.appendChild(phoneClassText);
        newPhoneElement.appendChild(phoneClassElement);

        Element protocolElement = doc.createElement("protocol");
        Text protocolText = doc.createTextNode(protocol);
        protocolElement.appendChild(protocolText);
        newPhoneElement.appendChild(protocolElement);

        Element protocolSideElement = doc.createElement("protocolSide");
        Text protocolSideText = doc.createTextNode(protocolSide);
        protocolSideElement.appendChild(protocolSideText);
        newPhoneElement.appendChild(protocolSideElement);

        // css cannot be ""
        if ((css != null) && (css.trim().length() > 0))
        {
            // Reference values such as the calling search space go in a uuid attribute on an empty
            // element, whereas name, product, class and protocol go in as element text.
            Element cssElement = doc.createElement("callingSearchSpaceName");
            cssElement.setAttribute("uuid", css);
            newPhoneElement.appendChild(cssElement);
        }

        Element devicePoolNameElement = doc.createElement("devicePoolName");
        devicePoolNameElement.setAttribute("uuid", devicePoolUUID);
        newPhoneElement.appendChild(devicePoolNameElement);

        // location cannot be ""
        if ((location != null) && (location.trim().length() > 0))
        {
            Element locationElement = doc.createElement("locationName");
            locationElement.setAttribute("uuid", location);
            newPhoneElement.appendChild(locationElement);
        }

        // MRGL cannot be ""
        if ((mrgUUID != null) && (mrgUUID.trim().length() > 0))
        {
            Element mrgNameElement = doc.createElement("mediaResourceListName");
            mrgNameElement.setAttribute("uuid", mrgUUID);
            newPhoneElement.appendChild(mrgNameElement);
        }

        // MOH Id cannot be ""
        if ((networkMOHId != null) && (networkMOHId.trim().length() > 0))
        {
            // The MOH source ids are sent as element text, not as uuid attributes like the other
            // references.
            Element networkMOHIdElement = doc.createElement("networkHoldMohAudioSourceId");
            Text networkMOHIdText = doc.createTextNode(networkMOHId);
            networkMOHIdElement.appendChild(networkMOHIdText);
            newPhoneElement.appendChild(networkMOHIdElement);
        }

        // MOH Id cannot be ""
        if ((userMOHId != null) && (userMOHId.trim().length() > 0))
        {
            Element userMOHIdElement = doc.createElement("userHoldMohAudioSourceId");
            Text userMOHIdText = doc.createTextNode(userMOHId);
            userMOHIdElement.appendChild(userMOHIdText);
            newPhoneElement.appendChild(userMOHIdElement);
        }

        // AAR Id cannot be ""
        if ((aar != null) && (!"".equals(aar)))
        {
            // aar, like lineId below, is tested only against null and "", not trimmed, so a value
            // of spaces still adds the element.
            Element aarElement = doc.createElement("aarCallingSearchSpaceName");
            aarElement.setAttribute("uuid", aar);
            newPhoneElement.appendChild(aarElement);
        }

        // lineId cannot be ""
        if ((lineId != null) && (!"".equals(lineId)))
        {
            // Only one line is ever built, always at index 1 with ringSetting Ring. label, display
            // and externalMask are written as given, with no empty check of their own.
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
            // lineId becomes the uuid attribute of dirn, which links the single line to that dirn.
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

            try
            {
                // maxNumCalls falls back to "2" when it is null, blank, below 2 or not an integer.
                // parseInt does not trim, so " 4" throws and becomes "2"; "1" becomes "2"; "5" is
                // kept as written. The catch covers non-numeric text, because parseInt runs only
                // after the null and blank tests have passed.
                if ((maxNumCalls == null) || (maxNumCalls.trim().length() < 1) || (Integer.parseInt(maxNumCalls) < 2))
                {
                    maxNumCalls = "2";
                }
            }
            catch (NumberFormatException nfe)
            {
                maxNumCalls = "2";
            }
            Element maxNumCallsElement = doc.createElement("maxNumCalls");
            Text maxNumCallsText = doc.createTextNode(maxNumCalls);
            maxNumCallsElement.appendChild(maxNumCallsText);
            lineElement.appendChild(maxNumCallsElement);

            try
            {
                // busyTrigger follows the same rule with a floor of 1: "0" or "x" becomes "1", and
                // "3" stays "3".
                if ((busyTrigger == null) || (busyTrigger.trim().length() < 1) || (Integer.parseInt(busyTrigger) < 1))
                {
                    busyTrigger = "1";
                }
            }
            catch (NumberFormatException nfe)
            {
                busyTrigger = "1";
            }
            Element busyTriggerElement = doc.createElement("busyTrigger");
            Text busyTriggerText = doc.createTextNode(busyTrigger);
            busyTriggerElement.appendChild(busyTriggerText);
            lineElement.appendChild(busyTriggerElement);

            // The line goes into lines, and lines into the phone, only here, so both stay detached
            // when lineId is missing.
            linesElement.appendChild(lineElement);
            newPhoneElement.appendChild(linesElement);
        }

        addPhoneElement.appendChild(newPhoneElement);

        // wrap receives only the finished ns:addPhone element. Its result, not the bare element,
        // is what executeUpdateRequest sends, and the reply comes back as a string.
        Element envelopeElement = wrap(addPhoneElement);

        // execute the SOAP request
        String response = executeUpdateRequest(envelopeElement);
        boolean isError = false;
        try
        {
            // isErrorResponse can report a duplicate by throwing DuplicateValueAXLException
            // instead of returning true. Catching it turns that case into the same null return,
            // while any other AXLException it throws still reaches the caller.
            isError = isErrorResponse(response);
        }
        catch (DuplicateValueAXLException dvae)
        {
            // An error has been detected
            isError = true;
        }
        if (isError)
        {
            return null;
        }
        // Only a reply that passed the error check reaches getReturnValue, whose string becomes
        // the method's result.
        return getReturnValue(response);
    } // end method addPhone()


    /**
     * Sends ns:updatePhone with the fields as direct children and no phone wrapper, selecting the
     * phone by name. It returns true only when the reply is not an error and isValidReturnValue
     * accepts it for deviceUUID. deviceUUID is never written into the request; it is used only to
     * judge the reply. Java chooses between this overload and the next by argument count: this one
     * has 18 strings before traceFlag, including dirnId, and the next has 19, with pattern and
     * routePartitionId in place of dirnId.
     */
    public boolean updatePhone(String deviceUUID,
                               String name,
                               String newName,
                               String description,
                               String devicePoolUUID,
                               String networkMOHId,
                               String userMOHId,
                               String mrgUUID,
                               String css,
                               String location,
                               String aar,
                               String lineId,
                               String dirnId,
                               String label,
                               String display,
                               String externalMask,
                               String maxNumCalls,
                               String busyTrigger,
                               boolean traceFlag) throws AXLException
    {
        // Return false when the required name is missing or empty
        if (name == null || "".equals(name))
            return false;

        Element updatePhoneElement = doc.createElement("ns:updatePhone");
        Element linesElement = doc.createElement("lines");

        // This overload builds children through setAttributeElementWithText and
        // setAttributeElementWithUUID, each call giving the tag, the value and the parent element.
        setAttributeElementWithText("name", name, updatePhoneElement);

        // newName and description are sent only when they are non-blank after trimming, so this
        // method cannot set either one to empty.
        if ((newName != null) && (newName.trim().length() > 0))
        {
            setAttributeElementWithText("newName", newName, updatePhoneElement);
        }

        if ((description != null) && (description.trim().length() > 0))
        {
            setAttributeElementWithText("description", description, updatePhoneElement);
        }

        // css can be sent to "" to clear it out
        setAttributeElementWithUUID("callingSearchSpaceName", css, updatePhoneElement);

        // devicePoolUUID and location are likewise left out of the request when null or blank,
        // while css and mrgUUID are passed to the helper with no test.
        if ((devicePoolUUID != null) && (devicePoolUUID.trim().length() > 0))
        {
            setAttributeElementWithUUID("devicePoolName", devicePoolUUID, updatePhoneElement);
        }

        if ((location != null) && (location.trim().length() > 0))
        {
            setAttributeElementWithUUID("locationName", location, updatePhoneElement);
        }

        // mrgl can be sent to "" to clear it out
        setAttributeElementWithUUID("mediaResourceListName", mrgUUID, updatePhoneElement);

        // moh ids can be sent to "" to set them to system defaults
        setAttributeElementWithText("networkHoldMohAudioSourceId", networkMOHId, updatePhoneElement);

        // userMOHId, like networkMOHId, is passed through with no null or blank test.
        setAttributeElementWithText("userHoldMohAudioSourceId", userMOHId, updatePhoneElement);

        // aar cannot be ""
        if ((aar != null) && (!"".equals(aar)))
        {
            // In updates the aar value goes under aarNeighborhoodName, whereas addPhone writes it
            // under aarCallingSearchSpaceName.
            setAttributeElementWithUUID("aarNeighborhoodName", aar, updatePhoneElement);
        }

        // lineId cannot be ""
        if ((lineId != null) && (!"".equals(lineId)))
        {
            Element lineElement = doc.createElement("line");
            setAttributeElementWithText("index", "1", lineElement);
            // Here lineId goes in a ctiid attribute on line, and dirn points at the separate
            // dirnId, so the line and its dirn are identified independently.
            lineElement.setAttribute("ctiid", lineId);
            setAttributeElementWithText("label", label, lineElement);
            setAttributeElementWithText("display", display, lineElement);
            setAttributeElementWithUUID("dirn", dirnId, lineElement);
            setAttributeElementWithText("ringSetting", "Ring", lineElement);
            setAttributeElementWithText("e164Mask", externalMask, lineElement);

            try
            {
                // This uses the same rule as addPhone: "0", "" or "two" becomes "2", and "3" stays
                // "3".
                if ((maxNumCalls == null) || (maxNumCalls.trim().length() < 1) || (Integer.parseInt(maxNumCalls) < 2))
                {
                    maxNumCalls = "2";
                }
            }
            catch (NumberFormatException nfe)
            {
                maxNumCalls = "2";
            }
            setAttributeElementWithText("maxNumCalls", maxNumCalls, lineElement);

            try
            {
                // busyTrigger again has a floor of 1: "-1" becomes "1", and "2" is kept.
                if ((busyTrigger == null) || (busyTrigger.trim().length() < 1) || (Integer.parseInt(busyTrigger) < 1))
                {
                    busyTrigger = "1";
                }
            }
            catch (NumberFormatException nfe)
            {
                busyTrigger = "1";
            }
            setAttributeElementWithText("busyTrigger", busyTrigger, lineElement);

            linesElement.appendChild(lineElement);
            // lines is attached directly to ns:updatePhone, not inside a phone element as in
            // addPhone.
            updatePhoneElement.appendChild(linesElement);
        }

        Element envelopeElement = wrap(updatePhoneElement);

        // execute the SOAP request
        String response = executeUpdateRequest(envelopeElement);

        // Unlike addPhone, this method does not catch DuplicateValueAXLException from
        // isErrorResponse, so it reaches the caller rather than becoming false.
        if (isErrorResponse(response))
        {
            return false;
        }
        return isValidReturnValue(response, deviceUUID);
    } // end method updatePhone()

    /**
     * Builds the same update as the overload above, with two differences. References are sent as
     * text under Id elements (callingSearchSpaceId, devicePoolId, locationId, mediaResourceListId,
     * aarNeighborhoodId) rather than as uuid attributes on Name elements. The line's dirn is
     * described inline by pattern, a fixed usage and routePartitionId. The reply is judged the
     * same way, against deviceUUID.
     */
    public boolean updatePhone(String deviceUUID,
                               String name,
                               String newName,
                               String description,
                               String devicePoolUUID,
                               String networkMOHId,
                               String userMOHId,
                               String mrgUUID,
                               String css,
                               String location,
                               String aar,
                               String lineId,
                               String pattern,
                               String routePartitionId,
                               String label,
                               String display,
                               String externalMask,
                               String maxNumCalls,
                               String busyTrigger,
                               boolean traceFlag) throws AXLException
    {
        // Return false when the required name is missing or empty
        if (name == null || "".equals(name))
            return false;

        Element updatePhoneElement = doc.createElement("ns:updatePhone");
        Element linesElement = doc.createElement("lines");

        // Nodes are built by hand from doc here rather than through the helper methods, with one
        // element and one text node per value.
        Element nameElement = doc.createElement("name");
        Text nameText = doc.createTextNode(name);
        nameElement.appendChild(nameText);
        updatePhoneElement.appendChild(nameElement);

        if ((newName != null) && (newName.trim().length() > 0))
        {
            Element newNameElement = doc.createElement("newName");
            Text newNameText = doc.createTextNode(newName);
            newNameElement.appendChild(newNameText);
            updatePhoneElement.appendChild(newNameElement);            
        }

        if ((description != null) && (description.trim().length() > 0))
        {
            Element descriptionElement = doc.createElement("description");
            Text descriptionText = doc.createTextNode(description);
            descriptionElement.appendChild(descriptionText);
            updatePhoneElement.appendChild(descriptionElement);
        }

        // css can be sent to "" to clear it out
        Element cssElement = doc.createElement("callingSearchSpaceId");
        // css is written with no null or blank test, so whatever string is passed, "" included, is
        // sent. The same holds for mrgUUID and both MOH ids below.
        Text cssText = doc.createTextNode(css);
        cssElement.appendChild(cssText);
        updatePhoneElement.appendChild(cssElement);

        if ((devicePoolUUID != null) && (devicePoolUUID.trim().length() > 0))
        {
            Element devicePoolNameElement = doc.createElement("devicePoolId");
            Text devicePoolText = doc.createTextNode(devicePoolUUID);
            devicePoolNameElement.appendChild(devicePoolText);
            updatePhoneElement.appendChild(devicePoolNameElement);
        }

        if ((location != null) && (location.trim().length() > 0))
        {
            Element locationElement = doc.createElement("locationId");
            Text locationText = doc.createTextNode(location);
            locationElement.appendChild(locationText);
            updatePhoneElement.appendChild(locationElement);
        }

        // mrgl can be sent to "" to clear it out
        Element mrgNameElement = doc.createElement("mediaResourceListId");
        Text mrgText = doc.createTextNode(mrgUUID);
        mrgNameElement.appendChild(mrgText);
        updatePhoneElement.appendChild(mrgNameElement);

        // mohIds can be sent to "" to set them to system defaults
        Element networkMOHIdElement = doc.createElement("networkHoldMohAudioSourceId");
        Text networkMOHIdText = doc.createTextNode(networkMOHId);
        networkMOHIdElement.appendChild(networkMOHIdText);
        updatePhoneElement.appendChild(networkMOHIdElement);

        Element userMOHIdElement = doc.createElement("userHoldMohAudioSourceId");
        Text userMOHIdText = doc.createTextNode(userMOHId);
        userMOHIdElement.appendChild(userMOHIdText);
        updatePhoneElement.appendChild(userMOHIdElement);

        // aar cannot be ""
        if ((aar != null) && (!"".equals(aar)))
        {
            Element aarElement = doc.createElement("aarNeighborhoodId");
            Text aarIdText = doc.createTextNode(aar);
            aarElement.appendChild(aarIdText);
            updatePhoneElement.appendChild(aarElement);
        }

        // lineId cannot be ""
        if ((lineId != null) && (!"".equals(lineId)))
        {
            Element lineElement = doc.createElement("line");
            Element indexElement = doc.createElement("index");
            Text indexText = doc.createTextNode("1");
            indexElement.appendChild(indexText);
            lineElement.appendChild(indexElement);
            // The line carries lineId in a uuid attribute here, where the other overload uses
            // ctiid.
            lineElement.setAttribute("uuid", lineId);

            Element labelElement = doc.createElement("label");
            Text labelText = doc.createTextNode(label);
            labelElement.appendChild(labelText);
            lineElement.appendChild(labelElement);

            Element displayElement = doc.createElement("display");
            Text displayText = doc.createTextNode(display);
            displayElement.appendChild(displayText);
            lineElement.appendChild(displayElement);

            Element dirnElement = doc.createElement("dirn");
            Element patternElement = doc.createElement("pattern");
            Text patternText = doc.createTextNode(pattern);
            patternElement.appendChild(patternText);
            dirnElement.appendChild(patternElement);

            Element usageElement = doc.createElement("usage");
            // usage is always CallPark, so this overload can only describe a dirn of that usage.
            // pattern and routePartitionId are written with no empty check.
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

            try
            {
                // The clamping matches the other methods: null or "" becomes "2", and "4" is kept.
                if ((maxNumCalls == null) || (maxNumCalls.trim().length() < 1) || (Integer.parseInt(maxNumCalls) < 2))
                {
                    maxNumCalls = "2";
                }
            }
            catch (NumberFormatException nfe)
            {
                maxNumCalls = "2";
            }
            Element maxNumCallsElement = doc.createElement("maxNumCalls");
            Text maxNumCallsText = doc.createTextNode(maxNumCalls);
            maxNumCallsElement.appendChild(maxNumCallsText);
            lineElement.appendChild(maxNumCallsElement);

            try
            {
                // busyTrigger again has a floor of 1: "0" becomes "1".
                if ((busyTrigger == null) || (busyTrigger.trim().length() < 1) || (Integer.parseInt(busyTrigger) < 1))
                {
                    busyTrigger = "1";
                }
            }
            catch (NumberFormatException nfe)
            {
                busyTrigger = "1";
            }
            Element busyTriggerElement = doc.createElement("busyTrigger");
            Text busyTriggerText = doc.createTextNode(busyTrigger);
            busyTriggerElement.appendChild(busyTriggerText);
            lineElement.appendChild(busyTriggerElement);

            linesElement.appendChild(lineElement);
            // lines joins the request only inside this branch, so an update without lineId sends
            // no lines element and no dirn.
            updatePhoneElement.appendChild(linesElement);
        }

        Element envelopeElement = wrap(updatePhoneElement);

        // execute the SOAP request
        String response = executeUpdateRequest(envelopeElement);

        // The error check and the deviceUUID test below work as in the first overload, and
        // DuplicateValueAXLException is not caught here either.
        if (isErrorResponse(response))
        {
            return false;
        }
        return isValidReturnValue(response, deviceUUID);
    } // end method updatePhone()

    /**
     * The search text is passed under a searchString key through the single-value helper, whereas
     * listPhoneByDescription uses the list helper with searchCriteria and returnedTags.
     */
    public Element listPhoneByName(String searchString) throws AXLException
    {
        return createElementSOAPRequest("ns:listPhone", "searchString", searchString, CCMAXLExecutionContext.DEFAULT_CONTEXT, false);
    }

    /**
     * The two Arrays.asList lists pair up by position, so each returned tag needs a "?" at the
     * same index in the second list.
     */
    public Element listPhoneByDescription(String searchString) throws AXLException
    {
        // Matches the description; name and description come back, as for listPhoneByName.
        return createElementSOAPRequestForListByEntity("ns:listPhone", "searchCriteria", "description", searchString, "returnedTags",
                                                       Arrays.asList("name", "description"), Arrays.asList("?", "?"),
                                                       CCMAXLExecutionContext.DEFAULT_CONTEXT, false);
    }
}
