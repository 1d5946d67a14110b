package standin;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.spi.MidiDeviceProvider;

/**
 * Stand-in for the SY77/SY99/TG77 synthesizer on a MIDI interface: a Java Sound device provider
 * (registered in META-INF/services) that offers the stand-in synthesizer's MIDI input and output,
 * so that the program's port lists show them.
 */
public class SyDeviceProvider extends MidiDeviceProvider {

    @Override
    public MidiDevice.Info[] getDeviceInfo() {
        return SyStandIn.get().getDeviceInfo();
    }

    @Override
    public MidiDevice getDevice(MidiDevice.Info info) {
        MidiDevice d = SyStandIn.get().getDevice(info);
        if (d == null) {
            throw new IllegalArgumentException("Not a stand-in device: " + info);
        }
        return d;
    }
}
