package common;

/**
 * Names of MIDI notes as the synthesizers show them: note 60 is "C3", so note 0 is "C-2" and
 * note 127 is "G8".
 */
public final class NoteNames
{
	private static final String[] NAMES = { "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B" };

	private NoteNames()
	{
	}

	/** The name of a note number, 0 to 127. */
	public static String noteName(int note)
	{
		return NAMES[Math.floorMod(note, 12)] + (Math.floorDiv(note, 12) - 2);
	}

	/** The note number of a name made by noteName, or -1 when it is not a note name. */
	public static int noteNumber(String name)
	{
		if (name == null)
			return -1;
		name = name.trim();
		for (int i = NAMES.length - 1; i >= 0; i--)
		{
			if (name.startsWith(NAMES[i]))
			{
				try
				{
					return (Integer.parseInt(name.substring(NAMES[i].length())) + 2) * 12 + i;
				}
				catch (NumberFormatException e)
				{
					return -1;
				}
			}
		}
		return -1;
	}

	/** The names of the notes first to last, both included. */
	public static String[] noteNames(int first, int last)
	{
		String[] s = new String[Math.max(0, last - first + 1)];
		for (int i = 0; i < s.length; i++)
			s[i] = noteName(first + i);
		return s;
	}

	/** The names of all 128 notes. */
	public static String[] noteNames()
	{
		return noteNames(0, 127);
	}
}
