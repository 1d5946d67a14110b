package app.edit;

import common.synth.SampleNamer;

/**
 * One recorded wave change. param is always an AwmElement or a DrumElement.
 */
final class MultiParamEntry {

	SampleNamer param;
	
	short oldValue, newValue;
	
}
