package sysex;

import common.synth.midi.SysexPacket;

// Base class for the DX sysex messages; index 1 holds the manufacturer byte,
// index 3 the format byte.
public class ChannelMessage extends SysexPacket
{
	ChannelMessage()
	{
	}

	public final boolean isAcknowledged()
	{
		// Checks the checksum from index 6 onward.
		return super.hasValidChecksum(6);
	}

	public final int getStatusByte()
	{
		return data[3];
	}

	public final int getChannel()
	{
		// Bytes are signed, so values from 0x80 come back negative.
		return data[1];
	}
}
