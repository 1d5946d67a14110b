/*
 * Static lookup of preset voice names and display locations for two banks, addressed by a voice
 * within a bank and a bank number. VoicePreset calls it only from toString, when the owner reports
 * the Sy99 type; the preset's stored name still comes from VoiceBank.
 */
package app.presets;

public final class ExtendedVoiceBank {

	/**
	 * Entries run bank after bank, so each bank begins at bank times 64, which is the layout
	 * getVoiceName assumes.
	 */
	private static final String[] voiceNames = new String[]{ 		// 2 banks of 64
		"AP|Rocks",   "AP|CrsRock", "AP|Concert", "AP|StgLayr", "EP|76Stage", "EP:Classic", "EP:NiteHwk", "EP:Belrose",
		"EP|Bellrng", "EP:Dxism",   "EP:GrnDual", "EP|VoxLayr", "KY|Smokey",  "KY|CrsClav", "KY|Clavint", "KY|ResoClv",
		"SP:Alaska",  "SP|SawPad",  "SP|Square",  "SP|Elegant",  "SP:DigiPad", "SP|Lashed",  "SP|Sweeper", "SP|Flash",
		"SP|HrpsiPd", "SP.Skylane", "SP|Arpeggi", "SP|Vecktar",  "SP:Crystal", "SP|Twinks",  "SP:Polydor", "SP|WarmJet",
		"BR|TrmpSec", "BR:BigBand", "BR|JazzTmp", "BR.MuteTmp", "BR|FrHorns", "BR|DrkHorn", "BR|Azen 16", "BR:DaBurbs", 
		"BR:Splatz",  "BR:Pumped",  "BR|StgLayer",
		"ST:Octaves", "ST:ChorAna", "ST|Rosin",   "ST|Quartz", "ST:Pizza",   "ST*Concert", "ST*Chestra", "BR*Spitz",
		"ME*BigNeck",
		"PC|Snapper", "PC|Marimba", "PC.Vibes",   "PC|MusicBx","PC|Tahiti",  "PC:Cloche",  "PC|Balan", "PC:Berim",
		"SE|Slither",
		"DR Kits",    "DR Perc",    "DR Mixed",
		"SC|Heretic", "SC|AeroPno", "SC:Jupiter", "SC.RezWhap", "SC:Plectar",  "SC:Quatar",  "SC|Plastiq", "SC|Tanjeln",  
		"SC:Gizmo",   "SC:Healing", "SC:Angelic",
		"CH|Glasine", "CH:Itopian", "CH.Vespers", "CH:Nebula", "CH|Witches",
		"PL|Steel6",  "PL|JazzGtr", "PL|Nylon6",  "PL|12Strng", "PL:Eko12St", "PL:Echoes6", "PL:Caster",   "PL:SloLead", 
		"PL|RockAT",
		"SL:SawLead", "SL.EchoSaw", "SL:Duke",    "SL|Sync",    "SL:Square",  "SL.PulseWM", "SL:Lyle",
		"BA|Picked",  "BA|Slapped", "BA|Fingers", "BA.Fretles", "BA.Classic", "BA:Upright", "BA:DxSlap", "BA.Anabass", 
		"BA|ResoSyn", "BA:FatSyn",  "BA|Mogue",
		"OR|BJazzy",  "OR|BookerB", "OR|Deep",    "OR|Purple",  "OR|Bsilica",
		"WN|Tenor",   "WN|SaxSect", "WN|Alto",    "WN|Soprano", "WN|Clarine", "WN|PanPipe",
		"ME*Phantom", "ME|5thsMan", "ME*Emperor", "ME|SloLoop", "ME*Asia",    "ME:Dreams",  "ME:Galaxy",  
		"ME|Isis",    "ME|ZoZoid",  "ME*Thusian"
	};
	
	/**
	 * The shift makes the index bank*64+voice, so voice 5 in bank 1 reads entry 69; there is no
	 * range check, and an index outside the table throws ArrayIndexOutOfBoundsException.
	 */
	public static String getVoiceName(int voice, int bank) {
		return voiceNames[(bank<<6) + voice];
	}
	
	/**
	 * Voice 20 in bank 1 gives "P2-21 (B05)": the one-based voice, then the group letter voice/16
	 * and the one-based position within groups of 16. Only bank 0 prints as P1, and only voices 0
	 * to 63 fit the four letters.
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
		numberBuf.append(bankChars[voice/16]);
		if (voice % 16 < 9) numberBuf.append("0");
		numberBuf.append((voice % 16) + 1);
		numberBuf.append(")");
		return numberBuf.toString();
	}
}
