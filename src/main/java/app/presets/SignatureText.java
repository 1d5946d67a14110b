package app.presets;

/**
 * Text for a sequencer time-signature byte. The byte holds the beats less one in bits 3 to 7
 * and the beat length as a power of two in bits 0 to 2 (2 = whole note, 4 = quarter note), so the
 * default 28 reads "4/4".
 */
public final class SignatureText
{
	private SignatureText()
	{
	}

	/** The signature as "beats/beat length", e.g. "4/4". */
	public static String describe(byte signature)
	{
		int beats = ((signature & 0xFF) >> 3) + 1;
		int code = signature & 7;
		if (code < 2)
			return beats + "/?";
		return beats + "/" + (1 << (code - 2));
	}
}
