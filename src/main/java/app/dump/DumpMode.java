package app.dump;

/**
 * How sequencer and bank data are laid out in a dump. SEQUENCE to SY80 are also the alignment
 * modes of BankFileCodec.alignmentPadding: 1 KB, 512 bytes, 4 KB and 512 bytes.
 */
public final class DumpMode
{
	/** Sequence file (Knn): blocks aligned to 1 KB. */
	public static final int SEQUENCE = 1;
	/** Short dump: the sequencer settings without the trailing block. */
	public static final int SHORT = 2;
	/** All-data file (Tnn). */
	public static final int ALL = 3;
	/** SY99 ("SY80") sequence layout. */
	public static final int SY80 = 4;
	/** SY99 bank layout. */
	public static final int SY99 = 5;
	/** Bulk dump received over MIDI. */
	public static final int BULK = 6;
	/** System exclusive message or file. */
	public static final int SYSEX = 7;

	private DumpMode()
	{
	}
}
