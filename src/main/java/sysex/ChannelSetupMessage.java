/*
 * Builds a seven-byte sysex packet with the primary channel ORed into 0x10 at index 2 and the mode
 * at index 5, 0x03 by default.
 */
package sysex;

import common.synth.midi.MidiSupport;

public final class ChannelSetupMessage extends ChannelMessage
{
	public ChannelSetupMessage()
	{
		this(0x03);
	}

	public ChannelSetupMessage(int mode)
	{
		super();
		data = new byte[7];
		length = data.length;
		data[0] = (byte) 0xf0;
		data[1] = 0x43;
		data[2] = (byte) (0x10 | MidiSupport.getPrimaryChannel());
		data[3] = 0x19;
		data[4] = 0x53;
		data[5] = (byte) mode;
		data[6] = (byte) 0xf7;
	}
}
