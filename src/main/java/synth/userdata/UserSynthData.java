package synth.userdata;

import common.FileType;
import common.synth.SynthCollection;

import sysex.master.MasterCollection;
import synth.multi.MultiCollection;
import app.voice.VoiceCollection;
import mitaVik.SynthDataFile;
import synth.wave.WaveCollection;
import sample.SampleCollection;
import synth.pandata.PanDataCollection;
import synth.microtuning.MicrotuningCollection;
import app.sequencer.Sequencer;
import synth.system.SystemSettings;

public final class UserSynthData extends SynthCollection {

    public UserSynthData(SynthDataFile owner) {
        super(owner, 0);
        setDefaults();
    }

    @Override
    public final void setDefaults() {
        super.setDefaults();
        name = "User Synth Data";
        maxNameLength = name.length();

        /* add an initial set of each collection */
        add(new VoiceCollection(this));
        add(new MultiCollection(this));

        // Children are added in this order, so their indexes depend on the model. Only the SY99
        // gets the master, wave and sample collections, and the TG77 gets no Sequencer.
        FileType model = ((SynthDataFile)parent).getModel();
        if(model == FileType.SY99_SYNTHESIZER) {
            add(new MasterCollection(this));
            add(new WaveCollection(this));
            add(new SampleCollection(this, 99));
        }
        add(new PanDataCollection(this));
        add(new MicrotuningCollection(this));
        if(model != FileType.TG77_SYNTHESIZER) {
            add(new Sequencer(this));
        }

        // Always added last, whatever the model.
        add(new SystemSettings(this));
    }

    @Override
    public final String getTypeName() {
        return name;
    }
}
