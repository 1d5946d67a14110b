package common;

/**
 * The device interface of an application: the part that knows which synthesizer the
 * application talks to. Returned by {@link Application#createInterface()}.
 */
public interface SynthInterface {
}
