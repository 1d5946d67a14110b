/*
 * Builds a wave bulk packet from an IntWave: a 32-byte header with the wave number at index 31,
 * the wave data, then a checksum slot and 0xf7. The public constructor always passes the wave's
 * own index.
 */
package sysex;

import common.ErrorLog;
import java.io.ByteArrayOutputStream;
import synth.wave.IntWave;

// Wave bulk message ("LM  0040WV").
public final class WaveBulkMessage extends BaseMessage
{
	public WaveBulkMessage()
	{
		data = null;
		length = 0;
	}

	public WaveBulkMessage(IntWave wave, int channel)
	{
		this(wave, 0, wave.getIndex(), channel);
	}

	private WaveBulkMessage(IntWave wave, int bulk, int waveNumber, int channel)
	{
		super();
		data = null;
		length = 0;

		// Write the Stream.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0xf0);
		out.write(0x43);
		out.write(channel);
		out.write(0x7a);
		// The count pair is fixed at 0 and 36 rather than derived from the written wave.
		out.write(0);
		out.write(36);
		out.write(0x4c);
		out.write(0x4d);
		out.write(0x20);
		out.write(0x20);
		out.write(0x30);
		out.write(0x30);
		out.write(0x34);
		out.write(0x30);
		out.write(0x57);	
		out.write(0x56);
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
		out.write(waveNumber);
		try
		{
			wave.writeTo(out);
		}
		catch (Exception exception)
		{
			ErrorLog.logError("Wave Message Error", exception);
		}
		out.write(0);
		out.write(0xf7);
		data = out.toByteArray();
		length = data.length;
		// The zero written before 0xf7 is replaced by computeChecksum(6), filled last once every
		// other byte is in place.
		data[length - 2] = computeChecksum(6);
	}
}
