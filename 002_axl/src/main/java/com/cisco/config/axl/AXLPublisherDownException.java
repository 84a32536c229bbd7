/*
 * Unchecked exception carrying an optional error code and error message alongside the standard
 * Throwable message and cause. Only the two-string constructor sets errorCode and errorMessage
 * from its arguments; every other constructor sets both to empty strings, and the setters can
 * change them later.
 */
package com.cisco.config.axl;

public class AXLPublisherDownException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    private String errorCode;

    private String errorMessage;

    /**
     * These strings are not passed to super, so getMessage() is null when this constructor is
     * used.
     */
    public AXLPublisherDownException(String errorCode, String errorMessage)
    {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public AXLPublisherDownException()
    {
        errorCode = "";
        errorMessage = "";
    }

    public AXLPublisherDownException(String message)
    {
        super(message);
        errorCode = "";
        errorMessage = "";
    }

    public AXLPublisherDownException(Throwable cause)
    {
        super(cause);
        errorCode = "";
        errorMessage = "";
    }    
    
    public AXLPublisherDownException(String message, Throwable cause)
    {
        super(message, cause);
        errorCode = "";
        errorMessage = "";
    }

    public static long getSerialVersionUID()
    {
        return serialVersionUID;
    }

    public String getErrorCode()
    {
        return errorCode;
    }

    public void setErrorCode(String errorCode)
    {
        this.errorCode = errorCode;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }
}
