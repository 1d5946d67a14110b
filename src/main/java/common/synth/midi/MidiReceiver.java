package common.synth.midi;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;

/**
 * A receiver set on a MidiInPort: each incoming message is passed to handleMessage.
 */
public abstract class MidiReceiver implements Receiver {

    public abstract void handleMessage(MidiMessage message);

    @Override
    public void send(MidiMessage message, long timeStamp) {
        handleMessage(message);
    }

    @Override
    public void close() {
    }
}
