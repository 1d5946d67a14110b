/*
 * Declares a SynthInterface implementation with no members of its own.
 */
package alveVio.ui;

import common.SynthInterface;

public final class DxIntroDialog implements SynthInterface {
}
