/*
 * Holds one element with its wave number before and after a remap.
 */
package app.edit;

import common.synth.SynthObject;

final class MultiParamEntry {

	SynthObject param;
	
	short oldValue, newValue;
	
}
