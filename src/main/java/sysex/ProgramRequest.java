/*
 * Builds a five-byte DxRequest with 0x06 at index 3 and the primary channel, read at construction,
 * ORed into 0x20.
 */
package sysex;

import common.synth.midi.MidiSupport;

public final class ProgramRequest extends DxRequest
{
	public ProgramRequest()
	{
		super();
		data = new byte[5];
		length = data.length;
		data[0] = (byte) 0xf0;
		data[1] = 0x43;
		data[2] = (byte) (0x20 | MidiSupport.getPrimaryChannel());
		data[3] = 0x06;
		data[4] = (byte) 0xf7;
	}
}
