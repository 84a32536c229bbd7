package com.cisco.config.axl.cme;

import com.cisco.config.axl.AXLBase;

import org.w3c.dom.Element;

public class AXLGlobal extends AXLBase {

    private AXLGlobal() {
        // nothing
    }

    /*
     * Derived class should retrieve the XML document and 
     * pass the Element object to this constructor.
     */
    protected AXLGlobal(Element global) {
        xmlData = global;
    }

}
