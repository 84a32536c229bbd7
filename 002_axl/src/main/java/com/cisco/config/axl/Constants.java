package com.cisco.config.axl;

/**
 * Constants used in the package.
 */
public interface Constants {
  /**
   * Trace sub-facility name shared by the classes of this package.
   */
  public static final String TRACE_SUB_FACILITY_NAME = "LIB_AXL";
}
