package common.synth.midi;

import java.io.IOException;

/**
 * Thrown when a received bulk dump fails its checksum test.
 */
public class ChecksumException extends IOException {

    public ChecksumException(String message) {
        super(message);
    }
}
