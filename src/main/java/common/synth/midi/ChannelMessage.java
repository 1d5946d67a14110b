package common.synth.midi;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.ShortMessage;

/**
 * A short (channel or system) message as a MidiInPort passes it to its receiver.
 */
public class ChannelMessage extends ShortMessage {

    public ChannelMessage(ShortMessage message) throws InvalidMidiDataException {
        super();
        setMessage(message.getStatus(), message.getData1(), message.getData2());
    }
}
