package mitaVik.paste;

/**
 * The kinds of sysex block a project file or standard MIDI file may hold, as recognised by
 * SysexReader.readType. Codes 1 to 15 follow the order SysexReader.recordType counts them in:
 * 1-2 voices, 3-4 multis, then microtunings, pans, system settings, sequencer settings, the two
 * song blocks, the three SY99 blocks and the two TG77 blocks.
 */
public final class BlockType
{
	/** "LM  8101VC", one voice. */
	public static final int VOICE = 1;
	/** "LM  8101VC", a voice of a bank. */
	public static final int VOICE_BANK = 2;
	/** "LM  8101MU", one multi. */
	public static final int MULTI = 3;
	/** "LM  8101MU", a multi of a bank. */
	public static final int MULTI_BANK = 4;
	/** "LM  8101MT", a microtuning. */
	public static final int RHYTHM = 5;
	/** "LM  8101PN", a pan. */
	public static final int EFFECT = 6;
	/** "LM  8101SY", the system settings. */
	public static final int PARAMETER = 7;
	/** "LM  8101SS", the sequencer settings. */
	public static final int FILTER = 8;
	/** "LM  KSEQ  ", song event data. */
	public static final int WAVE_BLOCK = 9;
	/** "LM  NSEQ  ", song note blocks. */
	public static final int WAVE_DATA = 10;
	/** "LM  0040VC", the SY99 voice controllers. */
	public static final int VOICE_CONTROLLERS = 11;
	/** "LM  0040MU", the SY99 multi effects. */
	public static final int MULTI_EFFECT = 12;
	/** "LM  0040MS", the masters. */
	public static final int PATCH_BLOCK = 13;
	/** "LM  8104MU", the TG77 multi performance. */
	public static final int VOICE_ALT = 14;
	/** "LM  8104PC", the TG77 parameter change. */
	public static final int PARAM_ALT = 15;
	/** No more sysex in the stream. */
	public static final int END_OF_FILE = 0;
	/** A block of no known kind. */
	public static final int UNRECOGNIZED = -1;

	private BlockType() {}
}
