package common.synth.midi;

import java.io.IOException;

/**
 * Thrown when a received MIDI message is not one the reader can handle at that point.
 */
public class UnsupportedMessageException extends IOException {

    public UnsupportedMessageException(String message) {
        super(message);
    }
}
