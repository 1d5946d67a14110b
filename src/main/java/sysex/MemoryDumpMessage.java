package sysex;

import common.synth.midi.MidiSupport;

import common.ErrorLog;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import synth.microtuning.MicrotuningData;

// Microtuning message ("LM  8101MT").
public final class MemoryDumpMessage extends BaseMessage
{
	public MemoryDumpMessage()
	{
		data = null;
		length = 0;
	}

	public MemoryDumpMessage(BufferedInputStream in) throws IOException
	{
		// Reads a fixed 292-byte message.
		super(in, 292);
	}

	public MemoryDumpMessage(MicrotuningData microtuning, int channel)
	{
		super();
		data = null;
		length = 0;

		// Write the Stream.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0xf0);
		out.write(0x43);
		out.write(0|channel);
		out.write(0x7a);
		out.write(0);
		out.write(0);
		out.write(0x4c);
		out.write(0x4d);
		out.write(0x20);
		out.write(0x20);
		out.write(0x38);
		out.write(0x31);
		out.write(0x30);
		out.write(0x31);
		out.write(0x4d);
		out.write(0x54);
		out.write(0);
		out.write(0);
		out.write(0);
		out.write(0);
		out.write(0);
		out.write(0);
		out.write(0);
		out.write(0);
		out.write(0);
		out.write(0);
		out.write(0);
		out.write(0);
		out.write(0);
		out.write(0);
		out.write(0);
		// The microtuning number sits at index 31, the last header byte. getVoiceCount reads
		// that same index.
		out.write(microtuning.getIndex());
		try
		{
			microtuning.writeTo(out);
		}
		catch (Exception exception)
		{
			ErrorLog.logError("MIDI Export Error", exception);
		}
		out.write(0);
		out.write(0xf7);
		data = out.toByteArray();
		length = data.length;
		// The byte count is only known once the data has been written.
		data[4] = MidiSupport.getHighBits(length - 8);
		data[5] = MidiSupport.getLowBits(length - 8);
		// Must follow the count patch, since the count bytes lie inside the checksummed range.
		data[length - 2] = computeChecksum(6);
	}

	public final int getVoiceCount()
	{
		return data[31];
	}
}
