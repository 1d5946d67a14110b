package mitaVik.editor;

import common.SynthInterface;

/**
 * The device interface of the SY program: the SY77, SY99 and TG77 synthesizers.
 */
public final class SyInterface implements SynthInterface {
}
