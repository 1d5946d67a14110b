package common.synth;

/**
 * Thrown when synthesizer data cannot be read or written.
 */
public class SynthException extends Exception
{
	public SynthException(String message)
	{
		super(message);
	}
}
