package app.sysex.message;

/**
 * Purpose: General Exception raised from sysex module.<br>
 * Description: General Exception raised from sysex module.<br>
 */
public final class SysexFormatException extends Exception 
{
	/**
	 * Default constructor
	 */
	public SysexFormatException() 
	{
		super();
	}
	/**
	 * Constructor with an error message
	 * @param s the error message
	 */
	public SysexFormatException(String s) 
	{
		// Checked exception; s becomes the detail text returned by getMessage.
		super(s);
	}
}
