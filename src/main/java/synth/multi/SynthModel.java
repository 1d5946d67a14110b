package synth.multi;

/**
 * Synthesiser models that a multi can be set up for.
 */
public enum SynthModel {
    /**
     * Each model carries a fixed numeric code, 0 to 2.
     */
    SY77(0), SY99(1), TG77(2);

    /**
     * Numeric code.
     */
    private int code;

    /**
     * Make the value.
     *
     * @param code Numeric code.
     */
    SynthModel(int code) {
        this.code = code;
    }
}
