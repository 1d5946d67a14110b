package common.synth.midi;

/**
 * Which of the two configured synthesizers (port sets) an operation addresses.
 */
public enum PlaybackMode {
    PRIMARY,
    SECONDARY;

    /**
     * The name shown to the user for the given port set.
     */
    public static String getName(PlaybackMode mode) {
        return (mode == SECONDARY ? "Secondary" : "Primary");
    }
}
