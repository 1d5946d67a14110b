/*
 * Builds a fixed 15-byte DxRequest whose bytes 4 to 13 equal the header VoiceNameMessage writes at
 * bytes 6 to 15; the primary channel is read at construction.
 */
package sysex;

import common.synth.midi.MidiSupport;

public final class EditRequestE extends DxRequest
{
	public EditRequestE()
	{
		super();
		data = new byte[15];
		length = data.length;
		data[0] = (byte) 0xf0;
		data[1] = 0x43;
		data[2] = (byte) (0x20 | MidiSupport.getPrimaryChannel());
		data[3] = 0x7e;
		data[4] = 0x4c;
		data[5] = 0x4d;
		data[6] = 0x20;
		data[7] = 0x20;
		data[8] = 0x38;
		data[9] = 0x39;
		data[10] = 0x37;
		data[11] = 0x33;
		data[12] = 0x50;
		data[13] = 0x45;
		data[14] = (byte) 0xf7;
	}
}
