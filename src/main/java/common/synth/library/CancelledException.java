package common.synth.library;

/**
 * Thrown when the user cancels a long library operation (for example in a progress monitor).
 */
public class CancelledException extends Exception
{
	public CancelledException()
	{
		super("Cancelled");
	}

	public CancelledException(String message)
	{
		super(message);
	}
}
