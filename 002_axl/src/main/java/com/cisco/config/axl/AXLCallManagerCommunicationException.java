package com.cisco.config.axl;

/**
 * This exception will be thrown when there is any communication issue between the Call Manager and AXL. This
 * class will expose the Error code , Error message returned from CUCM 
 *
 */

public class AXLCallManagerCommunicationException extends RuntimeException {
	/**
	 * Unchecked, so it can cross methods that do not declare it.
	 */
	private String errorCode;
	private String errorMessage;
	private static final long serialVersionUID = 1L;

	/**
	 * Code and message are stored apart from the Throwable message, so getMessage() is null for
	 * this constructor.
	 */
	public AXLCallManagerCommunicationException(String errorCode, String errorMessage) {
		super();
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	/**
	 * Creates a new instance of <code>AXLCallManagerCommunicationException</code> without detail message.
	 */
	public AXLCallManagerCommunicationException() {
		super();
		// Every other constructor starts both fields as empty strings, so getters give null only
		// when null is passed in or set.
		this.errorCode = "";
		this.errorMessage = "";
	}

	/**
	 * Constructs an instance of <code>AXLCallManagerCommunicationException</code> with the specified detail message.
	 * @param message the detail message.
	 */
	public AXLCallManagerCommunicationException(String message) {
		super(message);
		this.errorCode = "";
		this.errorMessage = "";
	}

	public AXLCallManagerCommunicationException(Throwable cause) {
		super(cause);
		this.errorCode = "";
		this.errorMessage = "";
	}

	public AXLCallManagerCommunicationException(String message,
			Throwable cause) {
		super(message, cause);
		this.errorCode = "";
		this.errorMessage = "";
	}

	/**
	 * @return the serialversionuid
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * @return the errorCode
	 */
	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * @param errorCode the errorCode to set
	 */
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * @return the errorMessage
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * @param errorMessage the errorMessage to set
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}


}
