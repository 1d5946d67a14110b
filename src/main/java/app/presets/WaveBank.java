/*
 * Static wave name lookup over two tables that share one numbering: the primary waves come first
 * and the extra waves continue from the primary count. The name getters check the range and return
 * an error string instead of throwing. The formatters turn a zero-based number into a three-digit
 * one-based label, with or without a "P1-" or "P2-" bank prefix.
 */
package app.presets;

public final class WaveBank {
	
	/**
	 * Primary table. Its length is the offset where the extra waves begin in the combined
	 * numbering, and also the upper limit of the P1 bank in getWaveNameWithBank.
	 */
	private static final String[] waveNames = new String[] {
		"Piano",    "Trumpet",  "MuteTp1",  "MuteTp2",  "Horn",     "Flugel",   "Trombone", "Tuba",     "Brass",    "BrsFall",  "Tenor1",   "Tenor2",   "Alto Sax", "Baritone", "Soprano",  "Tenors",   "Flute",    "Clarinet",
		"Piccolo",  "Reed Wv",  "Basoon",   "Recorder", "MtReedWv", "PanFlute", "Violin",   "Cello",    "ContraBs", "Pizz",     "Sect Pizz","Strings1", "Strings2", "StringsL", "StringsR", "Organ 1",  "Organ 2",  "E.P. Wv1",
		"E.P. Wv2", "Clavi 1",  "Clavi 2",  "Celesta",  "Harpsi",   "Pipe Wv",  "AnlgBrs1", "AnlgBrs2", "AnlgBrs3", "Pad 1",    "Pad 2",    "AnlgBass", "FrtlsSyn", "Chorus",   "Chorus L", "Chorus R", "Itopia",   "Choir",
		"OohChoir", "Vibe",     "Marimba",  "Tubular",  "Xylophon", "Glocken",  "SteelDrm", "Handbell", "Shamisen", "Koto",     "Harp",     "Sitar",    "E.Bass 1", "E.Bass 2", "E.Bass 3", "ThmpBass", "SlapBass", "Fretless",
		"WoodBass", "GtrSteel", "GtrNylon", "12string", "EG Sng1",  "EG Humbk", "EG Harm1", "EG Harm2", "EG Mute",  "EG Comp",  "EG Dist",  "EG Pluk1", "EG Pluk2", "BD 1",    "BD 2",     "BD 3",     "BD 4",     "BD 5",
		"BD 6",     "BD 7",     "BD 8",     "SD 1",     "SD 2",     "SD 3",     "SD 4",     "SD 5",     "SD 6",     "SD 7",     "SD 8",     "SD 9",     "SD Side",  "Tom 1",    "Tom 2",    "Tom 3",    "Tom 4",    "Tom 5",
		"Tom 6",    "HH Foot",  "HH Light", "HH Mid",   "HH Heavy", "HH Open",  "HHclAnlg", "HHopAnlg", "Crash",    "Ride",     "Choke",    "Claps 1",  "Claps 2",  "Cowbell 1","Cowbell 2","Tambrn",   "Shaker",   "FngrSnap",
		"AnlgPerc", "NoisePrc", "Scratch",  "Agogo",    "Berimbau", "Bongo",    "Cabasa",   "Cga Hi",   "CgaHiSlp", "Cga Lo",   "CgaLoSlp", "Clave",    "Guiro 1",  "Guiro 2",  "Maracas",  "SD roll",  "Tabla Hi", "Tabla Lo",
		"Temple",   "Timbale 1","Timbale 2","Timpani",  "Whistle",  "Belltree", "BDs Wv",   "Sds Wv",   "Toms Wv",  "CymbalWv", "Drums Wv"
	};
	
	/**
	 * Extra table, reached by combined numbers from the primary length upward, or directly through
	 * getSecondaryWaveName.
	 */
	private static final String[] extraWaveNames = new String[] {
		"Piano Np",	"E.P. Np", "Vibe Np",	"DmpPiano",  
		"Bottle 1",	"Bottle 2", "Bottle 3",	"Tube",	    "Vocal Ga",	"Vocal Ba",	"Sax tran", "Bow tran",	"Blub",     "Tear",
		"Bamboo",	"Cup Echo",	"Digi Atk",	"Temp Ra",	"Giri",     "Water",	"Steam",	"Narrow",	"Airy",     "Styroll",	"Noise",	"Bell Mix",
		"Haaa",     "OhAttack",        
		"Typist",   "BellRing", "SeqLatin", "EleMagic", "Vox Bell", "Mellow",   "BigSyn L", "BigSyn R", "VoxGrace", "Cry Bell", "Voices",
		"AnlgSaw1", "AnlgSaw2", "CS Saw",   "CS Sqr",   
		"Digital1", "Digital2",  "Digital3",  "Digital4", "Digital5", "Digital6", "Digital7", "Digital8", "Digital9", "Digitl10","Digitl11","Digitl12",
		"DigiVox1", "DigiVox2",  "DigiVox3",  "DigiVox4", "DigiVox5",
		"Pulse 10", "Pulse 25",  "Pluse 50",  "Tri",
		"DigiWild",
		"Stuff 1", "Stuff 2", "Stuff 3", "Stuff 4",	"Stuff 5",	"Stuff 6",	"Stuff 7",	"Stuff 8",	"Stuff 9",	"Stuff 10",	"Stuff 11",	"Stuff 12",
		"Stuff 13",	"Stuff 14",	"Stuff 15",	"Stuff 16",	"Stuff 17",	"Stuff 18",	"Stuff 19",	"Stuff 20",	"Stuff 21",	"Stuff 22",	"Stuff 23",	"Stuff 24",
		"Stuff 25",	"Stuff 26",	"Stuff 27",	"Stuff 28",	"Stuff 29",	"Stuff 30",	"Stuff 31",	"Stuff 32",	"Stuff 33",	"Stuff 34",	"Stuff 35",	"Stuff 36",
		"Stuff 37",	"Stuff 38",	"Stuff 39",	"Stuff 40",	"Stuff 41",	"Stuff 42",	"Stuff 43",	"Stuff 44",	"Stuff 45",	"Stuff 46",	"Stuff 47"
	};
	
	/**
	 * Takes a combined number. If the primary length is N, number N returns the first extra name,
	 * and anything below 0 or at or past the total returns the error text.
	 */
	public static String getWaveName(int number) {
		if (number < 0 || number >= (waveNames.length + extraWaveNames.length)) {
			return "!!! Error Wave Number out of bounds:"+number;
		}
		if (number < waveNames.length) {
			return waveNames[number]; // from PRIMARY array
		}
		return extraWaveNames[number - waveNames.length]; // from EXTRAS array
	}
	
	/**
	 * Uses primary numbering only, so the extra waves are never reached here.
	 */
	public static String getPrimaryWaveName(int number) {
		if (number < 0 || number >= waveNames.length) {
			return "!!! Error Wave Number out of bounds:"+number;
		}
		return waveNames[number]; // from PRIMARY array
	}
	
	/**
	 * The number counts from the start of the extra table, not from the combined numbering.
	 */
	public static String getSecondaryWaveName(int number) {
		if (number < 0 || number >= extraWaveNames.length) {
			return "!!! Error Wave Number out of bounds:"+number;
		}
		return extraWaveNames[number]; // from EXTRAS array
	}
	
	public static String getWaveNameWithBank(int number) {
		return formatWaveName(number, true);
	}

	/**
	 * Adds the prefix without rebasing, so the caller must pass a number already local to its
	 * bank; 0 gives "P1-001".
	 */
	public static String getWaveNameP1(int number) {
		return "P1-" + formatWaveName(number, false);
	}
	
	public static String getWaveNameP2(int number) {
		return "P2-" + formatWaveName(number, false);
	}
	
	/**
	 * Pads number+1 to at least three digits, so 4 gives "005" and 41 gives "042". With addBanks,
	 * numbers from the primary length upward get "P2-" and are rebased first, so the primary
	 * length plus 2 gives "P2-003". No range check is made.
	 */
	private static String formatWaveName(int number, boolean addBanks) {
		StringBuffer buf = new StringBuffer(50);
		if (addBanks){
			if (number < waveNames.length)
				buf.append("P1-");
			else {
				buf.append("P2-");
				number -= waveNames.length;
			}
		}
		if (number+1 < 100) buf.append("0");
		if (number+1 < 10) buf.append("0");
		buf.append(number+1);
		return buf.toString();
	}
	
	/**
	 * Size of the combined numbering, which is one past the highest number getWaveName accepts.
	 */
	public static int getWaveCount() {
		return waveNames.length + extraWaveNames.length;
	}
}
