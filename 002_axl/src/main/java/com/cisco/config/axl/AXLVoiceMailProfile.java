/*
 * Wraps a voice mail profile list response; getNameUUID reads each voiceMailProfile element's uuid
 * and name into a map through AXLBase.
 */
package com.cisco.config.axl;

import java.util.HashMap;

import org.w3c.dom.Element;

public class AXLVoiceMailProfile extends AXLBase {

    /**
     * To Hide the default constructor
     */
    private AXLVoiceMailProfile() {

    }

    public AXLVoiceMailProfile(Element voiceMailProfileXML) {
        this.xmlData = voiceMailProfileXML;
    }

    public HashMap getNameUUID() {
        return this.getElementAndAttribute("voiceMailProfile", "uuid", "name" );
    }

}
