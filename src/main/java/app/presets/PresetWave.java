/*
 * Represents one preset wave as a leaf item inside a preset wave group. The wave is named from the
 * wave list that matches the owning synth file's type, and it exposes a data flavor for transfer.
 */
package app.presets;

import common.synth.SynthObject;
import java.awt.datatransfer.DataFlavor;
import mitaVik.SynthDataFile;

public class PresetWave extends SynthObject {
   public static final DataFlavor flavor = new DataFlavor(PresetWave.class, "SY Preset Wave");

   public PresetWave(PresetWaveGroup group, int number) {
      super(group, number);
      this.flavors[0] = flavor;
      // The Sy77 and Tg77 types share one name list and Sy99 uses the bank list. Any other type
      // gets the error marker.
      if (((SynthDataFile) this.getSynthFile()).isSy77Type() || ((SynthDataFile) this.getSynthFile()).isTg77Type()) {
         this.name = WaveNames.getWaveName(number);
      } else if (((SynthDataFile) this.getSynthFile()).isSy99Type()) {
         this.name = WaveBank.getWaveName(number);
      } else {
         this.name = "!!! Error";
      }

   }

   @Override
   public final String getTypeName() {
      return "Preset Wave";
   }

   @Override
   public final boolean isLeaf() {
      return true;
   }

   @Override
   public String toString() {
      if (!((SynthDataFile) this.getSynthFile()).isSy77Type() && !((SynthDataFile) this.getSynthFile()).isTg77Type()) {
         // Uses the same type split as the constructor, but the label gives the formatted wave
         // number, two spaces, then the name.
         return ((SynthDataFile) this.getSynthFile()).isSy99Type() ? WaveBank.getWaveNameWithBank(this.index) + "  " + WaveBank.getWaveName(this.index) : "!!! Error";
      } else {
         return WaveNames.formatWaveNumber(this.index) + "  " + WaveNames.getWaveName(this.index);
      }
   }
}
