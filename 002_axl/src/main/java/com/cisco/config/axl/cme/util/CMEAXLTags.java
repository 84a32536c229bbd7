package com.cisco.config.axl.cme.util;

/**
 * Interface for AXL tag names of CME.
 */
public interface CMEAXLTags {

    /*
     * Tag names used in AXL to handle the queries.
     */
    /**
     * main AXL tag.
     */
    public static final String AXL_TAG = "axl";
    /**
     * Request tag.
     */
    public static final String REQ_TAG = "request";
    /**
     * response tag.
     */
    public static final String RESP_TAG = "response";
    /**
     * type attribute.
     */
    public static final String XSI_TYPE_ATTR = "xsi:type";

    /**
     * "all".
     */
    public static final String ALL = "all";

    /**
     * available tag.
     */
    public static final String AVAIL_TAG = "available";

    /**
     * Cisco IOS command device request data. used while constructing xml for
     * device requests.
     */
    public static final String DEV_REQ = "ISgetDevice";

    /**
     * Response tag for DEV_REQ. It follows the same naming rule, so "ISgetDevice" becomes
     * "ISgetDeviceResponse". Change the two together, or they stop matching.
     */
    public static final String DEV_RESP = "ISgetDeviceResponse";

    /**
     * Cisco IOS command for getting ephone-dn info.
     */
    public static final String EXTN_REQ = "ISgetExtension";

    /**
     * Response tag for EXTN_REQ. It is the request name with "Response" appended. EPHONE_DN_ITEM
     * and VRDN_ITEM share the item tag "ISExtension", so the two item kinds cannot be told apart
     * by tag name alone. Only the enclosing response shows which one applies.
     */
    public static final String EXTN_RESP = "ISgetExtensionResponse";

    /**
     * Cisco IOS command for Global info.
     */
    public static final String VRG_REQ = "ISgetVoiceRegGlobal";

    /**
     * Response tag for VRG_REQ, paired by the same naming rule. VRG_MODE and PG_MODE both use
     * "ISMode", so the meaning of that element depends on which response contains it.
     */
    public static final String VRG_RESP = "ISgetVoiceRegGlobalResponse";

    /**
     * Cisco IOS command for session-server info.
     */
    public static final String SS_REQ = "ISgetSessionServer";

    /**
     * Response tag for SS_REQ, paired by the same naming rule. SS_TAG and EPHONE_DN_SS_TAG both
     * use "ISSessionServerID", so a rename of either affects both replies.
     */
    public static final String SS_RESP = "ISgetSessionServerResponse";

    /**
     * Cisco IOS command for Presence Global info.
     */
    public static final String PG_REQ = "ISgetPresenceGlobal";

    /**
     * Response tag for PG_REQ, paired by the same naming rule. PG_MON shares "ISAllowWatch" with
     * EPHONE_DN_MON and VRDN_MON, so the same element name means different settings in different
     * responses.
     */
    public static final String PG_RESP = "ISgetPresenceGlobalResponse";

    /**
     * Cisco IOS command request for executing Cisco IOS CLI commands. Used in
     * xml request header.
     */
    public static final String CLI_REQ = "ISexecCLI";

    /**
     * Response tag for CLI_REQ. It holds the same string as CLI_RESULT, so both constants name one
     * element. If either is changed alone, they will point at different tags.
     */
    public static final String CLI_RESP = "ISexecCLIResponse";

    /**
     * command for global parameter.
     */
    public static final String GLOBAL_REQ = "ISgetGlobal";

    /**
     * The tag names used for pools in AXL.
     */
    public static final String VRP_ITEM = "ISDevice";

    /**
     * for pool ID.
     */
    public static final String VRP_TAG = "ISPoolID";

    /**
     * for pool name.
     */
    public static final String VRP_NAME = "ISPoolName";

    /** for Session Server name. */
    public static final String VRP_SS_TAG = "IPDevSessionServer";

    /** for DTMF relay. */
    public static final String VRP_DTMF_RELAY = "ISPoolDtmfRelay";

    /** for codec. */
    public static final String VRP_CODEC = "ISDevCodec";

    /** for maxRegistration. */
    public static final String VRP_MAX_REG = "ISPoolMaxRegistration";

    /** for VRDN list. */
    public static final String VRP_VRDN_LIST = "ISPhoneLineList";

    /**
     * for VRDN map status.
     */
    public static final String VRP_VRDN_MAP_STATUS = "ExtMapStatus";

    /**
     * for VRDN line id.
     */
    public static final String VRP_VRDN_LINE_ID = "LineId";

    /**
     * for VRDN GUID.
     */
    public static final String VRP_VRDN_TAG = "ExtId";

    /**
     * for VRDN number.
     */
    public static final String VRP_VRDN_EXTN = "ExtNumber";

    /** for GCID. */
    public static final String VRP_GCID = "ISDevGCID";

    /**
     * The tag names used for ephone-dns in AXL.
     */
    public static final String EPHONE_DN_ITEM = "ISExtension";

    /**
     * for ephone-dn GUID.
     */
    public static final String EPHONE_DN_TAG = "ISExtID";

    /**
     * for ephone-dn number.
     */
    public static final String EPHONE_DN_EXTN = "ISExtNumber";

    /**
     * for mon.
     */
    public static final String EPHONE_DN_MON = "ISAllowWatch";

    /** for session server id. */
    public static final String EPHONE_DN_SS_TAG = "ISSessionServerID";

    /**
     * for assoc device.
     */
    public static final String EPHONE_DN_ASS_DEV_LIST = "ISDevList";

    /**
     * for assoc id.
     */
    public static final String EPHONE_DN_ASS_DEV_TAG = "ISDeviceID";

    /**
     * The tag names used for VRDN-DN in AXL.
     */
    public static final String VRDN_ITEM = "ISExtension";

    /**
     * for VRDN id.
     */
    public static final String VRDN_TAG = "ISVoiceRegDNID";

    /**
     * for VRDN name.
     */
    public static final String VRDN_NAME = "ISVoiceRegDNName";

    /**
     * for VRDN number.
     */
    public static final String VRDN_NUM = "ISVoiceRegNumber";

    /**
     * for VRDN extension.
     */
    public static final String VRDN_EXTN = "ISExtNumber";

    /** for session server id. */
    public static final String VRDN_SS_TAG = "ISDevSessionServer";

    /**
     * for mon.
     */
    public static final String VRDN_MON = "ISAllowWatch";

    /**
     * for assoc pool.
     */
    public static final String VRDN_ASS_POOL_LIST = "ISDevList";

    /**
     * for assoc id.
     */
    public static final String VRDN_ASS_POOL_TAG = "ISPoolID";

    /*
     * XML Tags for getting Global Information.
     */
    /**
     * tag for address.
     */
    public static final String VRG_ADDRESS = "ISAddress";

    /** tag for mode. */
    public static final String VRG_MODE = "ISMode";

    /** tag for version. */
    public static final String VRG_VERSION = "ISVersion";

    /** tag for service engine. */
    public static final String VRG_SVC_ENG = "ISServiceEngine";

    /** tag for authMode. */
    public static final String VRG_AUTH_MODE = "ISAuthMode";

    /** tag for Port number. */
    public static final String VRG_PORT = "ISPortNumber";

    /** tag for MaxPool. */
    public static final String VRG_MAX_POOL = "ISMaxPool";

    /** tag for MaxDn. */
    public static final String VRG_MAX_DN = "ISMaxDN";

    /** tag for MaxRedirect. */
    public static final String VRG_MAX_REDIR = "ISMaxRedirect";

    /*
     * XML Tags for Session Server Info.
     */

    /** tag for SessionServer item. */
    public static final String SS_ITEM = "ISSessionServer";

    /** tag for SS id. */
    public static final String SS_TAG = "ISSessionServerID";

    /** tag for SS name. */
    public static final String SS_NAME = "ISSessionServerName";

    /** tag for SS Register id. */
    public static final String SS_REG_ID = "ISSessionRegisterID";

    /** tag for SS keepalive. */
    public static final String SS_KA = "ISSessionKeepAlives";

    /*
     * XML Tags for Presence Global info.
     */
    /** Global Presence status. */
    public static final String PG_ENABLE = "ISPresenceEnable";

    /** PG mode. */
    public static final String PG_MODE = "ISMode";

    /** PG mon. */
    public static final String PG_MON = "ISAllowWatch";

    /** PG subscribe. */
    public static final String PG_SUB = "ISAllowSub";

    /** Max Sub. */
    public static final String PG_MAX_SUB = "ISMaxSubAllow";

    /** sip ua pres status. */
    public static final String PG_SIP_UA_STATUS = "ISSipUaPresenceStatus";

    /*
     * XML Tags for executing CLI commands on IOS device.
     */
    /**
     * CLI list.
     */
    public static final String CLI_LIST = "ISCLIList";
    /**
     * CLI command.
     */
    public static final String CLI_CMD = "CLI";
    /**
     * CLI result.
     */
    public static final String CLI_RESULT = "ISexecCLIResponse";
    /**
     * CLI error.
     */
    public static final String CLI_ERROR = "ISexecCLIError";

}
