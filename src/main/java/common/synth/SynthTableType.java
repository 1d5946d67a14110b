package common.synth;

/**
 * The kinds of list a document table can show.
 */
public enum SynthTableType
{
	VOICE_TABLE("Voices"),
	MULTI_TABLE("Multis"),
	MASTER_TABLE("Masters"),
	WAVE_TABLE("Waves"),
	CARD_WAVE_TABLE("Card Waves"),
	SAMPLE_TABLE("Samples"),
	PAN_TABLE("Pans"),
	MICROTUNING_TABLE("Micro Tunings"),
	MIDI_DATA_RECORDING_TABLE("MIDI Data Recordings"),
	SEQUENCE_TABLE("Songs"),
	FILE_TABLE("Files"),
	AUTHOR_TABLE("Authors");

	private final String label;

	private SynthTableType(String label)
	{
		this.label = label;
	}

	/**
	 * @return the label of the list
	 */
	@Override
	public String toString()
	{
		return label;
	}
}
