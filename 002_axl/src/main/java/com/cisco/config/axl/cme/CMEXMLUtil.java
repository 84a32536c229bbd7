package com.cisco.config.axl.cme;

import com.cisco.config.axl.util.XMLUtil;

/**
 * Converts XML responses from the CME, given as byte[] or String, into
 * voice register objects.
 * 
 * @see XMLUtil
 */
public final class CMEXMLUtil {

    /**
     * Static helpers only; no instances are made.
     */
    private CMEXMLUtil() {

    }

    /**
     * A helper function to convert the byte stream of the xml response from the
     * AXLResponse.getReturn() into a type-specific implementation of
     * AXLVoiceRegisterGlobal
     * 
     * @param vrgBytes
     *            byte[] xml representation of the AXLVoiceRegisterGlobal object from
     *            the AXLResponse.getReturn()
     * 
     * @return AXLVoiceRegisterGlobal with all data from CME
     * 
     * @see AXLVoiceRegisterGlobal
     */
    public static AXLVoiceRegisterGlobal getVoiceRegisterGlobal(byte[] vrgBytes) {

        // array of bytes to string
        String vrgXML = new String(vrgBytes);
        // new String(byte[]) decodes with the JVM's default charset, so non-ASCII content depends
        // on the platform; a null array throws NullPointerException.
        return new AXLVoiceRegisterGlobal(XMLUtil.convertStringToXML(vrgXML));
    }

    /**
     * A helper function to convert the byte stream of the xml response from the
     * AXLResponse.getReturn() into a type-specific implementation of
     * AXLVoiceRegisterSessionServer
     * 
     * @param ssBytes
     *            byte[] xml representation of the AXLVoiceRegisterSessionServer
     *            object from the AXLResponse.getReturn()
     * 
     * @return AXLVoiceRegisterSessionServer with all data from CME
     * 
     * @see AXLVoiceRegisterSessionServer
     */
    public static AXLVoiceRegisterSessionServer getVoiceRegSessionServer(
            byte[] ssBytes) {

        // array of bytes to string
        String ssXML = new String(ssBytes);
        // Same decode-then-parse path as the other byte[] overloads.
        return new AXLVoiceRegisterSessionServer(XMLUtil
                .convertStringToXML(ssXML));
    }

    /**
     * A helper function to convert the byte stream of the xml response from the
     * AXLResponse.getReturn() into a type-specific implementation of
     * AXLVoiceRegisterPool
     * 
     * @param vrpBytes
     *            byte[] xml representation of the AXLVoiceRegisterPool object
     *            from the AXLResponse.getReturn()
     * 
     * @return AXLVoiceRegisterPool with all data from CME
     * 
     * @see AXLVoiceRegisterPool
     */
    public static AXLVoiceRegisterPool getVoiceRegisterPool(byte[] vrpBytes) {

        // array of bytes to string
        String vrpXML = new String(vrpBytes);
        // The byte[] overloads decode and then parse exactly as the String overloads do.
        return new AXLVoiceRegisterPool(XMLUtil.convertStringToXML(vrpXML));
    }

    /**
     * A helper function to convert the byte stream of the xml response from the
     * AXLResponse.getReturn() into a type-specific implementation of
     * AXLVoiceRegisterDN
     * 
     * @param dnBytes
     *            byte[] xml representation of the AXLVoiceRegisterDN object from
     *            the AXLResponse.getReturn()
     * 
     * @return AXLVoiceRegisterDN with all data from CME
     * 
     * @see AXLVoiceRegisterDN
     */
    public static AXLVoiceRegisterDN getVoiceRegisterDN(byte[] dnBytes) {

        // array of bytes to string
        String dnXML = new String(dnBytes);
        // Same default-charset decoding as the other byte[] overloads.
        return new AXLVoiceRegisterDN(XMLUtil.convertStringToXML(dnXML));
    }

    /**
     * A helper function to convert the String xml response into a
     * type-specific implementation of AXLVoiceRegisterGlobal
     * 
     * @param vrgXML
     *            the String xml representation of the AXLVoiceRegisterGlobal
     *            object
     * 
     * @return AXLVoiceRegisterGlobal with all data from CME
     * 
     * @see AXLVoiceRegisterGlobal
     */
    public static AXLVoiceRegisterGlobal getVoiceRegisterGlobal(String vrgXML) {
        // Parsing is left to XMLUtil.convertStringToXML; the wrapper adds no checks of its own.
        return new AXLVoiceRegisterGlobal(XMLUtil.convertStringToXML(vrgXML));
    }

    /**
     * A helper function to convert the String xml response into a
     * type-specific implementation of AXLVoiceRegisterSessionServer
     * 
     * @param ssXML
     *            the String xml representation of the
     *            AXLVoiceRegisterSessionServer object
     * 
     * @return AXLVoiceRegisterSessionServer with all data from CME
     * 
     * @see AXLVoiceRegisterSessionServer
     */
    public static AXLVoiceRegisterSessionServer getVoiceRegSessionServer(
            String ssXML) {

        // No extra validation beyond what XMLUtil and the constructor apply.
        return new AXLVoiceRegisterSessionServer(
                XMLUtil.convertStringToXML(ssXML));
    }

    /**
     * A helper function to convert the String xml response into a
     * type-specific implementation of AXLVoiceRegisterPool
     * 
     * @param vrpXML
     *            the String xml representation of the AXLVoiceRegisterPool
     *            object
     * 
     * @return AXLVoiceRegisterPool with all data from CME
     * 
     * @see AXLVoiceRegisterPool
     */
    public static AXLVoiceRegisterPool getVoiceRegisterPool(String vrpXML) {

        // Same parse path as the byte[] overload, without the decode step.
        return new AXLVoiceRegisterPool(XMLUtil.convertStringToXML(vrpXML));
    }

    /**
     * A helper function to convert the String xml response into a
     * type-specific implementation of AXLVoiceRegisterDN
     * 
     * @param dnXML
     *            the String xml representation of the AXLVoiceRegisterDN object
     * 
     * @return AXLVoiceRegisterDN with all data from CME
     * 
     * @see AXLVoiceRegisterDN
     */
    public static AXLVoiceRegisterDN getVoiceRegisterDN(String dnXML) {

        // Same parse path as the byte[] overload, without the decode step.
        return new AXLVoiceRegisterDN(XMLUtil.convertStringToXML(dnXML));
    }

}
