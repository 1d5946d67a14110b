/*
 * Static lookup of preset voice names and display locations for two banks, addressed by a voice
 * within a bank and a bank number. VoicePreset always takes its stored name from here, and uses
 * these formats for display when the owner reports the Sy77 type.
 */
package app.presets;

public final class VoiceBank {

	/**
	 * The names are laid out bank after bank, so bank 1 starts at entry 64; the index math in
	 * getVoiceName depends on this order.
	 */
	private static final String[] voiceNames = new String[]{ 		// 2 banks of 64
		"GrandPiano", "Arianne", "Dyno E.Pno", "Alto Sax", "Braschoral", "Folk 1 Gtr", "Triton", "FrenchHorn", "MW2TackPno", "Wood Bass", "ChamberStr", "Jazz Organ",
		"Nasty Saw", "Metanomics", "Itopia", "Wild Sing", "Dyna Grand", "MW2Grand", "8ba Piano", "Rock Pno", "Chorus Pno", "BigchordEP", "Ice Piano", "Dark E.Pno",
		"Wet Clavi", "TightClavi", "Celesta", "Harpsichrd", "Full Organ", "Pipe Organ", "Solo Trmpt", "DualTrmpt", "Mute Trmpt", "FlugelHorn", "Big Band", "Brass1 Sct",
		"1980 Brass", "Star Brass", "Anna Brass", "BrashBrass", "Soft Brass", "DigiSwpBrs", "Brass2 Sct", "Soft Sax", "Tenor Sax", "Flute", "Clarinet", "Reed Piper",
		"Tutti Orch", "Trad E.Pno", "Full E.Pno", "Bop Organ", "Warm Organ", "Deep Organ", "Pan Flute", "MW2Feedbck", "Distort5th", "Thumb Bass", "Sync Bass", "FullString",
		"WideString", "ConvoStrgs", "Oh Choir", "Orchestra", "SaxSection", "Folk 2 Gtr", "Humbucker", "SingleCoil", "12stGuitar", "Gut Guitar", "Mute E.Gtr", "JazzGuitar",
		"Pick Bass", "Fretless B", "FingerBass", "Syn Bass", "Plastic Bs", "Mini Bass", "Boppa Bass", "BreathBass", "Violin", "Pizzicato", "Contrabass", "Air Cello",
		"SilkString", "Obie Strgs", "SizleStrgs", "Ah Choir", "Spirits", "Chor Meist", "Vibes", "Marimba", "Pluck Echo", "Bah Mallet", "Oz Hammer", "Ice Chime",
		"Shamisen", "Koto", "Sitar", "Steel Drum", "Harp", "Accordion", "Harmonica", "Harpomatic", "Ravi Clavi", "Forest ", "Satin Bell", "Mr.Lucky", 
		"Mini Lead!", "Keytar", "SoloFlight", "WayFarer", "Brass Orch", "Millenium!", "Catharsis", "MethylMist", "Voyager", "Inferno", "Valkyrie", "Syren Song", 
		"Anna Sweep", "SyncanSyn", "AnnaPad", "Gosh!", "Debonair", "HiddenRing", "Drum 1", "Drum 2"
	};
	
	/**
	 * The shift makes the index bank*64+voice, so voice 63 in bank 0 reads entry 63 and voice 0 in
	 * bank 1 reads entry 64. Indices outside the table throw ArrayIndexOutOfBoundsException.
	 */
	public static String getVoiceName(int voice, int bank) {
		return voiceNames[(bank<<6) + voice];
	}
	
	/**
	 * Voice 0 in bank 0 gives "P1-01 (A01)" and voice 47 in bank 1 gives "P2-48 (C16)"; any bank
	 * other than 0 prints as P2.
	 */
	public static String formatLocation(int voice, int bank) {
		final char[] bankChars = { 'A', 'B', 'C', 'D' };
		StringBuffer numberBuf = new StringBuffer(50);
		if (bank == 0)
			numberBuf.append("P1-");
		else
			numberBuf.append("P2-");
		if (voice < 9) numberBuf.append("0");
		numberBuf.append(voice + 1);
		numberBuf.append(" (");
		// voice/16 selects one of four letters, so only voices 0 to 63 are accepted; a voice of 64
		// or more throws.
		numberBuf.append(bankChars[voice/16]);
		if (voice % 16 < 9) numberBuf.append("0");
		numberBuf.append((voice % 16) + 1);
		numberBuf.append(")");
		return numberBuf.toString();
	}
}
