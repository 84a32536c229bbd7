package com.cisco.config.axl;

import com.cisco.config.axl.util.AXLFaultHandler;
import com.cisco.config.axl.util.CommandExecutor;
import com.cisco.config.axl.util.XMLUtil;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public abstract class CCMBaseSOAPAdmin
{

	public static final int INVALID_CCM = -1;
	public static final int LOGIN_FAILED = -2;
	public static final int LOGIN_SUCCESS = 0;
	/**
	 * axlcode value that isErrorResponse turns into a DuplicateValueAXLException.
	 */
	public static final int DUPLICATE_CODE = 5000;
	public static final String CANNOT_INSERT_OR_UPDATE_PATTERN_ERROR_MESSAGE = "Cannot insert or update pattern";
	public static final int CANNOT_INSERT_OR_UPDATE_PATTERN_ERROR_CODE = 4052;
    /**
     * axlcode value that isErrorResponse reports as an AXLException saying the cluster phone limit
     * was exceeded.
     */
    public static final int MAX_PHONE_CODE = 443;
    /**
     * Compared with the trimmed axlcode text as a whole string, before any numeric parse is tried.
     */
    public static final String UNIQUE_INDEX_ERROR =
        "Could not insert new row - duplicate value in a UNIQUE INDEX column.";
    /**
     * Negative database codes that, like DUPLICATE_CODE, are raised as DuplicateValueAXLException.
     */
    public static final int UNIQUE_INDEX_CODE = -239;
    public static final int UNIQUE_CONSTRAINT_VIOLATED = -268;

	/**
	 * The factory and builder are static and shared by all subclasses, and every constructor call
	 * replaces both.
	 */
	protected static DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	protected static DocumentBuilder db = null;
	/**
	 * One executor serves every instance; executeRequest reaches it only through getExecutor, so a
	 * subclass can override that method.
	 */
	private static CommandExecutor executor = new CommandExecutor();
	/**
	 * Per-instance document that owns every element built by createEnvelope* and
	 * setAttributeElement*; it stays null if the constructor's parser setup fails.
	 */
	protected Document doc;
	protected final static Log log = Log.getLog("LIB_AXL");

	/**
	 * Builds <methodName><tagName>tagData</tagName></methodName> and wraps it; for example
	 * (ns:getCss, name, X) yields an envelope whose body holds ns:getCss with a name child whose
	 * text is X.
	 */
	private Element createEnvelope(String methodName, String tagName, String tagData)
	{
		Element methodNameElement = doc.createElement(methodName);
		Element tagNameElement = doc.createElement(tagName);

		Text tagDataText = doc.createTextNode(tagData);

		tagNameElement.appendChild(tagDataText);
		methodNameElement.appendChild(tagNameElement);

		return wrap(methodNameElement);
	}

	/**
	 * Adds one returnedTags child to the search-criteria element and gives it one element per
	 * column name, pairing each name with the data at the same index. returnedTagsEntityData must
	 * therefore have at least as many entries as returnedTagsEntityName, or get throws.
	 */
	private Element createEnvelopeForListByEntity(String methodName,
		String searchCriteriaTag, String searchCriteriaEntityName,
		String searchCriteriaEntityData, String returnedTags,
		List<String> returnedTagsEntityName,
		List<String> returnedTagsEntityData)
	{
		Element methodNameElement =
			createEnvelopeWithBaseElements(
				methodName,
				searchCriteriaTag,
				searchCriteriaEntityName,
				searchCriteriaEntityData);

		Element returnedTagsElement = doc.createElement(returnedTags);
		// Index into returnedTagsEntityData, advanced in step with the loop over names.
		int i = 0;
		for (String columnName : returnedTagsEntityName)
		{
			createElementForReturnTags(
				returnedTagsEntityData.get(i++),
				returnedTagsElement,
				columnName);
		}
		methodNameElement.appendChild(returnedTagsElement);

		return wrap(methodNameElement);
	}

	/**
	 * Appends <columnName>returnedTagsEntityData</columnName> to the given parent.
	 */
	private void createElementForReturnTags(
		String returnedTagsEntityData,
		Element returnedTagsElement,
		String columnName)
	{
		Element returnedTagsEntityNameElement = doc.createElement(columnName);
		Text returnedTagsEntityDataText =
			doc.createTextNode(returnedTagsEntityData);

		returnedTagsEntityNameElement.appendChild(returnedTagsEntityDataText);
		returnedTagsElement.appendChild(returnedTagsEntityNameElement);

	}

	/**
	 * Builds methodName > searchCriteriaTag > searchCriteriaEntityName with the data as text and
	 * returns it unwrapped, so the caller can add siblings such as returnedTags before calling
	 * wrap.
	 */
	private Element createEnvelopeWithBaseElements(
		String methodName,
		String searchCriteriaTag,
		String searchCriteriaEntityName,
		String searchCriteriaEntityData)
	{
		Element methodNameElement = doc.createElement(methodName);
		Element searchCriteriaTagElement =
			doc.createElement(searchCriteriaTag);
		Element searchCriteriaEntityNameElement =
			doc.createElement(searchCriteriaEntityName);

		Text searchCriteriaEntityDataText =
			doc.createTextNode(searchCriteriaEntityData);

		searchCriteriaEntityNameElement.appendChild(
			searchCriteriaEntityDataText);
		searchCriteriaTagElement.appendChild(searchCriteriaEntityNameElement);
		methodNameElement.appendChild(searchCriteriaTagElement);

		return methodNameElement;
	}

	/**
	 * Any exception from parser setup is only logged, so the object is still created and doc stays
	 * unset in that case.
	 */
	@edu.umd.cs.findbugs.annotations.SuppressWarnings(
		value = "REC_CATCH_EXCEPTION",
		justification = "Not expecting any other exception and handling other exceptions are not handled in clients")
	protected CCMBaseSOAPAdmin()
	{
		try
		{
			dbf = DocumentBuilderFactory.newInstance();
			dbf.setNamespaceAware(true);
			db = dbf.newDocumentBuilder();
			doc = db.newDocument();
		}
		catch (Exception axlEx)
		{
			log.log("AXL_EXCEPTION", new Object[] { axlEx });
		}
	}

	/**
	 * Returns a new empty namespace-aware document from its own local factory, independent of doc
	 * and the static builder; a parser configuration failure is rethrown as AXLException.
	 */
	public Document initializeNewDocument() throws AXLException
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		try
		{
			return dbf.newDocumentBuilder().newDocument();
		}
		catch (ParserConfigurationException pce)
		{
			throw new AXLException("Cannot build document", pce);
		}
	}

	/**
	 * Uses methodElement's own document to create the envelope nodes, so they can be appended
	 * together; the result is Envelope > (empty Header, Body > methodElement).
	 */
	protected Element wrap(Element methodElement)
	{
		Document doc = methodElement.getOwnerDocument();

		Element envelope = doc.createElement("SOAP-ENV:Envelope");

		// Binds the ns prefix used by method names such as ns:getCss to a namespace URI that ends
		// with the axl.version property.
		String version = "http://www.cisco.com/AXL/API/" + AXLUtil.getProperty("axl.version");
        log.debug("CMBaseSOAPAdmin.wrap- version:"+version);
        envelope.setAttribute(
			"xmlns:ns",
			version );

		Element header = doc.createElement("SOAP-ENV:Header");
		Element body = doc.createElement("SOAP-ENV:Body");

		// build up the message
		envelope.appendChild(header);
		envelope.appendChild(body);
		body.appendChild(methodElement);

		// return it
		return envelope;
	}

	/**
	 * Returns the reply parsed into an Element, or null whenever createStringSOAPRequest signalled
	 * failure with null.
	 */
	protected Element createElementSOAPRequest(
		String methodName,
		String tagName,
		String tagData,
		AXLExecutionContext context,
		boolean isUpdate) throws AXLException
	{
		String response =
			createStringSOAPRequest(
				methodName,
				tagName,
				tagData,
				context,
				isUpdate);

		// null means the request failed
		if (response != null)
		{
			// An unknown-method fault also comes back as a non-null string, so it reaches the
			// caller as a parsed element and not as null.
			return XMLUtil.convertStringToXML(response);
		}
		else
		{
			return null;
		}
	}

	/**
	 * List counterpart of createElementSOAPRequest, for requests that carry search criteria and a
	 * set of returned tags.
	 */
	protected Element createElementSOAPRequestForListByEntity(
		String methodName,
		String searchCriteriaTag,
		String searchCriteriaEntityName,
		String searchCriteriaEntityData,
		String returnedTags,
		List<String> returnedTagsEntityName,
		List<String> returnedTagsEntityData,
		AXLExecutionContext context,
		boolean isUpdate) throws AXLException
	{
		String response =
			createStringSOAPRequestForListByEntity(
				methodName,
				searchCriteriaTag,
				searchCriteriaEntityName,
				searchCriteriaEntityData,
				returnedTags,
				returnedTagsEntityName,
				returnedTagsEntityData,
				context,
				isUpdate);

		// null means the request failed
		if (response != null)
		{
			return XMLUtil.convertStringToXML(response);

		}
		else
		{
			return null;
		}
	}

	/**
	 * Checks its arguments, sends a single-tag request and returns the raw reply. An error reply
	 * yields null unless it contains "Unknown method", in which case the fault text itself is
	 * returned. isErrorResponse may throw a duplicate-value or phone-limit exception before either
	 * return is reached.
	 */
	protected String createStringSOAPRequest(
		String methodName,
		String tagName,
		String tagData,
		AXLExecutionContext context,
		boolean isUpdate) throws AXLException
	{

		// validate the inputs
		if (methodName == null)
		{
			throw new NullPointerException("Illegal null methodName");
		}
		if (tagName == null)
		{
			throw new NullPointerException("Illegal null tagName");
		}
		if (tagData == null)
		{
			throw new NullPointerException("Illegal null tagData");
		}
		if (context == null)
		{
			throw new NullPointerException("Illegal null context");
		}

		Element envelopeElement = createEnvelope(methodName, tagName, tagData);
		String response = executeRequest(envelopeElement, context, isUpdate);
		if (isErrorResponse(response))
		{
            if (response.indexOf("Unknown method") != -1)
            {
      		    return response;
            }
            else
            {
                return null;
            }
		}
		else
		{
			return response;
		}
	}

	/**
	 * List counterpart of createStringSOAPRequest with the same error handling; the null checks
	 * for searchCriteriaTag and searchCriteriaEntityData report them as tagName and tagData.
	 */
	protected String createStringSOAPRequestForListByEntity(
		String methodName,
		String searchCriteriaTag,
		String searchCriteriaEntityName,
		String searchCriteriaEntityData,
		String returnedTags,
		List<String> returnedTagsEntityName,
		List<String> returnedTagsEntityData,
		AXLExecutionContext context,
		boolean isUpdate) throws AXLException
	{

		// validate the inputs
		if (methodName == null)
		{
			throw new NullPointerException("Illegal null methodName");
		}
		if (searchCriteriaTag == null)
		{
			throw new NullPointerException("Illegal null tagName");
		}
		if (searchCriteriaEntityData == null)
		{
			throw new NullPointerException("Illegal null tagData");
		}
		if (context == null)
		{
			throw new NullPointerException("Illegal null context");
		}

		Element envelopeElement =
			createEnvelopeForListByEntity(
				methodName,
				searchCriteriaTag,
				searchCriteriaEntityName,
				searchCriteriaEntityData,
				returnedTags,
				returnedTagsEntityName,
				returnedTagsEntityData);
		String response = executeRequest(envelopeElement, context, isUpdate);
		if (isErrorResponse(response))
		{
            if (response.indexOf("Unknown method") != -1)
            {
      		    return response;
            }
            else
            {
                return null;
            }
		}
		else
		{
			return response;
		}
	}

	/**
	 * Returns false for any error reply, otherwise the boolean text of the reply's single return
	 * element; it does not check its arguments for null first.
	 */
	protected boolean createBooleanSOAPRequest(
		String methodName,
		String tagName,
		String tagData,
		AXLExecutionContext context,
		boolean isUpdate) throws AXLException
	{
		Element envelopeElement = createEnvelope(methodName, tagName, tagData);
		String response = executeRequest(envelopeElement, context, isUpdate);
		if (isErrorResponse(response))
		{
			return false;
		}
		else
		{
			return getBooleanReturnValue(response);
		}
	}

	/**
	 * Success here means only that the reply is not an error; the body of the reply is never read.
	 */
	protected boolean createStandardSOAPRequest(
		String methodName,
		String tagName,
		String tagData,
		AXLExecutionContext context,
		boolean isUpdate) throws AXLException
	{
		Element envelopeElement = createEnvelope(methodName, tagName, tagData);
		String response = executeRequest(envelopeElement, context, isUpdate);
		return (!isErrorResponse(response));
	}

	/**
	 * A reply without the text soapenv:Fault is never an error, and one that fails to parse is
	 * always an error. A parsed reply is an error only if it holds both a soapenv:Fault and an
	 * axlError element. Some axlcode values throw instead of returning true.
	 */
	public boolean isErrorResponse(String response) throws
		DuplicateValueAXLException,
		AXLException
	{
		if (response == null)
		{
			throw new NullPointerException("illegal null response");
		}

		// Cheap substring test first, so ordinary replies are returned without being parsed.
		if (response.indexOf("soapenv:Fault") < 0)
		{
			log.debug("CMBaseSOAPAdmin.isErrorResponse() -SOAP_FAULT not found");
			return false;
		}

		Element soapResponse = XMLUtil.convertStringToXML(response);
		if (soapResponse == null) // shouldn't happen
		{
			// it's probably a bad response
			// assume the worst and propagate it back
			return true;
		}
		Document doc = soapResponse.getOwnerDocument();

		NodeList errorElements = doc.getElementsByTagName("soapenv:Fault");
		if (errorElements.getLength() == 0)
		{
			if (log.isEnabled(LogLevels.DEBUG))
			{
				log.debug("CMBaseSOAPAdmin.isErrorResponse() - No SOAP faults in the response.");
			}
			return false;
		}

		// A fault that carries no axlError element is treated as success and returns false.
		errorElements = doc.getElementsByTagName("axlError");
		if (errorElements.getLength() <= 0)
		{
			if (log.isEnabled(LogLevels.DEBUG))
			{
				log.debug("CMBaseSOAPAdmin.isErrorResponse() - No AXL Errors in the response.");
			}
			return false;
		}
		if (log.isEnabled(LogLevels.DEBUG))
		{
			log.debug("CMBaseSOAPAdmin.isErrorResponse() - AXL Error found.");
		}

		String errCode = XMLUtil.getSingleTextValue("axlcode", soapResponse);

		if (log.isEnabled(LogLevels.DEBUG))
		{
			log.debug("CMBaseSOAPAdmin.isErrorResponse() - Error Code:"+errCode);
		}
		
		// A missing code, a non-numeric code or a code that matches no special case all reach the
		// final return true.
		if (errCode != null)
		{
		    try 
		    {
		       String errorCode = errCode.trim();
		        
		       // The string test runs first, so the full unique-index message is caught even
		       // though parseInt would reject it; " -239 " trims to -239 and also throws
		       // DuplicateValueAXLException.
		       if (UNIQUE_INDEX_ERROR.equals(errorCode) || 
		       	   UNIQUE_INDEX_CODE == Integer.parseInt(errorCode) ||
		       	   UNIQUE_CONSTRAINT_VIOLATED == Integer.parseInt(errorCode))
		       {
		          log.log("DUPLICATE_VALUE_AXL_EXCEPTION", 
		                  new Object[]{"Throwing Duplicate Value In Unique Index column AXL Exception"});
		          throw new DuplicateValueAXLException(UNIQUE_INDEX_ERROR);
		       }
		        
		       if (Integer.parseInt(errorCode) == DUPLICATE_CODE)
		       {
		          log.log("DUPLICATE_VALUE_AXL_EXCEPTION", 
		          		  new Object[]{"Throwing Duplicate Value AXL Exception"});
		          throw new DuplicateValueAXLException("Duplicate Value AXL Exception.");
		       }
		       if (Integer.parseInt(errorCode) == MAX_PHONE_CODE)
		       {
		          throw new AXLException(
		              errorCode+": Max number of phones in cluster has been exceeded for install type.");
		       }
		    } catch (NumberFormatException nfe)
		    {
		        // A non-numeric code is only logged, so the method still reports the reply as an
		        // error.
		        log.log("AXL_EXCEPTION", new Object[]{nfe});	
		        // don't throw any exception, just in case we get the real AXLException
		        //  which is fatal.
		    }	
		}

		return true;
	}

	/**
	 * Parses the reply and reads the text of its only return element; zero or several return
	 * elements give false.
	 */
	public boolean getBooleanReturnValue(String response)
	{
		String nodeValue;
		Element soapResponse = XMLUtil.convertStringToXML(response);
		Document doc = soapResponse.getOwnerDocument();
		NodeList returnElements = doc.getElementsByTagName("return");

		int nodeListLength = returnElements.getLength();
		if (nodeListLength == 0)
		{
			if (log.isEnabled(LogLevels.DEBUG))
			{
				log.debug("CMBaseSOAPAdmin.getBooleanReturnValue() - ERROR: We have no results.");
				log.debug(soapResponse);
				log.debug("CMBaseSOAPAdmin.getBooleanReturnValue() - ERROR---------------------");
			}
			return false;
		}
		if (nodeListLength > 1)
		{
			if (log.isEnabled(LogLevels.DEBUG))
			{
				log.debug("CMBaseSOAPAdmin.getBooleanReturnValue() - ERROR: We have too many results.");
				log.debug(soapResponse);
				log.debug("CMBaseSOAPAdmin.getBooleanReturnValue() - ERROR---------------------");
			}
			return false;
		}

		Node returnNode = returnElements.item(0);
		Node returnValueNode = returnNode.getFirstChild();
		if (log.isEnabled(LogLevels.DEBUG))
		{
			log.debug("CMBaseSOAPAdmin.getBooleanReturnValue() - returnValueNode:" + returnValueNode);
		}
		// Reads the first child of the return element, which must exist; Boolean.valueOf yields
		// true only for "true" ignoring case, so any other text gives false.
		nodeValue = returnValueNode.getNodeValue();
		return Boolean.valueOf(nodeValue).booleanValue();
	}

	/**
	 * Returns the integer inside return/rowsUpdated and requires exactly one of each element; -1
	 * marks a missing, repeated or non-numeric count. For example
	 * <return><rowsUpdated>3</rowsUpdated></return> gives 3, and the text x gives -1.
	 */
	public int getUpdateReturnValue(String response)
	{
		int rows = 0;
		Element soapResponse = XMLUtil.convertStringToXML(response);
		Document doc = soapResponse.getOwnerDocument();
		NodeList returnElements = doc.getElementsByTagName("return");

		int nodeListLength = returnElements.getLength();
		if (nodeListLength != 1)
		{
			if (log.isEnabled(LogLevels.DEBUG))
			{
				log.debug("CMBaseSOAPAdmin.getUpdateReturnValue() - ERROR: We don't have exactly 1 <return> element:" + nodeListLength);
			}
			return -1;
		}

		Element returnElement = (Element) returnElements.item(0);
		// Searches all descendants of the return element, so rowsUpdated may sit at any depth
		// below it.
		NodeList updatedElements =
			returnElement.getElementsByTagName("rowsUpdated");
		nodeListLength = updatedElements.getLength();
		if (nodeListLength != 1)
		{
			if (log.isEnabled(LogLevels.DEBUG))
			{
				log.debug("CMBaseSOAPAdmin.getUpdateReturnValue() - ERROR: We don't have exactly 1 <rowsUpdated> element:" + nodeListLength);
			}
			return -1;
		}

		Element rowsUpdatedElement = (Element) updatedElements.item(0);
		Node rowsUpdatedElementValueNode = rowsUpdatedElement.getFirstChild();
		if (log.isEnabled(LogLevels.DEBUG))
		{
			log.debug("CMBaseSOAPAdmin.getUpdateReturnValue() - rowsUpdatedElementValueNode:" + rowsUpdatedElementValueNode);
		}
		String nodeValue = rowsUpdatedElementValueNode.getNodeValue();
		try
		{
			rows = (new Integer(nodeValue)).intValue();
		}
		catch (NumberFormatException ex)
		{
			if (log.isEnabled(LogLevels.DEBUG))
			{
				log.debug("CMBaseSOAPAdmin.getUpdateReturnValue() - exception converting: " + nodeValue, ex);
			}
			rows = -1;
		}
		return rows;
	}

	/**
	 * True only when there is exactly one return element and its first child's text equals
	 * compValue exactly, case included.
	 */
	public boolean isValidReturnValue(String response, String compValue)
	{
		Element soapResponse = XMLUtil.convertStringToXML(response);
		Document doc = soapResponse.getOwnerDocument();
		NodeList returnElements = doc.getElementsByTagName("return");

		int nodeListLength = returnElements.getLength();
		if (nodeListLength == 0)
		{
			if (log.isEnabled(LogLevels.DEBUG))
			{
				log.debug("CMBaseSOAPAdmin.isValidReturnValue() - ERROR: We have no results.");
				log.debug(soapResponse);
				log.debug("CMBaseSOAPAdmin.isValidReturnValue() - ERROR---------------------");
			}			
			return false;
		}
		if (nodeListLength > 1)
		{
			if (log.isEnabled(LogLevels.DEBUG))
			{
				log.debug("CMBaseSOAPAdmin.isValidReturnValue() - ERROR: We have too many results.");
				log.debug(soapResponse);
				log.debug("CMBaseSOAPAdmin.isValidReturnValue() - ERROR---------------------");
			}						
			return false;
		}

		Node returnNode = returnElements.item(0);
		Node returnValueNode = returnNode.getFirstChild();
		if (log.isEnabled(LogLevels.DEBUG))
		{
			log.debug("CMBaseSOAPAdmin.isValidReturnValue() - returnValueNode:" + returnValueNode);
			log.debug("CMBaseSOAPAdmin.isValidReturnValue() - comparing with :" + compValue);
		}						
		String nodeValue = returnValueNode.getNodeValue();
		if (nodeValue.equals(compValue))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Text of the single return element, or null when there are none or several; only the first
	 * child node's value is used.
	 */
	public String getReturnValue(String response)
	{
		Element soapResponse = XMLUtil.convertStringToXML(response);
		Document doc = soapResponse.getOwnerDocument();
		NodeList returnElements = doc.getElementsByTagName("return");

		int nodeListLength = returnElements.getLength();
		if (nodeListLength == 0)
		{
			if (log.isEnabled(LogLevels.DEBUG))
			{
				log.debug("CMBaseSOAPAdmin.getReturnValue() - ERROR: We have no results.");
				log.debug(soapResponse);
				log.debug("CMBaseSOAPAdmin.getReturnValue() - ERROR---------------------");
			}
			return null;
		}
		if (nodeListLength > 1)
		{
			if (log.isEnabled(LogLevels.DEBUG))
			{
				log.debug("CMBaseSOAPAdmin.getReturnValue() - ERROR: We have too many results.");
				log.debug(soapResponse);
				log.debug("CMBaseSOAPAdmin.getReturnValue() - ERROR---------------------");
			}
			return null;
		}

		Node returnNode = returnElements.item(0);
		Node returnValueNode = returnNode.getFirstChild();
		String nodeValue = returnValueNode.getNodeValue();
		if (log.isEnabled(LogLevels.DEBUG))
		{
			log.debug("CMBaseSOAPAdmin.getReturnValue() - nodeValue:" + nodeValue);
		}		
		return nodeValue;
	}

	/**
	 * Sends through the default context with the update flag off; executeUpdateRequest below is
	 * identical except that the flag is on.
	 */
	protected String executeQueryRequest(Element soapMessage)
		throws AXLException
	{
		return executeRequest(
			soapMessage,
			CCMAXLExecutionContext.DEFAULT_CONTEXT,
			false);
	}

	protected String executeUpdateRequest(Element soapMessage)
		throws AXLException
	{
		return executeRequest(
			soapMessage,
			CCMAXLExecutionContext.DEFAULT_CONTEXT,
			true);
	}

	protected CommandExecutor getExecutor()
	{
		return executor;
	}

	/**
	 * Every request method inspects this result: the executor's reply, given the concrete subclass
	 * name with the message, after AXLFaultHandler.processFault has handled it.
	 */
	protected String executeRequest(
		Element soapMessage,
		AXLExecutionContext context,
		boolean update) throws AXLException
	{
		String response =
			getExecutor().execute(
				getClass().getName(),
				soapMessage,
				context,
				update);
		return AXLFaultHandler.processFault(response);
	}

	/**
	 * Appends <attributeTag>attributeText</attributeTag> to baseElement using nodes from this
	 * instance's doc; baseElement must belong to that document, because DOM rejects children from
	 * another document.
	 */
	public void setAttributeElementWithText(
		String attributeTag,
		String attributeText,
		Element baseElement)
	{
		Element attributeElement = doc.createElement(attributeTag);
		Text attributeTextNode = doc.createTextNode(attributeText);
		attributeElement.appendChild(attributeTextNode);
		baseElement.appendChild(attributeElement);
	}

	/**
	 * Appends an empty attributeTag element whose only content is a uuid attribute; the same
	 * document rule applies as for setAttributeElementWithText.
	 */
	public void setAttributeElementWithUUID(
		String attributeTag,
		String attributeUUID,
		Element baseElement)
	{
		Element attributeElement = doc.createElement(attributeTag);
		attributeElement.setAttribute("uuid", attributeUUID);
		baseElement.appendChild(attributeElement);
	}
}
