/*
 * Static lookup over a single wave name table. getWaveName returns a name by zero-based number,
 * formatWaveNumber gives its three-digit one-based label, and getWaveCount gives the table size.
 */
package app.presets;

public class WaveNames {
	private static final String[] waveNames = new String[] {
        "Piano", "Trumpet", "Mute Tp", "Horn", "Flugel", "Trombone", "Brass", "Flute", "Clarinet", "Tenor Sax", "Alto Sax",
        "GtrSteel", "EG Sngl", "EG Humbk", "EG Harmo", "EG Mute", "E.Bass", "Thumping", "Popping", "Fretless", "Wood Bass", "Shamisen", "Koto", "Violin", "Pizz", "Strings",
        "AnlgBass", "Anlg Brs", "Chorus", "Itopia", "Vib", "Marimba", "Tubular", "Cele Wv", "HarpsiWv", "E.P. Wv", "Pipe Wv", "Organ Wv", "Tuba Wv", "Picco Wv", "S.Sax Wv",
        "BassonWv", "Reco Wv", "MuteTpWv", "Gut Wv", "12Str Wv", "Bass Wv", "Cello Wv", "ContraWv", "Xylo Wv", "Glock Wv", "Harp Wv", "Sitar Wv", "StlDrumWv", "MtReedWv",
        "OhAttack", 
        "AnlgSaw1", "AnlgSaw2", "Digital1", "Digital2", "Digital3", "Pulse 10", "Pulse 25", "Pulse 50", "Tri",
        "Piano Np", "E.P. Np", "Vibe Np", "DmpPiano", 
        "Bottle 1", "Bottle 2", "Bottle 3", "Tube", "Vocal Ga", "Vocal Ba", "Sax trans", "Bow trans", "Bulb", "Tear", "Bamboo", "Cup Echo", "Digi Atk", "Temp Ra", "Girl", "Water", "Steam", "Narrow", "Airy", "Styroll", "Noise", "Bell mix", "Haaa", 
        "BD1", "BD2", "BD3", "BD4", "SD1", "SD2", "SD3", "SD Roll", "Rim", "Tom 1", "Tom 2", "HHclosed", "HH open", "Crash", "Ride", "Claps", "Cowbell", "Tambrn", "Shaker", "Analg Perc"
    };
	
	public static String getWaveName(int number) {
		assert (number >= 0 || number <= waveNames.length);
		// Out-of-range numbers return an error text that includes the number instead of throwing,
		// so callers can display the result directly.
		if (number < 0 || number >= waveNames.length) {
			return "!!! Error Wave Number out of bounds:"+number;
		}
		return waveNames[number];
	}
	
	/**
	 * Same padding as WaveBank but without a bank prefix: 0 gives "001", 9 gives "010" and 99
	 * gives "100". No range check is made.
	 */
	public static String formatWaveNumber(int number) {
		StringBuffer buf = new StringBuffer(50);
		if (number+1 < 100) buf.append("0");
		if (number+1 < 10) buf.append("0");
		buf.append(number+1);
		return buf.toString();
	}
	
	/**
	 * One past the highest number getWaveName accepts.
	 */
	public static int getWaveCount() {
		return waveNames.length;
	}
}
