/*
 * Turns the text of an AXL SOAP response into typed exceptions, or hands it back unchanged. The
 * static processFault parses the response only when it holds a SOAP fault marker. It then reads
 * the axlcode and axlmessage elements and maps the code constants to AXLOutOfMemoryException or
 * AXLPublisherDownException, with the message as text. Separately, any response that contains the
 * HTTP 401 status text throws AXLCallManagerCommunicationException. The class also gives each
 * thread a fixed serial number drawn from one shared static counter.
 */
package com.cisco.config.axl.util;

import com.cisco.config.axl.AXLCallManagerCommunicationException;
import com.cisco.config.axl.AXLOutOfMemoryException;
import com.cisco.config.axl.AXLPublisherDownException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import org.w3c.dom.Element;

/**
 * This class will encapsulate the various faults that are sent back by the CUCM
 * AXL SOAP API.
 * 
 * 1. Maximum memory consumed. 2. CRUD oper not allowed. 3. HTTP authentication
 * failure.
 */
public class AXLFaultHandler {

    private String reqSoapXML;
    private String resSoapXML;

    @SuppressWarnings("unused")
    private Element reqSoapElement;
    @SuppressWarnings("unused")
    private Element resSoapElement;

    private static final String AXL_MAX_MEM_CONSUMED_CODE = "5009";

    private static final String AXL_QUERY_TOO_LARGE_CODE = "5011";
    private static final String INSERT_NOT_ALLOWED = "-275";
    private static final String DELETE_NOT_ALLOWED = "-274";
    private static final String UPDATE_NOT_ALLOWED = "-273";

    private static final String MSG_TOKEN_1 = "Query request too large. Total rows matched: ";
    private static final String MSG_TOKEN_2 = ". Suggestive Row Fetch: less than";
    private static final String HTTP_STATUS_ERROR_CODE = "HTTP Status 401";

    /**
     * Shared counter behind serialNum. It is only read and incremented inside initialValue.
     */
    private static int reqSerialNum = 0;
    /**
     * On its first get() each thread takes the next counter value, and every later get() on that
     * thread returns the same one. The increment runs inside a synchronized method of this single
     * ThreadLocal instance, so no two threads receive the same number. Example: the first two
     * threads to ask get 0 and 1.
     */
    private static ThreadLocal serialNum = new ThreadLocal() {
        protected synchronized Object initialValue() {
            return reqSerialNum++;
        }
    };

    /**
     * The cast works because initialValue returns an int that is autoboxed to Integer.
     */
    public static int getSerialNum() {
        return ((Integer) serialNum.get()).intValue();
    }

    protected static final Log log = Log.getLog("LIB_AXL");

    public AXLFaultHandler(String request, String response) {
        reqSoapXML = request;
        resSoapXML = response;
    }

    public AXLFaultHandler(Element reqSoapElement, String resSoapXML) {
        this.reqSoapElement = reqSoapElement;
        this.resSoapXML = resSoapXML;
    }

    public AXLFaultHandler(Element reqSoapElement, Element resSoapElement) {
        this.reqSoapElement = reqSoapElement;
        this.resSoapElement = resSoapElement;
    }

    public AXLFaultHandler() {
    }

    /**
     * This method will process the faults that are in the soap content sent
     * 
     * @param response
     * @return the unchanged response when no handled fault is found
     */
    public static String processFault(String response) {

        log.debug("Inside processfault");

        // The cheap substring test guards the XML parse, so a response without the marker is never
        // converted. A null response skips both checks and comes back as null.
        if (response != null && response.indexOf("soapenv:Fault") != -1) {

            Element responseElement = XMLUtil.convertStringToXML(response);

            String axlCode = XMLUtil.getSingleTextValue("axlcode",
                    responseElement);
            logDebug("Fualt Procesing for <axl:code>" + axlCode);

            String axlMsg = XMLUtil.getSingleTextValue("axlmessage",
                    responseElement);
            logDebug("Fualt Message <axl:message>" + axlMsg);

            // Trimming lets a code with surrounding whitespace still match. A missing code stays
            // null, and equals against each constant is then false, so that fault falls through.
            if (axlCode != null) {
                axlCode = axlCode.trim();
            }

            // Codes are tested in this order. A fault whose code matches none of them is not
            // thrown here and goes on to the HTTP status check.
            if (AXL_MAX_MEM_CONSUMED_CODE.equals(axlCode)) {
                // Throw the AXLOutOfMemoryException()
                logDebug("throw new AXLOutOfMemoryException()for axl:code "
                        + axlCode);
                throw new AXLOutOfMemoryException(axlMsg);
            }

            if (INSERT_NOT_ALLOWED.equals(axlCode)
                    || DELETE_NOT_ALLOWED.equals(axlCode)
                    || UPDATE_NOT_ALLOWED.equals(axlCode)) {
                logDebug("CRUD operations not allowed now - throw new AXLPublisherDownException()for axl:code "
                        + axlCode);
                throw new AXLPublisherDownException(axlMsg);
            }
        }

        // This check runs whether or not a SOAP fault was found. Text such as "HTTP Status 401"
        // anywhere in the body throws, and the exception carries a fixed message rather than the
        // response.
        if (response != null && response.indexOf(HTTP_STATUS_ERROR_CODE) != -1) {
            logDebug("CUCM Authentication Failed or CUCM DB is down and throwing new AXLCallManagerCommunicationException()");
            throw new AXLCallManagerCommunicationException("CUCM DB is down.");

        }

        return response;
    }

    /**
     * Adds the class name as a prefix and writes only when DEBUG is enabled. The caller has
     * already built the message string.
     */
    private static void logDebug(String message) {
        if (log.isEnabled(LogLevels.DEBUG)) {
            log.debug("AXLFaultHandler:" + message);
        }
    }

}
