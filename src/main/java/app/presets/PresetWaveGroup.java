/*
 * Builds the fixed collection of preset waves for a synth file. It creates one wave item per index
 * in the matching wave list as soon as the group is constructed.
 */
package app.presets;

import common.synth.SynthCollection;
import mitaVik.SynthDataFile;

public final class PresetWaveGroup extends SynthCollection {
   public PresetWaveGroup(SynthDataRoot root) {
      super(root, 0);
      this.populate();
   }

   @Override
   public final void populate() {
      super.populate();
      this.name = "Preset Waves";
      this.maxNameLength = this.name.length();

      int count;
      // Unlike the wave constructor, there is no error case here: every type other than Sy77 or
      // Tg77 takes its count from the bank list.
      if (((SynthDataFile) this.getSynthFile()).isSy77Type() || ((SynthDataFile) this.getSynthFile()).isTg77Type()) {
         count = WaveNames.getWaveCount();
      } else {
         count = WaveBank.getWaveCount();
      }

      for(int i = 0; i < count; ++i) {
         this.add(new PresetWave(this, i));
      }

   }

   @Override
   public final String getTypeName() {
      return this.name;
   }

   @Override
   public final boolean isLeaf() {
      return true;
   }
}
