package common;

import common.synth.midi.MidiSupport;

/**
 * Tells whether MIDI ports to the primary synthesizer have been set up.
 */
public class MidiPorts {

    public static boolean hasInput() {
        return MidiSupport.getPrimaryIn() != null;
    }

    public static boolean hasOutput() {
        return MidiSupport.getPrimaryOut() != null;
    }

    public static boolean isAvailable() {
        return hasInput() && hasOutput();
    }
}
