package com.cisco.config.axl;

/**
 * Exception occurs when framework is unable to modify/delete/add an object
 * because of an existing/conflicting value.
 *
 */

public class DuplicateValueAXLException extends AXLException {

  /**
   * Create the DuplicateValueAXLException with an error message.
   * @param errorMsg The error message.
   */
  public DuplicateValueAXLException(String errorMsg) {
    // As an AXLException subtype, it reaches any handler for AXLException unless a more specific
    // catch comes first.
    super(errorMsg);
  }

  /**
   * Create the DuplicateValueAXLException with an error message
   * and a Throwable
   * @param errorMsg The error message.
   * @param t The cause.
   */
  public DuplicateValueAXLException(String errorMsg, Throwable t) {
    super(errorMsg, t);
  }
}
