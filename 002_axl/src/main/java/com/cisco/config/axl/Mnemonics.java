/*
 * Holds the string keys that LogCatalog pairs with log definitions: exception mnemonics and a
 * single timeout warning. Each constant's value is the text a log lookup matches on, so change a
 * value only together with every use of it.
 */
package com.cisco.config.axl;

import com.cisco.log.LogMnemonics;

/**
 * Extending LogMnemonics and Constants lets implementers such as LogCatalog use these keys and the
 * inherited constants without qualification.
 */
public interface Mnemonics extends LogMnemonics, Constants {

    // Exceptions
    public static final String RESOURCE_UNAVAILABLE_AXL_EXCEPTION =
          "RESOURCE_UNAVAILABLE_AXL_EXCEPTION";
    public static final String UNKNOWN_HOST_AXL_EXCEPTION =
          "UNKNOWN_HOST_AXL_EXCEPTION";
    public static final String DUPLICATE_VALUE_AXL_EXCEPTION =
          "DUPLICATE_VALUE_AXL_EXCEPTION";
    public static final String IO_AXL_EXCEPTION =
          "IO_AXL_EXCEPTION";
    public static final String INVALID_USER_AXL_EXCEPTION =
          "INVALID_USER_AXL_EXCEPTION";
    public static final String SERVICE_DISABLED_AXL_EXCEPTION =
          "SERVICE_DISABLED_AXL_EXCEPTION";

    public static final String SLEEP_AXL_EXCEPTION =
          "SLEEP_AXL_EXCEPTION";
    public static final String AXL_EXCEPTION =
          "AXL_EXCEPTION";
    public static final String AXL_CONFIG_EXCEPTION =
          "AXL_CONFIF_EXCEPTION";
    public static final String AXL_SOCKET_POOL_EXCEPTION =
          "AXL_SOCKET_POOL_EXCEPTION";

    // Warning 
    public static final String AXL_TIMEOUT_DETECTED =
          "AXL_TIMEOUT_DETECTED";

}
