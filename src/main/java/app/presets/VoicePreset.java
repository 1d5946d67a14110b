/*
 * Leaf entry for one preset voice. The constructor splits the flat number from VoiceList into a
 * bank and a voice within that bank, and takes its name from VoiceBank. toString casts the owner
 * to SynthDataFile and picks the location format and name table by the type it reports, checking
 * Sy77, then Sy99, then Tg77.
 */
package app.presets;

import common.synth.SynthObject;
import java.awt.datatransfer.DataFlavor;
import mitaVik.SynthDataFile;

public class VoicePreset extends SynthObject {
	
	private int voiceIndex;
	private int bank;
	
	public static final DataFlavor flavor = new DataFlavor(VoicePreset.class, "SY Preset Voice"); // use the actual class, plus some string
	
	public VoicePreset(VoiceList owner, int num) {
		super(owner, num);
		flavors[0] = flavor;
		// Numbers below 64 belong to bank 0; for the rest, 64 is subtracted, so 70 becomes voice 6
		// in bank 1.
		if (num < 64){
			voiceIndex = num;
			bank = 0;	    
		} else {
			voiceIndex = num - 64;
			bank = 1;
		}
		name = VoiceBank.getVoiceName(voiceIndex, bank);
	}
	
	public final int getVoiceIndex() { return voiceIndex; }
	
	public final int getBank() { return bank; }
	
	@Override
	public final String getLabel() { return "Preset Voice"; }

	@Override
	public final boolean isLeaf() { return true; }

	@Override
	public String toString() { // nicer display
		if (((SynthDataFile)getOwner()).isSy77Type()){
			return VoiceBank.formatLocation(voiceIndex, bank) + ": " + VoiceBank.getVoiceName(voiceIndex, bank);
		} else if (((SynthDataFile)getOwner()).isSy99Type()){
			return ExtendedVoiceBank.formatLocation(voiceIndex, bank) + ": " + ExtendedVoiceBank.getVoiceName(voiceIndex, bank);
		} else if (((SynthDataFile)getOwner()).isTg77Type()){
			return PresetTable.formatLabel(voiceIndex, bank) + ": " + PresetTable.getPresetName(voiceIndex, bank);
		} else {
			return "!!! Error";
		}
	}
}
