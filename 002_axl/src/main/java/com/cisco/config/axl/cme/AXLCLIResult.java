package com.cisco.config.axl.cme;

import com.cisco.config.axl.AXLBase;
import com.cisco.config.axl.cme.util.CMEAXLTags;
import com.cisco.config.axl.util.XMLUtil;

import org.w3c.dom.Element;

public class AXLCLIResult extends AXLBase implements CMEAXLTags {

    private AXLCLIResult() {
        // nothing
    }

    AXLCLIResult(Element cliXML) {
        if (cliXML == null)
            throw new IllegalArgumentException("invalid null cliXML");
        xmlData = cliXML;
    }

    /**
     * Check if the exec cli command succeed or not.
     *
     * @return  Return true if succeed, false otherwise.
     */
    public boolean isSucceed() {
        String result_s = 
              XMLUtil.getSingleTextValue("ISexecCLIResponse",
                                         xmlData);
        if (result_s == null)
            return false;
        return "0".equals(result_s);
    }

    /**
     * Get the error message when the exec cli command failed.
     * 
     * @return  Error message.
     */
    public String getError() {
        return XMLUtil.getSingleTextValue("ISexecCLIError", 
                                          xmlData);
    }

}
