package app.sysex.message;

/**
 * Purpose: General Exception raised from sysex module.<br>
 * Description: General Exception raised from sysex module.<br>
 */
public final class AbortedTransferException extends Exception 
{
	/**
	 * Default constructor
	 */
	public AbortedTransferException() 
	{
		super();
	}

	/**
	 * Constructor with an error message
	 * @param s the error message
	 */
	public AbortedTransferException(String s) 
	{
		// Thrown by SysexTransmitter when the last reply has 0x7D at byte 3.
		super(s);
	}
}
