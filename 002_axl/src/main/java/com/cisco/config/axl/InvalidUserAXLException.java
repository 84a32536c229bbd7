package com.cisco.config.axl;

/**
 * Exception occurs when the method encounters an invalid user trying to perform
 * a restricted operation.
 *
 */

public class InvalidUserAXLException extends AXLException {

  /**
   * Create the InvalidUserAXLException with an error message.
   * @param errorMsg The error message.
   */
  public InvalidUserAXLException(String errorMsg) {
    // As an AXLException subtype, it reaches any handler for AXLException unless caught more
    // specifically first.
    super(errorMsg);
  }

  /**
   * Create the InvalidUserAXLException with an error message
   * and a Throwable
   * @param errorMsg The error message.
   * @param t The cause.
   */
  public InvalidUserAXLException(String errorMsg, Throwable t) {
    super(errorMsg, t);
  }

}
