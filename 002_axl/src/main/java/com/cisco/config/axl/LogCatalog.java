/*
 * Defines the AXL library's log messages, so a logger built for a facility can look up text,
 * severity and parameters by mnemonic string. The constructor fixes the catalog name and locale,
 * and the ListLogCatalog base class asks getContents for the definition list. The mnemonic keys
 * come from Mnemonics, and the ERROR and WARNING levels are inherited constants. Nine entries are
 * errors carrying the exception reason; one is a warning carrying the command that timed out.
 */
package com.cisco.config.axl;

import com.cisco.log.ListLogCatalog;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;

import java.util.Locale;

public class LogCatalog extends ListLogCatalog implements Constants, Mnemonics {

    /**
     * Parameter slot for the command text. Only the AXL_TIMEOUT_DETECTED definition uses it, so
     * code that logs that mnemonic must supply a "cmd" value rather than an exception reason.
     */
    public static final LogParameter CMD = 
          new LogParameter("cmd", "Cmd", "String", "The command");

    /**
     * Every instance uses the catalog name "LIB_AXL" and Locale.US; only the facility varies
     * between callers.
     */
    public LogCatalog(String facility) {
        super(facility, "LIB_AXL", Locale.US);
    }

    /**
     * Builds a new array on every call, in the order listed here. The message text is repeated in
     * two argument positions of each definition. Each ERROR entry takes
     * LogParameter.EXCEPTION_REASON as its single parameter. A mnemonic listed in Mnemonics but
     * absent here has no definition in this catalog.
     */
    protected LogDefinition[] getContents() {
        return new LogDefinition[] {
            new LogDefinition(
                  RESOURCE_UNAVAILABLE_AXL_EXCEPTION,
                  ERROR,
                  "CCM AXL Server is busy", 
                  "Verify and update the configuration",
                  "CCM AXL Server is busy",
                  new LogParameter[] { LogParameter.EXCEPTION_REASON}),
            new LogDefinition(
                  UNKNOWN_HOST_AXL_EXCEPTION,
                  ERROR,
                  "Invalid CCM Hostname", 
                  "Verify and update the configuration",
                  "Invalid CCM Hostname",
                  new LogParameter[] { LogParameter.EXCEPTION_REASON}),
            new LogDefinition(
                  DUPLICATE_VALUE_AXL_EXCEPTION,
                  ERROR,
                  "Entered Duplicate Value", 
                  "Verify and update the configuration",
                  "Entered Duplicate Value",
                  new LogParameter[] { LogParameter.EXCEPTION_REASON}),
            new LogDefinition(
                  INVALID_USER_AXL_EXCEPTION,
                  ERROR,
                  "IIS Authentication failed on CCM", 
                  "Verify and update the configuration",
                  "IIS Authentication failed on CCM",
                  new LogParameter[] { LogParameter.EXCEPTION_REASON}),
            new LogDefinition(
                  SLEEP_AXL_EXCEPTION,
                  ERROR,
                  "Exception while sleeping for AXL", 
                  "Verify and update the configuration",
                  "Exception while sleeping for AXL",
                  new LogParameter[] { LogParameter.EXCEPTION_REASON}),
            new LogDefinition(
                  AXL_EXCEPTION,
                  ERROR,
                  "Unknown AXL Exception", 
                  "Verify and update the configuration",
                  "Unknown AXL Exception",
                  new LogParameter[] { LogParameter.EXCEPTION_REASON}),
            new LogDefinition(
                  IO_AXL_EXCEPTION,
                  ERROR,
                  "IO AXL Exception", 
                  "Verify and update the configuration",
                  "IO AXL Exception",
                  new LogParameter[] { LogParameter.EXCEPTION_REASON}),
            new LogDefinition(
                  AXL_CONFIG_EXCEPTION,
                  ERROR,
                  "AXL Configuration Exception", 
                  "Verify and update the configuration",
                  "AXL Configuration Exception",
                  new LogParameter[] { LogParameter.EXCEPTION_REASON}),
            new LogDefinition(
                  AXL_SOCKET_POOL_EXCEPTION,
                  ERROR,
                  "AXL can not initializa socket pool", 
                  "Verify and update the configuration",
                  "AXL can not initializa socket pool",
                  new LogParameter[] { LogParameter.EXCEPTION_REASON}),
            new LogDefinition(
                  AXL_TIMEOUT_DETECTED,
                  WARNING,
                  "AXL Timeout Detected", 
                  "No actions needed",
                  "AXL Timeout Detected",
                  new LogParameter[] { CMD }),
        };
    }

}
