package com.cisco.config.axl.cme;

import com.cisco.config.axl.AXLException;
import com.cisco.config.axl.AXLExecutionContext;
import com.cisco.config.axl.NoRecordFoundAXLException;
import com.cisco.config.axl.cme.util.CMEAXLTags;
import com.cisco.config.axl.util.CommandExecutor;
import com.cisco.config.axl.util.XMLUtil;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Builds AXL SOAP requests in a DOM, sends them through the CommandExecutor
 * and checks the responses for data.
 */
public abstract class CMEBaseSOAPAdmin implements CMEAXLTags, LogLevels
{
    /**
     * Shared by every subclass and advanced only when DEBUG logging is on, so numbers run across
     * all request types in the order they are built.
     */
    private static int sequence = 0; // sequence number tagged on requests when debugging
    /**
     * The constructor replaces this factory and the builder below each time an instance is made,
     * so both end up as the ones from the last instance built; each instance's doc is its own.
     */
    protected static DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    protected static DocumentBuilder db = null;

    private static final CommandExecutor executor = new CommandExecutor();

    protected Document doc;

    protected static final Log log = Log.getLog("LIB_AXL");

    /**
     * Creates the document used to build the requests.
     */
    protected CMEBaseSOAPAdmin()
    {
        try
        {
            dbf = DocumentBuilderFactory.newInstance();
            // turn on namespace aware
            dbf.setNamespaceAware(true);
            db = dbf.newDocumentBuilder();
            // If the factory or builder fails, the exception is only logged and doc stays null, so
            // the first createEnvelope on this instance throws NullPointerException.
            doc = db.newDocument();
        }
        catch (Exception axlEx)
        {
            log.log("AXL_EXCEPTION", new Object[]{axlEx});
        }
    }

    /**
     * Wrap xmlDocument in an AXL request envelope
     */
    protected Element wrap(Element xmlDocument)
    {
        // The wrapper elements are created in the element's own document, which may differ from
        // this.doc.
        Document doc = xmlDocument.getOwnerDocument();

        // SOAP-ENV:Envelope
        Element envelope = doc.createElement("SOAP-ENV:Envelope");

        // SOAP-ENV:Body
        Element body = doc.createElement("SOAP-ENV:Body");
        envelope.appendChild(body);

        // appendChild moves the element under Body, so the result is Envelope > Body > axl.
        body.appendChild(xmlDocument);
        return envelope;
    }

    /**
     * Create the soap envelope skeleton request.
     */
    private Element createEnvelope(String methodName)
    {
        // The cast picks the single-string overload; a null tag name means the method element gets
        // no children.
        return createEnvelope(methodName, null, (String)null);
    }

    /**
     * Create the soap envelope skeleton request.
     */
    private Element createEnvelope(String methodName, String tagName,
            String[] tagData)
    {
        // validate parameters
        if (methodName == null)
        {
            throw new IllegalArgumentException("invalid null methodName");
        }

        // Unlike the single-string overload, this one requires a tag name, and each array entry
        // becomes its own <tagName> element, in array order. An empty array gives an empty method
        // element.
        if (tagName == null)
        {
            throw new IllegalArgumentException("invalid null tagName");
        }

        if (tagData == null)
        {
            throw new IllegalArgumentException("invalid null tagData");
        }

        // <axl>
        Element axlElement = doc.createElement("axl");

        if (log.isEnabled(DEBUG))
        {
            String seq = log.getFacility() + "_seqno_"
                    + Integer.toString(sequence++);
            // The tag "<facility>_seqno_<n>" is added only when DEBUG is enabled, so requests
            // built without it carry no such attribute.
            axlElement.setAttribute("xsi:type", seq);
        }

        // <request>
        Element requestElement = doc.createElement("request");
        // methodName is used both as this attribute and as an element name, so it must be a valid
        // XML name.
        requestElement.setAttribute("xsi:type", methodName);

        // <method/>
        Element methodNameElement = doc.createElement(methodName);

        Element tagNameElem = null;
 
        for (int ii = 0; ii < tagData.length; ii++)
        {
           // <tagName/>
           tagNameElem = doc.createElement(tagName);

           // <tagData/>
           Text tagDataText = doc.createTextNode(tagData[ii]);
           tagNameElem.appendChild(tagDataText);
           methodNameElement.appendChild(tagNameElem);
        }

        // append methodName to the <request> element
        requestElement.appendChild(methodNameElement);

        // append <request> to <axl> element
        axlElement.appendChild(requestElement);

        return wrap(axlElement);
    }

   /**
    * Create the soap envelope skeleton request.
    */
   private Element createEnvelope(String methodName, String tagName,
           String tagData)
   {
      // validate parameters
      if (methodName == null)
      {
         throw new IllegalArgumentException("invalid null methodName");
      }

      // tagData may be null only when tagName is null, meaning the request has no tag element.
      if (tagName != null && tagData == null)
      {
         throw new IllegalArgumentException("invalid null tagData");
      }

      // <axl>
      Element axlElement = doc.createElement("axl");

      if (log.isEnabled(DEBUG))
      {
         String seq = log.getFacility() + "_seqno_"
               + Integer.toString(sequence++);
         axlElement.setAttribute("xsi:type", seq);
      }

      // <request>
      Element requestElement = doc.createElement("request");
      requestElement.setAttribute("xsi:type", methodName);

      // <method/>
      Element methodNameElement = doc.createElement(methodName);

      if (tagName != null)
      {
         // <tagName/>
         Element tagNameElement = doc.createElement(tagName);

         // <tagData/>
         Text tagDataText = doc.createTextNode(tagData);
         tagNameElement.appendChild(tagDataText);
         methodNameElement.appendChild(tagNameElement);
      }
      // append methodName to the <request> element
      requestElement.appendChild(methodNameElement);

      // append <request> to <axl> element
      axlElement.appendChild(requestElement);

      return wrap(axlElement);
   }

    /**
     * Make a general SOAP call using method methodName and tag
     * elements tagName to tagData.
     */
    protected Element createElementSOAPRequest(String methodName,
            String tagName, String[] tagData, AXLExecutionContext context,
            boolean isUpdate) throws AXLException
    {
        // An empty <response> never gets here; createStringSOAPRequest throws
        // NoRecordFoundAXLException first.
        String response = createStringSOAPRequest(methodName, tagName, tagData, context, isUpdate);
        if (response != null && !"".equals(response))
        {
            return XMLUtil.convertStringToXML(response);
        }
        else
        {
            return null;
        }
    }

    /**
     * Make a general SOAP call using method methodName and tag
     * element tagName to tagData.
     */
    protected Element createElementSOAPRequest(String methodName,
            String tagName, String tagData, AXLExecutionContext context,
            boolean isUpdate) throws AXLException
    {
        String response = createStringSOAPRequest(methodName, tagName, tagData, context, isUpdate);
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
     * Make a general SOAP call using method methodName with no tag.
     */
    protected Element createElementSOAPRequest(String methodName,
            AXLExecutionContext context, boolean isUpdate)
            throws AXLException
    {
        // The casts pick the single-string overload, so the request body is just <methodName/>.
        return createElementSOAPRequest(methodName, (String)null, (String)null, context, isUpdate);
    }

    /**
     * Make a general SOAP call using method methodName and tag
     * elements tagName to tagData.
     */
    protected String createStringSOAPRequest(String methodName,
            String tagName, String[] tagData, AXLExecutionContext context,
            boolean isUpdate) throws AXLException
    {
        // A null methodName or context throws NullPointerException, while a null tag name or data
        // throws IllegalArgumentException.
        if (methodName == null)
        {
            throw new NullPointerException("Illegal null methodName");
        }
        if (tagName == null)
        {
            throw new IllegalArgumentException("invalid null tagName");
        }
        if (tagData == null)
        {
            throw new IllegalArgumentException("invalid null tagData");
        }

        if (context == null)
        {
            throw new NullPointerException("Illegal null context");
        }

        // create the soap envelope
        Element envelopeElement = createEnvelope(methodName, tagName, tagData);

        // execute the request
        String response = executeRequest(envelopeElement, context, isUpdate);

        // A reply whose <response> holds no child element counts as "no record", not as an empty
        // result.
        if(isEmptyResponse(response))
        {
           throw new NoRecordFoundAXLException("No record found for " + methodName+ " with tag " + tagName);
        }

        return response;
    }

    /**
     * Make a general SOAP call using method methodName and tag
     * element tagName to tagData.
     */
    protected String createStringSOAPRequest(String methodName,
            String tagName, String tagData, AXLExecutionContext context,
            boolean isUpdate) throws AXLException
    {
        if (methodName == null)
        {
            throw new NullPointerException("Illegal null methodName");
        }

        if (context == null)
        {
            throw new NullPointerException("Illegal null context");
        }

        // create the soap envelope
        Element envelopeElement = createEnvelope(methodName, tagName, tagData);

        // execute the request
        String response = executeRequest(envelopeElement, context, isUpdate);

        if(isEmptyResponse(response))
        {
           throw new NoRecordFoundAXLException("No record found for " + methodName+ " with key " + tagName + " = " + tagData);
        }

        return response;
    }

    /**
     * Returns true (empty) unless the text between the first "response" and the next "response"
     * contains a '<'. A null response throws IllegalArgumentException, and a zero-length one
     * throws AXLException.
     */
    private static boolean isEmptyResponse(String response) throws AXLException
    {
       if (response == null)
       {
          throw new IllegalArgumentException("invalid null response");
       }

       if(response.length() == 0)
       {
          throw new AXLException("Error executing AXL request in CME");
       }


       // convert the string to XML.
       Element xml = XMLUtil.convertStringToXML(response);

       // need owner document to get to root tag of the soap response.
       Document doc = xml.getOwnerDocument();

       // look for <response> tag
       NodeList nodeList = doc.getElementsByTagName("response");
       int startIndex = 0;
       int endIndex = 0;
       String responseStr = null;
       // Starts as true so that every failed index check below reports the response as empty.
       boolean error = true;

       if (nodeList != null)
       {
          if (log.isEnabled(DEBUG))
          {
             log.debug("CMEBaseSOAPAdmin.isEmptyResponse() - Parsing XML data in between <response> </response> tag");
          }

          // Get the index of string "response" in the response String
          String xmlNameStr = "response";
          // This finds the first occurrence of the text "response" anywhere in the string, matched
          // case-sensitively.
          startIndex = response.indexOf(xmlNameStr);

          if (log.isEnabled(DEBUG))
          {
             log.debug("CMEBaseSOAPAdmin.isEmptyResponse() -  startIndex ="
                   + new Integer(startIndex));
          }

          // Do we have the index of string "response"
          if (startIndex > 0)
          {
             // Example with "<x><response><a/></response></x>": "response" is at 4, 4+8=12 is the
             // '>', so data starts at 13. The next "response" is at 19, and 19-2=17 is the '<' of
             // "</". substring(13,17) gives "<a/>".
             startIndex = (startIndex + xmlNameStr.length());

             // Get the end line of start tag i.e. <response xmlns="...">
             startIndex = response.indexOf('>', startIndex);

             // Valid '>'index
             if (startIndex > 0)
             {
                // Starting index of response data
                startIndex = (startIndex + 1);

                // Get the start index of end tag i.e. </response>
                endIndex = response.indexOf(xmlNameStr, startIndex);

                if (log.isEnabled(DEBUG))
                {
                   log.debug("CMEBaseSOAPAdmin.isEmptyResponse() -  endIndex ="
                         + new Integer(endIndex));
                }

                // Valid end index
                if (endIndex > startIndex)
                {
                   // End index of response data, before "</"
                   endIndex = (endIndex - 2);

                   // Get the response data from response String i.e. between
                   // <response> </response> tags
                   responseStr = response.substring(startIndex, endIndex);

                   if (log.isEnabled(DEBUG))
                   {
                      log
                            .debug("CMEBaseSOAPAdmin.isEmptyResponse() -  Parsed SubString ="
                                  + responseStr);
                   }

                   // trim the response XML Data
                   responseStr = responseStr.replace("\n", "").trim();

                   if (log.isEnabled(DEBUG))
                   {
                      log
                            .debug("CMEBaseSOAPAdmin.isEmptyResponse() -  Trimmed SubString ="
                                  + responseStr);
                   }

                   // Check whether we have any data in-between the tags
                   // <response> </response>
                   if (("".equals(responseStr))
                         || ("\n".equals(responseStr))
                         || (" ".equals(responseStr)))
                   {
                      if (log.isEnabled(DEBUG))
                      {
                         log
                               .debug("CMEBaseSOAPAdmin.isEmptyResponse() - No data found in between <response> </response> tag");
                      }
                   }
                   else
                   {

                      // Check whether we have at least one <tag> or not
                      if (responseStr.contains("<"))
                      {
                         if (log.isEnabled(DEBUG))
                         {
                            log
                                  .debug("CMEBaseSOAPAdmin.isEmptyResponse() - <tag> found in between <response> </response> tag");
                         }
                         error = false;
                      }
                      else
                      {
                         if (log.isEnabled(DEBUG))
                         {
                            log
                                  .debug("CMEBaseSOAPAdmin.isEmptyResponse() - No <tag> found in between <response> </response> tag");
                         }
                      }
                   } // checking for valid response data
                } // checking for valid end index
                else
                {
                   if (log.isEnabled(DEBUG))
                   {
                      log
                            .debug("CMEBaseSOAPAdmin.isEmptyResponse() - endIndex > startIndex check failed");
                   }
                }

             } // checking for valid  start index '>'
             else
             {
                if (log.isEnabled(DEBUG))
                {
                   log
                         .debug("CMEBaseSOAPAdmin.isEmptyResponse() - startIndex > 0 check failed");
                }
             }
          } // checking index of string "response"
       } // Check for XML data in-between <response>
       else
       {
          if (log.isEnabled(DEBUG))
          {
             log.debug("CMEBaseSOAPAdmin.isEmptyResponse() - NodeList = null ");
          }
       }

       return error;

    }

    /**
     * Execute request using CommandExecutor.
     */
    protected String executeRequest(Element soapMessage, AXLExecutionContext context,
          boolean update) throws AXLException
    {
       // Every subclass shares one executor; the concrete class name is passed along with each
       // request.
       return executor.execute(getClass().getName(), soapMessage, context, update);
    }
}
