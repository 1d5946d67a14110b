package common.synth;

/**
 * Thrown when a system exclusive message or file holds bad data (e.g. a checksum error).
 */
public class SysexException extends SynthException
{
	public SysexException(String message)
	{
		super(message);
	}
}
