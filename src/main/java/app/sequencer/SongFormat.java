package app.sequencer;

/**
 * Layouts of a song's data, as Song.save and Song.load take them.
 */
public final class SongFormat
{
	/** Song data on its own. */
	public static final int DEFAULT = 0;
	/** Song data after a 16-byte file header. */
	public static final int TYPE_WITH_HEADER = 1;
	/** SY99 song data: no tempo bytes, two more bytes of padding. */
	public static final int SY99_SONGDATA_LEN = 2;
	/** Song data as the library stores it. */
	public static final int DATABASE = 3;
	/** Song data from a system exclusive message. */
	public static final int SYSEX = 4;
	/** The layout the bank files use: each song follows a 16-byte "COM-KSEQ" header. */
	public static int defaultFormat = TYPE_WITH_HEADER;

	private SongFormat()
	{
	}
}
