/*
 * Holds one voice element with its pan before and after a remap.
 */
package app.edit;

import app.voice.VoiceElement;

final class ParamEntry {

	VoiceElement param;
	
	short oldValue, newValue;
	
}
