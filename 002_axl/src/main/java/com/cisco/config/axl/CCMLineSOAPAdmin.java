/*
 * Builds line requests as DOM elements from the inherited doc, wraps them in an envelope and sends
 * them through the SOAP admin base. The requests cover lookups by uuid, pattern or description,
 * removal, and adding and updating a line. The public addLine and updateLine overloads only log
 * and delegate to createLine and modifyLine; the shorter forms pass null for the alerting name and
 * the presence group. When an add is rejected as a duplicate, createLine queries through
 * CCMExecuteSQLQuerySOAPAdmin to decide whether to rethrow or to return the pkid of the existing
 * line. All callers share the one instance returned by getHandle.
 */
package com.cisco.config.axl;

import com.cisco.config.axl.util.XMLUtil;
import com.cisco.log.LogLevels;

import org.w3c.dom.Element;
import org.w3c.dom.Text;

public final class CCMLineSOAPAdmin extends CCMBaseSOAPAdmin {

    /**
     * The constructor is private, so this is the only instance and getHandle always returns it.
     */
    private static final CCMLineSOAPAdmin lineAdmin = new CCMLineSOAPAdmin();

    private CCMLineSOAPAdmin() {
    }

    public static CCMLineSOAPAdmin getHandle() {
        return lineAdmin;
    }

    // getLine

    public Element getLine(String uuid) throws AXLException {

        // Sends uuid as the only child of ns:getLine, with the default context and the flag false
        // used by every read in this class.
        return
            createElementSOAPRequest("ns:getLine", "uuid", uuid,
                                     CCMAXLExecutionContext.DEFAULT_CONTEXT,
                                     false);
    }

    /**
     * Same ns:getLine request as getLine, but keyed by a pattern child and without the
     * routePartitionId and routeFilterId children that the two-argument form adds.
     */
    public Element getLineByPattern(String pattern) throws AXLException {
        return createElementSOAPRequest("ns:getLine", "pattern", pattern,
                                        CCMAXLExecutionContext.DEFAULT_CONTEXT,
                                        false);
    }

    /**
     * Built by hand because ns:getLine needs three children here (pattern, routePartitionId,
     * routeFilterId, in that order), while createElementSOAPRequest takes only one tag and one
     * value.
     */
    public Element getLineByPattern(String pattern, String routePartitionId)
        throws AXLException {
        Element methodNameElement = null;
        Element tagNameElement = null;
        Text tagDataText = null;
        Element envelopeElement = null;
        String response = null;

        /* <ns:getLine>   */
        methodNameElement = doc.createElement("ns:getLine");

        /* <pattern> */
        tagNameElement = doc.createElement("pattern");

        // tagNameElement and tagDataText are reused for each child, but every element is appended
        // to methodNameElement before the variable is reassigned, so the earlier children stay
        // attached.
        tagDataText = doc.createTextNode(pattern);
        tagNameElement.appendChild(tagDataText);
        methodNameElement.appendChild(tagNameElement);

        /* </pattern> */

        /* <routePartitionId> */
        tagNameElement = doc.createElement("routePartitionId");

        tagDataText = doc.createTextNode(routePartitionId);
        tagNameElement.appendChild(tagDataText);
        methodNameElement.appendChild(tagNameElement);

        /* </routePartitionId> */

        /* <routeFilterId> */
        tagNameElement = doc.createElement("routeFilterId");

        tagDataText = doc.createTextNode(null);
        tagNameElement.appendChild(tagDataText);
        methodNameElement.appendChild(tagNameElement);

        /* </routeFilterId> */

        envelopeElement = wrap(methodNameElement);

        // Goes through executeQueryRequest, the read path, and gets back raw text rather than an
        // Element.
        response = executeQueryRequest(envelopeElement);

        // The single-key lookups above get an Element straight from createElementSOAPRequest, but
        // this hand-built request has to convert the reply string itself.
        return XMLUtil.convertStringToXML(response);
    } // getLineByPattern

    // removeLine
    public boolean removeLine(String uuid) throws AXLException {

        // Unlike the lookups, this passes true as the final flag and reads the reply's return
        // element.
        Element removeLineXML =
            createElementSOAPRequest("ns:removeLine", "uuid", uuid,
                                     CCMAXLExecutionContext.DEFAULT_CONTEXT,
                                     true);
        // The text of the return element decides the result below.
        String returnValue = XMLUtil.getSingleTextValue("return", removeLineXML);

        // A null, empty or whitespace-only return counts as a failed removal.
        if ((returnValue == null) || (returnValue.trim().length() < 1))
            return false;
        else {
            returnValue = returnValue.trim();

            // Succeeds only when the trimmed return equals the uuid passed in. For example, a
            // return of " A1 " trims to "A1" and matches uuid "A1", but it does not match uuid "
            // A1", because the argument is not trimmed. A null uuid never matches.
            if ((returnValue.equals(uuid)))
                return true;
            else
                return false;
        }
    }

    /**
     * Builds ns:removeLine by hand with pattern, routePartitionId and routeFilterId children, laid
     * out like the three-child getLineByPattern request but sent through executeUpdateRequest.
     */
    public boolean removeLine(String pattern, String routePartitionId,
                              String routeFilterId) throws AXLException {

        Element methodNameElement = null;
        Element tagNameElement = null;
        Text tagDataText = null;
        Element envelopeElement = null;
        String response = null;

        /* <ns:removeLine>   */
        methodNameElement = doc.createElement("ns:removeLine");

        /* <pattern> */
        tagNameElement = doc.createElement("pattern");

        tagDataText = doc.createTextNode(pattern);
        tagNameElement.appendChild(tagDataText);
        methodNameElement.appendChild(tagNameElement);

        /* </pattern> */

        /* <routePartitionId> */
        tagNameElement = doc.createElement("routePartitionId");

        tagDataText = doc.createTextNode(routePartitionId);
        tagNameElement.appendChild(tagDataText);
        methodNameElement.appendChild(tagNameElement);

        /* </routePartitionId> */

        /* <routeFilterId> */
        tagNameElement = doc.createElement("routeFilterId");

        tagDataText = doc.createTextNode(null);
        tagNameElement.appendChild(tagDataText);
        methodNameElement.appendChild(tagNameElement);

        /* </routeFilterId> */

        /* </ns:removeLine>   */

        envelopeElement = wrap(methodNameElement);

        response = executeUpdateRequest(envelopeElement);

        // Any response that isErrorResponse flags yields false, whatever its text. Every other
        // response counts as removed, without any return value being read.
        if (isErrorResponse(response)) {
            if (response.indexOf("Unknown method") != -1) {
                // something wrong
                return false;
            }

            // remove line failed
            return false;
        } else {
            return true;
        }
    }

    // add Line
    public String addLine(
        String directoryNumber, String aarUUID, boolean callForwardAllVM,
        String callForwardAllDest, String callForwardAllCSSId,
        boolean callForwardBusyVM, String callForwardBusyDest,
        String callForwardBusyCSSId, boolean callForwardNoAnswerVM,
        String callForwardNoAnswerDest, String callForwardNoAnswerCSSId,
        boolean callForwardOnFailureVM, String callForwardOnFailureDest,
        String callForwardOnFailureCSSId, String routePartitionId,
        String callPickupGroupId, String voiceMailProfileName)
        throws AXLException {
        
        // createLine drops the alerting name and presence group elements when they are null, so a
        // line added through this overload carries neither.
        log.debug("CCMLineSOAPAdmin.addline() :");
        return
            createLine(
                directoryNumber, aarUUID, callForwardAllVM, callForwardAllDest,
                callForwardAllCSSId, callForwardBusyVM, callForwardBusyDest,
                callForwardBusyCSSId, callForwardNoAnswerVM,
                callForwardNoAnswerDest, callForwardNoAnswerCSSId,
                callForwardOnFailureVM, callForwardOnFailureDest,
                callForwardOnFailureCSSId, routePartitionId, callPickupGroupId,
                voiceMailProfileName,
                null, // alertingNameASCII
                null); // presenceGroupName
    }

    // updateLine
    public String updateLine(String lineUUID, String directoryNumber,
                             String aarUUID,
                             boolean callForwardAllVM,
                             String callForwardAllDest,
                             String callForwardAllCSSId,
                             boolean callForwardBusyVM,
                             String callForwardBusyDest,
                             String callForwardBusyCSSId,
                             boolean callForwardNoAnswerVM,
                             String callForwardNoAnswerDest,
                             String callForwardNoAnswerCSSId,
                             boolean callForwardOnFailureVM,
                             String callForwardOnFailureDest,
                             String callForwardOnFailureCSSId,
                             String routePartitionId, String callPickupGroupId,
                             String voiceMailProfileName) throws AXLException {

        // Delegates with a null alerting name and presence group. In modifyLine, a null alerting
        // name leaves asciiAlertingName out, while presenceGroupName is still passed to its helper
        // as null.
        log.debug("CCMLineSOAPAdmin.update1line():");
        return
            modifyLine(lineUUID, directoryNumber, aarUUID,
                       callForwardAllVM, callForwardAllDest,
                       callForwardAllCSSId,
                       callForwardBusyVM,
                       callForwardBusyDest, callForwardBusyCSSId,
                       callForwardNoAnswerVM,
                       callForwardNoAnswerDest,
                       callForwardNoAnswerCSSId,
                       callForwardOnFailureVM,
                       callForwardOnFailureDest,
                       callForwardOnFailureCSSId,
                       routePartitionId, callPickupGroupId,
                       voiceMailProfileName,
                       null, // alertingNameASCII
                       null); // presenceGroupName
    }

    // list lines by description
    public Element listLineByDescription(String searchString)
        throws AXLException
    {
        // Sends searchString as the only child of ns:listLine through the read path with the
        // default context.
        return
            createElementSOAPRequest(
                "ns:listLine", "searchString", searchString,
                CCMAXLExecutionContext.DEFAULT_CONTEXT, false);
    }

    
    /**
     * Builds one call-forward block named by callForwardTagName. The element comes back
     * unattached, and the caller decides whether and where to append it, so a block that is never
     * appended sends nothing.
     */
    private Element createCallForwardElement(String callForwardTagName, 
                                             boolean isVoicemailEnabled, 
                                             String destination,
                                             String cssId) {
        Element callForwardElement;
        
        callForwardElement = doc.createElement(callForwardTagName);
        
        // The boolean goes as the text "true" or "false". Each helper gets callForwardElement as
        // the element to fill, not the request element.
        setAttributeElementWithText("forwardToVoiceMail",
                                    Boolean.toString(isVoicemailEnabled),
                                    callForwardElement);
        setAttributeElementWithText("destination", destination,
                                    callForwardElement);
        // The calling search space id goes through the UUID helper, while the voicemail flag and
        // the destination go as text.
        setAttributeElementWithUUID("callingSearchSpaceName", cssId, 
                                    callForwardElement);
        return callForwardElement;
    }

    // add Line with alerting name and presence group
    public String addLine(String directoryNumber, String aarUUID,
                          boolean callForwardAllVM, String callForwardAllDest,
                          String callForwardAllCSSId,
                          boolean callForwardBusyVM,
                          String callForwardBusyDest,
                          String callForwardBusyCSSId,
                          boolean callForwardNoAnswerVM,
                          String callForwardNoAnswerDest,
                          String callForwardNoAnswerCSSId,
                          boolean callForwardOnFailureVM,
                          String callForwardOnFailureDest,
                          String callForwardOnFailureCSSId,
                          String routePartitionId, String callPickupGroupId,
                          String voiceMailProfileName, String alertingNameASCII,
                          String presenceGroupName) throws AXLException {
        // Passes every argument through to createLine, where a blank alerting name or presence
        // group is dropped exactly as a null one would be.
        log.debug("CCMLineSOAPAdmin.addline():3 ");
        return
            createLine(directoryNumber, aarUUID, callForwardAllVM,
                       callForwardAllDest, callForwardAllCSSId,
                       callForwardBusyVM, callForwardBusyDest,
                       callForwardBusyCSSId, callForwardNoAnswerVM,
                       callForwardNoAnswerDest, callForwardNoAnswerCSSId,
                       callForwardOnFailureVM, callForwardOnFailureDest,
                       callForwardOnFailureCSSId, routePartitionId,
                       callPickupGroupId, voiceMailProfileName,
                       alertingNameASCII, presenceGroupName);
    }

    // updateLine with alerting name and presence group
    public String updateLine(String lineUUID, String directoryNumber,
                             String aarUUID,
                             boolean callForwardAllVM,
                             String callForwardAllDest,
                             String callForwardAllCSSId,
                             boolean callForwardBusyVM,
                             String callForwardBusyDest,
                             String callForwardBusyCSSId,
                             boolean callForwardNoAnswerVM,
                             String callForwardNoAnswerDest,
                             String callForwardNoAnswerCSSId,
                             boolean callForwardOnFailureVM,
                             String callForwardOnFailureDest,
                             String callForwardOnFailureCSSId,
                             String routePartitionId, String callPickupGroupId,
                             String voiceMailProfileName,
                             String alertingNameASCII,
                             String presenceGroupName) throws AXLException {
        // Passes every argument through. Unlike createLine, modifyLine sends any non-null alerting
        // name, even an empty one.
        log.debug("CCMLineSOAPAdmin.updateline():");

        return
            modifyLine(lineUUID, directoryNumber, aarUUID, callForwardAllVM,
                       callForwardAllDest, callForwardAllCSSId,
                       callForwardBusyVM, callForwardBusyDest,
                       callForwardBusyCSSId, callForwardNoAnswerVM,
                       callForwardNoAnswerDest, callForwardNoAnswerCSSId,
                       callForwardOnFailureVM, callForwardOnFailureDest,
                       callForwardOnFailureCSSId, routePartitionId,
                       callPickupGroupId, voiceMailProfileName, alertingNameASCII,
                       presenceGroupName);
    }

    /**
     * Builds ns:updateLine as a flat element, without the inner line wrapper that createLine uses,
     * and sends it through executeUpdateRequest. It returns getReturnValue of the reply, or null
     * when isErrorResponse flags it. Partition, AAR, pickup group and the forward calling search
     * space go through setAttributeElementWithUUID, and the other fields through
     * setAttributeElementWithText.
     */
    private String modifyLine(String lineUUID, String directoryNumber,
                              String aarUUID, boolean callForwardAllVM,
                              String callForwardAllDest,
                              String callForwardAllCSSId,
                              boolean callForwardBusyVM,
                              String callForwardBusyDest,
                              String callForwardBusyCSSId,
                              boolean callForwardNoAnswerVM,
                              String callForwardNoAnswerDest,
                              String callForwardNoAnswerCSSId,
                              boolean callForwardOnFailureVM,
                              String callForwardOnFailureDest,
                              String callForwardOnFailureCSSId,
                              String routePartitionId, String callPickupGroupId,
                              String voiceMailProfileName, String alertingNameASCII,
                              String presenceGroupName) throws AXLException {

        log.debug("CCMLineSOAPAdmin.modifyline():");
        String response = null;
        Element envelopeElement = null;

        /* <ns:updateLine>   */
        Element updateLineElement = null;

        /* <callForwardAll>  */
        Element callForwardAllElement = null;

        /* <callForwardBusy>  */
        Element callForwardBusyElement = null;

        /* <callForwardNoAnswer>  */
        Element callForwardNoAnswerElement = null;

        /* <ns:updateLine>   */
        updateLineElement = doc.createElement("ns:updateLine");


        setAttributeElementWithText("uuid", directoryNumber, updateLineElement);
        setAttributeElementWithUUID("newRoutePartitionName", routePartitionId,
                                    updateLineElement);
        setAttributeElementWithUUID("aarNeighborhoodName", aarUUID,
                                    updateLineElement);

        /* <callForwardAll> */
        if (callForwardAllVM || ((null != callForwardAllDest) &&
                                 (callForwardAllDest.trim().length() > 0)) ||
                                ((null != callForwardAllCSSId) &&
                                 (callForwardAllCSSId.trim().length() > 0)))
            callForwardAllElement =
                    createCallForwardElement(
                        "callForwardAll", callForwardAllVM,
                        callForwardAllDest, callForwardAllCSSId);        
        
        /* <callForwardBusy> */
        callForwardBusyElement =
                createCallForwardElement("callForwardBusy",
                                         callForwardBusyVM,
                                         callForwardBusyDest,
                                         callForwardBusyCSSId);
          
        /* <callForwardNoAnswer> */
        if (callForwardNoAnswerVM ||
                ((null != callForwardNoAnswerDest) &&
                 (callForwardNoAnswerDest.trim().length() > 0)) ||
                 ((null != callForwardNoAnswerCSSId) &&
                 (callForwardNoAnswerCSSId.trim().length() > 0)))
            callForwardNoAnswerElement =
                    createCallForwardElement("callForwardNoAnswer",
                                             callForwardNoAnswerVM,
                                             callForwardNoAnswerDest,
                                             callForwardNoAnswerCSSId);


        /* </callForwardNoAnswer> */

        /* <callPickupGroup> */
        setAttributeElementWithUUID("callPickupGroupName", callPickupGroupId,
                                    updateLineElement);

        /* <sharedLineApperanceCSS> */
        setAttributeElementWithText("shareLineAppearanceCssName", "",
                                    updateLineElement);

        // The forward blocks are built before the helper calls above but appended only here, so
        // their place among updateLineElement's children follows these appends. All and NoAnswer
        // exist only when the voicemail flag is true or the destination or CSS id has non-blank
        // text. For example, a false flag, destination "  " and a null CSS give no callForwardAll,
        // while destination "5000" gives one. Busy is built on every call.
        if (callForwardAllElement != null) {
            updateLineElement.appendChild(callForwardAllElement);
        }

        if (callForwardBusyElement != null) {
            updateLineElement.appendChild(callForwardBusyElement);
        }

        if (callForwardNoAnswerElement != null) {
            updateLineElement.appendChild(callForwardNoAnswerElement);
        }
        
        /* <asciiAlertingName> */

        if (null != alertingNameASCII) {
            // The isEnabled check avoids building the concatenated message when debug output is
            // off.
            if (log.isEnabled(LogLevels.DEBUG)) {
                log.debug("CCMLineSOAPAdmin.modifyLine() - alertingNameASCII:" +
                          alertingNameASCII);
            }
            // Only a null alerting name is skipped here; an empty or blank one is still handed to
            // the helper.
            setAttributeElementWithText("asciiAlertingName", alertingNameASCII,
                                        updateLineElement);
        }

        log.debug("CCMLineSOAPAdmin.modifyLine() - voiceMailProfileName:" +
                  voiceMailProfileName);
        // voiceMailProfileName and presenceGroupName reach their helpers even when null or blank,
        // whereas createLine leaves both elements out in that case.
        setAttributeElementWithText("voiceMailProfileName", 
                                    voiceMailProfileName, updateLineElement);
        
        log.debug("CCMLineSOAPAdmin.modifyLine() - presenceGroupName:" + 
                  presenceGroupName);
        setAttributeElementWithText("presenceGroupName", presenceGroupName, 
                                    updateLineElement);
        
        /* </updateLine>     */

        envelopeElement = wrap(updateLineElement);
        response = executeUpdateRequest(envelopeElement);

        // When isErrorResponse reports an error, null is returned in place of the reply's return
        // value, so callers must test the result for null.
        if (isErrorResponse(response))
            return null;

        return getReturnValue(response);
    } //modifyLine


    /**
     * Builds ns:addLine with a nested line element, sends it as an update and returns
     * getReturnValue of the reply, or null on a flagged error. If the error check raises
     * DuplicateValueAXLException, SQL decides what follows. When the directory number in that
     * partition, with a null route filter, is mapped to a device, the exception is rethrown.
     * Otherwise the pkid of the existing NumPlan row is returned, so the caller can reuse that
     * line.
     */
    private String createLine(String directoryNumber, String aarUUID,
                              boolean callForwardAllVM,
                              String callForwardAllDest,
                              String callForwardAllCSSId,
                              boolean callForwardBusyVM,
                              String callForwardBusyDest,
                              String callForwardBusyCSSId,
                              boolean callForwardNoAnswerVM,
                              String callForwardNoAnswerDest,
                              String callForwardNoAnswerCSSId,
                              boolean callForwardOnFailureVM,
                              String callForwardOnFailureDest,
                              String callForwardOnFailureCSSId,
                              String routePartitionId, String callPickupGroupId,
                              String voiceMailProfileName, String alertingNameASCII,
                              String presenceGroupName) throws AXLException {

        String response = null;
        Element envelopeElement = null;

        /* <ns:addLine>   */
        Element methodNameElement = null;

        /* <line>      */
        Element newLineElement = null;

        /* <pattern> */
        Element patternElement = null;

        /* <description> */
        Element descriptionElement = null;

        /* <usage> */
        Element usageElement = null;

        /* <routePartitionName uuid=""> */
        Element routePartitionElement = null;

        /* <aarNeighborhoodName uuid=""> */
        Element aarNeighborhoodElement = null;

        /* <callForwardAll>  */
        Element callForwardAllElement = null;

        /* <callForwardBusy>  */
        Element callForwardBusyElement = null;

        /* <callForwardNoAnswer>  */
        Element callForwardNoAnswerElement = null;

        /* <callPickupGroup uuid=""> */
        Element callPickupGroupElement = null;

        /* <sharedLineApperanceCSS> */
        Element shareLineAppearanceCSSElement = null;

        /* <voiceMailProfileName> */
        Element voiceMailProfileNameElement = null;

        /* <presenceGroupName> */
        Element presenceGroupNameElement = null;

        /* <asciiAlertingName> */
        Element alertingNameASCIIElement = null;

        Text alertingNameASCIIText = null;

        /* Values of the element */
        Text patternText = null;

        Text usageText = null;

        Text shareLineAppearanceCSSIdText = null;

        Text voiceMailProfileNameText = null;

        Text presenceGroupNameText = null;


        /* <ns:addLine>   */
        methodNameElement = doc.createElement("ns:addLine");

        /* <line>   */
        newLineElement = doc.createElement("line");

        /* <pattern> */
        patternElement = doc.createElement("pattern");
        // directoryNumber becomes the text of pattern.
        patternText = doc.createTextNode(directoryNumber);
        patternElement.appendChild(patternText);

        /* <description> */
        descriptionElement = doc.createElement("description");
        // patternText is reused for the description node. The pattern element already holds its
        // own node, so reassigning the variable leaves pattern unchanged.
        patternText = doc.createTextNode("CRS Line description");
        descriptionElement.appendChild(patternText);

        /* <usage> */
        usageElement = doc.createElement("usage");
        // Description and usage are the same fixed strings on every add; no argument sets them.
        usageText = doc.createTextNode("CallPark");
        usageElement.appendChild(usageText);

        /* <routePartitionName uuid=""> */
        routePartitionElement = doc.createElement("routePartitionName");

        // Partition and AAR go as uuid attributes on otherwise empty elements, whereas modifyLine
        // sends them through setAttributeElementWithUUID.
        routePartitionElement.setAttribute("uuid", routePartitionId);

        /* <aarNeighborhoodName uuid=""> */
        aarNeighborhoodElement = doc.createElement("aarNeighborhoodName");

        aarNeighborhoodElement.setAttribute("uuid", aarUUID);


        //==============
        //Default State
        //==============
        //No Voicemail    : callForwardVM should be false (empty) *AND* callForwardDest is empty String.
        //  No CSS        : callForwardCSS is empty String.


        // If atleast one of the parameters are NON NULL Call Forward
        if (callForwardAllVM || ((null != callForwardAllDest) &&
                                 (callForwardAllDest.trim().length() > 0)) ||
                                ((null != callForwardAllCSSId) &&
                                 (callForwardAllCSSId.trim().length() > 0)))
            callForwardAllElement =
                    createCallForwardElement(
                        "callForwardAll", callForwardAllVM,
                        callForwardAllDest,callForwardAllCSSId);

        // If atleast one of the parameters are NON NULL Call Forward Busy
        if (callForwardBusyVM || ((null != callForwardBusyDest) &&
                                  (callForwardBusyDest.trim().length() > 0)) ||
                                 ((null != callForwardBusyCSSId) &&
                                  (callForwardBusyCSSId.trim().length() > 0)))
            callForwardBusyElement =
                    createCallForwardElement("callForwardBusy",
                                             callForwardBusyVM,
                                             callForwardBusyDest,
                                             callForwardBusyCSSId);

        // If atleast one of the parameters are NON NULL Call Forward No Answer
        if (callForwardNoAnswerVM ||
            ((null != callForwardNoAnswerDest) &&
             (callForwardNoAnswerDest.trim().length() > 0)) ||
            ((null != callForwardNoAnswerCSSId) &&
             (callForwardNoAnswerCSSId.trim().length() > 0)))
            callForwardNoAnswerElement =
                    createCallForwardElement("callForwardNoAnswer",
                                             callForwardNoAnswerVM,
                                             callForwardNoAnswerDest,
                                             callForwardNoAnswerCSSId);


        /* <asciiAlertingName> */
        if (null != alertingNameASCII &&
            alertingNameASCII.trim().length() > 0) {
            // Built only for non-blank text. The same test guards the append further down, so a
            // null element is never appended.
            alertingNameASCIIElement = doc.createElement("asciiAlertingName");
            alertingNameASCIIText = doc.createTextNode(alertingNameASCII);
            alertingNameASCIIElement.appendChild(alertingNameASCIIText);
            if (log.isEnabled(LogLevels.DEBUG)) {
                log.debug("CCMLineSOAPAdmin.createLine() - MORGAN:" + alertingNameASCII);
            }
        }


        /* <callPickupGroup uuid=""> */
        callPickupGroupElement = doc.createElement("callPickupGroupName");

        // callPickupGroupName is always sent, with the id as its uuid attribute.
        callPickupGroupElement.setAttribute("uuid", callPickupGroupId);

        /* <sharedLineApperanceCSS> */
        shareLineAppearanceCSSElement =
                doc.createElement("shareLineAppearanceCssName");
        // shareLineAppearanceCssName is always present, holding an empty text node.
        shareLineAppearanceCSSIdText = doc.createTextNode("");
        shareLineAppearanceCSSElement.appendChild(shareLineAppearanceCSSIdText);

        /* <voiceMailProfileName> */
        if (voiceMailProfileName != null &&
            voiceMailProfileName.trim().length() > 0) {
            // Created only for a non-blank profile name; a null or whitespace-only name leaves the
            // element out.
            voiceMailProfileNameElement = doc.createElement("voiceMailProfileName");
            voiceMailProfileNameText = doc.createTextNode(voiceMailProfileName);
            voiceMailProfileNameElement.appendChild(voiceMailProfileNameText);
        }

        // presenceGroupName follows the same non-blank rule as the voicemail profile.
        if (presenceGroupName != null &&
            presenceGroupName.trim().length() > 0) {
            presenceGroupNameElement = doc.createElement("presenceGroupName");
            presenceGroupNameText = doc.createTextNode(presenceGroupName);
            presenceGroupNameElement.appendChild(presenceGroupNameText);
        }

        /* Construct <ns:addLine> here */
        log.debug("CCMLineSOAPAdmin.Creating xml");
        // The children are appended in this order: pattern, description, usage,
        // routePartitionName, aarNeighborhoodName, the optional alerting name, then the optional
        // forward blocks as All, Busy, NoAnswer. callPickupGroupName, shareLineAppearanceCssName
        // and the optional voicemail profile and presence group come last. Moving an append
        // changes the order of the line element's children in the request.
        newLineElement.appendChild(patternElement);
        newLineElement.appendChild(descriptionElement);
        newLineElement.appendChild(usageElement);
        newLineElement.appendChild(routePartitionElement);
        newLineElement.appendChild(aarNeighborhoodElement);

        if (null != alertingNameASCII &&
            alertingNameASCII.trim().length() > 0) {
            newLineElement.appendChild(alertingNameASCIIElement);
        }

        if (callForwardAllElement != null) {
            newLineElement.appendChild(callForwardAllElement);
        }

        if (callForwardBusyElement != null) {
            newLineElement.appendChild(callForwardBusyElement);
        }

        if (callForwardNoAnswerElement != null) {
            newLineElement.appendChild(callForwardNoAnswerElement);
        }

        newLineElement.appendChild(callPickupGroupElement);
        newLineElement.appendChild(shareLineAppearanceCSSElement);

        if (voiceMailProfileNameElement != null) {
            newLineElement.appendChild(voiceMailProfileNameElement);
        }

        if (presenceGroupNameElement != null) {
            newLineElement.appendChild(presenceGroupNameElement);
        }

        // The line element sits inside ns:addLine before wrapping; the update request in
        // modifyLine has no such inner element.
        methodNameElement.appendChild(newLineElement);
        /* </line>     */

        /* </ns:addLine>     */

        envelopeElement = wrap(methodNameElement);

        // The request is sent before the try and only the error check sits inside it, so the
        // duplicate handling below runs only when isErrorResponse raises
        // DuplicateValueAXLException.
        response = executeUpdateRequest(envelopeElement);
        try {
            if (isErrorResponse(response))
                return null;
        } catch (DuplicateValueAXLException dvae) {
            String sql;
            String routePartition = "NumPlan.fkRoutePartition is NULL";
            // The partition clause matches the given id, or uses IS NULL when routePartitionId is
            // null or blank. For example, id p1 gives NumPlan.fkRoutePartition='p1', while "  "
            // gives NumPlan.fkRoutePartition is NULL. Every value placed in the SQL goes through
            // escapeSqlLiteral.
            if (routePartitionId != null &&
                routePartitionId.trim().length() > 0)
                routePartition =
                    "NumPlan.fkRoutePartition='" + escapeSqlLiteral(routePartitionId) + '\'';
            else
                routePartition = "NumPlan.fkRoutePartition is NULL";
            // The first query joins DeviceNumPlanMap to NumPlan to find a line with this number,
            // this partition and no route filter that some device maps to.
            sql =
                "SELECT NumPlan.pkid FROM DeviceNumPlanMap INNER JOIN " +
                "NumPlan ON DeviceNumPlanMap.fkNumPlan = NumPlan.pkid " +
                "WHERE NumPlan.dnOrPattern='" + escapeSqlLiteral(directoryNumber) + "' AND " +
                routePartition + " AND NumPlan.fkRouteFilter is NULL";
            if (log.isEnabled(LogLevels.DEBUG)) {
                log.debug("CCMLineSOAPAdmin.addLine() - SQL:" + sql);
            }
            // Both lookups use the shared SQL admin instance with its default execution context.
            CCMExecuteSQLQuerySOAPAdmin sqlQuerySOAPAdmin =
                CCMExecuteSQLQuerySOAPAdmin.getHandle();
            String[][] data = sqlQuerySOAPAdmin.executeSQLQuery(sql);
            // A result with a data row means some device already uses this line. The original
            // exception is then rethrown unchanged.
            if (AXLUtil.isSQLResultValid(data)) {
                if (log.isEnabled(LogLevels.DEBUG)) {
                    log.debug("CCMLineSOAPAdmin.addLine() - Line is in " +
                              "use by another device, so throwing " +
                              "DuplicateValueAXLException.");
                }
                throw dvae;
            }
            // No device maps the line, so the second query looks up the plain NumPlan row with the
            // same number, partition and null route filter so that it can be reused.
            sql = "SELECT NumPlan.pkid FROM NumPlan WHERE " +
                  "NumPlan.dnOrPattern='" + escapeSqlLiteral(directoryNumber) + "' AND " +
                  routePartition + " AND NumPlan.fkRouteFilter is NULL";
            if (log.isEnabled(LogLevels.DEBUG)) {
                log.debug("CCMLineSOAPAdmin.addLine() - Making use of " +
                          "existing line:" + directoryNumber);
                log.debug("CCMLineSOAPAdmin.addLine() - SQL:" + sql);
            }
            String[][] data1 = sqlQuerySOAPAdmin.executeSQLQuery(sql);
            if (AXLUtil.isSQLResultValid(data1)) {
                // Returns column 0 of row 1 and skips row 0. For example, a result whose row 1 is
                // {"x"} yields "x".
                return data1[1][0];
            }
            else {
                // With no matching NumPlan row, the caller gets null, the same result as a flagged
                // error.
                return null;
            }
        }

        // On the normal path, the reply's return value is read only after the error check has
        // passed.
        return getReturnValue(response);
    } //createLine

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapeSqlLiteral(String value) {
        // A null value passes through as null. For example, 12'3 becomes 12''3.
        return value == null ? null : value.replace("'", "''");
    }
}
