package com.cisco.config.axl;

/**
 * Base class for all AXL exceptions.
 *
 */
public class AXLException extends Exception implements Cloneable
{
	public AXLException(String msg)
	{
		super(msg);
	}

	/**
	 * Constructs an {@code AXLException} with a specified
	 * detail message, and cause.
	 *
	 * <p>Note that the detail message associated with {@code cause} is
	 * <i>not</i> automatically concatenated with the specified detail
	 * message. If the returned value from {@code getMessage()} is desired, it
	 * must be passed in to this contructor.
	 *
	 * @param   msg   the detail message.
	 * @param   cause the cause (which is saved for later retrieval by the
	 *                {@link #getRootCause()} method).  (A null value is
	 *                permitted, and indicates that the cause is nonexistent
	 *                or unknown.)
	 */
	public AXLException(String msg, Throwable cause)
	{
		super(msg, cause);
	}

	 /**
	   * Get the nested, root cause of this exception.
	   * Is simply provided as a link to the {@code Throwable}
	   * superclass {@link #getCause()} method.
	   *
	   * @return root cause
	   */
	public Throwable getRootCause()
	{
		// Same object as getCause(); kept so both names work.
		return getCause();
	}

	/**
	 * Get the detailed message about the exception.
	 *
	 * <p>If there is a nested, root cause exception, you should
	 * use the method {@link #getRootCause()} to access both for more
	 * descriptive debugging.
	 *
	 * @return detailed message
	 */
	public String getMessage()
	{
		// With a cause the message grows, e.g. "load failed; nested exception is:
		// java.io.IOException: closed"; without one it is the plain message.
		Throwable cause = getCause();
		if (cause == null)
			return super.getMessage();
		else
			return super.getMessage() + "; nested exception is: " + cause.toString();
	}

  /**
   * Return a clone of this Object.
   * @return clone of this Object
   */
   public Object clone() throws CloneNotSupportedException
    {
        try
        {
            // Shallow copy from Object.clone; the cause and message are shared with the original.
            return super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // The class implements Cloneable, so this branch is not reached; InternalError marks
            // that assumption.
            throw new InternalError();
        }
    }

}
