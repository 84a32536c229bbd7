/*
 * Helpers for AXL XML exchanges. They parse response text into DOM elements, pull text or element
 * nodes out by tag name, and serialize an element back to text. They also read an HTTP body sent
 * with chunked transfer encoding and turn an XML SQL result set into a string table. All methods
 * are static and share only the logger; the body text from the chunked reader is the kind of input
 * convertStringToXML and parseSQLresults consume. Most query helpers log failures and return null,
 * while convertStringToXML rethrows; ResultHandler is a single-use SAX handler whose flags track
 * row and column nesting.
 */
package com.cisco.config.axl.util;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.google.common.base.Preconditions;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

import lombok.NonNull;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

//UTILITY CLASS TO EXTRACT XML DATA
public class XMLUtil
{
    /**
     * Logger used by every static method; ResultHandler receives it through its constructor and
     * keeps its own reference.
     */
    private static Log log = Log.getLog("LIB_AXL");
    /**
     * This method is for serializing/converting org.w3c.dom.Element object to XML text
     */
    public static String convertToString (Element element)
    {
        // A null element yields null rather than empty text.
        if (element == null)
        {
            return null;
        }
        StringWriter stringOut = null;
        stringOut = new StringWriter ();
        try
        {
            // The format takes its settings from the element's owner document; omitting the
            // declaration means the text holds only the element's markup, with no leading <?xml
            // ...?> header.
            OutputFormat format = new OutputFormat (element.getOwnerDocument ());
            format.setOmitXMLDeclaration (true);
            XMLSerializer serialize = new XMLSerializer (stringOut, format);
            serialize.asDOMSerializer ();
            serialize.serialize (element);
        }
        catch (IOException axlEx)
        {
            // On a write failure the error is only logged, and whatever text was already written,
            // possibly none, is returned.
            log.log ("AXL_EXCEPTION", new Object [] {axlEx});
        }
        return stringOut.toString ();
    }

    /**
     * This method returns the text value of first entry
     * of the the element tag requested, null if the element is not found
     */
    public static String getSingleTextValue (String elementName, Element xmlDocument)
    {
        if (log.isEnabled (LogLevels.DEBUG))
        {
            log.debug ("XMLUtil.getSingleTextValue() - elementName:" + elementName);
        }
        // A null or empty name returns null before the document is touched, so a null xmlDocument
        // is not dereferenced in that case.
        if (elementName == null || elementName.equals (""))
        {
            return null;
        }
        try
        {
            NodeList nodeList;

            // getElementsByTagName searches the descendants of xmlDocument in document order, not
            // xmlDocument itself, and the DOM wildcard "*" matches every element.
            nodeList = xmlDocument.getElementsByTagName (elementName);

            if (nodeList == null || nodeList.getLength() == 0)
            {
                return null;
            }

            org.w3c.dom.Node node = nodeList.item (0);

            // Only the first child is read: for <name>abc</name> this is the text node, giving
            // "abc"; if the first child is an element, getNodeValue gives null, and an empty
            // <name/> returns null at the next check.
            org.w3c.dom.Node childNode = node.getFirstChild();

            if (childNode == null)
            {
                return null;
            }

            return childNode.getNodeValue();
        }
        catch (Exception axlEx)
        {
            // Any runtime error, such as a null xmlDocument, is logged and turned into a null
            // result.
            log.log ("AXL_EXCEPTION", new Object [] {axlEx});
        }
        return null;
    }

    /**
     * This method returns the text values of all entries
     * of the element tag requested, an empty list if the element is not found,
     * null if the element name is empty or on error
     */
    public static ArrayList getAllTextValues (String elementName, Element xmlDocument)
    {
        ArrayList textValues = new ArrayList();
        try
        {
            NodeList nodeList;
            if (log.isEnabled (LogLevels.DEBUG))
            {
                log.debug ("XMLUtil.getAllTextValues() - elementName:" + elementName);
                log.debug ("XMLUtil.getAllTextValues() - xmlDocument:" + xmlDocument);
            }

            if (elementName == null || elementName.equals (""))
            {
                return null;
            }

            // A null xmlDocument throws here and ends in the catch, which returns null, not the
            // empty list.
            nodeList = xmlDocument.getElementsByTagName (elementName);
            if (nodeList == null)
            {
                return null;
            }

            for (int i = 0; i < nodeList.getLength(); i++)
            {
                org.w3c.dom.Node node = nodeList.item (i);

                org.w3c.dom.Node childNode = node.getFirstChild();

                // Elements with no child, or whose first child is an element rather than text, are
                // skipped, so the list can be shorter than the matches: for
                // <a><v>1</v><v/><v>2</v></a> and name "v" the result is ["1", "2"].
                if (childNode != null)
                {
                    String childNodeValue = childNode.getNodeValue();
                    if (childNodeValue != null)
                    {
                        textValues.add (childNode.getNodeValue());
                    }
                }
            }
            return textValues;
        }
        catch (Exception axlEx)
        {
            // Errors give null, which callers must tell apart from the empty list returned when
            // nothing matches.
            log.log ("AXL_EXCEPTION", new Object [] {axlEx});
        }
        return null;
    }

    /**
     * This method returns the XML documents of all entries
     * of the element tag requested, an empty list if the element is not found,
     * null if the element name is empty or on error
     */
    public static ArrayList getAllXMLDocuments (String elementName, Element xmlDocument)
    {
        ArrayList xmlData = new ArrayList();
        try
        {
            NodeList nodeList;

            if (log.isEnabled (LogLevels.DEBUG))
            {
                log.debug ("XMLUtil.getAllXMLDocuments() - elementName:" + elementName);
                log.debug ("XMLUtil.getAllXMLDocuments() - xmlDocument:" + xmlDocument);
            }
            if (elementName == null || elementName.equals (""))
            {
                return null;
            }

            nodeList = xmlDocument.getElementsByTagName (elementName);
            if (nodeList == null)
            {
                return null;
            }

            for (int i = 0; i < nodeList.getLength(); i++)
            {
                Node node = nodeList.item (i);

                if (node != null)
                {
                    // The matched nodes themselves are added, not copies or serialized text, so
                    // changes to a returned node change the source document.
                    xmlData.add (node);
                }
            }
            return xmlData;
        }
        catch (Exception axlEx)
        {
            log.log ("AXL_EXCEPTION", new Object [] {axlEx});
        }
        return null;
    }

    /**
     * This method converts string containing XML to org.w3c.dom.Element object.
     */
    public static Element convertStringToXML (String response) throws RuntimeException
    {
        Document document = null;
        // The factory keeps the JAXP default of not being namespace aware, so tag names in the
        // resulting tree keep any prefix, and tag-name lookups on it must use the prefixed form.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

        try
        {
            // Reject DTDs so external entities cannot be resolved
            dbf.setFeature ("http://apache.org/xml/features/disallow-doctype-decl", true);
            // A null response makes StringReader throw inside the try, so it also ends as the
            // RuntimeException below.
            document = dbf.newDocumentBuilder().parse (new InputSource (new StringReader (response)));
        }
        catch (Exception axlEx)
        {
            log.log ("AXL_EXCEPTION", new Object [] {axlEx});
            // Unlike the query helpers, a parse failure is not swallowed: the caller gets an
            // unchecked exception with the parser error as its cause.
            throw new RuntimeException ("Unable to parse XML response", axlEx);
        }
        return document.getDocumentElement();
    }


    /***
     * This method Handles Data Read from Http streams when transfer encoding is Chunked.
     */
    public static String[] readHttpDataWithTransferEncoding (DataInputStream inputStream) throws Exception
    {
        // result[0] receives the string form of contentLength and result[1] the decoded body.
        String result[] = new String[2];
        long contentLength = 0L;
        int numRead = 0;
        StringBuffer response = new StringBuffer (2048);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first size line starts the body; a size of 0 means there is no data and the loop is
        // skipped.
        int chunkSize = readHttpChunkSize (inputStream);
        log.debug ("XMLUtil.readHttpDataWithTransferEncoding() First Chunk Size : " + chunkSize);
        while (chunkSize > 0)
        {
            // The buffer is capped at 8192 bytes, so a 20000-byte chunk is read as 8192, 8192 and
            // 3616 when each read fills its request; shorter reads are absorbed by the inner loop.
            byte []readingArray = new byte[ Math.min (chunkSize, 8192)];
            // chunkData is only used for debug logging; the returned body is built from baos.
            String chunkData = "";
            contentLength = chunkSize;
            while (contentLength > 0)
            {
                // Requesting at most contentLength bytes keeps the read from consuming the CRLF
                // and size line that follow the chunk data.
                numRead = inputStream.read (readingArray, 0, (int) Math.min (contentLength, readingArray.length));
                // A negative count means the stream closed mid-chunk; throwing here stops the
                // inner loop from spinning with no progress.
                if (numRead < 0)
                {
                    throw new EOFException ("Unexpected end of stream while reading chunk data");
                }
                chunkData += new String(readingArray, 0, numRead);
                log.debug ("XMLUtil.readHttpDataWithTransferEncoding() Chunk Data : " + numRead + chunkData);
                baos.write (readingArray, 0, numRead);
                contentLength -= numRead;
            }
            log.debug ("XMLUtil.readHttpDataWithTransferEncoding() Chunk Data : " + chunkData);
            // The stream now sits at the CRLF ending the chunk data, which readHttpChunkSize skips
            // before reading the next size.
            chunkSize = readHttpChunkSize (inputStream);
            log.debug ("XMLUtil.readHttpDataWithTransferEncoding() Next Chunk Size : " + chunkSize);
        }
        // Decoding all collected bytes at once as UTF-8 keeps a multibyte character intact even
        // when a chunk boundary splits it.
        String chunkData = new String(baos.toByteArray(), "UTF-8");
        response.append (chunkData);
        log.debug ("XMLUtil.readHttpDataWithTransferEncoding() Response  : =============================================================\n" + response);
        // contentLength counts down to 0 within each chunk and starts at 0, so when the loop ends
        // normally this holds "0".
        result[0] = String.valueOf (contentLength);
        result[1] = response.toString();
        return result;
    }

    /***
     * This method reads Chunked Data Size
     */
    private static int readHttpChunkSize (DataInputStream inputStream) throws Exception
    {
        log.debug ("XMLUtil.readHttpChunkSize() Data input steam : " + inputStream);
        int chunkSize = 0;
        // readLine strips the line terminator; after chunk data the first line read is the empty
        // remainder of the CRLF that ends the data, so the retry reads the actual size line.
        String chunkSizeLine = inputStream.readLine();
        if (chunkSizeLine == null || chunkSizeLine.trim().isEmpty())
        {
            chunkSizeLine = inputStream.readLine();
        }
        if (log.isEnabled (LogLevels.DEBUG))
        {
            log.debug ("XMLUtil.readHttpChunkSize() Chunk Size Line: " + chunkSizeLine);
        }
        // readLine has already removed CR and LF, so the single token is the whole line.
        StringTokenizer chunkTokens = new StringTokenizer (chunkSizeLine, "\r\n");
        try
        {
            // The size is hexadecimal: "1a" gives 26, and "0", the last-chunk marker, gives 0,
            // ending the caller's loop; a non-hex line throws NumberFormatException, which is
            // logged and rethrown.
            chunkSize = Integer.parseInt (chunkTokens.nextToken(), 16);
            log.debug ("XMLUtil.readHttpChunkSize() Chunk Size : " + chunkSize);
        }
        catch (Exception e)
        {
            log.debug ("Error occured while reading the chunk size. Details: " + e.getMessage());
            throw e;
        }
        return chunkSize;
    }


    /**
     * Parse the XML input containing the SQL result set
     *
     * @param result XML input containing the SQL result set
     * @return 2-dimensional array containing the results, the first row is the table's column names
     */
    public static String[][] parseSQLresults (String result)
    {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // A fresh handler per call, since it holds the parse state and the result.
        ResultHandler handler = new ResultHandler (log);
        if (log.isEnabled (LogLevels.DEBUG))
        {
            log.debug ("XMLUtil.parseSQLresults() XML input: " + result);
        }
        try
        {
            // Reject DTDs so external entities cannot be resolved
            factory.setFeature ("http://apache.org/xml/features/disallow-doctype-decl", true);
            factory.newSAXParser().parse (new InputSource (new StringReader (result)), handler);
        }
        catch (Exception ex)
        {
            log.log ("AXL_EXCEPTION", new Object [] {ex});
            // Any parse error, including a row shorter than the titles, gives null.
            return null;
        }
        // For <return><row><id>1</id><name>a</name></row></return> the result is
        // {{"id","name"},{"1","a"}}.
        return handler.getResult();
    }

    /**
     * Imports deep copies of all descendants with the given tag name into the target parent
     *
     * @return number of imported elements
     */
    public static int importHierarchyByTagName (Element srcHierarchyRefElt, String descendantTagName, Document targetDom,
            Element tgtParentElt)
    {
        // The live NodeList is wrapped as a List for the for-each loop; no matches give an empty
        // list and nothing is imported.
        List<Node> nl = asList (srcHierarchyRefElt.getElementsByTagName (descendantTagName));
        for (Node node : nl)
        {
            // importNode with deep set to true copies each node and its subtree into targetDom,
            // leaving the source unchanged; the copy must still be appended, because importing
            // alone does not place it in the tree.
            tgtParentElt.appendChild (targetDom.importNode (node, true));
        }
        return nl.size();
    }

    //////////////////
    // Helper class //
    //////////////////

    /**
     * Parse the SQL result set, and return it in an 2-dimensional array
     */
    private static class ResultHandler extends DefaultHandler
    {
        /**
         * Stays null until endDocument, so getResult returns null if parsing stops earlier.
         */
        private String[][] result = null;
        private Locator locator = null;
        private Log log = null;

        /**
         * Elements outside a row are ignored, the first element inside a row opens a column, and a
         * second one before that column closes is an error.
         */
        private boolean inRow = false;          // Parsing a <row> element
        private boolean inColumn = false;       // Parsing a column element
        /**
         * Set when the first row ends, so titles come only from the element names of the first
         * row; later rows are matched to them by position, not by name.
         */
        private boolean haveTitles = false;     // Done parsing the titles

        /**
         * Non-null only while a column is open, which limits buffering to column text.
         */
        private StringBuffer text = null;       // Buffer the text nodes
        /**
         * Each entry is one row's list of column strings in document order.
         */
        private List rows = new ArrayList();    // All rows
        private List currentRow = null;
        private List titles = new ArrayList();  // Column titles

        /**
         * Constructor
         */
        public ResultHandler (Log log)
        {
            this.log = log;
        }

        /**
         * Get the results from the parser, called outside of the parser
         *
         * @return Array with all the results where the first row is the table's column names
         */
        public String[][] getResult()
        {
            return (this.result);
        }

        /**
         * Keep the locator for parse error reporting
         */
        @Override
        public void setDocumentLocator (Locator locator)
        {
            this.locator = locator;
        }

        /**
         * Tag was opened
         */
        @Override
        public void startElement (String namespaceURI, String local, String raw, Attributes attrs)
        throws SAXException
        {
            // The default SAX factory is not namespace aware, so the local name usually arrives
            // empty and the raw qualified name is used instead.
            String elementName = local;
            if ("".equals (elementName))
            {
                elementName = raw;
            }
            // "row" is matched exactly, so a prefixed name such as "x:row" is treated as a column.
            if (elementName.equals ("row"))
            {
                startRow ();
            }
            else
            {
                startColumn (elementName);
            }
        }

        /**
         * Tag was closed
         */
        @Override
        public void endElement (String namespaceURI, String local, String raw)
        throws SAXException
        {
            String elementName = local;
            if ("".equals (elementName))
            {
                elementName = raw;
            }
            if (elementName.equals ("row"))
            {
                endRow ();
            }
            else
            {
                // Closing any other element, including wrappers outside rows, calls endColumn,
                // which does nothing unless a column is open.
                endColumn ();
            }
        }

        /**
         * Buffer all of the text
         */
        @Override
        public void characters (char[] chars, int start, int length)
        throws SAXException
        {
            // Text outside a column, such as whitespace between tags, is dropped because text is
            // null then; one column's text may arrive in several calls and is concatenated.
            if (text != null)
            {
                text.append (chars, start, length);
            }
        }

        /**
         * Deal with white space
         */
        @Override
        public void ignorableWhitespace (char[] chars, int start, int length)
        throws SAXException
        {
            // Whitespace goes through the same buffer, so a column's spaces are kept.
            characters (chars, start, length);
        }

        /**
         * Shuffle all of the data into the result array
         */
        @Override
        public void endDocument()
        throws SAXException
        {
            int nRows = rows.size();
            int nCols = titles.size();
            if (this.log.isEnabled (LogLevels.DEBUG))
            {
                this.log.debug ("XMLUtil.ResultHandler.endDocument() - cols: " + nCols + ", rows: " + nRows);
            }
            // The result is assigned before it is filled. If a row has fewer columns than the
            // titles, the exception ends the parse and parseSQLresults returns null.
            this.result = new String[nRows + 1][nCols];
            try
            {
                for (int row = 0; row < nRows; row++)
                {
                    for (int col = 0; col < nCols; col++)
                    {
                        // Titles are copied during the first row only; with no rows the result is
                        // a single row with zero columns, since titles is also empty.
                        if (row == 0)
                        {
                            result[0][col] = (String) titles.get (col);
                        }
                        // Values beyond the title count in a row are ignored; the cast holds
                        // because endColumn stores only strings.
                        result[row + 1][col] = (String) ((List) rows.get (row)).get (col);
                        if (this.log.isEnabled (LogLevels.DEBUG))
                        {
                            this.log.debug ("XMLUtil.ResultHandler.endDocument() - RowNum: " + row +
                                            ", ColName: " + result[0][col] + ", Value: " + result[row+1][col]);
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                throw new SAXException ("XMLUtil.ResultHandler.endDocument(): exception: ", ex);
            }
        }

        /**
         * New row
         */
        private void startRow()
        throws SAXException
        {
            // A <row> inside an open row is kept as a column named "row"; its closing tag then
            // reaches endRow, which closes that column only.
            if (this.inRow)
            {
                this.startColumn ("row");
            }
            else
            {
                this.inRow = true;
                this.currentRow = new ArrayList();
            }
        }

        /**
         * New column
         */
        private void startColumn (String name)
        throws SAXException
        {
            if (!this.inRow)
            {
                // Elements outside a row, such as the response wrapper, are not columns.
                return;
            }
            else if (this.inColumn)
            {
                throw new SAXParseException ("Cannot nest column elements within a row", this.locator);
            }
            else
            {
                this.inColumn = true;
                if (!this.haveTitles)
                {
                    this.titles.add (name);
                }
                this.text = new StringBuffer();
            }
        }

        /**
         * Completed a row
         */
        private void endRow()
        {
            if (this.inRow)
            {
                // When the closing row tag belongs to a nested row column, only that column is
                // closed and the outer row stays open.
                if (this.inColumn)
                {
                    this.endColumn ();
                }
                else
                {
                    this.rows.add (this.currentRow);
                    this.currentRow = null;
                    this.inRow = false;
                    // From here on no new titles are recorded.
                    this.haveTitles = true;
                }
            }
        }

        /**
         * Completed a column
         */
        private void endColumn()
        {
            if (this.inColumn)
            {
                // An empty element stores an empty string, so the column is still counted.
                this.currentRow.add (this.text.toString());
                this.text = null;
                this.inColumn = false;
            }
        }
    }

    // Builds a single element within a given document
    public final static class ElementBuilder
    {
        private final Document doc;
        private final Element element;

        public ElementBuilder (@NonNull final Document doc, @NonNull final String tagName)
        {
            // Lombok's @NonNull adds checks that throw NullPointerException on null arguments, and
            // this check rejects an empty tag name with IllegalArgumentException.
            Preconditions.checkArgument (!tagName.isEmpty(), "tagName argument cannot be empty");
            this.doc = doc;
            // The element is created by doc but not attached to it; the returned element must be
            // appended somewhere to enter the tree.
            this.element = doc.createElement (tagName);
        }

        public Element appendChild (@NonNull final Node newChild)
        {
            // Both append methods return the element, not the builder, so calls cannot be chained
            // on the builder.
            this.element.appendChild (newChild);
            return this.element;
        }

        public Element appendTextNode (final String text)
        {
            // text carries no null check, unlike the other arguments.
            this.element.appendChild (doc.createTextNode (text));
            return this.element;
        }
    }

    /**
     * Exposes a NodeList as a List without copying; AbstractList makes it read-only, and
     * RandomAccess tells list algorithms to use index access. Each call reads the NodeList again,
     * so a live list reflects later tree changes.
     */
    private final static class IterableNodeList
    extends AbstractList<Node>
    implements RandomAccess
    {
        private final NodeList nodeList;

        public IterableNodeList (final NodeList nodeList)
        {
            this.nodeList = nodeList;
        }

        @Override
        public Node get (final int index)
        {
            return this.nodeList.item (index);
        }

        @Override
        public int size()
        {
            return this.nodeList.getLength();
        }
    }

    //utility method to return some DOM XML objects as lists
    public static List<Node> asList (final NodeList nodeList)
    {
        // Null and zero-length lists both return the immutable empty list, so callers need no null
        // check but cannot add to the result.
        if (null != nodeList && nodeList.getLength() != 0)
        {
            return new IterableNodeList (nodeList);
        }

        return Collections.emptyList();
    }
}
