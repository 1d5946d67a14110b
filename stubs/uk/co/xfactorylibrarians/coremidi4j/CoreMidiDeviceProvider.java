package uk.co.xfactorylibrarians.coremidi4j;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;

/**
 * Stand-in for the CoreMIDI device provider library: only the member MidiSupport calls. It hands
 * on to javax.sound.midi.MidiSystem, so the port lists are the plain Java Sound devices.
 */
public class CoreMidiDeviceProvider {

    /**
     * The information objects of all the MIDI devices the system offers.
     */
    public static MidiDevice.Info[] getMidiDeviceInfo() {
        return MidiSystem.getMidiDeviceInfo();
    }
}
