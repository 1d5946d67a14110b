/*
 * Builds a seven-byte sysex packet laid out like ChannelSetupMessage but with 0x4d at index 4 and
 * mode 0 by default.
 */
package sysex;

import common.synth.midi.MidiSupport;
import java.io.IOException;
import java.io.OutputStream;

public final class ConfigRequestMessage extends ChannelMessage
{
	public ConfigRequestMessage()
	{
		this(0x00);
	}

	public ConfigRequestMessage(int mode)
	{
		super();
		data = new byte[7];
		length = data.length;
		data[0] = (byte) 0xf0;
		data[1] = 0x43;
		data[2] = (byte) (0x10 | MidiSupport.getPrimaryChannel());
		data[3] = 0x19;
		data[4] = 0x4d;
		data[5] = (byte) mode;
		data[6] = (byte) 0xf7;
	}

	/**
	 * Writes every element of data one at a time; write(int) keeps the low eight bits, so 0xf0 and
	 * 0xf7 go out unchanged.
	 */
	public final void writeTo2(OutputStream out) throws IOException
	{
		for (int i = 0; i < data.length; ++i)
		{
			out.write(data[i]);
		}
	}		
}
