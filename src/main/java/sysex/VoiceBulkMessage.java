/*
 * Carries one voice as a bulk sysex packet, built from VoiceBase, copied from another packet's
 * bytes or read from a stream of a given size. Indices 30 and 31 hold the bulk and voice numbers,
 * which getByte30 and getByte31 return.
 */
package sysex;

import common.ErrorLog;
import common.synth.midi.SysexPacket;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import app.voice.VoiceBase;

// Voice bulk message ("LM  8101VC").
public final class VoiceBulkMessage extends BaseMessage
{
	public VoiceBulkMessage()
	{
		data = null;
		length = 0;
	}

	public VoiceBulkMessage(SysexPacket packet)
	{
		// clone gives this message its own array, so later changes to either packet's bytes do not
		// reach the other.
		data = (byte[]) packet.getMessage()
							  .clone();
		length = data.length;
	}

	public VoiceBulkMessage(VoiceBase voice, int channel)
	{
		this(voice, 0, voice.getIndex(), channel);
	}

	public VoiceBulkMessage(BufferedInputStream in, int size) throws IOException
	{
		super(in, size);
	}

	public VoiceBulkMessage(VoiceBase voice, int bulk, int voiceNumber, int channel)
	{
		super();
		data = null;
		length = 0;

		// Calculate the Byte Count.
		int byteCount = voice.getDataSize() + 26;

		// Split the count into 7-bit High and Low Bytes.
		int hiByte = (byteCount & 0x3f80) >> 7;
		int loByte = byteCount & 0x7f;

		// Write the Stream.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0xf0);
		out.write(0x43);
		out.write(channel);
		out.write(0x7a);
		out.write(hiByte);
		out.write(loByte);
		out.write(0x4c);
		out.write(0x4d);
		out.write(0x20);
		out.write(0x20);
		out.write(0x38);
		out.write(0x31);
		out.write(0x30);
		out.write(0x31);
		out.write(0x56);
		out.write(0x43);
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
		out.write(bulk);
		out.write(voiceNumber);
		try
		{
			voice.writeParams(out, true);
		}
		catch (Exception exception)
		{
			ErrorLog.logError("Voice Message Error", exception);
		}
		out.write(0);
		out.write(0xf7);
		data = out.toByteArray();
		length = data.length;
		data[length - 2] = computeChecksum(6);
	}

	public final int getByte31()
	{
		return data[31];
	}

	public final int getByte30()
	{
		return data[30];
	}

	public final boolean isTerminated()
	{
		// Index 32 is the first byte after the 32-byte header.
		if (data[32] == 10)
		{
			return true;
		}		
		return false;
	}
}
