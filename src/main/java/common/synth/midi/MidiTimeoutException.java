package common.synth.midi;

/**
 * Thrown when the expected reply does not arrive from the MIDI interface in time.
 */
public class MidiTimeoutException extends Exception {

    public MidiTimeoutException(String message) {
        super(message);
    }
}
