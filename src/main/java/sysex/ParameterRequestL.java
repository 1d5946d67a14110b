/*
 * Builds a seven-byte ChannelMessage laid out like ConfigRequestMessage, except 0x4c at index 4;
 * mode defaults to 0.
 */
package sysex;

import common.synth.midi.MidiSupport;

public final class ParameterRequestL extends ChannelMessage
{
	public ParameterRequestL()
	{
		this(0x00);
	}

	public ParameterRequestL(int mode)
	{
		super();
		data = new byte[7];
		length = data.length;
		data[0] = (byte) 0xf0;
		data[1] = 0x43;
		data[2] = (byte) (0x10 | MidiSupport.getPrimaryChannel());
		data[3] = 0x19;
		data[4] = 0x4c;
		data[5] = (byte) mode;
		data[6] = (byte) 0xf7;
	}
}
