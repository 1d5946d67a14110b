package common;

/**
 * The kinds of file and synthesizer a document can hold. The file formats carry the suffix
 * their files are saved with; the synthesizer and library kinds have none.
 */
public enum FileType
{
	EMPTY("New File", ""),
	SY77_TNN("SY77 All Data (Tnn)", ".T00"),
	SY77_JNN("SY77 Synth Data (Jnn)", ".J00"),
	SY77_KNN("SY77 Sequence Data (Knn)", ".K00"),
	SY77_ALL("SY77 All Data", ".T00"),
	SY77_MID("SY77 Bulk MIDI File", ".mid"),
	SY77_SYX("SY77 Bulk Sysex File", ".syx"),
	SY99_TNN("SY99 All Data (Tnn)", ".T00"),
	SY99_JNN("SY99 Synth Data (Jnn)", ".J00"),
	SY99_KNN("SY99 Sequence Data (Knn)", ".K00"),
	SY99_BNN("SY99 Data List (Bnn)", ".B00"),
	SY99_CNN("SY99 Card Data (Cnn)", ".C00"),
	SY99_WNN("SY99 Sample Data (Wnn)", ".W00"),
	SY99_MID("SY99 Bulk MIDI File", ".mid"),
	SY99_SYX("SY99 Bulk Sysex File", ".syx"),
	TG77_MID("TG77 Bulk MIDI File", ".mid"),
	TG77_SYX("TG77 Bulk Sysex File", ".syx"),
	SY_DATA_CARD("SY Data Card", ".bin"),
	SY_WAVE_CARD("SY Wave Card", ".bin"),
	MID("Standard MIDI File", ".mid"),
	SYX("Sysex File", ".syx"),
	MSDS("MIDI Sample Dump", ".sds"),
	WAV("Audio File", ".wav"),
	EXW("Wave Card Image", ".exw"),
	DX7_SYX("DX7 Sysex File", ".syx"),
	DX7_BULK("DX7 Bulk File", ".syx"),
	DX7_SQ("DX7 Library", ".sq"),
	DX7_SQL("DX7 Database", ".sql"),
	SY77_SYNTHESIZER("SY77 Synthesizer", ""),
	SY99_SYNTHESIZER("SY99 Synthesizer", ""),
	TG77_SYNTHESIZER("TG77 Synthesizer", ""),
	DX_SYNTHESIZER("DX Synthesizer", ""),
	SY_SYNTHESIZER_LIBRARY("SY Library", ""),
	UNRECOGNISED("Unrecognised", "");

	private final String description;
	private final String suffix;

	FileType(String description, String suffix)
	{
		this.description = description;
		this.suffix = suffix;
	}

	/** Text shown to the user for this type. */
	public String getDescription()
	{
		return description;
	}

	/** Suffix (with the dot) a file of this type is saved with; empty for non-file types. */
	public String getSuffix()
	{
		return suffix;
	}

	/** The suffix a file of the given type is saved with. */
	public static String suffixFor(FileType type)
	{
		return type == null ? "" : type.suffix;
	}

	/** The description of the given type. */
	public static String getDescription(FileType type)
	{
		return type == null ? "" : type.description;
	}

	public String toString()
	{
		return description;
	}
}
