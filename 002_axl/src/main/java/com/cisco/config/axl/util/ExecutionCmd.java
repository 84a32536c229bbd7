package com.cisco.config.axl.util;

import com.cisco.config.axl.AXLException;
import com.cisco.config.axl.AXLExecutionContext;
import com.cisco.config.axl.AXLOutOfMemoryException;
import com.cisco.config.axl.CCMVersionSOAPAdmin;
import com.cisco.config.axl.InvalidUserAXLException;
import com.cisco.config.axl.ResourceUnavailableAXLException;
import com.cisco.config.axl.ServiceDisabledAXLException;
import com.cisco.config.axl.TimeoutAXLException;
import com.cisco.config.axl.UnknownHostAXLException;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.google.common.base.CharMatcher;
import com.google.common.net.HttpHeaders;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Element;


/**
 * Class ExecutionCmd
 * <p>
 * Executes a single AXL SOAP request over a raw HTTP socket, with failover
 * between AXL addresses, retries on I/O errors and throttling, and a timeout
 * observed by {@link #getResult()}.
 */
public abstract class ExecutionCmd implements Runnable {
    /**
     * Marker searched for in each Set-Cookie value; setCookie drops any cookie whose text contains
     * it, so such a cookie is never sent back.
     */
    private static final String EXPIRES = "Expires=";
    /**
     * Prefix a line must start with, after leading whitespace is trimmed, for readStatusCode to
     * accept it as the status line; earlier lines are skipped.
     */
    private static final String HTTP_PROTOCOL_STR = "HTTP";

    // Protected immutable fields, not needs synchronization:

    /**
     * THROTTLING_SLEEP_TIME = 60000 = 60 sec. Wait for jammed queue. Don't
     * change this value, it affects to timeout calculation.
     */
    public static final long THROTTLING_SLEEP_TIME = 60000;

    /**
     * THROTTLING_NUM_RETRIES Number of retries in throttled mode
     */
    public static final int THROTTLING_NUM_RETRIES = 4;

    /**
     * IO_ERRORS_NUM_RETRIES = 3 Number of retries in case of I/O errors
     */
    public static final int IO_ERRORS_NUM_RETRIES = 3;

    /**
     * Header name compared case-insensitively in readAllHeaders; only the first value token after
     * it is checked against CHUNKED.
     */
    public static final String TRANSFER_ENCODING = "transfer-encoding";

    /**
     * Only a whole, case-insensitive match of this value switches the body read to chunked
     * decoding; a value such as "gzip, chunked" does not match.
     */
    public static final String CHUNKED = "chunked";

    /**
     * Searched as a substring of the status line after the 200, 405, 401, 403 and 404 checks; a
     * match is mapped to 404, which errorCodeHandling turns into a disabled-service error rather
     * than a throttling retry.
     */
    private static final String SERVICE_DISABLED_ERROR_MSG = "503 This application is not currently available";

    /**
     * The 503 reason text that marks throttling; a 503 line with any other reason text, such as
     * "503 Busy", falls through to code 900, which ends the request without retry.
     */
    private static final String SERVICE_THROTTLING_ERROR_MSG = "503 Service Unavailable";

    /**
     * Debug-log masks applied in order by filterHTTPRequest, each paired by index with
     * FILTER_REPLACE_STRINGS; the tag patterns have no DOTALL flag, so they match within one line,
     * while the header patterns use MULTILINE so ^ and $ match at each header line.
     */
    private static final Pattern FILTER_REGEX_PATTERNS[] = new Pattern[]{
            Pattern.compile("<password>.*</password>", Pattern.CASE_INSENSITIVE),
            Pattern.compile("<pin>.*</pin>", Pattern.CASE_INSENSITIVE),
            Pattern.compile("^Authorization:(.*)$", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE),
            Pattern.compile("^Cookie:(.*)$", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE)};

    /**
     * Replacement for the pattern at the same index, so both arrays must keep the same length and
     * order.
     */
    private static final String[] FILTER_REPLACE_STRINGS = new String[]{
            "<password>******</password>", "<pin>******</pin>",
            "Authorization: ******", "Cookie: ******"};

    // Matching compiled pattern for Set-Cookie response header lines
    private static Pattern RESPONSE_SET_COOKIE_REGEX_HDR = Pattern.compile(
            "^Set-Cookie:(.*)$", Pattern.CASE_INSENSITIVE);

    // Response header Set-Cookie value replacement pattern, for logging
    private static String RESPONSE_SET_COOKIE_HDR_LOG_REPLACE = "Set-Cookie: ******";

    // Protected mutable fields, use with care, requires synchronization

    protected InetAddress axlAddress = null;

    protected InetAddress transientAxlAddress = null;

    protected volatile Socket socket = null;

    /**
     * Debug messages guarded by isEnabled(DEBUG) skip building their strings when debug is off.
     */
    protected static final Log log = Log.getLog("LIB_AXL");

    /*
     * unique number for telling log messages of different commands apart
     */
    private static transient int uniqueId = 0;

    /**
     * Returns 0 for the first command constructed, then 1, 2 and so on; the counter is static, so
     * the numbering runs across all instances and subclasses.
     */
    private static int getUniqueId() {
        return uniqueId++;
    }

    // for arbiter to distinguish errors from different threads

    /**
     * Message prefix
     */
    protected final String msgPrefix;

    // Other immutable fields.

    /**
     * Execution context
     */
    protected final AXLExecutionContext context;

    /**
     * DOM element to send; makeRequest adds the SOAP envelope namespace attribute to it before
     * serializing, so the caller's element is changed.
     */
    private final Element soapMessage;

    private final boolean isUpdate;

    /**
     * When operation completed
     */
    protected final long completionTime;

    // Private mutable fields, requires synchronization, if non volatile

    private String result;

    /**
     * Set by setResult on the worker thread or by getResult on timeout; volatile because
     * checkTimeout reads it on the worker without the lock, where a non-null value means the
     * waiting side already gave up.
     */
    private volatile AXLException executionException;

    /**
     * Static, so one cookie string is shared by every ExecutionCmd: readAllHeaders replaces it
     * when a response carries at least one kept Set-Cookie, and buildHTTPHeaders sends it as a
     * Cookie header when it is not empty.
     */
    private static String axlCookie = "";

    /**
     * Set from each response's headers: true when a transfer-encoding header's value is "chunked",
     * compared case-insensitively.
     */
    private boolean isChunkedHttpTransferEncoding = false;

    /**
     * Rejects null arguments with NullPointerException and fixes completionTime here, so the
     * timeout budget starts counting at construction rather than when run begins.
     */
    protected ExecutionCmd(String prefix, AXLExecutionContext context, Element soapMessage, boolean isUpdate) {
        if (prefix == null) {
            throw new NullPointerException("Illegal null prefix");
        }
        int i = prefix.lastIndexOf('.');
        // Takes prefix up to and including its first '-', a fresh id, and the tail from its last
        // '.'. Example: prefix "AXL-Pool.Worker" with id 7 gives "AXL-ExecutionCmd-7.Worker: ";
        // with no '.' the whole prefix is appended, and with no '-' the head is empty because
        // indexOf gives -1 and -1 + 1 = 0.
        this.msgPrefix = prefix.substring(0, prefix.indexOf('-') + 1) + "ExecutionCmd-" + getUniqueId()
                + (i != -1 ? prefix.substring(i) : prefix) + ": ";

        if (context == null) {
            throw new NullPointerException("Illegal null context");
        }
        this.context = context;

        if (soapMessage == null) {
            throw new NullPointerException("Illegal null soapMessage");
        }
        this.soapMessage = soapMessage;

        this.isUpdate = isUpdate;

        // Deadline shared by getResult's wait and the throttling sleep check. Example: a 30000 ms
        // timeout created at t=1000 gives 31000; with INFINITE_TIMEOUT it is Long.MAX_VALUE, so
        // the remaining time stays huge and neither loop stops for lack of time.
        this.completionTime = context.getTimeout() != AXLExecutionContext.INFINITE_TIMEOUT ? System.currentTimeMillis() + context.getTimeout()
                : Long.MAX_VALUE;

        if (log.isEnabled(LogLevels.DEBUG)) {
            log.debug(msgPrefix + "created, " + context.toString());
        }
    }

    /**
     * Worker entry point: any Exception from makeRequest ends as either a result or an
     * AXLException handed to setResult, which wakes a waiting getResult.
     */
    @Override
    public void run() {
        String tmpResult;
        AXLException tmpException;
        try {
            tmpResult = makeRequest();
            tmpException = null;
        } catch (AXLException e) {
            tmpResult = null;
            tmpException = e;
        } catch (Exception e) {
            // Non-AXL failures, such as a runtime exception while parsing headers, are logged and
            // wrapped so callers only see AXLException.
            log.log("AXL_EXCEPTION", new Object[]{e});
            tmpResult = null;
            tmpException = new AXLException(msgPrefix + ": Execution error", e);
        }

        setResult(tmpResult, tmpException);
    }

    /**
     * Publishes the outcome under the object lock and wakes the thread blocked in getResult's
     * wait; the shared lock keeps result and executionException consistent for that reader.
     */
    private synchronized void setResult(String tmpResult, AXLException tmpException) {
        result = tmpResult;
        executionException = tmpException;

        if (log.isEnabled(LogLevels.DEBUG)) log.debug(msgPrefix + "setResult, err=" + executionException);

        notify();
    }

    /**
     * Waits until execution completes or the timeout expires. Returns the response if execution was successful,
     * otherwise throws the execution exception or a timeout exception.
     *
     * @throws AXLException
     */
    synchronized String getResult() throws AXLException {
        // A stored exception wins over any result and is thrown as a fresh clone.
        checkExecutionException();

        if (result != null) {
            return result;
        }

        // Remaining budget in milliseconds; the loop waits only while more than 3 ms remain and
        // re-checks both fields after every wake-up, since wait can return on notify, on interrupt
        // or spuriously.
        long dt = completionTime - System.currentTimeMillis();
        while (dt > 3) {
            // has time for wait
            if (executionException != null || result != null) {
                break;
            }

            try {
                // Releases the lock so the worker can call setResult; its notify ends this wait
                // before dt elapses.
                wait(dt);
            } catch (InterruptedException e) {
                // ignore
            }

            dt = completionTime - System.currentTimeMillis();
        }

        checkExecutionException();

        if (result != null) {
            return result;
        }

        // timeout expired without result or exception
        executionException = new TimeoutAXLException("Timeout expired");

        // The timeout exception stored just above makes the worker's next checkTimeout throw
        // InterruptedIOException, and later getResult calls rethrow a clone of it instead of
        // waiting again.
        log.log("AXL_TIMEOUT_DETECTED", new Object[]{msgPrefix});

        // Subclass hook run on the waiting thread while this lock is held, before dirtySocket.
        processTimeout();

        // 'this' synchronization need for dirtySocket
        dirtySocket();

        // This call throws the stored instance itself; only later calls go through
        // checkExecutionException and get a clone.
        throw executionException;
    }

    /**
     * Throws a clone of the stored exception with its stack trace refilled for the current thread,
     * so each caller gets its own trace and the stored instance stays unchanged for later calls.
     */
    private final void checkExecutionException() throws AXLException {
        if (executionException == null) {
            return;
        }

        AXLException e;
        try {
            e = (AXLException) executionException.clone();
            e.fillInStackTrace();
        } catch (OutOfMemoryError ee) {
            throw ee;
        } catch (StackOverflowError ee) {
            throw ee;
        } catch (ThreadDeath t) {
            throw t;
        } catch (Throwable t) {
            if (log.isEnabled(LogLevels.DEBUG)) {
                log.debug(msgPrefix + "++++++++ throws OLD exception", t);
            }
            throw executionException;
        }
        throw e;
    }

    /**
     * Serializes the SOAP message and sends it to AXL with failover.
     *
     * @return the response body
     * @throws AXLException
     */
    public String makeRequest() throws AXLException {
        // Serializes the element, without an XML declaration, into a string that then goes through
        // failover; an IOException from the serializer becomes an AXLException before any network
        // work is done.
        StringWriter stringOut = new StringWriter();
        OutputFormat format;
        try {
            // Adds the envelope namespace declaration to the DOM node itself before serializing,
            // so a repeated call sets the same attribute again.
            soapMessage.setAttribute("xmlns:SOAP-ENV", "http://schemas.xmlsoap.org/soap/envelope/");
            format = new OutputFormat(soapMessage.getOwnerDocument());
            format.setOmitXMLDeclaration(true);
            XMLSerializer serializer = new XMLSerializer(stringOut, format);
            serializer.asDOMSerializer();
            serializer.serialize(soapMessage);
        } catch (IOException axlEx) {
            log.log("IO_AXL_EXCEPTION", new Object[]{axlEx});
            throw new AXLException("Error in serialization soap message", axlEx);
        }

        String message = stringOut.toString();

        return makeRequestWithFailover(message);
    }

    /**
     * Rebuilds the request bytes for each address, since the Host header holds the current
     * address, then sends them up to IO_ERRORS_NUM_RETRIES times, repeating only after an
     * IOException; unknown host, disabled service, out-of-memory and resource-unavailable errors
     * move on to the next address at once. Exceptions outside the catch list leave the method
     * directly.
     */
    private String makeRequestWithFailover(String soapMessage) throws AXLException {
        if (soapMessage == null) {
            throw new NullPointerException("Illegal null soapMessage");
        }

        // Get the first AXL
        Exception ex = null;
        // Once set, this flag stays true for every later address in the loop, so
        // initTransientFailoverMode runs before each further getNextAXLAddress(true) call.
        boolean isTransientFailoverMode = false;

        // A null first address skips the loop, and the method ends with an UnknownHostAXLException
        // whose cause is null.
        axlAddress = getFirstAXLAddress();
        while (axlAddress != null) {
            if (log.isEnabled(LogLevels.DEBUG))
                log.debug(msgPrefix + "try makeRequest() on AXL: " + axlAddress.getHostAddress() + ", AXLUser: "
                        + getAXLUser() + ", AXLPassword: XXXXXX");

            byte[] httpRequest = buildHTTPRequest(soapMessage);
            // try up to IO_ERRORS_NUM_RETRIES times
            for (int i = 0; i < IO_ERRORS_NUM_RETRIES; i++) {
                boolean ioError = false;

                try {
                    return makeRequestWithThrottling(httpRequest);
                } catch (UnknownHostAXLException uhe) {
                    ex = uhe;
                } catch (ServiceDisabledAXLException de) {
                    ex = de;
                } catch (IOException ioe) {
                    // An InterruptedIOException from checkTimeout after a timeout is an
                    // IOException too, so it is counted as an I/O error here.
                    ex = ioe;
                    ioError = true;
                } catch (AXLOutOfMemoryException oome) {
                    log.debug("OOM in makeRequestWithFailover !!");
                    ex = oome;
                    // Out-of-memory (status 5009) and exhausted throttling retries skip the
                    // remaining I/O retries and switch later address selection to transient mode.
                    isTransientFailoverMode = true;
                } catch (ResourceUnavailableAXLException rne) {
                    log.debug("RNE in makeRequestWithFailover !!");
                    ex = rne;
                    isTransientFailoverMode = true;
                }

                if (log.isEnabled(LogLevels.DEBUG)) {
                    log.debug(msgPrefix + "makeRequest() error: axl=" + axlAddress.getHostAddress(), ex);
                }

                if (!ioError) {
                    break;
                }

                // Repeated I/O failure on one address also enables transient mode. Example: with
                // IO_ERRORS_NUM_RETRIES 3, failures at i=0 and i=1 log and repeat, and the failure
                // at i=2 sets the flag.
                if (i == IO_ERRORS_NUM_RETRIES - 1) {
                    log.debug("permanent I/O error..Calling makeRequestWithTransientFailover");
                    isTransientFailoverMode = true;
                } else if (log.isEnabled(LogLevels.DEBUG)) {
                    log.debug(msgPrefix + "detect I/O error, try to repeat operation, i=" + i);
                }
            }

            if (isTransientFailoverMode) {
                initTransientFailoverMode();
            }
            axlAddress = getNextAXLAddress(isTransientFailoverMode);
        }

        // Rethrows the last recorded failure; an IOException, or null when no address was tried,
        // is wrapped in UnknownHostAXLException.
        if (ex instanceof AXLException) {
            throw (AXLException) ex;
        } else {
            throw new UnknownHostAXLException("Attempt to execute request fails on ALL AXLs", ex);
        }
    }

    /**
     * Makes up to THROTTLING_NUM_RETRIES + 1 attempts, five with the value 4. Only
     * ResourceUnavailableAXLException, raised for the throttling 503, is retried here; any other
     * exception propagates after the finally block closes the socket.
     */
    private String makeRequestWithThrottling(byte[] httpMessage) throws ResourceUnavailableAXLException,
            UnknownHostAXLException, InvalidUserAXLException, ServiceDisabledAXLException, AXLException, IOException, AXLOutOfMemoryException {
        // try up to THROTTLING_NUM_RETRIES times
        for (int i = 0; i <= THROTTLING_NUM_RETRIES; i++) {
            // Stops before taking a socket when getResult has already timed out.
            checkTimeout();
            try {
                try {
                    Socket tmp = getSocket();

                    if (log.isEnabled(LogLevels.DEBUG)) {
                        log.debug(msgPrefix + "getSocket: " + tmp);
                    }


                    // set socket to execution command
                    // again synchronization between closeSocket() and makeBlockingRequest()
                    synchronized (this) {
                        // Assignment and timeout check share the lock that getResult holds while
                        // it stores the timeout and calls dirtySocket: either the socket is in the
                        // field before the timeout handling runs, or the timeout is seen here and
                        // the attempt ends with InterruptedIOException.
                        socket = tmp;
                        checkTimeout();
                    }

                    if (log.isEnabled(LogLevels.DEBUG)) log.debug(msgPrefix + "makeRequest() - Trying for:" + i);

                    String response = makeBlockingRequest(httpMessage);

                    if (log.isEnabled(LogLevels.DEBUG)) log.debug(msgPrefix + "makeRequest() - Response returned from AXL.");

                    return response;
                } catch (ResourceUnavailableAXLException axlEx) {
                    log.log("RESOURCE_UNAVAILABLE_AXL_EXCEPTION", new Object[]{axlEx});
                } catch (IOException ioe) {
                    // need to close stream before reopen socket
                    dirtySocket();
                    // After dirtySocket, the IOException goes up to makeRequestWithFailover, which
                    // counts it against the I/O retry limit.
                    throw ioe;
                }
            } finally {
                // do not keep socket longer, than network operation
                closeSocket();
            }

            // This is AXL trottling error

            long dt = completionTime - System.currentTimeMillis();
            // Sleeps only when a full 60 s pause still fits before completionTime. Example: with
            // 150 s left at the first throttle it sleeps, with about 90 s left it sleeps again,
            // and with about 30 s left it stops and throws, not counting request time.
            if (dt < THROTTLING_SLEEP_TIME) {
                break;
            }

            try {
                if (log.isEnabled(LogLevels.DEBUG))
                    log.debug(msgPrefix + "makeRequest() - Throttling mode - sleeping");
                // An interrupt cuts the pause short and is only logged; the next attempt follows
                // at once.
                Thread.sleep(THROTTLING_SLEEP_TIME);
            } catch (InterruptedException ex) {
                log.log("SLEEP_AXL_EXCEPTION", new Object[]{ex});
            }
        }

        if (log.isEnabled(LogLevels.DEBUG))
            log.debug(msgPrefix + "makeRequest() - Throwing ResourceUnavailableAXLException.");
        // Reached when the attempts are used up or too little time remains for another pause;
        // makeRequestWithFailover then switches to transient failover.
        throw new ResourceUnavailableAXLException("AXL provider not responding. Busy");
    }

    /**
     * Sends one request on the current socket and reads one full response. Only the socket check
     * and stream retrieval run under the lock; the blocking write and reads run outside it, so
     * getResult can still take the lock and time out.
     */
    private String makeBlockingRequest(byte[] httpMessage) throws ResourceUnavailableAXLException,
            UnknownHostAXLException, InvalidUserAXLException, ServiceDisabledAXLException, AXLException, IOException, AXLOutOfMemoryException {

        final OutputStream out;
        final DataInputStream in;
        synchronized (this) {
            // sockets can be closed due timeout
            checkTimeout();
            // closeSocket clears the field, so an attempt reaching here after a close gets
            // InterruptedIOException, which the callers handle as an I/O error.
            if (socket == null) {
                throw new InterruptedIOException("socket already closed");
            }

            // get streams from socket
            out = socket.getOutputStream();
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        }

        // write into stream
        out.write(httpMessage);
        out.flush();

        // Order matters: the status line first, then headers up to the blank line, which leaves
        // the stream at the first body byte.
        int statusCode = readStatusCode(in);
        int contentLength = readAllHeaders(in);
        StringBuffer response = new StringBuffer(2048); //Initial capacity of 2048 chars
        // Chunked bodies are decoded by XMLUtil, whose array gives the total length at index 0 and
        // the body at index 1, and they skip the Content-Length check below.
        if (isChunkedHttpTransferEncoding) {
            String[] result = null;
            try {
                result = XMLUtil.readHttpDataWithTransferEncoding(in);
                log.debug("Total Content Length:" + result[0]);
            } catch (Exception e) {
                throw new AXLException("Unable to read response body, with transfer encoding chunked");
            }

            response.append(result[1]);
        } else {
            // Without chunking, a kept-alive 200 response must carry Content-Length because only
            // that marks the body end; other statuses continue with length -1, so the loop below
            // reads nothing.
            checkForException(contentLength, isKeepAliveEnabled(), statusCode);
            final byte[] readingArray = new byte[2048];
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            response = new StringBuffer(2048); //Initial capacity of 2048 chars

            if (isKeepAliveEnabled()) {
                // Reads exactly contentLength bytes so a following response on a reused socket
                // starts in the right place. Example: 5000 bytes can arrive as reads of 2048, 2048
                // and 904; a -1 before the count reaches 0 becomes an IOException.
                int totalBytes = contentLength;
                while (totalBytes > 0) {
                    final int numToRead = Math.min(readingArray.length, totalBytes);
                    final int numRead = in.read(readingArray, 0, numToRead);
                    if (numRead < 0) {
                        throw new IOException("The server closed the connection before the whole response body arrived");
                    }
                    totalBytes -= numRead;
                    baos.write(readingArray, 0, numRead);
                }
                // Bytes are gathered before decoding, so a multi-byte UTF-8 character split across
                // two reads is decoded whole.
                response.append(new String(baos.toByteArray(), "UTF-8"));
            } else {
                /*
                * Connection is not kept alive: read until the server closes the stream (read returns -1).
                * */
                int numRead = 0;
                // Content-Length is ignored here; the body is whatever arrives until end of
                // stream, matching the HTTP/1.0 request sent without keep-alive.
                while ((numRead = in.read(readingArray)) > -1) {
                    baos.write(readingArray, 0, numRead);
                }
                response.append(new String(baos.toByteArray(), "UTF-8"));
            }
        }

        if (log.isEnabled(LogLevels.DEBUG)) {
            log.debug(msgPrefix + "Total bytes read: " + response.length());
        }

        // Leading and trailing whitespace is removed before the body is logged and returned.
        String responseBody = response.toString().trim();

        if (log.isEnabled(LogLevels.DEBUG))
            log.debug(msgPrefix + "makeBlockingRequest() - Start RESPONSE ====================");

        if (log.isEnabled(LogLevels.DEBUG)) log.debug(msgPrefix + responseBody);

        if (log.isEnabled(LogLevels.DEBUG))
            log.debug(msgPrefix + "makeBlockingRequest() - End RESPONSE ==================");

        // The status is mapped only after the whole body has been read, so the stream is drained
        // even when an exception follows.
        errorCodeHandling(statusCode);

        return responseBody;
    }

    /**
     * Rejects only the case where the body end cannot be found: keep-alive, no Content-Length and
     * status 200.
     */
    private void checkForException(int contentLength, boolean isKeepAlive, int statusCode) throws AXLException {
        if (contentLength < 0 && isKeepAlive) {
            if (statusCode == HttpURLConnection.HTTP_OK) { // ensure we are treating successful requests
                throw new AXLException("Unable to read response body, no content-length header is given");
            }
        }
    }

    /**
     * Skips lines until one that, after leading whitespace is trimmed, starts with HTTP; skipped
     * lines are counted only for the debug log. End of stream without such a line throws
     * IOException, which the failover loop retries.
     */
    private int readStatusCode(DataInputStream in) throws IOException {
        if (log.isEnabled(LogLevels.DEBUG)) log.debug(msgPrefix + "readHeader() - Start RESPONSE HEADER ====================");

        String statusLine = null;
        int count = 0;
        while ((statusLine = in.readLine()) != null && count < Integer.MAX_VALUE) {
            // chopping here
            statusLine = CharMatcher.whitespace().trimLeadingFrom(statusLine);

            // this line can be zero length, in this case - get next line
            if (statusLine.startsWith(HTTP_PROTOCOL_STR)) {
                if (log.isEnabled(LogLevels.DEBUG)) {
                    log.debug(msgPrefix + "readHeader() - valid HTTP Response. Status line: " + statusLine);
                }
                break;
            }

            count++;
            if (log.isEnabled(LogLevels.DEBUG)) {
                log.debug(msgPrefix + "readHeader() - Garbage line # <" + count + "> :" + statusLine + ":  Length: " + statusLine.length());
            }
        }

        if (statusLine == null || !statusLine.startsWith(HTTP_PROTOCOL_STR)) {
            if (log.isEnabled(LogLevels.DEBUG)) {
                log.debug(msgPrefix + "readHeader() - The server failed to respond with a valid HTTP response");
            }
            throw new IOException("The server failed to respond with a valid HTTP response");
        }

        if (log.isEnabled(LogLevels.DEBUG)) log.debug(msgPrefix + "readHeader() - Status line: " + statusLine);

        return getHeaderStatusCode(statusLine);
    }

    private int readAllHeaders(BufferedReader in) throws IOException {
        int contentLength = -1;
        boolean connClose = false;
        for (String header; ; ) {
            header = in.readLine();
            if (header == null) {
                throw new IOException("The server closed the connection inside the response headers");
            }
            if (log.isEnabled(LogLevels.DEBUG)) {
                String headerLogStr = RESPONSE_SET_COOKIE_REGEX_HDR.matcher(header).replaceFirst(
                        RESPONSE_SET_COOKIE_HDR_LOG_REPLACE);
                log.debug(msgPrefix + "readHeader() - Header line: " + headerLogStr);
            }

            if (header.trim().length() == 0) {
                break;
            }

            StringTokenizer tokenizer = new StringTokenizer(header, ":");
            if (tokenizer.hasMoreTokens()) {
                String headerName = tokenizer.nextToken().trim();

                if (HttpHeaders.CONTENT_LENGTH.equalsIgnoreCase(headerName)) {
                    if (tokenizer.hasMoreTokens()) {
                        final String lengthStr = tokenizer.nextToken().trim();
                        contentLength = Integer.parseInt(lengthStr);
                    }
                } else if (HttpHeaders.CONNECTION.equalsIgnoreCase(headerName) && tokenizer.hasMoreTokens()) {
                    final String value = tokenizer.nextToken().trim();
                    if ("close".equalsIgnoreCase(value)) {
                        connClose = true;
                    }
                }
            }
        }

        if (connClose) {
            // if response headers contains "Connection: close"
            // it means that socket already closed from other side.
            // In this case this socket must be closed on this side too
            // close this invalid socket
            dirtySocket();
        }

        if (log.isEnabled(LogLevels.DEBUG)) {
            log.debug(msgPrefix + "readHeader() - End RESPONSE HEADER ====================");
            log.debug(msgPrefix + "readHeader() - Content Length: " + contentLength);
            log.debug(msgPrefix + "readHeader() - Connection " + (connClose ? "closed" : "open"));
        }

        return contentLength;
    }

    /**
     * Reads header lines up to the first blank one and returns the Content-Length value, or -1
     * when absent. Along the way it resets and sets the chunked flag, collects cookies into
     * axlCookie and calls dirtySocket on Connection: close.
     */
    private int readAllHeaders(DataInputStream in) throws IOException {
        int contentLength = -1;
        boolean connClose = false;
        isChunkedHttpTransferEncoding = false;
        // Collects the cookies from Set-Cookie headers
        StringBuffer tmpAxlCookie = new StringBuffer();
        String header = null;
        while (true) {
            header = in.readLine();
            if (header == null) {
                throw new IOException("The server closed the connection inside the response headers");
            }
            if (log.isEnabled(LogLevels.DEBUG)) {
                String headerLogStr = RESPONSE_SET_COOKIE_REGEX_HDR.matcher(header).replaceFirst(
                                                                                RESPONSE_SET_COOKIE_HDR_LOG_REPLACE);
                log.debug(msgPrefix + "readHeader() - Header line: " + headerLogStr);
            }

            if (header.trim().length() == 0) {
                break;
            }

            // Splitting on ':' gives the name before the first colon and the value up to the next
            // colon. Example: "Content-Length: 1234" gives 1234; a non-numeric length makes
            // parseInt throw NumberFormatException, which run wraps as an execution error.
            StringTokenizer tokenizer = new StringTokenizer(header, ":");
            if (tokenizer.hasMoreTokens()) {
                String headerName = tokenizer.nextToken().trim();
                if (HttpHeaders.CONTENT_LENGTH.equalsIgnoreCase(headerName)) {
                    if (tokenizer.hasMoreTokens()) {
                        final String lengthStr = tokenizer.nextToken().trim();
                        contentLength = Integer.parseInt(lengthStr);
                    }
                } else if (HttpHeaders.CONNECTION.equalsIgnoreCase(headerName)) {
                    if (tokenizer.hasMoreTokens()) {
                        final String value = tokenizer.nextToken().trim();
                        if ("close".equalsIgnoreCase(value)) {
                            connClose = true;
                        }
                    }
                } else if ("Set-Cookie".equalsIgnoreCase(headerName)) {
                    setCookie(tmpAxlCookie, tokenizer);
                } else if (TRANSFER_ENCODING.equalsIgnoreCase(headerName) && tokenizer.hasMoreTokens()) {
                    final String contentEncoding = tokenizer.nextToken().trim();
                    isChunkedHttpTransferEncoding = CHUNKED.equalsIgnoreCase(contentEncoding);
                }
            }
        }

        // A response without kept cookies leaves the previous shared cookie in place rather than
        // clearing it.
        if (tmpAxlCookie.length() > 0) {
            axlCookie = tmpAxlCookie.toString();
        }

        if (connClose) {
            /*
            * if response headers contains "Connection: close"
            * it means that socket already closed from other side.
            * In this case this socket must be closed on this side too
            * */
            dirtySocket();
        }

        if (log.isEnabled(LogLevels.DEBUG)) {
            log.debug(msgPrefix + "readHeader() - End RESPONSE HEADER ====================");
            log.debug(msgPrefix + "readHeader() - Content Length: " + contentLength);
            log.debug(msgPrefix + "readHeader() - Connection " + (connClose ? "closed" : "open"));
        }

        return contentLength;
    }

    /**
     * Keeps the text after "Set-Cookie:" up to any further colon, drops it if it contains
     * Expires=, and joins kept cookies with ';'. Example: "A=1; Path=/" then "B=2" give "A=1;
     * Path=/;B=2".
     */
    private void setCookie(StringBuffer tmpAxlCookie, StringTokenizer tokenizer) {
        if (!tokenizer.hasMoreTokens()) return;

        final String cookie = tokenizer.nextToken().trim();

        if (!cookie.contains(EXPIRES)) {
            if (tmpAxlCookie.length() > 0) {
                tmpAxlCookie.append(';')
                        .append(cookie);
            } else {
                tmpAxlCookie.append(cookie);
            }
        } else {
            log.debug("Ignored expired cookie");
        }
    }


    /**
     * Maps the status line by substring search in a fixed order, not by parsing the code. Example:
     * "HTTP/1.1 200 OK" contains "200 " and gives 200; a 5009 line has no "500 " because 9
     * follows, so it reaches the 5009 check; an unlisted code such as 302 gives 900.
     */
    private int getHeaderStatusCode(String statusLine) {
        if (statusLine.indexOf("200 ") >= 0) {
            return HttpURLConnection.HTTP_OK;
        }

        // this headers from major error

        if (statusLine.indexOf("405 ") >= 0) {
            return HttpURLConnection.HTTP_BAD_METHOD;
        } else if (statusLine.indexOf("401 ") >= 0) {
            return HttpURLConnection.HTTP_UNAUTHORIZED;
        } else if (statusLine.indexOf("403 ") >= 0) {
            return HttpURLConnection.HTTP_FORBIDDEN;
        } else if (statusLine.indexOf("404 ") >= 0) {
            return HttpURLConnection.HTTP_NOT_FOUND;
        } else if (statusLine.indexOf(SERVICE_DISABLED_ERROR_MSG) >= 0) {
            return HttpURLConnection.HTTP_NOT_FOUND;
        } else if (statusLine.indexOf(SERVICE_THROTTLING_ERROR_MSG) >= 0) {
            return HttpURLConnection.HTTP_UNAVAILABLE;
        } else if (statusLine.indexOf("500 ") >= 0) {
            log.debug("statusLine is :" + statusLine);
            return HttpURLConnection.HTTP_INTERNAL_ERROR;
        } else if (statusLine.indexOf("5009") >= 0) {
            log.debug("Inside getHeaderStatusCode .. status is 5009");
            return 5009;
        } else {
            if (log.isEnabled(LogLevels.DEBUG)) {
                log.debug(msgPrefix + "Abnormal status line: " + statusLine);
            }

            return 900;
        }
    }

    /**
     * Maps a status to an exception that steers the callers. 405 and 404 lead to the next address.
     * 503 leads to a throttling retry. 5009 switches to transient failover. 900 propagates without
     * failover. 401 and 403 are a rejected login. 500, 200 and any other code return the body.
     */
    private void errorCodeHandling(int statusCode) throws UnknownHostAXLException, InvalidUserAXLException,
            ServiceDisabledAXLException, ResourceUnavailableAXLException, AXLException, AXLOutOfMemoryException {
        // Runs only after the body is read, so every branch leaves the stream positioned after the
        // response.
        if (statusCode == HttpURLConnection.HTTP_BAD_METHOD) {
            throw new UnknownHostAXLException("Invalid AXL Hostname");
        } else if (statusCode == HttpURLConnection.HTTP_FORBIDDEN || statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            throw new InvalidUserAXLException("Invalid AXL User or Password");
        } else if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
            throw new ServiceDisabledAXLException("AXL Service is disabled");
        } else if (statusCode == HttpURLConnection.HTTP_UNAVAILABLE) {
            throw new ResourceUnavailableAXLException("AXL Service is throttling");
        } else if (statusCode == 900) {
            throw new AXLException("Invalid response from AXL");
        } else if (statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
            //ok status. do nothing
        } else if (statusCode == 5009) {
            log.debug("Received Out of Memory Error from CUCM ");
            throw new AXLOutOfMemoryException("Out of Memory Exception from CUCM");
        }
    }

    /**
     * Masks credentials in a copy of the request for debug output only; the bytes actually sent
     * are built separately and keep the real values.
     */
    private String filterHTTPRequest(String body) {
        String result = body;
        for (int i = 0; i < FILTER_REGEX_PATTERNS.length; i++) {
            final Pattern p = FILTER_REGEX_PATTERNS[i];
            final Matcher m = p.matcher(result);
            result = m.replaceAll(FILTER_REPLACE_STRINGS[i]);
        }
        return result;
    }


    /**
     * buildHTTPHeaders ends with "Content-length: ", so the UTF-8 byte count is appended next,
     * then the blank line, then the body.
     */
    private byte[] buildHTTPRequest(String body) {
        final StringBuffer header = buildHTTPHeaders();

        try {
            // Byte count, not char count: a body "<a>é</a>" is 8 chars but 9 UTF-8 bytes.
            header.append(body.getBytes("UTF-8").length);           // needs for Unicode properly length calculation
        } catch (UnsupportedEncodingException e) {
            header.append(body.getBytes().length);
        }
        header.append("\r\n").append("\r\n");                         // empty line ends http headers and starts http body


        String httpMessage = header.toString() + body;

        if (log.isEnabled(LogLevels.DEBUG)) {
            log.debug(msgPrefix + "makeRequest() - Start REQUEST ====================");
            log.debug(filterHTTPRequest(httpMessage));
            log.debug(msgPrefix + "makeRequest() - End REQUEST ==================");
        }

        try {
            return httpMessage.getBytes("UTF-8"); // needs for Unicode support
        } catch (UnsupportedEncodingException e) {
            return httpMessage.getBytes();
        }
    }

    /**
     * Builds the request line and fixed headers for the current axlAddress; keep-alive selects
     * HTTP/1.1 with an explicit Connection header, otherwise HTTP/1.0, whose body is then read to
     * end of stream. The Host header carries the literal IP address and the context port.
     */
    private StringBuffer buildHTTPHeaders() {
        StringBuffer header = new StringBuffer(64);
        String hostAddress = axlAddress.getHostAddress();
        header.append("POST ");
        header.append(context.getURL());

        if (isKeepAliveEnabled()) {
            header.append(" HTTP/1.1").append("\r\n");
            header.append("Connection: keep-alive").append("\r\n");
        } else {
            header.append(" HTTP/1.0").append("\r\n");
        }

        header.append("Host: " + hostAddress + ':' + context.getPort() + "\r\n");
        header.append("Authorization: Basic ");
        // Basic credentials are Base64 of user:password encoded with the platform default charset;
        // the debug log masks this header line.
        String authenticationString = java.util.Base64.getEncoder().encodeToString((getAXLUser() + ':' + getAXLPassword()).getBytes());
        header.append(authenticationString).append("\r\n");
        header.append("SOAPAction: \"CUCM:DB ver=").append(CCMVersionSOAPAdmin.getAXLVersion()).append("\"\r\n");
        header.append("Accept: text/*").append("\r\n");
        header.append("Content-type: text/xml; charset=\"utf-8\"").append("\r\n");
        header.append("Cache-Control: no-cache").append("\r\n");
        header.append("Pragma: no-cache").append("\r\n");

        // The cookie saved from an earlier response of any instance is sent back on this request.
        if (!axlCookie.isEmpty()) {
            header.append("Cookie: ").append(axlCookie).append("\r\n");
        }

        // Left without a value: buildHTTPRequest must append the length and the terminating blank
        // line.
        header.append("Content-length: ");

        return header;
    }

    /**
     * Close socket.
     */
    protected synchronized void closeSocket() {
        // Returns at once when no socket is held, so repeated calls, such as the finally block
        // after an earlier close, do nothing.
        if (socket == null) {
            return;
        }
        if (log.isEnabled(LogLevels.DEBUG)) {
            log.debug(msgPrefix + "close socket " + socket);
        }
        try {
            socket.close();
        } catch (IOException e) {
            // ignore
        }

        // Clearing the field makes makeBlockingRequest's null check throw InterruptedIOException
        // if it runs after this close.
        socket = null;
    }

    /**
     * Called on the worker thread; during makeRequest a non-null executionException can only come
     * from getResult's timeout branch, because run calls setResult only after makeRequest returns.
     */
    protected void checkTimeout() throws InterruptedIOException {
        if (executionException == null) {
            return;
        }

        if (log.isEnabled(LogLevels.DEBUG)) log.debug(msgPrefix + "Timeout detected");

        throw new InterruptedIOException("Timeout detected");
    }

    /**
     * Called once per throttling attempt; the returned socket is stored in the socket field and
     * closed by closeSocket when that attempt ends.
     */
    protected abstract Socket getSocket() throws UnknownHostAXLException;

    /**
     * Invoked from getResult on the waiting thread, with this object's lock held, after the
     * timeout exception is stored.
     */
    protected abstract void processTimeout();

    /**
     * Get AXL address by policy
     *
     * @return axl address or null if no more addresses
     * @throws AXLException
     */
    protected abstract InetAddress getFirstAXLAddress() throws AXLException;

    /**
     * Get AXL address by policy after call getFirstAXLAddress()
     *
     * @param transientFailoverMode
     *
     * @return axl address or null if no more addresses
     * @throws AXLException
     */
    protected abstract InetAddress getNextAXLAddress(boolean transientFailoverMode) throws AXLException;

    /**
     * @return Method axl user
     */
    protected abstract String getAXLUser();

    /**
     * @return Method axl password
     */
    protected abstract String getAXLPassword();

    /**
     * Close socket from other side or make dirty.
     */
    protected abstract void dirtySocket();

    /**
     * Read when building the headers and again when reading the body, so each call chooses the
     * HTTP version or how the body end is found.
     */
    protected abstract boolean isKeepAliveEnabled();

    /**
     * Called before getNextAXLAddress(true) whenever transient mode is active for the next address
     * choice.
     */
    protected abstract void initTransientFailoverMode();
}
